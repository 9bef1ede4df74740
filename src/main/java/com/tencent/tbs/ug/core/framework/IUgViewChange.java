package com.tencent.tbs.ug.core.framework;

/**
 * A UG view that can switch to its other look (e.g. the bubble's arrow pointing up).
 */
public interface IUgViewChange extends IUgView {

    void ChangeView();
}
