package com.tencent.tbs.reader.tool;

/** Stand-in for the browser core's logger. */
public interface ILogging {

	void d(String tag, String msg);

	void d(String tag, String msg, Throwable t);

	void e(String tag, String msg, Throwable t);
}
