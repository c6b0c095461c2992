/*
 * It is unchecked, so the converter can throw it from convert. Both fields are empty strings when
 * the response had no usable header.
 */
package com.obdavio.videer.retrofit;

/**
 * A response whose header carries a code other than the success code: errorCode is the header's
 * rstCode and message its rstInfo.
 */
public class ApiException extends RuntimeException {
  public final String errorCode;
  public final String message;

  public ApiException(String errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
    this.message = message;
  }
}
