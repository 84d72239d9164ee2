package de.obvolor.radioapplication;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.moremarketing.radiohamburg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hamburg";
  public static final int VERSION_CODE = 1004;
  public static final String VERSION_NAME = "2.7.0";
}
