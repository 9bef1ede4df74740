package com.tencent.tbs.ug.core.ugFileReader;

/**
 * What the reader's parts tell the control that holds them (UgReaderControl).
 */
public interface ReaderCallback {

    void registFileReader(FileReaderView fileReader);

    void registFooterBar(FooterBar footerBar);

    /**
     * The footer's UG view was laid out with this height (px).
     */
    void todoCommand(int height);
}
