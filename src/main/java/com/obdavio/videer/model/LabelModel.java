/*
 * Gson fills data.list with label groups, each holding its own labels. The app opens a group
 * through setExpand and picks labels through setSelect; both flags start false. Groups and labels
 * are Serializable, so a picked set can be passed in an Intent extra.
 */
package com.obdavio.videer.model;

import java.io.Serializable;
import java.util.List;

/**
 * Label groups; expand and select are set by the app.
 */
public class LabelModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
      return list;
    }

    public void setList(List<ListBean> list) {
      this.list = list;
    }

    public static class ListBean implements Serializable {
      private String groupName2;
      private String imageUrl;
      /**
       * labelList has no setter, so it holds whatever the answer sent, or null for a group without
       * labels.
       */
      private List<LabelListBean> labelList;
      /**
       * expand starts false for every group and changes only through setExpand.
       */
      private boolean expand;

      public String getGroupName2() {
        return groupName2;
      }

      public String getImageUrl() {
        return imageUrl;
      }

      public List<LabelListBean> getLabelList() {
        return labelList;
      }

      public boolean isExpand() {
        return expand;
      }

      public void setExpand(boolean expand) {
        this.expand = expand;
      }
    }

    /**
     * A label's id is a long, the same type as the ids a share sends in its labelIdList.
     */
    public static class LabelListBean implements Serializable {
      private long id;
      private String name;
      /**
       * select starts false and changes only through setSelect; several labels in one group can be
       * selected, since nothing here clears the others.
       */
      private boolean select;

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

      public boolean isSelect() {
        return select;
      }

      public void setSelect(boolean select) {
        this.select = select;
      }
    }
  }
}
