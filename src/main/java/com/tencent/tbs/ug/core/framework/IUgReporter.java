package com.tencent.tbs.ug.core.framework;

/**
 * Sends a UG report item on.
 */
public interface IUgReporter {

    void report(UgReportItem item);
}
