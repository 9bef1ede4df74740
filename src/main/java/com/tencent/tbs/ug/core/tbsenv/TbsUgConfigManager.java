/*
 * Resolves the UG configuration for a position id and hands it to a caller's callback at most
 * once, trying cached data first, then a default, then a request through TbsDataManager.
 * getConfigByPosIdAsync trims the id and runs fetchConfigAsync, which checks either the shared
 * ConfigCache (new cache way) or the in-memory map configCache (old way) before sending the
 * request. The response goes through parseRmpResponse, which parses every entry into the caches,
 * and handleConfig, which delivers the best entry for the requested id. parseConfigJson turns a
 * version 1 or 2 JSON document into posId to priority and JSON pairs, and parseUgConfig builds a
 * UgConfig from one of them. Cached, default and network results all go through one OnceCallback,
 * so the first non-null one reaches the caller and later ones only refresh caches.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.cache.ConfigCache;
import com.tencent.tbs.ug.core.cache.UgConfigCache;
import com.tencent.tbs.ug.core.framework.DisplayType;
import com.tencent.tbs.ug.core.framework.IUgConfigManager;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgDialogAttr;
import com.tencent.tbs.ug.core.framework.UgStyle;
import com.tencent.tbs.ug.core.logging.UflogWriter;
import com.tencent.tbs.ug.core.data.TbsDataManager;
import com.tencent.tbs.ug.core.data.callback.ResponseCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mt.StringLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class TbsUgConfigManager implements IUgConfigManager {
    /**
     * Return codes of getConfigByPosIdAsync: 1 means a cached config was delivered and no request
     * was sent, 0 means a request is in flight (a cached or default value may already have been
     * delivered), and negative values are failures with no request.
     */
    public static final int ERR_CACHE_HIT = 1;
    public static final int ERR_PENDING = 0;
    public static final int ERR_SCENARIO_NOT_FOUND= -8;
    public static final int ERR_NO_CONFIG = -10;
    private static final String TAG = "TbsUgConfigManager";
    public static final int ERR_NO_NETWORK = -2;

    // 40 minutes
    private final long CACHE_TIMEOUT_MS = 2400000L;

    /**
     * Old-way cache: posId maps to the SystemClock.elapsedRealtime() of the store and the parsed
     * config. It is read and written only inside synchronized(this) blocks, because the response
     * callback and callers can run on different threads.
     */
    private final Map<String, Pair<Long, UgConfig>> configCache;

    /**
     * Holder idiom: the instance is built when getInstance first loads this nested class, and JVM
     * class initialisation makes that creation happen once even under concurrent calls.
     */
    private static class SingletonHolder {
        static TbsUgConfigManager INSTANCE = new TbsUgConfigManager();
    }

    public static TbsUgConfigManager getInstance() {
        return TbsUgConfigManager.SingletonHolder.INSTANCE;
    }

   /**
    * Range is "min-max" and both ends are inclusive, compared against the integer conf value
    * "tbsug_version". Example: "100-200" with version 150 gives false, with 250 gives true. An
    * empty or null range means no limit. A malformed range or version throws, and parseUgConfig
    * turns that into a null config.
    */
   private boolean isVersionOutOfRange(String range) {
       if (TextUtils.isEmpty(range)) {
           return false;
       }

        // Only the first two parts of the split are read; a range without "-" throws at splits[1].
        String[] splits = range.split("-");
        String curVersion = UgUtils.getTbsUgConfValue("tbsug_version");
        StringLog.log(curVersion);

        int validMin = Integer.parseInt(splits[0]);
        int validMax = Integer.parseInt(splits[1]);
        int curVerNum = Integer.parseInt(curVersion);

        if (curVerNum < validMin || curVerNum > validMax) {
            return true;
        }

        return false;
    }

    /**
     * Builds a config for posId from the bundled profile JSON of its position type, without any
     * network access. Returns null if the id is absent or its entry fails parseUgConfig.
     */
    public UgConfig loadConfigFromLocal(String posId) {
        String configString = UgProfileConfig.getConfigJson(PosIdConst.getPosIdType(posId));

        UgConfig ugConfig = null;

        StringLog.log(configString);
        // parse from local
        String localStyleConfig = LocalStyleStore.getStyleJson(posId);

        // parseConfigJson keys by posId, so at most one entry can match below; passing false to
        // parseUgConfig skips the style download, and the style is set from local data afterwards.
        Map<String, Pair<Integer, JSONObject>> ugConfigMap = parseConfigJson(configString);

        {
            Set<Map.Entry<String, Pair<Integer, JSONObject>>> ugConfigEntries = ugConfigMap.entrySet();

            for (Map.Entry<String, Pair<Integer, JSONObject>> ugConfigEntry : ugConfigEntries) {

                if (TextUtils.equals(ugConfigEntry.getKey(), posId)) {
                    ugConfig = parseUgConfig(ugConfigEntry.getValue().second, false);
                }
            }
        }

        if (null == ugConfig) {
            return null;
        }

        // A stored style that is not valid JSON is only logged, and the config is returned without
        // a style. With no stored style, createUgStyle(null) supplies the style instead.
        if (null != localStyleConfig) {

            try {
                JSONObject json = new JSONObject(localStyleConfig);
                ugConfig.setUgStyle(UgStyle.createUgStyle(json));
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ugConfig.setUgStyle(UgStyle.createUgStyle(null));
        }


        return ugConfig;
    }

    /**
     * Returns the code of the fetch for posId only. For ids in group ten, a second fetch for
     * "10114" runs with no callback and no default, so its result only fills the caches.
     */
    @Override
    public int getConfigByPosIdAsync(String posId, boolean cacheOnly, ValueCallback<UgConfig> valueCallback,
            UgConfig ugCfg) {
        // The id is trimmed before any lookup so cache keys and the request use the same form as
        // the ids parsed from configs.
        posId = PosIdConst.trimPosId(posId);
        StringLog.log(posId);

        int ret = fetchConfigAsync(posId, cacheOnly, valueCallback, ugCfg);

        if (PosIdConst.isGroupTen(posId)) {
            fetchConfigAsync("10114", false, null, null);
        }

        return ret;
    }

    private TbsUgConfigManager() {
        configCache = new HashMap<>();
    }

    /**
     * Wraps the caller's callback so it fires at most once. Null results never fire it and never
     * use it up, so a null default or cache miss leaves the slot open for a later network result.
     */
    private static class OnceCallback<T> {
        private ValueCallback<T> callback;

        OnceCallback(ValueCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * Synchronised because the response callback and the page probe on a background thread can
         * both try to deliver. Returns true only for the call that actually delivered, which the
         * callers use to report which source won.
         */
        public boolean invokeOnce(T result) {
            synchronized (this) {
                if (null != result && null != callback) {
                    callback.onReceiveValue(result);
                    this.callback = null;
                    return true;
                }

                return false;
            }
        }
    }

    /**
     * Sequence: network check, scenario check, one of the two cache checks, default delivery, then
     * the data request. A null return from a cache check means continue to the request; any
     * Integer return ends the call there.
     */
    private int fetchConfigAsync(final String posId, boolean cacheOnly,
            ValueCallback<UgConfig> valueCallback, UgConfig defaultConfig) {
        final OnceCallback<UgConfig> onceCallback = new OnceCallback<>(valueCallback);
        final int scenarioId = PosIdConst.getPosIdType(posId);
        // Without network the call fails with ERR_NO_NETWORK, unless enableNoNetWorkShow allows it
        // to go on to the caches and the request.
        boolean networkAvailable = UgUtils.isNetworkAvailable(TbsServiceProxy.getInstance().getAppContext());

        if (!networkAvailable) {
            if (!TbsServiceProxy.getInstance().enableNoNetWorkShow()) {
                UgController.getInstance().reportRmpStep(scenarioId, "001_netError", posId);
                return ERR_NO_NETWORK;
            }
        }

        // This local shadows the configCache field; the new cache way and parseRmpResponse use
        // this shared cache, while the field serves only the old way.
        final ConfigCache configCache = ConfigCache.getInstance();

        // A position type of -1 means the id is unknown. Only the default is delivered, and no
        // request is sent.
        if (isInvalidScenarioId(scenarioId)) {
            UflogWriter.log(TAG, "getConfigByPosIdAsync scenarioId not found, posId: " + posId);
            onceCallback.invokeOnce(defaultConfig);
            return ERR_SCENARIO_NOT_FOUND;
        }

        // The new way ignores cacheOnly, and the old way ignores whether the caller passed a
        // callback; each path applies its own rule for when to stop before the request.
        if (TbsServiceProxy.getInstance().enableNewCacheWay()) {
            Integer result = checkNewCache(posId, valueCallback, defaultConfig, onceCallback, scenarioId, configCache);
            if (result != null) {
                return result;
            }
        } else {
            Integer result = checkOldCache(posId, cacheOnly, onceCallback, scenarioId);
            if (result != null) {
                return result;
            }
        }

        // Delivers the default only if nothing was delivered yet. On the old path this is a cache
        // miss with cacheOnly false; on the new path the slot is already used unless both the
        // cache and the default were null.
        if (onceCallback.invokeOnce(defaultConfig)) {
            UgController.getInstance().reportRmpStep(scenarioId, "008_useDefault", posId);
            UflogWriter.log(TAG, "getConfigByPosIdAsync rmprsp overtime, posId: " + posId);
        }

        // getting config by request rmp
        UgController.getInstance().reportRmpStep(scenarioId, "009_requestWup", posId);
        // The scenario id and app context are the only inputs to the data request; the posId is
        // applied when the response is parsed.
        HashMap<String, Object> params = new HashMap<>();
        params.put("UG_TBS_DATA_SCENARIOID", scenarioId);
        params.put("UG_TBS_DATA_CONTEXT", TbsServiceProxy.getInstance().getAppContext());
        UflogWriter.log(TAG, "getConfigByPosIdAsync rmp request send, posId: " + posId);
        // The callback may run after this method has returned ERR_PENDING, possibly on another
        // thread. It writes the caches on each non-empty response, even when the caller already
        // got a value.
        TbsDataManager.getInstance().loadData(params, new ResponseCallback() {
            @Override
            public void onResponse(Map<String, String>[] rmpRsp) {
                // The response array is copied with clone, a shallow copy of the array only,
                // before it is read.
                Map<String, String>[] mapArray = rmpRsp == null ? null : rmpRsp.clone();
                UgController.getInstance().reportRmpStep(scenarioId, "010_wupResponse", posId);

                UflogWriter.log(TAG, "response for scenarioId:" + scenarioId + ", rmprsp_size:" + (null == mapArray ? "null" : mapArray.length));


                // An empty or null response is logged and reported; nothing is delivered, so a
                // caller whose slot is still open gets no value.
                if (null != mapArray && mapArray.length > 0) {
                    UgController.getInstance().reportRmpStep(scenarioId, "011_wupNotNull", posId);
                    UgConfig ugConfig = parseRmpResponse(mapArray, posId, configCache);
                    handleConfig(ugConfig, scenarioId, onceCallback, posId);
                } else {
                    UgController.getInstance().reportRmpStep(scenarioId, "016_wupNull", posId);
                    UflogWriter.log(TAG, "getConfigByPosIdAsync rmprsp empty, posId: " + posId);
                }
            }
        });

        // ERR_PENDING is returned even when the cache or default already reached the caller.
        return ERR_PENDING;
    }

    /**
     * Returns the pair with the greater priority, or the other one if either is null. On equal
     * priority the first argument wins, e.g. a=(3, x) and b=(3, y) gives a.
     */
    private Pair<Integer, JSONObject> pickHigherPriority(Pair<Integer, JSONObject> a,  Pair<Integer, JSONObject> b) {
        if (null == a) {
            return b;
        }

        if (null == b) {
            return a;
        }

        // Strictly greater is needed to replace, so the entry found first keeps ties.
        if (b.first > a.first) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * Parses every "info" string in the response and caches every position it contains, not only
     * posId. It returns the highest priority entry for posId as a UgConfig, or null if none was
     * found or it failed parsing.
     */
    private UgConfig parseRmpResponse(Map<String, String>[] rmprsp, String posId, UgConfigCache configCache) {
        UgConfig ugConfig = null;
        Map<String, UgStyle> ugStyleMap =  new HashMap<>();
        final Map<String, Pair<Integer, JSONObject>> ugConfigMap = new HashMap<>();
        Pair<Integer, JSONObject> cfgPair = null;

        // Within one "info" string a repeated posId keeps its last occurrence, since
        // parseConfigJson overwrites map keys. Across strings the higher priority wins through
        // pickHigherPriority.
        for (Map<String, String> stringMap : rmprsp) {
            String log = "rmprsp:" + stringMap.toString();
            UflogWriter.log(TAG, log);

            String NULL_STR = "";
            // A missing "info" becomes "", which fails JSON parsing and yields an empty map, so
            // that element adds nothing.
            String configString = stringMap.get("info");
            String info = null == configString ? NULL_STR : configString ;

            // parse configs from the response
            Set<Map.Entry<String, Pair<Integer, JSONObject>>> configEntrySet = parseConfigJson(info).entrySet();

            for (Map.Entry<String, Pair<Integer, JSONObject>> entry : configEntrySet) {
                if (TextUtils.equals(entry.getKey(),posId)) {
                    cfgPair = pickHigherPriority(cfgPair, entry.getValue());
                }

                // New way: configs and styles collect in two maps written once after the loop. Old
                // way: each entry is parsed with a style download and stored directly in the
                // in-memory map.
                if (TbsServiceProxy.getInstance().enableNewCacheWay()) {
                    // 存入本地
                    // --保存Config
                    // --保存Style
                    storeCache(ugConfigMap, entry, ugStyleMap);
                } else {
                    // store Cache
                    storeCacheConfig(parseUgConfig(entry.getValue().second, true));
                }

            }
        }


        {
            // writeCache runs on every parsed response, and in old-way mode both maps are empty.
            configCache.writeCache(posId, ugConfigMap, ugStyleMap);
        }

       // The chosen entry is parsed again with style download, so native types may trigger another
       // style request here.
       return (cfgPair == null ? ugConfig: parseUgConfig(cfgPair.second, true));
    }

    /**
     * Delivers a cached config if there is one, otherwise the default. It returns ERR_CACHE_HIT
     * when the cache needs no refresh, null when a request should follow, and ERR_NO_CONFIG
     * otherwise.
     */
    private Integer checkNewCache(String posId, ValueCallback<UgConfig> valueCallback, UgConfig defaultConfig, OnceCallback<UgConfig> onceCallback, int scenarioId, UgConfigCache configCache) {
      UgController.getInstance().reportRmpStep(scenarioId, "002_newCache", posId);
      // The config is read before shouldRequest is asked, so a stale cached config is still
      // delivered while the refresh runs.
      final UgConfig cachedConfig = configCache.getConfig(posId);

      // check if config is exists
      if (null != cachedConfig) {
          onceCallback.invokeOnce(cachedConfig);
          UgController.getInstance().reportRmpStep(scenarioId, "003_UseCache", posId);
          // check cache files
          if (!configCache.shouldRequest(posId)) {
              // files can be used, no new config is requested
              UgController.getInstance().reportRmpStep(scenarioId, "004_cacheCanUse", posId);
              // Only a present and fresh cache skips the request entirely.
              return ERR_CACHE_HIT;
          }
      } else {
          if (onceCallback.invokeOnce(defaultConfig)) {
              UgController.getInstance().reportRmpStep(scenarioId, "005_nullCache", posId);
          }
      }

      // A caller with a callback always gets a request after a miss, so a later network result can
      // still fill an open slot. Callers without one, such as the "10114" prefetch, only request
      // when the cache says so.
      if (null != valueCallback || configCache.shouldRequest(posId)) {
          return null;
      }

      return ERR_NO_CONFIG;
    }

    /**
     * -1 is the position type returned for ids that PosIdConst does not know.
     */
    private boolean isInvalidScenarioId(int scenarioId) {
        return scenarioId == -1;
    }

    /**
     * Returning null means "go on and send the request". With cacheOnly true, a miss
     * returns ERR_NO_CONFIG and no request is sent.
     */
    private Integer checkOldCache(String posId, boolean cacheOnly, OnceCallback<UgConfig> onceCallback, int scenarioId) {
        // Unlike the new way, a hit here never sends a refresh request; freshness is decided only
        // by the 40-minute age check in getCacheConfig.
        UgController.getInstance().reportRmpStep(scenarioId, "006_oldCache", posId);
        final UgConfig cachedConfig = getCacheConfig(posId);

        if (null != cachedConfig) {
            UflogWriter.log(TAG, "getConfigByPosIdAsync found cachedUgConfig, posId: " + posId);
            onceCallback.invokeOnce(cachedConfig);
            return ERR_CACHE_HIT;
        }

        UgController.getInstance().reportRmpStep(scenarioId, "007_cacheCanNotUse", posId);

        if (!cacheOnly) {
            return null;
        }

        UflogWriter.log(TAG, "getConfigByPosIdAsync not found cachedUgConfig, posId: " + posId);
        return ERR_NO_CONFIG;
    }

    /**
     * Picks the page URL for a config. resUrl is used as is; a non-empty resUrlFromNav is looked
     * up through getTBSGeneralFeatureSwitchString and replaces it only if the result starts with
     * "http". If that result does not, the method returns null. An exception during the lookup
     * gives "".
     */
    private String parseResUrl(JSONObject jsonObject) {
        try {
            // 非重导的网页url
            String preNavigateFinalUrl = jsonObject.optString("resUrl");

            // 重导的网页url
            String redirectUrl = jsonObject.optString("resUrlFromNav");
            // optString returns "" for a missing key, so configs without resUrlFromNav keep
            // resUrl, and a missing resUrl yields "".
            if (!TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = TbsServiceProxy.getInstance().getTBSGeneralFeatureSwitchString(redirectUrl);
                if (TextUtils.isEmpty(redirectUrl) || !redirectUrl.startsWith("http")) {
                    String msg = "resUrlFromNav invalid:" + redirectUrl;
                    UflogWriter.log(TAG, msg);
                    return null;
                } else {
                    String msg = "resUrlFromNav valid:" + redirectUrl;
                    UflogWriter.log(TAG, msg);
                    preNavigateFinalUrl = redirectUrl;
                }
            }

            return preNavigateFinalUrl;
        } catch (Exception e) {
            Log.d(TAG, "getUgStyle: ", e);
            return "";
        }
    }

    /**
     * Stores a parsed config in the in-memory cache, stamped with the current elapsed time; a null
     * config from a failed parse is ignored.
     */
    private void storeCacheConfig(UgConfig ugConfig) {
        synchronized (this) {
            if (ugConfig != null) {
                String posId = ugConfig.getPosId();

                // cache config
                if (configCache.containsKey(posId)) {
                    long nowMs = SystemClock.elapsedRealtime();
                    Pair<Long, UgConfig> cachedConfig = configCache.get(posId);
                    // An existing entry is kept only if its priority is strictly higher and it is
                    // under 40 minutes old. Example: priority 5 stored 10 minutes ago beats a new
                    // priority 3, but at 45 minutes the priority 3 entry replaces it; equal
                    // priorities always replace.
                    if (cachedConfig.second.getPriority() > ugConfig.getPriority()
                            && (nowMs - cachedConfig.first) < CACHE_TIMEOUT_MS) {
                        return;
                    }
                }

                // elapsedRealtime is used for the stamp, so wall-clock changes do not affect the
                // age checks.
                configCache.put(posId, new Pair<>(SystemClock.elapsedRealtime(), ugConfig));
            }
        }
    }

    /**
     * Delivers a style-less config only after a HEAD request to its resUrl on a background task
     * answers HTTP 200. Any other code, a timeout or a null URL leaves the callback unused.
     */
    private void detectPageAsync(final UgConfig ugConfig, final OnceCallback<UgConfig> onceCallback, final int scenarioId) {
        TbsServiceProxy.getInstance().postForBackgroundTasks(new Runnable() {
            @Override
            public void run() {
                // getUrlResponseCode turns every failure into -1, so only a real 200 passes.
                if (getUrlResponseCode(ugConfig.getResUrl()) == HttpURLConnection.HTTP_OK) {
                    if (onceCallback.invokeOnce(ugConfig)) {
                        UgController.getInstance().reportRmpStep(scenarioId, "014_pageUseFull", ugConfig.getPosId());
                    }
                } else {
                    UgController.getInstance().reportRmpStep(scenarioId, "015_pageNotUseFull", ugConfig.getPosId());
                    UflogWriter.log(TAG, "getConfigByPosIdAsync detectPage failed:" + ugConfig.getResUrl());
                }
            }
        });
    }

    /**
     * Adds one entry to the maps that go to writeCache, keeping the higher priority config per
     * posId; on equal priority the first one stays.
     */
    private void storeCache(Map<String, Pair<Integer, JSONObject>> ugConfigMap,
                            Map.Entry<String, Pair<Integer, JSONObject>> entry, Map<String, UgStyle> ugStyleMap) {
        UgStyle ugStyle;
        if (ugConfigMap.containsKey(entry.getKey())) {
            // A replaced config gets a new style only when the new style is non-null; otherwise
            // the style stored for the previous config stays in ugStyleMap.
            if (entry.getValue().first > ugConfigMap.get(entry.getKey()).first) {
                JSONObject ugCfgJsonObj = entry.getValue().second;
                ugConfigMap.put(entry.getKey(), entry.getValue());
                // parseUgStyle with true downloads a style for native display types (3 and 4) and
                // returns null for the web types.
                ugStyle = parseUgStyle(ugCfgJsonObj, true);

                if (null != ugStyle) {
                    ugStyleMap.put(entry.getKey(), ugStyle);
                }
            }
        } else {
            JSONObject ugCfgJsonObj = entry.getValue().second;
            ugConfigMap.put(entry.getKey(), entry.getValue());
            ugStyle = parseUgStyle(ugCfgJsonObj, true);

            if (null != ugStyle) {
                ugStyleMap.put(entry.getKey(), ugStyle);
            }
        }
    }

    /**
     * Routes a parsed config: null is reported and dropped, a config with a style is delivered at
     * once, and one without a style goes to the page probe. Native configs without a style never
     * get here, since parseUgConfig rejects them when getStyleFromServer is true.
     */
    private boolean handleConfig(UgConfig ugConfig, int scenarioId, OnceCallback<UgConfig> onceCallback, String posId) {
        if (null == ugConfig) {
            UgController.getInstance().reportRmpStep(scenarioId, "012_nullConfig", posId);
            UflogWriter.log(TAG, "config is null " + posId);
            return false;
        }

        if (null != ugConfig.getUgStyle()) {
            if (onceCallback.invokeOnce(ugConfig)) {
                UgController.getInstance().reportRmpStep(scenarioId, "013_useConfig", ugConfig.getPosId());
            }
        } else {
            detectPageAsync(ugConfig, onceCallback, scenarioId);
        }
        return true;
    }

    /**
     * Returns a style only for native display types when getStyleFromServer is true, downloading
     * it from the config's page URL. Every other case, including an unknown displayType, a missing
     * key or a failed download, returns null.
     */
    private UgStyle parseUgStyle(JSONObject jsonObject, boolean getStyleFromServer) {
        UgStyle ugStyle = null;

        try {
            // 展示类型
            int displayType = jsonObject.getInt("displayType");
            DisplayType displayTypeEnum = null;
            // Same 0 to 4 mapping as parseUgConfig.
            if (displayType == 0) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_WEBVIEW_DIALOG;
            } else if (displayType == 1) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_WEBVIEW;
            } else if (displayType == 2) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_OUTER_WEBVIEW;
            } else if (displayType == 3) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_NATIVE_VIEW;
            } else if (displayType == 4) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG;
            } else {
                UflogWriter.log(TAG, "displayType illegal");
                return ugStyle;
            }

            if (displayTypeEnum == DisplayType.DISPLAY_TYPE_NATIVE_VIEW
                    || displayTypeEnum == DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG) {

                // The style comes from the URL picked by parseResUrl, which may be null or "", and
                // fetchUgStyle returns null for both.
                if (getStyleFromServer) {
                    String resUrl = parseResUrl(jsonObject);
                    ugStyle =fetchUgStyle(resUrl);
                }
            }


        } catch (Exception e) {
            Log.d(TAG, "getUgStyle: ", e);
        }
        return ugStyle;
    }

    /**
     * Returns the cached config for posId only while it is under CACHE_TIMEOUT_MS old; a missing,
     * incomplete or expired entry gives null, and expired entries are left in the map.
     */
    private UgConfig getCacheConfig(String posId) {
        synchronized (this) {
            UgConfig config = null;
            Pair<Long, UgConfig> cachedConfig = configCache.get(posId);
            long nowMs = SystemClock.elapsedRealtime();
            if (cachedConfig != null && cachedConfig.first != null
                    && cachedConfig.second != null
                    && (nowMs - cachedConfig.first) < CACHE_TIMEOUT_MS) {
                config = cachedConfig.second;
            } else {
                return null;
            }
            return config;
        }
    }

    /**
     * Probes a URL with a HEAD request and 500 ms connect and read timeouts, returning the HTTP
     * status or -1 on any exception, including a null or malformed URL.
     */
    private int getUrlResponseCode(String url) {
        HttpURLConnection connection;
        try {
            URL urlLocal = new URL(url);
            connection = (HttpURLConnection) urlLocal.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setReadTimeout(500);
            connection.setConnectTimeout(500);
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Builds a UgConfig from one config object. Any failure returns null: missing posId,
     * displayType, downloadUrl or pkgName, a type outside 0 to 4, a bad version range, enable set
     * to false, or a native type with getStyleFromServer true whose style could not be fetched.
     */
    public UgConfig parseUgConfig(JSONObject jsonObject, boolean getStyleFromServer) {
        try {
            String posId = jsonObject.getString("posId");
            boolean enable = jsonObject.optBoolean("enable", true);

            // The version range is checked before the enable flag, and a malformed range throws
            // into the catch below, so either way the result is null.
            boolean versionOutOfRange = isVersionOutOfRange(jsonObject.optString("enableUgRange"));

            if (versionOutOfRange) {
                return null;
            }

            if (!enable) {
                return null;
            }

            String profileId = jsonObject.optString("profileId", "");

            boolean autoDownload = jsonObject.optBoolean("autoDownload", false);
            boolean autoInstall = jsonObject.optBoolean("autoInstall", false);
            boolean autoOpen = jsonObject.optBoolean("autoOpen", false);
            boolean onlyOpen = jsonObject.optBoolean("onlyOpen", false);
            boolean alwaysShowWhenInstalled = jsonObject.optBoolean("alwaysShowWhenInstalled", false);

            // priority defaults to 0; it is what storeCacheConfig compares against older cached
            // entries.
            int priority = jsonObject.optInt("priority", 0);

            // 展示类型
            int displayType = jsonObject.getInt("displayType");
            DisplayType displayTypeEnum = null;
            if (displayType == 0) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_WEBVIEW_DIALOG;
            } else if (displayType == 1) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_WEBVIEW;
            } else if (displayType == 2) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_OUTER_WEBVIEW;
            } else if (displayType == 3) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_NATIVE_VIEW;
            } else if (displayType == 4) {
                displayTypeEnum = DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG;
            } else {
                UflogWriter.log(TAG, "displayType illegal");
                return null;
            }

            // resUrl may be null when resUrlFromNav resolves to a non-http value; the config is
            // still built, and the page probe then fails for web types.
            String resUrl = parseResUrl(jsonObject);
            String downloadUrl = jsonObject.getString("downloadUrl");
            String pkgName = jsonObject.getString("pkgName");
            JSONObject extra = jsonObject.optJSONObject("extra");

            UgConfig ugConfig = new UgConfig();
            ugConfig.setPriority(priority);
            ugConfig.setPosId(posId);
            ugConfig.setProfileId(profileId);
            ugConfig.setAutoDownload(autoDownload);
            ugConfig.setAutoInstall(autoInstall);
            ugConfig.setAutoOpen(autoOpen);
            ugConfig.setOnlyOpen(onlyOpen);
            ugConfig.setAlwaysShowWhenInstalled(alwaysShowWhenInstalled);
            ugConfig.setDisplayType(displayTypeEnum);
            ugConfig.setResUrl(resUrl);
            ugConfig.setDownloadUrl(downloadUrl);
            ugConfig.setPkgName(pkgName);
            ugConfig.setExtra(extra);

            // dialog 位置 样式参数
            if ((displayTypeEnum == DisplayType.DISPLAY_TYPE_WEBVIEW_DIALOG)
                    || (displayTypeEnum == DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG)) {
                // Dialog layout is read only for the two dialog types (0 and 4); a missing
                // dialogAttr object gives all defaults: Gravity.CENTER, WRAP_CONTENT size and zero
                // padding and colour.
                JSONObject dialogAttrObj = jsonObject.optJSONObject("dialogAttr");
                if (dialogAttrObj == null) {
                    dialogAttrObj = new JSONObject();
                }

                int gravity = dialogAttrObj.optInt("gravity", Gravity.CENTER);
                int width = dialogAttrObj.optInt("width", WindowManager.LayoutParams.WRAP_CONTENT);
                int height = dialogAttrObj.optInt("height", WindowManager.LayoutParams.WRAP_CONTENT);
                int paddingLeft = dialogAttrObj.optInt("paddingLeft", 0);
                int paddingRight = dialogAttrObj.optInt("paddingRight", 0);
                int paddingTop = dialogAttrObj.optInt("paddingTop", 0);
                int paddingBottom = dialogAttrObj.optInt("paddingBottom", 0);
                int backgroundColor =  dialogAttrObj.optInt("backGroundColor", 0);

                // Group seventeen ids default to MATCH_PARENT instead. optInt still prefers an
                // explicit value, so {"width":300} stays 300 while {} gives MATCH_PARENT.
                if (PosIdConst.isGroupSeventeen(posId)) {
                    width = dialogAttrObj.optInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
                    height = dialogAttrObj.optInt("height", ViewGroup.LayoutParams.MATCH_PARENT);
                }

                UgDialogAttr ugDialogAttr = new UgDialogAttr();
                ugDialogAttr.setGravity(gravity);
                ugDialogAttr.setWidth(width );
                ugDialogAttr.setHeight(height );
                ugDialogAttr.setPaddingLeft(paddingLeft );
                ugDialogAttr.setPaddingRight(paddingRight);
                ugDialogAttr.setPaddingTop(paddingTop );
                ugDialogAttr.setPaddingBottom(paddingBottom );
                ugDialogAttr.setBackGroundColor(backgroundColor);

                ugConfig.setUgDialogAttr(ugDialogAttr);
            }

            // With getStyleFromServer true, a native config without a style is rejected. Web
            // configs (types 0 to 2) have none; handleConfig delivers them once their page answers.
            if (getStyleFromServer) {
                // Web types always get a null style here, so handleConfig sends them to the page
                // probe. With getStyleFromServer false the style is not set at all and
                // loadConfigFromLocal supplies it.
                UgStyle ugStyle = parseUgStyle(jsonObject, getStyleFromServer);
                if (null == ugStyle && (displayTypeEnum == DisplayType.DISPLAY_TYPE_NATIVE_VIEW
                        || displayTypeEnum == DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG)) {
                    return null;
                }

                ugConfig.setUgStyle(ugStyle);
            }

            return ugConfig;
        } catch (Exception e) {
            UflogWriter.log(TAG, "parse config fail", e);
        }

        return null;
    }

    /**
     * Turns a config document into posId to (priority, JSON) pairs. Any parse error is only
     * logged: a null, empty or malformed string gives an empty map, and a failure partway through
     * keeps the entries added so far.
     */
    public Map<String, Pair<Integer, JSONObject>> parseConfigJson(String configString) {
        Map<String, Pair<Integer, JSONObject>> configMap = new HashMap<>();
        try {
            JSONObject configRoot = new JSONObject(configString);
            // A document without "version" is read as version 1.
            int version = configRoot.optInt("version", 1);
            JSONArray configArray = new JSONArray();
            // Version 1: "config" is an object keyed by posId. Example:
            // {"config":{"101":{"priority":2}}} becomes one entry "101" with priority 2.
            if (version == 1) {
                JSONObject posIdRoot = new JSONObject(configString).getJSONObject("config");
                JSONArray posIdNames = posIdRoot.names();
                int posIdNamesLength = posIdNames.length();
                for (int i = 0; i < posIdNamesLength; i++){
                    String posId = posIdNames.getString(i);
                    JSONObject config = posIdRoot.getJSONObject(posId);
                    // The key is written into the object as "posId", so both versions feed the
                    // same loop and parseUgConfig can read it; this changes the JSON objects that
                    // are returned.
                    config.put("posId", posId);
                    configArray.put(config);
                }
            } else if (version == 2) {
                // Version 2: "config" is an array whose objects carry their own "posId".
                configArray = new JSONObject(configString).getJSONArray("config");
            } else {
                // Other versions throw here, which the catch turns into an empty map.
                throw new RuntimeException("config version error");
            }

            for (int i = 0; i < configArray.length(); i++) {
                JSONObject  jsonObject = configArray.getJSONObject(i);
                int priority = jsonObject.optInt("priority", 0);
                String posId =  jsonObject.getString("posId");
                Pair<Integer, JSONObject> pair = new Pair<>(priority, jsonObject);
                // A repeated posId overwrites the earlier pair, whatever its priority.
                configMap.put(posId, pair);
                UflogWriter.log(TAG, "updated posId:" + posId);

            }
        } catch (Exception e) {
            Log.d(TAG, "getjson: ", e);
        }

        return configMap;
    }

    /**
     * Downloads a style with a GET request and 1 s timeouts, parsing the body as JSON into a
     * UgStyle. A null or empty URL, a non-200 status, an empty body or any exception returns null.
     */
    public UgStyle fetchUgStyle(String url) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "text/html");

            // Three values from TbsServiceProxy are sent as the Q-GUID, Q-UA2 and Q-QIMEI request
            // headers.
            TbsServiceProxy tbsServiceProxy =TbsServiceProxy.getInstance();
            String guid = tbsServiceProxy.getGUID();
            String qua2V3 = tbsServiceProxy.getQUA2_V3();
            String qimei = tbsServiceProxy.gqi();

            connection.setRequestProperty("Q-GUID", guid);
            connection.setRequestProperty("Q-UA2", qua2V3);
            connection.setRequestProperty("Q-QIMEI", qimei);


            int respCode = connection.getResponseCode();

            // Only a 200 status reads the body; every other status returns null without reading
            // it.
            if (respCode == HttpURLConnection.HTTP_OK) {

                // If the body stream cannot be opened, the error stream is read instead.
                try {
                    inputStream = connection.getInputStream();
                } catch (Exception e) {
                    inputStream = connection.getErrorStream();
                }
                connection.connect();
                //定义BufferedReader输入流来读取URL的响应
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        inputStream));
                String line;
                // Lines are joined with "\n" appended to each, so the text handed to the JSON
                // parser keeps its line breaks.
                StringBuilder result = new StringBuilder();
                while ((line = in.readLine()) != null) {
                    result.append(line).append("\n");
                }

                // An empty body returns null before JSON parsing is attempted.
                if (TextUtils.isEmpty(result.toString())) {
                    return null;
                }

                JSONObject smpCfgJsonObj = new JSONObject(result.toString());
                return UgStyle.createUgStyle(smpCfgJsonObj);
            } else {
                return null;
            }
        } catch (Exception e) {
            UflogWriter.log(TAG, "getSmpConfigSync error" + url, e);
        } finally {
            // Cleanup runs on every return path; the connection is disconnected when it was
            // opened.
            if (connection != null) {
                connection.disconnect();
            }

            // The stream is null when no body was read, and the resulting exception from close is
            // swallowed here along with any other close failure.
            try {
                inputStream.close();
            } catch (Exception e) {
                // Do nothing
            }
        }

        return null;
    }
}
