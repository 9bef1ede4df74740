/*
 * Reads four build values from the UG config once, when the class is first loaded, and formats
 * them as version strings. The full form joins them with no separators, e.g. ua "04", revise "02",
 * version "1" and build number "100" give "04021(100)".
 */
package com.tencent.tbs.ug.core;

import mt.LogHook;

public class UgBuildInfo
{
  public static final String ua;
  public static final String revise;
  public static final String version;
  public static final String buildNumber;
  
  static
  {
    String localValue = UgUtils.getTbsUgConfValue("tbsug_ua");
    LogHook.log(localValue);
    ua = localValue;
    localValue = UgUtils.getTbsUgConfValue("tbsug_revise");
    LogHook.log(localValue);
    revise = localValue;
    localValue = UgUtils.getTbsUgConfValue("tbsug_version");
    LogHook.log(localValue);
    version = localValue;
    localValue = UgUtils.getTbsUgConfValue("tbsug_build_number");
    LogHook.log(localValue);
    buildNumber = localValue;
  }
  
  public static String getFullVersion()
  {
    return ua + revise + version + "(" + buildNumber + ")";
  }
  
  public static String getShortVersion()
  {
    // leading zeros of the first two parts are dropped
    String shortUa = ua.startsWith("0") ? ua.substring(1) : ua;
    String shortRevise = revise.startsWith("0") ? revise.substring(1) : revise;
    // Only one leading 0 is removed from each part, so ua "04", revise "10" and version "3" give
    // "4.10.3", and "004" would keep "04".
    return shortUa + "." + shortRevise + "." + version;
  }
}
