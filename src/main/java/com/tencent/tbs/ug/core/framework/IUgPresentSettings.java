package com.tencent.tbs.ug.core.framework;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * What a caller of the framework supplies for showing an item: the default config, the views,
 * where views go, the JS APIs of its pages and where results go.
 */
public interface IUgPresentSettings {

    UgConfig getDefaultUgConfigByPosId(String posId);

    IUgView getUgViewByPosId(String posId);

    IViewAdder getViewAdder();

    IUgWebView getUgWebView();

    List<IUgJsapiExecutor> getJsApiList();

    Intent getIntent(String pkgName);

    IUgCallback getStatusCallback();

    String getDataFromPluginContext();

    void onConfigResult(UgConfig config, Bundle result);
}
