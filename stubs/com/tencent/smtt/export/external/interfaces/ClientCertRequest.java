package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web view SDK's ClientCertRequest: wraps android.webkit.ClientCertRequest. */
public class ClientCertRequest {
	private final android.webkit.ClientCertRequest raw;

	public ClientCertRequest(android.webkit.ClientCertRequest raw) {
		this.raw = raw;
	}

	public void cancel() {
		raw.cancel();
	}
}
