package com.lanbetia.naner;

/**
 * 自动生成的构建配置文件，会随gradle配置变化
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanbetia.naner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm";
  public static final int VERSION_CODE = 72;
  public static final String VERSION_NAME = "2.0.30";
}
