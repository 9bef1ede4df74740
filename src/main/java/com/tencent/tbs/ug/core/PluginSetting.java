/*
 * Keeps plugin settings in the private SharedPreferences file "tugp" behind one process-wide
 * instance. For each numeric id it stores config content and a last-time value, plus one logger
 * flag. Every write commits synchronously, and every read falls back to a default (0, "" or false)
 * on a missing key or an exception.
 */
package com.tencent.tbs.ug.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PluginSetting
{
  private static final String KEY_CONFIG_CONTENT = "KEY_TBSUG_CONFIG_CONTENT";
  private static final String KEY_CONFIG_LAST_TIME = "KEY_TBSUG_CONFIG_LAST_TIME";
  private static final String KEY_LOGGER_ENABLE = "KEY_TBSUG_LOGGER_ENABLE";
  private static final String PREFS_NAME = "tugp";
  private static final String TAG = "TbsUgPluginSetting";
  /**
   * volatile makes the double-checked locking in getInstance publish a fully built instance.
   */
  private static volatile PluginSetting instance;
  private final SharedPreferences.Editor editor;
  private final SharedPreferences prefs;
  
  private PluginSetting(Context context)
  {
    this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // One editor is shared by all setters; each put is committed straight away.
    this.editor = this.prefs.edit();
  }
  
  /**
   * Only the first caller's context is used; later contexts are ignored.
   */
  public static PluginSetting getInstance(Context context)
  {
    if (instance == null) {
      synchronized (PluginSetting.class)
      {
        if (instance == null) {
          instance = new PluginSetting(context);
        }
      }
    }
    return instance;
  }
  
  public long getConfigLastTime(int id)
  {
    try
    {
      // Keys carry the id as a suffix, e.g. id 3 reads "KEY_TBSUG_CONFIG_LAST_TIME_3".
      return this.prefs.getLong(KEY_CONFIG_LAST_TIME + "_" + id, 0L);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0L;
  }
  
  public void setConfigLastTime(int id, long time)
  {
    try
    {
      this.editor.putLong(KEY_CONFIG_LAST_TIME + "_" + id, time).commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void setConfigContent(int id, String content)
  {
    try
    {
      this.editor.putString(KEY_CONFIG_CONTENT + "_" + id, content).commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void setLoggerEnabled(boolean enabled)
  {
    try
    {
      this.editor.putBoolean(KEY_LOGGER_ENABLE, enabled).commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public boolean isLoggerEnabled()
  {
    try
    {
      return this.prefs.getBoolean(KEY_LOGGER_ENABLE, false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  public String getConfigContent(int id)
  {
    try
    {
      return this.prefs.getString(KEY_CONFIG_CONTENT + "_" + id, "");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }
}
