package com.solrotix.fantasy.lm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solrotix.espnfantasybaseball";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baseball";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "4.0.6";
  public static final String BUILD_NAME  = "122";
}
