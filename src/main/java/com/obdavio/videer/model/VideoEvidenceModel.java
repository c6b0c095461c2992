/*
 * Wraps one page of the user's uploaded evidence. data holds a list of ListBean entries, one per
 * video, each with its id, title, counters, cover and the addresses of its evidence images.
 */
package com.obdavio.videer.model;

import java.util.List;

/**
 * A page of the evidence the user uploaded, one item per video.
 */
public class VideoEvidenceModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    /**
     * Stays null until setList runs or the field is filled from a response, so a reader cannot
     * assume a list is present.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
      return list;
    }

    public void setList(List<ListBean> list) {
      this.list = list;
    }

    public static class ListBean {
      private long videoId;
      private String title;
      private int shareNum;
      private int seeNum;
      /**
       * praiseNum is the only counter with a setter, so it can be changed locally while shareNum
       * and seeNum keep the values they arrived with.
       */
      private int praiseNum;
      private String coverUrl;
      /**
       * Holds one address per evidence image and is only read here, unlike title and cover, which
       * can also be replaced.
       */
      private List<String> voucherUrl;

      public long getVideoId() {
        return videoId;
      }

      public void setVideoId(long videoId) {
        this.videoId = videoId;
      }

      public String getTitle() {
        return title;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public int getShareNum() {
        return shareNum;
      }

      public int getSeeNum() {
        return seeNum;
      }

      public int getPraiseNum() {
        return praiseNum;
      }

      public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
      }

      public String getCoverUrl() {
        return coverUrl;
      }

      public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
      }

      public List<String> getVoucherUrl() {
        return voucherUrl;
      }
    }
  }
}
