/*
 * Holds the details of one intercepted download as plain mutable strings: final and pre-redirect
 * URLs, MIME type, referer, content disposition, name, cookie, size and package name. The
 * constructor sets every field, each field has a getter and a setter, and toJson copies them into
 * a JSONObject keyed by the field names. DownloadInterceptJsApi keeps the latest instance in a
 * static field, reads its URL, MIME type, referer, content disposition and cookie, and returns its
 * JSON from getDownloadInfoJson.
 */
package com.tencent.tbs.ug.core;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 下载信息
 */
public class DownloadInfo {

    private String url;
    private String urlBeforeRedirect;
    private String mimetype;
    private String referer;
    private String contentDisposition;
    private String name;
    private String cookie;
    /**
     * Size is kept as a string, so no parsing or range check happens here.
     */
    private String size;
    private String pkgName;

    public DownloadInfo(final String url, final String urlBeforeRedirect, final String mimetype,
            final String referer, final String contentDisposition, final String name,
            final String cookie, final String size, final String pkgName) {
        this.url = url;
        this.urlBeforeRedirect = urlBeforeRedirect;
        this.mimetype = mimetype;
        this.referer = referer;
        this.contentDisposition = contentDisposition;
        this.name = name;
        this.cookie = cookie;
        this.size = size;
        this.pkgName = pkgName;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUrlBeforeRedirect() {
        return this.urlBeforeRedirect;
    }

    public void setUrlBeforeRedirect(final String urlBeforeRedirect) {
        this.urlBeforeRedirect = urlBeforeRedirect;
    }

    public String getMimetype() {
        return this.mimetype;
    }

    public void setMimetype(final String mimetype) {
        this.mimetype = mimetype;
    }

    public String getReferer() {
        return this.referer;
    }

    public void setReferer(final String referer) {
        this.referer = referer;
    }

    public String getContentDisposition() {
        return this.contentDisposition;
    }

    public void setContentDisposition(final String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getCookie() {
        return this.cookie;
    }

    public void setCookie(final String cookie) {
        this.cookie = cookie;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(final String size) {
        this.size = size;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(final String pkgName) {
        this.pkgName = pkgName;
    }

    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field is left out of the
            // output rather than written as null.
            jsonObject.put("url", this.url);
            jsonObject.put("urlBeforeRedirect", this.urlBeforeRedirect);
            jsonObject.put("mimetype", this.mimetype);
            jsonObject.put("referer", this.referer);
            jsonObject.put("contentDisposition", this.contentDisposition);
            jsonObject.put("name", this.name);
            jsonObject.put("cookie", this.cookie);
            jsonObject.put("size", this.size);
            jsonObject.put("pkgName", this.pkgName);

        } catch (final JSONException e) {
            // Any failure is only printed, and the object is returned with whatever keys were
            // filled in before it.
            e.printStackTrace();
        }
        return jsonObject;
    }

}
