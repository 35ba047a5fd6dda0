package com.lanlaza.app.vasset.global;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanlaza.app.vasset.global";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 79;
  public static final String VERSION_NAME = "3.1.0179";
  public static final boolean KM_LL_D = false;
  public static final boolean KM_LL_V = false;
  public static final long BUILD_DATE = 1530604215782L;
}
