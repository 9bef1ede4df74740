package com.tencent.tbs.reader;

import android.util.Log;

import com.taf.JceStruct;
import com.tencent.tbs.ug.core.jce.MTT.UGDataReportReq;
import com.tencent.tbs.ug.core.jce.MTT.UGDataReportResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the data report server (UGDataBusProxy.dataReport), which can't be had: records
 * each report, decoded through the JCE codec as on the wire, logs it and answers a UGDataReportResp
 * (status 0 and the count of reports recorded). The host stand-in serves it.
 */
public class DataReportServer implements StandInHost.WupServer {
	public final List<UGDataReportReq> reports = new CopyOnWriteArrayList<>();

	@Override
	public Map<String, Object> answer(StandInHost.WupRequest request) {
		UGDataReportReq req = OperationServer.decode(OperationServer.encode((JceStruct) request.get("req")), new UGDataReportReq());
		reports.add(req);
		Log.i(StandInHost.TAG, "data report: app " + req.iAppID + ", user " + req.sUserID + ", data " + req.vDatas);
		UGDataReportResp resp = new UGDataReportResp();
		resp.sMsg = "recorded " + reports.size();
		Map<String, Object> answer = new HashMap<>();
		answer.put("resp", resp);
		return answer;
	}
}
