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

    public void setUploadNum(int uploadNum) {
      this.uploadNum = uploadNum;
    }

    public int getReturnNum() {
      return returnNum;
    }

    public void setReturnNum(int returnNum) {
      this.returnNum = returnNum;
    }

    public int getVoucherNum() {
      return voucherNum;
    }

    public void setVoucherNum(int voucherNum) {
      this.voucherNum = voucherNum;
    }

    public int getCurrentScore() {
      return currentScore;
    }

    public void setCurrentScore(int currentScore) {
      this.currentScore = currentScore;
    }

    public String getLevelProgress() {
      return levelProgress;
    }

    public void setLevelProgress(String levelProgress) {
      this.levelProgress = levelProgress;
    }
  }
}
