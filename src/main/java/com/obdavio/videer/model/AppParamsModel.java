/*
 * Gson fills this from the parameters answer: data.list holds the pairs in the order the answer
 * gives them.
 */
package com.obdavio.videer.model;

import java.util.List;

/**
 * App parameters as name/value pairs.
 */
public class AppParamsModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  /**
   * data stays null when the answer has no data object, so check it before reading the list.
   */
  public static class DataBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
      return list;
    }

    public void setList(List<ListBean> list) {
      this.list = list;
    }

    /**
     * A name can repeat in the list; nothing here merges pairs or picks one.
     */
    public static class ListBean {
      private String name;
      private String value;

      public String getName() {
        return name;
      }

      public void setName(String name) {
        this.name = name;
      }

      public String getValue() {
        return value;
      }

      public void setValue(String value) {
        this.value = value;
      }
    }
  }
}
