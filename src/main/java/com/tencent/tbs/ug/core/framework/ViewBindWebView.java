/*
 * A frame layout tied to a web view object, which it hands to a WebViewObserver at construction.
 * It detaches from that observer when the layout leaves the window or when the web view is made
 * visible.
 */
package com.tencent.tbs.ug.core.framework;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public abstract class ViewBindWebView extends FrameLayout implements ObserverCallback {
	private static final String TAG = "ViewBindWebView";
	public WebViewObserver webViewObserver;
	private Object webView;
	
	public ViewBindWebView(Context context, Object view) {
		super(context);
		webView = view;
		webViewObserver = new WebViewObserver(webView);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeObserver();
	}
	
	/**
	 * Setting webView to null after the first call makes later calls do nothing, so both detach
	 * and setWebViewVisible can run.
	 */
	protected void removeObserver() {
		if(webView != null) {
			webViewObserver.removeObserver(webView);
		}
		webView = null;
	}
	
	public void setWebViewVisible() {
		if(webView != null) {
			// Only an IX5WebViewBase is made visible; any other object is left unchanged and stays
			// registered.
			if(webView instanceof IX5WebViewBase) {
				IX5WebViewBase wv = (IX5WebViewBase) webView;
				wv.getView().setVisibility(View.VISIBLE);
				removeObserver();
			}
		}
	}
}
