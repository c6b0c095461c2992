/*
 * Gson fills data with the logged-in user's id, token and phone; id is a long and reads 0 when the
 * answer leaves it out.
 */
package com.obdavio.videer.model;

/**
 * The answer to a login: the user id and the token of the logged-in session.
 */
public class LoginModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    private long id;
    private String token;
    /**
     * phone has a getter only, so it holds whatever the answer sent, or null.
     */
    private String phone;

    public long getId() {
      return id;
    }

    public void setId(long id) {
      this.id = id;
    }

    public String getToken() {
      return token;
    }

    public void setToken(String token) {
      this.token = token;
    }

    public String getPhone() {
      return phone;
    }
  }
}
