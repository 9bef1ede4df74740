package com.tencent.tbs.ug.core.framework;

/**
 * How a UG item is shown. Configs give it as a number: 0 web view dialog, 1 web view, 2 outer web
 * view, 3 native view, 4 native view dialog.
 */
public enum DisplayType {
    DISPLAY_TYPE_WEBVIEW_DIALOG,
    DISPLAY_TYPE_WEBVIEW,
    DISPLAY_TYPE_OUTER_WEBVIEW,
    DISPLAY_TYPE_NATIVE_VIEW,
    DISPLAY_TYPE_NATIVE_VIEW_DIALOG,
    DISPLAY_TYPE_NOT_SHOW
}
