package com.tencent.tbs.ug.core.framework;

import android.webkit.ValueCallback;

/**
 * Gets the config of a position.
 */
public interface IUgConfigManager {

    /**
     * Gives the callback the position's config (or defaultConfig) and returns a status code.
     */
    int getConfigByPosIdAsync(String posId, boolean cacheOnly, ValueCallback<UgConfig> valueCallback,
            UgConfig defaultConfig);
}
