/*
 * Wraps one page of videos. data holds a list of ListBean entries with each video's addresses,
 * counters, flags and size. VideoPlayIntentModel carries a list of these same entries to the
 * player, which is why both nested classes implement Serializable.
 */
package com.obdavio.videer.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of videos. The items travel inside Intents, so they are Serializable.
 */
public class VideoModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
      return list;
    }

    public void setList(List<ListBean> list) {
      this.list = list;
    }

    /**
     * Every field is a primitive or a String, so default Java serialization of an entry needs no
     * extra handling.
     */
    public static class ListBean implements Serializable {
      private long id;
      private String title;
      private String address;
      private String coverUrl;
      private String videoUrl;
      private String headImageUrl;
      /**
       * praiseNum and praiseFlag both have setters, so a like can update an entry in place.
       * shareNum and viewNum can only be read.
       */
      private int praiseNum;
      private int shareNum;
      private int viewNum;
      private boolean praiseFlag;
      /**
       * hotFlag can only be read, while haveVoucher has a setter and can be changed locally on an
       * entry already in a list.
       */
      private boolean hotFlag;
      private boolean haveVoucher;
      /**
       * Width and height arrive as text and must be parsed before any size or aspect calculation.
       * A missing value stays null.
       */
      private String width;
      private String height;

      public long getId() {
        return id;
      }

      public void setId(long id) {
        this.id = id;
      }

      public String getTitle() {
        return title;
      }

      public void setTitle(String title) {
        this.title = title;
      }

      public String getAddress() {
        return address;
      }

      public void setAddress(String address) {
        this.address = address;
      }

      public String getCoverUrl() {
        return coverUrl;
      }

      public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
      }

      public String getVideoUrl() {
        return videoUrl;
      }

      public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
      }

      public String getHeadImageUrl() {
        return headImageUrl;
      }

      public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
      }

      public int getPraiseNum() {
        return praiseNum;
      }

      public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
      }

      public int getShareNum() {
        return shareNum;
      }

      public int getViewNum() {
        return viewNum;
      }

      public boolean isPraiseFlag() {
        return praiseFlag;
      }

      public void setPraiseFlag(boolean praiseFlag) {
        this.praiseFlag = praiseFlag;
      }

      public boolean isHotFlag() {
        return hotFlag;
      }

      public boolean isHaveVoucher() {
        return haveVoucher;
      }

      public void setHaveVoucher(boolean haveVoucher) {
        this.haveVoucher = haveVoucher;
      }

      public String getWidth() {
        return width;
      }

      public String getHeight() {
        return height;
      }
    }
  }
}
