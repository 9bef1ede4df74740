package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the web view SDK's JsPromptResult: wraps android.webkit.JsPromptResult. */
public class JsPromptResult {
	private final android.webkit.JsPromptResult raw;

	public JsPromptResult(android.webkit.JsPromptResult raw) {
		this.raw = raw;
	}

	public void confirm(String result) {
		raw.confirm(result);
	}

	public void cancel() {
		raw.cancel();
	}
}
