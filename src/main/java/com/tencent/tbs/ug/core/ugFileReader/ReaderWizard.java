package com.tencent.tbs.ug.core.ugFileReader;

/**
 * The document types the reader opens itself.
 */
public class ReaderWizard {

    private static final String[] SUPPORTED_EXTS = {"doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt", "epub", "chm"};

    public static boolean isSupportExt(String ext) {
        for (String supported : SUPPORTED_EXTS) {
            if (supported.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }
}
