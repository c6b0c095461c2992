package com.obdavio.videer.model;

/**
 * The answer to a verification code request: only its header.
 */
public class PhoneCodeModel {
  private HeaderBean header;

  public HeaderBean getHeader() {
    return header;
  }

  public void setHeader(HeaderBean header) {
    this.header = header;
  }
}
