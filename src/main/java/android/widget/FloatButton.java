/*
 * Builds a round floating action button: a CardView filled with the theme's colorAccent that wraps
 * one padded ImageView tinted white. The constructor centers the image inside the card, then posts
 * a runnable that replaces the card's own layout params with bottom-right gravity and margins,
 * which only take effect when the parent is a FrameLayout. The click listener, icon and tint are
 * all forwarded to the inner ImageView rather than kept on the card.
 */
package android.widget;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;

import com.mirono.LuaActivity;
import com.obverel.PBA.R;
import com.mirono.util.TieUtils;

@SuppressWarnings("ConstantConditions")
public class FloatButton extends android.support.v7.widget.CardView {

    /**
     * The card's only child, carrying the icon, the ripple background and the click listener.
     */
    private final ImageView mImageView;
    private LuaActivity mContext;

    public FloatButton(LuaActivity context) {
        super(context);
        mContext = context;

        // 28 is half of the 56 used for both width and height below, which rounds the card into a
        // circle.
        setRadius(TieUtils.dip2px(mContext, 28));

        mImageView = new ImageView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(TieUtils.dip2px(mContext, 56), TieUtils.dip2px(mContext, 56));
        final int padding = TieUtils.dip2px(mContext, 16);
        mImageView.setPadding(padding, padding, padding, padding);
        lp.gravity = Gravity.CENTER;
        mImageView.setLayoutParams(lp);
        mImageView.setBackgroundResource(R.drawable.ripple_mask);
        mImageView.setColorFilter(Color.WHITE);
        // Reads colorAccent from the activity theme; if the theme does not define it, the card
        // background falls back to transparent.
        TypedArray a = mContext.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int colorAccent = a.getColor(0, Color.TRANSPARENT);
        setCardBackgroundColor(colorAccent);
        a.recycle();
        addView(mImageView);

        setClipChildren(true);
        setZ(TieUtils.dip2px(context, 4));

        // Place the button in the bottom right corner once attached
        post(new Runnable() {
            @Override
            public void run() {
                // Posted, so it runs after the constructor returns and the caller has had a chance
                // to add the view, and these params then replace the ones the parent assigned.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(TieUtils.dip2px(mContext, 56), TieUtils.dip2px(mContext, 56));
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0, 0, TieUtils.dip2px(mContext, 16), TieUtils.dip2px(mContext, 16));
                setLayoutParams(lp);
            }
        });

    }

    /**
     * Replaces the white tint applied in the constructor.
     */
    public void setIconColor(@ColorInt int color) {
        mImageView.setColorFilter(color);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener goes on the ImageView, which fills the card and carries the ripple, so the
        // card itself never receives it.
        mImageView.setOnClickListener(l);
    }

    public void setImageBitmap(Bitmap bm) {
        mImageView.setImageBitmap(bm);
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }
}
