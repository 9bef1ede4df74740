/*
 * Shows a titleless dialog listing the browser packages from icons, sorted by package name with
 * the QB package moved to the top, and a check mark on the chosen row. Tapping a row only moves
 * the check. The once and always buttons call open, which dismisses the dialog and, for always,
 * saves the package as the picked default browser through TbsServiceProxy. open then starts the
 * matching intent in that package and reports the package to the callback. The package list and
 * the checked index are shared between the adapter and open.
 */
package com.tencent.tbs.ug.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.plugin.PluginResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 浏览器选择框: lists the browsers that handle a download (icon and name, QQ Browser first), one of
 * them checked (the first, until another is tapped). "Once" opens the checked one; "always" also
 * keeps it as the picked default browser. QQ Browser opens with qbIntent, the others with intent.
 */
public class BrowserChooserDialog extends Dialog {
    private static final String TAG = "BrowserChooserDialog";
    private static final String QB = "com.tencent.mtt";
    /**
     * Wraps the dialog's context with the plug-in path so the plug-in's layouts and ids can be
     * inflated; startActivity still uses the dialog's own context.
     */
    private final Context pluginContext;
    private final Intent qbIntent;
    private final Intent intent;
    private final String channel;
    private final ValueCallback<String> callback;
    private final List<String> packages;
    private final Map<String, Drawable> icons;
    /**
     * Index into packages of the checked row; it starts at 0, the first row.
     */
    private int checked;

    private BrowserChooserDialog(Context context, Intent qbIntent, Intent intent, Map<String, Drawable> icons,
            String channel, ValueCallback<String> callback) {
        super(context);
        // Requested before setContentView, which Dialog requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.pluginContext = TbsServiceProxy.getInstance().newPluginContextWrapper(context,
                TbsServiceProxy.getInstance().getPluginPath());
        this.qbIntent = qbIntent;
        this.intent = intent;
        this.icons = icons;
        this.channel = channel;
        this.callback = callback;
        // Copied from the key set so it can be sorted and reordered without touching the map. It
        // is sorted by name, then QB, if present, moves to index 0: {b, a, QB} becomes [QB, a, b].
        packages = new ArrayList<>(icons.keySet());
        Collections.sort(packages);
        if (packages.remove(QB)) {
            packages.add(0, QB);
        }
        View view = View.inflate(pluginContext, PluginResources.layout.browser_list_view, null);
        final ListView list = (ListView) view.findViewById(PluginResources.id.lv_browser_list);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return packages.size();
            }

            @Override
            public Object getItem(int position) {
                return packages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView while scrolling; every field is set again because a reused
                // view still shows its old row.
                View item = convertView != null ? convertView
                        : View.inflate(pluginContext, PluginResources.layout.browser_list_view_item, null);
                String pkg = packages.get(position);
                ((ImageView) item.findViewById(PluginResources.id.iv_icon)).setImageDrawable(BrowserChooserDialog.this.icons.get(pkg));
                ((TextView) item.findViewById(PluginResources.id.tv_app_name)).setText(UgUtils.getAppNameByPkg(pkg));
                // INVISIBLE, not GONE, keeps each row's layout the same whether it is checked or
                // not.
                item.findViewById(PluginResources.id.iv_check).setVisibility(position == checked ? View.VISIBLE : View.INVISIBLE);
                return item;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only moves the check; nothing opens until a button is tapped.
                // notifyDataSetChanged redraws the rows so the mark follows.
                checked = position;
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(PluginResources.id.tv_browser_once).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(false);
            }
        });
        view.findViewById(PluginResources.id.tv_browser_always).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(true);
            }
        });
        setContentView(view);
    }

    /**
     * Shows the browsers of icons (package to icon) for the download; callback, if any, hears the
     * package opened.
     */
    public static BrowserChooserDialog show(Context context, Intent qbIntent, Intent intent,
            Map<String, Drawable> icons, String channel, ValueCallback<String> callback) {
        BrowserChooserDialog dialog = new BrowserChooserDialog(context, qbIntent, intent, icons, channel, callback);
        dialog.show();
        return dialog;
    }

    private void open(boolean always) {
        // Dismissed first, so the dialog closes even when nothing is opened.
        dismiss();
        // With an empty icons map there are no rows; checked stays 0 and nothing is opened or
        // reported.
        if (checked >= packages.size()) {
            return;
        }
        String pkg = packages.get(checked);
        if (always) {
            // Only the always button saves the choice.
            TbsServiceProxy.getInstance().setTBSPickedDefaultBrowser(pkg);
        }
        Log.d(TAG, "open " + pkg + (always ? " always" : " once") + ", channel " + channel);
        // Copies the chosen intent and sets the package on the copy, so the stored intents stay
        // unchanged. QB gets qbIntent when one was given, and every other package gets intent.
        Intent target = new Intent(QB.equals(pkg) && qbIntent != null ? qbIntent : intent).setPackage(pkg);
        try {
            // NEW_TASK lets the start work from a context that may not be an Activity; a failed
            // start is only logged.
            getContext().startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.d(TAG, "open " + pkg, e);
        }
        // The callback hears the package even when the start failed.
        if (callback != null) {
            callback.onReceiveValue(pkg);
        }
    }
}
