/*
 * String codes for reports. CODE_9001 and CODE_9002 are returned by
 * DownloadInterceptUtils.getReportChannel for hosts without their own position id.
 */
package com.tencent.tbs.ug.core;

public class ReportConstants
{
  public static final String AWTDL1 = "AWTDL1";
  public static final String AWTDL10 = "AWTDL10";
  public static final String AWTDL11 = "AWTDL11";
  public static final String AWTDL12 = "AWTDL12";
  public static final String AWTDL13 = "AWTDL13";
  public static final String AWTDL14 = "AWTDL14";
  public static final String AWTDL15 = "AWTDL15";
  public static final String AWTDL16 = "AWTDL16";
  public static final String AWTDL2 = "AWTDL2";
  public static final String AWTDL3 = "AWTDL3";
  public static final String AWTDL4 = "AWTDL4";
  public static final String AWTDL5 = "AWTDL5";
  public static final String AWTDL6 = "AWTDL6";
  public static final String AWTDL7 = "AWTDL7";
  public static final String AWTDL8 = "AWTDL8";
  public static final String APTX1 = "APTX1";
  public static final String CODE_9 = "9";
  /**
   * Returned when the installed flag is true; CODE_9002 when it is false.
   */
  public static final String CODE_9001 = "9001";
  public static final String CODE_9002 = "9002";
}
