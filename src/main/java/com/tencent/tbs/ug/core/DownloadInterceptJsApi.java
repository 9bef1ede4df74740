/*
 * Exposes a JavaScript bridge named DownloadInterceptJsApi on a WebView, so that a download page
 * can list the browsers able to open the intercepted file and hand the download to one of them.
 * register creates at most one live bridge object per WebView, attaches it through
 * TbsServiceProxy, and stores the DownloadInfo in a static field shared by every instance, so the
 * last registration wins for all WebViews. Each bridge method first checks the WebView's current
 * URL with isQqUrl, then reads the shared DownloadInfo. openBrowserListWithGeneralDownloader posts
 * the actual picker call to the main thread.
 */
package com.tencent.tbs.ug.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import mt.LogString;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * js接口
 */
public class DownloadInterceptJsApi {

	private static final String				JS_API_NAME			= "DownloadInterceptJsApi";

	private static final String				KEY_MIMETYPE		= "PARAM_KEY_MIMETYPE";
	private static final String				KEY_COOKIE			= "PARAM_KEY_COOKIE";
	private static final String				KEY_FILENAME		= "PARAM_KEY_FILENAME";
	private static final String				KEY_FORCE_DIALOG_STYLE = "PARAM_KEY_FORCE_DIALOG_STYLE";

	/**
	 * Shared by all instances and overwritten by each register call; it stays null until the first
	 * one.
	 */
	private static DownloadInfo				sDownloadInfo;
	/**
	 * Each instance holds its WebView, so the map holds it weakly too; the WebView's bridge keeps it.
	 */
	private static WeakHashMap<Object, WeakReference<DownloadInterceptJsApi>> sInstances	= new WeakHashMap<Object, WeakReference<DownloadInterceptJsApi>>();

	/**
	 * Bound to the main looper, so the picker is shown on the UI thread even when a bridge call
	 * arrives on another thread.
	 */
	private Handler							mHandler			= new Handler(Looper.getMainLooper());

	private Context							mResourceContext;
	private Context							mHostContext;
	private Object							mWebView;

	private DownloadInterceptJsApi(final Context resourceContext, final Context hostContext, final Object webView) {
		this.mResourceContext = resourceContext;
		this.mHostContext = hostContext;
		this.mWebView = webView;
	}

	/**
	 * 获取下载信息
	 */
	public static String getDownloadInfoJson(final Object webView) {
		// Returns the empty string, not null, before any register call; the webView argument is
		// never consulted.
		if (null == DownloadInterceptJsApi.sDownloadInfo) {
			return "";
		}
		return DownloadInterceptJsApi.sDownloadInfo.toJson().toString();
	}

	/**
	 * 注册JS Bridge
	 */
	public static void register(final Context resourceContext, final Context hostContext, final Object webView, final DownloadInfo downloadInfo) {
		// Reuses the live instance for this WebView, so addJavascriptInterface runs only when none
		// exists or the old one was collected; a reused instance keeps its original contexts.
		WeakReference<DownloadInterceptJsApi> ref = DownloadInterceptJsApi.sInstances.get(webView);
		DownloadInterceptJsApi api = ref == null ? null : ref.get();
		if (api == null) {
			api = new DownloadInterceptJsApi(resourceContext, hostContext, webView);
			TbsServiceProxy.getInstance().addJavascriptInterface(webView, api, DownloadInterceptJsApi.JS_API_NAME);
		}
		DownloadInterceptJsApi.sDownloadInfo = downloadInfo;
		// Putting a fresh WeakReference back keeps the map entry current whether the instance is
		// new or reused.
		DownloadInterceptJsApi.sInstances.put(webView, new WeakReference<DownloadInterceptJsApi>(api));
	}

	@JavascriptInterface
	@Deprecated
	public String getBrowserList() {
	    // Pages outside the allowed URLs get null, the same result as a JSON failure.
	    if (!this.isQqUrl()) {
	        return null;
	    }

		String fileUrl = null;
		if (DownloadInterceptJsApi.sDownloadInfo != null) {
			fileUrl = DownloadInterceptJsApi.sDownloadInfo.getUrl();
		}
		final Context context = TbsServiceProxy.getInstance().getAppContext();
		// 第一步，尝试获取可用浏览器，构造 Intent
		final Intent browser = new Intent();
		browser.setAction(Intent.ACTION_VIEW);
		browser.setData(Uri.parse(fileUrl));

		// Icons are keyed by package name; each becomes an item holding pkgName, a base64 PNG data
		// URI and the app name.
		final Map<String, Drawable> drawables = UgUtils.getBrowserListIconsCompat(browser, this.mWebView);

		final JSONArray array = new JSONArray();
		try {
			if (null != drawables) {
				for (final Map.Entry<String, Drawable> entry : drawables.entrySet()) {

					final JSONObject item = new JSONObject();

					item.put("pkgName", entry.getKey());
					final String imageStr = UgUtils.drawableToBase64(entry.getValue());
					LogString.log(imageStr);

					item.put("pic", "data:image/png;base64," + imageStr);
					final String appName = UgUtils.getAppNameByPkg(entry.getKey());
					LogString.log(appName);

					item.put("appName", appName);

					array.put(item);
				}
			}

			final JSONObject retObj = new JSONObject();
			// The result has the form {"version":1.0,"info":[...]}, with an empty info array when
			// no icons come back.
			retObj.put("version", 1.0);
			retObj.put("info", array);
			return retObj.toString();
		} catch (final Exception e) {
		}
		return null;
	}

	/**
	 * Returns true when the current URL starts with one of four fixed download-page prefixes over
	 * http or https, or when its host equals the fixed domain or ends with a dot plus that domain,
	 * so a host that merely ends with the same letters does not match.
	 */
	private boolean isQqUrl() {
        final String curUrl = TbsServiceProxy.getInstance().getUrl(this.mWebView);
        // 仅允许指定下载页或指定域名下的页面调用
        if (!TextUtils.isEmpty(curUrl)
                && (curUrl.startsWith("http://res.vendor.example/m_download_qb/")
                        || curUrl.startsWith("https://res.vendor.example/m_download_qb/")
                        || curUrl.startsWith("http://res.vendor.example/res_mtt/m_download_qb/")
                        || curUrl.startsWith("https://res.vendor.example/res_mtt/m_download_qb/"))) {
            return true;
        }

        final String host = UgUtils.getHost(curUrl);
        LogString.log(host);
        return (host != null && (host.equals("vendor.example") || host.endsWith(".vendor.example")));
    }

	@JavascriptInterface
	public void openBrowserListWithGeneralDownloader(final String targetPkgName, final String forceDialogStyle) {
	    if (!this.isQqUrl()) {
	        return;
	    }

		String referer = "";
		String fileUrl = null;

		String mimeType = null;
		String contentDispostion = null;
		String cookie = null;
		DownloadInfo info;
		String channelId = "";
		info = DownloadInterceptJsApi.sDownloadInfo;
		if (null != info) {
			mimeType = info.getMimetype();
			fileUrl = info.getUrl();
			referer = info.getReferer();
			contentDispostion = info.getContentDisposition();
		}

		// The report code depends only on whether the MIME type is the APK type, compared
		// case-insensitively; a missing type gets the second code.
		if (null != mimeType && mimeType.equalsIgnoreCase("application/vnd.android.package-archive")) {
			channelId = ReportConstants.CODE_9001;
		} else {
			channelId = ReportConstants.CODE_9002;
		}

		String lastHost = "";

		// The origin host comes from the referer when one is present, otherwise from the previous
		// history entry (offset -1); it is added as an extra only when non-empty.
		if (!TextUtils.isEmpty(referer)) {
			lastHost = UgUtils.getHost(referer);
			LogString.log(lastHost);

		} else if (TbsServiceProxy.getInstance().getHistoryUrl(this.mWebView, -1) != null) {
			final String url = TbsServiceProxy.getInstance().getHistoryUrl(this.mWebView, -1);

			if (!TextUtils.isEmpty(url)) {
				lastHost = UgUtils.getHost(url);
				LogString.log(lastHost);

			}
		} else {
			lastHost = "";
		}

		final Intent browser = new Intent();
		browser.setAction(Intent.ACTION_VIEW);
		browser.setData(Uri.parse(fileUrl));
		if (!TextUtils.isEmpty(lastHost)) {
			browser.putExtra("hostBeforeInterceptDownload", lastHost);
		}

		// The target is a hidden subfolder of the public Downloads directory, named after the
		// package name; if it cannot be created, or any step throws, the Downloads directory
		// itself is used.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		try {
			final String pkgName = UgUtils.getPkgName();
			LogString.log(pkgName);
			final String newdir = "." + pkgName;

			final File file = new File(dir, newdir);

			if (!file.exists()) {
				if (file.mkdir()) {
					dir = file;
				}
			} else {
				dir = file;
			}

		} catch (final Throwable t) {
		}

		final Map<String, Drawable> drawables = UgUtils.getBrowserListIconsCompat(browser, this.mWebView);
		// 第三步，调用下载器
		final String targetPkgName2 = UgUtils.getPkgName();
		cookie = "";
		if (null != info) {
			cookie = info.getCookie();
		}
		// Only the one hard-coded package name starts the download; any other target returns
		// without doing anything.
		if ("com.tencent.mtt".equals(targetPkgName)) {

			// Copied into finals so the Runnable can capture them; the DownloadInfo fields are
			// read now, not when the Runnable runs.
			final String finalMimeType = mimeType;
			final String uielPrefix = channelId;
			final String finalFileUrl = fileUrl;
			final String finalContentDispostion = contentDispostion;
			final String finalCookie = cookie;
			final File finalDir = dir;
			this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The file name is guessed on the main thread from the URL, content
					// disposition and MIME type, and is sent in the extras bundle together with
					// the MIME type and cookie.
					final String fileName = TbsServiceProxy.getInstance().guessFileName(finalFileUrl,
							finalContentDispostion,
							finalMimeType);
					final Bundle extraData = new Bundle();
					extraData.putString(DownloadInterceptJsApi.KEY_MIMETYPE, finalMimeType);
					extraData.putString(DownloadInterceptJsApi.KEY_COOKIE, finalCookie);
					extraData.putString(DownloadInterceptJsApi.KEY_FILENAME, fileName);
					// The dialog-style key is added only when the page passed a non-empty value.
					if (!TextUtils.isEmpty(forceDialogStyle)) {
						extraData.putString(DownloadInterceptJsApi.KEY_FORCE_DIALOG_STYLE, forceDialogStyle);
					}
					TbsServiceProxy.getInstance().openBrowserListWithQBDownloader(
							finalMimeType,
							DownloadInterceptJsApi.this.mHostContext, browser, finalDir, DownloadInterceptJsApi.this.mResourceContext
							.getResources().getString(
									com.tencent.tbs.ug.plugin.PluginResources.string.x5_tbs_wechat_activity_picker_open_with_title),
							"https://downloads.vendor.example/d/directdown.jsp?channel_id=10828", "qqbrowser_10828.apk",
							ReportConstants.APTX1,
							ReportConstants.AWTDL7, uielPrefix, drawables, extraData);
				}
			});

			return;
		}

	}

	@JavascriptInterface
	public void openBrowserListWithGeneralDownloader(final String targetPkgName) {
        // Single-argument form for pages that pass no dialog style.
        openBrowserListWithGeneralDownloader(targetPkgName, null);
	}
}
