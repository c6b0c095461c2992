/*
 * Bundles what a list screen passes to the player: the entries, the index to start at, and the
 * page and group to go on loading from. Both this class and each entry are Serializable, so the
 * whole object can travel as one Intent extra.
 */
package com.obdavio.videer.model;

import java.io.Serializable;
import java.util.List;

/**
 * What a list hands to the player: the list, where to start, and how to load more (type 2 a collection list, 3 a home category).
 */
public class VideoPlayIntentModel implements Serializable {
  private int type;
  /**
   * An index into videoList. With a list of 10 entries, the valid values run from 0 to 9.
   */
  private int playPosition;
  private List<VideoModel.DataBean.ListBean> videoList;
  /**
   * page and groupId together say where the next load continues when the player reaches the end of
   * videoList.
   */
  private int page;
  private int groupId;
  private boolean shouldLoadMore;
  private long videoId;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getPlayPosition() {
    return playPosition;
  }

  public void setPlayPosition(int playPosition) {
    this.playPosition = playPosition;
  }

  public List<VideoModel.DataBean.ListBean> getVideoList() {
    return videoList;
  }

  public void setVideoList(List<VideoModel.DataBean.ListBean> videoList) {
    this.videoList = videoList;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getGroupId() {
    return groupId;
  }

  public void setGroupId(int groupId) {
    this.groupId = groupId;
  }

  public void setShouldLoadMore(boolean shouldLoadMore) {
    this.shouldLoadMore = shouldLoadMore;
  }

  public long getVideoId() {
    return videoId;
  }

  public void setVideoId(long videoId) {
    this.videoId = videoId;
  }
}
