/*
 * Holds the launch settings for a reader window, filled either from a string map at construction
 * or field by field through BootParamBuilder, which writes the protected fields directly.
 * parseParams reads only the keys that are present and converts text with parseIntOr and
 * parseBoolOr, so malformed values fall back to defaults; it keeps the map for getParams. Entry
 * ids 100 to 127 force the alternate window type, both here and in the builder's build.
 * parseJsonToMap turns a JSON object string into the same flat map form. Apart from setEntryId,
 * fields are exposed only through getters.
 */
package com.tencent.tbs.ug.core.ugFileReader.MidPage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BootParam {
  private static final String TAG = "MiniqbBootParam";

  public static final int WINDOW_TYPE_DEFAULT = 0;
  public static final int WINDOW_TYPE_ALT = 1;

  public static final String KEY_DOWNLOAD_ONLY = "downloadOnly";
  public static final String KEY_ENTRY_ID = "entryId";
  public static final String KEY_STAT_KEY = "StatKey";
  public static final String KEY_WINDOW_TYPE = "windowType";
  public static final String KEY_ALLOW_AUTO_DESTROY = "allowAutoDestroy";
  public static final String KEY_LOCAL = "local";
  public static final String KEY_FULLSCREEN = "fullscreen";
  public static final String KEY_NIGHTMODE = "nightmode";
  public static final String KEY_ANIMATOR = "animator";
  public static final String KEY_VIDEO_TYPE = "videoType";
  public static final String KEY_URL = "url";

  /**
   * Stays null unless a non-empty map was parsed; it is the caller's map reference itself, so
   * later changes to that map show through getParams.
   */
  private Map<String, String> parsedParams = null;

  protected String fromWhere = "";
  protected String entryUrl = "";
  protected boolean downloadMode = false;

  protected int entryId = 0;
  protected String statKey = null;
  /**
   * parseParams limits this to the two constants, while BootParamBuilder.withWindowType stores
   * whatever int it is given.
   */
  protected int windowType = WINDOW_TYPE_DEFAULT;

  protected boolean allowAutoDestroy = true;
  protected boolean isLocal = false;
  protected boolean fullScreen = false;
  protected boolean withAnimation = true;
  protected boolean nightMode = false;

  protected boolean downloadOnly = false;

  protected boolean isVideo = false;

  /**
   * These three maps and extras are set only through BootParamBuilder and stay null when not
   * supplied.
   */
  protected Map<String, Bitmap> bitmaps = null;
  protected Map<String, Boolean> flags = null;
  protected Map<String, byte[]> binaryData = null;

  protected Bundle extras = null;

  /**
   * Runs no parsing, so every other field keeps its declared default.
   */
  public BootParam(String entryUrl) {
    this.entryUrl = entryUrl;
  }

  /**
   * The entryUrl given here is replaced if the map carries a "url" key.
   */
  public BootParam(Map<String, String> params, String entryUrl) {
    this.entryUrl = entryUrl;
    parseParams(params);
  }

  public BootParam(Map<String, String> params, String entryUrl, String fromWhere) {
    this.entryUrl = entryUrl;
    this.fromWhere = fromWhere;
    parseParams(params);
  }

  /**
   * Returns defVal for null, empty or non-numeric text; e.g. "12" gives 12, while "12a" or a value
   * beyond int range gives defVal because parseInt throws.
   */
  private int parseIntOr(final String value, int defVal) {
    if (TextUtils.isEmpty(value)) {
      return defVal;
    }
    try {
      return Integer.parseInt(value);
    } catch (Exception e) {
      // 这里屏蔽掉异常
    }
    return defVal;
  }

  /**
   * Copies only top-level keys, skipping empty ones, and reads each value with optString, so
   * numbers and nested objects become their text; e.g. {"a":1} yields a="1". Empty input or any
   * parse error returns null rather than an empty map.
   */
  public static HashMap<String, String> parseJsonToMap(String json) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      HashMap result = new HashMap();
      Iterator<String> keyset = jsonObject.keys();
      String key;
      while (keyset.hasNext()) {
        key = keyset.next();
        if (TextUtils.isEmpty(key)) {
          continue;
        } else {
          String value = jsonObject.optString(key);
          result.put(key, value);
        }
      }
      return result;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * A null or empty map leaves every field at its default and parsedParams null. entryId is read
   * before windowType on purpose, because the window-type step rechecks the entry-id range.
   */
  private void parseParams(Map<String, String> params) {
    if (params == null || params.isEmpty()) {
      return;
    }
    // 启动参数保存一份
    parsedParams = params;
    // 是否仅仅下载
    if (params.containsKey(KEY_DOWNLOAD_ONLY)) {
      downloadOnly = parseBoolOr(params.get(KEY_DOWNLOAD_ONLY), false);
    }
    // 打开来源
    if (params.containsKey(KEY_ENTRY_ID)) {
      entryId = parseIntOr(params.get(KEY_ENTRY_ID), 0);
      // Ids 100 through 127 inclusive select the alternate window; e.g. entryId "105" sets
      // windowType to 1 even when no windowType key exists.
      if (entryId >= 100 && entryId <= 127) {
        windowType = WINDOW_TYPE_ALT;
      }
    }
    // 统计需要的打开标记
    if (params.containsKey(KEY_STAT_KEY)) {
      statKey = params.get(KEY_STAT_KEY);
    }
    // 启动模式
    if (params.containsKey(KEY_WINDOW_TYPE)) {
      windowType = parseIntOr(params.get(KEY_WINDOW_TYPE), WINDOW_TYPE_DEFAULT);
      // The entry-id range overrides an explicit windowType, so entryId 110 with windowType "0"
      // still ends up 1; outside that range any value other than 0 or 1, such as 5 or unparsable
      // text, becomes 0.
      if (entryId >= 100 && entryId <= 127) {
        windowType = WINDOW_TYPE_ALT;
      } else if (windowType != WINDOW_TYPE_ALT && windowType != WINDOW_TYPE_DEFAULT) {
        windowType = WINDOW_TYPE_DEFAULT;
      }
    }
    // 是否允许自动销毁
    if (params.containsKey(KEY_ALLOW_AUTO_DESTROY)) {
      allowAutoDestroy = parseBoolOr(params.get(KEY_ALLOW_AUTO_DESTROY), true);
    }
    // 是否本地文件
    if (params.containsKey(KEY_LOCAL)) {
      isLocal = parseBoolOr(params.get(KEY_LOCAL), false);
    }
    // 是否全屏
    if (params.containsKey(KEY_FULLSCREEN)) {
      fullScreen = parseBoolOr(params.get(KEY_FULLSCREEN), false);
    }
    // 是否需要动画
    if (params.containsKey(KEY_ANIMATOR)) {
      withAnimation = parseBoolOr(params.get(KEY_ANIMATOR), true);
    }
    // 启动阅读器的URL
    if (params.containsKey(KEY_URL)) {
      // Replaces the constructor's entryUrl, even with null if the map holds null for this key.
      entryUrl = (params.get(KEY_URL));
    }
    // 是否夜间模式
    if (params.containsKey(KEY_NIGHTMODE)) {
      nightMode = parseBoolOr(params.get(KEY_NIGHTMODE), false);
    }
    // 是否视频
    if (params.containsKey(KEY_VIDEO_TYPE)) {
      isVideo = parseBoolOr(params.get(KEY_VIDEO_TYPE), false);
    }
  }

  /**
   * parseBoolean is true only for "true" in any case, so "TRUE" gives true while "yes" or "1" give
   * false rather than defVal; defVal applies only to null or empty text.
   */
  private boolean parseBoolOr(final String value, boolean defVal) {
    if (TextUtils.isEmpty(value)) {
      return defVal;
    }
    try {
      return Boolean.parseBoolean(value.toLowerCase());
    } catch (Exception e) {
      // 屏蔽掉异常
    }
    return defVal;
  }

  public Map<String, String> getParams() {
    return parsedParams;
  }

  public void setEntryId(int entryId) {
    this.entryId = entryId;
  }

  public String getFromWhere() {
    return fromWhere;
  }

  public boolean isDownloadMode() {
    return downloadMode;
  }

  public String getEntryUrl() {
    return entryUrl;
  }

  public int getEntryId() {
    return entryId;
  }

  public String getStatKey() {
    return statKey;
  }

  public boolean isAllowAutoDestroy() {
    return allowAutoDestroy;
  }

  public boolean isLocal() {
    return isLocal;
  }

  public boolean isFullScreen() {
    return fullScreen;
  }

  public boolean isWithAnimation() {
    return withAnimation;
  }

  public int getWindowType() {
    return windowType;
  }

  public boolean isNightMode() {
    return nightMode;
  }

  public boolean isVideo() {
    return isVideo;
  }

  public Map<String, Bitmap> getBitmaps() {
    return bitmaps;
  }

  public Map<String, Boolean> getFlags() {
    return flags;
  }

  public Map<String, byte[]> getBinaryData() {
    return binaryData;
  }

  public Bundle getExtras() {
    return extras;
  }

  public boolean isDownloadOnly() {
    return downloadOnly;
  }

  @Override
  public String toString() {
    // Lists only some fields; night mode, video, the maps and extras are left out.
    StringBuilder sb = new StringBuilder();
    sb.append("entryUrl=" + entryUrl);
    sb.append(", dowloadMode=" + downloadMode);
    sb.append(", mFromWhere=" + fromWhere);
    sb.append(", mEntryId=" + entryId);
    sb.append(", mBootStatKey" + statKey);
    sb.append(", mWindowType=" + windowType);
    sb.append(", mAllowAutoDestroy=" + allowAutoDestroy);
    sb.append(", mIsLocalFile=" + isLocal);
    sb.append(", mFullScreenMode=" + fullScreen);
    sb.append(", mWithAnimation=" + withAnimation);
    sb.append(", mDownloadOnly=" + downloadOnly);
    return sb.toString();
  }
}
