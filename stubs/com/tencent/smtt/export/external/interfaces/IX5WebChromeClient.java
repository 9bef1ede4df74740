package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web view SDK's chrome client interface; only its CustomViewCallback is used. */
public interface IX5WebChromeClient {

	/** Tells the page that its full-screen custom view was closed. */
	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}
