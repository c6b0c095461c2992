/*
 * Holds one piece of text, read and replaced through the getter and setter for content.
 */
package com.obdavio.videer.model;

public class SpinnerModel {
  private String content;

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
