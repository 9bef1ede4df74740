/*
 * ReaderTopBarWeChat builds a file reader's top bar as two rows stacked vertically. The first row
 * has a back button, a title with a small logo line under it, and a "more" menu button. The second
 * row is a 2 px divider. refreshUi runs buildUi, which applies the night-mode colours, builds the
 * views and then calls updateUi, which picks drawables based on the float-window flag and the UI
 * style. The view fields stay null until buildUi has run, so the setters and the size getters need
 * refreshUi to be called first. Colour setters only store values that the next build reads.
 */
package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.ug.plugin.PluginResources;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.MiniQbFeatureConfig;
import com.tencent.tbs.ug.core.ugFileReader.Utils.ResourceUtils;
import com.tencent.tbs.ug.core.ugFileReader.commonUI.UIUtils;

public class ReaderTopBarWeChat extends ReaderTopBar {
    private static final String logTag = "ReaderTopBarWeChat";

    Context context = null;
    private LinearLayout topBarLayout;
    LinearLayout centerLayout;
    TopBarButton backButton;


    TopBarButton moreButton;
    /**
     * This id is given to moreButton, so click handlers can find the menu button by id.
     */
    public static int menuButtonId = 1001;
    TextView titleView;
    /**
     * This is the day title colour. Night mode replaces it in buildUi, and it is applied only in
     * updateUi's float-window or non-WeChat branch.
     */
    protected int titleTextColor = 0xff242424;

    View divider;

    private int paddingValue;

    private int backButtonWidth;

    /**
     * This is the screen width less two back-button widths, so the left and right columns are
     * equally wide.
     */
    private int titleAreaWidth;

    private Resources resources = ResourceUtils.getResources();

    public ReaderTopBarWeChat(Context context, int topBarHeight) {
        super(context, topBarHeight);
        this.context = context;
    }

    /**
     * The height argument is ignored. buildUi sizes the bar from the topBarHeight it got in the
     * constructor.
     */
    @Override
    public void refreshUi(int height) {
        buildUi();
    }

    @Override
    public void release() {
        this.context = null;
    }

    /**
     * The night-mode colours must be set before the views exist, because the logo reads
     * logoTextColor during construction below and updateUi reads titleTextColor and topBarBgColor.
     */
    protected void buildUi() {
        if (UgUtils.getModeNightStatus(context)) {
            setBGColor(UgUtils.getNightModeBGColor());
            setTitleTextColor(0xFFCECFD0);
            setLogoTextColor(0xFF888888);
        }
        backButtonWidth = resources.getDimensionPixelOffset(PluginResources.dimen.func_btn_click_width_title_wechat);
        // For example, a 1080 px screen with a 144 px back width gives 1080 − 288 = 792 px for the
        // title area.
        titleAreaWidth = FileUtils.getScreenWidth(context) - backButtonWidth * 2;
        paddingValue = resources.getDimensionPixelOffset(PluginResources.dimen.dp_16);
        topBarLayout = new LinearLayout(context);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight));
        this.setOrientation(VERTICAL);

        topBarLayout.setOrientation(HORIZONTAL);
        topBarLayout.setBaselineAligned(false);
        topBarLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout leftLayout = new LinearLayout(context);
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(backButtonWidth, LayoutParams.MATCH_PARENT));
        // This local shadows the field and is copied into it further down, so setCenterBtnShow
        // only works after a build.
        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setLayoutParams(new LinearLayout.LayoutParams(titleAreaWidth, LayoutParams.MATCH_PARENT));
        FrameLayout rightLayout = new FrameLayout(context);
        rightLayout.setLayoutParams(new LinearLayout.LayoutParams(backButtonWidth, LayoutParams.MATCH_PARENT));

        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        centerLayout.setOrientation(LinearLayout.VERTICAL);

        topBarLayout.addView(leftLayout);
        topBarLayout.addView(centerLayout);
        topBarLayout.addView(rightLayout);

        // 返回按钮
        backButton = new TopBarButton(context);
        LinearLayout.LayoutParams btParam = new LinearLayout.LayoutParams(backButtonWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        leftLayout.addView(backButton, btParam);
        backButton.setContentDescription("返回");

        // 中间标题
        LinearLayout.LayoutParams paramsText;
        titleView = new TextView(context);
        titleView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        titleView.setPadding(0, 0, 0, 0);
        paramsText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsText.topMargin = FileUtils.dpToPxMiniqb(4);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FileUtils.dpToPx(18));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setFocusable(false);
        centerLayout.addView(titleView, paramsText);



        // The QB logo line appears only when the feature config allows it and the host package is
        // not the excluded one. Any failure while reading the package name leaves the config value
        // as it was.
        boolean isQBSupportShow = MiniQbFeatureConfig.getInstance(context).isMidPageShowQbSpport();
        try {
            String packageName = context.getApplicationInfo().packageName;
            if (packageName.equals("com.boc.bocwechat")) {
                isQBSupportShow = false;
            }
        }catch (Throwable tr){}

        // When the logo line is not shown, the logo TextView is still added, just with empty text.
        String logoText = "";
        if (isQBSupportShow) {
            logoText = resources.getString(PluginResources.string.reader_logo_text_qb);
        }

        // LOGO
        TextView logo = new TextView(context);
        logo.setGravity(Gravity.TOP | Gravity.LEFT);
        logo.setPadding(0, 0, 0, 0);
        paramsText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsText.topMargin = FileUtils.dpToPxMiniqb(2);
        logo.setTextSize(TypedValue.COMPLEX_UNIT_PX, FileUtils.dpToPx(11));
        logo.setText(logoText);
        logo.setSingleLine();
        logo.setEllipsize(TextUtils.TruncateAt.END);
        logo.setTextColor(logoTextColor);
        logo.setFocusable(false);
        centerLayout.addView(logo);

        this.centerLayout = centerLayout;

        // 右侧菜单按钮
        moreButton = new TopBarButton(context);
        FrameLayout.LayoutParams moreButtonLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreButtonLayoutParams.gravity = Gravity.CENTER;
        moreButtonLayoutParams.rightMargin = 0;
        moreButton.setLayoutParams(moreButtonLayoutParams);
        moreButton.setId(menuButtonId);
        moreButton.setContentDescription("右上角菜单");
        // When rightBtnHidden is set, moreButton is still created and styled but never attached,
        // so later visibility changes have no visible effect.
        if (!rightBtnHidden) {
            rightLayout.addView(moreButton, moreButtonLayoutParams);
        }

        // updateUi needs backButton, moreButton, titleView and topBarLayout to exist, which is why
        // it runs only after all of them are built.
        updateUi();

        // The row is 2 px shorter than the bar to leave room for the divider. For example, a 144
        // px bar gives a 142 px row plus a 2 px line.
        this.addView(topBarLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, topBarHeight - 2));
        divider = new View(getContext());
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        divider.setBackgroundColor(wxFloatWindow
                ? resources.getColor(PluginResources.color.theme_reader_top_bar_line_normal_wechat)
                : resources.getColor(PluginResources.color.theme_reader_popup_item_line_normal));
        this.addView(divider, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 2));

    }

    /**
     * There are two styles. Float-window mode, or any style other than the WeChat one, uses a
     * state drawable for back (normal or pressed) and applies titleTextColor. The WeChat style
     * uses background drawables and leaves the title colour alone. Either way, the background
     * colour is reapplied and the more button is shown and enabled.
     */
    public void updateUi() {
        if (wxFloatWindow
                || MiniQbConfig.UI_STYLE != MiniQbConfig.UiStyle.MINIQB_FILEREADER_WECHAT_STYLE.ordinal()) {
            backButton.setImageDrawable(UIUtils.addStateDrawable(PluginResources.drawable.x5_midpage_filereader_exit_normal,
                    PluginResources.drawable.x5_midpage_filereader_exit_press, PluginResources.drawable.x5_midpage_filereader_exit_press));

            moreButton.setBackgroundDrawable(resources.getDrawable(PluginResources.drawable.x5_midpage_filereader_more_normal));
            titleView.setTextColor(titleTextColor);
        } else {
            backButton.setBackgroundDrawable(resources.getDrawable(PluginResources.drawable.reader_topbar_back_wechat));

            moreButton.setBackgroundDrawable(resources.getDrawable(PluginResources.drawable.reader_topbar_more_wechat));
        }
        topBarLayout.setBackgroundColor(topBarBgColor);
        this.setRightBtnShow(true);
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {

        }
    }

    /**
     * Both heights are 0 until layout has happened.
     */
    @Override
    public int getRealHeight() {
        return topBarLayout.getHeight()+divider.getHeight();
    }

    @Override
    public int getRealWidth() {
        return topBarLayout.getWidth();
    }

    /**
     * The title sits left-aligned inside the center column rather than centred across the bar.
     */
    @Override
    public boolean isTitleCentered() {
        return false;
    }

    /**
     * INVISIBLE rather than GONE keeps the title area and the divider taking up their space, so
     * the layout does not shift.
     */
    @Override
    public void setCenterBtnShow(Boolean isShow) {
        int visibility = View.INVISIBLE;
        if (isShow) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        centerLayout.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    @Override
    public void setLeftBtnClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Hiding the back button also disables it, so it cannot take clicks while invisible.
     */
    public void setLeftBtnShow(Boolean isShow) {
        int visibility = View.INVISIBLE;
        if (isShow) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        backButton.setVisibility(visibility);
        backButton.setEnabled(isShow);
        backButton.setClickable(isShow);
    }

    /**
     * This only stores the colour. An existing logo keeps its colour until buildUi runs again.
     */
    @Override
    public void setLogoTextColor(int logoTextColor) {
        this.logoTextColor = logoTextColor;
    }

    public void setRightBtnTxt(String title) {
    }

    @Override
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * This only stores the colour. It reaches titleView at the next updateUi, and only in the
     * float-window or non-WeChat branch.
     */
    @Override
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setRightBtnShow(Boolean isShow) {
        int visibility = View.INVISIBLE;
        if (isShow) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        moreButton.setVisibility(visibility);
        moreButton.setEnabled(isShow);
        moreButton.setClickable(isShow);
    }

    /**
     * isShow controls only whether the button is clickable and enabled. Its visibility stays as it
     * was.
     */
    @Override
    public void setRightBtnListener(boolean isShow, OnClickListener listener) {
        moreButton.setOnClickListener(listener);
        moreButton.setClickable(isShow);
        moreButton.setEnabled(isShow);
    }


}
