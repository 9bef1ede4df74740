/*
 * Creates a flat card with small rounded corners whose size is set from the activity width in a
 * posted runnable: width is 95% of getWidth(), with a top margin of 2.5% and an equal bottom
 * margin only when enabled. setBottomMarginEnabled therefore has an effect only if called before
 * that runnable runs.
 */
package android.widget;

import android.view.Gravity;

import com.mirono.LuaActivity;
import com.mirono.util.TieUtils;

public class GeneralCardView extends android.support.v7.widget.CardView {

    private LuaActivity mContext;
    private boolean mBottomMarginEnabled;

    public GeneralCardView(LuaActivity context) {
        super(context);
        mContext = context;

        setRadius(TieUtils.dip2px(context, 2));
        setCardElevation(0);
        setClipChildren(true);

        // Size and margins relative to the activity width
        post(new Runnable() {
            @Override
            public void run() {

                // For a width of 1080 this gives 1026 and margins of 27; intValue drops any
                // fraction.
                Double width = mContext.getWidth() * 0.95;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width.intValue(), LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                if (mBottomMarginEnabled) {
                    Double topMargin = mContext.getWidth() * 0.025;
                    Double bottomMargin = mContext.getWidth() * 0.025;
                    lp.setMargins(0, topMargin.intValue(), 0, bottomMargin.intValue());
                } else {
                    Double topMargin = mContext.getWidth() * 0.025;
                    lp.setMargins(0, topMargin.intValue(), 0, 0);
                }
                setLayoutParams(lp);
            }
        });

    }

    public void setBottomMarginEnabled(boolean enable) {
        mBottomMarginEnabled = enable;
    }
}
