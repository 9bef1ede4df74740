package com.tencent.tbs.ug.core.framework;

import android.content.Context;

/**
 * Shows one position's UG item and holds what belongs to it: config, task, settings and dialog.
 */
public interface IUgPresenter {

    void showUg(Context context);

    void destroy();

    Context getContext();

    String getPosId();

    IUgPresentSettings getSettings();

    UgConfig getUgConfig();

    void setUgConfig(UgConfig ugConfig);

    IUgDialog getUgDialog();

    UgTask getUgTask();

    void setDestroyByWebView(boolean ifDestroyByWebView);

    void setDismissByNewMsgFlag(boolean dismiss);
}
