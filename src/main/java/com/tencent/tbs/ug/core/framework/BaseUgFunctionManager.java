/*
 * A position's task moves from auto to download on a background thread, then to install back on
 * the main looper, then to open, and every step reports through update, which posts a snapshot to
 * the main thread. The running map, keyed by posId, is the shared state. Auto claims a position's
 * slot with putIfAbsent. An update marked as ending, or a failed open, releases it, so one
 * position never runs two tasks at once. Listeners are kept per position and are always called on
 * the main thread.
 */
package com.tencent.tbs.ug.core.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.tbsenv.TbsInstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the download, install and open task of each position and keeps the listeners that hear
 * its status.
 */
public class BaseUgFunctionManager {
    private static final String TAG = "BaseUgFunctionManager";
    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static BaseUgFunctionManager INSTANCE = new BaseUgFunctionManager();
    private final Map<String, List<IUgCallback>> listeners = new ConcurrentHashMap<>();
    /** The task each position runs, from auto until it ends. */
    private final Map<String, UgTask> running = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BaseUgFunctionManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(String posId, IUgCallback callback) {
        List<IUgCallback> list = listeners.get(posId);
        if (list == null) {
            // A copy-on-write list lets update walk the listeners while another thread registers
            // more.
            list = new CopyOnWriteArrayList<>();
            listeners.put(posId, list);
        }
        // A callback registered twice for the same position is kept only once.
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /**
     * Drops the listeners of the presenter's position.
     */
    public void removeCallback(IUgPresenter presenter) {
        if (presenter != null && presenter.getPosId() != null) {
            // Drops every listener of the position, not only the presenter's. A running task is
            // left alone, so its later statuses reach only the settings' callback.
            listeners.remove(presenter.getPosId());
        }
    }

    /**
     * Whether a position's task for the package is downloading, installing or opening.
     */
    public boolean isRunning(String pkgName) {
        for (UgTask task : running.values()) {
            // A null pkgName never matches, so it gives false.
            if (pkgName != null && pkgName.equals(task.pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the task of the shown position for its config: an installed package with onlyOpen
     * opens; else the file at downloadUrl downloads into the plug-in's folder, installs when
     * autoInstall, and the package opens when autoOpen. A position whose task runs is not started
     * again.
     */
    public void auto(String posId) {
        IUgPresenter presenter = UgController.getInstance().getUgPresenterByPosId(posId);
        if (presenter == null || presenter.getUgConfig() == null || presenter.getUgTask() == null) {
            return;
        }
        UgConfig config = presenter.getUgConfig();
        UgTask task = presenter.getUgTask();
        // putIfAbsent is the claim. A non-null return means a task already holds this position,
        // and the call leaves it untouched.
        if (running.putIfAbsent(posId, task) != null) {
            return;
        }
        task.posId = posId;
        task.downloadUrl = config.getDownloadUrl();
        task.pkgName = config.getPkgName();
        // onlyOpen skips the download only for an installed package; when the package is missing,
        // the task downloads as usual.
        if (config.isOnlyOpen() && UgUtils.isPkgInstalled(task.pkgName)) {
            open(presenter, task);
        } else {
            download(presenter, task);
        }
    }

    private void download(final IUgPresenter presenter, final UgTask task) {
        // Resets the counters so a task object reused from an earlier run starts its DL_START
        // snapshot at zero.
        task.downloadedSize = 0;
        task.totalSize = 0;
        update(presenter, task, UgTask.STATUS.UG_STATUS_DL_START, false);
        TbsServiceProxy.getInstance().postForBackgroundTasks(new Runnable() {
            @Override
            public void run() {
                File dir = new File(TbsServiceProxy.getInstance().getAppContext().getDir("tbs", Context.MODE_PRIVATE), "share/ug/apk");
                // Each position has one fixed file name, so a new download overwrites that
                // position's previous file.
                File file = new File(dir, task.posId + ".apk");
                try {
                    dir.mkdirs();
                    save(presenter, task, file);
                } catch (Exception e) {
                    Log.d(TAG, "download " + task.downloadUrl, e);
                    // Deletes the partial file so no truncated APK is left behind; DL_FAILED ends
                    // the task and frees the position.
                    file.delete();
                    update(presenter, task, UgTask.STATUS.UG_STATUS_DL_FAILED, true);
                    return;
                }
                task.downloadedFile = file;
                boolean install = presenter.getUgConfig().isAutoInstall();
                // DL_COMPLETE ends the task only when no install follows; with autoInstall the
                // position stays claimed through the install.
                update(presenter, task, UgTask.STATUS.UG_STATUS_DL_COMPLETE, !install);
                if (install) {
                    // Both posts go to the same main-thread handler in order, so listeners receive
                    // DL_COMPLETE before the install starts.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(presenter, task);
                        }
                    });
                }
            }
        });
    }

    /** Reads the url into the file, with a progress status at each percent. */
    private void save(IUgPresenter presenter, UgTask task, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.downloadUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        // An unknown length (-1) becomes 0, which turns off both the percentage and the final
        // length check.
        task.totalSize = Math.max(0, connection.getContentLengthLong());
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long percent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                task.downloadedSize += n;
                // Integer percentage: 4,500 of 9,000 bytes gives 50. A known size gives at most
                // 101 progress updates. An unknown size gives exactly one, when percent first
                // moves from -1 to 0.
                long now = task.totalSize > 0 ? task.downloadedSize * 100 / task.totalSize : 0;
                if (now != percent) {
                    percent = now;
                    update(presenter, task, UgTask.STATUS.UG_STATUS_DL_PROGRESS, false);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        // A body shorter or longer than the announced length fails the download, so download
        // deletes the file and sends DL_FAILED.
        if (task.totalSize > 0 && task.downloadedSize != task.totalSize) {
            throw new IOException("got " + task.downloadedSize + " of " + task.totalSize);
        }
    }

    private void install(final IUgPresenter presenter, final UgTask task) {
        TbsInstallerProxy.getInstance().startInstall(context(presenter), task.downloadedFile,
                InstallReceiverFactory.TYPE_PACKAGE_ADDED, new IInstallCallback() {
                    @Override
                    public void onInstallStart() {
                        task.startInstallTime = System.currentTimeMillis();
                        update(presenter, task, UgTask.STATUS.UG_STATUS_IN_START, false);
                    }

                    @Override
                    public void onInstallTimeout() {
                        // A timeout ends the task and frees the position.
                        update(presenter, task, UgTask.STATUS.UG_STATUS_IN_FAILED, true);
                    }

                    @Override
                    public void onReplace(File oldFile, File newFile) {
                        // Replacing an existing file counts as a finished install.
                        onInstallComplete();
                    }

                    @Override
                    public void onInstallComplete() {
                        boolean open = presenter.getUgConfig().isAutoOpen();
                        // IN_COMPLETE ends the task unless an open follows.
                        update(presenter, task, UgTask.STATUS.UG_STATUS_IN_COMPLETE, !open);
                        if (open) {
                            open(presenter, task);
                        }
                    }
                });
    }

    /** Starts the settings' Intent for the package; without one the task ends at OP_START. */
    private void open(IUgPresenter presenter, UgTask task) {
        Intent intent = presenter.getSettings() == null ? null : presenter.getSettings().getIntent(task.pkgName);
        task.intent = intent;
        // Without an intent, OP_START is the ending status and frees the position.
        update(presenter, task, UgTask.STATUS.UG_STATUS_OP_START, intent == null);
        if (intent == null) {
            return;
        }
        try {
            // NEW_TASK is added to a copy, so the settings' intent stays as it was, and a
            // non-Activity context can still start it.
            context(presenter).startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            update(presenter, task, UgTask.STATUS.UG_STATUS_OP_SUCCESS, true);
        } catch (Exception e) {
            Log.d(TAG, "open " + task.pkgName, e);
            // No ending status is sent here. The slot is freed directly, and only if this same
            // task still holds it, so a later auto can retry.
            running.remove(task.posId, task);
        }
    }

    private static Context context(IUgPresenter presenter) {
        // Falls back to the host's application context when the presenter has none.
        return presenter.getContext() != null ? presenter.getContext() : TbsServiceProxy.getInstance().getAppContext();
    }

    /**
     * Sets the task's status and hands a copy of it to the position's listeners and the settings'
     * status callback on the main thread; an ending status, once delivered there, frees the
     * position for a new auto.
     */
    private void update(final IUgPresenter presenter, final UgTask task, final UgTask.STATUS status, final boolean end) {
        task.status = status;
        // Cloned on the calling thread before posting, so listeners see the task as it was at this
        // status rather than whatever the download thread has written since.
        final UgTask copy = task.clone();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (end) {
                    // Freed before any listener runs, so a listener reacting to the ending status
                    // can call auto again for this position.
                    running.remove(task.posId, task);
                }
                // Listeners are looked up at delivery time, so those removed in between are
                // skipped.
                List<IUgCallback> list = listeners.get(copy.posId);
                if (list != null) {
                    for (IUgCallback callback : list) {
                        callback.onStatusUpdate(status, copy);
                    }
                }
                // The settings' status callback receives every status too, after the position's
                // listeners.
                IUgCallback callback = presenter.getSettings() == null ? null : presenter.getSettings().getStatusCallback();
                if (callback != null) {
                    callback.onStatusUpdate(status, copy);
                }
            }
        });
    }
}
