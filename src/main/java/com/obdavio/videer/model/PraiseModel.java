/*
 * Gson fills data.list with the praise entries in answer order: who praised, that user's head
 * image, the praised video's cover and the praise time.
 */
package com.obdavio.videer.model;

import java.util.List;

public class PraiseModel extends BaseModel {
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

    public static class ListBean {
      private String headImageUrl;
      /**
       * videoCoverUrl has a getter only, so it holds whatever the answer sent, or null.
       */
      private String videoCoverUrl;
      private String nickName;
      /**
       * praiseTime has a getter only and is kept as the answer's text, not parsed into a date.
       */
      private String praiseTime;

      public String getHeadImageUrl() {
        return headImageUrl;
      }

      public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
      }

      public String getVideoCoverUrl() {
        return videoCoverUrl;
      }

      public String getNickName() {
        return nickName;
      }

      public void setNickName(String nickName) {
        this.nickName = nickName;
      }

      public String getPraiseTime() {
        return praiseTime;
      }
    }
  }
}
