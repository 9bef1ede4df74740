package com.tencent.tbs.ug.core.framework;

/**
 * Hears the status of a position's download, install and open task.
 */
public interface IUgCallback {

    void onStatusUpdate(UgTask.STATUS status, UgTask task);
}
