package com.tencent.tbs.ug.core.framework;

import android.view.View;

/**
 * A UG item's view as the framework shows it.
 */
public interface IUgView {

    View getView();
}
