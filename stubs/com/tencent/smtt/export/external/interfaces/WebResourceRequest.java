package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web view SDK's WebResourceRequest: wraps android.webkit.WebResourceRequest. */
public class WebResourceRequest {
	private final android.webkit.WebResourceRequest raw;

	public WebResourceRequest(android.webkit.WebResourceRequest raw) {
		this.raw = raw;
	}

	public android.net.Uri getUrl() {
		return raw.getUrl();
	}

	public boolean isForMainFrame() {
		return raw.isForMainFrame();
	}
}
