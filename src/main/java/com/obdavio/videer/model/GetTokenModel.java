/*
 * Gson fills data.token from the connect answer; data stays null when the answer has no data
 * object, so check it before reading the token.
 */
package com.obdavio.videer.model;

/**
 * The answer to connect: the token that later requests carry.
 */
public class GetTokenModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    private String token;

    public String getToken() {
      return token;
    }

    public void setToken(String token) {
      this.token = token;
    }
  }
}
