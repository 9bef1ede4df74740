package com.tencent.tbs.ug.core.framework;

import android.view.View;
import android.webkit.ValueCallback;

/**
 * A view adder that hands each view to a callback, which adds it.
 */
public class ViewAdderProxy implements IViewAdder {
    private final ValueCallback<View> callback;

    public ViewAdderProxy(ValueCallback<View> callback) {
        this.callback = callback;
    }

    @Override
    public void addView(View view) {
        callback.onReceiveValue(view);
    }
}
