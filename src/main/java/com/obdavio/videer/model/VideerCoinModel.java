/*
 * Wraps a response with the user's level and coin counts. Its DataBean is read through getters,
 * and only level can also be set.
 */
package com.obdavio.videer.model;

/**
 * Level and coin figures; levelProgress is a number from 1 to 5 as text.
 */
public class VideerCoinModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    private int level;
    private int uploadNum;
    private int returnNum;
    private int voucherNum;
    private int currentScore;
    /**
     * Held as text, so a reader must parse it before using it as a number from 1 to 5. An absent
     * value stays null.
     */
    private String levelProgress;

    public int getLevel() {
      return level;
    }

    public void setLevel(int level) {
      this.level = level;
    }

    public int getUploadNum() {
      return uploadNum;
    }

    public int getReturnNum() {
      return returnNum;
    }

    public int getVoucherNum() {
      return voucherNum;
    }

    public int getCurrentScore() {
      return currentScore;
    }

    public String getLevelProgress() {
      return levelProgress;
    }
  }
}
