/*
 * Builds the whole layout in code: a vertical white root holds a 48 dp bar with a back label and a
 * title, and below it a web view that fills the rest. loadUrl forwards to that web view, which is
 * destroyed once the dialog stops.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.ug.core.UgUtils;

/**
 * A full-screen dialog with a title bar (back and title) over a web view showing a page.
 */
public class UrlDialog extends Dialog {
    private final WebViewUgWebView webView;

    public UrlDialog(Context context, String title) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(0xff4c9afa);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setPadding(UgUtils.dp2px(16), 0, UgUtils.dp2px(16), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only dismisses the dialog; it never steps back through the web view's
                // history.
                dismiss();
            }
        });
        bar.addView(back);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        bar.addView(titleView);
        root.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, UgUtils.dp2px(48));

        webView = new WebViewUgWebView(context);
        // A height of 0 with weight 1 lets the web view take all the height left under the bar.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs when the dialog is dismissed, so the web view is released together with the
        // dialog.
        webView.destroy();
    }
}
