package com.tencent.smtt.sdk;

/** Stand-in for the web view SDK's CookieManager: hands on to android.webkit.CookieManager. */
public class CookieManager {
	private static final CookieManager INSTANCE = new CookieManager();

	public static CookieManager getInstance() {
		return INSTANCE;
	}

	public void setAcceptCookie(boolean accept) {
		android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
	}

	public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
		android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept);
	}
}
