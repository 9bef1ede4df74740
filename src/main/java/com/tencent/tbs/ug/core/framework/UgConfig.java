/*
 * Mutable holder for one placement's settings: position id, display type, style, download and
 * resource urls, dialog attributes, profile and package names, several open/download/install
 * flags, an extra JSON object and a priority. Each field starts at the Java default (null, false
 * or 0) and changes only through its setter. UgPresenterImpl reads the display type to choose how
 * a placement is shown and the resource url to load web content.
 */
package com.tencent.tbs.ug.core.framework;

import org.json.JSONObject;

public class UgConfig  implements Cloneable{
    private String posId;
    private DisplayType displayType;
    private UgStyle ugStyle;
    private String downloadUrl;
    private boolean autoDownload;
    private String resUrl;
    private UgDialogAttr ugDialogAttr;
    private String profileId;
    private String pkgName;
    private boolean onlyOpen   ;
    private boolean autoOpen;
    private boolean autoInstall;
    private boolean alwaysShowWhenInstalled;
    private JSONObject extra;
    private int priority;
    /**
     * Copies through Object.clone, so the copy is shallow: the UgDialogAttr, UgStyle and extra
     * JSONObject are shared with the original, and changing one of them through either config
     * shows in both. If cloning throws, the exception is printed and this same instance is
     * returned, so the result is not always a distinct object.
     */
    @Override
    public UgConfig clone(){
        try {
            return (UgConfig)super.clone();
        } catch (Exception e){
            e.printStackTrace();
            return this;
        }
    }
    public DisplayType getDisplayType() {
        return displayType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
    /**
     * Returns the stored object itself, so edits made through the result change this config.
     */
    public JSONObject getExtra(){
        return extra;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPosId() {
        return posId;
    }

    public int getPriority() {
        return priority;
    }
    public String getProfileId() {
        return profileId;
    }

    public String getResUrl() {
        return resUrl;
    }

    public UgDialogAttr getUgDialogAttr() {
        return ugDialogAttr;
    }

    public UgStyle getUgStyle() {
        return ugStyle;
    }

    public boolean isAlwaysShowWhenInstalled() {
        return alwaysShowWhenInstalled;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public boolean isOnlyOpen() {
        return onlyOpen;
    }

    public void setAlwaysShowWhenInstalled(boolean alwaysShowWhenInstalled) {
        this.alwaysShowWhenInstalled = alwaysShowWhenInstalled;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setOnlyOpen(boolean onlyOpen) {
        this.onlyOpen = onlyOpen;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }


    public void setUgDialogAttr(UgDialogAttr ugDialogAttr) {
        this.ugDialogAttr = ugDialogAttr;
    }

    public void setUgStyle(UgStyle ugStyle) {
        this.ugStyle = ugStyle;
    }

    /**
     * Lists only posId, priority, displayType and ugStyle, in that order, e.g. "posid :p1,priority
     * :2,displaytype :...,ugstyle :..."; a null field prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("posid :");
        sb.append(posId);
        sb.append(",priority :");
        sb.append(priority);
        sb.append(",displaytype :");
        sb.append(displayType);
        sb.append(",ugstyle :");
        sb.append(ugStyle);
        return sb.toString();
    }
}
