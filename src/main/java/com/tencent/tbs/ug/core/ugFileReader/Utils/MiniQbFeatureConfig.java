/*
 * Gives feature switches and numeric settings for the file reader and mid page. Values come from
 * the preference store behind MiniQBServiceWrapper, and some keys also have built-in defaults that
 * differ per host package. A singleton created through getInstance records which KNOWN_PACKAGES
 * entry matches the host package name, and every getInstance call refreshes the static sAllEnabled
 * flag from the wrapper's debug check. Boolean getters go through readBoolPref, which turns a
 * stored 1 or 0 into true or false and otherwise falls back to a fixed default or, for a few keys,
 * to readBoolConfig. readBoolConfig fills a static map once, keyed by buildKey as name_bits_index,
 * and looks up the entry for the current package index.
 */
package com.tencent.tbs.ug.core.ugFileReader.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tbs.ug.core.TbsServiceProxy;

import java.util.HashMap;
import java.util.Map;

//
// Config 分为 bool类型 和 String 类型
// 内置缺省配置的 key 形如：名称_位标记_宿主包序号
//
public class MiniQbFeatureConfig {

    /**
     * Joins baseKey, bits and index with underscores. An index outside 0..PACKAGE_INDEX_MAX
     * becomes 0, and a null or empty bits becomes DEFAULT_BITS, so buildKey("K", null, 9) gives
     * "K_01011000_0". The loaders and readBoolConfig both build keys here, so a seeded entry is
     * found only when the lookup uses the same bits string and index.
     */
    private static String buildKey(String baseKey, String bits, int subPackageIndex) {
        if (subPackageIndex > PACKAGE_INDEX_MAX || subPackageIndex < 0) {
            subPackageIndex = 0;
        }
        if (TextUtils.isEmpty(bits)) bits = DEFAULT_BITS;
        return baseKey+"_"+bits+"_"+String.valueOf(subPackageIndex);
    }

    /**
     * Preference names. readBoolPref, readIntPref and readStringPref pass them to the wrapper
     * unchanged, while loadBoolConfigs and loadStringConfigs append _bits_index through buildKey
     * for the built-in maps.
     */
    private static final String KEY_WXNEW_STYLE_ENABLE = "ANDROID_MINIQB_FILE_WXNEW_STYLE_ENABLE";
    private static final String KEY_ZIP_ENABLE = "ANDROID_FILE_READER_ZIP_ENABLE";
    private static final String KEY_SILENT_DOWNLOAD_GRAY = "ANDROID_FILE_READER_SILENT_DOWNLOAD_GRAY";
    private static final String KEY_LIST_ALL_FILE_GRAY = "ANDROID_FILE_READER_LIST_ALL_FILE_GRAY";
    private static final String KEY_SECURITY_CHECK_CONFIG = "ANDROID_MINIQB_SECURITY_CHECK_CONFIG";
    private static final String KEY_ENABLE_SECURITY_CHECK = "ANDROID_MINIQB_ENABLE_SECURITY_CHECK";
    private static final String KEY_ENABLE_AD_BLOCK = "ANDROID_MINIQB_ENABLE_AD_BLOCK";
    private static final String KEY_ENABLE_SECONDARY_WEBVIEW = "ANDROID_MINIQB_ENABLE_SECONDARY_WEBVIEW";
    private static final String KEY_NONSUPPORT_GRAY = "ANDROID_FILE_READER_NONSUPPORT_GRAY";
    private static final String KEY_EDIT_COMPOSITE_FLAG = "FEATURE_NAME_FILE_READER_EDIT_COMPOSITE_FLAG";//混合计算
    private static final String KEY_EDIT_UPGRADE_ACTION_PREFIX = "ANDROID_FILE_READER_EDIT_UPGRADE_ACTION_";
    private static final String KEY_MUSIC_FEATURE_GRAY = "ANDROID_FILE_READER_MUSIC_FEATURE_GRAY";
    private static final String KEY_MENU_SHOW_FLAG = "FEATURE_NAME_FILE_READER_MENU_SHOW_FLAG";
    // 支持灰度的内置QB配置
    private static final String KEY_CLIPBOARD_SWITCH = "TBS_GENERAL_FEATURE_SWITCH_MINIQB_CLIPBOARD";
    private static final String KEY_AUTO_DESTORY = "ANDROID_MIDPAGE_AUTO_DESTORY";
    private static final String KEY_EXIT_HOMEPAGE = "ANDROID_MIDPAGE_EXIT_HOMEPAGE";
    private static final String KEY_DOWNLOAD_DATA_SHARE = "ANDROID_MIDPAGE_DOWNLOAD_DATA_SHARE";
    private static final String KEY_INSTALL_QB_TIPS = "ANDROID_MIDPAGE_INSTALL_QB_TIPS";
    private static final String KEY_INST_BLOCK_DLG = "ANDROID_MIDPAGE_INST_BLOCK_DLG";
    private static final String KEY_SILENT_DOWNLOAD_QB_SWITCH = "TBS_GENERAL_FEATURE_SWITCH_QB_SILENT_DOWNLOAD";
    private static final String KEY_TXT_ADAPT_BUTTON_GRAY = "ANDROID_FILE_READER_TXT_ADAPT_BUTTON_GRAY";
    private static final String KEY_MIDPAGE_CAN_OPEN_FILE_READER = "ANDROID_MIDPAGE_CAN_OPEN_FILE_READER";
    private static final String KEY_QB_SUPPORT_SHOW = "ANDROID_MIDPAGE_QB_SUPPORT_SHOW";
    private static final String KEY_OPEN_MINIQB_SUBTYPE = "ANDROID_MIDPAGE_OPEN_MINIQB_SUBTYPE";
    private static final String KEY_ALLOW_SILENT_DOWNLOAD_QB = "ANDROID_MIDPAGE_ALLOW_SILENT_DOWNLOAD_QB";
    private static final String KEY_EDIT_BUTTON_GRAY = "ANDROID_FILE_READER_EDIT_BUTTON_GRAY";
    private static final String KEY_MINIQB_EDIT_ENABLE = "ANDROID_MINIQB_FILE_READER_EDIT_ENABLE";
    private static final String KEY_PDF_CATALOGUE_BUTTON_GRAY = "ANDROID_FILE_READER_PDF_CATALOGUE_BUTTON_GRAY";
    private static final String KEY_PPT_FULLSCREEN_BUTTON_GRAY = "ANDROID_FILE_READER_PPT_FULLSCREEEN_BUTTON_GRAY";
    private static final String KEY_START_QBLOGO = "ANDROID_MIDPAGE_START_QBLOGO";
    private static final String KEY_MIDPAGE_ALLOW_AD_PUSH = "ANDROID_MIDPAGE_ALLOW_AD_PUSH";//广告推送
    private static final String KEY_PDF_SERVICE_DISABLE = "ANDROID_FILE_READER_PDF_SERVICE_DISABLE";
    private static final String KEY_DOWNLOAD_APP = "ANDROID_MINIQB_DOWNLOAD_APP";
    private static final String KEY_RECENT_LIST_MENU_GRAY = "ANDROID_FILE_READER_RECENT_LIST_MENU_GRAY";
    private static final String KEY_END_GRAY = "ANDROID_FILE_READER_END_GRAY";
    private static final String KEY_ADV_FEATURE_GRAY = "ANDROID_FILE_READER_ADV_FEATURE_GRAY";

    public static final String LOG_TAG = "MiniQbPreferenceManager";
    /**
     * The array order matches the PACKAGE_INDEX_* constants, so a position found by the
     * constructor can be used directly as a package index. Entry 0 is the empty string, so only a
     * host with an empty package name matches it there.
     */
    public static final String[] KNOWN_PACKAGES = {"", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone", "com.tencent.x5sdk.demo", "com.tencent.mtt"};
    public static final int PACKAGE_INDEX_NONE = 0;
    public static final int PACKAGE_INDEX_WECHAT = 1;
    public static final int PACKAGE_INDEX_QQ = 2;
    public static final int PACKAGE_INDEX_QZONE = 3;
    public static final int PACKAGE_INDEX_X5_DEMO = 4;
    public static final int PACKAGE_INDEX_QB = 5;

    /**
     * Upper bound that buildKey clamps against. It equals the last index of KNOWN_PACKAGES, so
     * every matched host index passes through unchanged.
     */
    private static final int PACKAGE_INDEX_MAX = PACKAGE_INDEX_QB;
    /**
     * Overwritten by every getInstance call. While true, most boolean getters return true before
     * reading any preference, getSecurityCheckConfig returns "1,2,3" and
     * getSingleUrlToastThreshold returns 5. It is public and non-final, so code outside this class
     * can also change it.
     */
    public static boolean sAllEnabled = false;

    private static final String MTT_PACKAGE = "com.tencent.mtt";
    /**
     * Middle segment of every key written by the loaders and of the fallback lookup in
     * readBoolConfig. buildKey also substitutes it when bits is empty.
     */
    private static final String DEFAULT_BITS = "01011000";
    private static final String TBS_PACKAGE = "com.tencent.tbs";
    /**
     * volatile so that the unsynchronized first null test in getInstance sees a fully constructed
     * instance once another thread has published it.
     */
    private static volatile MiniQbFeatureConfig sInstance = null;
    private static final String KEY_MIDPAGE_MENU_SHOW_REDSPOT = "ANDROID_MIDPAGE_MENU_SHOW_REDSPOT";
    private static final String KEY_ADFILTER_TOAST_THRESHOLDS = "ANDROID_MIDPAGE_ADFILTER_TOAST_THRESHOLDS";
    private static final String KEY_SINGLE_URL_TOAST_THRESHOLDS = "ANDROID_MIDPAGE_SINGLE_URL_TOAST_THRESHOLDS";
    private static final String DEFAULT_TOAST_THRESHOLD = "30";
    private static final String DEFAULT_SINGLE_URL_THRESHOLD = "30";
    private static final String KEY_READ_IN_QB_BUBBLE_THRESHOLDS = "ANDROID_MIDPAGE_READ_IN_QB_BUBBLE_THRESHOLDS";
    private static final String DEFAULT_BUBBLE_RATIO = "2.0";
    /**
     * Zero-length array used only as the monitor for singleton creation. The map loaders lock on
     * the class object instead.
     */
    private static byte[] sLock = new byte[]{};

    /**
     * Once-only flags for the two maps. Both flags are read and set while holding the
     * MiniQbFeatureConfig class monitor.
     */
    private static boolean sStringsLoaded = false;
    /**
     * Static maps shared by all callers. Every key put into them is built by buildKey.
     */
    private static Map<String, String> stringConfigs = new HashMap<String, String>();
    private static boolean sBoolsLoaded = false;
    private static Map<String, Boolean> boolConfigs = new HashMap<String, Boolean>();
    /**
     * Set once in the constructor. packageIndex selects which seeded default readBoolConfig
     * returns for this host.
     */
    private Context appContext = null;
    private String packageName = "";
    private int packageIndex = 0;

    private static final String KEY_QPROXY_STRATEGY = "ANDROID_MINIQB_QPROXY_STRATEGY";//TBS QProxy 策略

    /**
     * Keeps the application context rather than the one passed in, so a short-lived context given
     * to the first getInstance call is not retained by the singleton. The package name is taken
     * from that context. A null context throws here when getApplicationContext is called on it.
     */
    private MiniQbFeatureConfig(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        this.packageName = this.appContext.getPackageName();
        int index = 0;
        packageIndex = PACKAGE_INDEX_NONE;
        // Linear search over KNOWN_PACKAGES. The position of the first equal entry becomes
        // packageIndex, and a package that is not in the list keeps PACKAGE_INDEX_NONE.
        while (index < KNOWN_PACKAGES.length) {
            if (KNOWN_PACKAGES[index].equals(packageName)) {
                packageIndex = index;
                break;
            }
            ++index;
        }
        // TBS_PACKAGE is not in KNOWN_PACKAGES, so it is mapped explicitly onto
        // PACKAGE_INDEX_X5_DEMO (4). It then gets the same built-in defaults as that entry.
        if (packageIndex == PACKAGE_INDEX_NONE && TBS_PACKAGE.equals(packageName)) {
            packageIndex = PACKAGE_INDEX_X5_DEMO;
        }
    }

    /**
     * Double-checked creation. The outer null test skips the lock once sInstance is set, and the
     * inner test stops two threads that both passed the outer test from constructing twice. The
     * context is used only by the call that constructs the instance; later calls ignore it.
     */
    @Deprecated
    public static MiniQbFeatureConfig getInstance(Context appContext) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new MiniQbFeatureConfig(appContext);
                }
            }
        }
        // Runs on every call, not only on creation, so sAllEnabled tracks the wrapper's debug
        // state as of the latest getInstance call. Getters called on a kept reference see whatever
        // value was last written.
        sAllEnabled = MiniQBServiceWrapper.getInstance().isDebugEnv();
        return sInstance;
    }

    /**
     * Same creation path as the deprecated overload, but the context comes from TbsServiceProxy.
     * The constructor calls getApplicationContext on that context, so the proxy must already hold
     * one when the first instance is built.
     */
    public static MiniQbFeatureConfig getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new MiniQbFeatureConfig( TbsServiceProxy.getInstance().getAppContext());
                }
            }
        }
        sAllEnabled = MiniQBServiceWrapper.getInstance().isDebugEnv();
        return sInstance;
    }

    /**
     * Fills boolConfigs on first use while holding the class monitor, so concurrent first callers
     * load the map only once. The flag is set after the fill, so an exception during loading
     * leaves it false and lets a later call repeat the load.
     */
    private static void loadBoolConfigsOnce() {
        synchronized (MiniQbFeatureConfig.class) {
            if (!sBoolsLoaded) {
                loadBoolConfigs(boolConfigs);
                sBoolsLoaded = true;
            }
        }
    }

    /**
     * Reads the stored switch directly, with no sAllEnabled override, unlike most boolean getters
     * further down.
     */
    public boolean isMidPageShowQbSpport() {
        return readBoolPref(KEY_QB_SUPPORT_SHOW, true);
    }


    /**
     * These integer getters return whatever MiniQBServiceWrapper.getPreferenceInt yields for the
     * key, or the given default. sAllEnabled does not change them.
     */
    public int getClickStyle() {
        return readIntPref("ANDROID_FILE_READER_CLICK_AND_CLICK_STYLE", 1);
    }

    public int getLongClickStyle() {
        return readIntPref("ANDROID_FILE_READER_LONG_CLICK_STYLE_V3", 1);
    }

    public int getLongClickEditExcel() {
        return readIntPref("ANDROID_FILE_READER_LONG_CLICK_EDIT_ENABLE_EXCEL", 1);
    }

    public int getClickTimeGap() {
        return readIntPref("ANDROID_FILE_READER_TIME_GAP_CLICK_AND_CLICK", 5);
    }

    public int getClickRadiusDp() {
        return readIntPref("ANDROID_FILE_READER_RADIUS_CLICK_AND_CLICK_DP", 20);
    }

    public int getZoomRadiusDp() {
        return readIntPref("ANDROID_FILE_READER_RADIUS_ZOOM_DP", 20);
    }

    /**
     * With a default of false, only a stored 1 turns zoom on. Any other stored value, or none,
     * leaves it off.
     */
    public boolean isZoomEnabled() {
        return readBoolPref("ANDROID_FILE_READER_ZOOM_ENABLE", false);
    }

    public boolean isClickAndClickEnabled() {
        return readBoolPref("ANDROID_FILE_READER_CLICK_AND_CLICK_ENABLE", false);
    }

    public boolean isScreenShotEnabled() {
        return readBoolPref("ANDROID_FILE_READER_SCREEN_SHOT_ENABLE", true);
    }

    public int getZoomViewPosition() {
        return readIntPref("ANDROID_FILE_READER_ZOOM_VIEW_POSITION", 0);
    }

    /**
     * With sAllEnabled the stored value is skipped and 5 is returned. Otherwise the result is the
     * stored integer, or 5 when the wrapper returns the default.
     */
    public int getSingleUrlToastThreshold() {
        if (sAllEnabled) {
            return 5;
        }

        return readIntPref(KEY_SINGLE_URL_TOAST_THRESHOLDS, 5);
    }

    /**
     * Same once-only pattern as loadBoolConfigsOnce, applied to stringConfigs. loadStringConfigs
     * takes the class monitor again, which Java allows because the current thread already holds
     * it.
     */
    private static void loadStringConfigsOnce() {
        synchronized (MiniQbFeatureConfig.class) {
            if (!sStringsLoaded) {
                loadStringConfigs(stringConfigs);
                sStringsLoaded = true;
            }
        }
    }

    /**
     * Pattern shared by most boolean getters: sAllEnabled forces true before any preference read.
     * Otherwise a stored 1 or 0 decides, and any other value falls back to the literal default.
     */
    public boolean isEndEnabled() {
        if (sAllEnabled) {
            return true;
        }

        return readBoolPref(KEY_END_GRAY, false);
    }

    /**
     * 编辑入口按钮灰度
     */
    public boolean isEditButtonEnabled() {
        if (sAllEnabled) {
            return true;
        }

        // The fallback is the literal true. The per-host entries that loadBoolConfigs seeds under
        // this key are not consulted here, because only readBoolConfig reads that map.
        return readBoolPref(KEY_EDIT_BUTTON_GRAY, true);
    }

    public boolean isPdfServiceEnabled() {
        if (sAllEnabled) {
            return true;
        }
        // Result comes straight from readBoolPref: a stored 1 gives true, a stored 0 gives false,
        // and anything else gives true.
        return readBoolPref(KEY_PDF_SERVICE_DISABLE, true);
    }

    /**
     * 目录功能
     */
    public boolean isPdfCatalogueEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref(KEY_PDF_CATALOGUE_BUTTON_GRAY, true);
    }

    /**
     * TXT自适应功能
     */
    public boolean isTxtAdaptEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref(KEY_TXT_ADAPT_BUTTON_GRAY, true);
    }

    /**
     * ppt全屏功能
     */
    public boolean isPptFullscreenEnabled(){
        if(sAllEnabled){
            return  true ;
        }

        return readBoolPref(KEY_PPT_FULLSCREEN_BUTTON_GRAY,true);
    }

    public boolean isQbFileCheckEnabled() {
        if (sAllEnabled) {
            return true;
        }
        // KEY_FILE_CHECK_QB_ENABLE is declared below this method. As a static constant it is
        // usable anywhere in the class regardless of declaration order.
        return readBoolPref(KEY_FILE_CHECK_QB_ENABLE, false);
    }

    private static final String KEY_FILE_CHECK_QB_ENABLE = "ANDROID_MINIQB_FILE_CHECK_QB_ENABLE";

    public boolean isQuitActivityEnabled() {
        if (sAllEnabled) {
            return true;
        }

        // The fallback is the built-in per-host value. For example, with packageIndex 1,
        // readBoolConfig finds true under ANDROID_MINIQB_FILE_QUIT_ACTIVITY_ENABLE_01011000_1, so
        // an unset or out-of-range preference yields true. Because readBoolConfig is an argument,
        // it runs before readBoolPref, so the map is loaded even when a preference is stored.
        return readBoolPref(KEY_FILE_QUIT_ACTIVITY_ENABLE, readBoolConfig(KEY_FILE_QUIT_ACTIVITY_ENABLE));
    }

    private static final String KEY_FILE_QUIT_ACTIVITY_ENABLE = "ANDROID_MINIQB_FILE_QUIT_ACTIVITY_ENABLE";

    public boolean isWxNewStyleEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref(KEY_WXNEW_STYLE_ENABLE, false);
    }

    public boolean isZipEnabled() {
        if (sAllEnabled) {
            return true;
        }

        return readBoolPref(KEY_ZIP_ENABLE, false);
    }

    public boolean isSilentDownloadEnabled() {
        if (sAllEnabled) {
            return true;
        }

        return readBoolPref(KEY_SILENT_DOWNLOAD_GRAY, false);
    }

    public boolean isListAllFileEnabled() {
        if (sAllEnabled) {
            return true;
        }

        return readBoolPref(KEY_LIST_ALL_FILE_GRAY, true);
    }

    public boolean isNonSupportEnabled() {
        if (sAllEnabled) {
            return true;
        }

        // The seeded fallback is true for package indexes 0, 4 and 5 and false for 1, 2 and 3. A
        // stored 1 or 0 overrides it in either direction.
        return readBoolPref(KEY_NONSUPPORT_GRAY, readBoolConfig(KEY_NONSUPPORT_GRAY));
    }

    /**
     * 丰富操作形态混合计算开关
     */
    public int getEditCompositeFlag() {
        // Returns 15 when the wrapper has no stored value. sAllEnabled does not apply here.
        return readIntPref(KEY_EDIT_COMPOSITE_FLAG, 15);//1111
    }

    /**
     * 编辑升级功能，按平台区分 key
     */
    public boolean isEditUpgradeActionEnabled(int platform) {
        if (sAllEnabled) {
            return true;
        }
        // The key is the prefix followed by the decimal platform number, so platform 2 reads
        // ANDROID_FILE_READER_EDIT_UPGRADE_ACTION_2. Each platform has its own stored switch, and
        // any value other than 1 or 0 yields true.
        return readBoolPref(KEY_EDIT_UPGRADE_ACTION_PREFIX + platform, true);
    }

    /**
     * 编辑入口管理
     */
    public int getMenuShowFlag() {
        return readIntPref(KEY_MENU_SHOW_FLAG, 0);
    }

    /**
     * 获取微信端文件菜单样式
     */
    public int getWxFileMenuStyle() {
        return readIntPref("ANDROID_MINIQB_WXFILE_RIGHTTOPMENU_OPENBYOTHER_STYLE", 0);
    }

    public int getWxZipStyle() {
        return readIntPref("ANDROID_MINIQB_WXZIP_STYLE_V202101", 0);
    }


    /**
     * No sAllEnabled check. Only a stored 0 disables the animation.
     */
    public boolean isNegativeAnimationEnabled() {
        return readBoolPref("ANDROID_FILE_READER_NAGATIVE_ANIMATION_ENABLE", true);
    }

    public boolean isMenuScrollStyleV202010Enabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref("ANDROID_FILE_READER_MENU_SCROLL_STYLE_V202010", true);
    }

    public boolean isMenuScrollStyleV202008Enabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref("ANDROID_FILE_READER_MENU_SCROLL_STYLE_V202008", false);
    }

    /**
     * Not affected by sAllEnabled. A stored 0 is the only way to get false.
     */
    public boolean isReturnThirdAppEnabled() {
        return readBoolPref("ANDROID_FILE_READER_TBS_NOT_SUPPORT_RETURN_THIRDAPP", true);
    }

    public boolean isZipStyleV202010Enabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref("ANDROID_FILE_READER_ZIP_STYLE_V202010_V2", true);
    }

    public boolean isLongClickBmpStyleEnabled() {
        if (sAllEnabled) {
            return true;
        }

        return readBoolPref("ANDROID_FILE_READER_LONGCLICK_BMP_STYLE_V202010", true);
    }

    /**
     * Not affected by sAllEnabled. Only a stored 1 enables it.
     */
    public boolean isUgMotionEventEnabled() {
        return readBoolPref("ANDROID_FILE_READER_UG_MOTIONEVENT_202105", false);
    }

    public boolean isMusicFeatureEnabled() {
        if (sAllEnabled) {
            return true;
        }

        return readBoolPref(KEY_MUSIC_FEATURE_GRAY, true);
    }


    /**
     * Not forced by sAllEnabled, so only a stored 1 turns it on, even in a debug environment.
     */
    public boolean isMiniQbTestGray() {
        return readBoolPref(KEY_TEST_MINIQB_GRAY, false);
    }

    private static final String KEY_TEST_MINIQB_GRAY = "ANDROID_MIDPAGE_TEST_MINIQB_GRAY";

    public boolean isAdvFeatureEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref(KEY_ADV_FEATURE_GRAY, true);
    }

    public boolean isUguiFeatureEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref("ANDROID_FILE_READER_UGUI_FEATURE_GRAY_NEW", true);
    }

    public boolean isUguiLoadingEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref("ANDROID_FILE_READER_UGUI_LOADING_FEATURE_GRAY", false);
    }

    public boolean isUpgradeMenuEnabled() {
        if (sAllEnabled) {
            return true;
        }

        return readBoolPref(KEY_UPGRADE_MENU_GRAY, true);
    }

    /**
     * No sAllEnabled check. Only a stored 0 turns the animation off.
     */
    public boolean isDefaultShowAndBackAnimEnabled() {
        return readBoolPref("ANDROID_FILE_READER_DEFAULT_SHOW_AND_BACK_ANIM_ENABLE", true);
    }

    private static final String KEY_UPGRADE_MENU_GRAY = "ANDROID_FILE_READER_UPGRADE_MENU_GRAY";//主叠加升级入口灰度

    private static final String KEY_UPGRADE_MENU_RED_BUBBLE_GRAY = "ANDROID_FILE_READER_UPGRADE_MENU_RED_BUBBLE_GRAY";//主叠加升级入口气泡灰度

    public boolean isUpgradeMenuRedBubbleEnabled() {
        if (sAllEnabled) {
            return true;
        }

        return readBoolPref(KEY_UPGRADE_MENU_RED_BUBBLE_GRAY, true);
    }

    private static final String KEY_SEND_FILE_ENABLE = "ANDROID_MINIQB_FILE_READER_SEND_FILE_ENABLE";//发送文件灰度

    public boolean isSendFileEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref(KEY_SEND_FILE_ENABLE, true);
    }

    public boolean isCanOpenFileReader() {
        if (sAllEnabled) {
            return true;
        }
        // The per-host fallback from readBoolConfig is true for package indexes 0, 1, 2, 4 and 5
        // and false for 3. A stored 1 or 0 replaces it.
        return readBoolPref(KEY_MIDPAGE_CAN_OPEN_FILE_READER, readBoolConfig(KEY_MIDPAGE_CAN_OPEN_FILE_READER));
    }

    public boolean isRecentListMenuEnabled() {
        if (sAllEnabled) {
            return true;
        }

        return readBoolPref(KEY_RECENT_LIST_MENU_GRAY, true);
    }

    public boolean isMiniFeedbackEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref(KEY_MINI_FEEDBACK_GRAY, false);
    }

    private static final String KEY_MINI_FEEDBACK_GRAY = "ANDROID_FILE_READER_MINI_FEEDBACK_GRAY";

    public boolean isUgDialogEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref("ANDROID_FILE_READER_UGDIALOG_FEATURE_GRAY", false);
    }

    public boolean isUpgradeEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref("ANDROID_FILE_READER_UPGRADE_GRAY", false);
    }

    public boolean isSecurityCheckEnabled() {
        if (sAllEnabled) {
            return true;
        }
        return readBoolPref(KEY_ENABLE_SECURITY_CHECK, false);
    }

    /**
     * TextUtils.isEmpty treats both null and the empty string as absent, so a stored empty string
     * cannot override defValue.
     */
    private String readStringPref(String key, String defValue) {
        String value = MiniQBServiceWrapper.getInstance().getPreference(key);
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }

        return value;
    }

    public String getSecurityCheckConfig() {
        if (sAllEnabled) {
            return "1,2,3";
        }
        // Without sAllEnabled this returns the stored string, or "1" when nothing non-empty is
        // stored. The string is returned as it is, without splitting.
        return readStringPref(KEY_SECURITY_CHECK_CONFIG, "1");
    }

    /**
     * -1 is passed down as the sentinel default. A missing value, a stored -1, 2 or any other
     * value besides 1 and 0 returns defValue. For example, a stored 0 with defValue true returns
     * false.
     */
    private boolean readBoolPref(String key, boolean defValue) {
        switch (readIntPref(key, -1)) {
            case 1:
                return true;
            case 0:
                return false;
            default:
                return defValue;
        }
    }

    // 读取内置的 bool 缺省配置，按当前宿主包序号查找，未配置时为 false
    private boolean readBoolConfig(String key) {
        Boolean value = null;
        // A null or empty key skips loading entirely and returns false.
        if (!TextUtils.isEmpty(key)) {
            loadBoolConfigsOnce();
            // Candidate key that uses a fixed literal in place of DEFAULT_BITS, for the current
            // host's index.
            String datedKey = buildKey(key, "20210101", packageIndex);
            if (boolConfigs.containsKey(key)) {
                value = boolConfigs.get(datedKey);
            }
            // Lookup under DEFAULT_BITS and the current package index, the form loadBoolConfigs
            // writes. For packageIndex 3 and KEY_MIDPAGE_CAN_OPEN_FILE_READER this finds false.
            if (value == null) {
                value = boolConfigs.get(buildKey(key, DEFAULT_BITS, packageIndex));
            }
        }
        // For example, KEY_FILE_QUIT_ACTIVITY_ENABLE is seeded only for indexes 0 to 4, so a host
        // at index 5 gets false.
        return value == null ? false : value.booleanValue();
    }

    /**
     * Seeds one Boolean per key and package index, always with DEFAULT_BITS in the key, so
     * readBoolConfig can find the current host's value. A later put to the same built key replaces
     * the earlier value. In this class it runs only through loadBoolConfigsOnce, under the class
     * monitor.
     */
    private static void loadBoolConfigs(Map<String, Boolean> targetMap) {
        String key;
        Boolean switchOn = true;
        Boolean switchOff = false;

        // Each block first builds the index 0 key from the raw constant, e.g.
        // TBS_GENERAL_FEATURE_SWITCH_QB_SILENT_DOWNLOAD_01011000_0 maps to false. The following
        // rows pass the constant to buildKey directly.
        key = KEY_SILENT_DOWNLOAD_QB_SWITCH;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_SILENT_DOWNLOAD_QB_SWITCH, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_SILENT_DOWNLOAD_QB_SWITCH, DEFAULT_BITS, 2);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_SILENT_DOWNLOAD_QB_SWITCH, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_SILENT_DOWNLOAD_QB_SWITCH, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_SILENT_DOWNLOAD_QB_SWITCH, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_INST_BLOCK_DLG;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_INST_BLOCK_DLG, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_INST_BLOCK_DLG, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_INST_BLOCK_DLG, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_INST_BLOCK_DLG, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_INST_BLOCK_DLG, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_DOWNLOAD_DATA_SHARE;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_DOWNLOAD_DATA_SHARE, DEFAULT_BITS, 1);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_DOWNLOAD_DATA_SHARE, DEFAULT_BITS, 2);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_DOWNLOAD_DATA_SHARE, DEFAULT_BITS, 3);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_DOWNLOAD_DATA_SHARE, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_DOWNLOAD_DATA_SHARE, DEFAULT_BITS, 5);
        targetMap.put(key, switchOn);

        key = KEY_INSTALL_QB_TIPS;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_INSTALL_QB_TIPS, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_INSTALL_QB_TIPS, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_INSTALL_QB_TIPS, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_INSTALL_QB_TIPS, DEFAULT_BITS, 4);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_INSTALL_QB_TIPS, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_CLIPBOARD_SWITCH;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_CLIPBOARD_SWITCH, DEFAULT_BITS, 1);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_CLIPBOARD_SWITCH, DEFAULT_BITS, 2);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_CLIPBOARD_SWITCH, DEFAULT_BITS, 3);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_CLIPBOARD_SWITCH, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_CLIPBOARD_SWITCH, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_AUTO_DESTORY;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_AUTO_DESTORY, DEFAULT_BITS, 1);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_AUTO_DESTORY, DEFAULT_BITS, 2);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_AUTO_DESTORY, DEFAULT_BITS, 3);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_AUTO_DESTORY, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_AUTO_DESTORY, DEFAULT_BITS, 5);
        targetMap.put(key, switchOn);

        key = KEY_MIDPAGE_CAN_OPEN_FILE_READER;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_MIDPAGE_CAN_OPEN_FILE_READER, DEFAULT_BITS, 1);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_MIDPAGE_CAN_OPEN_FILE_READER, DEFAULT_BITS, 2);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_MIDPAGE_CAN_OPEN_FILE_READER, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MIDPAGE_CAN_OPEN_FILE_READER, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_MIDPAGE_CAN_OPEN_FILE_READER, DEFAULT_BITS, 5);
        targetMap.put(key, switchOn);

        key = KEY_ALLOW_SILENT_DOWNLOAD_QB;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_ALLOW_SILENT_DOWNLOAD_QB, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ALLOW_SILENT_DOWNLOAD_QB, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ALLOW_SILENT_DOWNLOAD_QB, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ALLOW_SILENT_DOWNLOAD_QB, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_ALLOW_SILENT_DOWNLOAD_QB, DEFAULT_BITS, 5);
        targetMap.put(key, switchOn);

        // These seeded values are what isNonSupportEnabled falls back to when no usable preference
        // is stored.
        key = KEY_NONSUPPORT_GRAY;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_NONSUPPORT_GRAY, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_NONSUPPORT_GRAY, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_NONSUPPORT_GRAY, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_NONSUPPORT_GRAY, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_NONSUPPORT_GRAY, DEFAULT_BITS, 5);
        targetMap.put(key, switchOn);

        key = KEY_EDIT_BUTTON_GRAY;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_EDIT_BUTTON_GRAY, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_EDIT_BUTTON_GRAY, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_EDIT_BUTTON_GRAY, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_EDIT_BUTTON_GRAY, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_EDIT_BUTTON_GRAY, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_MINIQB_EDIT_ENABLE;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MINIQB_EDIT_ENABLE, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MINIQB_EDIT_ENABLE, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MINIQB_EDIT_ENABLE, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MINIQB_EDIT_ENABLE, DEFAULT_BITS, 4);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MINIQB_EDIT_ENABLE, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_PDF_CATALOGUE_BUTTON_GRAY;//pdf目录
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_PDF_CATALOGUE_BUTTON_GRAY, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_PDF_CATALOGUE_BUTTON_GRAY, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_PDF_CATALOGUE_BUTTON_GRAY, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_PDF_CATALOGUE_BUTTON_GRAY, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_PDF_CATALOGUE_BUTTON_GRAY, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_TXT_ADAPT_BUTTON_GRAY;//TXT自适应
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_TXT_ADAPT_BUTTON_GRAY, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_TXT_ADAPT_BUTTON_GRAY, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_TXT_ADAPT_BUTTON_GRAY, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_TXT_ADAPT_BUTTON_GRAY, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_TXT_ADAPT_BUTTON_GRAY, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_PPT_FULLSCREEN_BUTTON_GRAY;//PPT全屏功能
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key,switchOff);
        key = buildKey(KEY_PPT_FULLSCREEN_BUTTON_GRAY,DEFAULT_BITS,1);
        targetMap.put(key,switchOff);
        key = buildKey(KEY_PPT_FULLSCREEN_BUTTON_GRAY,DEFAULT_BITS,2);
        targetMap.put(key,switchOff);
        key = buildKey(KEY_PPT_FULLSCREEN_BUTTON_GRAY,DEFAULT_BITS,3);
        targetMap.put(key,switchOff);
        key = buildKey(KEY_PPT_FULLSCREEN_BUTTON_GRAY,DEFAULT_BITS,4);
        targetMap.put(key,switchOn);
        key = buildKey(KEY_PPT_FULLSCREEN_BUTTON_GRAY,DEFAULT_BITS,5);
        targetMap.put(key,switchOff);

        key = KEY_START_QBLOGO;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_START_QBLOGO, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_START_QBLOGO, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_START_QBLOGO, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_START_QBLOGO, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_START_QBLOGO, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_MIDPAGE_ALLOW_AD_PUSH;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MIDPAGE_ALLOW_AD_PUSH, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MIDPAGE_ALLOW_AD_PUSH, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MIDPAGE_ALLOW_AD_PUSH, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_MIDPAGE_ALLOW_AD_PUSH, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_MIDPAGE_ALLOW_AD_PUSH, DEFAULT_BITS, 5);
        targetMap.put(key, switchOff);

        key = KEY_ENABLE_AD_BLOCK;//广告过滤开关
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ENABLE_AD_BLOCK, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ENABLE_AD_BLOCK, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ENABLE_AD_BLOCK, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ENABLE_AD_BLOCK, DEFAULT_BITS, 4);
        // This block has no index 5 row, so a host at PACKAGE_INDEX_QB reads false from
        // readBoolConfig for this key. The next block is the same.
        targetMap.put(key, switchOn);

        key = KEY_ENABLE_SECONDARY_WEBVIEW;//二级webview支持
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ENABLE_SECONDARY_WEBVIEW, DEFAULT_BITS, 1);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ENABLE_SECONDARY_WEBVIEW, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ENABLE_SECONDARY_WEBVIEW, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_ENABLE_SECONDARY_WEBVIEW, DEFAULT_BITS, 4);
        targetMap.put(key, switchOn);

        // Read by isQuitActivityEnabled as its fallback. Only index 1 is seeded true, and index 5
        // has no entry.
        key = KEY_FILE_QUIT_ACTIVITY_ENABLE;
        key = buildKey(key, DEFAULT_BITS, 0);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_FILE_QUIT_ACTIVITY_ENABLE, DEFAULT_BITS, 1);
        targetMap.put(key, switchOn);
        key = buildKey(KEY_FILE_QUIT_ACTIVITY_ENABLE, DEFAULT_BITS, 2);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_FILE_QUIT_ACTIVITY_ENABLE, DEFAULT_BITS, 3);
        targetMap.put(key, switchOff);
        key = buildKey(KEY_FILE_QUIT_ACTIVITY_ENABLE, DEFAULT_BITS, 4);
        targetMap.put(key, switchOff);
    }

    /**
     * Seeds string defaults for indexes 0 to 4 only, with no index 5 entries. Values are stored
     * verbatim, including empty strings and bracketed lists. The method takes the class monitor
     * itself, so a direct call still fills the map under the same lock as the once-only wrapper.
     */
    private static void loadStringConfigs(Map<String, String> targetMap) {
        synchronized (MiniQbFeatureConfig.class) {
            String key;

            key = KEY_OPEN_MINIQB_SUBTYPE;
            key = buildKey(key, DEFAULT_BITS, 0);
            targetMap.put(key, "");
            key = buildKey(KEY_OPEN_MINIQB_SUBTYPE, DEFAULT_BITS, 1);
            targetMap.put(key, "[100:1|101:1|102:0|103:0]");
            key = buildKey(KEY_OPEN_MINIQB_SUBTYPE, DEFAULT_BITS, 2);
            targetMap.put(key, "");
            key = buildKey(KEY_OPEN_MINIQB_SUBTYPE, DEFAULT_BITS, 3);
            targetMap.put(key, "");
            key = buildKey(KEY_OPEN_MINIQB_SUBTYPE, DEFAULT_BITS, 4);
            targetMap.put(key, "[100:1|101:1|102:0|103:0]");

            key = KEY_EXIT_HOMEPAGE;
            key = buildKey(key, DEFAULT_BITS, 0);
            targetMap.put(key, "");
            key = buildKey(KEY_EXIT_HOMEPAGE, DEFAULT_BITS, 1);
            targetMap.put(key, "");
            key = buildKey(KEY_EXIT_HOMEPAGE, DEFAULT_BITS, 2);
            targetMap.put(key, "");
            key = buildKey(KEY_EXIT_HOMEPAGE, DEFAULT_BITS, 3);
            targetMap.put(key, "");
            key = buildKey(KEY_EXIT_HOMEPAGE, DEFAULT_BITS, 4);
            targetMap.put(key, "[1:0|2:1|3:0|13:0]");

            key = KEY_MIDPAGE_MENU_SHOW_REDSPOT;
            key = buildKey(key, DEFAULT_BITS, 0);
            targetMap.put(key, "3");
            key = buildKey(KEY_MIDPAGE_MENU_SHOW_REDSPOT, DEFAULT_BITS, 1);
            targetMap.put(key, "3");
            key = buildKey(KEY_MIDPAGE_MENU_SHOW_REDSPOT, DEFAULT_BITS, 2);
            targetMap.put(key, "3");
            key = buildKey(KEY_MIDPAGE_MENU_SHOW_REDSPOT, DEFAULT_BITS, 3);
            targetMap.put(key, "3");
            key = buildKey(KEY_MIDPAGE_MENU_SHOW_REDSPOT, DEFAULT_BITS, 4);
            targetMap.put(key, "3");

            key = KEY_ADFILTER_TOAST_THRESHOLDS;
            key = buildKey(key, DEFAULT_BITS, 0);
            targetMap.put(key, "30");
            key = buildKey(KEY_ADFILTER_TOAST_THRESHOLDS, DEFAULT_BITS, 1);
            targetMap.put(key, "30");
            key = buildKey(KEY_ADFILTER_TOAST_THRESHOLDS, DEFAULT_BITS, 2);
            targetMap.put(key, "30");
            key = buildKey(KEY_ADFILTER_TOAST_THRESHOLDS, DEFAULT_BITS, 3);
            targetMap.put(key, "30");
            key = buildKey(KEY_ADFILTER_TOAST_THRESHOLDS, DEFAULT_BITS, 4);
            targetMap.put(key, "30");

            // Every seeded host gets DEFAULT_BUBBLE_RATIO, kept as text rather than a number.
            key = KEY_READ_IN_QB_BUBBLE_THRESHOLDS;
            key = buildKey(key, DEFAULT_BITS, 0);
            targetMap.put(key, DEFAULT_BUBBLE_RATIO);
            key = buildKey(KEY_READ_IN_QB_BUBBLE_THRESHOLDS, DEFAULT_BITS, 1);
            targetMap.put(key, DEFAULT_BUBBLE_RATIO);
            key = buildKey(KEY_READ_IN_QB_BUBBLE_THRESHOLDS, DEFAULT_BITS, 2);
            targetMap.put(key, DEFAULT_BUBBLE_RATIO);
            key = buildKey(KEY_READ_IN_QB_BUBBLE_THRESHOLDS, DEFAULT_BITS, 3);
            targetMap.put(key, DEFAULT_BUBBLE_RATIO);
            key = buildKey(KEY_READ_IN_QB_BUBBLE_THRESHOLDS, DEFAULT_BITS, 4);
            targetMap.put(key, DEFAULT_BUBBLE_RATIO);

            key = KEY_QPROXY_STRATEGY;
            key = buildKey(key, DEFAULT_BITS, 0);
            targetMap.put(key, "1");
            key = buildKey(KEY_QPROXY_STRATEGY, DEFAULT_BITS, 1);
            targetMap.put(key, "1");
            key = buildKey(KEY_QPROXY_STRATEGY, DEFAULT_BITS, 2);
            // Index 2 is the only host seeded with "2"; the other four get "1".
            targetMap.put(key, "2");
            key = buildKey(KEY_QPROXY_STRATEGY, DEFAULT_BITS, 3);
            targetMap.put(key, "1");
            key = buildKey(KEY_QPROXY_STRATEGY, DEFAULT_BITS, 4);
            targetMap.put(key, "1");

            // Every seeded host index gets MTT_PACKAGE as its value.
            key = KEY_DOWNLOAD_APP;
            key = buildKey(key, DEFAULT_BITS, 0);
            targetMap.put(key, MTT_PACKAGE);//默认下载QB
            key = buildKey(KEY_DOWNLOAD_APP, DEFAULT_BITS, 1);
            targetMap.put(key, MTT_PACKAGE);
            key = buildKey(KEY_DOWNLOAD_APP, DEFAULT_BITS, 2);
            targetMap.put(key, MTT_PACKAGE);
            key = buildKey(KEY_DOWNLOAD_APP, DEFAULT_BITS, 3);
            targetMap.put(key, MTT_PACKAGE);
            key = buildKey(KEY_DOWNLOAD_APP, DEFAULT_BITS, 4);
            targetMap.put(key, MTT_PACKAGE);
        }
    }

    /**
     * readBoolPref and every integer getter end here. Whether defValue or a stored value comes
     * back is decided entirely by MiniQBServiceWrapper.getPreferenceInt.
     */
    private int readIntPref(String key, int defValue) {
        return MiniQBServiceWrapper.getInstance().getPreferenceInt(key, defValue);
    }
}
