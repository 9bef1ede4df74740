/*
 * Turns each load call into a request for position data. It copies the parameters into fields,
 * pairs a new TbsDataResponse with a new TbsDataRequest, and sends the request. The mode flag
 * state and the listener live on the singleton between calls, and each DataCallback reads them
 * when it is built. For that reason loadDataWithListener must set them before loadData creates the
 * callback. In local mode the parsed positions go to the caller's ResponseCallback; in network
 * mode they are saved to SharedPreferences first and then passed to the listener.
 */
package com.tencent.tbs.ug.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.data.callback.PositionDataListener;
import com.tencent.tbs.ug.core.data.callback.ResponseCallback;

import java.util.Map;

import mt.StringLogger;

/**
 * Singleton that builds a new request per call. Each response is routed by the state and listener
 * that its DataCallback took when the request was made.
 */
public class TbsDataManager {
    private static final int STATE_LOCAL = 1;
    private static final int STATE_NETWORK = 2;
    private static TbsDataManager instance = new TbsDataManager();
    /**
     * 0 matches neither mode, so a DataCallback built with it does nothing.
     */
    private int state = 0;//加载数据类型的标记，根据接口不同，有不同的状态
    private PositionDataListener listener = null;
    private int scenarioId = -1;
    private String tbsUgVersion = "";
    private String x5CoreVersion = "";
    private Context context = null;
    private String packageName = null;
    private static final String TAG = "TbsDataManager";

    private void applyParams(Map<String, Object> params) {
        // Unboxes an Integer; a missing key throws, createRequest catches it, and no request is
        // sent.
        scenarioId = (Integer) (params.get("UG_TBS_DATA_SCENARIOID"));
        String tbsugversion = UgUtils.getTbsUgConfValue("tbsug_version");
        StringLogger.log(tbsugversion);
        tbsUgVersion = tbsugversion;
        x5CoreVersion = TbsServiceProxy.getInstance().getX5CoreVersion();
        context = (Context) params.get("UG_TBS_DATA_CONTEXT");
        if (context != null) {
            packageName = context.getApplicationInfo().packageName;
        }
    }

    public static TbsDataManager getInstance() {
        return instance;
    }

    private TbsDataRequest createRequest(Map<String, Object> params, ResponseCallback responseCallback) {
        // A null map or a failure in any step below gives null, and loadData then sends nothing.
        if (params == null) {
            return null;
        }
        try {
            applyParams(params);
            TbsDataResponse dataResponse = new TbsDataResponse(params);
            // The callback is built here, so it takes the state and listener current at this
            // moment.
            dataResponse.setDataCallback(new DataCallback(dataResponse, responseCallback));
            return new TbsDataRequest(params, dataResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param params 请求数据的请求参数
     * @param responseCallback 请求的回调接口
     */
    public void loadData(Map<String, Object> params, ResponseCallback responseCallback) {
        // A plain load brings its own callback; the listener path passes none.
        if (responseCallback != null) {
            // A plain loadData with a null callback leaves state as set by an earlier call.
            state = STATE_LOCAL;
        }
        TbsDataRequest dataRequest = createRequest(params, responseCallback);
        if (dataRequest != null) {
            dataRequest.send();
        }
    }

    public void loadDataWithListener(Map<String, Object> params, PositionDataListener listener) {
        state = STATE_NETWORK;
        this.listener = listener;
        loadData(params, null);
    }

    public interface Callback {
        void invoke();
    }

    public static class DataCallback implements Callback {
        TbsDataResponse response;
        ResponseCallback responseCallback;
        /**
         * Field initialisers run at construction and copy the singleton's state and listener, so
         * later loads do not change where this callback routes.
         */
        int state = TbsDataManager.getInstance().state;
        PositionDataListener listener = TbsDataManager.getInstance().listener;

        DataCallback(TbsDataResponse response, ResponseCallback responseCallback) {
            this.response = response;
            this.responseCallback = responseCallback;
        }

        @Override
        public void invoke() {
            if (state == STATE_LOCAL) {
                if (responseCallback != null) {
                    responseCallback.onResponse(response.getPositions());
                }
            } else if (state == STATE_NETWORK && listener != null) {
                // savePositions gives null when there are no positions; the listener is still
                // called with that null.
                SharedPreferences sharedPreferences = response.savePositions();
                listener.onDataSaved(response.getPositions(), sharedPreferences);
            }
        }
    }
}
