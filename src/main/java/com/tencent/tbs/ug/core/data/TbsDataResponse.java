/*
 * Receives the getOperateInfoBatch reply and decodes each operate item into a small string map. It
 * then passes control to the TbsDataManager.DataCallback set before the request was sent. Decoding
 * has two JCE stages: each item's businessPrivateInfo holds an RmpPosData, whose vPosData holds an
 * RmpTbsUg. The decoded maps stay in positionMaps. getPositions returns them, and savePositions
 * writes them into the "tlxkj" SharedPreferences, the same file name TbsDataRequest uses for its
 * timestamps.
 */
package com.tencent.tbs.ug.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taf.JceInputStream;
import com.tencent.tbs.reader.wup.IWUPReq;
import com.tencent.tbs.reader.wup.IWUPReqCallBack;
import com.tencent.tbs.reader.wup.IWUPResp;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.rmp.GetOperateInfoBatchRsp;
import com.tencent.tbs.ug.core.rmp.OperateItem;
import com.tencent.tbs.ug.core.rmp.RmpPosData;
import com.tencent.tbs.ug.core.rmp.RmpTbsUg;
import com.tencent.tbs.ug.core.rmp.UserOperateItemBatch;

import java.util.HashMap;
import java.util.Map;

import mt.StringLogger;

public class TbsDataResponse implements IWUPReqCallBack {
    /**
     * Created lazily under double-checked locking with volatile; it keeps the params of the first
     * call, and later params are ignored.
     */
    private static volatile TbsDataResponse instance = null;
    private static final String TAG = "TbsDataResponse";

    private static final String SP_NAME = "tlxkj";

    private Context context = null;
    private final String posKey = "posid";
    /**
     * Stays null until a successful reply is decoded.
     */
    private Map<String, String>[] positionMaps = null;
    private SharedPreferences prefs = null;
    private TbsDataManager.DataCallback dataCallback = null;

    public TbsDataResponse(Map<String, Object> params) {
        if (params != null) {
            initContext(params);
        }
    }

    public static TbsDataResponse getInstance(Map<String, Object> params) {
        if (instance == null) {
            synchronized (TbsDataResponse.class) {
                if (instance == null) {
                    instance = new TbsDataResponse(params);
                }
            }
        }
        return instance;
    }

    private void initContext(Map<String, Object> params) {
        try {
            context = (Context) params.get("UG_TBS_DATA_CONTEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Map<String, String>[] parseResponseItems(Map<Integer, OperateItem> sourceItems, String[][] positionDatas, int sourceType) {
        // One slot per operate item, filled in the map's iteration order.
        Map<String, String>[] arrayData = new Map[sourceItems.size()];

        try {
            int count = 0;
            for (Map.Entry<Integer, OperateItem> itemEntry : sourceItems.entrySet()) {
                byte[] postionData = itemEntry.getValue().businessPrivateInfo;
                JceInputStream in = new JceInputStream(postionData);
                in.setServerEncoding("UTF-8");
                RmpPosData rmpData = new RmpPosData();
                rmpData.readFrom(in);
                in = new JceInputStream(rmpData.vPosData);
                in.setServerEncoding("UTF-8");
                RmpTbsUg rmpTbsUg = new RmpTbsUg();
                rmpTbsUg.readFrom(in);
                arrayData[count] = new HashMap<String, String>();
                // Example: sourceType 4 with two items gives posids "4-1" and "4-2".
                arrayData[count].put(posKey, sourceType + "-" + (count + 1));

                arrayData[count].put("id", rmpData.stUIInfo.sAdId + "");
                arrayData[count++].put("info", "" + rmpTbsUg.sInfo);
            }
        } catch (Exception e) {
            String error = Log.getStackTraceString(e);
            StringLogger.log(error);
            // Any decode failure discards the whole batch and returns null, not a partial array.
            return null;
        }
        return arrayData;
    }

    /**
     * 将位置数据写入SharedPreferences
     */
    public SharedPreferences savePositions() {
        if (positionMaps != null && positionMaps.length != 0) {
            if (prefs == null) {
                prefs = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            }
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    for (int i = 0; i < positionMaps.length; i++) {
                        // Each position is stored under its posid, for example "4-1", with the
                        // map's toString as the value.
                        editor.putString(positionMaps[i].get(posKey), positionMaps[i].toString());
                    }
                    editor.commit();
                }
            }
            // Null is returned when there are no positions, and then nothing is written.
            return prefs;
        }
        return null;
    }

    public void setDataCallback(TbsDataManager.DataCallback callback) {
        dataCallback = callback;
    }

    public Map<String, String>[] getPositions() {
        return positionMaps;
    }

    @Override
    public void onWUPTaskSuccess(IWUPReq wupReq, IWUPResp response) {
        if (wupReq == null) {
            return;
        }
        // Replies for other function names are ignored, and the callback is not invoked.
        if (wupReq.getFuncName().equals("getOperateInfoBatch")) {
            GetOperateInfoBatchRsp rsp = (GetOperateInfoBatchRsp) response
                    .get("rsp");

            String msg;
            Map<Integer, UserOperateItemBatch> sourceBatches = rsp.sourceBatch;

            for (Map.Entry<Integer, UserOperateItemBatch> entry : sourceBatches
                    .entrySet()) {
                UserOperateItemBatch sourceBatch = entry.getValue();
                Map<Integer, OperateItem> sourceItems = sourceBatch.sourceItems;

                // One statistic is reported per batch, its key chosen by whether the batch has
                // items.
                if (sourceItems.size() == 0) {
                    TbsServiceProxy.getInstance().userBehaviorStatistics("TBSDIN");
                } else {
                    TbsServiceProxy.getInstance().userBehaviorStatistics("TBSDIG");
                }

                msg = "states is " + sourceBatch.sourceState.toString();

                int sourceType = entry.getKey();
                // Each batch overwrites positionMaps, so with several batches only the last one's
                // result remains.
                positionMaps = parseResponseItems(sourceItems, null, sourceType);
            }
            // Invoked once after all batches; setDataCallback must have been called before the
            // reply arrives.
            dataCallback.invoke();
        }
    }

    @Override
    public void onWUPTaskFail(IWUPReq request) {
    }

}
