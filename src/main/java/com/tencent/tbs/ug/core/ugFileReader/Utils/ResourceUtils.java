package com.tencent.tbs.ug.core.ugFileReader.Utils;

import android.content.res.Resources;

import com.tencent.tbs.ug.core.UgUtils;

/**
 * Gives the plug-in's resources (from its own resource table, not the host's).
 */
public class ResourceUtils {

    public static Resources getResources() {
        return UgUtils.getPluginContext().getResources();
    }
}
