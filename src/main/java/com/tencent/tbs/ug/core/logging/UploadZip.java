/*
 * Value object bundling a path, a qProxyLog value, an openRandom value and a JSON parameter
 * object, with a string form that lists all four.
 */
package com.tencent.tbs.ug.core.logging;

import org.json.JSONObject;

public class UploadZip {
    String path;
    String qProxyLog = "qProxyLog";
    String openRandom = "random";
    JSONObject params = new JSONObject();
    /**
     * A null openRandom or params keeps the defaults "random" and an empty JSONObject; qProxyLog
     * is assigned as given, so its default is replaced even by null.
     */
    public UploadZip(String path, String qProxyLog, String openRandom, JSONObject params){
        this.path = path;
        this.qProxyLog = qProxyLog;
        if(openRandom != null){
            this.openRandom = openRandom;
        }
        if(params != null){
            this.params = params;
        }
    }

    public String getPath() {
        return path;
    }

    public String getQProxyLog() {
        return qProxyLog;
    }

    public String getOpenRandom() {
        return openRandom;
    }

    public JSONObject getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "UploadZip path = " + path + ", qProxyLog = " + qProxyLog + ", openRandom = " + openRandom + ", params = " + params.toString();
    }
}
