/*
 * Reads the theme's primary color and toggles the window's full-screen flag, which hides the
 * status bar while set.
 */
package com.mirono.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.WindowManager;

public class UiUtils {

    /** The theme's colorPrimary. */
    public static int getColorPrimary(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        // Falls back to 0 when the theme defines no colorPrimary; the TypedArray is recycled right
        // after the read.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static void setStatusBarVisible(Activity activity, boolean visible) {
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
