/*
 * Fixed constants for the release build type; as compile-time constants they are inlined into
 * readers, which must be recompiled after any change.
 */
package com.tencent.tbs.ug.plugin;

/**
 * Fields from build type: release
 */
public final class PluginBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.tencent.tbs.ug.plugin";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2233;
  public static final String VERSION_NAME = "2233";
  public static final String EMPTY_STRING = "";
}
