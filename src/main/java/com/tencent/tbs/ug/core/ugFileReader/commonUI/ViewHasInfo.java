/*
 * A LinearLayout that holds four public text views and offers helpers to tint them, hide or show
 * them together, and fill appInfo with update date and version text. The fields are never assigned
 * in this class, so the owner must set all four before any helper is called.
 */
package com.tencent.tbs.ug.core.ugFileReader.commonUI;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.ug.core.UgUtils;

import java.util.List;

public class ViewHasInfo extends LinearLayout {
    private static final String TAG = "ViewHasInfo";
    public TextView develop;
    public TextView limit;
    public TextView privacy;
    public TextView appInfo;

    public ViewHasInfo(Context context) {
        super(context);

    }
    /**
     * Reads the version from index 0 and the date from index 1 of getQBVersionInfo; a shorter list
     * throws, and the error is caught and logged. The text update is posted to appInfo, so it runs
     * on the UI thread even when this method is called from another thread.
     */
    public void getQbApkVersionAndDate() {

        try {
            List<String> info = UgUtils.getQBVersionInfo();
            String version = info.get(0);
            String date = info.get(1);
            final String infoText = "更新时间：" + date + "｜应用版本：" + version;
            appInfo.post(new Runnable() {
                @Override
                public void run() {
                    appInfo.setVisibility(VISIBLE);
                    appInfo.setText(infoText);
                    invalidate();
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "qbApkVersionIsNew error", e);
        }
    }

    public void setTextColor() {
        // #59000000 is black with alpha 0x59, about 35% opacity.
        develop.setTextColor(Color.parseColor("#59000000"));
        limit.setTextColor(Color.parseColor("#59000000"));
        privacy.setTextColor(Color.parseColor("#59000000"));
        appInfo.setTextColor(Color.parseColor("#59000000"));
    }

    public void setTextInvisiable(){
        // INVISIBLE keeps the views' space in the layout, unlike GONE.
        develop.setVisibility(INVISIBLE);
        limit.setVisibility(INVISIBLE);
        privacy.setVisibility(INVISIBLE);
        appInfo.setVisibility(INVISIBLE);
    }

    public void setTextVisible(){
        develop.setVisibility(VISIBLE);
        limit.setVisibility(VISIBLE);
        privacy.setVisibility(VISIBLE);
        appInfo.setVisibility(VISIBLE);
    }
}
