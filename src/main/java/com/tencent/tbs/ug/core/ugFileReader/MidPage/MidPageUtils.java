/*
 * Static helpers that decide whether a file can be opened by the reader and hand documents to an
 * external app package. startQbForThisDocument fills channel and position extras, then
 * openDocInQBWithReport builds the intent through getDocumenyIntent and starts it, turning any
 * exception into a false result. getContentUri picks a provider URI on Android 7 and above and a
 * file URI otherwise, granting read permission only in the provider case. upload sends an action
 * and scene id, plus the configured version, to a beacon event.
 */
package com.tencent.tbs.ug.core.ugFileReader.MidPage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsBaseTool;
import com.tencent.tbs.reader.tool.ILogging;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.ugFileReader.ReaderWizard;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.MiniQbFeatureConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import mt.StringLog;

public class MidPageUtils {
  private static final String TAG = "MidPageUtils";

  /**
   * Resolved once when the class is initialized and shared by every method here.
   */
  private static final ILogging logging = ReaderService.get(ITbsBaseTool.class)
          .getLogging();

  public static boolean isSupportExt(Context context, String filename) {
    // 判断当前路径的后缀名是否能够启动ReaderVC
    String ext = FileUtils.getFileExtension(filename);
    StringLog.log(ext);
    // A file passes if the reader accepts its extension or, with the music feature enabled, it is
    // an mp3.
    return ReaderWizard.isSupportExt(ext) || isSupportedMusicFile(context, filename);
  }

  public static boolean isSupportedMusicFile(Context context, String filename) {
    if (!MiniQbFeatureConfig.getInstance(context).isMusicFeatureEnabled())
      return false;
    String ext = FileUtils.getFileExtension(filename);
    StringLog.log(ext);
    // The match ignores case, so "MP3" counts; an empty or null extension gives false.
    return !TextUtils.isEmpty(ext) && ext.toLowerCase().equals("mp3");
  }

  /**
   * Uses openType 0, so the parsed path goes under the path key, with no Bundle; the channel is
   * the app's process name and the position id is 35. The extension is taken from the raw
   * filePath, not the parsed path.
   */
  public static boolean startQbForThisDocument(Context context, String filePath) {
    HashMap<String, String> extraParams = new HashMap<String, String>();
    extraParams.put("ChannelID", context.getApplicationContext().getApplicationInfo().processName);
    String posId = Integer.toString(35);
    StringLog.log(posId);
    extraParams.put("PosID", posId);
    String path = FileUtils.parsePath(filePath);
    StringLog.log(path);
    return MidPageUtils.openDocInQBWithReport(context, path, 0, FileUtils.getFileExtension(filePath), extraParams,
        null);
  }

  public static void upload(String action, String sceneid) {
    HashMap<String, String> beaconParams = new HashMap<String, String>();
    beaconParams.put("action", action);
    beaconParams.put("p1", sceneid);
    String miniQbVn = UgUtils.getTbsUgConfValue("tbsug_version");
    StringLog.log(miniQbVn);
    beaconParams.put("miniqbvn", miniQbVn);
    TbsServiceProxy.getInstance().upLoadToBeacon("miniqb_wechat_filetoprightmenu_ug", beaconParams);
  }

  /**
   * On API 24 and above a non-null provider URI gets FLAG_GRANT_READ_URI_PERMISSION added to data
   * so the receiving app can read it. A null result or any Throwable falls back to Uri.fromFile,
   * as does every older API level.
   */
  public static Uri getContentUri(final Context context, final File file, Intent data) {
    logging.d("MINIQBfile", "getContentUri into");
    Uri uri = null;
    boolean bFileProvider = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7 系统权限修改 fileProvider
      try {
        uri = UgUtils.getApkFileUri(context, file);
        if (uri != null) {
          bFileProvider = true;
          data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
      } catch (Throwable e) {
      }
    }

    if (!bFileProvider) {
      logging.d("MINIQBfile", "getContentUri into file");
      uri = Uri.fromFile(file);
    }

    return uri;
  }

  /**
   * 构建Intent
   */
  public static Intent getDocumenyIntent(Context context, final String filePath, int openType,
                                  String extName, HashMap<String, String> mParams, Bundle bundle) {
    //调起QB
    Intent data = new Intent("com.tencent.QQBrowser.action.sdk.document");

    //存入Key-Value
    if (mParams != null) {
      // Only non-empty values become extras; null or empty ones are dropped, so the receiver sees
      // those keys as absent.
      Set<String> keyset = mParams.keySet();
      if (keyset != null)
        for (String key : keyset) {
          String value = mParams.get(key);
          if (!TextUtils.isEmpty(value))
            data.putExtra(key, value);
        }
    }

    File file = new File(filePath);

    String key_source = "key_reader_sdk_id";
    String appPackageName = context.getApplicationContext().getApplicationInfo().packageName;
    // The source id is 1 when the host package name contains that substring and 3 otherwise.
    if (appPackageName.contains("com.tencent.mm"))
      data.putExtra(key_source, 1);
    else
      data.putExtra(key_source, 3);

    String key_type = "key_reader_sdk_type";
    data.putExtra(key_type, openType);
    // openType 0 sends filePath as a local path and 1 as a URL; any other value sends neither,
    // only the type itself.
    if (openType == 0)
      data.putExtra("key_reader_sdk_path", filePath);
    else if (openType == 1)
      data.putExtra("key_reader_sdk_url", filePath);

    String key_ext_name = "key_reader_sdk_format";
    data.putExtra(key_ext_name, extName);

    // The MIME type is "mtt/" plus the extension, e.g. "mtt/pdf" for "pdf", and
    // FileUtils.setIntentData attaches it together with the file.
    String mimeType = "mtt/" + extName;
    FileUtils.setIntentData(context, data, file, mimeType);
    data.putExtra("loginType", FileUtils.getReaderSourceId(context.getApplicationContext()));
    if (bundle != null)
      data.putExtra("key_reader_sdk_extrals", bundle);

    // Restricts the intent to one receiver package, so if that app is absent startActivity throws
    // and openDocInQBWithReport returns false.
    data.setPackage("com.tencent.mtt");

    return data;
  }

  public static boolean isQBInstalled() {
    return UgUtils.isPkgInstalled("com.tencent.mtt");
  }

  public static boolean openDocInQBWithReport(Context context, final String filePath, int openType, String extName,
                                              HashMap<String, String> params, Bundle extra) {
    boolean ret = false;

    logging.d("MidPageUtils", "openDocInQBWithReport: " + filePath);
    try {

      Intent data = getDocumenyIntent(context, filePath, openType, extName, params, extra);

      context.startActivity(data);

      ret = true;
    } catch (Exception e) {
      logging.d("MidPageUtils", "openDocInQBWithReport: end");
      logging.d("MidPageUtils", "openDocInQBWithReport: e=" + e.getMessage());
      logging.d("MidPageUtils", "openDocInQBWithReport: e1=" + e.getStackTrace());
      e.printStackTrace();
    }

    return ret;
  }

  /**
   * True only when the zip feature is enabled and FileUtils.isArchiveFile accepts the name.
   */
  public static boolean supportZipFile(Context context, String filename) {
    if (!MiniQbFeatureConfig.getInstance(context).isZipEnabled())
      return false;
    if (FileUtils.isArchiveFile(filename))
      return true;

    return false;
  }
}
