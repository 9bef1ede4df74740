/*
 * FooterBar is a FrameLayout that slides itself vertically in or out and toggles between VISIBLE
 * and GONE. setBarVisible is its only behaviour and can run with or without a 200 ms slide. The
 * current slide is held in slideAnimation until that slide ends.
 */
package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class FooterBar extends FrameLayout {

    private TranslateAnimation slideAnimation = null;

    public FooterBar(Context context) {
        super(context);
    }

    // passing true slides the bar out and hides it, false shows it again
    public void setBarVisible(boolean hide, boolean animation) {
        // Returns early when the bar is already in the requested state. INVISIBLE counts as
        // neither shown nor gone, so either request goes ahead from it.
        if (!hide && getVisibility() == View.VISIBLE || hide && getVisibility() == View.GONE) {
            return;
        }
        if (animation) {
            float fromYDelta = 0;
            float toYDelta = 0;
            // The slide distance is the bar's full height. For example, a 120 px bar slides from 0
            // to 120 when hiding, and from 120 to 0 when showing.
            float size = getHeight();
            if (!hide) {
                fromYDelta = size;
                toYDelta = 0;
            } else {
                fromYDelta = 0;
                toYDelta = size;
            }
            slideAnimation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
            slideAnimation.setDuration(200);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The final visibility is set only once the slide ends, so a bar that is
                    // hiding stays drawn while it moves out.
                    if (!hide) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                    slideAnimation = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
            // A GONE view is not drawn, so a bar being shown becomes visible for its slide in.
            if (!hide) {
                setVisibility(View.VISIBLE);
            }
            startAnimation(slideAnimation);
        } else {
            if (!hide) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }
    }

}
