package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web view SDK's HttpAuthHandler: wraps android.webkit.HttpAuthHandler. */
public class HttpAuthHandler {
	private final android.webkit.HttpAuthHandler raw;

	public HttpAuthHandler(android.webkit.HttpAuthHandler raw) {
		this.raw = raw;
	}

	public void cancel() {
		raw.cancel();
	}
}
