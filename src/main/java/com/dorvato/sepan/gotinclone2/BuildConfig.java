package com.dorvato.sepan.gotinclone2;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorvato.mazlum.gotinenstranan";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.1.1";
  public static final int VERSION_CODE = 67;
}
