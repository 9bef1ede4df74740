package com.tencent.tbs.reader.wup;

/** Stand-in for the browser core's WUP request (the members the plug-in calls). */
public interface IWUPReq {

	String getFuncName();

	void put(String name, Object value);

	void setEncodeName(String encodeName);

	void setNeedEncrypt(boolean needEncrypt);

	void setClassLoader(ClassLoader classLoader);

	void setRequestCallBack(IWUPReqCallBack callBack);
}
