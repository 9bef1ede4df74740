/*
 * Answers the JS API calls every UG page has, for the position named by posId, finding that
 * position's presenter and dialog through UgController. Params are parsed as one JSON object, with
 * empty params read as {}. Dialog calls are posted to the main looper and answered "true" at once,
 * so "true" only means the work was queued. Unknown APIs and any exception give null, which makes
 * UgJsapiInjector ask its next executor.
 */
package com.tencent.tbs.ug.core.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The JS APIs every UG page has: "close" its dialog, "resize" it ({"width", "height"} in dp),
 * "report" a custom event (the params' values), and "isInstalled" (the config's package).
 */
public class CoreUgJsapiExecutor implements IUgJsapiExecutor {
    private static final String TAG = "CoreUgJsapiExecutor";
    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CoreUgJsapiExecutor(Context context) {
        mContext = context;
    }

    @Override
    public String exec(String posId, String api, String params) {
        // Null when posId is null or no presenter is registered for it; close, resize and
        // isInstalled then answer "false", while report still goes out with a null profile id.
        final IUgPresenter presenter = UgController.getInstance().getUgPresenterByPosId(posId);
        try {
            // Params that aren't a JSON object throw here and end in the catch below, so a
            // malformed call answers null, as an unknown API does.
            final JSONObject args = new JSONObject(TextUtils.isEmpty(params) ? "{}" : params);
            final IUgDialog dialog = presenter == null ? null : presenter.getUgDialog();
            if ("close".equals(api) || "resize".equals(api)) {
                if (dialog == null) {
                    return "false";
                }
                final boolean close = "close".equals(api);
                // The caller gets "true" before dismiss or resize has run, and even if the dialog
                // is gone by then.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (close) {
                            dialog.dismiss();
                        } else {
                            // A missing size becomes -1 (match parent), e.g. {"width":300} gives
                            // resize(300, -1).
                            dialog.resize(args.optInt("width", -1), args.optInt("height", -1));
                        }
                    }
                });
                return "true";
            } else if ("report".equals(api)) {
                Map<String, String> extra = new HashMap<>();
                // Every top-level key is copied through optString, so {"a":1} reports a="1" and a
                // nested object is reported as its JSON text.
                for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extra.put(key, args.optString(key));
                }
                UgController.getInstance().report(posId, ReportType.REPORT_TYPE_CUSTOM, extra);
                return "true";
            } else if ("isInstalled".equals(api)) {
                if (presenter == null) {
                    return "false";
                }
                try {
                    // getPackageInfo throws NameNotFoundException for a package that isn't
                    // installed, which answers "false"; other exceptions reach the outer catch and
                    // answer null.
                    mContext.getPackageManager().getPackageInfo(presenter.getUgConfig().getPkgName(), 0);
                    return "true";
                } catch (PackageManager.NameNotFoundException e) {
                    return "false";
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "exec " + api, e);
        }
        return null;
    }
}
