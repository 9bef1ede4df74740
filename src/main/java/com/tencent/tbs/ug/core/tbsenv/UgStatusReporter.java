package com.tencent.tbs.ug.core.tbsenv;

import com.tencent.tbs.ug.core.framework.IUgReporter;
import com.tencent.tbs.ug.core.framework.ReportType;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgReportItem;
import com.tencent.tbs.ug.core.framework.UgTask;

import java.util.HashMap;

/**
 * Reports a task's status as a custom event of its position, with its package.
 */
public class UgStatusReporter {
    private static final IUgReporter reporter = new DefaultUgReporter();

    public static void report(UgTask.STATUS status, UgTask task) {
        UgConfig config = UgController.getInstance().getUgConfigByPosId(task.posId);
        UgReportItem item = new UgReportItem();
        item.posId = task.posId;
        item.profileId = config == null ? null : config.getProfileId();
        item.type = ReportType.REPORT_TYPE_CUSTOM;
        item.extra = new HashMap<>();
        item.extra.put("status", String.valueOf(status));
        item.extra.put("pkgname", task.pkgName);
        reporter.report(item);
    }
}
