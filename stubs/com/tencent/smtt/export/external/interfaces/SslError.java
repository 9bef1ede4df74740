package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web view SDK's SslError: wraps android.net.http.SslError. */
public class SslError {
	private final android.net.http.SslError raw;

	public SslError(android.net.http.SslError raw) {
		this.raw = raw;
	}

	@Override
	public String toString() {
		return raw.toString();
	}
}
