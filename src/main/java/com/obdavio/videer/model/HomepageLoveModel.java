/*
 * Gson fills data.list with the home page categories, each with an id, two names and an image. The
 * app then marks entries through setSelect, and because both DataBean and ListBean are
 * Serializable, the marked list can go into an Intent extra.
 */
package com.obdavio.videer.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page categories; select is set by the app.
 */
public class HomepageLoveModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  /**
   * Serializable, so the whole list with its select flags can be passed to another screen in one
   * extra.
   */
  public static class DataBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
      return list;
    }

    public void setList(List<ListBean> list) {
      this.list = list;
    }

    public static class ListBean implements Serializable {
      private int id;
      private String name;
      /**
       * name2 has a getter only, so it holds whatever the answer sent, or null.
       */
      private String name2;
      private String imageUrl;
      /**
       * select starts false for every parsed entry and changes only through setSelect.
       */
      private boolean select;

      public int getId() {
        return id;
      }

      public void setId(int id) {
        this.id = id;
      }

      public String getName() {
        return name;
      }

      public void setName(String name) {
        this.name = name;
      }

      public String getName2() {
        return name2;
      }

      public String getImageUrl() {
        return imageUrl;
      }

      public boolean isSelect() {
        return select;
      }

      public void setSelect(boolean select) {
        this.select = select;
      }
    }
  }
}
