package com.tencent.tbs.ug.core.ugFileReader.commonUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog without title whose window takes the size, dim and gravity that subclasses give by
 * overriding getWidth, getHeight (px, or -1 match parent and -2 wrap content), getDim (percent,
 * -1 keeps the theme's) and getGravity.
 */
public class NormalDialog extends Dialog {

    public NormalDialog(Context context) {
        super(context);
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDim() {
        return -1;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // The decor is made first: making it gives a floating window the theme's wrap size and
            // dim, which the values below then replace.
            window.getDecorView();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getWidth();
            lp.height = getHeight();
            lp.gravity = getGravity();
            if (getDim() >= 0) {
                lp.dimAmount = getDim() / 100f;
            }
            window.setAttributes(lp);
        }
    }
}
