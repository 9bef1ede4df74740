package com.tencent.smtt.sdk;

/** Stand-in for the web view SDK's DownloadListener: an android.webkit.DownloadListener. */
public interface DownloadListener extends android.webkit.DownloadListener {
}
