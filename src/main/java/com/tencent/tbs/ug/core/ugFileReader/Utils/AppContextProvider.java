package com.tencent.tbs.ug.core.ugFileReader.Utils;

import android.content.Context;

import com.tencent.tbs.ug.core.UgUtils;

/**
 * Gives the plug-in's context, whose resources are the plug-in's, not the host's.
 */
public class AppContextProvider {

    public static Context getContext() {
        return UgUtils.getPluginContext();
    }
}
