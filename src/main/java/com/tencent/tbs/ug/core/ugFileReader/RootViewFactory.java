/*
 * RootViewFactory builds a reader screen from a file path and an argument map. It first creates a
 * UgReaderControl and uses it as the shared hub. Then it builds the top bar, the file reader view
 * and the footer bar, registering each one with that control. Finally it wraps all of them in a
 * ReaderRootView and registers that too. The top bar's menu button either reports the click back
 * to the caller's ValueCallback or opens a ReaderMenuDialog.
 */
package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.ugFileReader.MidPage.MidPageUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;

import java.util.Map;

import mt.LogHelper;

public class RootViewFactory {
    private static final String logTag = "RootViewFactory";
    /**
     * Static, so it is shared by every top bar. It is reset each time a bar is created, and each
     * bar's click listener keeps the value that its own arguments gave.
     */
    private static boolean showRightTopMenuForce = false;

    /**
     * The bar is registered and its flags are set before refreshUi builds its views, because the
     * build reads the float-window flag, the right-button hidden state and the logo colour.
     */
    private static ReaderTopBar createTopBar(final Context context, final String filePath, UgReaderControl ugDataHolder, final ValueCallback<String> callback) {

        int topBarHeight = FileUtils.dpToPxMiniqb(48);
        ReaderTopBar topBar = null;

        topBar = new ReaderTopBarWeChat(context, topBarHeight);

        ugDataHolder.registTopBar(topBar);

        Map<String, String> args = ugDataHolder.args;
        topBar.setWxFw(ugDataHolder.isWxFloatWindow());

        // "forceShowRightTopMenu" counts only when its value is exactly "show". A missing, empty
        // or other value leaves this false, and any exception also leaves it false.
        showRightTopMenuForce = false;

        try {
            if (ugDataHolder.args.containsKey("forceShowRightTopMenu")) {
                String force = ugDataHolder.args.get("forceShowRightTopMenu");
                if (!TextUtils.isEmpty(force)) {
                    showRightTopMenuForce = force.equals("show");
                }
            }
        } catch (Throwable tr) {}
        // This is copied into a final local so the click listener keeps this bar's value even
        // after the static field is reset.
        final boolean force = showRightTopMenuForce;

        // In a third-party app, the service setting can hide the right button unless it is forced.
        // The "hide_title_bar_right_button" argument set to "true" (any case) hides it regardless
        // of force.
        if (UgUtils.isThirdApp() && TbsServiceProxy.getInstance().hideRightTopMenuThirdApp() && !showRightTopMenuForce) {
            topBar.hideRightButton();
        }

        if (args != null && args.containsKey("hide_title_bar_right_button")) {
            String hide_title_bar_right_button = args.get("hide_title_bar_right_button");
            if ("true".equalsIgnoreCase(hide_title_bar_right_button)) {
                topBar.hideRightButton();
            }
        }

        // The logo takes its colour when buildUi makes it, so the colour is set before refreshUi.
        String appName = TbsServiceProxy.getInstance().getAppContext().getApplicationInfo().packageName;
        if (appName.contains("com.tencent.wework")) {
            topBar.setLogoTextColor(0xFFA9C5D9);
        }

        topBar.refreshUi(topBarHeight);

        // The service flag decides whether the button is enabled. When forced in a third-party app
        // with a callback present, a click sends "onClickInRightTopMenu" to the caller. Otherwise
        // it opens the menu dialog with the file path and extension.
        topBar.setRightBtnListener(TbsServiceProxy.getInstance().enableRightTopButton(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (force && UgUtils.isThirdApp() && callback != null) {
                    callback.onReceiveValue("onClickInRightTopMenu");
                    MidPageUtils.upload("topright_click_callapp", "");
                } else {
                    MidPageUtils.upload("topright_click", "");
                    Bundle args = new Bundle();
                    Bundle extra = new Bundle();
                    extra.putString("filepath", filePath);
                    String extName = FileUtils.getFileExtension(filePath);
                    LogHelper.log(extName);
                    extra.putString("fileext", extName);
                    args.putBundle("extra", extra);
                    ReaderMenuDialog menu = new ReaderMenuDialog(context, args, ugDataHolder);
                    menu.show();
                }
            }
        });

        // A non-empty mTopbarTitle replaces the file name. When both are empty, the title falls
        // back to "文件".
        String title = FileUtils.getFileName(filePath);
        LogHelper.log(title);
        if (!TextUtils.isEmpty(ugDataHolder.mTopbarTitle)) {
            title = ugDataHolder.mTopbarTitle;
        }
        topBar.setTitle(TextUtils.isEmpty(title) ? "文件" : title);

        return topBar;
    }

    /**
     * The display's pixel height is passed to openFile. Any failure is logged and null is
     * returned, so ReaderRootView can receive a null reader.
     */
    private static FileReaderView createFileReader(Context context, String filePath, ReaderCallback callback) {
        DisplayMetrics metrics = new DisplayMetrics();
        Context applicationContext = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        FileReaderView fileReader = null;
        try {
            fileReader = new FileReaderView(context, callback);

            String fileExt = FileUtils.getFileExtension(filePath);
            LogHelper.log(fileExt);
            fileReader.setFileExt(fileExt, false);

            fileReader.openFile(filePath, metrics.heightPixels);
            callback.registFileReader(fileReader);
        } catch (Throwable tr) {
            Log.d(logTag, "getFileReader: ", tr);
        }

        return fileReader;
    }

    /**
     * holder.loadMenu parses only the JSONArray that setMenuItems stored before it, so it runs
     * after the holder is registered and parseMenuData has run.
     */
    private static UgReaderControl createControl(Context context, Map<String, String> args) {
        UgReaderControl control = new UgReaderControl(context, args);
        UgParameterHolder holder = new UgParameterHolder(context);
        control.registUgParameterHolder(holder);
        control.parseMenuData(args);
        holder.loadMenu();

        control.prepareUIStyleData(args);
        return control;
    }

    /**
     * Java evaluates arguments left to right, so the top bar is built first, then the file reader,
     * then the footer bar. The same control acts as the ReaderCallback for the reader and the
     * footer.
     */
    public static ReaderRootView createRootView(Context context, String filePath, Map<String, String> args, final ValueCallback<String> callback) {

        UgReaderControl ugDataHolder = createControl(context, args);
        ReaderRootView rootView = new ReaderRootView(context, createTopBar(context, filePath, ugDataHolder, callback), createFileReader(context, filePath, ugDataHolder), createFooterBar(context, filePath, ugDataHolder), ugDataHolder);
        ugDataHolder.registRootView(rootView);
        return rootView;
    }

    /**
     * The footer starts empty. showReaderUg requests the view that ReaderBar will later add into
     * it.
     */
    private static FooterBar createFooterBar(Context context, String filePath, ReaderCallback callback) {

        FooterBar fb = new FooterBar(context);
        ReaderBar readerBar = new ReaderBar(context, filePath, callback, fb);
        readerBar.showReaderUg();
        callback.registFooterBar(fb);
        return fb;

    }
}
