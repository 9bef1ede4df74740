package com.tencent.tbs.ug.core.framework;

import com.tencent.tbs.ug.core.tbsenv.DefaultUgReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the presenter of each position that is shown, and sends the framework's step reports and
 * extra events of a position through the reporter.
 */
public class UgController {
    private static UgController instance = new UgController();
    private final Map<String, IUgPresenter> presenters = new ConcurrentHashMap<>();
    private final IUgReporter reporter = new DefaultUgReporter();

    public static UgController getInstance() {
        return instance;
    }

    /**
     * A presenter that this one replaces for the same position has its dialog closed, marked as
     * dismissed by a new message so that the position's listeners stay.
     */
    public void registerPresenter(IUgPresenter presenter) {
        IUgPresenter old = presenters.put(presenter.getPosId(), presenter);
        if (old != null && old != presenter && old.getUgDialog() != null) {
            old.setDismissByNewMsgFlag(true);
            old.getUgDialog().dismiss();
        }
    }

    public IUgPresenter getUgPresenterByPosId(String posId) {
        return posId == null ? null : presenters.get(posId);
    }

    public UgConfig getUgConfigByPosId(String posId) {
        IUgPresenter presenter = getUgPresenterByPosId(posId);
        return presenter == null ? null : presenter.getUgConfig();
    }

    public void reportLoadStep(String step, String posId) {
        Map<String, String> extra = new HashMap<>();
        extra.put("step", step);
        report(posId, ReportType.REPORT_TYPE_STEP, extra);
    }

    public void reportRmpStep(int scenarioId, String step, String posId) {
        Map<String, String> extra = new HashMap<>();
        extra.put("step", step);
        extra.put("scenarioid", String.valueOf(scenarioId));
        report(posId, ReportType.REPORT_TYPE_STEP, extra);
    }

    public void reportExtra(String posId, String value) {
        Map<String, String> extra = new HashMap<>();
        extra.put("extra", value);
        report(posId, ReportType.REPORT_TYPE_CUSTOM, extra);
    }

    public void report(String posId, ReportType type, Map<String, String> extra) {
        UgConfig config = getUgConfigByPosId(posId);
        UgReportItem item = new UgReportItem();
        item.posId = posId;
        item.profileId = config == null ? null : config.getProfileId();
        item.type = type;
        item.extra = extra;
        reporter.report(item);
    }
}
