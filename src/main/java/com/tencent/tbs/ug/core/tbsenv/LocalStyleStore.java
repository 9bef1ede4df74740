package com.tencent.tbs.ug.core.tbsenv;

import android.util.Log;

import com.tencent.tbs.ug.core.cache.ConfigCache;
import com.tencent.tbs.ug.core.framework.UgConfig;

/**
 * The styles kept on this device: a position's style from the operation server's last answer, as
 * the disk cache holds it.
 */
public class LocalStyleStore {
    private static final String TAG = "LocalStyleStore";

    /**
     * The style JSON, or null when none is kept for the position.
     */
    public static String getStyleJson(String posId) {
        try {
            UgConfig config = ConfigCache.getInstance().getConfig(posId);
            if (config != null && config.getUgStyle() != null) {
                return config.getUgStyle().toString();
            }
        } catch (Exception e) {
            Log.d(TAG, "getStyleJson: ", e);
        }
        return null;
    }
}
