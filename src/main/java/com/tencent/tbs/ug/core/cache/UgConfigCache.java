package com.tencent.tbs.ug.core.cache;

import android.util.Pair;

import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgStyle;

import org.json.JSONObject;

import java.util.Map;

/**
 * A store of the configs and styles that the operation server gave.
 */
public interface UgConfigCache {

    UgConfig getConfig(String posId);

    /**
     * Keeps the configs (priority, config JSON) and styles by posId of the answer for posId's
     * scenario.
     */
    void writeCache(String posId, Map<String, Pair<Integer, JSONObject>> configs, Map<String, UgStyle> styles);

    /**
     * Whether the configs of posId's scenario are old enough to ask the server again.
     */
    boolean shouldRequest(String posId);
}
