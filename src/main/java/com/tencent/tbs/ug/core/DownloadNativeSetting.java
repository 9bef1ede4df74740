/*
 * Supplies the download-intercept settings for the native-view display type. It gives a fixed
 * default UgConfig, builds the TbsBrowserView for a posId and provides a view adder that lays that
 * view over the web view. The view's callback handles the user choosing another way to open the
 * page. It reports that choice, then launches a previously picked browser or shows a chooser. It
 * relies on mHostContextRef, params and mQbIntent inherited from DownloadInterceptSettings.
 */
package com.tencent.tbs.ug.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.tbs.ug.core.framework.DisplayType;
import com.tencent.tbs.ug.core.framework.IUgView;
import com.tencent.tbs.ug.core.framework.IViewAdder;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.ViewAdderProxy;
import com.tencent.tbs.ug.core.tbsenv.TbsBrowserView;
import com.tencent.tbs.ug.core.ui.BrowserChooserDialog;

import java.util.HashMap;

import mt.LogHook;

/**
 * Download-intercept settings for the native-view display type. downloadInfo is handed to every
 * TbsBrowserView this creates.
 */
public class DownloadNativeSetting extends DownloadInterceptSettings
{
  private static final String TAG = "DownloadNativeSetting";
  DownloadInfo downloadInfo;
  
  public DownloadNativeSetting(UgParams params, Context context, Context hostContext, DownloadInfo downloadInfo)
  {
    super(params, context, hostContext);
    this.downloadInfo = downloadInfo;
  }
  
  @Override
  public UgConfig getDefaultUgConfigByPosId(String posId)
  {
    try
    {
      // The default: no auto-download, but auto-install and auto-open once downloaded, priority 0
      // and profile "0". Any exception yields null, so callers must handle a missing config.
      UgConfig config = new UgConfig();
      config.setPriority(0);
      config.setPosId(posId);
      config.setProfileId("0");
      config.setAutoDownload(false);
      config.setAutoInstall(true);
      config.setAutoOpen(true);
      config.setOnlyOpen(false);
      config.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW);
      config.setDownloadUrl("http://apps.example/directdown?app=browser&channel=11308");
      config.setPkgName("com.tencent.mtt");
      return config;
    }
    catch (Exception e)
    {
      Log.d("DownloadNativeSetting", "getDefaultUgConfig: ", e);
      return null;
    }
  }
  
  @Override
  public IUgView getUgViewByPosId(final String posId)
  {
    // Without a host context no view is built and null is returned.
    if (this.mHostContextRef.get() == null) {
      return null;
    }
    return new TbsBrowserView(this.mHostContextRef.get(), this.params.getWebView(), posId, this.params.getUrl(), this.downloadInfo, new ValueCallback()
    {
      @Override
      public void onReceiveValue(Object value)
      {
        // Checked again because the callback runs later, when the host context may be gone.
        if (DownloadNativeSetting.this.mHostContextRef.get() == null) {
          return;
        }
        // The choice is reported before any activity is launched.
        UgController.getInstance().reportExtra(posId, "mid_other_ways");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(DownloadNativeSetting.this.params.getUrl()));
        String pickedBrowser = TbsServiceProxy.getInstance().getTBSPickedDefaultBrowser();
        // A picked browser is used only if it is non-empty and still installed; otherwise the
        // chooser dialog is shown.
        if ((!TextUtils.isEmpty(pickedBrowser)) && (UgUtils.isPkgInstalled(pickedBrowser)))
        {
          // The package set in the default config gets the inherited mQbIntent; any other browser
          // gets a plain VIEW intent for the page URL.
          if (TextUtils.equals(pickedBrowser, "com.tencent.mtt"))
          {
            DownloadNativeSetting.this.mQbIntent.setPackage(pickedBrowser);
            DownloadNativeSetting.this.mHostContextRef.get().startActivity(DownloadNativeSetting.this.mQbIntent);
          }
          else
          {
            intent.setPackage(pickedBrowser);
            DownloadNativeSetting.this.mHostContextRef.get().startActivity(intent);
          }
          return;
        }
        // The chooser lists browsers that can handle the VIEW intent, and its channel code comes
        // from getReportChannel using the installed flag.
        HashMap<String, Drawable> browserIcons = UgUtils.getBrowserListIconsCompat(intent, DownloadNativeSetting.this.params.getWebView());
        Context context = DownloadNativeSetting.this.mHostContextRef.get();
        String channel = DownloadInterceptUtils.getReportChannel(DownloadNativeSetting.this.params.isInstalled());
        LogHook.log(channel);
        BrowserChooserDialog.show(context, DownloadNativeSetting.this.mQbIntent, intent, browserIcons, channel, null);
      }
    });
  }
  
  @Override
  public IViewAdder getViewAdder()
  {
    // Overlays are added full size to the parent of the web view's view. This
    // needs webView to be an IX5WebViewBase and that parent to be a FrameLayout, otherwise the
    // casts throw.
    return new ViewAdderProxy(new ValueCallback()
    {
      public void addView(View view)
      {
        ((FrameLayout)((IX5WebViewBase)DownloadNativeSetting.this.params.getWebView()).getView().getParent()).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      }
      
      @Override
      public void onReceiveValue(Object value)
      {
        // The value must be a View or the cast throws ClassCastException.
        addView((View)value);
      }
    });
  }
}
