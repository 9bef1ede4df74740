/*
 * Builds a fixed-size popup card that says an upgrade is needed before editing, with a single
 * button that starts or acknowledges the upgrade. The constructor looks up the presenter and
 * config for its position id from UgController and picks a down-arrow or up-arrow background from
 * plugin resources. It then adds the message and the button and sends two custom reports, first
 * the file name and then the show event. A click reports itself and shows either a toast, when an
 * upgrade is already running, or a progress view added through the presenter's view adder. For
 * group-four positions it then hands a result bundle back to the presenter's settings, and for
 * other positions it dismisses the presenter's dialog.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.framework.BaseUgFunctionManager;
import com.tencent.tbs.ug.core.framework.IUgPresenter;
import com.tencent.tbs.ug.core.framework.IUgReporter;
import com.tencent.tbs.ug.core.framework.IUgViewChange;
import com.tencent.tbs.ug.core.framework.IViewAdder;
import com.tencent.tbs.ug.core.framework.ReportType;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgReportItem;
import com.tencent.tbs.ug.plugin.PluginResources;

import java.util.HashMap;
import java.util.Map;

import mt.LogHelper;

public class UpgradePromptView extends LinearLayout implements IUgViewChange {

    private static final String TAG = "StyleAView";
    /**
     * Wraps the view's context with the plugin path so that PluginResources drawables resolve, and
     * it must be set before ChangeView reads it.
     */
    public Context pluginContext;
    private String posId;
    private UgConfig config;
    private IUgPresenter presenter;
    /**
     * Fixed at construction, and it decides between the toast and the progress view on every
     * click.
     */
    private boolean upgrading = false;
    private IUgReporter reporter = new DefaultUgReporter();

    public UpgradePromptView(Context context, String posId, int x, int y, boolean upgrading,
            String fileName, boolean isGroupFour) {
        super(context);
        this.posId = posId;
        setTag("longclick");
        // A null or empty file name is reported as the literal text "null".
        if (TextUtils.isEmpty(fileName)) {
            fileName = "null";
        }
        this.upgrading = upgrading;
        // Both lookups may return null for an unknown posId. The click path then fails inside its
        // try block, and handleUpgradeAction skips its work.
        presenter = UgController.getInstance().getUgPresenterByPosId(posId);
        config = UgController.getInstance().getUgConfigByPosId(posId);

        // 201 x 130 dp is converted to pixels once, and the height also feeds the fit test below.
        int width = UgUtils.dp2px(201);
        int height = UgUtils.dp2px(130);
        pluginContext = TbsServiceProxy.getInstance().newPluginContextWrapper(
                getContext(), TbsServiceProxy.getInstance().getPluginPath());
        setBackgroundDrawable(pluginContext.getResources().getDrawable(PluginResources.drawable.background_with_arrow));
        setLayoutParams(new LayoutParams(width, height));

        // Example: with heightPixels 1920 the limit is -960. A 390 px card at y = -600 gives -600
        // - 390 - 20 = -1010, which flips the arrow up, while y = -500 gives -910 and keeps the
        // arrow down. Group-four positions flip whatever y is.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Flip the arrow upwards when the view would not fit above the anchor
        if (((height >= 0) && ((y - height - 20) < (-metrics.heightPixels / 2)))
                || (isGroupFour && PosIdConst.isGroupFour(posId))) {
            // Any exception from ChangeView is swallowed, and the card keeps the down-arrow
            // background.
            try {
                ChangeView();
            } catch (Exception e) {

            }
        }
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        Map<String, String> map = new HashMap<>();
        map.put("FILE_NAME", fileName);
        // Sent before any child view exists, and like every report it is dropped when no config is
        // found.
        reportExtra(map);

        View contentView = createMessageView();
        addView(contentView);

        View button = createUpgradeButton();
        addView(button);

        map = new HashMap<>();
        map.put("APP_SHOW_DOWNLOAD", "ugpage");
        reportExtra(map);
    }

    private void reportExtra(Map<String, String> map) {
        // Reads the config again on each call instead of using the field, and with no config for
        // posId nothing is reported.
        UgConfig config = UgController.getInstance().getUgConfigByPosId(posId);
        if (config != null) {
            UgReportItem item = new UgReportItem();
            item.posId = posId;
            item.profileId = config.getProfileId();
            item.type = ReportType.REPORT_TYPE_CUSTOM;
            item.extra = map;

            reporter.report(item);
        }
    }

    private View createUpgradeButton() {
        Button button = new Button(getContext());
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.parseColor("#FF07C160"));
        // GradientDrawable takes the radius in raw pixels, so unlike the dp sizes here the corners
        // do not scale with screen density.
        gd.setCornerRadius(8);
        button.setBackgroundDrawable(gd);
        button.setText("立即升级");
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before the branch, so every click is counted whether or not an upgrade
                // is running.
                Map<String, String> map = new HashMap<>();
                map.put("APP_CLICK_DOWNLOAD", "button_yes_click");
                reportExtra(map);

                if (upgrading) {
                    Toast.makeText(getContext(), "QQ浏览器升级中，请稍候", Toast.LENGTH_SHORT).show();
                } else {
                    // A null presenter, settings or view adder throws here. The catch then removes
                    // the presenter's callback from BaseUgFunctionManager instead of showing
                    // progress.
                    try {
                        IViewAdder viewAdder = presenter
                                .getSettings().getViewAdder();
                        Context context = getContext();
                        String name = posId;
                        LogHelper.log(name);
                        viewAdder.addView(new TitleProgressBarView(context, name));
                    } catch (Exception e) {
                        BaseUgFunctionManager.getInstance().removeCallback(presenter);
                        e.printStackTrace();
                    }
                }
                // Runs after both branches, including after a caught failure.
                handleUpgradeAction();
            }
        });
        LayoutParams layout = new LayoutParams(UgUtils.dp2px(153), UgUtils.dp2px(40));
        layout.gravity = Gravity.CENTER;
        layout.topMargin = UgUtils.dp2px(12);
        button.setLayoutParams(layout);
        return button;
    }

    private void handleUpgradeAction() {
        // Group-four positions get longclick false and progress true, along with the config
        // captured in the constructor. Other positions only close the dialog if there is one.
        if (PosIdConst.isGroupFour(posId) && presenter != null) {
            Bundle returnBundle = new Bundle();
            returnBundle.putBoolean("longclick", false);
            returnBundle.putBoolean("progress", true);
            presenter.getSettings().onConfigResult(config, returnBundle);
        } else {
            if (presenter != null && presenter.getUgDialog() != null) {
                presenter.getUgDialog().dismiss();
            }
        }
    }

    @Override
    public void ChangeView() {
        // Public through IUgViewChange, so the arrow can also be flipped after construction, and
        // it needs pluginContext to be set.
        this.setBackgroundDrawable(
                pluginContext.getResources().getDrawable(PluginResources.drawable.background_with_arrow_up));
    }

    public View createMessageView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // The 153 dp width matches the button width, so the text and the button line up in the
        // centered column.
        LayoutParams layout = new LayoutParams(UgUtils.dp2px(153), ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setText("使用编辑功能需要先升级QQ浏览器文件服务");
        textView.setLayoutParams(layout);
        return textView;
    }

    @Override
    public View getView() {
        return this;
    }

}
