/*
 * Builds a horizontal banner row containing an animated image, a prompt, an install button and a
 * close icon, using the presenter and config that UgController holds for the given posId.
 * Construction sends two custom report events. The install click either shows a toast while an
 * upgrade is running, or hands a TitleProgressBarView to the presenter's view adder. Both the
 * close icon and the install path end in dismiss, which reports back to the presenter settings.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.framework.IUgPresenter;
import com.tencent.tbs.ug.core.framework.IUgView;
import com.tencent.tbs.ug.core.framework.IViewAdder;
import com.tencent.tbs.ug.core.framework.ReportType;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgReportItem;
import com.tencent.tbs.ug.core.ui.ProgressBarView;
import com.tencent.tbs.ug.plugin.PluginResources;

import java.util.HashMap;
import java.util.Map;

import mt.LogHelper;

public class FileScalingView extends LinearLayout implements IUgView {

  public static final String TAG = "FileScalingVIew";
  private Context pluginContext;
  private IUgPresenter presenter;
  private String posId;
  private UgConfig config;
  /**
   * Fixed at construction. When true, the install click only shows a toast and dismisses, and no
   * progress view is created.
   */
  private boolean isUpgrading;

  private DefaultUgReporter mReporter = new DefaultUgReporter();

  public FileScalingView(Context base, String posid, boolean isUpgrading, String name) {
    super(base);
    this.posId = posid;
    // The background and close icon resources come from this plugin context, not from the context
    // passed in.
    pluginContext = TbsServiceProxy.getInstance()
        .newPluginContextWrapper(getContext(),
            TbsServiceProxy.getInstance().getPluginPath());

    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
    setBackgroundDrawable(
        pluginContext.getResources().getDrawable(PluginResources.drawable.rectangle));

    // Both lookups happen once here. dismiss and the install click reuse them, while reportEvent
    // fetches the config again on every call.
    this.presenter = UgController.getInstance().getUgPresenterByPosId(posId);
    config = UgController.getInstance().getUgConfigByPosId(posid);
    this.isUpgrading = isUpgrading;
    addView(createGifView());
    addView(createTextView());
    final View installButton = createInstallButton();
    addView(installButton);
    addView(createCloseView());

    // enlarge the touch area of the install button vertically
    final ViewGroup parent = (ViewGroup) installButton.getParent();
    // Posted so that it runs after layout, because before layout the button has no bounds for
    // getHitRect to return. The parent here is this view, since the button was just added to it.
    parent.post(new Runnable() {
      @Override
      public void run() {
        Rect delegateArea = new Rect();
        installButton.setEnabled(true);
        installButton.getHitRect(delegateArea);
        // At density 3, 5dp is 15 px, so a hit rect with top 10 and bottom 91 grows to -5 and 106.
        delegateArea.top -= UgUtils.dp2px(5f);
        delegateArea.bottom += UgUtils.dp2px(5f);
        parent.setTouchDelegate(
            new TouchDelegate(delegateArea, installButton));
      }
    });

    // Replaced with that literal text so the FILE_NAME entry always holds a string.
    if (name == null) {
      name = "null";
    }
    HashMap<String, String> extra = new HashMap<String, String>();
    extra.put("FILE_NAME", name);
    reportEvent(extra);

    // This is a separate report, because each reportEvent call produces its own item.
    HashMap<String, String> reportDataDefault = new HashMap<>();
    reportDataDefault.put("APP_SHOW_DOWNLOAD", "ugpage");
    reportEvent(reportDataDefault);
  }

  private View createGifView() {
    GifImageView image = new GifImageView(getContext());
    image.setImageUrl(
        "https://images.example/smpreal/SMP_20200907_8419964.gif");

    LinearLayout.LayoutParams lay = new LayoutParams(UgUtils.dp2px(33),
        UgUtils.dp2px(38), Gravity.CENTER_VERTICAL);
    lay.leftMargin = UgUtils.dp2px(20);
    image.setLayoutParams(lay);
    return image;
  }

  /**
   * Skips reporting entirely when no config exists for posId. Otherwise the profile id is taken
   * from that config.
   */
  private void reportEvent(Map<String, String> extra) {
    UgConfig config = UgController.getInstance()
        .getUgConfigByPosId(posId);
    if (config != null) {
      UgReportItem item = new UgReportItem();
      item.posId = posId;
      item.profileId = config.getProfileId();
      item.type = ReportType.REPORT_TYPE_CUSTOM;
      item.extra = extra;
      mReporter.report(item);
    }
  }


  private View createCloseView() {
    ImageView close = new ImageView(getContext());
    close.setImageDrawable(pluginContext.getResources().getDrawable(PluginResources.drawable.cancle));
    LayoutParams lay = new LayoutParams(UgUtils.dp2px(24), UgUtils.dp2px(24),
        Gravity.CENTER_VERTICAL);
    lay.rightMargin = UgUtils.dp2px(15);
    lay.leftMargin = UgUtils.dp2px(10);
    close.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    close.setLayoutParams(lay);
    return close;
  }

  private View createTextView() {
    TextView titleTextView = new TextView(getContext());
    titleTextView.setText("安装QQ浏览器，可自适应屏幕");
    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    titleTextView.setTextColor(Color.parseColor("#FF333333"));
    LayoutParams lay = new LayoutParams(UgUtils.dp2px(200),
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
    lay.leftMargin = UgUtils.dp2px(10);
    titleTextView.setLayoutParams(lay);
    return titleTextView;
  }

  private View createInstallButton() {
    ProgressBarView installButton = new ProgressBarView(getContext());
    installButton.update("安装", 1);
    installButton.setLayoutParams(
        new LayoutParams(UgUtils.dp2px(60), UgUtils.dp2px(27),
            Gravity.CENTER_VERTICAL));
    installButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isUpgrading) {
          Toast.makeText(FileScalingView.this.getContext(), "QQ浏览器升级中，请稍候",
              Toast.LENGTH_SHORT).show();
          dismiss();
          return;
        }
        try {
          IViewAdder viewAdder = presenter.getSettings().getViewAdder();
          LogHelper.log(posId);
          TitleProgressBarView progressView = new TitleProgressBarView(getContext(), posId);
          // If adding the progress view fails, dismiss is skipped and the banner stays. Any other
          // exception above, for example from getSettings, is printed and also leaves the banner
          // in place.
          try {
            viewAdder.addView(progressView);
          } catch (Exception e) {
            e.printStackTrace();
            return;
          }
          dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    });
    return installButton;
  }

  /**
   * Shared by the close icon and both install outcomes. The settings' onConfigResult receives
   * these flags together with the config captured at construction.
   */
  private void dismiss() {
    Bundle result = new Bundle();
    result.putBoolean("longclick", false);
    result.putBoolean("progress", true);

    presenter.getSettings().onConfigResult(config, result);
  }

  @Override
  public View getView() {
    return this;
  }

}
