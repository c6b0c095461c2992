/*
 * Gson fills data.list with the keywords in answer order; each entry holds one keyword String.
 */
package com.obdavio.videer.model;

import java.util.List;

/**
 * The search keywords.
 */
public class SearchModel extends BaseModel {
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
     * keyword stays null when an entry in the answer leaves it out.
     */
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
