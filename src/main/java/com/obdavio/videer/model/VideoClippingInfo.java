/*
 * Serializable pair of a path and a long time, with a toString that prints both values.
 */
package com.obdavio.videer.model;

import java.io.Serializable;

public class VideoClippingInfo implements Serializable {
  public String path;
  public long time;

  @Override
  public String toString() {
    return "VideoClippingInfo{" +
      "path='" + path + '\'' +
      ", time='" + time + '\'' +
      '}';
  }
}
