package com.tencent.tbs.ug.core.ugFileReader;

/**
 * The reader's UI style, set by UgReaderControl.prepareUIStyleData when a reader opens.
 */
public class MiniQbConfig {

    public enum UiStyle {
        MINIQB_FILEREADER_DEFAULT_STYLE,
        MINIQB_FILEREADER_WECHAT_STYLE
    }

    /**
     * An ordinal of UiStyle.
     */
    public static int UI_STYLE = UiStyle.MINIQB_FILEREADER_DEFAULT_STYLE.ordinal();
}
