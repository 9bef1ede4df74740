package com.tencent.tbs.ug.core.data.callback;

import java.util.Map;

/**
 * Hears the positions of an operation server answer: {posid, id, info} each.
 */
public interface ResponseCallback {

    void onResponse(Map<String, String>[] positions);
}
