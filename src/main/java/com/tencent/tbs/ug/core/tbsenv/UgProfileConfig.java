/*
 * Holds a built-in JSON profile configuration as one string constant and returns the raw text
 * unchanged for any requested type, without parsing it.
 */
package com.tencent.tbs.ug.core.tbsenv;

public class UgProfileConfig {

    /**
     * The top-level object has a single "config" key that maps nine numeric string ids to profile
     * objects. Every profile has the same fields: profileId, priority, the autoDownload,
     * autoInstall, autoOpen and onlyOpen flags, alwaysShowWhenInstalled, displayType, resUrl,
     * downloadUrl, pkgName, an empty extra object and enableUgRange. All nine share the same
     * values except resUrl and downloadUrl. The last entry lists enableUgRange first, which JSON
     * parsers treat the same as any other key order. enableUgRange is two six-digit bounds joined
     * by a hyphen. The ids skip values, so code that looks profiles up by id must not assume a
     * continuous range. Because the text is built by concatenation with escaped quotes, any edit
     * must keep the quotes escaped and the commas between entries. A mistake shows up only when
     * the text is parsed at runtime, not at compile time.
     */
    public static final String CONFIG_JSON = "{\"config\":{\"10094\":{\"profileId\":\"20200923\","
            + "\"priority\":1,\"autoDownload\":false,\"autoInstall\":true,\"autoOpen\":true,\"onlyOpen\":false,"
            + "\"alwaysShowWhenInstalled\":true,\"displayType\":3,\"resUrl\":\"https://upage.html5.qq.com/smpui/api?page=229210\","
            + "\"downloadUrl\":\"https://mdc.html5.qq.com/directdown?app=qqbrowser&channel=11649\","
            + "\"pkgName\":\"com.tencent.mtt\",\"extra\":{},\"enableUgRange\":\"000419-999999\"},"
            + "\"10095\":{\"profileId\":\"20200923\",\"priority\":1,\"autoDownload\":false,"
            + "\"autoInstall\":true,\"autoOpen\":true,\"onlyOpen\":false,\"alwaysShowWhenInstalled\":true,"
            + "\"displayType\":3,\"resUrl\":\"https://upage.html5.qq.com/smpui/api?page=229208\","
            + "\"downloadUrl\":\"https://mdc.html5.qq.com/directdown?app=qqbrowser&channel=11655\","
            + "\"pkgName\":\"com.tencent.mtt\",\"extra\":{},\"enableUgRange\":\"000419-999999\"},"
            + "\"10096\":{\"profileId\":\"20200923\",\"priority\":1,\"autoDownload\":false,"
            + "\"autoInstall\":true,\"autoOpen\":true,\"onlyOpen\":false,\"alwaysShowWhenInstalled\":true,"
            + "\"displayType\":3,\"resUrl\":\"https://upage.html5.qq.com/smpui/api?page=229211\","
            + "\"downloadUrl\":\"https://mdc.html5.qq.com/directdown?app=qqbrowser&channel=11382\","
            + "\"pkgName\":\"com.tencent.mtt\",\"extra\":{},\"enableUgRange\":\"000419-999999\"},"
            + "\"10097\":{\"profileId\":\"20200923\",\"priority\":1,\"autoDownload\":false,"
            + "\"autoInstall\":true,\"autoOpen\":true,\"onlyOpen\":false,\"alwaysShowWhenInstalled\":true,"
            + "\"displayType\":3,\"resUrl\":\"https://upage.html5.qq.com/smpui/api?page=229212\","
            + "\"downloadUrl\":\"https://mdc.html5.qq.com/directdown?app=qqbrowser&channel=11256\","
            + "\"pkgName\":\"com.tencent.mtt\",\"extra\":{},\"enableUgRange\":\"000419-999999\"},"
            + "\"10098\":{\"profileId\":\"20200923\",\"priority\":1,\"autoDownload\":false,"
            + "\"autoInstall\":true,\"autoOpen\":true,\"onlyOpen\":false,\"alwaysShowWhenInstalled\":true,"
            + "\"displayType\":3,\"resUrl\":\"https://upage.html5.qq.com/smpui/api?page=229213\","
            + "\"downloadUrl\":\"https://mdc.html5.qq.com/directdown?app=qqbrowser&channel=11257\","
            + "\"pkgName\":\"com.tencent.mtt\",\"extra\":{},\"enableUgRange\":\"000419-999999\"},"
            + "\"10099\":{\"profileId\":\"20200923\",\"priority\":1,\"autoDownload\":false,"
            + "\"autoInstall\":true,\"autoOpen\":true,\"onlyOpen\":false,\"alwaysShowWhenInstalled\":true,"
            + "\"displayType\":3,\"resUrl\":\"https://upage.html5.qq.com/smpui/api?page=229216\","
            + "\"downloadUrl\":\"https://mdc.html5.qq.com/directdown?app=qqbrowser&channel=11252\","
            + "\"pkgName\":\"com.tencent.mtt\",\"extra\":{},\"enableUgRange\":\"000419-999999\"},"
            + "\"10100\":{\"profileId\":\"20200923\",\"priority\":1,\"autoDownload\":false,"
            + "\"autoInstall\":true,\"autoOpen\":true,\"onlyOpen\":false,\"alwaysShowWhenInstalled\":true,"
            + "\"displayType\":3,\"resUrl\":\"https://upage.html5.qq.com/smpui/api?page=229214\","
            + "\"downloadUrl\":\"https://mdc.html5.qq.com/directdown?app=qqbrowser&channel=11259\","
            + "\"pkgName\":\"com.tencent.mtt\",\"extra\":{},\"enableUgRange\":\"000419-999999\"},"
            + "\"10102\":{\"profileId\":\"20200923\",\"priority\":1,\"autoDownload\":false,"
            + "\"autoInstall\":true,\"autoOpen\":true,\"onlyOpen\":false,\"alwaysShowWhenInstalled\":true,"
            + "\"displayType\":3,\"resUrl\":\"https://upage.html5.qq.com/smpui/api?page=229215\","
            + "\"downloadUrl\":\"https://mdc.html5.qq.com/directdown?app=qqbrowser&channel=11259\","
            + "\"pkgName\":\"com.tencent.mtt\",\"extra\":{},\"enableUgRange\":\"000419-999999\"},"
            + "\"10116\":{\"enableUgRange\":\"000419-999999\",\"profileId\":\"20200923\","
            + "\"priority\":1,\"autoDownload\":false,\"autoInstall\":true,\"autoOpen\":true,"
            + "\"onlyOpen\":false,\"alwaysShowWhenInstalled\":true,\"displayType\":3,"
            + "\"resUrl\":\"https://upage.html5.qq.com/smpui/api?page=229217\","
            + "\"downloadUrl\":\"https://mdc.html5.qq.com/directdown?app=qqbrowser&channel=11262\","
            + "\"pkgName\":\"com.tencent.mtt\",\"extra\":{}}}}";

    // The argument is ignored; the same built-in config is always returned.
    public static String getConfigJson(int type) {
        // Strings are immutable, so handing out the same constant instance on every call cannot
        // let a caller change it for others.
        return CONFIG_JSON;
    }
}
