package com.tencent.tbs.ug.core.framework;

import android.content.DialogInterface;

/**
 * A dialog that shows a UG item.
 */
public interface IUgDialog {

    void show();

    void dismiss();

    /**
     * Sizes in dp, or -1 (match parent) and -2 (wrap content).
     */
    void resize(int width, int height);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setOnShowListener(DialogInterface.OnShowListener listener);
}
