/*
 * Builds an info panel from plugin resources: it inflates a layout, binds four text views held by
 * ViewHasInfo, and makes the limit and privacy views open web pages in a UrlDialog. After the
 * listeners are attached, getQbApkVersionAndDate is queued through the proxy's background-task
 * poster. Errors during setup are logged and not rethrown.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.ugFileReader.commonUI.ViewHasInfo;
import com.tencent.tbs.ug.plugin.PluginResources;

public class AppInfoView extends ViewHasInfo {
    private static final String LOG_TAG = "InfoView";

    Context context;

    public AppInfoView(final Context context) {
        super(context);
        final  String  assetPath = TbsServiceProxy.getInstance().getPluginPath();
        // The layout is inflated with this wrapped context, not the constructor's argument, so the
        // PluginResources layout and id values are looked up through the plugin path.
        this.context = TbsServiceProxy.getInstance().newPluginContextWrapper(context,assetPath);
        final View view =
                View.inflate(this.context, PluginResources.layout.info, null);
        // The panel takes its content size rather than filling the parent.
        this.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // One try guards every binding step, so a null view from findViewById makes the next
        // setOnClickListener throw. The later listener and the background task are then skipped
        // and only a log line remains.
        try {
            develop = (TextView) view.findViewById(PluginResources.id.develop);
            limit = (TextView) view.findViewById(PluginResources.id.limit);
            privacy = (TextView) view.findViewById(PluginResources.id.privacy);
            appInfo = (TextView) view.findViewById(PluginResources.id.app_info);

            limit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a fresh dialog; any failure is logged and the click is
                    // otherwise ignored.
                    try {
                        UrlDialog urlDialog = new UrlDialog(
                                context, "应用权限");
                        urlDialog.loadUrl("https://help.example/page/license.html?addressbar=hide");
                        urlDialog.show();
                    } catch (Throwable e) {
                        Log.d(LOG_TAG, "onClick: ", e);
                    }
                }
            });

            privacy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UrlDialog urlDialog = new UrlDialog(
                                context, "隐私政策");
                        urlDialog.loadUrl("https://privacy.example/document/2491347092a64d7fa00cbc2bf68fbbbb?addressbar=hide");
                        urlDialog.show();
                    } catch (Throwable e) {
                        Log.d(LOG_TAG, "onClick: ", e);
                    }
                }
            });
            // This is queued only after both listeners are set, and only if nothing above threw.
            TbsServiceProxy.getInstance().postForBackgroundTasks(new Runnable() {
                @Override
                public void run() {
                    getQbApkVersionAndDate();
                }
            });
        } catch (Throwable e) {
            Log.d(LOG_TAG, "InfoView: ", e);
        }
    }
}
