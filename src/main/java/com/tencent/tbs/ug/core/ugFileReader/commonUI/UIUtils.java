/*
 * Static layout helpers. One converts dp to pixels using a cached screen density. Another builds a
 * StateListDrawable from drawable ids looked up through DrawableManager. A third converts sizes
 * while leaving negative layout constants untouched.
 */
package com.tencent.tbs.ug.core.ugFileReader.commonUI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.DrawableManager;

public class UIUtils {
    /**
     * -1 means the density has not been read yet; the first call with a non-null context caches it
     * for the life of the process.
     */
    private static float mDensity = -1;

    /**
     * Rounds half up, e.g. 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28. Returns 0 when
     * nothing is cached yet and ctx is null.
     */
    public static int dp2px(float dp, Context ctx) {
        if (mDensity == -1 && ctx != null) {
            mDensity = ctx.getResources().getDisplayMetrics().density;
        }
        if (mDensity != -1) {
            return (int) (dp * mDensity + 0.5);
        }
        return 0;
    }

    public static StateListDrawable addStateDrawable(int id, int presseId) {
        return addStateDrawable(id, presseId, presseId);
    }

    /**
     * A StateListDrawable uses the first entry that matches, so focused wins over pressed and the
     * empty state set at the end is the fallback. Example: pressed and enabled but not focused
     * skips the first entry and matches the second, giving pressd.
     */
    public static StateListDrawable addStateDrawable(int id, int presseId, int focusedId) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable d = DrawableManager.getInstance().getDrawable(id);
        Drawable pressd = DrawableManager.getInstance().getDrawable(presseId);
        Drawable foucesd = DrawableManager.getInstance().getDrawable(focusedId);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
                foucesd);
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressd);
        drawable.addState(new int[]{android.R.attr.state_focused}, foucesd);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressd);
        drawable.addState(new int[]{android.R.attr.state_enabled}, d);
        drawable.addState(new int[]{}, d);
        return drawable;
    }

    /**
     * Negative values such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) are returned unchanged, so
     * layout constants pass through the conversion.
     */
    public static int getRealDp(int originalDp) {
        if (originalDp >= 0) {
            return UgUtils.dp2px(originalDp);
        }
        return originalDp;
    }
}
