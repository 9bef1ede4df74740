package com.tencent.tbs.ug.core.framework;

import java.util.Map;

/**
 * One report of a position: its profile, the kind of report and its values.
 */
public class UgReportItem {
    public String posId;
    public String profileId;
    public ReportType type;
    public Map<String, String> extra;
}
