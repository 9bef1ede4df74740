/*
 * Holds the mutable state of one download, install and open task in public fields. Its stage is
 * kept in the nested status enum and starts at UG_STATUS_NONE.
 */
package com.tencent.tbs.ug.core.framework;

import android.content.Intent;

import java.io.File;

public class UgTask implements Cloneable {
    public enum STATUS {
        UG_STATUS_NONE, //初始状态
        UG_STATUS_CHECKING, //检查中
        UG_STATUS_DL_CHECK_REUSE, //检查复用下载状态
        UG_STATUS_DL_NOTSTART, //未开始下载
        UG_STATUS_DL_START, //开始下载
        UG_STATUS_DL_PROGRESS, //下载进行中
        UG_STATUS_DL_PAUSE, //下载暂停
        UG_STATUS_DL_COMPLETE, //下载完成
        UG_STATUS_DL_FAILED, //下载失败
        UG_STATUS_IN_START, //开始安装
        UG_STATUS_IN_FAILED, //安装失败
        UG_STATUS_IN_COMPLETE,//安装完成
        UG_STATUS_OP_START, //开始打开应用
        UG_STATUS_OP_SUCCESS //打开应用成功
    }

    public String      downloadUrl;         //下载url
    public String      pkgName;             //包名
    public STATUS status = STATUS.UG_STATUS_NONE;         //任务状态
    public long        downloadedSize = 0;  //已经下载的长度
    public long        totalSize = 0;       //总长度
    public File        downloadedFile;      //下载的文件
    public Intent      intent;              //安装需要的意图
    public long        startInstallTime;    //开始安装的时间
    public String posId;
    public boolean enable;

    @Override
    public String toString() {
        // Prints only the stage, not the URL, sizes or file.
        return status.toString();
    }

    @Override
    public UgTask clone() {
        UgTask task = null;
        try {
            task = (UgTask) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            task = this;
        }
        return task;
    }
}
