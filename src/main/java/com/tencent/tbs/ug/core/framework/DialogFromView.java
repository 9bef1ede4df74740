/*
 * Shows an IUgView's view as a dialog: onCreate wraps it in a transparent FrameLayout padded by
 * one pixel on each side, makes that frame the content, and moves the window by the attr's
 * coordinates. Dim, gravity, width and height come from the UgDialogAttr given to the constructor.
 * Width and height pass through UIUtils.getRealDp. The attr is read by these getters and by
 * onCreate, so it must be set before any of them run.
 */
package com.tencent.tbs.ug.core.framework;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.tbs.ug.core.ugFileReader.commonUI.NormalDialog;
import com.tencent.tbs.ug.core.ugFileReader.commonUI.UIUtils;

public class DialogFromView extends NormalDialog implements IUgDialog {
    private static final String TAG = "DialogFromView";
    private IUgView iUgView;
    private View contentView;
    UgDialogAttr attr;

    public DialogFromView(Context context, IUgView iUgView, UgDialogAttr attr) {
        super(context);
        this.attr = attr;
        this.iUgView = iUgView;
    }

    @Override
    public int getDim() {
        // Always reports a dim of 0, whatever the attr holds.
        return 0;
    }

    @Override
    public int getGravity() {
        return attr.getGravity();
    }

    @Override
    public int getHeight() {
        return UIUtils.getRealDp(attr.getHeight());
    }

    @Override
    public int getWidth() {
        return UIUtils.getRealDp(attr.getWidth());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new FrameLayout(getContext());
        contentView.setBackgroundColor(Color.TRANSPARENT);
        contentView.setPadding(1, 1, 1, 1);
        int[] coordinateXY = attr.getCoordinateXY();

        // A null view still gives a dialog whose content is the empty transparent frame.
        View view = iUgView.getView();
        if(view != null){
            ((FrameLayout)contentView).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                // A coordinate array of any length other than two leaves the window's x and y
                // offsets as they were; the attributes are written back either way.
                if (coordinateXY.length == 2) {
                    lp.x = coordinateXY[0];
                    lp.y = coordinateXY[1];
                }
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }
}
