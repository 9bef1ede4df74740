package com.tencent.tbs.ug.core.ugFileReader.Utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {
    static String getClipboardText(Context context) {
        int i = Build.VERSION.SDK_INT;
        String empty = "";
        Object clipboardManager = context.getSystemService("clipboard");
        if (i >= 11) {
            ClipboardManager manager = (ClipboardManager) clipboardManager;
            return manager.getText() != null ? manager.getText().toString() : empty;
        }
        android.text.ClipboardManager manager = (android.text.ClipboardManager) clipboardManager;
        return manager.getText() != null ? manager.getText().toString() : empty;
    }

    public static void setClipboardText(Context context, String text) {
        int i = Build.VERSION.SDK_INT;
        Object clipboardManager = context.getSystemService("clipboard");
        if (i >= 11) {
            ((ClipboardManager) clipboardManager).setText(text);
        } else {
            ((android.text.ClipboardManager) clipboardManager).setText(text);
        }
    }
}
