package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The reader's top bar: back on the left, the title in the middle and the right-top menu button.
 * The flags and colours set before refreshUi decide how the bar is built.
 */
public abstract class ReaderTopBar extends LinearLayout {

    protected int topBarHeight;

    protected boolean wxFloatWindow = false;

    protected boolean rightBtnHidden = false;

    protected int logoTextColor = 0xff8f8f8f;

    protected int topBarBgColor = 0xffffffff;

    /**
     * Set by UgReaderControl.registTopBar; it holds the menu that updateMenu changes.
     */
    UgReaderControl control = null;

    public ReaderTopBar(Context context, int topBarHeight) {
        super(context);
        this.topBarHeight = topBarHeight;
    }

    public void setWxFw(boolean wxFloatWindow) {
        this.wxFloatWindow = wxFloatWindow;
    }

    public void setBGColor(int color) {
        topBarBgColor = color;
    }

    /**
     * Must come before refreshUi, which leaves the hidden button out.
     */
    public void hideRightButton() {
        rightBtnHidden = true;
    }

    /**
     * Takes the menu items (a JSON array, as the host's "update_menu_param") that the right-top
     * menu shows from now on.
     */
    public void updateMenu(String menuJson) {
        if (control != null) {
            control.updateMenu(menuJson);
        }
    }

    public abstract void refreshUi(int height);

    public abstract void release();

    public abstract int getRealHeight();

    public abstract int getRealWidth();

    public abstract boolean isTitleCentered();

    public abstract void setCenterBtnShow(Boolean isShow);

    public abstract void setLeftBtnClickListener(OnClickListener listener);

    public abstract void setLogoTextColor(int logoTextColor);

    public abstract void setTitle(String text);

    public abstract void setTitleTextColor(int titleTextColor);

    public abstract void setRightBtnListener(boolean isShow, OnClickListener listener);
}
