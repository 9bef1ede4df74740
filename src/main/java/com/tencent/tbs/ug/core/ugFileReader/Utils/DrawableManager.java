package com.tencent.tbs.ug.core.ugFileReader.Utils;

import android.graphics.drawable.Drawable;

import com.tencent.tbs.ug.core.UgUtils;

/**
 * Gives the plug-in's drawables (from its own resources, not the host's).
 */
public class DrawableManager {
    private static final DrawableManager INSTANCE = new DrawableManager();

    public static DrawableManager getInstance() {
        return INSTANCE;
    }

    public Drawable getDrawable(int id) {
        return UgUtils.getPluginContext().getResources().getDrawable(id);
    }
}
