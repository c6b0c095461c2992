/*
 * Gson writes list as a JSON array of the integer codes; a null list is left out of the body.
 */
package com.obdavio.videer.model;

import java.util.List;

/**
 * Asks for one upload token per entry: 2 a head image, 3 an image; a share asks for its cover and its video.
 */
public class GetQiNiuRequestModel {
  private List<Integer> list;

  public List<Integer> getList() {
    return list;
  }

  public void setList(List<Integer> list) {
    this.list = list;
  }
}
