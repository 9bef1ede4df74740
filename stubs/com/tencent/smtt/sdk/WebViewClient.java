/*
 * Each android.webkit override casts the view, wraps the request, error and handler objects, and
 * calls the SDK-typed overload. The request form of shouldOverrideUrlLoading falls back to the
 * String form, so a subclass that overrides only the String form still sees both kinds of call.
 * Unless overridden, auth, client-certificate and SSL requests are cancelled, and redirect loops
 * and form resubmissions are answered with the cancel or don't-resend message.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Stand-in for the web view SDK's page client (com.tencent.smtt.sdk.WebViewClient). It is an
 * android.webkit.WebViewClient: each android.webkit callback below is passed on to the overload
 * with this SDK's types (the one to override), its arguments wrapped; those overloads do what
 * android.webkit's defaults do. The android.webkit.WebView it gets is always a
 * com.tencent.smtt.sdk.WebView.
 */
public class WebViewClient extends android.webkit.WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
		return shouldOverrideUrlLoading((WebView) view, new WebResourceRequest(request));
	}

	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return shouldOverrideUrlLoading(view, request.getUrl().toString());
	}

	@Override
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		return shouldOverrideUrlLoading((WebView) view, url);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
		return shouldInterceptRequest((WebView) view, url);
	}

	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return null;
	}

	@Override
	public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
		doUpdateVisitedHistory((WebView) view, url, isReload);
	}

	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	}

	@Override
	public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
		return shouldOverrideKeyEvent((WebView) view, event);
	}

	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return false;
	}

	@Override
	public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
		onUnhandledKeyEvent((WebView) view, event);
	}

	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		super.onUnhandledKeyEvent(view, event);
	}

	@Override
	public void onLoadResource(android.webkit.WebView view, String url) {
		onLoadResource((WebView) view, url);
	}

	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
		onScaleChanged((WebView) view, oldScale, newScale);
	}

	public void onScaleChanged(WebView view, float oldScale, float newScale) {
	}

	@Override
	public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
		onPageStarted((WebView) view, url, favicon);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(android.webkit.WebView view, String url) {
		onPageFinished((WebView) view, url);
	}

	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
		onReceivedError((WebView) view, new WebResourceRequest(request), new WebResourceError(error));
	}

	/** As android.webkit does, a main frame's error also goes to the four-argument form. */
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		if (request.isForMainFrame()) {
			onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
		}
	}

	@Override
	public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
		onReceivedError((WebView) view, errorCode, description, failingUrl);
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account, String args) {
		onReceivedLoginRequest((WebView) view, realm, account, args);
	}

	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
	}

	@Override
	public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler, String host, String realm) {
		onReceivedHttpAuthRequest((WebView) view, new HttpAuthHandler(handler), host, realm);
	}

	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		handler.cancel();
	}

	@Override
	public void onReceivedClientCertRequest(android.webkit.WebView view, android.webkit.ClientCertRequest request) {
		onReceivedClientCertRequest((WebView) view, new ClientCertRequest(request), request.getHost());
	}

	public void onReceivedClientCertRequest(WebView view, ClientCertRequest request, String host) {
		request.cancel();
	}

	@Override
	public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
		onReceivedSslError((WebView) view, new SslErrorHandler(handler), new SslError(error));
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override
	@Deprecated
	public void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg, Message continueMsg) {
		onTooManyRedirects((WebView) view, cancelMsg, continueMsg);
	}

	@Deprecated
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		cancelMsg.sendToTarget();
	}

	@Override
	public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
		onFormResubmission((WebView) view, dontResend, resend);
	}

	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		dontResend.sendToTarget();
	}
}
