package com.mg.kode.kodebrowser.ui.download.finished;

import java.io.Serializable;

/**
 * What the finished list shows: a sort code (see LoadMediaInteractor) and a filter, "all", "photo"
 * or "video". It travels in the media viewer's intent so that the viewer pages through the same
 * files in the same order.
 */
public class FilterAndSort implements Serializable {

  /**
   * Stays 0 until set.
   */
  private int sort;
  /**
   * Any value other than "photo" or "video" keeps every file in FinishedListAdapter's filter.
   */
  private String filter = "all";

  public int getSort() {
    return sort;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  public String getFilter() {
    return filter;
  }

  public void setFilter(String filter) {
    this.filter = filter;
  }
}
