package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tbs.ug.core.ugFileReader.Utils.MiniQbFeatureConfig;

import org.json.JSONArray;

import java.util.Map;

/**
 * Holds one open reader's parts and data: the host's arguments, the menu items, the UI style and
 * the top bar, document, footer and root views, which register themselves as they are made.
 */
public class UgReaderControl implements ReaderCallback {
    private static final String TAG = "UgReaderControl";

    /** The menu items, a JSON array of {"id", "iconResId", "text", "isShow", ...}. */
    public static final String KEY_MENU = "update_menu_param";
    /** A title that replaces the file name in the top bar. */
    public static final String KEY_TITLE = "title";
    /** "true" opens the reader in the float-window mode. */
    public static final String KEY_FLOAT_WINDOW = "feature_wx_float_window";

    private Context context;
    public Map<String, String> args;
    public String mTopbarTitle = null;
    private boolean wxFloatWindow = false;

    private UgParameterHolder ugParameterHolder = null;
    private ReaderTopBar topBar = null;
    private ReaderRootView rootView = null;
    private FileReaderView fileReader = null;
    private FooterBar footerBar = null;

    public UgReaderControl(Context context, Map<String, String> args) {
        this.context = context;
        this.args = args;
    }

    public void registUgParameterHolder(UgParameterHolder holder) {
        ugParameterHolder = holder;
    }

    public UgParameterHolder getUgParameterHolder() {
        return ugParameterHolder;
    }

    /**
     * Hands the menu items of the arguments to the holder; its loadMenu reads them.
     */
    public void parseMenuData(Map<String, String> args) {
        String menu = args == null ? null : args.get(KEY_MENU);
        if (TextUtils.isEmpty(menu) || ugParameterHolder == null) {
            return;
        }
        try {
            ugParameterHolder.setMenuItems(new JSONArray(menu));
        } catch (Exception e) {
            Log.d(TAG, "parseMenuData: not a JSON array: " + menu);
        }
    }

    /**
     * Replaces the menu with these items, in a new holder since a holder only ever adds items.
     */
    public void updateMenu(String menuJson) {
        UgParameterHolder holder = new UgParameterHolder(context);
        registUgParameterHolder(holder);
        parseMenuData(java.util.Collections.singletonMap(KEY_MENU, menuJson));
        holder.loadMenu();
    }

    public void prepareUIStyleData(Map<String, String> args) {
        MiniQbConfig.UI_STYLE = (MiniQbFeatureConfig.getInstance(context).isWxNewStyleEnabled()
                ? MiniQbConfig.UiStyle.MINIQB_FILEREADER_WECHAT_STYLE
                : MiniQbConfig.UiStyle.MINIQB_FILEREADER_DEFAULT_STYLE).ordinal();
        if (args != null) {
            wxFloatWindow = "true".equalsIgnoreCase(args.get(KEY_FLOAT_WINDOW));
            mTopbarTitle = args.get(KEY_TITLE);
        }
    }

    public boolean isWxFloatWindow() {
        return wxFloatWindow;
    }

    public void registTopBar(ReaderTopBar topBar) {
        this.topBar = topBar;
        topBar.control = this;
    }

    public void registRootView(ReaderRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public void registFileReader(FileReaderView fileReader) {
        this.fileReader = fileReader;
    }

    @Override
    public void registFooterBar(FooterBar footerBar) {
        this.footerBar = footerBar;
    }

    /**
     * The footer lies over the document's bottom, so the document keeps that much room free.
     */
    @Override
    public void todoCommand(int height) {
        if (fileReader != null) {
            fileReader.setPadding(0, 0, 0, height);
        }
    }
}
