/*
 * Holds one grid tile's state, built by the app rather than parsed from an answer.
 */
package com.obdavio.videer.model;

/**
 * One tile of an image picker grid: a picked image, or the "add" tile when img is false.
 */
public class SelectImgModel {
  private boolean img;
  /**
   * imgPath is read only when img is true; for the add tile it can stay null.
   */
  private String imgPath;

  public boolean isImg() {
    return img;
  }

  public void setImg(boolean img) {
    this.img = img;
  }

  public String getImgPath() {
    return imgPath;
  }

  public void setImgPath(String imgPath) {
    this.imgPath = imgPath;
  }
}
