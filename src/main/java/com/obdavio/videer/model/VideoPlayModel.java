/*
 * Wraps the details response for one video: id, title, place name, coordinates, cover and tag
 * names. Only the tag list has no setter.
 */
package com.obdavio.videer.model;

import java.util.List;

/**
 * The details of one video; mapAddress is "latitude,longitude".
 */
public class VideoPlayModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    private long id;
    private String title;
    /**
     * address is the readable place name, kept separate from the coordinates in mapAddress.
     */
    private String address;
    /**
     * A single string, so a reader splits it on the comma and parses both halves. For "12.5,45.25"
     * that gives latitude 12.5 and longitude 45.25.
     */
    private String mapAddress;
    private String coverUrl;
    private List<String> labelNameList;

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

    public String getMapAddress() {
      return mapAddress;
    }

    public void setMapAddress(String mapAddress) {
      this.mapAddress = mapAddress;
    }

    public String getCoverUrl() {
      return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
      this.coverUrl = coverUrl;
    }

    public List<String> getLabelNameList() {
      return labelNameList;
    }
  }
}
