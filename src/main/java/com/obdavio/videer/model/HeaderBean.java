/*
 * Response header holding a result code, result info and request id. Each getter turns a null
 * field into an empty string, so callers can compare codes without null checks.
 */
package com.obdavio.videer.model;

public class HeaderBean {

  private String rstCode;
  private String rstInfo;
  private String requestId;

  public String getRstCode() {
    return rstCode==null?"":rstCode;
  }

  public void setRstCode(String rstCode) {
    this.rstCode = rstCode;
  }

  public String getRstInfo() {
    return rstInfo==null?"":rstInfo;
  }

  public void setRstInfo(String rstInfo) {
    this.rstInfo = rstInfo;
  }

  public String getRequestId() {
    return requestId==null?"":requestId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }
}
