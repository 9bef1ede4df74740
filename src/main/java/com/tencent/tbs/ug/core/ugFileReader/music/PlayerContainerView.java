/*
 * A white FrameLayout with a MusicControlView field that the constructor leaves null for other
 * code in the package to fill.
 */
package com.tencent.tbs.ug.core.ugFileReader.music;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class PlayerContainerView extends FrameLayout
{
    MusicControlView controlView;
    
    public PlayerContainerView(final Context context) {
        super(context);
        this.controlView = null;
        this.setBackgroundColor(Color.WHITE);
    }
}
