package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web view SDK's WebResourceError: wraps android.webkit.WebResourceError. */
public class WebResourceError {
	private final android.webkit.WebResourceError raw;

	public WebResourceError(android.webkit.WebResourceError raw) {
		this.raw = raw;
	}

	public int getErrorCode() {
		return raw.getErrorCode();
	}

	public CharSequence getDescription() {
		return raw.getDescription();
	}
}
