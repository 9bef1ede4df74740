/*
 * Keeps parsed UgConfig objects in memory by position id, backed by one JSON file per position
 * group under the app's private "tbs/share/ug/<process identity>" directory. writeCache turns
 * configs and their styles into JSON with a timestamp and writes the file under that group's write
 * lock. It then passes the same JSON through storeCache, so memory matches disk. getConfig reads
 * the file only while the key is not yet in memory. storeCache also records each position type's
 * write time in freshTimes, which shouldRequest compares with the configured refresh interval.
 * Positions outside the three groups have neither a lock nor a file.
 */
package com.tencent.tbs.ug.core.cache;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.framework.DisplayType;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgStyle;
import com.tencent.tbs.ug.core.tbsenv.PosIdConst;
import com.tencent.tbs.ug.core.tbsenv.TbsUgConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ug配置缓存类
 */
public class ConfigCache implements UgConfigCache {

    private static final String LOG_TAG = "ConfigCache";
    private static final String TBS_DIR = "tbs";
    private static final String SHARE_DIR = "share";
    private static final String UG_DIR = "ug";
    /**
     * One lock per position group, each guarding that group's cache file; getLockForPosId picks
     * which one.
     */
    private static final ReentrantReadWriteLock lockTypeOne = new ReentrantReadWriteLock();
    private static final ReentrantReadWriteLock lockTypeTwo = new ReentrantReadWriteLock();
    private static final ReentrantReadWriteLock lockTypeThree = new ReentrantReadWriteLock();
    /**
     * Guarded by the ConfigCache.class monitor, not by the file locks.
     */
    private final Map<String, UgConfig> configs = new HashMap<String, UgConfig>();
    private final File cacheDir;
    /**
     * Maps a PosIdConst position type to the "time" value of its last stored JSON; guarded by its
     * own monitor.
     */
    private final HashMap<Integer, Long> freshTimes = new HashMap<Integer, Long>();
    private static long freshTimeMillis = 0;

    /**
     * 获取对象实例
     */
    public static ConfigCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 私有构造函数
     */
    private ConfigCache() {
        // Default of 60 minutes, kept when the proxy's value is null or not a number and parsing
        // throws.
        int freshTimeMin = 60;
        try {
            freshTimeMin = Integer.parseInt(TbsServiceProxy.getInstance().getConfigFreshTime());
        } catch (Exception e) {
            Log.d(LOG_TAG, "ConfigCache: ", e);
        }
        // The interval is given in minutes; for example, 60 becomes 60 * 60 * 1000 = 3,600,000 ms.
        freshTimeMillis = freshTimeMin * 60 * 1000;
        final String appCachePath = TbsServiceProxy.getInstance().getAppContext().getDir(TBS_DIR, Context.MODE_PRIVATE).getAbsolutePath();
        // Files are kept per process identity, so each process reads and writes its own copies.
        cacheDir = new File(appCachePath + File.separator + SHARE_DIR + File.separator + UG_DIR,
                TbsServiceProxy.getInstance().getCurrentProcessIdentity());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * The holder class builds the instance on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        static ConfigCache instance = new ConfigCache();
    }

    @Override
    public UgConfig getConfig(String key) {
        // readCache returns null once the key is already in memory, so only the first lookup reads
        // the file; storeCache then fills configs from what was read.
        JSONObject json = readCache(key);
        storeCache(key, json);
        synchronized (ConfigCache.class) {
            return this.configs.get(key);
        }
    }

    /**
     * The style is kept as a JSON string under posid + "smp"; a missing key or bad JSON gives
     * null.
     */
    private UgStyle parseStyle(String posid, JSONObject json) {
        try {
            String ugStyleStr = json.getString(getSmpKey(posid));
            return UgStyle.createUgStyle(new JSONObject(ugStyleStr));
        } catch (Exception e) {
            Log.d(LOG_TAG, "getSmpByPosId: ", e);
        }
        return null;
    }

    private void storeCache(String key, JSONObject json) {
        try {
            // Both "time" and "rmp" must be present; if either is missing, the exception ends the
            // parse before any config is stored.
            long writeTime = json.getLong("time");
            synchronized (freshTimes) {
                freshTimes.put(PosIdConst.getPosIdType(key), writeTime);
            }
            // getString here turns the nested rmp object written by writeCache back into text for
            // parseConfigJson.
            final String rmp = json.getString("rmp");
            Map<String, Pair<Integer, JSONObject>> map =
                    TbsUgConfigManager.getInstance().parseConfigJson(rmp);
            for (Map.Entry<String, Pair<Integer, JSONObject>> entry : map.entrySet()) {
                UgConfig config = TbsUgConfigManager.getInstance().parseUgConfig(entry.getValue().second, false);
                DisplayType type = config.getDisplayType();
                // Native-view configs need a style; without one the entry is skipped, and any
                // config already held for that key stays.
                if (type == DisplayType.DISPLAY_TYPE_NATIVE_VIEW ||
                        type == DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG) {
                    UgStyle ugStyle = parseStyle(entry.getKey(), json);
                    if (ugStyle == null) {
                        continue;
                    }
                    config.setUgStyle(ugStyle);
                }
                // Entries are stored one at a time, so an exception partway through keeps the ones
                // already added.
                synchronized (ConfigCache.class) {
                    this.configs.put(entry.getKey(), config);
                }
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "getRmpByPosId: ", e);
        }
    }

    /**
     * For example, position "p1" keeps its style under "p1smp".
     */
    private String getSmpKey(String posId) {
        return posId + "smp";
    }

    @Override
    public void writeCache(String id, Map<String, Pair<Integer, JSONObject>>
            map, Map<String, UgStyle> ugStyleMap) {
        String msg = "writeCache: posd: " + id;
        // Ids outside the three groups have no lock, so nothing is written for them.
        ReentrantReadWriteLock writeLock = getLockForPosId(id);
        if (writeLock == null) return;
        try {
            final JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            JSONObject rmp = new JSONObject();
            // storeCache copies this time into freshTimes, which restarts the refresh clock in
            // shouldRequest.
            json.put("time", System.currentTimeMillis());
            for (Map.Entry<String, Pair<Integer, JSONObject>> entry : map.entrySet()) {
                // Only the JSON half of each pair is written; the Integer is dropped.
                array.put(entry.getValue().second);
                String posId = entry.getKey();
                if (ugStyleMap.containsKey(posId)) {
                    msg = "use posid:" + id + " , ugstyle:" + String.valueOf(ugStyleMap.get(posId));
                    json.put(getSmpKey(posId), ugStyleMap.get(posId));
                } else {
                    msg = "dont have ugstyle ,posid" + id;
                }
            }
            rmp.put("config", array);
            // The version is always written as 2.
            rmp.put("version", 2);
            json.put("rmp", rmp);
            File cacheFile = getCacheFileForPosId(id);
            if (cacheFile != null) {
                // The lock is held only for the file write; the unlock sits in an inner finally so
                // it runs even if close throws.
                writeLock.writeLock().lock();
                FileWriter writer = null;
                try {
                    writer = new FileWriter(cacheFile);
                    writer.write(json.toString());
                } catch (Exception e) {
                    Log.d(LOG_TAG, "writeCache: ", e);
                } finally {
                    try {
                        if (writer != null) {
                            writer.close();
                        }
                    } finally {
                        writeLock.writeLock().unlock();
                    }
                }
                // The written configs and time are what the next lookup reads.
                storeCache(id, json);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "writeStringByKey: ", e);
        }
    }

    private JSONObject readCache(String key) {
        ReentrantReadWriteLock readLock =
                getLockForPosId(key);
        if (readLock == null) return null;
        try {
            synchronized (ConfigCache.class) {
                // Memory already holds the key, so the disk is skipped and null is returned.
                if (this.configs.containsKey(key)) {
                    return null;
                }
            }
            File configFile = getCacheFileForPosId(key);
            if (configFile != null && configFile.exists()) {
                final StringBuffer jsonBuffer = new StringBuffer();
                // A read lock lets several readers of a group run at once but waits while
                // writeCache holds that group's write lock.
                readLock.readLock().lock();
                InputStream inStream = null;
                BufferedReader bufferedReader = null;
                try {
                    inStream = new FileInputStream(configFile);
                    bufferedReader = new BufferedReader(new InputStreamReader(inStream));
                    String line = bufferedReader.readLine();
                    while (line != null) {
                        jsonBuffer.append(line);
                        line = bufferedReader.readLine();
                        // A newline is appended after every line, including the last one.
                        jsonBuffer.append("\n");
                    }
                } catch (Exception e) {
                    Log.d(LOG_TAG, "storeCacheByPosId: ", e);
                } finally {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    readLock.readLock().unlock();
                }
                // An empty file gives null instead of a JSONObject parse exception.
                if (jsonBuffer.length() == 0) {
                    return null;
                }
                return new JSONObject(jsonBuffer.toString());
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "storeCacheByPosId: ", e);
        }
        return null;
    }

    private ReentrantReadWriteLock getLockForPosId(String posId) {
        // Uses the same three tests in the same order as getCacheFileForPosId, so a position's
        // lock and file always belong to the same group.
        if (PosIdConst.isGroupSeven(posId)) {
            return lockTypeOne;
        }
        if (PosIdConst.isGroupTen(posId)) {
            return lockTypeTwo;
        }
        if (PosIdConst.isGroupSeventeen(posId)) {
            return lockTypeThree;
        }
        return null;
    }

    private File getCacheFileForPosId(String posId) {
        if (PosIdConst.isGroupSeven(posId)) {
            return getDownloadInterceptFile();
        }
        if (PosIdConst.isGroupTen(posId)) {
            return getFileFooterFile();
        }
        if (PosIdConst.isGroupSeventeen(posId)) {
            return getFileClickFile();
        }
        return null;
    }

    private File getDownloadInterceptFile() {
        return new File(cacheDir, "downloadIntercept");
    }

    private File getFileFooterFile() {
        return new File(cacheDir, "fileFooter");
    }

    private File getFileClickFile() {
        return new File(cacheDir, "fileClick");
    }

    @Override
    public boolean shouldRequest(String posId) {
        try {
            final long cacheTime;
            synchronized (freshTimes) {
                // With no recorded time, get returns null and unboxing throws; the catch then
                // returns false, so no request is made.
                cacheTime = freshTimes.get(PosIdConst.getPosIdType(posId)).longValue();
            }
            final long currentTime = System.currentTimeMillis();
            // Strictly greater than the interval: with a write at 10:00 and 3,600,000 ms, this is
            // true only after 11:00.
            return (currentTime - cacheTime > freshTimeMillis);
        } catch (Exception e) {
            Log.d(LOG_TAG, "shouldRequset: ", e);
        }
        return false;
    }
}
