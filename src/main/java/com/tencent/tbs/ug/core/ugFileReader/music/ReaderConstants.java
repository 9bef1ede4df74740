/*
 * Holds shared constants (string keys, small numeric codes and a few package names) plus
 * FileTypeChecker, which classifies a file as audio, video, image, document, web page, archive or
 * APK. Most checkers that take both a path and an extension trust a non-empty extension and
 * otherwise derive one from the path with FileUtils.getFileExtension, logging it first. Matching
 * is done against fixed lowercase lists built once in a static block, either by exact match on a
 * lowercased extension, by case-insensitive compare, or by a suffix test on the whole path,
 * depending on the method. No method keeps state between calls.
 */
package com.tencent.tbs.ug.core.ugFileReader.music;

import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import mt.LogHelper;

public class ReaderConstants
{
    /**
     * The numeric codes carry no meaning inside this class; several groups reuse the values 0, 1
     * and 2, so a value only makes sense with the key it travels with.
     */
    public static final int SELECT_MODE_1 = 1;
    public static final int SELECT_DATA_TYPE_0 = 0;
    public static final int SELECT_DATA_TYPE_1 = 1;
    public static final int SELECT_DATA_TYPE_2 = 2;
    public static final byte SELECT_TO_0 = 0;
    public static final byte SELECT_TO_1 = 1;
    public static final byte SELECT_TO_2 = 2;
    public static final byte SELECT_STATE_0 = 0;
    public static final byte SELECT_STATE_1 = 1;
    public static final String FOLDER_PATH_KEY = "folderPath";
    public static final String FOLDER_PATHS_KEY = "folderPaths";
    public static final String FILE_TYPE_KEY = "fileType";
    public static final String NO_HIDDEN_FILES_KEY = "noHiddenFiles";
    public static final String SORT_TYPE_KEY = "sortType";
    public static final String RECURSE_KEY = "recurse";
    public static final String INCLUDE_SUB_FOLDER_KEY = "includeSubFolder";
    public static final String MAX_COUNT_KEY = "maxCount";
    public static final byte FOLDER_SORT_0 = 0;
    public static final byte FOLDER_SORT_1 = 1;
    public static final String ZIP_TEMP_SUFFIX = ".ZipTemp";
    public static final int FILE_TYPE_NONE = -1;
    public static final int FILE_TYPE_1 = 1;
    public static final int FILE_TYPE_2 = 2;
    public static final int FILE_TYPE_3 = 3;
    public static final int FILE_TYPE_4 = 4;
    public static final int FILE_TYPE_5 = 5;
    /**
     * Package names kept with the keys; hasNonTencentActivity uses its own string literals rather
     * than these constants.
     */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int FILE_TYPE_6 = 6;
    public static final int FILE_TYPE_7 = 7;
    public static final int FILE_TYPE_8 = 8;
    public static final int FILE_TYPE_9 = 9;
    public static final int FILE_TYPE_10 = 10;
    public static final int FILE_TYPE_11 = 11;
    public static final int FILE_TYPE_12 = 12;
    public static final int FILE_TYPE_13 = 13;
    public static final int FILE_TYPE_14 = 14;
    public static final int FILE_TYPE_15 = 15;
    public static final int FILE_TYPE_16 = 16;
    public static final int FILE_TYPE_17 = 17;
    public static final int FILE_TYPE_18 = 18;
    public static final int FILE_TYPE_19 = 19;
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_MAIL_PACKAGE = "com.tencent.androidqqmail";
    public static final String FILE_PARENT_PATH_KEY = "fileParentPath";
    public static final String FILE_NAME_KEY = "fileName";
    public static final String NEW_FILE_NAME_KEY = "newFileName";
    public static final String OLD_FILE_PATH_KEY = "oldFilePath";
    public static final String NEW_FILE_PATH_KEY = "newFilePath";
    public static final int RENAME_RESULT_0 = 0;
    public static final int RENAME_RESULT_1 = 1;
    public static final int RENAME_RESULT_2 = 2;
    public static final String FILE_FROM_WHERE_KEY = "filefromwhere";
    public static final String FILE_SHARE_VALUE = "file_share";
    public static final String FROM_WHERE_KEY = "fromwhere";
    public static final String PAGE_KEY = "page";
    public static final String FILE_INFO_KEY = "fileInfo";
    public static final String FILE_PATH_KEY = "filePath";
    public static final String SHOW_RENAME_KEY = "showRename";
    public static final String SHOW_OPEN_DIR_KEY = "showOpenDir";
    public static final String NEED_BROAD_KEY = "needBroad";
    public static final String PAGE_PARAMS_KEY = "pageParams";
    public static final String CREATE_PREV_PAGES_KEY = "createPrevPages";
    public static final String SELECT_MODE_KEY = "selectMode";
    public static final String SELECT_DATA_TYPE_KEY = "selectDataType";
    public static final String SELECT_TO_KEY = "selectTo";
    public static final int SELECT_MODE_0 = 0;
    
    public static class FileTypeChecker
    {
        /**
         * Every list holds lowercase entries only, so methods that lowercase their input can
         * compare with equals.
         */
        private static final String[] VIDEO_EXTENSIONS;
        private static final String[] IMAGE_EXTENSIONS;
        private static final String[] WEB_IMAGE_EXTENSIONS;
        private static final String[] IMAGE_MIME_TYPES;
        private static final String[] AUDIO_EXTENSIONS;
        private static final String[] AUDIO_EXTENSIONS_MODERN;
        /**
         * Only isLegacyAudioExtension reads the two API-dependent lists, and they differ only in
         * that the pre-API-14 list holds flac.
         */
        private static final String[] AUDIO_EXTENSIONS_LEGACY;
        private static final String[] DOCUMENT_EXTENSIONS;
        private static final String[] TEXT_CODE_EXTENSIONS;
        private static final String[] WEB_EXTENSIONS;
        
        /**
         * With a non-empty extension no extension is derived from the name; either way a name
         * containing "apk.1" also counts, so ("setup.apk.1", null) is true through hasApkSuffix.
         */
        public static boolean isApkFile(final String fileName, final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                return isApkName(extension) || hasApkSuffix(fileName);
            }
            final String fileExtension = FileUtils.getFileExtension(fileName);
            LogHelper.log(fileExtension);
            return isApkName(fileExtension) || hasApkSuffix(fileName);
        }
        
        /**
         * Exact lowercase match of the derived extension against WEB_EXTENSIONS; an empty or
         * missing extension gives false.
         */
        public static boolean hasWebExtension(final String path) {
            final String fileExtension = FileUtils.getFileExtension(path);
            LogHelper.log(fileExtension);
            if (!TextUtils.isEmpty(fileExtension)) {
                final String lowerCase = fileExtension.toLowerCase();
                for (int length = FileTypeChecker.WEB_EXTENSIONS.length, i = 0; i < length; ++i) {
                    if (lowerCase.equals(FileTypeChecker.WEB_EXTENSIONS[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        public static boolean isCompressedByExtension(final String path) {
            final String fileExtension = FileUtils.getFileExtension(path);
            LogHelper.log(fileExtension);
            return isCompressedExtension(fileExtension);
        }
        
        /**
         * Case-insensitive; xml and mht count as HTML here.
         */
        public static boolean isHtmlExtension(final String extension) {
            return !TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase("mht") || extension.equalsIgnoreCase("html") || extension.equalsIgnoreCase("xml") || extension.equalsIgnoreCase("htm"));
        }
        
        /**
         * A non-empty extension decides alone, so ("page.html", "txt") is false.
         */
        public static boolean isWebFile(final String fileName, final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                return isHtmlExtension(extension);
            }
            final String fileExtension = FileUtils.getFileExtension(fileName);
            LogHelper.log(fileExtension);
            return isHtmlExtension(fileExtension);
        }
        
        /**
         * The "image/" prefix test is case-sensitive, so "IMAGE/PNG" skips the MIME list even
         * though that list compares ignoring case; the path fallback is a lowercased suffix test
         * with no dot required, so "a.PNG" is true even with MIME "image/svg+xml".
         */
        public static boolean isWebImage(final String path, final String mimeType) {
            if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
                for (int length = FileTypeChecker.IMAGE_MIME_TYPES.length, i = 0; i < length; ++i) {
                    if (FileTypeChecker.IMAGE_MIME_TYPES[i].equalsIgnoreCase(mimeType)) {
                        return true;
                    }
                }
            }
            if (!TextUtils.isEmpty(path)) {
                final String lowerCase = path.toLowerCase();
                for (int length2 = FileTypeChecker.WEB_IMAGE_EXTENSIONS.length, j = 0; j < length2; ++j) {
                    if (lowerCase.endsWith(FileTypeChecker.WEB_IMAGE_EXTENSIONS[j])) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        public static boolean isAudioFile(final String path) {
            final String fileExtension = FileUtils.getFileExtension(path);
            LogHelper.log(fileExtension);
            return isAudioExtension(fileExtension);
        }
        
        /**
         * A found index is never past length minus 5, so this is true whenever the name contains
         * "apk.1" anywhere; "a.apk.1" gives index 2, which is at most 7 − 5.
         */
        public static boolean hasApkSuffix(final String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            final int lastIndex = fileName.lastIndexOf("apk.1");
            return lastIndex > -1 && lastIndex <= fileName.length() - "apk.1".length();
        }
        
        /**
         * A non-empty extension is checked directly; otherwise the path's extension is derived and
         * checked.
         */
        public static boolean isArchiveFile(final String path, final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                return isCompressedExtension(extension);
            }
            return isCompressedByExtension(path);
        }
        
        /**
         * True for text/plain, PDF and the three older and three OpenXML Office types, ignoring
         * case; null or empty is false.
         */
        public static boolean isDocumentMime(final String mimeType) {
            return !TextUtils.isEmpty(mimeType) && (mimeType.equalsIgnoreCase("text/plain") || mimeType.equalsIgnoreCase("application/pdf") || (!mimeType.equalsIgnoreCase("application/zip") && (mimeType.equalsIgnoreCase("application/msword") || mimeType.equalsIgnoreCase("application/vnd.ms-powerpoint") || mimeType.equalsIgnoreCase("application/vnd.ms-excel") || mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document") || mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || mimeType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation"))));
        }
        
        // True when at least one activity remains after excluding QQ and QQ Browser.
        public static boolean hasNonTencentActivity(final List<ResolveInfo> list) {
            if (list == null) {
                return false;
            }
            // Starts from the full count and subtracts each entry whose package name contains
            // either string, e.g. 3 entries with 2 matching leave 1, so true; an empty list gives
            // 0, so false.
            int size = list.size();
            for (final ResolveInfo resolveInfo : list) {
                if (!resolveInfo.activityInfo.packageName.contains("com.tencent.mobileqq") && !resolveInfo.activityInfo.packageName.contains("com.tencent.mtt")) {
                    continue;
                }
                --size;
            }
            return size > 0;
        }
        
        /**
         * With a non-empty extension, checks the document and text-code lists; otherwise
         * isDocumentFile does the same on the extension derived from the path.
         */
        public static boolean isTextFile(final String path, final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                return isDocumentExtension(extension) || isTextCodeExtension(extension);
            }
            return isDocumentFile(path);
        }
        
        public static boolean isAudioMedia(final String path, final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                return isAudioExtension(extension);
            }
            return isAudioFile(path);
        }
        
        /**
         * An empty path gives false even for a video MIME type; the MIME test lowercases first,
         * and the fallback derives the extension from the lowercased path.
         */
        public static boolean isVideoMime(final String path, final String mimeType) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if (mimeType != null && (mimeType.toLowerCase().startsWith("video/") || mimeType.toLowerCase().startsWith("application/vnd.apple.mpegurl"))) {
                return true;
            }
            final String fileExtension = FileUtils.getFileExtension(path.toLowerCase());
            LogHelper.log(fileExtension);
            return !TextUtils.isEmpty(fileExtension) && isVideoExtension(fileExtension);
        }
        
        /**
         * A non-empty extension decides alone and the MIME type is then ignored.
         */
        public static boolean isVideoOrMedia(final String path, final String mimeType, final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                return isVideoExtension(extension);
            }
            return isVideoMime(path, mimeType);
        }
        
        /**
         * Both list checks reject an empty extension, so a path without one gives false.
         */
        public static boolean isDocumentFile(final String path) {
            final String fileExtension = FileUtils.getFileExtension(path);
            LogHelper.log(fileExtension);
            return isDocumentExtension(fileExtension) || isTextCodeExtension(fileExtension);
        }
        
        public static boolean isDocumentExtension(final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                final String lowerCase = extension.toLowerCase();
                for (int length = FileTypeChecker.DOCUMENT_EXTENSIONS.length, i = 0; i < length; ++i) {
                    if (lowerCase.equals(FileTypeChecker.DOCUMENT_EXTENSIONS[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        /**
         * The result always equals isTextFile(path, extension): when the MIME part is false the
         * right side alone decides, and when it is true it already includes that same call.
         */
        public static boolean isReadableFile(final String path, final String extension, final String mimeType) {
            return !TextUtils.isEmpty(mimeType) && isDocumentMime(mimeType) && isTextFile(path, extension) || isTextFile(path, extension);
        }
        
        /**
         * Maps only four MIME types, ignoring case; any other value, null or empty gives "".
         */
        public static String mimeToExtension(final String mimeType) {
            if (!TextUtils.isEmpty(mimeType)) {
                if (mimeType.equalsIgnoreCase("text/plain")) {
                    return "txt";
                }
                if (mimeType.equalsIgnoreCase("application/pdf")) {
                    return "pdf";
                }
                if (mimeType.equalsIgnoreCase("application/msword")) {
                    return "doc";
                }
                if (mimeType.equalsIgnoreCase("application/vnd.ms-powerpoint")) {
                    return "ppt";
                }
            }
            return "";
        }
        
        /**
         * Has no null guard, so callers must pass a non-null extension; both callers here pass it
         * only when non-empty.
         */
        public static boolean isVideoExtension(final String extension) {
            for (int length = FileTypeChecker.VIDEO_EXTENSIONS.length, i = 0; i < length; ++i) {
                if (extension.equalsIgnoreCase(FileTypeChecker.VIDEO_EXTENSIONS[i])) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Accepts any MIME type starting with "image/" (case-sensitive), unlike isWebImage's fixed
         * list; otherwise a lowercased suffix test on the path, so "x.TIFF" is true.
         */
        public static boolean isImageFile(final String path, final String mimeType) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if (mimeType != null && mimeType.startsWith("image/")) {
                return true;
            }
            final String lowerCase = path.toLowerCase();
            for (int length = FileTypeChecker.IMAGE_EXTENSIONS.length, i = 0; i < length; ++i) {
                if (lowerCase.endsWith(FileTypeChecker.IMAGE_EXTENSIONS[i])) {
                    return true;
                }
            }
            return false;
        }
        
        public static boolean isCompressedExtension(final String extension) {
            return !TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("rar") || extension.equalsIgnoreCase("7z") || extension.equalsIgnoreCase("tar") || extension.equalsIgnoreCase("gz") || extension.equalsIgnoreCase("bz2"));
        }
        
        /**
         * Exact lowercase match against TEXT_CODE_EXTENSIONS; empty or null gives false.
         */
        public static boolean isTextCodeExtension(final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                final String lowerCase = extension.toLowerCase();
                for (int length = FileTypeChecker.TEXT_CODE_EXTENSIONS.length, i = 0; i < length; ++i) {
                    if (lowerCase.equals(FileTypeChecker.TEXT_CODE_EXTENSIONS[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        // Chooses the extension list by platform level (below API 14 or not).
        public static boolean isLegacyAudioExtension(final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                final String lowerCase = extension.toLowerCase();
                // Build.VERSION.SDK is a string and is parsed on every call.
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    for (int length = FileTypeChecker.AUDIO_EXTENSIONS_LEGACY.length, i = 0; i < length; ++i) {
                        if (lowerCase.equals(FileTypeChecker.AUDIO_EXTENSIONS_LEGACY[i])) {
                            return true;
                        }
                    }
                }
                else {
                    for (int length2 = FileTypeChecker.AUDIO_EXTENSIONS_MODERN.length, j = 0; j < length2; ++j) {
                        if (lowerCase.equals(FileTypeChecker.AUDIO_EXTENSIONS_MODERN[j])) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        
        /**
         * A non-empty extension is compared ignoring case and the path is then not consulted; the
         * path branch is a case-sensitive suffix test, so "A.PNG" is false here although
         * isImageFile accepts it.
         */
        public static boolean isImageExtension(final String path, final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                for (int length = FileTypeChecker.IMAGE_EXTENSIONS.length, i = 0; i < length; ++i) {
                    if (extension.equalsIgnoreCase(FileTypeChecker.IMAGE_EXTENSIONS[i])) {
                        return true;
                    }
                }
            }
            else if (!TextUtils.isEmpty(path)) {
                for (int length2 = FileTypeChecker.IMAGE_EXTENSIONS.length, j = 0; j < length2; ++j) {
                    if (path.endsWith(FileTypeChecker.IMAGE_EXTENSIONS[j])) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        /**
         * Compares the whole extension with "apk.1" ignoring case, so "apk" alone is false.
         */
        public static boolean isApkName(final String extension) {
            return !TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("apk.1");
        }
        
        /**
         * txt or any text-code extension, ignoring case.
         */
        public static boolean isPlainTextExtension(final String extension) {
            return !TextUtils.isEmpty(extension) && (extension.toLowerCase().equals("txt") || isTextCodeExtension(extension));
        }
        
        /**
         * Exact lowercase match against AUDIO_EXTENSIONS; the two API-dependent lists are not
         * consulted here.
         */
        public static boolean isAudioExtension(final String extension) {
            if (!TextUtils.isEmpty(extension)) {
                final String lowerCase = extension.toLowerCase();
                for (int length = FileTypeChecker.AUDIO_EXTENSIONS.length, i = 0; i < length; ++i) {
                    if (lowerCase.equals(FileTypeChecker.AUDIO_EXTENSIONS[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        static {
            // Runs once when FileTypeChecker is first used; m3u8 appears in both the video and web
            // lists, so a playlist path passes both isVideoMime and hasWebExtension.
            VIDEO_EXTENSIONS = new String[] { "mp4", "mkv", "avi", "asf", "f4v", "flv", "mpeg", "mpg", "mov", "m3u8", "rm", "rmvb", "ts", "webm", "wmv", "3gp", "3gpp", "ogv", "vdat", "m4v", "m2v" };
            IMAGE_EXTENSIONS = new String[] { "png", "jpg", "jpeg", "bmp", "gif", "x-icon", "webp", "tiff", "tif" };
            WEB_IMAGE_EXTENSIONS = new String[] { "png", "jpg", "jpeg", "bmp", "gif", "webp" };
            IMAGE_MIME_TYPES = new String[] { "image/png", "image/jpg", "image/jpeg", "image/bmp", "image/gif", "image/webp" };
            AUDIO_EXTENSIONS = new String[] { "mp3", "m4a", "wav", "flac", "amr", "mpga", "aac", "wma", "ogg", "mid", "midi", "ra", "ape" };
            AUDIO_EXTENSIONS_MODERN = new String[] { "ogg", "mpga", "wma", "aac", "ra", "ape" };
            AUDIO_EXTENSIONS_LEGACY = new String[] { "ogg", "flac", "aac", "mpga", "wma", "ra", "ape" };
            DOCUMENT_EXTENSIONS = new String[] { "txt", "epub", "pdf", "doc", "docx", "ppt", "pptx", "xlsx", "xls", "chm" };
            TEXT_CODE_EXTENSIONS = new String[] { "ini", "log", "bat", "php", "js", "lrc" };
            WEB_EXTENSIONS = new String[] { "url", "qbs", "qbx", "mht", "html", "htm", "xml", "torrent", "m3u8", "lm3u8" };
        }
    }
}
