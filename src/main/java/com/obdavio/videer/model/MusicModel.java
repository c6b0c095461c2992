package com.obdavio.videer.model;

/**
 * The music list answer; nothing in the app reads more than its header.
 */
public class MusicModel {
  private HeaderBean header;

  public HeaderBean getHeader() {
    return header;
  }

  public void setHeader(HeaderBean header) {
    this.header = header;
  }
}
