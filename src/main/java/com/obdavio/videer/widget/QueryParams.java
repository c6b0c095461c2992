/*
 * Every constructor sets the key plus one group of values, and every field it leaves out keeps 0,
 * null or false. For example, a message built with a label returns 0 from getPage. Receivers have
 * to read the key to know which getters carry meaning. The fields have getters only, so a message
 * cannot be changed after it is posted.
 */
package com.obdavio.videer.widget;

import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.model.VideoModel;

/**
 * EventBus message: a key naming the event and the values it carries.
 */
public class QueryParams {
  private String key;
  private String label;
  private int index;
  private int page;
  private int pageSize;
  private VideoModel.DataBean.ListBean video;
  private boolean selected;
  private CityModel.DataBean.ChinaBean.ListBean city;

  public QueryParams(String key) {
    this.key = key;
  }

  public QueryParams(String key, String label) {
    this.key = key;
    this.label = label;
  }

  /**
   * Carries a single position, read through getIndex.
   */
  public QueryParams(String key, int index) {
    this.key = key;
    this.index = index;
  }

  /**
   * Carries a page number and a page size together, for requests that fetch one page of a list.
   */
  public QueryParams(String key, int page, int pageSize) {
    this.key = key;
    this.page = page;
    this.pageSize = pageSize;
  }

  public QueryParams(String key, VideoModel.DataBean.ListBean video, boolean selected) {
    this.key = key;
    this.video = video;
    this.selected = selected;
  }

  public QueryParams(String key, CityModel.DataBean.ChinaBean.ListBean city) {
    this.key = key;
    this.city = city;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }

  public int getIndex() {
    return index;
  }

  public int getPage() {
    return page;
  }

  public int getPageSize() {
    return pageSize;
  }

  public VideoModel.DataBean.ListBean getVideo() {
    return video;
  }

  public boolean isSelected() {
    return selected;
  }

  public CityModel.DataBean.ChinaBean.ListBean getCity() {
    return city;
  }
}
