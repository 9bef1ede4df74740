package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/** Stand-in for the web view SDK's WebResourceResponse: an android.webkit.WebResourceResponse. */
public class WebResourceResponse extends android.webkit.WebResourceResponse {

	public WebResourceResponse(String mimeType, String encoding, InputStream data) {
		super(mimeType, encoding, data);
	}
}
