package de.obvolor.domain;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "de.obvolor.domain";
  public static final String BUILD_TYPE = "release";
  public static final boolean ONBOARDING_ENABLED = false;
  public static final boolean LOGIN_ENABLED = false;
  public static final boolean EXPLORE_ENABLED = true;
  public static final boolean REGISTER_AT_START_ENABLED = false;
  public static final boolean LINE_NUMBER_RESTRICTION = true;
  public static final String USERCENTRICS_ID = "YOUR_USERCENTRICS_ID";
  public static final String[] NEWSCENTER_TOPICS = new String[] {"Hamburg", "Musik", "Gewinnspiel", "Programm"};
  public static final int FAVORITES_LIMIT = 1;
  public static final boolean NEWSCENTER_ENABLED = true;
  public static final boolean BASIC_MEASUREMENT_ENABLED = true;
  public static final String BASIC_MEASUREMENT_INDEX_NAME = "YOUR_MEASUREMENT_INDEX_NAME";
  public static final String LANDING_PAGE = "https://www.station.example/aktionen/on-air/eilmeldungen-per-app.html?appView=true";
  public static final String FLAVOR = "hamburg";
}
