/*
 * Supplies the download-intercept settings that TbsUgPresentSettings asks for: a default config,
 * the redirect page from plugin assets, the JS API executors, launch intents per package, the
 * WebView wrapper and a status callback. The constructor builds both launch intents once from
 * UgParams, and later calls reuse them. Contexts are held weakly, so the methods that need them
 * return null or an empty result once they are collected. The callback sends install statistics
 * when a task reaches the install-complete status.
 */
package com.tencent.tbs.ug.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.tbs.ug.core.framework.DisplayType;
import com.tencent.tbs.ug.core.framework.IUgCallback;
import com.tencent.tbs.ug.core.framework.IUgJsapiExecutor;
import com.tencent.tbs.ug.core.framework.IUgWebView;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgTask;
import com.tencent.tbs.ug.core.jsapi.DownloadJsApiExecutor;
import com.tencent.tbs.ug.core.tbsenv.TbsUgPresentSettings;
import com.tencent.tbs.ug.core.tbsenv.UgStatusReporter;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mt.LogString;

public class DownloadInterceptSettings extends TbsUgPresentSettings {

    private static final String TAG = "DownloadIntercept";

    // 用于唤起QB的Intent
    Intent mQbIntent = null;
    // 用于唤起QQ应用宝的Intent
    Intent mQqDownloaderIntent = null;
    // 引导相关请求参数
    UgParams params = null;

    /**
     * Both contexts are weak so that this object does not keep them alive; callers check get() for
     * null before each use.
     */
    WeakReference<Context> mContextRef = null;

    WeakReference<Context> mHostContextRef = null;

    public DownloadInterceptSettings(final UgParams params, final Context context,
            final Context hostContext) {
        this.params = params;
        this.mContextRef = new WeakReference<Context>(context);
        this.mHostContextRef = new WeakReference<Context>(hostContext);
        // 创建Intent
        this.mQbIntent = DownloadInterceptUtils.buildDownloadInterceptIntent(hostContext,
                params.getUrl(), params.getDownloadUrl(), params.getReferrer(),
                params.getFileName(), params.getMimeType(), params.getPosId());
        this.mQqDownloaderIntent = DownloadInterceptUtils.getYybIntent(params.getDownloadUrl());
    }

    /**
     * 获取默认UG配置
     */
    @Override
    public UgConfig getDefaultUgConfigByPosId(final String posId) {
        // Builds the same fixed config for any posId: priority 0, profile "0", auto-install and
        // auto-open on, shown in an outer WebView, with a fixed page, download URL and package
        // name; an exception from any setter returns null.
        try {
            final UgConfig config = new UgConfig();
            config.setPriority(0);
            config.setPosId(posId);
            config.setProfileId("0");
            config.setAutoInstall(true);
            config.setAutoOpen(true);
            config.setDisplayType(DisplayType.DISPLAY_TYPE_OUTER_WEBVIEW);
            config.setResUrl("https://pages.vendor.example/m_download/redirect.html");
            config.setDownloadUrl("http://channel.vendor.example/directdown?app=qqbrowser&channel=11308");
            config.setPkgName("com.tencent.mtt");
            return config;
        } catch (final Exception e) {
            Log.d(TAG, "getDefaultUgConfig: ", e);
        }
        return null;
    }

    /**
     * 从插件资源中读取 redirect.html 的内容，失败时返回空字符串
     */
    @Override
    public String getDataFromPluginContext() {

        InputStream is = null;
        String redirectPage = "";
        try {
            // A collected context leaves the result as the empty string; any exception from
            // reading or closing is swallowed.
            if (this.mContextRef.get() != null) {
                is = this.mContextRef.get().getResources().getAssets().open("redirect.html");
                redirectPage = UgUtils.inputStream2Str(is);
                LogString.log(redirectPage);

            }
        } catch (final Exception e) {
            Log.d(TAG, "getDataFromPluginContext: ", e);
        } finally {
            try {
                is.close();
            } catch (final Exception e) {
            }
        }
        return redirectPage;
    }

    /**
     * 获取js api列表
     */
    @Override
    public List<IUgJsapiExecutor> getJsApiList() {
        // Returns null, not an empty list, when either context has been collected.
        if (this.mContextRef.get() == null || this.mHostContextRef.get() == null) {
            return null;
        }

        // This intent views the page URL, while mQbIntent from the constructor carries the
        // download details; the executor gets both, plus a report channel chosen from
        // params.isInstalled().
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(this.params.getUrl()));
        final String channel = DownloadInterceptUtils
                .getReportChannel(this.params.isInstalled());
        LogString.log(channel);


        final List<IUgJsapiExecutor> list = new ArrayList<IUgJsapiExecutor>();
        final DownloadJsApiExecutor executor = new DownloadJsApiExecutor(
                this.params.getFileName(),
                this.params.getDownloadUrl(),
                this.params.getReferrer(),
                channel,
                this.mHostContextRef.get(),
                this.mContextRef.get(),
                intent,
                this.mQbIntent,
                this.params.getWebView(),
                this.params.getMimeType());
        // The list always holds exactly this one executor.
        list.add(executor);

        return list;
    }

    @Override
    public Intent getIntent(final String pkgName) {
        if ("com.tencent.mtt".equals(pkgName)) {
            // The same Intent object is returned on every call, and the page-URL extra is
            // rewritten on it each time.
            this.mQbIntent.putExtra("urlForDownloadFile", this.params.getUrl());
            return this.mQbIntent;
        } else if ("com.tencent.android.qqdownloader".equals(pkgName)) {
            return this.mQqDownloaderIntent;
        }
        // Any other package name returns null.
        return null;
    }

    @Override
    public IUgWebView getUgWebView() {
        return TbsServiceProxy.getInstance().convertUgWebView(this.params.getWebView());
    }

    @Override
    public IUgCallback getStatusCallback() {
        final DownloadInterceptSettings settings = this;
        return new IUgCallback() {

            @Override
            public void onStatusUpdate(final UgTask.STATUS status, final UgTask task) {
                // 安装完成后上报数据
                if (null != task) {
                    // The check reads task.status, not the status argument; beacon stats and file
                    // info are sent only on install complete, while UgStatusReporter gets every
                    // status of a non-null task.
                    if (task.status == UgTask.STATUS.UG_STATUS_IN_COMPLETE) {
                        final HashMap<String, String> stats = new HashMap<String, String>();
                        final String version = UgUtils.getTbsUgConfValue("tbsug_version");
                        LogString.log(version);
                        // String.valueOf turns a missing config value into the text "null" instead
                        // of throwing.
                        stats.put("ugver", String.valueOf(version));
                        stats.put("posid", settings.params.getPosId());
                        stats.put("downloadurl", settings.params.getDownloadUrl());
                        stats.put("refer", settings.params.getReferrer());
                        // The pkgname key carries params.getChannel(); the same value is passed as
                        // the first argument of reportDownloadFileInfo.
                        stats.put("pkgname", settings.params.getChannel());
                        stats.put("mimetype", settings.params.getMimeType());
                        TbsServiceProxy.getInstance().upLoadToBeacon("TBS_DOWNLOAD_INTERCEPT_INSTALLED_DATA", stats);
                        DownloadInterceptUtils.reportDownloadFileInfo(settings.params.getChannel(),
                                settings.params.getDownloadUrl(), settings.params.getReferrer(),
                                settings.params.getFileName());
                    }
                    UgStatusReporter.report(status, task);
                }
            }
        };
    }
}
