/*
 * Collects, once per process, which browser core the current app uses and which core versions
 * exist on the device, then sends them as one sampled report. init first reads the app's own
 * share/core_info properties into static fields. It then opens package contexts of two fixed host
 * packages and of the app itself, and reads versions from their core_share and core_share_decouple
 * tbs.conf files and from backup archives on external storage. It refines the core type by
 * matching the loaded version against those backup versions, then uploads. All results are static
 * fields shared by every caller, so the steps in init must keep their order: resolveBackupSource
 * needs coreType from loadCoreInfo and the versions from initBackupVersions.
 */
package com.tencent.tbs.ug.core.cache2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.tbs.ug.core.TbsServiceProxy;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class CoreInfoManager {

    /**
     * Set only after a full init; in the two host packages init returns before this, so the flag
     * stays false and every later call takes that early return again.
     */
    private static boolean initialized = false;

    /**
     * Eager singleton whose only instance method is init; all data lives in the static fields.
     */
    private static final CoreInfoManager INSTANCE = new CoreInfoManager();

    // 三方APP会话标签
    private static final String THIRD_APP_TAG = "ThirdAppCoreInfo";

    /**
     * Archive names looked up in a backup directory; getCoreFileName picks one from the stable
     * flag and the 64-bit check.
     */
    private static final String X5_TBS_ORG_NAME = "x5.tbs.org";
    private static final String X5_TBS_ORG_64_NAME = "x5.tbs.org.64";

    private static final String X5_TBS_DECOUPLE_NAME = "x5.tbs.decouple";
    private static final String X5_TBS_DECOUPLE_64_NAME = "x5.tbs.decouple.64";

    /**
     * coreType set when the core path contains this app's own package; resolveBackupSource may
     * later replace it with a copy-from-backup label.
     */
    private static final String DOWNLOAD_OWN_TYPE = "downloadOWN";

    /**
     * Filled by loadCoreInfo from core_info; each keeps its default when the file lacks that key.
     */
    private static String corePath = null;
    private static int coreVersion = 0;
    private static String corePackageName = null;
    private static boolean coreDisabled = false;
    private static int wxCoreVersion = -1; //微信共享内核实际版本号
    /**
     * The -1 defaults remain only if init never reaches the matching init step; a probe that finds
     * nothing usually stores 0 instead.
     */
    private static int qqCoreVersion = -1;
    private static int ownCoreVersion = -1;
    private static int wxStableVersion = -1; //微信共享内核稳定版本号
    private static int qqStableVersion = -1;
    private static int wxBackupVersion = -1; //微信备份内核实际版本
    private static int qqBackupVersion = -1;
    private static int wxStableBackupVersion = -1; //微信备份内核稳定版本
    private static int qqStableBackupVersion = -1;
    /**
     * Stays "unknown" when core_info has no core_path or the path matches none of the checked
     * packages.
     */
    private static String coreType = "unknown";

    /**
     * share and core_info keys: the properties file under the tbs dir that loadCoreInfo parses.
     */
    static final String SHARE_DIR_NAME = "share";
    static final String KEY_CORE_VERSION= "core_version";
    static final String KEY_CORE_PACKAGE_NAME = "core_packagename";
    static final String KEY_CORE_PATH = "core_path";
    static final String KEY_CORE_DISABLED = "core_disabled";

    static final String CORE_SHARE_DIR_NAME = "core_share";

    /**
     * Both core_share and core_share_decouple hold a tbs.conf whose tbs_core_version property
     * gives the version.
     */
    static final String CONF_FILE_NAME = "tbs.conf";
    static final String KEY_TBS_CORE_VERSION = "tbs_core_version";
    static final String CORE_SHARE_DECOUPLE_DIR_NAME = "core_share_decouple";


    /**
     * The only usage type getBackupDir handles; any other value yields an empty path.
     */
    public static final int BACKUP_DIR_TYPE = 4;



    public static CoreInfoManager getInstance() {
        return INSTANCE;
    }

    // 微信、QQ备份内核版本
    private static int getAppBackupCoreVersion(String packageName,boolean isStableCore){
        // 获取相关app的context
        final Context ctx = TbsServiceProxy.getInstance().getAppContext().getApplicationContext();
        // If the package is not installed, srcCtx is null and getBackupDir returns an empty path,
        // so the file checks below normally fail and the result is 0.
        Context srcCtx =  getPackageContext(ctx, packageName, false);
        File fileBackupPath = new File(getBackupDir(srcCtx, BACKUP_DIR_TYPE));
        final File coreBackup = new File(fileBackupPath, getCoreFileName(isStableCore));
        // A missing or unreadable archive gives 0, while an archive that exists but cannot be
        // parsed gives -1 from getApkCoreVersion.
        if(coreBackup.exists() && coreBackup.canRead()){
            return getApkCoreVersion(coreBackup);
        }
        return 0;
    }


    // 获取三方APP备份目录
    public static String getBackupDir(final Context ctx, final int usageType) {
        if (ctx == null) {
            return "";
        }
        // The backup folder is keyed by the context's own package, so each probed app has a
        // separate subfolder.
        final String packageName = ctx.getApplicationInfo().packageName;
        String extSdcardPath = "";
        try {
            // If the external storage lookup throws, the path stays empty and the code falls
            // through to the external-files fallback below.
            extSdcardPath = Environment.getExternalStorageDirectory() + File.separator;
        } catch (Exception e) {
        }

        String resultPath = "";
        switch (usageType) {
        case BACKUP_DIR_TYPE:
            // For example, an external root "/sdcard/" gives "/sdcard/…/tbs/backup/<package>".
            if (!extSdcardPath.equals("")) { // 先取sdcard目录，如果不可见则去取内置存储目录
                resultPath = extSdcardPath + "tencent" + File.separator + "tbs"
                        + File.separator + "backup" + File.separator + packageName;
                final File dir = new File(resultPath);
                // An existing but unwritable folder is not created again and falls through to the
                // external-files path for the same context.
                if (dir.exists() && dir.canWrite()) {
                    return resultPath;
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                    if (dir.canWrite()) {
                        return resultPath;
                    }
                }
                // 查看app内置存储空间权限
                resultPath = getExternalFilesDirPath(ctx, "backup");
                return resultPath;
            }
            // 查看app内置存储空间权限
            resultPath = getExternalFilesDirPath(ctx, "backup");
            return resultPath;
        default:
            break;
        }
        // Reached only for an unknown usageType, returning "".
        return resultPath;
    }


    private static int getDecoupleCoreVersionFromDir(Context ctx) {
        BufferedInputStream bis = null;

        try {
            // getDecoupleShareDir may create the directory, and returns null if mkdir fails; a
            // null parent makes the File constructor use the bare file name.
            File coreShareDecoupleDir = getDecoupleShareDir(ctx);
            final File file = new File(coreShareDecoupleDir, CONF_FILE_NAME);
            if (!file.exists()) {
                return 0;
            }

            Properties p = new Properties();
            FileInputStream istream = new FileInputStream(file);
            bis = new BufferedInputStream(istream);

            p.load(bis);
            // The finally block closes the stream again; closing a closed BufferedInputStream has
            // no effect.
            bis.close();
            String str = p.getProperty(KEY_TBS_CORE_VERSION);
            if (str == null) {
                return 0;
            }

            // A non-numeric value throws NumberFormatException, which is swallowed, so the method
            // returns 0.
            return Integer.parseInt(str);
        } catch (Exception e) {
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e2) {
                }
            }
        }

        return 0;
    }


    public static int getApkCoreVersion(File archive) {
        // Holds the class lock, the same one loadCoreInfo uses, so archive reads and core_info
        // parsing never overlap.
        synchronized (CoreInfoManager.class) {
            JarFile jarFile = null;
            BufferedReader bufferedReader = null;
            String str = "";
            try {
                jarFile = new JarFile(archive);
                // If the archive has no such entry, the null entry makes the next call throw, and
                // the catch returns -1.
                final JarEntry jarEntry = jarFile.getJarEntry("assets/webkit/tbs.conf");
                final InputStream in = jarFile.getInputStream(jarEntry);
                final InputStreamReader inputStreamReader = new InputStreamReader(in);
                bufferedReader = new BufferedReader(inputStreamReader);
                while ((str = bufferedReader.readLine()) != null) {
                    // For example, the line "tbs_core_version=46011" splits into two parts and
                    // returns 46011; a line with no '=' or with more than one is skipped.
                    if (str.contains("tbs_core_version")) {
                        final String[] arr = str.split("=");
                        if (arr != null && arr.length == 2) {
                            str = arr[1].trim();
                            return Integer.parseInt(str);
                        }
                    }
                }

                // -1 means the archive was read but no matching line was found.
                return -1;
            } catch (Exception e2) {

                return -1;
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }

                    if (jarFile != null) {
                        jarFile.close();
                    }
                } catch (Exception e3) {
                }
            }
        }
    }

    private static int getDecoupleCoreVersion(String packageName) {
        final Context ctx = TbsServiceProxy.getInstance().getAppContext().getApplicationContext();
        // A null context (package not installed) gives 0 without touching the file system.
        final Context srcCtx = getPackageContext(ctx, packageName, true);
        if (srcCtx != null) {
            return getDecoupleCoreVersionFromDir(srcCtx);
        }
        return 0;
    }


    // 获取相关APP的Context
    private static Context getPackageContext(final Context ctx, final String packageName, final boolean isStableCore) {
        Context destCtx = null;
        try {
            // CONTEXT_IGNORE_SECURITY allows a context for another package; any failure, such as
            // the package being absent, leaves null.
            destCtx = ctx.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (final Exception e) {
            // 无论什么错误都说明没有这个Context
        }

        return destCtx;

    }

    private static File getCoreShareDirOrCreate(Context tbsAppContext, Context ctx) {
        File tbsDir = getTbsDir(ctx);
        File coreShareDir = new File(tbsDir, CORE_SHARE_DIR_NAME);
        // When the context given first belongs to a package outside the two hosts, the path is
        // returned without creating it; with a null first context, as from getCoreShareDir, a
        // mkdir is tried and null is returned if it fails.
        if (!coreShareDir.isDirectory()) {
            if (tbsAppContext != null && isOtherApp(tbsAppContext)) {
                return coreShareDir;
            }
            if (!coreShareDir.mkdir()) {
                return null;
            }
        }

        return coreShareDir;
    }

    public static String getExternalFilesDirPath(Context context, String type) {
        if (context == null) {
            return "";
        }

        // The application context is preferred so the directory does not depend on a short-lived
        // component.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        try {
            // getExternalFilesDir may return null; the resulting exception is caught by the
            // Throwable handler, which builds the path by hand.
            return context.getExternalFilesDir(type).getAbsolutePath();
        } catch (Throwable e) {
            try {
                // getExternalFilesDir 不可用时手动拼接同样的路径
                return Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator
                        + "data" + File.separator + context.getApplicationInfo().packageName + File.separator
                        + "files" + File.separator + type;
            } catch (Exception e2) {
                return "";
            }
        }
    }

    public static String getCoreFileName(final boolean isStableCore) {
        if (isStableCore) {
            // Four outcomes: the stable flag picks the decouple or org name, and a 64-bit runtime
            // adds the ".64" variant.
            return is64Bit() ? X5_TBS_DECOUPLE_64_NAME : X5_TBS_DECOUPLE_NAME;
        } else {
            return is64Bit() ? X5_TBS_ORG_64_NAME : X5_TBS_ORG_NAME;
        }
    }

    private static int getShareCoreVersionByPackage(String packageName){
        final Context ctx = TbsServiceProxy.getInstance().getAppContext().getApplicationContext();
        // A package that cannot be opened reports 0, the same as one with no tbs.conf.
        final Context srcCtx = getPackageContext(ctx, packageName, true);
        if (srcCtx != null) {
            return getShareCoreVersion(srcCtx);
        }
        return 0;
    }

    private static File getDecoupleShareDir(Context ctx) {
        File tbsDir = getTbsDir(ctx);
        File coreShareDir = new File(tbsDir, CORE_SHARE_DECOUPLE_DIR_NAME);
        // Only one level is created with mkdir; the parent comes from getDir, which creates it.
        if (!coreShareDir.isDirectory()) {
            if (!coreShareDir.mkdir()) {
                return null;
            }
        }

        return coreShareDir;
    }

    private static File getShareFile(final Context ctx,  final String fileName) {
        File shareDir = getShareDir(ctx);
        if (shareDir == null) {
            return null;
        }

        File file = new File(shareDir, fileName);
        // A missing file is created empty, so loadCoreInfo then reads no keys and leaves every
        // default.
        if (file.exists()) {
            return file;
        }

        try {
            file.createNewFile();
        } catch (final IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Same as getDecoupleCoreVersionFromDir but reads core_share/tbs.conf, the actual version.
     */
    private static int getShareCoreVersion(Context ctx) {
        BufferedInputStream bis = null;

        try {
            // getCoreShareDir passes a null first context, so a missing core_share folder is
            // created in the probed package's storage if possible.
            File coreShareDir = getCoreShareDir(ctx);
            final File file = new File(coreShareDir, CONF_FILE_NAME);
            if (!file.exists()) {
                return 0;
            }
            Properties p = new Properties();
            FileInputStream istream = new FileInputStream(file);
            bis = new BufferedInputStream(istream);

            p.load(bis);
            bis.close();
            String str = p.getProperty(KEY_TBS_CORE_VERSION);
            // A tbs.conf without the key counts as no core, the same as a missing file.
            if (str == null) {
                return 0;
            }

            return Integer.parseInt(str);
        } catch (Exception e) {
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e2) {
                }
            }
        }

        return 0;
    }

    private static File getCoreShareDir(Context ctx) {
        return getCoreShareDirOrCreate(null, ctx);
    }

    private static boolean isOtherApp(Context ctx) {
        String packageName = ctx.getApplicationInfo().packageName;

        // Substring checks, so any package name containing either host name is treated as a host.
        return !packageName.contains("com.tencent.mm")
                && !packageName.contains("com.tencent.mobileqq");
    }

    private static File getShareDir(Context ctx) {
        File tbsDir = getTbsDir(ctx);
        File shareDir = new File(tbsDir, SHARE_DIR_NAME);
        // Returns null only when the folder is missing and mkdir fails; getShareFile then gives
        // up.
        if (!shareDir.isDirectory()) {
            if (!shareDir.mkdir()) {
                return null;
            }
        }

        return shareDir;
    }

    private static void initOwnVersion(){
        wxCoreVersion = getShareCoreVersionByPackage("com.tencent.mm");
        qqCoreVersion = getShareCoreVersionByPackage("com.tencent.mobileqq");
        // The app's own version is read the same way, through a package context opened for its own
        // package name.
        ownCoreVersion = getShareCoreVersionByPackage(TbsServiceProxy.getInstance().getAppContext().getApplicationContext().getApplicationInfo().packageName);
    }

    // 获取tbs目录
    private static File getTbsDir(Context ctx) {
        if (ctx == null) {
            return null;
        }

        File dir = null;
        try {
            // getDir creates the folder with an "app_" prefix; 64-bit runtimes use a separate name
            // so each ABI has its own core files.
            dir = is64Bit() ? ctx.getDir("tbs_64", Context.MODE_PRIVATE) : ctx.getDir("tbs", Context.MODE_PRIVATE);
        } catch (Exception e) {
            // Any exception in the first attempt is retried with the 32-bit name.
            dir = ctx.getDir("tbs", Context.MODE_PRIVATE);
        }

        return dir;
    }

    private static void loadCoreInfo() {
        // Same class lock as getApkCoreVersion; any Throwable below stops parsing and keeps the
        // fields read so far.
        synchronized (CoreInfoManager.class) {
            final Context tbsAppContext = TbsServiceProxy.getInstance().getAppContext().getApplicationContext();
            try {
                // A null here means the share folder could not be made, so all core fields keep
                // their defaults.
                File coreInfoFile = getShareFile(tbsAppContext, "core_info");
                if (coreInfoFile == null) {
                    return;
                }

                FileInputStream istream = new FileInputStream(coreInfoFile);
                BufferedInputStream bis = new BufferedInputStream(istream);

                Properties p = new Properties();
                // The stream is closed even when the properties fail to parse.
                try {
                    p.load(bis);
                } finally {
                    bis.close();
                }

                String val = p.getProperty(KEY_CORE_VERSION, "");
                if (!"".equals(val)) {
                    // Negative values are clamped, e.g. "-5" becomes 0; a non-numeric value throws
                    // and skips every key after it.
                    coreVersion = Math.max(Integer.parseInt(val), 0);
                }

                val = p.getProperty(KEY_CORE_PACKAGE_NAME, "");
                if (!"".equals(val)) {
                    corePackageName = val;
                }

                val = p.getProperty(KEY_CORE_PATH, "");
                if (!"".equals(val)) {
                    corePath = val;
                    if(corePath.contains("com.tencent.mm")){
                        coreType = "shareFromWX";
                    }else if (corePath.contains("com.tencent.mobileqq")){
                        coreType = "shareFromQQ";
                    }
                    // Checked last so it overrides the host labels: a path that contains both a
                    // host name and this app's package becomes DOWNLOAD_OWN_TYPE.
                    if(corePath.contains(tbsAppContext.getApplicationInfo().packageName)){
                        coreType = DOWNLOAD_OWN_TYPE;
                    }
                }

                val = p.getProperty(KEY_CORE_DISABLED, "false");
                // Any value other than a case-insensitive "true", or a missing key, gives false.
                coreDisabled = Boolean.parseBoolean(val);

            } catch (final Throwable e) {
            }
        }

    }

    private static boolean is64Bit() {
        boolean ret = false;
        try {
            // Below API 21 the answer is always false; the result is not cached, so each call
            // repeats the reflection.
            if (Build.VERSION.SDK_INT < 21) {
                return ret;
            }
            // Asks the runtime by reflection; any missing class or method, or a failed call, ends
            // in false.
            final Class<?> cls = Class.forName("dalvik.system.VMRuntime");
            if (cls == null) {
                return ret;
            }

            {
                Method mtd = cls.getDeclaredMethod("getRuntime");
                if (mtd == null) {
                    return ret;
                }
                Object vmRT = mtd.invoke(null);
                if (vmRT == null) {
                    return ret;
                }
                {
                    mtd = cls.getDeclaredMethod("is64Bit");
                    if (mtd == null) {
                        return ret;
                    }
                    Object result = mtd.invoke(vmRT);
                    if (result instanceof Boolean) {
                        ret = (Boolean) result;
                    }
                }
            }
        } catch (Throwable e) {
            ret = false;
        }
        return ret;
    }

    // 上报
    private static void uploadCoreInfo() {

        // Sampling decides first, so a skipped upload costs no map building.
        if (!shouldUploadBySample()) {
            return;
        }

        String packageName = TbsServiceProxy.getInstance().getAppContext().getApplicationContext().getApplicationInfo().packageName;
        Map<String, String> reportMap = new HashMap<String, String>();
        reportMap.put("packageName",packageName);
        // Packs the core_info fields into one string, e.g.
        // "coreversion=46011_coresrcpkg=…_disable=false_corepath=…".
        reportMap.put(
                "coreinfo",
                "coreversion=" + coreVersion + "_coresrcpkg=" + corePackageName
                        + "_disable=" + coreDisabled
                        + "_corepath=" + corePath);
        // The version reported by the proxy is sent separately from the one read from core_info.
        reportMap.put("coreversion", TbsServiceProxy.getInstance().getX5CoreVersion());
        reportMap.put("coretype",coreType);
        // Every probed version goes into one string; -1 or 0 marks a version not probed or not
        // found.
        reportMap.put("coreenvironment","wx=" + wxCoreVersion + "_wxs=" + wxStableVersion
                + "_qq=" + qqCoreVersion + "_qqs=" + qqStableVersion
                + "_wxb="+ wxBackupVersion + "_wxbs=" + wxStableBackupVersion
                + "_qqb=" + qqBackupVersion + "_qqbs=" + qqStableBackupVersion + "_own=" + ownCoreVersion);
        TbsServiceProxy.getInstance().upLoadToBeacon("ug_business_common", reportMap);
    }

    private static boolean shouldUploadBySample() {
        String sampleStr = TbsServiceProxy.getInstance().getTBSGeneralFeatureSwitchString(
                "TBS_THIRDAPP_COREINFO_UPLOAD_SAMPLE");
        // A missing switch or the value "fail" means always upload.
        if (TextUtils.isEmpty(sampleStr) || "fail".equals(sampleStr)) {
            return true;
        }

        try {
            // Zero or negative means always upload; a non-numeric value hits the catch and also
            // uploads.
            int sample = Integer.parseInt(sampleStr);
            if (sample <= 0) {
                return true;
            }

            long time = System.currentTimeMillis();
            // For example, sample 100 uploads only when the current millisecond count is divisible
            // by 100, roughly one call in a hundred.
            if (time % sample != 0) {
                return false;
            }
        } catch (final Throwable t) {
            return true;
        }

        return true;
    }

    public void init() {
        if (initialized) {
            return;
        }

        String packageName = TbsServiceProxy.getInstance().getAppContext().getApplicationContext().getApplicationInfo().packageName;
        // Host packages skip all probing and reporting.
        if(packageName.contains("com.tencent.mm") || packageName.contains("com.tencent.mobileqq")){
            return;
        }
        // Order matters: core type and versions must be loaded before resolveBackupSource compares
        // them, and the upload reports their final values.
        loadCoreInfo();
        initOwnVersion();
        initStableVersions();
        initBackupVersions();
        resolveBackupSource();
        uploadCoreInfo();
        // Set only after the upload, so an exception thrown earlier leaves init retryable.
        initialized = true;
    }
    // 初始化备份内核信息
    private static void initBackupVersions(){
        // Each call reads the archive in that package's backup folder; the flag chooses the plain
        // or stable archive name.
        wxBackupVersion = getAppBackupCoreVersion("com.tencent.mm",false);
        qqBackupVersion = getAppBackupCoreVersion("com.tencent.mobileqq",false);
        wxStableBackupVersion = getAppBackupCoreVersion("com.tencent.mm",true);
        qqStableBackupVersion = getAppBackupCoreVersion("com.tencent.mobileqq",true);
    }
    // 初始化当前状态下，微信和QQ共享内核的版本号信息
    private static void initStableVersions(){
        // Read from each host's core_share_decouple tbs.conf; an absent package or file gives 0.
        wxStableVersion = getDecoupleCoreVersion("com.tencent.mm");
        qqStableVersion = getDecoupleCoreVersion("com.tencent.mobileqq");
    }
    // 找到真实的备份来源
    private static void resolveBackupSource(){
        // coreType starts as "unknown", so this only guards against an empty value.
        if(TextUtils.isEmpty(coreType)){
            return;
        }
        try {
            if(DOWNLOAD_OWN_TYPE.equals(coreType)){
                // A non-numeric version from the proxy throws and is swallowed, leaving coreType
                // unchanged.
                final int currentX5CoreVersionNum = Integer.parseInt(TbsServiceProxy.getInstance().getX5CoreVersion());
                // For example, a loaded version of 46011 matching the first host's plain or stable
                // backup relabels the core as copied from that host; the first host is checked
                // before the second.
                if(currentX5CoreVersionNum == wxBackupVersion || currentX5CoreVersionNum == wxStableBackupVersion){
                    coreType = "copyBackupFromWX";
                }else if(currentX5CoreVersionNum == qqBackupVersion || currentX5CoreVersionNum == qqStableBackupVersion){
                    coreType = "copyBackupFromQQ";
                }
            }
        }catch (final Throwable e){
        }
    }
}
