/*
 * Appends tagged, timestamped log lines to a private file under the app's tbs/share/ug directory,
 * writing on one background HandlerThread so the file is touched only there. init must run first:
 * it deletes the old file, starts the thread and turns logging on. Until then log still checks the
 * switch, but the line is dropped because no handler exists. The on/off switch is kept both in
 * PluginSetting and in a one-slot cache that enable, disable and isEnabled share.
 */
package com.tencent.tbs.ug.core.logging;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.tencent.tbs.ug.core.PluginSetting;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UflogWriter {
    // Cached logger switch; null until first read from the plugin settings.
    private static Boolean[] enabledCache = new Boolean[1];

    private static File logFile;
    private static HandlerThread logThread;
    private static Handler logHandler;

    private static final String DIR_TBS = "tbs";
    private static final String DIR_SHARE = "share";
    private static final String DIR_UG = "ug";

    public static void log(final String tag, final String msg) {
        log(tag, msg, null);
    }

    public static void log(final String tag, final String msg, Exception e) {
        if(e != null) {
            // Exceptions always go to logcat, even with file logging off; plain messages never do.
            Log.d(tag, msg, e);
        }
        if (!isEnabled()) {
            return;
        }
        // The message and the exception's stack frames, one per line, are built on the caller's
        // thread, so the exception is not read again later.
        final StringBuilder sb = new StringBuilder(msg);
        if (e != null) {
            StackTraceElement[] elements = e.getStackTrace();
            if (elements != null) {
                for (StackTraceElement elm : elements) {
                    sb.append("\n").append(elm.toString());
                }
            }
        }
        if (logHandler != null) {
            logHandler.post(new Runnable() {
                @Override
                public void run() {
                    File logFile = getLogFile();
                    if (logFile != null) {
                        BufferedWriter bufferedWriter = null;
                        try {
                            // Each entry is written as <<<timestamp:tag>>> followed by three
                            // spaces and the message, using the day-month-year time pattern above.
                            // The file is opened in append mode and closed after that one line;
                            // write errors are only printed.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
                            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
                            bufferedWriter.write("<<<" + simpleDateFormat.format(new Date()) + ":" + tag + ">>>   " + sb.toString());
                            bufferedWriter.newLine();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (bufferedWriter != null) {
                                try {
                                    bufferedWriter.close();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public static boolean isEnabled() {
        // Reads the setting once; later calls use the cache until enable or disable overwrite it.
        if (enabledCache[0] == null) {
            enabledCache[0] = PluginSetting.getInstance(TbsServiceProxy.getInstance().getAppContext()).isLoggerEnabled();
        }
        return enabledCache[0];
    }

    public static void init() {
        File logFile = getLogFile();
        if (logFile != null) {
            // Deletes the previous session's log so each init starts a new file; the cached File
            // keeps its path, and the next append-mode write creates the file again.
            boolean exist = getLogFile().exists();
            if (exist) {
                UgUtils.deleteFile(logFile);
            }
        }
        // The thread is started once per process and reused by later init calls.
        if (logThread == null) {
            logThread = new HandlerThread("uflog");
            logThread.start();
            logHandler = new Handler(logThread.getLooper());
        }
        enable();
    }

    /**
     * Turns file logging off in both the setting and the cache, then prepares the log file through
     * LogFileHelper.
     */
    public static void reset(){
        disable();
        LogFileHelper.prepare(getLogFile());
    }

    private static void enable() {
        PluginSetting.getInstance(TbsServiceProxy.getInstance().getAppContext()).setLoggerEnabled(true);
        enabledCache[0] = true;
    }

    private static void disable() {
        PluginSetting.getInstance(TbsServiceProxy.getInstance().getAppContext()).setLoggerEnabled(false);
        enabledCache[0] = false;
    }

    /**
     * Resolves the File once and caches it before creating anything; if the directory or file
     * cannot be created it returns null, but the path stays cached, so the next call skips
     * creation and returns that path. LogFileHelper.prepare runs on every call that gets past
     * creation.
     */
    private static File getLogFile(){
        if (logFile == null) {
            Context appcontext = TbsServiceProxy.getInstance().getAppContext();

            File fileDir = appcontext.getDir(DIR_TBS, Context.MODE_PRIVATE);
            fileDir = new File(fileDir, DIR_SHARE);
            fileDir = new File(fileDir, DIR_UG);

            logFile = new File(fileDir, "uflog");
            if (!fileDir.exists()) {
                boolean success = fileDir.mkdirs();
                if (!success) {
                    return null;
                }
            }
            if (!logFile.exists()) {
                boolean success = false;
                try {
                    success = logFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success) {
                    return null;
                }
            }
        }
        LogFileHelper.prepare(logFile);
        return logFile;
    }

}
