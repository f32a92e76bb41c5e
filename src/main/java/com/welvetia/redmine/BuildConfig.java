package com.welvetia.redmine;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.welvetia.redmine";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "easy_project";

  public static final int VERSION_CODE = 48;

  public static final String VERSION_NAME = "0.3.6";

  public static final String NAME = "Easy Project";

  public static final String WEB_DOMAIN = "taskboard.example";

  public static final String[] URL_DOMAINS = {"tasksuite.example", "taskboard.example", "taskboard-cz.example", "taskboard-hu.example"};
  public static final String TERMS_AND_CONDITION_LINK = "https://taskboard.example/about-us/terms-conditions";

  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
