package com.tencent.tbs.ug.core.framework;

/**
 * Kinds of UG reports: the framework's steps, and the custom events of views and pages.
 */
public enum ReportType {
    REPORT_TYPE_STEP,
    REPORT_TYPE_CUSTOM
}
