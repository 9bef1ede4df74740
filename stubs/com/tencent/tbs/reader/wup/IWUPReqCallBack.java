package com.tencent.tbs.reader.wup;

/** Stand-in for the browser core's WUP callback. */
public interface IWUPReqCallBack {

	void onWUPTaskSuccess(IWUPReq request, IWUPResp response);

	void onWUPTaskFail(IWUPReq request);
}
