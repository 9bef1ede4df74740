/*
 * Gives the app one shared object that passes preference lookups, domain and server lists, GUID
 * and QUA2 queries, statistics reports and WUP requests on to an ITbsMiniQB service obtained from
 * ReaderService. The private constructor runs initService once. That call fetches the service,
 * hands it the application context from TbsServiceProxy and picks up the shared logger, and every
 * other method relies on miniQB and logger being set by it. Reporting and request methods catch
 * any Throwable and only log it. Query methods return the service's result, swapping an empty
 * value for null in some cases.
 */
package com.tencent.tbs.ug.core.ugFileReader.Utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsBaseTool;
import com.tencent.tbs.reader.service.ITbsMiniQB;
import com.tencent.tbs.reader.tool.ILogging;
import com.tencent.tbs.ug.core.TbsServiceProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class MiniQBServiceWrapper {
    public static final String SERVICE_TAG = "MiniQBSmttService";
    /**
     * Static, but assigned only inside initService, so it is null until getInstance has built the
     * first instance.
     */
    private static ILogging logger;

    private static MiniQBServiceWrapper instance;

    private MiniQBServiceWrapper() {
        initService();
    }


    private ITbsMiniQB miniQB;
    /**
     * Zero-length array used only as the monitor for the double-checked assignment in initService.
     */
    private byte[] lock = new byte[0];
    private Object wrapper = null;

    public static MiniQBServiceWrapper getInstance() {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // callers share a single instance and initService runs once.
        synchronized (MiniQBServiceWrapper.class) {
            if (instance == null) {
                instance = new MiniQBServiceWrapper();
            }
            return instance;
        }
    }

    private void initService() {
        // The outer check skips the lock once the service is set; the inner check stops a thread
        // that waited on the lock from fetching the service a second time.
        if (miniQB == null) {
            synchronized (lock) {
                if (miniQB == null) {
                    miniQB = ReaderService.get(ITbsMiniQB.class);
                    // The context is given right after the fetch, before any forwarded call can
                    // reach the service.
                    miniQB.setContext(TbsServiceProxy.getInstance().getAppContext());
                    logger = ReaderService.get(ITbsBaseTool.class).getLogging();
                    logger.d(SERVICE_TAG, "wrapper.createSmttService() returned " + wrapper);
                }
            }
        }
    }

    public int getPreferenceInt(String key, int defValue) {
        // A null or empty key returns defValue without calling the service, e.g. key "" with
        // defValue 5 gives 5.
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        logger.d(SERVICE_TAG, "getPreferenceInt called, key = " + key);
        return miniQB.getPreferenceInt(key, defValue);
    }

    public String getPreference(String key) {
        // An empty key gives "" rather than null; any other key returns whatever the service
        // returns.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return miniQB.getPreference(key);
    }


    public ArrayList<String> getDomainList(int type) {
        // The result is a new list that is never null: it stays empty when the service returns
        // null, and keeps whatever was added if addAll throws.
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> ret = miniQB.getDomainList(type);
        if (ret != null) {
            try {
                list.addAll(ret);
            } catch (Throwable e) {
                logger.d(SERVICE_TAG, "error occured in getDomainList, " + e.getMessage());
            }
            logger.d(SERVICE_TAG, "getDomainList returned list =" + list.toString() + ", size =" + list.size());
        }
        return list;
    }

    public void reportUserBehavior(String code, int time, boolean cache) {
        logger.d(SERVICE_TAG, "userBehaviorStatistics called");
        // Failures are logged at error level and swallowed, so the caller gets no signal either
        // way.
        try {
            miniQB.userBehaviorStatistics(code, time, cache);
            logger.d(SERVICE_TAG, "userBehaviorStatistics complete");
        } catch (Throwable e) {
            logger.e(SERVICE_TAG, "userBehaviorStatistics error: " + e.getMessage(), e);
        }
    }

    // beacon channel.
    public void reportBeacon(String eventcode, boolean realtime, long time, long appkey, HashMap<String, String> params, boolean immediately) {
        logger.d(SERVICE_TAG, "statWithBeacon called");
        // Same swallow pattern as reportUserBehavior, except failures are logged at debug level.
        try {
            miniQB.statWithBeacon(eventcode, realtime, time, appkey, params, immediately);
            logger.d(SERVICE_TAG, "statWithBeacon complete");
        } catch (Throwable e) {
            logger.d(SERVICE_TAG, "statWithBeacon error: " + e.getMessage(), e);
        }
    }

    public void forceDomain(boolean isDebug) {
        try {
            miniQB.forceDomainAndPrefs(isDebug);
            logger.d(SERVICE_TAG, "forceDomainAndPrefs complete");
        } catch (Throwable e) {
            logger.e(SERVICE_TAG, "forceDomainAndPrefs error: " + e.getMessage(), e);
        }
    }

    public boolean sendWupRequest(Object serviceName, Object method, byte[] jceBytes, Bundle extras) {
        // True only means sendWUPRequest returned without throwing; any Throwable is printed and
        // turns into false.
        try {
            miniQB.sendWUPRequest(serviceName, method, jceBytes, extras);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isGuidValidate() {
        logger.d(SERVICE_TAG, "isGuidValidate called");
        return miniQB.isGuidValidate();
    }

    public byte[] getByteGuid() {
        logger.d(SERVICE_TAG, "getByteGuid called");
        byte[] ret = miniQB.getByteGuid();
        // A null GUID is passed through as null.
        if (ret != null) {
            logger.d(SERVICE_TAG, "getByteGuid returned byte[] =" + ret);
            return ret;
        }
        return null;
    }

    public void doMultiWupRequest() {
        try {
            miniQB.doMultiWupRequest();
            logger.d(SERVICE_TAG, "doMultiWuprequest complete");
        } catch (Throwable e) {
            logger.e(SERVICE_TAG, "doMultiWuprequest error: " + e.getMessage(), e);
        }
    }

    public String getQua2() {
        logger.d(SERVICE_TAG, "getQUA2 called");
        String ret = miniQB.getQUA2();
        // A null QUA2 becomes "", so callers never see null here.
        if (ret != null) {
            logger.d(SERVICE_TAG, "getQUA2 returned String =" + ret);
            return ret;
        }
        return "";
    }

    public boolean isDebugEnv() {
        logger.d(SERVICE_TAG, "isDebugMiniQBEnv called");
        boolean ret = miniQB.isDebugMiniQBEnv();
        logger.d(SERVICE_TAG, "getQUA2 returned boolean =" + ret);
        return ret;
    }

    public ArrayList<String> getSocketServerList() {
        logger.d(SERVICE_TAG, "getSocketServerList called");
        ArrayList<String> ret = miniQB.getSocketServerList();
        // A null list is passed through as null, unlike getDomainList, which always returns a
        // list.
        if (ret != null) {
            logger.d(SERVICE_TAG, "getSocketServerList returned String =" + ret);
            return ret;
        }
        return null;
    }
}
