package com.obdavio.videer.model;

/**
 * A response that carries only its header.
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
