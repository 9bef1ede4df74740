package com.tencent.tbs.ug.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.tencent.tbs.ug.plugin.PluginResources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the plug-in: sizes, packages, the host app, files, images, reflection and the
 * plug-in's build values.
 */
public class UgUtils {

    private static final String TAG = "UgUtils";
    private static final String QB_PACKAGE_NAME = "com.tencent.mtt";

    private static Context pluginContext;
    private static Context pluginBaseContext;

    private static Context appContext() {
        return TbsServiceProxy.getInstance().getAppContext();
    }

    /**
     * dp to px with the host app's display density.
     */
    public static int dp2px(float dp) {
        return (int) (dp * appContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp to px with the plug-in's (the file reader's) own resources.
     */
    public static int dp2pxMiniqb(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getPluginContext().getResources().getDisplayMetrics()));
    }

    /**
     * The installed version code of a package, 0 when it isn't installed.
     */
    public static int getVersionCode(String pkgName) {
        try {
            return appContext().getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isPkgInstalled(String pkgName) {
        try {
            return appContext().getPackageManager().getPackageInfo(pkgName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The label of an installed app, or "" when it isn't installed.
     */
    public static String getAppNameByPkg(String pkgName) {
        try {
            PackageManager pm = appContext().getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The package name of the host app that loaded the plug-in.
     */
    public static String getPkgName() {
        try {
            return appContext().getPackageName();
        } catch (Exception e) {
            Log.d(TAG, "getPkgName: ", e);
            return "";
        }
    }

    /**
     * Whether the host app is a third-party app, i.e. neither WeChat nor QQ.
     */
    public static boolean isThirdApp() {
        String pkgName = getPkgName();
        return !pkgName.contains("com.tencent.mm") && !pkgName.contains("com.tencent.mobileqq");
    }

    /**
     * The host part of a url, or null when it has none.
     */
    public static String getHost(String url) {
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String inputStream2Str(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            is.close();
        }
        return out.toString("UTF-8");
    }

    /**
     * The drawable as a base64 PNG, or "" when it can't be drawn.
     */
    public static String drawableToBase64(Drawable drawable) {
        try {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int w = Math.max(drawable.getIntrinsicWidth(), 1);
                int h = Math.max(drawable.getIntrinsicHeight(), 1);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d(TAG, "drawableToBase64: ", e);
            return "";
        }
    }

    /**
     * Package name to icon of the apps that handle the intent: the host's list, or the package
     * manager's when the host has none.
     */
    public static HashMap<String, Drawable> getBrowserListIconsCompat(Intent intent, Object webView) {
        HashMap<String, Drawable> icons = null;
        try {
            icons = TbsServiceProxy.getInstance().getBrowserListIcons(appContext(), intent, webView);
        } catch (Throwable e) {
            Log.d(TAG, "getBrowserListIconsCompat: ", e);
        }
        if (icons == null) {
            icons = new HashMap<String, Drawable>();
            PackageManager pm = appContext().getPackageManager();
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                icons.put(info.activityInfo.packageName, info.loadIcon(pm));
            }
        }
        return icons;
    }

    /**
     * The device's IMEI, or "" when it can't be read.
     */
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * A content uri for the file through the host app's file provider
     * (authority "&lt;package&gt;.fileprovider"); throws when the host declares none.
     */
    public static Uri getApkFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The package name an APK file declares, or null when it can't be read.
     */
    public static String getPackageName(File apkFile) {
        try {
            PackageInfo info = appContext().getPackageManager()
                    .getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
            return info == null ? null : info.packageName;
        } catch (Exception e) {
            Log.d(TAG, "getPackageName: ", e);
            return null;
        }
    }

    /**
     * A context whose resources are the plug-in's own, made by the host from the plug-in's path.
     */
    public static Context getPluginContext() {
        Context base = appContext();
        if (pluginContext == null || pluginBaseContext != base) {
            pluginContext = TbsServiceProxy.getInstance().newPluginContextWrapper(base,
                    TbsServiceProxy.getInstance().getPluginPath());
            pluginBaseContext = base;
        }
        return pluginContext;
    }

    /**
     * [version name, last update date] of the installed QQ Browser, empty when it isn't installed.
     */
    public static List<String> getQBVersionInfo() {
        List<String> info = new ArrayList<String>();
        try {
            PackageInfo pkg = appContext().getPackageManager().getPackageInfo(QB_PACKAGE_NAME, 0);
            info.add(pkg.versionName);
            info.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(pkg.lastUpdateTime)));
        } catch (Exception e) {
            Log.d(TAG, "getQBVersionInfo: ", e);
        }
        return info;
    }

    /**
     * The external storage directory when it is mounted, else the app's files directory.
     */
    public static File getSDcardDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return context.getFilesDir();
    }

    public static int getStatusBarHeightFromSystem() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether the system is in night mode.
     */
    public static boolean getModeNightStatus(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getNightModeBGColor() {
        return Color.parseColor("#1F1F1F");
    }

    /**
     * Calls a method of the receiver, declared or inherited; null on any failure.
     */
    public static Object invokeMethod(Object receiver, String method, Class<?>[] parameterTypes, Object... args) {
        if (receiver == null) {
            return null;
        }
        try {
            Method m = findMethod(receiver.getClass(), method, parameterTypes);
            return m.invoke(receiver, args);
        } catch (Throwable e) {
            Log.d(TAG, "invokeMethod " + method + ": " + e);
            return null;
        }
    }

    /**
     * Calls a static method of the named class; null on any failure.
     */
    public static Object invokeStaticMethod(String className, String method, Class<?>[] parameterTypes, Object... args) {
        try {
            Method m = findMethod(Class.forName(className), method, parameterTypes);
            return m.invoke(null, args);
        } catch (Throwable e) {
            Log.d(TAG, "invokeStaticMethod " + className + "." + method + ": " + e);
            return null;
        }
    }

    /**
     * A new instance of the named class; null on any failure.
     */
    public static Object newInstance(String className, Class<?>[] parameterTypes, Object... args) {
        try {
            Constructor<?> c = Class.forName(className).getDeclaredConstructor(parameterTypes);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (Throwable e) {
            Log.d(TAG, "newInstance " + className + ": " + e);
            return null;
        }
    }

    private static Method findMethod(Class<?> cls, String method, Class<?>[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(method, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignore) {
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + method);
    }

    /**
     * Loads the image at the url in the background and shows it in the view.
     */
    public static void setImageFromUrl(final String url, final ImageView view) {
        TbsServiceProxy.getInstance().postForBackgroundTasks(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "setImageFromUrl " + url, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        });
    }

    /**
     * A build value of the plug-in (tbsug_ua, tbsug_revise, tbsug_version, tbsug_build_number)
     * from its resources, or "" when unknown.
     */
    public static String getTbsUgConfValue(String key) {
        int id;
        if ("tbsug_ua".equals(key)) {
            id = PluginResources.string.ug_plugin_info_ua;
        } else if ("tbsug_revise".equals(key)) {
            id = PluginResources.string.ug_plugin_info_revise;
        } else if ("tbsug_version".equals(key)) {
            id = PluginResources.string.ug_plugin_info_version;
        } else if ("tbsug_build_number".equals(key)) {
            id = PluginResources.string.ug_plugin_info_build_number;
        } else {
            return "";
        }
        try {
            return getPluginContext().getResources().getString(id);
        } catch (Throwable e) {
            Log.d(TAG, "getTbsUgConfValue " + key, e);
            return "";
        }
    }
}
