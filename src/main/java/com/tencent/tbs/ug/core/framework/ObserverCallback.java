package com.tencent.tbs.ug.core.framework;

/**
 * Hears a WebViewObserver: the observed web view left its page or its window.
 */
public interface ObserverCallback {

    void onWebViewChanged();
}
