/*
 * Wraps a profile response: the BaseModel part plus a DataBean with the user's own fields. Callers
 * reach the profile through getData, which stays null until setData runs or the field is filled
 * from a response.
 */
package com.obdavio.videer.model;

/**
 * The user profile; sex is "M" or "F".
 */
public class UserModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    private long id;
    private String nickName;
    private String headImageUrl;
    private String sign;
    /**
     * Stored as given, because setSex checks nothing, so any string other than the two letters
     * above passes through unchanged.
     */
    private String sex;
    private String birthday;
    /**
     * Held apart from birthday. Nothing here computes one from the other, so the two can disagree.
     */
    private int age;
    private String xiamiNum;

    public long getId() {
      return id;
    }

    public void setId(long id) {
      this.id = id;
    }

    public String getNickName() {
      return nickName;
    }

    public void setNickName(String nickName) {
      this.nickName = nickName;
    }

    public String getHeadImageUrl() {
      return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
      this.headImageUrl = headImageUrl;
    }

    public String getSign() {
      return sign;
    }

    public void setSign(String sign) {
      this.sign = sign;
    }

    public String getSex() {
      return sex;
    }

    public void setSex(String sex) {
      this.sex = sex;
    }

    public String getBirthday() {
      return birthday;
    }

    public void setBirthday(String birthday) {
      this.birthday = birthday;
    }

    public int getAge() {
      return age;
    }

    public void setAge(int age) {
      this.age = age;
    }

    public String getXiamiNum() {
      return xiamiNum;
    }
  }
}
