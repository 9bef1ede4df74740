/*
 * Carries the parameters of one intercepted download through fluent setters that return this, so
 * calls can be chained. The settings classes read it: getUrl is the page opened when the user
 * picks another browser, and isInstalled, false unless set, chooses the report channel.
 */
package com.tencent.tbs.ug.core;

public class UgParams {
	private String posId;
	private String url;
	private String pageTitle;
	private String downloadUrl;
	private String referrer;
	private String fileName;
	private String mimeType;
	/**
	 * Typed as Object; DownloadNativeSetting casts it to IX5WebViewBase when adding views.
	 */
	private Object webView;
	private String channel;
	private boolean installed;

	public UgParams setWebView(Object webView) {
		this.webView = webView;
		return this;
	}

	public UgParams setPosId(String posId) {
		this.posId = posId;
		return this;
	}

	public UgParams setInstalled(boolean installed) {
		this.installed = installed;
		return this;
	}

	public String getPosId() {
		return posId;
	}

	public UgParams setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public UgParams setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
		return this;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public UgParams setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
		return this;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public UgParams setReferrer(String referrer) {
		this.referrer = referrer;
		return this;
	}

	public String getReferrer() {
		return referrer;
	}

	public UgParams setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public String getFileName() {
		return fileName;
	}

	public UgParams setMimeType(String mimeType) {
		this.mimeType = mimeType;
		return this;
	}

	public String getMimeType() {
		return mimeType;
	}

	public UgParams setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public Object getWebView() {
		return webView;
	}

	public String getChannel() {
		return channel;
	}

	public boolean isInstalled() {
		return installed;
	}
}
