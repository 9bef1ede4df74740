package com.tencent.tbs.ug.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgPresenterImpl;
import com.tencent.tbs.ug.core.framework.UgTask;
import com.tencent.tbs.ug.core.logging.UflogWriter;
import com.tencent.tbs.ug.core.tbsenv.PosIdConst;
import com.tencent.tbs.ug.core.tbsenv.PresentSettingsFactory;
import com.tencent.tbs.ug.core.tbsenv.TbsUgConfigManager;
import com.tencent.tbs.ug.core.tbsenv.TbsUgPresentSettings;

/**
 * The plug-in's entry for UG items: shows the item of a position with the position's config.
 */
public class TbsUg {
    private static final String TAG = "TbsUg";
    /** The host switched the UG framework or the position off. */
    public static final int ERR_DISABLED = -1;

    /**
     * Resolves the position (by the file of uiParams' "extra" bundle), takes its config from
     * TbsUgConfigManager, with the settings' default, and shows it on the main thread by its
     * display type.
     *
     * @param viewCallback adds the views the item shows in the caller's layout
     * @param webView the caller's web view, which outer web view items load in; may be null
     * @param uiParams "extra": Bundle with the file's "filepath" and "fileext"; "intent": the
     *            Intent that opens the file; "download": Bundle of an intercepted download, see
     *            downloadSettings
     * @param resultCallback a ValueCallback of Bundle that hears the item's results; may be null
     * @return TbsUgConfigManager's status code, or ERR_DISABLED
     */
    public static int showUg(final Context context, ValueCallback<View> viewCallback, Object webView, String posId,
            Bundle uiParams, Object resultCallback) {
        String resolved = PosIdConst.resolvePosId(posId, uiParams == null ? null : uiParams.getBundle("extra"));
        TbsServiceProxy proxy = TbsServiceProxy.getInstance();
        if (!proxy.enableUgFramework() || !proxy.isUgFrameworkPosIdEnable(resolved)) {
            UflogWriter.log(TAG, "showUg disabled, posId: " + resolved);
            return ERR_DISABLED;
        }
        final String pos = PosIdConst.trimPosId(resolved);
        Bundle download = uiParams == null ? null : uiParams.getBundle("download");
        final TbsUgPresentSettings settings = download != null && PosIdConst.isGroupSeven(pos)
                ? downloadSettings(context, webView, pos, download)
                : (TbsUgPresentSettings) PresentSettingsFactory.create();
        settings.setShowParams(context, viewCallback, webView, uiParams, resultCallback);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return TbsUgConfigManager.getInstance().getConfigByPosIdAsync(pos, false, new ValueCallback<UgConfig>() {
            @Override
            public void onReceiveValue(final UgConfig config) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UgPresenterImpl presenter = new UgPresenterImpl(pos, config, new UgTask(), settings);
                        UgController.getInstance().registerPresenter(presenter);
                        presenter.showUg(context);
                    }
                });
            }
        }, settings.getDefaultUgConfigByPosId(pos));
    }

    /**
     * The settings of a download the host intercepts at a group-seven position. The "download"
     * Bundle holds the page ("pageUrl", "pageTitle"), the host's "channel" and "installed", and the
     * download under DownloadInfo's names ("url", "mimetype", "referer", "contentDisposition",
     * "name", "cookie", "size"). Group three shows the native panel over the host web view
     * (DownloadNativeSetting); the rest of group seven the landing page in it (DownloadInterceptSettings).
     */
    private static TbsUgPresentSettings downloadSettings(Context context, Object webView, String posId, Bundle download) {
        UgParams params = new UgParams().setPosId(posId).setUrl(download.getString("pageUrl")).setPageTitle(download.getString("pageTitle"))
                .setDownloadUrl(download.getString("url")).setReferrer(download.getString("referer")).setFileName(download.getString("name"))
                .setMimeType(download.getString("mimetype")).setWebView(webView).setChannel(download.getString("channel"))
                .setInstalled(download.getBoolean("installed"));
        // The settings hold their contexts weakly: the plug-in's context is the one UgUtils keeps.
        Context pluginContext = UgUtils.getPluginContext();
        if (PosIdConst.isGroupThree(posId)) {
            return new DownloadNativeSetting(params, pluginContext, context, new DownloadInfo(params.getDownloadUrl(), null,
                    params.getMimeType(), params.getReferrer(), download.getString("contentDisposition"), params.getFileName(),
                    download.getString("cookie"), download.getString("size"), null));
        }
        return new DownloadInterceptSettings(params, pluginContext, context);
    }
}
