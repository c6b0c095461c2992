/*
 * Gson fills data.china with two lists of cities, the hot ones and the full list. The same
 * ListBean type serves both, and the app later adds a letter and a visibility flag to each entry.
 */
package com.obdavio.videer.model;

import java.io.Serializable;
import java.util.List;

/**
 * The cities; letter and showView are set by the app, and showView starts true.
 */
public class CityModel extends BaseModel {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public static class DataBean {
    /**
     * china can be null when the answer leaves it out; only a getter exists, so it is never
     * replaced after parsing.
     */
    private ChinaBean china;

    public ChinaBean getChina() {
      return china;
    }

    public static class ChinaBean {
      /**
       * hotList has a getter only, so it holds whatever the answer sent, or null.
       */
      private List<ListBean> hotList;
      private List<ListBean> list;

      public List<ListBean> getHotList() {
        return hotList;
      }

      public List<ListBean> getList() {
        return list;
      }

      public void setList(List<ListBean> list) {
        this.list = list;
      }

      /**
       * Serializable, so one city can be passed in an Intent extra.
       */
      public static class ListBean implements Serializable {
        private String name;
        private String code;
        /**
         * letter is never sent by the answer's fields here; it stays null until setLetter is
         * called.
         */
        private String letter;
        /**
         * Gson builds this bean through its no-arg constructor, so the initializer runs and
         * showView is true unless setShowView changes it.
         */
        private boolean showView = true;

        public String getName() {
          return name;
        }

        public void setName(String name) {
          this.name = name;
        }

        public String getCode() {
          return code;
        }

        public void setCode(String code) {
          this.code = code;
        }

        public String getLetter() {
          return letter;
        }

        public void setLetter(String letter) {
          this.letter = letter;
        }

        public boolean isShowView() {
          return showView;
        }

        public void setShowView(boolean showView) {
          this.showView = showView;
        }
      }
    }
  }
}
