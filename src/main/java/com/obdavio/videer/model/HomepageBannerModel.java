/*
 * Holds the home page banner answer: data.list carries one url per banner, in list order. Fields
 * stay null when the answer leaves them out, so check data and list for null before reading them.
 */
package com.obdavio.videer.model;

import java.util.List;

public class HomepageBannerModel extends BaseModel {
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
      private String url;

      public String getUrl() {
        return url;
      }

      public void setUrl(String url) {
        this.url = url;
      }
    }
  }
}
