/*
 * Tells a callback when a watched web view has left the url it had at addObserver, checked on each
 * global layout, or when its view leaves its window. The view comes from IX5WebViewBase.getView()
 * or is the object itself; for any other object it is null and addObserver does nothing. url is
 * never updated after a change, so each later layout reports again until removeObserver clears the
 * callback.
 */
package com.tencent.tbs.ug.core.framework;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.tbs.ug.core.TbsServiceProxy;

/**
 * Watches a web view (an IX5WebViewBase or a View) and tells its callback when the web view shows
 * another url after a layout, or leaves its window.
 */
public class WebViewObserver implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {
    private final Object webView;
    private final View view;
    private String url;
    private ObserverCallback callback;

    public WebViewObserver(Object webView) {
        this.webView = webView;
        this.view = webView instanceof IX5WebViewBase ? ((IX5WebViewBase) webView).getView()
                : webView instanceof View ? (View) webView : null;
    }

    /** Starts watching from the web view's current url. */
    public void addObserver(ObserverCallback callback) {
        if (view == null) {
            return;
        }
        this.callback = callback;
        // The url is read through TbsServiceProxy from the raw web view object, not from the view.
        url = TbsServiceProxy.getInstance().getUrl(webView);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        view.addOnAttachStateChangeListener(this);
    }

    public void removeObserver(Object webView) {
        // With callback cleared first, a layout or detach event that still arrives does nothing.
        callback = null;
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            view.removeOnAttachStateChangeListener(this);
        }
    }

    private void changed() {
        // A local copy, so callback cleared between the check and the call can't be dereferenced
        // as null.
        ObserverCallback cb = callback;
        if (cb != null) {
            cb.onWebViewChanged();
        }
    }

    @Override
    public void onGlobalLayout() {
        // TextUtils.equals treats two nulls as equal, so a view with no url before and after stays
        // quiet.
        if (!TextUtils.equals(url, TbsServiceProxy.getInstance().getUrl(webView))) {
            changed();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching always reports, whatever the url.
        changed();
    }
}
