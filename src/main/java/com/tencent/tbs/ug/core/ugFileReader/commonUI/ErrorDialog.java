/*
 * Builds a dialog 280 dp wide that shows a wrong-password message above a divider and a single
 * full-width retry action. The view tree is built in the constructor, so setRetryListener works
 * before the dialog is shown. onCreate then attaches that tree and turns off dismissal by touching
 * outside. getWidth and getHeight override the sizing hooks of NormalDialog.
 */
package com.tencent.tbs.ug.core.ugFileReader.commonUI;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.ug.core.UgUtils;

public class ErrorDialog extends NormalDialog {

    private static final String TAG = "PassWordView";

    /**
     * Built once in the constructor and attached in onCreate.
     */
    LinearLayout contentView;
    TextView retry;

    public int dp2px(int dp) {
        return UgUtils.dp2px(dp);
    }

    /**
     * Each call creates a new view tree and reassigns retry; only the constructor calls it here.
     */
    public LinearLayout getContentView() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setBackgroundColor(Color.WHITE);
        panel.setOrientation(LinearLayout.VERTICAL);

        TextView tips = new TextView(getContext());
        tips.setTextColor(Color.BLACK);
        tips.setText("密码错误，请重新输入");
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        tips.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = dp2px(30);
        layoutParams.bottomMargin = dp2px(30);
        panel.addView(tips, layoutParams);


        View divider = new View(getContext());
        divider.setBackgroundColor(0xff888888);
        // The height is a raw 1 px, not dp, so the line stays one pixel thick at any density.
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        retry = new TextView(getContext());

        retry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        retry.setText("重试");
        retry.setGravity(Gravity.CENTER);
        retry.setTextColor(0xff4c9afa);

        // Full width and 56 dp tall, converted to pixels via UgUtils.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(56));
        panel.addView(retry, param);

        return panel;
    }


    /**
     * The content is built here, before onCreate, so retry exists as soon as the dialog is
     * constructed.
     */
    public ErrorDialog(Context context) {
        super(context);
        contentView = getContentView();
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return dp2px(280);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the panel does not close the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRetryListener(View.OnClickListener listener) {
        retry.setOnClickListener(listener);
    }
}
