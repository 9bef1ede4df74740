/*
 * Reads and writes plain text on the system clipboard, casting the clipboard service to the
 * android.content ClipboardManager on Honeycomb and later and to the older android.text one below
 * that.
 */
package com.tencent.tbs.ug.core.ugFileReader.Utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {
    /**
     * Returns an empty string rather than null when the clipboard holds no text, so callers need
     * no null check.
     */
    static String getClipboardText(Context context) {
        String empty = "";
        Object clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager manager = (ClipboardManager) clipboardManager;
            return manager.getText() != null ? manager.getText().toString() : empty;
        }
        android.text.ClipboardManager manager = (android.text.ClipboardManager) clipboardManager;
        return manager.getText() != null ? manager.getText().toString() : empty;
    }

    /**
     * Replaces the current clipboard contents with text, through whichever manager the API level
     * selects.
     */
    public static void setClipboardText(Context context, String text) {
        Object clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) clipboardManager).setText(text);
        } else {
            ((android.text.ClipboardManager) clipboardManager).setText(text);
        }
    }
}
