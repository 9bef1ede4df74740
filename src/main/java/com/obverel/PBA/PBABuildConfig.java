/*
 * Holds compile-time switches: per-SDK-level support flags, the build type, the host version code
 * and name, and optional feature toggles. Every member is a public static final boolean, int or
 * String set from a literal, so the Java compiler inlines each value into the code that reads it.
 * Changing a value here therefore has no effect on callers until they are recompiled too. Nothing
 * is mutable and no call order is required.
 */
package com.obverel.PBA;

/**
 * <b>PBOX功能配置类</b><br/>
 * <p/>
 * 用于配置部分功能的开关<br/>
 */

public final class PBABuildConfig {
    /**
     * 是否启用SDK23支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_23 = true;
    /**
     * 是否启用SDK24支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_24 = true;
    /**
     * 是否启用SDK25支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_25 = true;
    /**
     * 是否启用SDK26支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_26 = true;
    /**
     * 是否启用SDK27支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_27 = true;
    /**
     * 是否启用SDK28支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_28 = true;
    /**
     * 是否启用SDK29支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_29 = true;
    /**
     * 是否启用SDK30支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_30 = true;

    /**
     * 是否启用SDK31支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_31 = true;

    /**
     * 是否启用SDK32支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_32 = true;

    /**
     * 是否启用SDK33支持
     */
    public final static boolean SUPPORT_SDK_LEVEL_33 = true;

    /**
     * Unlike the numbered SDK flags above, it is keyed by a name instead of a level number, yet it
     * is likewise constant true, so any branch guarded by it is compiled in.
     */
    public final static boolean SUPPORT_SDK_LEVEL_UpsideDownCake = true;

    /**
     * PBA 编译类型
     */
    public final static String PBA_BUILD_TYPE = "release";

    //////////////////////////////PBA APP//////////////////////////////////
    /**
     * PBA 宿主版本编号
     */
    public static final int VERSION_CODE = 320;
    /**
     * PBA 宿主版本号，字符串表现形式
     */
    public static final String VERSION_NAME_PBA = "7.2.1.45";

    /**
     * This flag and the next carry no doc comment; both are constant true, so code that tests them
     * keeps only its enabled branch.
     */
    public static final boolean USE_FULL_ROAM_SDK = true;

    public static final boolean USE_TERRACE_BUILD = true;

    /**
     * 是否打开开发模式
     */
    public static final boolean BUILD_DEV_ENABLE = false;

    ///////////////////////////////功能启用项//////////////////////////////////////

    public static final boolean FEATURE_LOW_PERFORMANCE_ENABLE = true;
    /**
     * 是否启用系统内置支持
     */
    public static final boolean FEATURE_PRELOAD_IN_SYSTEM = false;
    /**
     * 是否启用模糊效果
     */
    public static final boolean FEATURE_BLUR = false;

    /**
     * 是否启用AOSP模糊效果
     */
    public static final boolean FEATURE_BLUR_AOSP = true;

    /**
     * 是否启用动态模糊效果
     */
    public static final boolean FEATURE_DYNAMIC_BLUR = false;

    /**
     * 是否支持google play
     */
    public static final boolean FEATURE_GOOGLE_PLAY = true;

    /**
     * 是否启用HMS plugin
     */
    public static final boolean FEATURE_HMSPLUGIN = false;

    /**
     * 是否启用GMS plugin
     */
    public static final boolean FEATURE_GMSPLUGIN = false;

    /**
     * Set true while the push flag below is false; they are independent constants, so enabling one
     * implies nothing about the other.
     */
    public static final boolean FEATURE_MISPEED_AND_MIBRIDGE = true;

    /**
     * 是否启用Mipush功能
     */
    public static final boolean FEATURE_MIPUSH = false;

    /**
     * 是否启用手机硬件加速的支持
     */
    public static final boolean FEATURE_HW_ACCELERATION = false;

    /**
     * 是否启用夜间模式框架支持
     */
    public static final boolean FEATURE_NIGHT_MODE_FW = false;

    /**
     * 是否开启工具【adb shizuku】
     */
    public static final boolean TOOLS_ADB_SHIZUKU = false;

}
