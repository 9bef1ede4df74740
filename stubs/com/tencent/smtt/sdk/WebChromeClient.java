/*
 * Android calls each android.webkit override, which casts the view to this package's WebView and
 * adapts the arguments by wrapping them or by method references, so answers given through the
 * SDK-typed callbacks reach Android's own; the SDK-typed defaults do nothing or return false.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

/**
 * Stand-in for the web view SDK's chrome client (com.tencent.smtt.sdk.WebChromeClient). It is an
 * android.webkit.WebChromeClient: each android.webkit callback below is passed on to the
 * overload with this SDK's types (the one to override), its arguments wrapped. The
 * android.webkit.WebView it gets is always a com.tencent.smtt.sdk.WebView.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

	/** Wraps the page's android.webkit file chooser parameters. */
	public static class FileChooserParams {
		public final android.webkit.WebChromeClient.FileChooserParams raw;

		public FileChooserParams(android.webkit.WebChromeClient.FileChooserParams raw) {
			this.raw = raw;
		}
	}

	@Override
	public void onProgressChanged(android.webkit.WebView view, int newProgress) {
		onProgressChanged((WebView) view, newProgress);
	}

	public void onProgressChanged(WebView view, int newProgress) {
	}

	@Override
	public void onReceivedTitle(android.webkit.WebView view, String title) {
		onReceivedTitle((WebView) view, title);
	}

	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
		return onJsPrompt((WebView) view, url, message, defaultValue, new JsPromptResult(result));
	}

	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return false;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		onGeolocationPermissionsShowPrompt(origin, (GeolocationPermissionsCallback) callback::invoke);
	}

	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
	}

	@Override
	public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
		onShowCustomView(view, (IX5WebChromeClient.CustomViewCallback) callback::onCustomViewHidden);
	}

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	@Override
	public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback, android.webkit.WebChromeClient.FileChooserParams params) {
		return onShowFileChooser((WebView) view, callback::onReceiveValue, new FileChooserParams(params));
	}

	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
		return false;
	}
}
