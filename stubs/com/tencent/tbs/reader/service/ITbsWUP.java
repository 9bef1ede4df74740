package com.tencent.tbs.reader.service;

import com.tencent.tbs.reader.wup.IWUPReq;
import com.tencent.tbs.reader.wup.IWUPReqCallBack;

/** Stand-in for the browser core's WUP (servant/function request) service. */
public interface ITbsWUP {

	IWUPReq newWUPRequest(String servantName, String funcName);

	IWUPReq newWUPRequest(String servantName, String funcName, IWUPReqCallBack callBack);

	void sendWUPTask(IWUPReq request);
}
