/*
 * Wraps a version check response. Its DataBean exposes only getters, for the update policy and the
 * download address.
 */
package com.obdavio.videer.model;

/**
 * The version check: updatePolicy 2 means up to date, 1 a forced update, else an optional one.
 */
public class VersionModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    /**
     * Any value other than 1 or 2 counts as an optional update, including the 0 an unset int
     * holds.
     */
    private int updatePolicy;
    private String downloadUrl;

    public int getUpdatePolicy() {
      return updatePolicy;
    }

    public String getDownloadUrl() {
      return downloadUrl;
    }
  }
}
