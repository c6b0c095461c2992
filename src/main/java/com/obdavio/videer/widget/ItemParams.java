/*
 * Each constructor sets the key and one group of values; every field left out keeps null or false.
 * The fields are private with getters only, so a message cannot be changed after it is built.
 */
package com.obdavio.videer.widget;

import com.obdavio.videer.model.VideoModel;

/**
 * EventBus message of the recommend screens. A class of its own, so that EventBus, which routes by
 * class, keeps it apart from QueryParams.
 */
public class ItemParams {
  private String key;
  private String label;
  private VideoModel.DataBean.ListBean video;
  private boolean selected;

  public ItemParams(String key) {
    this.key = key;
  }

  public ItemParams(String key, String label) {
    this.key = key;
    this.label = label;
  }

  public ItemParams(String key, VideoModel.DataBean.ListBean video, boolean selected) {
    this.key = key;
    this.video = video;
    this.selected = selected;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  public VideoModel.DataBean.ListBean getVideo() {
    return video;
  }

  public boolean isSelected() {
    return selected;
  }
}
