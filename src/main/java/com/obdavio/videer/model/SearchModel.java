package com.obdavio.videer.model;

import java.util.List;

/**
 * The search keywords.
 */
public class SearchModel {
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
      private String keyword;

      public String getKeyword() {
        return keyword;
      }

      public void setKeyword(String keyword) {
        this.keyword = keyword;
      }
    }
  }
}
