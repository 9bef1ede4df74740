package com.tencent.tbs.reader.service;

/** Stand-in for the browser core's identity and URL service (the members the plug-in calls). */
public interface ITbsBasicInfo {

	String getStrGuid();

	String getQUA2();

	String getQUA2_V3();

	String getQIMEI();

	String getAndroidId();

	boolean isHttpUrl(String url);

	boolean isHttpsUrl(String url);

	boolean isQQDomain(String url, boolean strict);
}
