/*
 * Turns each UgReportItem into one beacon upload through TbsServiceProxy, picking the event name
 * by the item's type and building the parameters from its extras plus three fixed keys.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.util.Log;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.framework.IUgReporter;
import com.tencent.tbs.ug.core.framework.ReportType;
import com.tencent.tbs.ug.core.framework.UgReportItem;

import java.util.HashMap;

/**
 * Sends report items to the host's beacon: steps as TBS_UG_FRAMEWORK_STEP, custom events as
 * TBS_UG_FRAMEWORK_CUSTOM, with the item's values and posid, profileid and ugver.
 */
public class DefaultUgReporter implements IUgReporter {
    private static final String TAG = "DefaultUgReporter";
    public static final String EVENT_STEP = "TBS_UG_FRAMEWORK_STEP";
    public static final String EVENT_CUSTOM = "TBS_UG_FRAMEWORK_CUSTOM";

    @Override
    public void report(UgReportItem item) {
        try {
            HashMap<String, String> params = new HashMap<>();
            if (item.extra != null) {
                params.putAll(item.extra);
            }
            // The fixed keys go in after the extras, so an extra named posid, profileid or ugver
            // is overwritten.
            params.put("posid", item.posId);
            params.put("profileid", item.profileId);
            params.put("ugver", UgUtils.getTbsUgConfValue("tbsug_version"));
            // Any type other than REPORT_TYPE_STEP, not only the custom type, is sent as the
            // custom event.
            TbsServiceProxy.getInstance().upLoadToBeacon(
                    item.type == ReportType.REPORT_TYPE_STEP ? EVENT_STEP : EVENT_CUSTOM, params);
        } catch (Exception e) {
            // A null item or a failing upload is only logged here, so report never throws to its
            // caller.
            Log.d(TAG, "report: ", e);
        }
    }
}
