/*
 * Response type of ApiService.getMyVideoSummary. It pairs a HeaderBean result header with a
 * DataBean holding five counts: drafts, liked, passed, want-to-go and self-uploaded videos.
 */
package com.obdavio.videer.model;

/**
 * 我的视频数量
 */

public class VideoNumberModel {

  /**
   * Unlike the strings inside HeaderBean, this field has no null guard, so getHeader returns null
   * until it is set.
   */
  private HeaderBean header;
  /**
   * It has no null guard either, so a response without data leaves getData returning null.
   */
  private VideoNumberModel.DataBean data;

  public HeaderBean getHeader() {
    return header;
  }

  public void setHeader(HeaderBean header) {
    this.header = header;
  }

  public VideoNumberModel.DataBean getData() {
    return data;
  }

  public void setData(VideoNumberModel.DataBean data) {
    this.data = data;
  }


  public static class DataBean {

    /**
     * These are primitive longs, so a count that is never set reads as 0 rather than null.
     */
    private long draftListCount;
    private long iLikeCount;
    private long iPassCount;
    private long iWantGoCount;
    private long selfListCount;

    public long getSelfListCount() {
      return selfListCount;
    }

    public void setSelfListCount(long selfListCount) {
      this.selfListCount = selfListCount;
    }

    public long getDraftListCount() {
      return draftListCount;
    }

    public void setDraftListCount(long draftListCount) {
      this.draftListCount = draftListCount;
    }

    public long getiLikeCount() {
      return iLikeCount;
    }

    public void setiLikeCount(long iLikeCount) {
      this.iLikeCount = iLikeCount;
    }

    public long getiPassCount() {
      return iPassCount;
    }

    public void setiPassCount(long iPassCount) {
      this.iPassCount = iPassCount;
    }

    public long getiWantGoCount() {
      return iWantGoCount;
    }

    public void setiWantGoCount(long iWantGoCount) {
      this.iWantGoCount = iWantGoCount;
    }
  }
}
