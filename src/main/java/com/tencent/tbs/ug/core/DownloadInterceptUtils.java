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

import java.net.URLEncoder;
import java.util.ArrayList;

import mt.LogHook;

public class DownloadInterceptUtils
{
  private static final String TAG = "DownloadInterceptUtils";
  
  public static Intent buildDownloadInterceptIntent(Context context, String pageUrl, String downloadUrl, String referer, String contentDisposition, String mimeType, String cookie)
  {
    String openUrl = TextUtils.isEmpty(pageUrl) ? "qb://home" : pageUrl;
    String fileUrl;
    if (TbsServiceProxy.getInstance().isSafeDownloadInterceptEnabled())
    {
      fileUrl = downloadUrl;
      // Safe-intercept mode replaces even a non-empty pageUrl.
      openUrl = "qb://home";
    }
    else if (!TextUtils.isEmpty(referer))
    {
      // open the download link itself instead of downloading it
      openUrl = downloadUrl;
      // Empty rather than null, so no file URL is passed on.
      fileUrl = "";
    }
    else
    {
      fileUrl = downloadUrl;
    }
    TbsServiceProxy localTbsServiceProxy = TbsServiceProxy.getInstance();
    String pkgName = UgUtils.getPkgName();
    LogHook.log(pkgName);
    return localTbsServiceProxy.getOpenUrlAndDownloadInQQBrowserWithReport(context, true, openUrl, fileUrl, referer, contentDisposition, mimeType, "BZKT001", pkgName, cookie, "downloadintercept");
  }
  
  /**
   * Returns null only if encoding or parsing throws. The via value depends on whether that package
   * is installed. The download URL is UTF-8 encoded into a query parameter; the host package name
   * is appended as is.
   */
  public static Intent getYybIntent(String paramString)
  {
    String via = UgUtils.isPkgInstalled("com.tencent.android.qqdownloader") ? "ANDROID.QQBROWSER.TBSNAPKDOWNLOADER" : "ANDROID.QQBROWSER.TBSNAPKDOWNLOADERNEW";
    Intent intent = null;
    try
    {
      StringBuilder builder = new StringBuilder().append("tmast://download?downl_url=");
      String encodedUrl = URLEncoder.encode(paramString, "UTF-8");
      LogHook.log(encodedUrl);
      builder.append(encodedUrl).append("&via=").append(via).append("&hostpname=");
      String pkgName = UgUtils.getPkgName();
      LogHook.log(pkgName);
      Uri uri = Uri.parse(builder.append(pkgName).toString());
      intent = new Intent("android.intent.action.VIEW");
      intent.setData(uri);
      return intent;
    }
    catch (Exception localException)
    {
      Log.d("DownloadInterceptUtils", "getIntentForYyb error", localException);
      return intent;
    }
  }
  
  /**
   * The host package takes precedence over the flag. Inside "com.tencent.mm" the result is "10119"
   * whatever paramBoolean is. In other hosts true gives "9001" and false gives "9002".
   */
  public static String getReportChannel(boolean paramBoolean)
  {
    String pkgName = UgUtils.getPkgName();
    LogHook.log(pkgName);
    if (TextUtils.equals(pkgName, "com.tencent.mm")) {
      return "10119";
    }
    String pkgName1 = UgUtils.getPkgName();
    LogHook.log(pkgName1);
    if (TextUtils.equals(pkgName1, "com.tencent.mobileqq")) {
      return "10120";
    }
    return paramBoolean ? "9001" : "9002";
  }
  
  /**
   * vDatas is positional: gqi, IMEI, Android ID, pkgName, encoded downloadUrl, encoded referer,
   * fileName. Every slot gets at least "", so a missing value never shifts the later ones. The
   * request is sent encrypted, and its outcome does not reach the caller.
   */
  public static void reportDownloadFileInfo(String pkgName, String downloadUrl, String referer, String fileName)
  {
    UGDataReportReq localUGDataReportReq = new UGDataReportReq();
    localUGDataReportReq.iAppID = 22;
    localUGDataReportReq.eUserIDType = 0;
    localUGDataReportReq.sUserID = TbsServiceProxy.getInstance().getGUID();
    localUGDataReportReq.sQUA = TbsServiceProxy.getInstance().getQUA2_V3();
    ArrayList<String> localArrayList = new ArrayList<>();
    String str = nullToEmpty(TbsServiceProxy.getInstance().gqi());
    LogHook.log(str);
    localArrayList.add(str);
    String imei = UgUtils.getImei();
    LogHook.log(imei);
    localArrayList.add(nullToEmpty(imei));
    str = nullToEmpty(TbsServiceProxy.getInstance().getAnroidId());
    LogHook.log(str);
    localArrayList.add(str);
    str = nullToEmpty(pkgName);
    LogHook.log(str);
    localArrayList.add(str);
    str = urlEncode(downloadUrl);
    LogHook.log(str);
    localArrayList.add(nullToEmpty(str));
    str = urlEncode(referer);
    LogHook.log(str);
    localArrayList.add(nullToEmpty(str));
    str = nullToEmpty(fileName);
    LogHook.log(str);
    localArrayList.add(str);
    localUGDataReportReq.vDatas = localArrayList;
    ITbsBasicInfo localITbsBasicInfo = (ITbsBasicInfo)ReaderService.get(ITbsBasicInfo.class);
    ITbsWUP wup = (ITbsWUP)ReaderService.get(ITbsWUP.class);
    IWUPReq request = wup.newWUPRequest("UGDataBusProxy", "dataReport");
    request.setEncodeName("UTF-8");
    request.put("req", localUGDataReportReq);
    request.setNeedEncrypt(true);
    request.setRequestCallBack(new IWUPReqCallBack()
    {
      public void onWUPTaskFail(IWUPReq paramAnonymousIWUPReq) {}
      
      public void onWUPTaskSuccess(IWUPReq paramAnonymousIWUPReq, IWUPResp paramAnonymousIWUPResp)
      {
        // A success callback may still carry no response object.
        if (paramAnonymousIWUPResp == null) {
          return;
        }
        Object result = paramAnonymousIWUPResp.get("resp");
        if (result instanceof UGDataReportResp)
        {
          UGDataReportResp reportResp = (UGDataReportResp)result;
          String statusMsg = "reportDownloadFileInfo eStatus: " + reportResp.eStatus;
          String msg = "reportDownloadFileInfo msg: " + reportResp.sMsg;
        }
      }
    });
    String pkgNameMsg = "reportDownloadFileInfo pkgName: " + pkgName;
    String guidMsg = "reportDownloadFileInfo guid: " + localUGDataReportReq.sUserID;
    String quaMsg = "reportDownloadFileInfo qua2: " + localUGDataReportReq.sQUA;
    String dataMsg = "reportDownloadFileInfo vDatas: " + localUGDataReportReq.vDatas;
    wup.sendWUPTask(request);
  }
  
  /**
   * Null and encoding failures both become "". This uses the one-argument URLEncoder.encode, i.e.
   * the platform default charset.
   */
  private static String urlEncode(String paramString)
  {
    if (paramString == null) {
      return "";
    }
    String encoded;
    try
    {
      encoded = URLEncoder.encode(paramString);
    }
    catch (Exception localException)
    {
      Log.d("DownloadInterceptUtils", "urlEncode: ", localException);
      return "";
    }
    LogHook.log(encoded);
    return encoded;
  }
  
  private static String nullToEmpty(String paramString)
  {
    return paramString == null ? "" : paramString;
  }
}
