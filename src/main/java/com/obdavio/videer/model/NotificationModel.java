/*
 * Gson fills data.list with the notifications in answer order, each with an image, a title, a time
 * and its text. Every field is a String, so no date or number is parsed here.
 */
package com.obdavio.videer.model;

import java.util.List;

public class NotificationModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
      return list;
    }

    public void setList(List<ListBean> list) {
      this.list = list;
    }

    /**
     * Every field stays null when the answer leaves it out; a list item can show a blank title or
     * image without any error here.
     */
    public static class ListBean {
      private String imgUrl;
      private String title;
      /**
       * time is kept as the answer's text, so sorting or formatting it is left to the code that
       * shows it.
       */
      private String time;
      private String content;

      public String getImgUrl() {
        return imgUrl;
      }

      public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
      }

      public String getTitle() {
        return title;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public String getTime() {
        return time;
      }

      public void setTime(String time) {
        this.time = time;
      }

      public String getContent() {
        return content;
      }

      public void setContent(String content) {
        this.content = content;
      }
    }
  }
}
