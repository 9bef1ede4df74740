/*
 * Builds one getOperateInfoBatch WUP request for a scenario from the caller's parameters and the
 * device info from ReaderService, with the TbsDataResponse set as its callback. The request is
 * built in the constructor and throttled per scenario. The time of the last built request is
 * stored in the "tlxkj" SharedPreferences under "last_request_time" plus the scenario id, and a
 * new request is built only once the configured period has passed. send dispatches only when
 * construction produced a request.
 */
package com.tencent.tbs.ug.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsBasicInfo;
import com.tencent.tbs.reader.service.ITbsWUP;
import com.tencent.tbs.reader.wup.IWUPReq;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.rmp.GetOperateInfoBatchReq;
import com.tencent.tbs.ug.core.rmp.GetOperateReqItem;
import com.tencent.tbs.ug.core.rmp.OperateUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mt.StringLogger;

public class TbsDataRequest {
    private static final String TAG = "TbsDataRequest";

    private static final String SP_NAME = "tlxkj";

    private int scenarioId = -1; //统计场景对应的id，记录的是需要操作位的组id信息
    private String tbsUgVersion = "";
    private String x5CoreVersion = "";
    private Context context = null;
    private String packageName = null;
    private IWUPReq wupRequest = null;
    private TbsDataResponse responseCallback = null;

    /**
     * In milliseconds, since it is compared with a difference of currentTimeMillis values.
     */
    private int requestPeriod = 0; //请求获取store的间隔时间
    /**
     * Although static, it is reloaded from preferences on each build, so it holds the current
     * scenario's time.
     */
    private static long lastRequestTime = 0; //上一次请求store的时间
    private SharedPreferences prefs = null;
    private String lastRequestTimeKey = "last_request_time";
    private String pluginVersion = "";

    private void applyParams(Map<String, Object> params) {
        try {
            // A missing scenario id throws on unboxing, and the catch skips every field after it,
            // leaving their defaults.
            scenarioId = (Integer) (params.get("UG_TBS_DATA_SCENARIOID"));
            String tbsugversion = UgUtils.getTbsUgConfValue("tbsug_version");
            StringLogger.log(tbsugversion);
            tbsUgVersion = tbsugversion;
            x5CoreVersion = TbsServiceProxy.getInstance().getX5CoreVersion();
            context = (Context) params.get("UG_TBS_DATA_CONTEXT");

            if (context != null) {
                packageName = context.getApplicationInfo().packageName;
            }

            Object requestperiod = params.get("UG_TBS_REQUEST_PERIOD");
            if (requestperiod != null) {
                requestPeriod = (Integer) requestperiod;
            }

            final Object pluginVersionCode = params.get("UG_TBS_TBS_PLUGIN_VERSION_CODE");
            if (pluginVersionCode != null) {
                pluginVersion = (String) pluginVersionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TbsDataRequest(Map<String, Object> params, TbsDataResponse response) {
        // A null map or response leaves wupRequest null, so send does nothing.
        if (params != null && response != null) {
            applyParams(params);
            responseCallback = response;
            wupRequest = buildWupRequest();
        }
    }

    /**
     * 通过wup构建请求对象
     */
    private IWUPReq buildWupRequest() {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            // For scenario 3 the key is "last_request_time3"; with no stored value, 0 allows a
            // request.
            lastRequestTime = prefs.getLong(lastRequestTimeKey + scenarioId, 0);
        }

        //mRequestPeriodMM为0，则该字段逻辑不生效
        if (System.currentTimeMillis() - lastRequestTime < requestPeriod && System.currentTimeMillis() - lastRequestTime > 0) {
            return null;
        }

        ITbsWUP tbsWup = ReaderService.get(ITbsWUP.class);
        ITbsBasicInfo tbsBasicInfoProvider = ReaderService
                .get(ITbsBasicInfo.class);
        wupRequest = tbsWup.newWUPRequest("operateproxy", "getOperateInfoBatch", null);

        GetOperateInfoBatchReq reqBatch = new GetOperateInfoBatchReq();
        OperateUserInfo userInfo = new OperateUserInfo();

        userInfo.androidId = tbsBasicInfoProvider.getAndroidId();
        userInfo.guid = tbsBasicInfoProvider.getStrGuid();
        // Appends the scenario id and plugin version to the QUA2 string as TPN and TPVC.
        userInfo.qua2 = tbsBasicInfoProvider.getQUA2_V3() + "&TPN=" + scenarioId + "&TPVC=" + pluginVersion;
        reqBatch.userInfo = userInfo;

        ArrayList<GetOperateReqItem> itemArrayList = new ArrayList<GetOperateReqItem>();
        // A single item, whose sourceType is the scenario id.
        GetOperateReqItem item = new GetOperateReqItem();
        item.sourceType = scenarioId;
        item.extraInfo = new HashMap<String, String>();
        itemArrayList.add(item);

        reqBatch.reqItems = itemArrayList;
        wupRequest.put("req", reqBatch);
        wupRequest.setClassLoader(this.getClass().getClassLoader());
        // The response object receives onWUPTaskSuccess and onWUPTaskFail for this request.
        wupRequest.setRequestCallBack(responseCallback);

        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // The time is stored when the request is built, not when it succeeds, so a failed
                // send still starts the period.
                lastRequestTime = System.currentTimeMillis();
                editor.putLong(lastRequestTimeKey + scenarioId, lastRequestTime);
                editor.commit();
            }
        }
        return wupRequest;
    }

    /**
     * 发送请求
     */
    public void send() {
        if (wupRequest != null) {
            ITbsWUP tbsWup = ReaderService.get(ITbsWUP.class);
            tbsWup.sendWUPTask(wupRequest);
        }
    }
}
