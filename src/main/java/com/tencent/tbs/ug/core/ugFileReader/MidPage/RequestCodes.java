/*
 * Integer request codes shared with callers; each name carries its own value, which keeps the six
 * codes distinct.
 */
package com.tencent.tbs.ug.core.ugFileReader.MidPage;

public class RequestCodes {
  public static final int REQUEST_CODE_1001 = 1001;

  public static final int REQUEST_CODE_1002 = 1002;

  public static final int REQUEST_CODE_2002 = 2002;
  public static final int REQUEST_CODE_2003 = 2003;

  public static final int REQUEST_CODE_2004 = 2004;

  public static final int REQUEST_CODE_2005 = 2005;
}
