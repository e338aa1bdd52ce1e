package com.belbelix.core;

public final class R {
  private R() {
  }

  public static final class bool {
    public static final int avo_core_isTablet = 2131034115;

    private bool() {
    }
  }
}
