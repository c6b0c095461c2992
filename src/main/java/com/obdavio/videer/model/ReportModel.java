/*
 * Gson fills data.list with the report reasons, each an id and a name; both levels are
 * Serializable, so the list can be passed to another screen.
 */
package com.obdavio.videer.model;

import java.io.Serializable;
import java.util.List;

/**
 * The report reasons.
 */
public class ReportModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
      return list;
    }

    public void setList(List<ListBean> list) {
      this.list = list;
    }

    public static class ListBean implements Serializable {
      /**
       * The id is a long, the same type that a VideoReport sends as videoAccusationTypeId.
       */
      private long id;
      private String name;

      public long getId() {
        return id;
      }

      public void setId(long id) {
        this.id = id;
      }

      public String getName() {
        return name;
      }

      public void setName(String name) {
        this.name = name;
      }
    }
  }
}
