package com.tencent.tbs.reader;

import android.util.Log;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;
import com.tencent.tbs.ug.core.rmp.GetOperateInfoBatchReq;
import com.tencent.tbs.ug.core.rmp.GetOperateInfoBatchRsp;
import com.tencent.tbs.ug.core.rmp.GetOperateReqItem;
import com.tencent.tbs.ug.core.rmp.OperateItem;
import com.tencent.tbs.ug.core.rmp.RmpPosData;
import com.tencent.tbs.ug.core.rmp.RmpTbsUg;
import com.tencent.tbs.ug.core.rmp.UserOperateItemBatch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the operation server (operateproxy.getOperateInfoBatch), which can't be had:
 * answers each scenario of the request with the items that a JSON file lists for it,
 * {"SCENARIO": [{"id": "...", "info": CONFIG}, ...]}, CONFIG being the config JSON (object or
 * text). Request and answer go through the JCE codec as on the wire. No file, no items. The host
 * stand-in serves it for the file that -Doperations names.
 */
public class OperationServer implements StandInHost.WupServer {
	public static final String PROPERTY = "operations";
	private final String file;

	public OperationServer(String file) {
		this.file = file;
	}

	@Override
	public Map<String, Object> answer(StandInHost.WupRequest request) throws Exception {
		GetOperateInfoBatchReq req = decode(encode((JceStruct) request.get("req")), new GetOperateInfoBatchReq());
		JSONObject configs = file != null && new File(file).isFile()
				? new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8")) : new JSONObject();
		GetOperateInfoBatchRsp rsp = new GetOperateInfoBatchRsp();
		for (GetOperateReqItem item : req.reqItems) {
			UserOperateItemBatch batch = new UserOperateItemBatch();
			JSONArray items = configs.optJSONArray(String.valueOf(item.sourceType));
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject json = items.getJSONObject(i);
				RmpTbsUg ug = new RmpTbsUg();
				ug.sInfo = json.get("info").toString();
				RmpPosData pos = new RmpPosData();
				pos.stUIInfo.sAdId = json.optString("id", String.valueOf(i + 1));
				pos.vPosData = encode(ug);
				OperateItem op = new OperateItem();
				op.businessPrivateInfo = encode(pos);
				batch.sourceItems.put(i + 1, op);
				batch.sourceState.put(i + 1, 1);
			}
			rsp.sourceBatch.put(item.sourceType, batch);
			Log.i(StandInHost.TAG, "operation server: scenario " + item.sourceType + ", " + batch.sourceItems.size()
					+ " items for " + req.userInfo.qua2.substring(req.userInfo.qua2.indexOf("&TPN=") + 1));
		}
		Map<String, Object> answer = new HashMap<>();
		answer.put("rsp", decode(encode(rsp), new GetOperateInfoBatchRsp()));
		return answer;
	}

	public static byte[] encode(JceStruct struct) {
		JceOutputStream os = new JceOutputStream();
		struct.writeTo(os);
		return os.toByteArray();
	}

	public static <T extends JceStruct> T decode(byte[] data, T struct) {
		JceInputStream is = new JceInputStream(data);
		is.setServerEncoding("UTF-8");
		struct.readFrom(is);
		return struct;
	}
}
