package com.obdavio.videer.model;

import java.util.List;

public class HomepageBannerModel {
  private HeaderBean header;
  private DataBean data;

  public HeaderBean getHeader() {
    return header;
  }

  public void setHeader(HeaderBean header) {
    this.header = header;
  }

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
