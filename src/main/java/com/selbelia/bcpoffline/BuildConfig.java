package com.selbelia.bcpoffline;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_TO_HTTP = Boolean.parseBoolean("true");
  public static final boolean LOG_TO_CONSOLE = Boolean.parseBoolean("false");
  public static final boolean LOG_TO_WEB = Boolean.parseBoolean("false");
  public static final boolean LOG_TO_FILE = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.selbelia.bcpoffline";
  public static final String FLAVOR = "Produce";
  public static final int VERSION_CODE = 125;
  public static final String VERSION_NAME = "1.2.65";
  // Fields from product flavor: Produce
  public static final String LOG_SERVER = "ws://10.0.3.22:38080";
  public static final String WMS_SERVER = "http://10.0.18.26:80/";
  public static final String GSP_SERVER = "http://gsp-server.example/";
  public static final String BCP_SERVER = "203.0.113.10:8098";
  public static final String BCP_IMAGE_SERVER = "http://gsp-server.example/";
  public static final String environmentName = "produce";
  public static final String LOG_LEVEL = "d";
}
