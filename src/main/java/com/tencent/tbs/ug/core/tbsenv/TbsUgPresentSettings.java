package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.framework.BaseUgFunctionManager;
import com.tencent.tbs.ug.core.framework.IUgCallback;
import com.tencent.tbs.ug.core.framework.IUgJsapiExecutor;
import com.tencent.tbs.ug.core.framework.IUgPresentSettings;
import com.tencent.tbs.ug.core.framework.IUgView;
import com.tencent.tbs.ug.core.framework.IUgWebView;
import com.tencent.tbs.ug.core.framework.IViewAdder;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.ViewAdderProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The default settings of a TbsUg.showUg call: UgConfigFactory's configs, views handed to the
 * caller's callback, the caller's web view, its uiParams' "intent" to open a package with, and
 * results handed to the caller's result callback.
 */
public class TbsUgPresentSettings implements IUgPresentSettings {
    private static final String TAG = "TbsUgPresentSettings";
    protected Context context;
    protected ValueCallback<View> viewCallback;
    protected Object webView;
    protected Bundle uiParams;
    protected Object resultCallback;

    /**
     * Takes the caller's part of a TbsUg.showUg call.
     */
    public void setShowParams(Context context, ValueCallback<View> viewCallback, Object webView, Bundle uiParams,
            Object resultCallback) {
        this.context = context;
        this.viewCallback = viewCallback;
        this.webView = webView;
        this.uiParams = uiParams;
        this.resultCallback = resultCallback;
    }

    @Override
    public UgConfig getDefaultUgConfigByPosId(String posId) {
        return UgConfigFactory.createConfig(posId);
    }

    /**
     * The native view of a position: the upgrade bubble for groups four (a view of its own), six
     * and six-B (in a dialog), the install banner for 10150 and 10151, else none. They take the
     * file's name from uiParams' "extra" "filepath", the bubble its anchor from uiParams' "x" and
     * "y", and both show "upgrading" while a task of the position's package runs.
     */
    @Override
    public IUgView getUgViewByPosId(String posId) {
        if (context == null) {
            return null;
        }
        Bundle extra = uiParams == null ? null : uiParams.getBundle("extra");
        String path = extra == null ? null : extra.getString("filepath");
        String name = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
        UgConfig config = UgController.getInstance().getUgConfigByPosId(posId);
        boolean upgrading = config != null && BaseUgFunctionManager.getInstance().isRunning(config.getPkgName());
        if (PosIdConst.isGroupFour(posId) || PosIdConst.isGroupSix(posId) || PosIdConst.isGroupSixB(posId)) {
            int x = uiParams == null ? 0 : uiParams.getInt("x");
            int y = uiParams == null ? 0 : uiParams.getInt("y");
            return new UpgradePromptView(context, posId, x, y, upgrading, name, PosIdConst.isGroupFour(posId));
        }
        if (PosIdConst.POSID_10150.equals(posId) || PosIdConst.POSID_10151.equals(posId)) {
            return new FileScalingView(context, posId, upgrading, name);
        }
        return null;
    }

    @Override
    public IViewAdder getViewAdder() {
        return viewCallback == null ? null : new ViewAdderProxy(viewCallback);
    }

    @Override
    public IUgWebView getUgWebView() {
        return webView == null ? null : TbsServiceProxy.getInstance().convertUgWebView(webView);
    }

    /**
     * No JS APIs beyond the core ones, which every page gets.
     */
    @Override
    public List<IUgJsapiExecutor> getJsApiList() {
        return new ArrayList<>();
    }

    /**
     * The caller's "intent" for the package, else the package's launch intent.
     */
    @Override
    public Intent getIntent(String pkgName) {
        Intent intent = uiParams == null ? null : (Intent) uiParams.getParcelable("intent");
        if (intent != null) {
            return new Intent(intent).setPackage(pkgName);
        }
        return context == null ? null : context.getPackageManager().getLaunchIntentForPackage(pkgName);
    }

    @Override
    public IUgCallback getStatusCallback() {
        return null;
    }

    @Override
    public String getDataFromPluginContext() {
        return "";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onConfigResult(UgConfig config, Bundle result) {
        Log.d(TAG, "onConfigResult: " + config + " " + result);
        if (resultCallback instanceof ValueCallback) {
            ((ValueCallback<Bundle>) resultCallback).onReceiveValue(result);
        }
    }
}
