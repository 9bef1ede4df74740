package com.tencent.tbs.ug.core.tbsenv;

import com.tencent.tbs.ug.core.framework.ReportType;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a task's status as a custom event of its position, with its package.
 */
public class UgStatusReporter {
    public static void report(UgTask.STATUS status, UgTask task) {
        Map<String, String> extra = new HashMap<>();
        extra.put("status", String.valueOf(status));
        extra.put("pkgname", task.pkgName);
        UgController.getInstance().report(task.posId, ReportType.REPORT_TYPE_CUSTOM, extra);
    }
}
