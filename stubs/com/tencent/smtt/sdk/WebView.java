package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

/**
 * Stand-in for the web view SDK's view (com.tencent.smtt.sdk.WebView): an android.webkit.WebView,
 * so android.webkit is its engine. This package's WebViewClient and WebChromeClient are
 * android.webkit clients that pass each callback on to their overloads with this SDK's types, so
 * the inherited setWebViewClient / setWebChromeClient install them as they are. HitTestResult is
 * android.webkit.WebView's, inherited.
 */
public class WebView extends android.webkit.WebView implements IX5WebViewBase {
	private WebSettings settings;

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public WebSettings getSettings() {
		if (settings == null) {
			settings = new WebSettings(super.getSettings());
		}
		return settings;
	}

	@Override
	public View getView() {
		return this;
	}
}
