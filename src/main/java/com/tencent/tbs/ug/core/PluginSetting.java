package com.tencent.tbs.ug.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper around the "tugp" preferences file. Per-config keys get "_" plus the int
 * id, e.g. id 3 reads "KEY_TBSUG_CONFIG_CONTENT_3".
 */
public class PluginSetting
{
  private static final String KEY_CONFIG_CONTENT = "KEY_TBSUG_CONFIG_CONTENT";
  private static final String KEY_CONFIG_LAST_TIME = "KEY_TBSUG_CONFIG_LAST_TIME";
  private static final String KEY_LOGGER_ENABLE = "KEY_TBSUG_LOGGER_ENABLE";
  private static final String PREFS_NAME = "tugp";
  private static final String TAG = "TbsUgPluginSetting";
  private static volatile PluginSetting instance;
  private final SharedPreferences.Editor editor;
  private final SharedPreferences prefs;
  
  private PluginSetting(Context paramContext)
  {
    this.prefs = paramContext.getSharedPreferences("tugp", 0);
    // One editor is kept and reused for every write.
    this.editor = this.prefs.edit();
  }
  
  /**
   * Double-checked locking on a volatile field. Only the first caller's context is used; contexts
   * passed later are ignored.
   */
  public static PluginSetting getInstance(Context paramContext)
  {
    if (instance == null) {
      synchronized (PluginSetting.class)
      {
        if (instance == null) {
          instance = new PluginSetting(paramContext);
        }
      }
    }
    return instance;
  }
  
  /**
   * Returns 0 when the key is missing or reading fails.
   */
  public long getConfigLastTime(int paramInt)
  {
    try
    {
      long l = this.prefs.getLong("KEY_TBSUG_CONFIG_LAST_TIME" + "_" + paramInt, 0L);
      return l;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return 0L;
  }
  
  public void setConfigLastTime(int paramInt, long paramLong)
  {
    try
    {
      // commit() writes synchronously. Failures are only printed, never reported to the caller.
      this.editor.putLong("KEY_TBSUG_CONFIG_LAST_TIME" + "_" + paramInt, paramLong).commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public void setConfigContent(int paramInt, String paramString)
  {
    try
    {
      this.editor.putString("KEY_TBSUG_CONFIG_CONTENT" + "_" + paramInt, paramString).commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public void setLoggerEnabled(boolean paramBoolean)
  {
    try
    {
      this.editor.putBoolean("KEY_TBSUG_LOGGER_ENABLE", paramBoolean).commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public boolean isLoggerEnabled()
  {
    try
    {
      boolean bool = this.prefs.getBoolean("KEY_TBSUG_LOGGER_ENABLE", false);
      return bool;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }
  
  /**
   * Returns "" when nothing is stored or reading fails, so callers cannot tell the two apart.
   */
  public String getConfigContent(int paramInt)
  {
    try
    {
      String str = this.prefs.getString("KEY_TBSUG_CONFIG_CONTENT" + "_" + paramInt, "");
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return "";
  }
}
