package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image button of the reader's top bar (back and the right-top menu).
 */
public class TopBarButton extends ImageView {

    public TopBarButton(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER);
        setClickable(true);
    }
}
