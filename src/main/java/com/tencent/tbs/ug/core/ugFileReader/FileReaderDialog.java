package com.tencent.tbs.ug.core.ugFileReader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import java.util.Map;

/**
 * The reader: a full-window dialog with the root view that RootViewFactory makes for the file.
 * Back (the top bar's or the device's) dismisses it; UgMidPageController hears the dismissal.
 */
public class FileReaderDialog extends Dialog {
    private static final String TAG = "FileReaderDialog";

    private final String filePath;
    private final Map<String, String> params;
    private final ValueCallback<String> callback;

    public ReaderRootView readerView = null;

    /**
     * When set, the controller shows the reader again after this dialog is dismissed.
     */
    public boolean reopenOnDismiss = false;

    public FileReaderDialog(Context context, String filePath, Map<String, String> params, ValueCallback<String> callback) {
        super(context, android.R.style.Theme_Material_Light_NoActionBar);
        this.filePath = filePath;
        this.params = params;
        this.callback = callback;
    }

    public void init() {
        readerView = RootViewFactory.createRootView(getContext(), filePath, params, callback);
        readerView.menuBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(readerView);
    }
}
