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
 * Download-intercept settings for the native-view display type. viewListener is handed to every
 * TbsBrowserView this creates.
 */
public class DownloadNativeSetting extends DownloadInterceptSettings
{
  private static final String TAG2 = "DownloadNativeSetting";
  DownloadInfo viewListener;
  
  public DownloadNativeSetting(UgParams paramUgParams, Context paramContext1, Context paramContext2, DownloadInfo paramDownloadInfo)
  {
    super(paramUgParams, paramContext1, paramContext2);
    this.viewListener = paramDownloadInfo;
  }
  
  /**
   * Fallback config: no automatic download, but automatic install and open, with a fixed download
   * URL and package. Returns null only if building throws.
   */
  @Override
  public UgConfig getDefaultUgConfigByPosId(String paramString)
  {
    try
    {
      UgConfig localUgConfig = new UgConfig();
      localUgConfig.setPriority(0);
      localUgConfig.setPosId(paramString);
      localUgConfig.setProfileId("0");
      localUgConfig.setAutoDownload(false);
      localUgConfig.setAutoInstall(true);
      localUgConfig.setAutoOpen(true);
      localUgConfig.setOnlyOpen(false);
      localUgConfig.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW);
      localUgConfig.setDownloadUrl("http://apps.example/directdown?app=browser&channel=11308");
      localUgConfig.setPkgName("com.tencent.mtt");
      return localUgConfig;
    }
    catch (Exception localException)
    {
      Log.d("DownloadNativeSetting", "getDefaultUgConfig: ", localException);
      return null;
    }
  }
  
  /**
   * Returns no view once the host context reference is cleared.
   */
  @Override
  public IUgView getUgViewByPosId(final String paramString)
  {
    if (this.mHostContextRef.get() == null) {
      return null;
    }
    return new TbsBrowserView(this.mHostContextRef.get(), this.params.getWebView(), paramString, this.params.getUrl(), this.viewListener, new ValueCallback()
    {
      @Override
      public void onReceiveValue(Object paramAnonymousObject)
      {
        // The callback can run after the host context has gone, so it is checked again here.
        if (DownloadNativeSetting.this.mHostContextRef.get() == null) {
          return;
        }
        UgController.getInstance().reportExtra(paramString, "mid_other_ways");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(DownloadNativeSetting.this.params.getUrl()));
        // A picked default browser that is installed is launched directly. "com.tencent.mtt" gets
        // mQbIntent; any other package gets a plain VIEW intent for the page URL.
        String str = TbsServiceProxy.getInstance().getTBSPickedDefaultBrowser();
        if ((!TextUtils.isEmpty(str)) && (UgUtils.isPkgInstalled(str)))
        {
          if (TextUtils.equals(str, "com.tencent.mtt"))
          {
            DownloadNativeSetting.this.mQbIntent.setPackage(str);
            DownloadNativeSetting.this.mHostContextRef.get().startActivity(DownloadNativeSetting.this.mQbIntent);
          }
          else
          {
            intent.setPackage(str);
            DownloadNativeSetting.this.mHostContextRef.get().startActivity(intent);
          }
          return;
        }
        // With no usable picked browser, the user chooses from a dialog listing browsers that can
        // open the page URL.
        HashMap<String, Drawable> browserIcons = UgUtils.getBrowserListIconsCompat(intent, DownloadNativeSetting.this.params.getWebView());
        Context context = DownloadNativeSetting.this.mHostContextRef.get();
        Intent localIntent = DownloadNativeSetting.this.mQbIntent;
        String channel = DownloadInterceptUtils.getReportChannel(DownloadNativeSetting.this.params.isInstalled());
        LogHook.log(channel);
        BrowserChooserDialog.show(context, localIntent, intent, browserIcons, channel, null);
      }
    });
  }
  
  @Override
  public IViewAdder getViewAdder()
  {
    // Overlays are added full size (-1 is MATCH_PARENT) to the parent of the web view's view. This
    // needs webView to be an IX5WebViewBase and that parent to be a FrameLayout, otherwise the
    // casts throw.
    return new ViewAdderProxy(new ValueCallback()
    {
      public void addView(View paramAnonymousView)
      {
        ((FrameLayout)((IX5WebViewBase)DownloadNativeSetting.this.params.getWebView()).getView().getParent()).addView(paramAnonymousView, -1, -1);
      }
      
      @Override
      public void onReceiveValue(Object paramAnonymousObject)
      {
        addView((View)paramAnonymousObject);
      }
    });
  }
}
