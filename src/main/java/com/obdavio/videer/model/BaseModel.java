package com.obdavio.videer.model;

/**
 * A response that carries only its header; the other responses add their data to it.
 */
public class BaseModel {
  private HeaderBean header;

  public HeaderBean getHeader() {
    return header;
  }

  public void setHeader(HeaderBean header) {
    this.header = header;
  }
}
