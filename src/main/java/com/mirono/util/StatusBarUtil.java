/*
 * Controls the status bar of a LuaActivity: static helpers set its color or make it transparent,
 * and instance methods switch its icons between light and dark. Icon switching tries
 * MIUISetStatusBarLightMode, then FlymeSetStatusBarLightMode (both using reflection on hidden
 * window APIs), then the API 23 light-status-bar flag. The field type records which of these
 * worked, so later darkMode and lightMode calls replay that method without probing again.
 */
package com.mirono.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirono.LuaActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    private LuaActivity mActivity;

    /**
     * 已生效的设置方式：0未设置，1小米，2魅族，3系统API
     */
    private int type;

    public StatusBarUtil(LuaActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException on
     * strings it cannot parse. From API 21 the color is set directly; on API 19 and 20 the bar is
     * made translucent first; below API 19 nothing happens.
     */
    public static void setStatusBarColor(final LuaActivity activity,
                                         String color) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.parseColor(color));
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.transparencyBar(activity);
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * From API 21 the layout extends under a transparent status bar; API 19 and 20 use the
     * translucent-status flag instead; earlier versions are left unchanged.
     */
    public static void transparencyBar(final Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消透明状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// View.SYSTEM_UI_FLAG_LAYOUT_STABLE布局会延伸到状态栏 白底白字
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//允许窗口绘制系统装饰条的背景，这意味着系统条颜色分别由Window.setStatusBarColor() and Window.setNavigationBarColor()指定默认颜色
            window.setStatusBarColor(Color.TRANSPARENT);//设置透明颜色
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 魅族手机设置状态栏暗图标或亮图标
     */
    public boolean FlymeSetStatusBarLightMode(boolean dark) {
        Window window = mActivity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Reads the bit from the static constant and the current flags from the window's
                // layout params. A missing field throws, and the method then returns false. With
                // meizuFlags 0b0100 and bit 0b0001, dark yields 0b0101 and light yields 0b0100;
                // setAttributes then reapplies the params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);

                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 设置状态栏字体图标颜色或者黑色 (小米Custom)
     */
    public boolean MIUISetStatusBarLightMode(boolean dark) {
        Window window = mActivity.getWindow();
        if (window == null) return false;
        Class clazz = window.getClass();
        try {
            Class layoutParams = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField(
                    "EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                    .getInt(layoutParams);
            // setExtraFlags takes a value and a mask. Dark passes the flag as both, which sets the
            // bit; light passes 0 with the same mask, which clears only that bit. If the class,
            // field or method is absent, the method returns false before touching the system flag.
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class,
                    int.class);
            if (dark) {
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);// 状态栏透明且黑色字体
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);// 清除黑色字体
            }
        } catch (Exception e) {
            return false;
        }
        // 同时通过系统API设置
        try {
            // setSystemUiVisibility replaces the whole flag set, so flags applied earlier, such as
            // those from transparencyBar, are dropped. Failures in this block are ignored and the
            // method still returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (dark) {
                    mActivity.getWindow().getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {

        }
        return true;

    }

    /**
     * 设置状态栏为白色文字图标
     */
    public void darkMode() {
        // Once type is set, the recorded method is replayed instead of probing. Probing stops at
        // the first success: if MIUISetStatusBarLightMode succeeds, type becomes 1 and the Flyme
        // method is never tried. Below API 23, with both vendor methods failing, type stays 0 and
        // the next call probes again.
        if (type != 0) {
            setStatusBarDarkMode();
            return;
        }
        if (MIUISetStatusBarLightMode(false)) {
            type = 1;
        } else if (FlymeSetStatusBarLightMode(false)) {
            type = 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            type = 3;
        }
    }

    /**
     * 隐藏状态栏
     */
    public void hide() {
        // FLAG_FULLSCREEN hides the status bar, and no method in this class clears that flag.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 设置状态栏为浅色模式，字体为黑色
     */
    public void lightMode() {
        // Mirrors darkMode with light icons, but the API 23 fallback also sets
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN so content still draws under the bar.
        if (type != 0) {
            setStatusBarLightMode();
            return;
        }
        if (MIUISetStatusBarLightMode(true)) {
            type = 1;
        } else if (FlymeSetStatusBarLightMode(true)) {
            type = 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //设置状态栏黑色字体
            type = 3;
        }
    }

    /**
     * With type 0 nothing happens, so darkMode or lightMode must have probed successfully first.
     */
    public void setStatusBarDarkMode() {
        if (type == 1) {
            MIUISetStatusBarLightMode(false);
        } else if (type == 2) {
            FlymeSetStatusBarLightMode(false);
        } else if (type == 3) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Always probes again and overwrites type. Only the API 23 fallback uses the activity
     * argument; both vendor methods act on mActivity.
     */
    public void setStatusBarDarkMode(Activity activity) {
        if (MIUISetStatusBarLightMode(false)) {
            type = 1;
        } else if (FlymeSetStatusBarLightMode(false)) {
            type = 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            type = 3;
        }
    }

    public void setStatusBarLightMode() {
        if (type == 1) {
            MIUISetStatusBarLightMode(true);
        } else if (type == 2) {
            FlymeSetStatusBarLightMode(true);
        } else if (type == 3) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //设置状态栏黑色字体
        }
    }
}
