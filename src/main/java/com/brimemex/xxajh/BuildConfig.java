package com.brimemex.xxajh;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tw.com.iwplay.xxa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "twLebian";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.0.110";
  public static final int obbSize = 0;
  public static final String FLAVOR_region = "tw";
  public static final String FLAVOR_channel = "lebian";
  public static final String pl = "g";
  public static final boolean isLebian = true;
}
