package com.evlevel.za;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evlevel.za.uat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ralnerelZAUAT";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";

  public static final String APIC_API = "https://apic.sportsbook.example/";
  public static final String API_API = "https://api.sportsbook.example/";
  public static final String BASE_URL = "https://uat.sportsbook.example/";
  public static final String BASE_WWW_URL = "uat.sportsbook.example";
  public static final String CMS_API = "https://cms1.sportsbook.example/";
  public static final String CONTENT_API = "https://contentapi.sportsbook.example/";
  public static final String CULTURE_CODE = "en-ZA";
  public static final String FOR_ANDROID = "appType=android";
  public static final String FOR_HUAWEI = "appType=huawei";
  public static final String FREE_URL = "https://zero.sportsbook.example/sport";
  public static final String FREE_URL_COMPARE = "['datafree.sportsbook.example','free.sportsbook.example','zero.sportsbook.example']";
  public static final String INFO_API = "https://info.sportsbook.example/";
  public static final String LOG_API = "https://loggingapi.sportsbook.example/api/";
  public static final String SIGNALR_API = "https://signalr.gaming.example/hubs/notificationpanel";
  public static final String WILDCARD_DOMAIN = "uat.sportsbook.example";
}
