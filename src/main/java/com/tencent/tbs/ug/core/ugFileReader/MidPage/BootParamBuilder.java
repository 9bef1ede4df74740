/*
 * Assembles a BootParam by writing its protected fields directly, starting from an instance with
 * an empty entry URL and no parsed map. build returns that same instance rather than a copy, so
 * calls made on the builder after build still change the returned object, and building twice
 * yields one shared object.
 */
package com.tencent.tbs.ug.core.ugFileReader.MidPage;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.Map;

public class BootParamBuilder {
  private BootParam param = null;

  public BootParamBuilder() {
    param = new BootParam("");
  }

  /**
   * Applies the same rule as parseParams: entry ids 100 to 127 override whatever withWindowType
   * set, e.g. withEntryId(120).withWindowType(0) builds with window type 1. Since the check runs
   * only here, the order of the with calls does not matter.
   */
  public BootParam build() {
    if (param.entryId >= 100 && param.entryId <= 127) {
      param.windowType = BootParam.WINDOW_TYPE_ALT;
    }
    return param;
  }

  public BootParamBuilder withEntryId(int entryId) {
    param.entryId = entryId;
    return this;
  }

  public BootParamBuilder withExtras(Bundle extra) {
    param.extras = extra;
    return this;
  }

  public BootParamBuilder withEntryUrl(String entryUrl) {
    param.entryUrl = entryUrl;
    return this;
  }

  public BootParamBuilder withBitmaps(Map<String, Bitmap> bmps) {
    param.bitmaps = bmps;
    return this;
  }

  public BootParamBuilder withNightMode(boolean nightMode) {
    param.nightMode = nightMode;
    return this;
  }

  public BootParamBuilder withWindowType(int windowType) {
    param.windowType = windowType;
    return this;
  }

  public BootParamBuilder withFromWhere(String fromWhere) {
    param.fromWhere = fromWhere;
    return this;
  }

  public BootParamBuilder withFlags(Map<String, Boolean> flags) {
    param.flags = flags;
    return this;
  }

  public BootParamBuilder withFullScreen(boolean fullScreen) {
    param.fullScreen = fullScreen;
    return this;
  }

  public BootParamBuilder withBinaryData(Map<String, byte[]> binaryData) {
    param.binaryData = binaryData;
    return this;
  }

  public BootParamBuilder withAllowAutoDestroy(boolean allowAutoDestroy) {
    param.allowAutoDestroy = allowAutoDestroy;
    return this;
  }

  public BootParamBuilder withAnimation(boolean withAnimation) {
    param.withAnimation = withAnimation;
    return this;
  }
}
