package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web view SDK's SslErrorHandler: wraps android.webkit.SslErrorHandler. */
public class SslErrorHandler {
	private final android.webkit.SslErrorHandler raw;

	public SslErrorHandler(android.webkit.SslErrorHandler raw) {
		this.raw = raw;
	}

	public void proceed() {
		raw.proceed();
	}

	public void cancel() {
		raw.cancel();
	}
}
