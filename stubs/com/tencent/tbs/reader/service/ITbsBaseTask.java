package com.tencent.tbs.reader.service;

/** Stand-in for the browser core's network task service (the members the plug-in calls). */
public interface ITbsBaseTask {

	INetworkTask newNetWorkTask(String url);

	interface INetworkTask {

		void addHeader(String name, String value);

		void start();
	}
}
