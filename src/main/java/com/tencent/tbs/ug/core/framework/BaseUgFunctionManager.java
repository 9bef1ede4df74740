package com.tencent.tbs.ug.core.framework;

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
    private static final BaseUgFunctionManager INSTANCE = new BaseUgFunctionManager();
    private final Map<String, List<IUgCallback>> listeners = new ConcurrentHashMap<>();

    public static BaseUgFunctionManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(String posId, IUgCallback callback) {
        List<IUgCallback> list = listeners.get(posId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(posId, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /**
     * Drops the listeners of the presenter's position.
     */
    public void removeCallback(IUgPresenter presenter) {
        if (presenter != null && presenter.getPosId() != null) {
            listeners.remove(presenter.getPosId());
        }
    }
}
