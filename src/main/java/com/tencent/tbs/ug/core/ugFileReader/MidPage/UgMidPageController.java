/*
 * Decides whether a local document can be shown by the in-app file reader and, if so, opens it in
 * a FileReaderDialog held by one process-wide controller. invokeMethod maps string method names to
 * typed entry points; every start method except startQBWeb builds a BootParam and passes it to
 * startReaderWithBootParam, which either answers a query or menu-update request through the
 * callback or, for local params, calls showFileReaderView. showFileReaderView stores the host
 * context, path and params in fields that showView reads, and the dismiss listener clears them
 * again. A single ValueCallback field carries "open success", "fileReaderOpened" and
 * "fileReaderClosed" back to the caller, while numeric codes (0, 1001, 2002 to 2005) report the
 * outcome of a start.
 */
package com.tencent.tbs.ug.core.ugFileReader.MidPage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsBaseTool;
import com.tencent.tbs.reader.tool.ILogging;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgBuildInfo;
import com.tencent.tbs.ug.core.ugFileReader.FileReaderDialog;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.MimeTypes;
import com.tencent.tbs.ug.core.ugFileReader.Utils.MiniQbFeatureConfig;

import java.util.HashMap;
import java.util.Map;

import mt.LogValue;

import org.json.JSONObject;

public class UgMidPageController {

    private static final String LOG_TAG = "UgMidPageControl";
    private static final String BOOT_TAG = "MINIQB_BOOT_TAG";

    /**
     * Created lazily by getInstance under the class lock; the private constructor leaves every
     * field at its default.
     */
    private static UgMidPageController instance = null;

    /**
     * STATE_OK and STATE_ERROR are returned only by startQBWeb; the reader paths use their own
     * numeric codes instead.
     */
    private static final int STATE_OK = 1;
    private static final int STATE_ERROR = -1;

    /**
     * Fetched once, when the class is loaded, from the reader service's base tool.
     */
    private static ILogging logger = null;
    static {
        logger = ReaderService.get(ITbsBaseTool.class)
                .getLogging();
    }

    /**
     * The dialog currently shown, or null when none is open; handleQueryCallback reaches its menu
     * bar to apply menu updates.
     */
    public FileReaderDialog fileReaderDialog = null;

    private BootParam bootParam = null;

    private Context appContext = null;

    /**
     * hostContext, filePath and params hand the request from showFileReaderView to showView and to
     * reopens, and are nulled when the last dialog is dismissed.
     */
    private Context hostContext;

    private String filePath;

    private Map<String, String> params;

    /**
     * Replaced on every startReaderWithBootParam call, even with null, so a start without a
     * callback silences the previous caller.
     */
    private ValueCallback<String> valueCallback = null;

    /**
     * Uploads one step event whose "step" value is the text "true" or "false" and whose "ugver"
     * value is the file extension, under a fixed "posid".
     */
    private void reportStep(String filePath, boolean canOpen) {
        Map<String, String> stateHashMap = new HashMap<String, String>();
        stateHashMap.put("step", "" + canOpen);
        String fileExtension = FileUtils.getFileExtension(filePath);
        LogValue.log(fileExtension);
        stateHashMap.put("ugver",fileExtension);
        stateHashMap.put("posid", "canopen1");
        TbsServiceProxy.getInstance().upLoadToBeacon("TBS_UG_FRAMEWORK_STEP", stateHashMap);
    }

    /**
     * Case-insensitive match of the path's extension against MimeTypes.documentExtensions; an
     * empty extension is rejected before the loop.
     */
    public static boolean isInSupportedList(Context context, String filepath) {

        String fileExtension = FileUtils.getFileExtension(filepath);
        LogValue.log(fileExtension);

        if (TextUtils.isEmpty(fileExtension))
            return false;

        for (String supportExt : MimeTypes.documentExtensions) {
            if (supportExt.equalsIgnoreCase(fileExtension)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Arguments are cast by key, so "positionID" must hold an Integer: a missing value fails when
     * unboxed to int. "closeFileReader" and unknown names return null.
     */
    @SuppressWarnings("unchecked")
    public Object invokeMethod(String method, Map<String, Object> params) {
        switch (method) {
            case "startQBWeb":
                return startQBWebAtPosition((Context) params.get("context"), (String) params.get("url"),
                        (String) params.get("from"), (int) params.get("positionID"));
            case "startMiniQB1":
                return startQBWebWithParamsCallback((Context) params.get("context"), (String) params.get("url"),
                        (String) params.get("from"), (Map) params.get("params"), (ValueCallback<String>) params.get("callback"));
            case "startMiniQB2":
                return startQBWeb((Context) params.get("context"), (String) params.get("from"), (String) params.get("params"));
            case "startMiniQB3":
                return startQBWebWithParams((Context) params.get("context"), (String) params.get("url"),
                        (String) params.get("from"), (Map) params.get("params"));
            case "closeFileReader":
                closeFileReaderView();
                break;
            case "canOpenFile":
                try {
                    // The check's outcome is reported together with the path before being
                    // returned; if anything in this case throws, it is logged and the method
                    // returns null rather than false.
                    Boolean allowed = canOpenFile((Context) params.get("context"), (String) params.get("filePath"));

                    reportStep((String) params.get("filePath"), allowed);

                    return allowed;
                } catch (Throwable e) {
                    Log.d(LOG_TAG, "can open file invoked failed:", e);
                }
                break;
            case "getMiniQbVersionName":
                String shortVersion = UgBuildInfo.getShortVersion();
                LogValue.log(shortVersion);
                return shortVersion;
            case "getMiniQBVC":
                String fullVersion = UgBuildInfo.getFullVersion();
                LogValue.log(fullVersion);
                return fullVersion;
            default:
                return null;
        }
        return null;
    }

    /**
     * Null context or empty path gives false. A supported extension returns the reader-enabled
     * flag directly. Otherwise, with the return-to-third-app flag on, any host package outside the
     * two listed ones is refused. Last, the file must be a zip or the non-support flag must be on,
     * isQBInstalled must be false and the extension must be in the document list; only then does
     * the reader-enabled flag decide.
     */
    public boolean canOpenFile(Context context, String filePath) {

        if (null == context || TextUtils.isEmpty(filePath))
            return false;

        boolean useFileReader = MiniQbFeatureConfig.getInstance(context).isCanOpenFileReader();

        if (MidPageUtils.isSupportExt(context, filePath))
            return useFileReader;

        if (MiniQbFeatureConfig.getInstance(context).isReturnThirdAppEnabled()) {
            try {
                ApplicationInfo appInfo = context.getApplicationInfo();
                String packageName = appInfo.packageName;
                if (!((packageName.contains("com.tencent.mm")) || (packageName.contains("com.tencent.mobileqq")))) {
                    return false;
                }
            } catch (Throwable e) {
                String stack = Log.getStackTraceString(e);
                LogValue.log(stack);

            }
        }

        // Same rule showFileReaderView applies to unsupported extensions, e.g. a listed extension
        // with the non-support flag on and isQBInstalled false passes.
        boolean isReturnValue = (MidPageUtils.supportZipFile(context, filePath) | MiniQbFeatureConfig.getInstance(context).isNonSupportEnabled())
                && !MidPageUtils.isQBInstalled() && isInSupportedList(context, filePath);

        return isReturnValue ? useFileReader : false;
    }

    /**
     * The callback is stored before any check, so calls refused with 1001 still replace the
     * earlier callback.
     */
    private int startReaderWithBootParam(String url, Context context, BootParam param, ValueCallback<String> valCallback) {

        valueCallback = valCallback;

        if (context == null || !(context instanceof Activity)) {
            logger.d(BOOT_TAG, "execStartQBWeb: context is null, or not an Activity ");
            return 1001;
        }

        if (param == null) {
            logger.d(BOOT_TAG, "boot param is NULL, ignore");
            return 1001;
        }

        if (param.isLocal()) {
            Map<String, String> params = param.getParams();
            // A local request carrying a query or menu-update key is answered without opening any
            // file and reports 0.
            if (hasCallbackParam(params)) {
                handleQueryCallback(params, valCallback);
                return 0;
            }
        }

        appContext = context.getApplicationContext();
        bootParam = param;

        // Non-local params return 0 without opening anything. For local params the callback gets
        // "open success" once showFileReaderView has returned 0.
        if (bootParam.isLocal()) {
            // For a local request the url argument is used as the file path; the callback hears
            // "open success" only when the view returned 0.
            int ret = showFileReaderView(context, url, bootParam.getParams());
            if (valCallback != null && ret == 0) {
                valCallback.onReceiveValue("open success");
            }

            return ret;
        }
        return 0;
    }

    public static UgMidPageController getInstance() {
        synchronized (UgMidPageController.class) {
            if (instance == null) {
                instance = new UgMidPageController();
            }
            return instance;
        }
    }

    private UgMidPageController() {
    }

    /**
     * Parses params as JSON and offers its "url" value, or a fixed default address, to a chooser
     * for ACTION_VIEW. Invalid JSON or a failed activity start is logged and yields STATE_ERROR.
     * invokeMethod passes "from" into the url parameter, which is only logged here.
     */
    public int startQBWeb(Context context, String url, String params) {
        logger.d(BOOT_TAG, "MidPageController startQBWeb: context=" + context + ", from=" + url + ", args=" + params);

        try {
            JSONObject jsonObject = new JSONObject(params);
            String qburlRedirect = jsonObject.optString("url", "http://res.example/tbs/miniqb/redirect.html");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(qburlRedirect));
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));

            return STATE_OK;
        } catch (Exception e) {
            logger.e(LOG_TAG,"jsapi call fail", e);
        }

        return STATE_ERROR;
    }

    /**
     * Passes no callback, so any callback from an earlier start is dropped.
     */
    public int startQBWebAtPosition(Context context, String url, String from, int position) {
        return startReaderWithBootParam(url, context, new BootParamBuilder().withEntryId(position).withFromWhere
                (from).withEntryUrl(url).build(), null);
    }

    /**
     * Same option set as startQBWebWithOptions; the only difference is that valCallback is kept
     * for open and close notices.
     */
    public int startQBWebWithOptionsCallback(Context context, String url, String from, int position,
                                             boolean autoDestroy, boolean readerFullscre, boolean nightMode, int windowAniType,
                                             ValueCallback<String> valCallback, boolean isAnimation) {
        return startReaderWithBootParam(url, context, new BootParamBuilder().withEntryUrl(url).withFromWhere(from).
                withEntryId(position).withAllowAutoDestroy(autoDestroy)
                .withFullScreen(readerFullscre).withNightMode(nightMode).withWindowType(windowAniType)
                .withAnimation(isAnimation).build(), valCallback);
    }

    public int startQBWebWithOptions(Context context, String url, String from, int position, boolean autoDestroy,
                                     boolean readerFullscre, boolean nightMode, int windowAniType, boolean isAnimation) {
        return startReaderWithBootParam(url, context, new BootParamBuilder().withEntryUrl(url).withFromWhere(from).
                withEntryId(position).withAllowAutoDestroy(autoDestroy)
                .withFullScreen(readerFullscre).withNightMode(nightMode).withWindowType(windowAniType)
                .withAnimation(isAnimation).build(), null);
    }

    /**
     * Uses the BootParam constructor directly rather than the builder, with the caller's map as
     * its params.
     */
    public int startQBWebWithParams(Context context, String url, String from, Map<String, String> params) {
        return startReaderWithBootParam(url, context, new BootParam(params, url, from), null);
    }

    public int startQBWebWithParamsCallback(Context context, String url, String from, Map<String, String> params, ValueCallback<String> valCallback) {
        return startReaderWithBootParam(url, context, new BootParam(params, url, from), valCallback);
    }

    /**
     * An open dialog is closed first, so at most one reader is shown. Codes: 2002 for a
     * non-Activity context or empty path, 2003 for an unsupported file, 2005 when the reader is
     * disabled, 2004 when opening throws, 0 on success.
     */
    public int showFileReaderView(Context context, String filePath, Map<String, String> params) {

        if (fileReaderDialog != null) {
            closeFileReaderView();
        }

        if (null == context || !(context instanceof Activity)) {
            return 2002;
        }

        if (TextUtils.isEmpty(filePath)) {
            return 2002;
        }

        if (!MidPageUtils.isSupportExt(context, filePath)) {
            logger.d(LOG_TAG,
                    "showFileReaderView:NonsupportPrefEnable=" + MiniQbFeatureConfig.getInstance(context).isNonSupportEnabled() + ",zip:" + MidPageUtils.supportZipFile(
                            context, filePath));

            boolean isSupport = (MidPageUtils.supportZipFile(context, filePath) | MiniQbFeatureConfig.getInstance(context).isNonSupportEnabled()) && isInSupportedList(context,
                    filePath) && !MidPageUtils.isQBInstalled();
            if (!isSupport)
                return 2003;
        }

        boolean useFileReader = true;

        if (null != context)
            useFileReader = MiniQbFeatureConfig.getInstance(context).isCanOpenFileReader();

        logger.d(LOG_TAG, "showFileReaderView prefrence[allowopenfilereader]: " + useFileReader);

        if (!useFileReader) {
            return 2005;
        }
        logger.d(LOG_TAG, "showFileReaderView:into");
        try {
            // With the file-check flag on and isQBInstalled true, the document is first handed to
            // startQbForThisDocument; on success the dialog is skipped and, if the quit flag is
            // on, the host Activity is finished.
            if (MiniQbFeatureConfig.getInstance().isQbFileCheckEnabled() && MidPageUtils.isQBInstalled()) {
                logger.d(LOG_TAG, "showFileReaderView:into startQbForThisDocument");
                if (MidPageUtils.startQbForThisDocument(context, filePath)) {
                    notifyFileReaderOpened();
                    if (MiniQbFeatureConfig.getInstance().isQuitActivityEnabled() && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    return 0;
                }
            }

            // These fields must be set before showView, which builds the dialog from them.
            hostContext = context;
            this.filePath = filePath;
            this.params = params;
            showView();
            notifyFileReaderOpened();
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the reference is dropped so the next call does not try to close a dialog
            // that never opened.
            fileReaderDialog = null;
            return 2004;
        }
    }

    /**
     * "query_param" takes precedence over "update_menu_param"; only the "feature_wx_float_window"
     * query gets a reply, so other query values get no reply.
     */
    void handleQueryCallback(Map<String, String> params, ValueCallback<String> valCallback) {
        if (params == null) {
            return;
        }

        if (params.containsKey("query_param") && valCallback != null) {
            if ("feature_wx_float_window".equalsIgnoreCase(params
                    .get("query_param"))) {
                valCallback.onReceiveValue("query for feature_wx_float_window successfully");
            }
        } else if (params.containsKey("update_menu_param") && fileReaderDialog != null) {
            fileReaderDialog.readerView.menuBar.updateMenu(params.get("update_menu_param"));
        }
    }

    /**
     * Mirrors handleQueryCallback: a query always counts, but a menu update counts only while a
     * dialog is open, otherwise the request goes on to open the file.
     */
    boolean hasCallbackParam(Map<String, String> params) {
        if (params == null) {
            return false;
        }

        boolean result = params.containsKey("query_param");
        return result || (params.containsKey("update_menu_param") && fileReaderDialog != null);
    }

    /**
     * Clearing the field lets the next showFileReaderView start with no dialog to close.
     */
    public void closeFileReaderView() {
        if (null != this.fileReaderDialog) {
            this.fileReaderDialog.dismiss();
            this.fileReaderDialog = null;
        }
    }

    /**
     * init runs before the dismiss listener is attached and the dialog is shown.
     */
    public void showView() {
        fileReaderDialog = new FileReaderDialog(hostContext, this.filePath, this.params, valueCallback);
        fileReaderDialog.init();

        fileReaderDialog.setOnDismissListener(createDismissListener());
        fileReaderDialog.show();
    }

    /**
     * The callback is captured now, so a dialog later replaced by a newer start still notifies the
     * callback that was current when it was shown.
     */
    public DialogInterface.OnDismissListener createDismissListener() {

        final UgMidPageController controller = this;
        final ValueCallback<String> callback = valueCallback;

        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dialog asked to be shown again instead of closing.
                if (controller.fileReaderDialog != null && controller.fileReaderDialog.reopenOnDismiss) {
                    // Builds a new dialog from the same stored context, path and params.
                    showView();
                    return;
                }
                // A dialog that a newer one replaced: the dismissal comes after the newer one
                // opened, so only the old dialog's callback hears of it.
                if (controller.fileReaderDialog != null && controller.fileReaderDialog != dialog) {
                    if (callback != null) {
                        callback.onReceiveValue("fileReaderClosed");
                    }
                    return;
                }
                // Final close: stored request state is cleared before the current callback hears
                // of it.
                controller.hostContext = null;
                controller.filePath = null;
                controller.params = null;
                controller.fileReaderDialog = null;

                controller.notifyFileReaderClosed();
            }
        };
    }

    /**
     * One-shot: the callback is nulled after "fileReaderClosed", so a closure is reported at most
     * once, while the opened notice leaves it in place.
     */
    public void notifyFileReaderClosed() {
        if (valueCallback != null) {
            valueCallback.onReceiveValue("fileReaderClosed");
            valueCallback = null;
        }
    }

    /**
     * Sent from both success paths of showFileReaderView, whether the dialog or
     * startQbForThisDocument opened the document.
     */
    public void notifyFileReaderOpened() {
        if (valueCallback != null) {
            valueCallback.onReceiveValue("fileReaderOpened");
        }
    }
}
