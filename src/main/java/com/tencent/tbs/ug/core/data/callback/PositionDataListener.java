package com.tencent.tbs.ug.core.data.callback;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * Hears the positions of an operation server answer once they are saved to the preferences.
 */
public interface PositionDataListener {

    void onDataSaved(Map<String, String>[] positions, SharedPreferences preferences);
}
