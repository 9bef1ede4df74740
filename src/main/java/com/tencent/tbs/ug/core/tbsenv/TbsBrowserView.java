package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.tbs.ug.core.DownloadInfo;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.framework.BaseUgFunctionManager;
import com.tencent.tbs.ug.core.framework.IUgPresenter;
import com.tencent.tbs.ug.core.framework.IUgView;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.ViewBindWebView;
import com.tencent.tbs.ug.plugin.PluginResources;

/**
 * 下载拦截原生面板: covers the host web view with the intercepted download (icon, file name, size or
 * type), a button that opens the download in QQ Browser (installed), hands it to MyApp (installed
 * instead), or installs QQ Browser first through the position's task, and "other ways", which hands
 * the page url to otherWays. It goes when the host web view shows another page or leaves its window.
 */
public class TbsBrowserView extends ViewBindWebView implements IUgView {
    private static final String TAG = "TbsBrowserView";
    private static final String QB = "com.tencent.mtt";
    private static final String YYB = "com.tencent.android.qqdownloader";
    private final String posId;

    public TbsBrowserView(Context context, Object webView, String posId, final String url, DownloadInfo info,
            final ValueCallback otherWays) {
        super(context, webView);
        this.posId = posId;
        Context pluginContext = TbsServiceProxy.getInstance().newPluginContextWrapper(context,
                TbsServiceProxy.getInstance().getPluginPath());
        View view = View.inflate(pluginContext, PluginResources.layout.download_intercept2, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        String name = info.getName();
        if (TextUtils.isEmpty(name)) {
            name = TbsServiceProxy.getInstance().guessFileName(info.getUrl(), info.getContentDisposition(), info.getMimetype());
        }
        ((TextView) view.findViewById(PluginResources.id.fileName)).setText(name);
        ((TextView) view.findViewById(PluginResources.id.fileSize)).setText(sizeOrType(info));
        boolean apk = "application/vnd.android.package-archive".equalsIgnoreCase(info.getMimetype())
                || (name != null && name.toLowerCase().endsWith(".apk"));
        ((ImageView) view.findViewById(PluginResources.id.icon)).setImageDrawable(pluginContext.getResources()
                .getDrawable(apk ? PluginResources.drawable.apk : PluginResources.drawable.format));
        TextView button = (TextView) view.findViewById(PluginResources.id.download_button);
        button.setText(UgUtils.isPkgInstalled(QB) ? "用QQ浏览器打开" : UgUtils.isPkgInstalled(YYB) ? "用应用宝下载" : "安装QQ浏览器并打开");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openInQb();
            }
        });
        view.findViewById(PluginResources.id.openother).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                otherWays.onReceiveValue(url);
            }
        });
        // The panel stands in for the page until the web view moves on.
        if (webView instanceof IX5WebViewBase) {
            ((IX5WebViewBase) webView).getView().setVisibility(View.INVISIBLE);
        }
        webViewObserver.addObserver(this);
    }

    /** The size in bytes as text (or as given when it is no number), else the mime type. */
    private String sizeOrType(DownloadInfo info) {
        String size = info.getSize();
        if (TextUtils.isEmpty(size)) {
            return info.getMimetype() == null ? "" : info.getMimetype();
        }
        try {
            return Formatter.formatFileSize(getContext(), Long.parseLong(size.trim()));
        } catch (NumberFormatException e) {
            return size;
        }
    }

    /** The settings' Intent of QQ Browser or MyApp, whichever is installed, else the position's task. */
    private void openInQb() {
        IUgPresenter presenter = UgController.getInstance().getUgPresenterByPosId(posId);
        String pkg = UgUtils.isPkgInstalled(QB) ? QB : UgUtils.isPkgInstalled(YYB) ? YYB : null;
        if (pkg == null || presenter == null || presenter.getSettings() == null) {
            BaseUgFunctionManager.getInstance().auto(posId);
            return;
        }
        Intent intent = presenter.getSettings().getIntent(pkg);
        try {
            getContext().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.d(TAG, "openInQb " + pkg, e);
        }
    }

    @Override
    public void onWebViewChanged() {
        setWebViewVisible();
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(TbsBrowserView.this);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }
}
