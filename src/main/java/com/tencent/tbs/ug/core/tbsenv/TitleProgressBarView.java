/*
 * Shows one position id's download progress as percentage text and a bar inflated from plugin
 * resources. On construction it reports a custom event, registers itself with
 * BaseUgFunctionManager as the listener for its posId and then calls auto. Status callbacks drive
 * the display: progress updates the text and bar, completion hides the view, and install start or
 * failure removes the presenter's callback and sends settings back to that presenter. Exceptions
 * during status handling are printed and swallowed.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.framework.BaseUgFunctionManager;
import com.tencent.tbs.ug.core.framework.IUgCallback;
import com.tencent.tbs.ug.core.framework.IUgPresenter;
import com.tencent.tbs.ug.core.framework.IUgReporter;
import com.tencent.tbs.ug.core.framework.IUgView;
import com.tencent.tbs.ug.core.framework.ReportType;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgReportItem;
import com.tencent.tbs.ug.core.framework.UgTask;
import com.tencent.tbs.ug.plugin.PluginResources;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载进度view
 */
public class TitleProgressBarView extends LinearLayout implements
		IUgCallback, IUgView {

	private  String posId;
	private  IUgPresenter presenter;
	private  Context context;
	private  UgConfig config;
	private final String tagName = "TitleProgressBar";

	private  IUgReporter reporter = new DefaultUgReporter();
    private TextView percentText;
    private ProgressBar progressBar;

	public TitleProgressBarView(Context context, String posId) {
		super(context);


		this.posId = posId;

		setTag("progress");
		// Presenter and config are looked up once and cached for applySettings, while reportEvent
		// looks up the config again on each call.
		presenter = UgController.getInstance().getUgPresenterByPosId(posId);
		this.context = TbsServiceProxy.getInstance().newPluginContextWrapper(this.getContext(),TbsServiceProxy.getInstance().getPluginPath());

		config = UgController.getInstance().getUgConfigByPosId(posId);
		View view = View.inflate(this.context, PluginResources.layout.title_progressbar, null);
		// The empty listener makes the inflated view clickable, so taps on it are consumed here
		// instead of reaching views underneath.
		view.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {

			}
		});
		percentText = (TextView) view.findViewById(PluginResources.id.prgress_percent);
		progressBar = (ProgressBar) view.findViewById(PluginResources.id.processBar);
		this.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		//上报事件
		HashMap<String, String> extraMap = new HashMap<>();
		extraMap.put("APP_SHOW_DOWNLOAD", "download_ing");
		reportEvent(extraMap);
		// Registration comes before auto so that any status update auto triggers already reaches
		// this view.
		BaseUgFunctionManager.getInstance().registerListener(posId, this);
		BaseUgFunctionManager.getInstance().auto(posId);
		//拉取一次任务
		BaseUgFunctionManager.getInstance().auto(posId);
	}

	/**
	 * Sends a custom report tagged with the posId and profile id, and silently does nothing when
	 * no config is registered for that posId.
	 */
	private void reportEvent(Map<String, String> paramsMap) {
		UgConfig ugConfig = UgController.getInstance().getUgConfigByPosId(posId);
		if (ugConfig != null) {
			UgReportItem reportItem = new UgReportItem();

			reportItem.posId = posId;
			reportItem.profileId = ugConfig.getProfileId();
			reportItem.type = ReportType.REPORT_TYPE_CUSTOM;
			reportItem.extra = paramsMap;

			reporter.report(reportItem);
		}
	}

	/**
	 * Passes the cached config to the presenter's settings with both the longclick and progress
	 * flags set to false. A null presenter throws here, and onStatusUpdate catches that.
	 */
	public void applySettings() {
		Bundle params = new Bundle();
		params.putBoolean("longclick", false);
		params.putBoolean("progress", false);
		presenter.getSettings().onConfigResult(config, params);
	}


	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onStatusUpdate(UgTask.STATUS status, UgTask task) {
		try {
			// Branches on task.status rather than on the status parameter.
			if (task.status == UgTask.STATUS.UG_STATUS_DL_NOTSTART) {
				// 未开始下载时不处理
			} else if (task.status == UgTask.STATUS.UG_STATUS_DL_PROGRESS) {
				long totalSize = task.totalSize;
				long downloadedSize = task.downloadedSize;
				// A zero total would divide by zero below, so the callback is removed and the
				// display is left as it was.
				if (totalSize == 0) {
					//有问题得任务主动移除掉
					BaseUgFunctionManager.getInstance().removeCallback(UgController.getInstance().getUgPresenterByPosId(posId));
					return;
				}
				// The long multiply runs before the divide, and the result truncates: 3,500,000 of
				// 7,000,000 gives 350,000,000 / 7,000,000 = 50, and 999 of 1000 gives 99.
				int percent = (int) (downloadedSize * 100 / totalSize);
                percentText.setText(percent + "%");
				progressBar.setProgress(percent);
			} else if (task.status == UgTask.STATUS.UG_STATUS_DL_COMPLETE) {
				// The view is only hidden; its listener registration stays in place.
				setVisibility(View.GONE);
			} else if (task.status == UgTask.STATUS.UG_STATUS_IN_START) {
				//开始注入后要不要移除掉
				BaseUgFunctionManager.getInstance().removeCallback(UgController.getInstance().getUgPresenterByPosId(posId));
				applySettings();
			}else if(task.status == UgTask.STATUS.UG_STATUS_IN_FAILED) {
				// A failed install is handled exactly like the start of an install.
				BaseUgFunctionManager.getInstance().removeCallback(UgController.getInstance().getUgPresenterByPosId(posId));
				applySettings();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
