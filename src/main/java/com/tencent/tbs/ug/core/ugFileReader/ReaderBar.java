/*
 * ReaderBar asks TbsUg for a view for one file path and puts the view it gets back at the bottom
 * of a given FrameLayout. The view's height is then passed on to a ReaderCallback. showReaderUg
 * starts the request, and the answer comes back later through a ValueCallback that calls
 * addUgView.
 */
package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.tbs.ug.core.TbsUg;
import com.tencent.tbs.ug.core.tbsenv.PosIdConst;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;

import mt.LogHelper;

public class ReaderBar {
    private static final String logTag = "ReaderBar";

    private ReaderCallback callback = null;
    private Context context = null;
    private FrameLayout container = null;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    String filePath;

    public ReaderBar(Context context, String filePath, ReaderCallback callback, FrameLayout container) {
        this.context = context;
        this.filePath = filePath;
        this.callback = callback;
        this.container = container;
    }


    /**
     * Returns whatever TbsUg.showUg returns. uiParams carries an "extra" bundle holding the file
     * path and extension, plus an "intent" built for the file. The view itself may arrive later
     * through viewCallback.
     */
    public int showReaderUg() {

        ValueCallback<View> viewCallback = new ValueCallback<View>() {
            @Override
            public void onReceiveValue(View view) {
                // Any view that arrives once context is null is dropped and never added.
                if (context == null) {
                    return;
                }

                addUgView(view, false);

            }
        };

        String posId = PosIdConst.POSID_10101;
        Bundle extra = new Bundle();

        extra.putString("filepath", filePath);
        String extName = FileUtils.getFileExtension(filePath);
        LogHelper.log(extName);
        extra.putString("fileext", extName);
        Bundle uiParams = new Bundle();
        uiParams.putBundle("extra", extra);
        uiParams.putParcelable("intent", FileUtils.createReaderIntent(this.context, filePath));
        return TbsUg.showUg(context, viewCallback, null, posId, uiParams, null);
    }

    /**
     * A null view adds nothing. Otherwise the view spans the container's width at its own content
     * height and sits at the bottom.
     */
    private void addUgView(final View view, boolean finish) {
        if (view != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            container.addView(view, params);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    callback.todoCommand(view.getHeight());
                }
            });
        }
    }
}
