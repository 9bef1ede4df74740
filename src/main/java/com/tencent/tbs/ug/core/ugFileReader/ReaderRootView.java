package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The reader's whole view: the top bar over the document, and the footer lying over the
 * document's bottom edge (it slides away when hidden).
 */
public class ReaderRootView extends FrameLayout {

    /** The top bar, which holds the right-top menu. */
    public final ReaderTopBar menuBar;

    /** Null when the document view could not be made. */
    public final FileReaderView fileReader;

    public final FooterBar footerBar;

    public ReaderRootView(Context context, ReaderTopBar topBar, FileReaderView fileReader, FooterBar footerBar,
                          UgReaderControl control) {
        super(context);
        this.menuBar = topBar;
        this.fileReader = fileReader;
        this.footerBar = footerBar;
        setBackgroundColor(0xffffffff);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(topBar);
        if (fileReader != null) {
            column.addView(fileReader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(footerBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }
}
