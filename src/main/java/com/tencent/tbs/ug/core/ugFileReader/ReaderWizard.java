package com.tencent.tbs.ug.core.ugFileReader;

import com.tencent.tbs.ug.core.ugFileReader.music.ReaderConstants;

/**
 * The document types the reader opens itself.
 */
public class ReaderWizard {

    public static boolean isSupportExt(String ext) {
        return ReaderConstants.FileTypeChecker.isDocumentExtension(ext);
    }
}
