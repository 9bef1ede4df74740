package com.tencent.tbs.ug.core.framework;

import android.view.View;

/**
 * Puts a UG view where the caller shows it.
 */
public interface IViewAdder {

    void addView(View view);
}
