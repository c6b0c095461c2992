/*
 * Gson fills data.list from the upload token answer, so the upload for the n-th requested code
 * takes the n-th entry.
 */
package com.obdavio.videer.model;

import java.util.List;

/**
 * Upload keys and tokens, one per requested upload, in the requested order.
 */
public class GetQiNiuToken extends BaseModel {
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
     * name is the upload key and token the matching token; both stay null when the answer leaves
     * them out.
     */
    public static class ListBean {
      private String name;
      private String token;

      public String getName() {
        return name;
      }

      public void setName(String name) {
        this.name = name;
      }

      public String getToken() {
        return token;
      }

      public void setToken(String token) {
        this.token = token;
      }
    }
  }
}
