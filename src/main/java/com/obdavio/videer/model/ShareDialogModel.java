/*
 * Plain holder for one share sheet entry, filled through setters; the icon is kept as an int
 * rather than as an image, and no field is checked or defaulted beyond Java's 0 and null.
 */
package com.obdavio.videer.model;

/**
 * One entry of the share sheet: an id, its icon and its title.
 */
public class ShareDialogModel {
  private int id;
  private int imgId;
  private String title;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getImgId() {
    return imgId;
  }

  public void setImgId(int imgId) {
    this.imgId = imgId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
