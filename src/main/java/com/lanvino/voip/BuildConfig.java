package com.lanvino.voip;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.foehn.voip";
  public static final String BUILD_TYPE = "releaseUnsigned";
  public static final String FLAVOR = "branded";
  public static final int VERSION_CODE = 1142;
  public static final String VERSION_NAME = "6.10.1.1";
  public static final String SVN_BRANCH = "brace_ce_v6_10_1";
  public static final int SVN_VERSION = 132665;
  public static final String MODULE_NAME = "sip_client";
}
