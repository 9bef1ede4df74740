package com.tencent.smtt.sdk;

/**
 * Stand-in for the web view SDK's ValueCallback: an android.webkit.ValueCallback, so one can be
 * passed wherever the plug-in or Android takes theirs.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
