package com.tencent.tbs.ug.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsBasicInfo;
import com.tencent.tbs.reader.service.ITbsWUP;
import com.tencent.tbs.reader.wup.IWUPReq;
import com.tencent.tbs.reader.wup.IWUPReqCallBack;
import com.tencent.tbs.reader.wup.IWUPResp;
import com.tencent.tbs.ug.core.jce.MTT.UGDataReportReq;
import com.tencent.tbs.ug.core.jce.MTT.UGDataReportResp;
import com.tencent.tbs.ug.core.tbsenv.PosIdConst;

import java.net.URLEncoder;
import java.util.ArrayList;

import mt.LogHook;

public class DownloadInterceptUtils
{
  private static final String TAG = "DownloadInterceptUtils";
  
  public static Intent buildDownloadInterceptIntent(Context context, String pageUrl, String downloadUrl, String referer, String fileName, String mimeType, String posId)
  {
    // An empty or null pageUrl falls back to the home page.
    String openUrl = TextUtils.isEmpty(pageUrl) ? "qb://home" : pageUrl;
    String fileUrl;
    // In safe-download mode the file is always downloaded and the home page opened, ignoring
    // pageUrl and the referer.
    if (TbsServiceProxy.getInstance().isSafeDownloadInterceptEnabled())
    {
      fileUrl = downloadUrl;
      openUrl = "qb://home";
    }
    else if (!TextUtils.isEmpty(referer))
    {
      // open the download link itself instead of downloading it
      openUrl = downloadUrl;
      fileUrl = "";
    }
    else
    {
      // With no referer the page (or home) is opened and the file downloaded; with a referer, as
      // above, only downloadUrl is opened.
      fileUrl = downloadUrl;
    }
    String pkgName = UgUtils.getPkgName();
    LogHook.log(pkgName);
    return TbsServiceProxy.getInstance().getOpenUrlAndDownloadInQQBrowserWithReport(context, true, openUrl, fileUrl, referer, fileName, mimeType, "BZKT001", pkgName, posId, "downloadintercept");
  }
  
  public static Intent getYybIntent(String downloadUrl)
  {
    // The via tag depends only on whether the package com.tencent.android.qqdownloader is
    // installed.
    String via = UgUtils.isPkgInstalled("com.tencent.android.qqdownloader") ? "ANDROID.QQBROWSER.TBSNAPKDOWNLOADER" : "ANDROID.QQBROWSER.TBSNAPKDOWNLOADERNEW";
    Intent intent = null;
    try
    {
      StringBuilder builder = new StringBuilder().append("tmast://download?downl_url=");
      String encodedUrl = URLEncoder.encode(downloadUrl, "UTF-8");
      LogHook.log(encodedUrl);
      builder.append(encodedUrl).append("&via=").append(via).append("&hostpname=");
      String pkgName = UgUtils.getPkgName();
      LogHook.log(pkgName);
      Uri uri = Uri.parse(builder.append(pkgName).toString());
      intent = new Intent("android.intent.action.VIEW");
      intent.setData(uri);
      return intent;
    }
    catch (Exception e)
    {
      Log.d("DownloadInterceptUtils", "getIntentForYyb error", e);
      // Encoding or parsing failures are only logged, so callers can receive null.
      return intent;
    }
  }
  
  /**
   * The host package takes precedence over the flag. Inside "com.tencent.mm" the result is "10119"
   * whatever installed is. In other hosts true gives "9001" and false gives "9002".
   */
  public static String getReportChannel(boolean installed)
  {
    String pkgName = UgUtils.getPkgName();
    LogHook.log(pkgName);
    if (TextUtils.equals(pkgName, "com.tencent.mm")) {
      return PosIdConst.POSID_10119;
    }
    String pkgName1 = UgUtils.getPkgName();
    LogHook.log(pkgName1);
    // A second host package yields POSID_10120; the package name is read again from UgUtils rather
    // than reused.
    if (TextUtils.equals(pkgName1, "com.tencent.mobileqq")) {
      return PosIdConst.POSID_10120;
    }
    return installed ? ReportConstants.CODE_9001 : ReportConstants.CODE_9002;
  }
  
  public static void reportDownloadFileInfo(String pkgName, String downloadUrl, String referer, String fileName)
  {
    UGDataReportReq reportReq = new UGDataReportReq();
    reportReq.iAppID = 22;
    reportReq.eUserIDType = 0;
    reportReq.sUserID = TbsServiceProxy.getInstance().getGUID();
    reportReq.sQUA = TbsServiceProxy.getInstance().getQUA2_V3();
    // vDatas is positional, in this order: gqi result, IMEI, Android ID, pkgName, encoded
    // downloadUrl, encoded referer, fileName. Nulls become "", so the list always has seven
    // entries.
    ArrayList<String> datas = new ArrayList<>();
    String str = nullToEmpty(TbsServiceProxy.getInstance().gqi());
    LogHook.log(str);
    datas.add(str);
    String imei = UgUtils.getImei();
    LogHook.log(imei);
    datas.add(nullToEmpty(imei));
    str = nullToEmpty(TbsServiceProxy.getInstance().getAnroidId());
    LogHook.log(str);
    datas.add(str);
    str = nullToEmpty(pkgName);
    LogHook.log(str);
    datas.add(str);
    str = urlEncode(downloadUrl);
    LogHook.log(str);
    datas.add(nullToEmpty(str));
    str = urlEncode(referer);
    LogHook.log(str);
    datas.add(nullToEmpty(str));
    str = nullToEmpty(fileName);
    LogHook.log(str);
    datas.add(str);
    reportReq.vDatas = datas;
    ITbsBasicInfo basicInfo = ReaderService.get(ITbsBasicInfo.class);
    ITbsWUP wup = ReaderService.get(ITbsWUP.class);
    IWUPReq request = wup.newWUPRequest("UGDataBusProxy", "dataReport");
    request.setEncodeName("UTF-8");
    request.put("req", reportReq);
    // The request is encrypted before sending.
    request.setNeedEncrypt(true);
    request.setRequestCallBack(new IWUPReqCallBack()
    {
      // Failures are ignored; the report is fire-and-forget.
      public void onWUPTaskFail(IWUPReq req) {}
      
      public void onWUPTaskSuccess(IWUPReq req, IWUPResp resp)
      {
        if (resp == null) {
          return;
        }
        Object result = resp.get("resp");
        if (result instanceof UGDataReportResp)
        {
          UGDataReportResp reportResp = (UGDataReportResp)result;
          String statusMsg = "reportDownloadFileInfo eStatus: " + reportResp.eStatus;
          String msg = "reportDownloadFileInfo msg: " + reportResp.sMsg;
        }
      }
    });
    // Sending is asynchronous; this method returns before any response and reports nothing to its
    // caller.
    wup.sendWUPTask(request);
  }
  
  /**
   * Returns "" for null input and also when encoding throws, so callers never get null.
   */
  private static String urlEncode(String value)
  {
    if (value == null) {
      return "";
    }
    String encoded;
    try
    {
      encoded = URLEncoder.encode(value);
    }
    catch (Exception e)
    {
      Log.d("DownloadInterceptUtils", "urlEncode: ", e);
      return "";
    }
    LogHook.log(encoded);
    return encoded;
  }
  
  private static String nullToEmpty(String value)
  {
    return value == null ? "" : value;
  }
}
