package com.tencent.tbs.ug.core.ugFileReader.music;

import android.content.Context;
import android.widget.FrameLayout;

public class PlayerContainerView extends FrameLayout
{
    MusicControlView controlView;
    
    public PlayerContainerView(final Context context) {
        super(context);
        this.controlView = null;
        // -1 is the ARGB int 0xFFFFFFFF, an opaque white background.
        this.setBackgroundColor(-1);
    }
}
