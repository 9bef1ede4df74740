/*
 * Displays one placement's content and tears it down again. showUg stores the context and, by the
 * config's display type, builds a native view, an embedded web view or a dialog around either, or
 * uses a web view supplied by the settings; it then reports a load step and hands the view to the
 * settings' view adder or shows the dialog. Detach or dismiss listeners call destroy, which
 * removes the JS API bindings and, for most position ids, unregisters this presenter from
 * BaseUgFunctionManager. JS APIs are bound only to web views, from the settings' list plus a
 * CoreUgJsapiExecutor.
 */
package com.tencent.tbs.ug.core.framework;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.tbs.ug.core.tbsenv.PosIdConst;
import com.tencent.tbs.ug.core.tbsenv.ViewDialog;
import com.tencent.tbs.ug.core.tbsenv.WebViewUgWebView;

import java.util.List;

public class UgPresenterImpl implements IUgPresenter {
    private static final String TAG = "UgPresenterImpl";
    private Context mContext;
    private String posId;
    private UgConfig ugConfig;
    private UgTask ugTask;
    private IUgPresentSettings settings;
    /**
     * When set, destroy keeps this presenter registered with BaseUgFunctionManager.
     */
    private boolean ifDismissByNewMsg = false;
    /**
     * Read only by the web view dialog: when false, dismissing it destroys the web view but skips
     * destroy().
     */
    private boolean ifDestroyByWebView = true;
    private IUgDialog ugDialog;

    private UgJsapiInjector ugJsapiInjector;

    public UgPresenterImpl(String posId, UgConfig ugConfig, UgTask ugTask, IUgPresentSettings settings) {
        this.posId = posId;
        this.ugConfig = ugConfig;
        this.ugTask = ugTask;
        // Marks the task enabled as soon as a presenter is built for it, before anything is shown.
        ugTask.enable = true;
        this.settings = settings;
    }

    private void clearJsapi() {
        if (ugJsapiInjector != null) {
            ugJsapiInjector.removeAllUgJsApi();
        }
    }

    /**
     * Builds a fresh injector for the given web view, adds the settings' executors in list order
     * and the core executor last. It uses mContext, which showUg stores, so it has to run after
     * showUg; every caller here is a listener or branch inside showUg. Each call replaces the
     * previous injector reference, so clearJsapi reaches only the newest one.
     */
    private void setupJsapi(IUgWebView ugWebView) {
        if (ugWebView == null) {
            return;
        }
        ugJsapiInjector = new UgJsapiInjector(posId, ugWebView);
        List<IUgJsapiExecutor> jsApiList = settings.getJsApiList();
        if (jsApiList != null) {
            for (IUgJsapiExecutor executor : jsApiList) {
                ugJsapiInjector.addJsapiExecutor(executor);
            }
        }
        CoreUgJsapiExecutor coreUgJsapiExecutor = new CoreUgJsapiExecutor(mContext);
        ugJsapiInjector.addJsapiExecutor(coreUgJsapiExecutor);
    }


    /**
     * Always clears the JS APIs first. Position ids in group six or six B are never unregistered
     * here; for others, the dismiss-by-new-message flag skips the removal so the presenter stays
     * registered.
     */
    @Override
    public void destroy() {
        clearJsapi();
        if(!PosIdConst.isGroupSixB(posId) && !PosIdConst.isGroupSix(posId)) {
            if (ifDismissByNewMsg) {
                return;
            }
            BaseUgFunctionManager.getInstance().removeCallback(this);
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public IUgPresentSettings getSettings() {
        return settings;
    }

    @Override
    public UgConfig getUgConfig() {
        return ugConfig;
    }

    @Override
    public IUgDialog getUgDialog() {
        return ugDialog;
    }

    @Override
    public UgTask getUgTask() {
        return ugTask;
    }

    @Override
    public void setDestroyByWebView(boolean ifDestroyByWebView) {
        this.ifDestroyByWebView = ifDestroyByWebView;
    }

    @Override
    public void setDismissByNewMsgFlag(boolean dismiss) {
        ifDismissByNewMsg = dismiss;
    }

    @Override
    public void setUgConfig(UgConfig ugConfig) {
        this.ugConfig = ugConfig;
    }

    @Override
    public void showUg(Context context) {
        // Stored first so that setupJsapi, run later from listeners or the outer web view branch,
        // has a context for the core executor.
        mContext = context;
        final UgPresenterImpl presenter = this;

        // Each branch returns early, showing nothing, when a context, view or adder it needs is
        // missing.
        switch (ugConfig.getDisplayType()) {
            case DISPLAY_TYPE_NATIVE_VIEW: {
                IUgView ugView = settings.getUgViewByPosId(posId);
                IViewAdder adder = settings.getViewAdder();
                if (ugView == null || ugView.getView() == null || adder == null) {
                    return;
                }
                // Nothing happens on attach; when the view leaves its window the presenter is
                // destroyed, so removal by the host ends the placement.
                View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        presenter.destroy();
                    }
                };
                ugView.getView().addOnAttachStateChangeListener(listener);
                UgController.getInstance().reportLoadStep("014_nativeView", posId);
                adder.addView(ugView.getView());
            }
            break;
            case DISPLAY_TYPE_WEBVIEW: {
                if (context == null) {
                    return;
                }
                // This web view is created and owned by this branch, so it is destroyed both when
                // no view or adder is available and when the view detaches.
                final IUgWebView ugWebView = new WebViewUgWebView(context);
                View view = ugWebView.getView();
                IViewAdder adder = settings.getViewAdder();
                if (view == null || adder == null) {
                    ugWebView.destroy();
                    return;
                }
                View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                    // Loading waits until the view is in a window; each attach loads the resource
                    // url again and builds a new injector.
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        ugWebView.loadUrl(ugConfig.getResUrl());

                        setupJsapi(ugWebView);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        presenter.destroy();
                        ugWebView.destroy();
                    }
                };
                view.addOnAttachStateChangeListener(listener);
                UgController.getInstance().reportLoadStep("012_webView", posId);
                adder.addView(view);
            }
            break;
            case DISPLAY_TYPE_NATIVE_VIEW_DIALOG: {
                if (context == null) {
                    return;
                }
                // Errors while building the dialog are logged and not rethrown; nothing is shown.
                try {
                    final IUgView ugView = settings.getUgViewByPosId(posId);
                    if (ugView == null) {
                        return;
                    }
                    ugDialog = new ViewDialog(context, posId, ugView);
                } catch (Throwable t) {
                    Log.d(TAG, "showUg: ", t);
                    return;
                }
                // Dismissing the dialog, by any means, destroys the presenter.
                DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        presenter.destroy();
                    }
                };
                ugDialog.setOnDismissListener(listener);
                UgController.getInstance().reportLoadStep("015_nativeDialog", posId);
                try {
                    // A failure to show is only logged; the dialog object stays in ugDialog.
                    ugDialog.show();
                } catch (Exception e) {
                    Log.e(TAG, "showUg:DISPLAY_TYPE_NATIVE_VIEW_DIALOG ", e);
                }
            }
            break;
            case DISPLAY_TYPE_WEBVIEW_DIALOG: {
                if (context == null) {
                    return;
                }
                final IUgWebView ugWebView = new WebViewUgWebView(context);
                ugDialog = new ViewDialog(context, posId, ugWebView);

                DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The web view is destroyed on every dismiss, the presenter only while
                        // ifDestroyByWebView is true, as it is by default.
                        if (ifDestroyByWebView) {
                            presenter.destroy();
                        }
                        ugWebView.destroy();
                    }
                };
                ugDialog.setOnDismissListener(listener);
                DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ugWebView.loadUrl(ugConfig.getResUrl());
                        setupJsapi(ugWebView);
                    }
                };
                ugDialog.setOnShowListener(showListener);
                UgController.getInstance().reportLoadStep("011_webViewDialog", posId);
                try {
                    ugDialog.show();
                } catch (Exception e) {
                    Log.e(TAG, "showUg: DISPLAY_TYPE_WEBVIEW_DIALOG", e);
                }
            }
            break;
            case DISPLAY_TYPE_OUTER_WEBVIEW: {
                // This web view belongs to the settings, so this branch binds JS APIs and loads
                // content at once but never destroys the web view itself.
                final IUgWebView ugWebView = settings.getUgWebView();
                if (ugWebView == null) {
                    return;
                }
                setupJsapi(ugWebView);
                UgController.getInstance().reportLoadStep("013_outWebView", posId);
                // A landing page the plug-in ships (its redirect.html) loads from the plug-in, at the config's url.
                String data = settings.getDataFromPluginContext();
                String resUrl = ugConfig.getResUrl();
                // For example, a resUrl ending in /redirect.html with non-empty plug-in data loads
                // that data under that url as base; empty data, a null resUrl or any other ending
                // falls through to loadUrl.
                if (!TextUtils.isEmpty(data) && resUrl != null && resUrl.endsWith("/redirect.html")) {
                    ugWebView.loadDataWithBaseURL(resUrl, data);
                } else {
                    ugWebView.loadUrl(resUrl);
                }
                View view = ugWebView.getView();

                if (view == null) {
                    return;
                }
                // A null view keeps the load started above; with a view, detaching it destroys the
                // presenter.
                View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        presenter.destroy();
                    }
                };
                view.addOnAttachStateChangeListener(listener);
            }
            break;
            // Only reports the step; no view, dialog or listener is created, so nothing here ever
            // calls destroy.
            case DISPLAY_TYPE_NOT_SHOW:
                UgController.getInstance().reportLoadStep("019_notShow", posId);
                break;
        }
    }
}
