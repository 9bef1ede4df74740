/*
 * Supplies present settings: each create call returns a new TbsUgPresentSettings.
 */
package com.tencent.tbs.ug.core.tbsenv;

import com.tencent.tbs.ug.core.framework.IUgPresentSettings;

public class PresentSettingsFactory {
    public static IUgPresentSettings create() {
        return new TbsUgPresentSettings();
    }
}
