/*
 * Holds one phone video for the publish grid, filled by the app rather than parsed from an answer.
 */
package com.obdavio.videer.model;

/**
 * A video on the phone, as the publish grid lists it; duration is in milliseconds.
 */
public class SelectVideoModel {
  private String videoPath;
  private String videoTitle;
  /**
   * videoTitle and videoThumb can be set but not read back through this class.
   */
  private String videoThumb;
  private long duration;
  /**
   * select starts false and changes only through setSelect; nothing here stops several videos
   * being selected at once.
   */
  private boolean select;

  public String getVideoPath() {
    return videoPath;
  }

  public void setVideoPath(String videoPath) {
    this.videoPath = videoPath;
  }

  public void setVideoTitle(String videoTitle) {
    this.videoTitle = videoTitle;
  }

  public void setVideoThumb(String videoThumb) {
    this.videoThumb = videoThumb;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public boolean isSelect() {
    return select;
  }

  public void setSelect(boolean select) {
    this.select = select;
  }
}
