package com.nabinbhandari.android;

public final class R {
  private R() {
  }

  public static final class style {
    public static int Permissions_TransparentTheme = 2132017474;

    private style() {
    }
  }
}
