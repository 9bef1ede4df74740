/*
 * Static helpers for the file reader: reading a file argument that may be a plain path or a JSON
 * object with path, ext and token fields, building the intent that hands a file to an external
 * reader package, formatting sizes, and screen and unit conversions. parsePath, getFileExtension,
 * getFileName and getFileToken each try the argument as JSON first. parsePath, getFileExtension
 * and getFileName then fall back to the raw string when parsing fails or the field is absent.
 * createReaderIntent ties these together: it resolves the path and extension, then setIntentData
 * attaches a content or file URI. Several helpers take the application context from the
 * TbsServiceProxy singleton, and the reflection helpers only forward to UgUtils.
 */
package com.tencent.tbs.ug.core.ugFileReader.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsBaseTool;
import com.tencent.tbs.reader.tool.IFileOperator;
import com.tencent.tbs.reader.tool.ILogging;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class FileUtils {

	/**
	 * Source ids returned by getReaderSourceId and sent as the loginType extra.
	 */
	private static final int SOURCE_QQ = 2;
	private static final int SOURCE_WECHAT = 24;
	private static final int SOURCE_WEIBO = 4;
	private static final int SOURCE_QZONE = 3;
	private static final int SOURCE_DEFAULT = 12;

	public static final String KEY_REQ_FEATURE_ID = "REQ_FEATURE_ID";

	public static final String KEY_CHANNEL_ID = "ChannelID";

	public static final String KEY_POS_ID = "PosID";

	/**
	 * Binary units: 1 KB is 1024 bytes, 1 MB is 1,048,576 and 1 GB is 1,073,741,824.
	 */
	public static final float BYTES_PER_KB = 1024.0f;
	public static final float BYTES_PER_MB = BYTES_PER_KB * BYTES_PER_KB;
	public static final float BYTES_PER_GB = BYTES_PER_MB * BYTES_PER_KB;

	private static final String TEMP_DIR_NAME = "TbsReaderTemp";
	private static final String FORMAT_BYTES = "%dB";
	private static final String FORMAT_KB = "%.1fKB";
	private static final String FORMAT_MB = "%.1fMB";
	private static final String FORMAT_GB = "%.1fGB";
	private static final String UNKNOWN_SIZE_LABEL = "未知";

	/**
	 * Tests substrings of the host package name from UgUtils in the order written, and the first
	 * match wins. An empty or unmatched name gives SOURCE_DEFAULT. The context argument is not
	 * read.
	 */
	public static int getReaderSourceId(final Context context) {
		final String pkgName = UgUtils.getPkgName();
		if (!TextUtils.isEmpty(pkgName)) {
			if (pkgName.contains("com.tencent.mobileqq")) {
				return SOURCE_QQ;
			} else if (pkgName.contains("com.tencent.mm")) {
				return SOURCE_WECHAT;
			} else if (pkgName.contains("com.tencent.wblog")) {
				return SOURCE_WEIBO;
			} else if (pkgName.contains("com.tencent.qzone")) {
				return SOURCE_QZONE;
			}
		}

		return SOURCE_DEFAULT;
	}

	public static boolean isWifiConnected() {
		return UgUtils
				.isWifi(TbsServiceProxy.getInstance().getAppContext());
	}

	public static int getScreenWidth(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
	}

	public static int dpToPx(float dp) {
		return UgUtils.dp2px(dp);
	}

	public static int dpToPxMiniqb(float dp) {
		return UgUtils.dp2pxMiniqb(dp);
	}

	public static String getDefaultMimeType(String fileType) {
		if ("chm".equals(fileType)) {
			return "text/plain";
		} else if ("epub".equals(fileType)) {
			return "application/epub";
		} else {
			return "*/*";
		}
	}

	/**
	 * The extension match ignores case, so "a.ZIP" counts. A JSON argument works too, since
	 * getFileExtension reads its ext or path field.
	 */
	public static boolean isArchiveFile(String path) {
		String fileExt = getFileExtension(path);
		return ("zip".equalsIgnoreCase(fileExt)
				|| "rar".equalsIgnoreCase(fileExt)
				|| "tar".equalsIgnoreCase(fileExt) || "7z"
					.equalsIgnoreCase(fileExt));
	}

	/**
	 * Looks up the framework's status bar dimension id by reflection. Any failure, or a result
	 * below 1, falls back to 25dp converted by dpToPxMiniqb.
	 */
	public static int getStatusBarHeight() {
		int statusBarHeight = -1;
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimens = dimenClass.newInstance();
			Field field = dimenClass.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(dimens).toString());
			statusBarHeight = TbsServiceProxy.getInstance().getAppContext().getResources()
					.getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (statusBarHeight < 1) {
			statusBarHeight = dpToPxMiniqb(25);
		}
		return statusBarHeight;
	}

	/**
	 * Rounds half up: 45 px at density 2.0 gives 22.5 dp, then 23. A density of -1 returns 0.
	 */
	public static int pxToDp(int px) {
		float density = TbsServiceProxy.getInstance().getAppContext().getResources()
				.getDisplayMetrics().density;
		if (density != -1.0f) {
			double dp = px / density;
			return (int) (dp + 0.5);
		}
		return 0;
	}

	/**
	 * Picks the largest unit the size reaches. For example, 1023 gives "1023B", 1536 gives
	 * "1.5KB", and a negative size gives the unknown label. Byte counts are truncated to int, and
	 * the larger units keep one decimal place. String.format uses the default locale, so the
	 * decimal separator may be a comma.
	 */
	public static String formatSize(float size) {
		if (size < 0.0F) {
			return UNKNOWN_SIZE_LABEL;
		}

		String str = null;

		if (size < BYTES_PER_KB) {
			str = String.format(FORMAT_BYTES, new Object[] { Integer
					.valueOf((int) size) });
		} else if (size < BYTES_PER_MB) {
			str = String.format(FORMAT_KB,
					new Object[] { Float.valueOf(size / BYTES_PER_KB) });
		} else if (size < BYTES_PER_GB) {
			str = String.format(FORMAT_MB,
					new Object[] { Float.valueOf(size / BYTES_PER_MB) });
		} else {
			str = String.format(FORMAT_GB,
					new Object[] { Float.valueOf(size / BYTES_PER_GB) });
		}

		return str;
	}

	public static String formatSize(long size) {
		return formatSize((float) size);
	}

	/**
	 * Builds an intent with a fixed action and target package, carrying the channel and position
	 * extras, the resolved path, its extension and an "mtt/" plus extension MIME type. Both
	 * parsePath and getFileExtension accept the raw argument, so a JSON descriptor works as well
	 * as a plain path. An exception inside the try returns the intent as filled so far.
	 */
	public static Intent createReaderIntent(Context context, String filePath) {
		HashMap<String, String> downloadExtends = new HashMap<String, String>();
		// The channel extra is this app's process name; empty values are skipped by the loop
		// below.
		String processName = context.getApplicationContext()
				.getApplicationInfo().processName;

		downloadExtends.put(KEY_CHANNEL_ID, processName);
		downloadExtends.put(KEY_POS_ID, Integer.toString(35));

		// An empty filePath makes parsedPath null, so new File throws and the intent comes back
		// without a path, data or package.
		String parsedPath = parsePath(filePath);
		String ext = getFileExtension(filePath);

		Intent extraIntent = new Intent("com.tencent.QQBrowser.action.sdk.document");

		try {
			Set<String> keySet = downloadExtends.keySet();
			if (keySet != null) {
				Iterator<String> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = downloadExtends.get(key);
					if (TextUtils.isEmpty(value)) {
						continue;
					} else {
						extraIntent.putExtra(key, value);
					}
				}
			}

			File file = new File(parsedPath);
			// The SDK id is chosen by a substring test on this app's own package name.
			if (context.getApplicationContext().getApplicationInfo().packageName
					.contains("com.tencent.mm")) {
				extraIntent.putExtra("key_reader_sdk_id", 1);
			} else {
				extraIntent.putExtra("key_reader_sdk_id", 3);
			}
			extraIntent.putExtra("key_reader_sdk_type", 0);
			extraIntent.putExtra("key_reader_sdk_path", parsedPath);
			extraIntent.putExtra("key_reader_sdk_format", ext);

			String mimeType = "mtt/" + ext;

			setIntentData(context, extraIntent, file, mimeType);

			int loginSourceId = getReaderSourceId(context.getApplicationContext());

			extraIntent.putExtra("loginType", loginSourceId);
			extraIntent.setPackage("com.tencent.mtt");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return extraIntent;
	}

	/**
	 * On API 24 and later it first asks UgUtils.getApkFileUri for a content URI and grants read
	 * permission with it. A null URI or any Throwable falls back to a plain file URI, which is
	 * also the only route below API 24.
	 */
	public static void setIntentData(final Context context, Intent intent,
			final File file, String type) {
		boolean openIntentStatus = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Uri uri = null;
				if ((uri = UgUtils.getApkFileUri(context, file)) != null) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(uri, type);
					openIntentStatus = true;
				}
			} catch (Throwable t) {
			}
		}

		if (!openIntentStatus) {
			intent.setDataAndType(Uri.fromFile(file), type);
		}

	}

	/**
	 * Returns the "path" field when the argument is a JSON object that has
	 * one, otherwise the argument itself.
	 */
	public static String parsePath(String filePathOrJsonString) {
		// Empty input returns null. The ext check sets isFound, but the path check always
		// overwrites it, so only a non-null path field decides. For example, {"path":"/a.doc"}
		// gives "/a.doc", while {"ext":"doc"} and any non-JSON string give back the input itself.
		if (TextUtils.isEmpty(filePathOrJsonString)) {
			return null;
		}

		String result = null;
		boolean isFound = false;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(filePathOrJsonString);
		} catch (Exception e) {
			e.printStackTrace();
			result = filePathOrJsonString;
		}

		if (jsonObject != null) {
			if (!jsonObject.isNull("ext")) {
				isFound = !TextUtils.isEmpty(jsonObject.optString("ext"));
			}
			if (!jsonObject.isNull("path")) {
				result = jsonObject.optString("path");
				isFound = true;
			} else {
				isFound = false;
			}
		}

		if (!isFound) {
			return filePathOrJsonString;
		}

		return result;
	}

	/**
	 * A non-empty ext field in JSON is returned as is. Otherwise a non-empty path field replaces
	 * the input, and the result is whatever follows the last dot. For example, "/a/b.pdf" gives
	 * "pdf", "/a.b/c" gives "" because that tail holds a separator, and "x." gives "" because the
	 * dot is the last character.
	 */
	public static String getFileExtension(String fileOrSourcePath) {
		if (TextUtils.isEmpty(fileOrSourcePath)) {
			return "";
		}

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(fileOrSourcePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			if (!jsonObject.isNull("ext")) {
				String ext = jsonObject.optString("ext");
				if (!TextUtils.isEmpty(ext)) {
					return ext;
				}
			}
			if (!jsonObject.isNull("path")) {
				String path = jsonObject.optString("path");
				if (!TextUtils.isEmpty(path)) {
					fileOrSourcePath = path;
				}
			}
		}

		String result = "";
		int dot = fileOrSourcePath.lastIndexOf('.');

		if ((dot > -1) && (dot < -1 + fileOrSourcePath.length())) {
			result = fileOrSourcePath.substring(dot + 1);
			// 扩展名不应该包含有路径字符
			if (result.indexOf(File.separatorChar) > -1) {
				result = "";
			}
		}

		return result;
	}

	/**
	 * An empty extension, or one the platform map does not know, returns defaultType unchanged.
	 */
	public static String getMimeType(String extension, String defaultType) {
		String type = null;
		if (!TextUtils.isEmpty(extension)) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension);
			if (!TextUtils.isEmpty(type)) {
				defaultType = type;
			}
		}
		return defaultType;
	}

	/**
	 * Creates the SD card directory if it is missing, then the TbsReaderTemp folder through the
	 * reader's file operator. Returns null when there is no SD card directory or any step throws.
	 */
	public static String getTempDir(Context context) {
		IFileOperator fileOper = ReaderService.get(ITbsBaseTool.class)
				.getFileOperator();
		String tmpDir = null;
		try {
			File sdcardDir = UgUtils.getSDcardDir(context);
			if (sdcardDir != null) {
				if (!sdcardDir.exists()) {
					sdcardDir.mkdir();
				}
				File tempDir = fileOper.createDir(sdcardDir, TEMP_DIR_NAME);

				tmpDir = tempDir.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return tmpDir;
	}

	/**
	 * Euclidean distance truncated toward zero: (3,4) from (0,0) gives 5. The squares are computed
	 * in int, so very large gaps overflow before the square root.
	 */
	public static int getPointDistance(int curX, int curY, int startX,
			int startY) {
		int xGap = curX - startX;
		int yGap = curY - startY;
		return (int) Math.sqrt(xGap * xGap + yGap * yGap);
	}

	/**
	 * Returns the token only when the input parses as JSON and its token field is non-empty. Plain
	 * paths, a null token and an empty token all give null.
	 */
	public static String getFileToken(String fileJson) {
		String userToken = null;
		if (TextUtils.isEmpty(fileJson)) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(fileJson);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (!jsonObject.isNull("token")) {
			userToken = jsonObject.optString("token");
			if (!TextUtils.isEmpty(userToken)) {
				return userToken;
			}
		}
		return null;
	}

	/**
	 * Takes the path from the JSON path field when present, otherwise the whole input. When ext is
	 * non-empty, an empty path returns null without calling the file operator. Without ext, the
	 * operator is called even when the path is empty.
	 */
	public static String getFileName(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ILogging logger = ReaderService
				.get(ITbsBaseTool.class).getLogging();
		IFileOperator fileOper = ReaderService
				.get(ITbsBaseTool.class).getFileOperator();
		String path = null;

		boolean hasExt = false;
		if (jsonObject != null) {
			if (!jsonObject.isNull("ext")) {
				String ext = jsonObject.optString("ext");
				logger.d("MINIQBfile", "getFileName: " + ext);
				hasExt = !TextUtils.isEmpty(ext);
			}
			if (!jsonObject.isNull("path")) {
				path = jsonObject.optString("path");
				logger.d("MINIQBfile", "getFileName: " + path);
			} else {
				path = filePath;
			}
		} else {
			path = filePath;
		}

		String fileName = null;
		if (hasExt) {
			if (!TextUtils.isEmpty(path)) {
				fileName = fileOper.getFileName(path);
			}
		} else {
			fileName = fileOper.getFileName(path);
		}
		logger.d("MINIQBfile", "getFileName: " + fileName);
		return fileName;
	}

	/**
	 * These three reflection helpers pass their arguments to UgUtils unchanged.
	 */
	public static Object invokeMethod(Object receiver, String method,
			Class<?>[] parameterTypes, Object... args) {
		return UgUtils.invokeMethod(receiver, method, parameterTypes, args);
	}

	public static Object invokeStaticMethod(String className, String method,
			Class<?>[] parameterTypes, Object... args) {
		return UgUtils.invokeStaticMethod(className, method, parameterTypes,
				args);
	}

	public static Object newInstance(String className,
			Class<?>[] parameterTypes, Object... args) {
		return UgUtils.newInstance(className, parameterTypes, args);
	}
}
