/*
 * Serves every host interface the plug-in asks for from one object, mostly by calling Android
 * directly or only logging, so its answers prove nothing about the real browser core. Unset
 * preference keys fall back to each method's default, for example -1 from
 * getTBSGeneralFeatureSwitch. Guid, qimei and core version are generated once and kept in the
 * IDENTITY file. sendWUPTask looks up servant.function in wupServers on the thread pool, and calls
 * onWUPTaskFail when no server is set or the server throws or returns null. The AES key is drawn
 * anew for each instance and never stored.
 */
package com.tencent.tbs.reader;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.tencent.tbs.reader.service.ITbsBaseTask;
import com.tencent.tbs.reader.service.ITbsBaseTool;
import com.tencent.tbs.reader.service.ITbsBasicInfo;
import com.tencent.tbs.reader.service.ITbsBroadcast;
import com.tencent.tbs.reader.service.ITbsCommonNewProvider;
import com.tencent.tbs.reader.service.ITbsMiniQB;
import com.tencent.tbs.reader.service.ITbsUg;
import com.tencent.tbs.reader.service.ITbsWUP;
import com.tencent.tbs.reader.tool.IFileOperator;
import com.tencent.tbs.reader.tool.ILogging;
import com.tencent.tbs.reader.wup.IWUPReq;
import com.tencent.tbs.reader.wup.IWUPReqCallBack;
import com.tencent.tbs.reader.wup.IWUPResp;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the browser core (the host) that loads the plug-in, which can't be had. A plain
 * host on Android's own services: the application context, SharedPreferences for its settings
 * ({@link #SETTINGS}), switches ({@link #SWITCHES}) and mini-browser preferences ({@link #MINIQB}),
 * PackageManager, Log, an executor, HttpURLConnection, broadcast receivers and the plug-in's
 * resource APK. Beacon and statistics calls are logged under the tag "StandInHost". WUP requests
 * go to the replacement servers set with {@link #setWupServer} (the operation server's and the data
 * report server's are set at start, see {@link OperationServer}, {@link DataReportServer}); a
 * request nobody serves fails.
 */
public class StandInHost implements ITbsUg, ITbsBaseTool, ITbsBasicInfo, ITbsBaseTask, ITbsWUP, ITbsMiniQB,
		ITbsBroadcast, ITbsCommonNewProvider, ITbsCommonNewProvider.IInstaller, ILogging, IFileOperator {

	public static final String TAG = "StandInHost";
	/** Int settings and switches (1 on) and the picked browser/sender. */
	public static final String SETTINGS = "tbs_public_settings";
	/** String switches, under "key_tbs_general_feature_switch_str_" + the lower-case key. */
	public static final String SWITCHES = "tbs_switch";
	/** The mini-browser's preferences. */
	public static final String MINIQB = "tbs_miniqb";
	/** Domain list of a type in SETTINGS: comma-separated, under this prefix + the type. */
	public static final String DOMAIN_LIST_PREFIX = "TBS_DOMAIN_LIST_";
	/** The host's own identity (guid, qimei, core_version) in this preferences file. */
	public static final String IDENTITY = "tbs_host";

	private static final String SWITCH_STR_PREFIX = "key_tbs_general_feature_switch_str_";
	private static final String QB_PACKAGE = "com.tencent.mtt";
	private static final String[] QQ_DOMAINS = { "qq.com", "tencent.com" };

	/** A replacement server for one WUP servant/function: the answer's values by name. */
	public interface WupServer {
		Map<String, Object> answer(WupRequest request) throws Exception;
	}

	private final Context app;
	private final String pluginPath;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, WupServer> wupServers = new ConcurrentHashMap<>();
	/** The data report server's replacement, with the reports it recorded. */
	public final DataReportServer dataReports = new DataReportServer();
	private final List<BroadcastObserver> observers = new CopyOnWriteArrayList<>();
	private final byte[] aesKey = new byte[16];
	private BroadcastReceiver receiver;

	public StandInHost(Context context, String pluginPath) {
		this.app = context.getApplicationContext();
		this.pluginPath = pluginPath;
		new SecureRandom().nextBytes(aesKey);
		setWupServer("operateproxy", "getOperateInfoBatch", new OperationServer(System.getProperty(OperationServer.PROPERTY)));
		setWupServer("UGDataBusProxy", "dataReport", dataReports);
	}


	public SharedPreferences settings() {
		return app.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}

	public SharedPreferences switches() {
		return app.getSharedPreferences(SWITCHES, Context.MODE_PRIVATE);
	}

	public SharedPreferences miniQBPreferences() {
		return app.getSharedPreferences(MINIQB, Context.MODE_PRIVATE);
	}

	private String identity(String key, String generated) {
		SharedPreferences sp = app.getSharedPreferences(IDENTITY, Context.MODE_PRIVATE);
		String value = sp.getString(key, null);
		if (value == null) {
			value = generated;
			sp.edit().putString(key, value).commit();
		}
		return value;
	}

	public void setWupServer(String servantName, String funcName, WupServer server) {
		wupServers.put(servantName + "." + funcName, server);
	}

	// ITbsUg

	@Override
	public Context getAppContext() {
		return app;
	}

	@Override
	public String getGUID() {
		return getStrGuid();
	}

	@Override
	public String getQUA2_V3() {
		return "QV=3&" + qua();
	}

	@Override
	public String getX5CoreVersion() {
		return identity("core_version", "0");
	}

	@Override
	public String getPluginPath() {
		return pluginPath;
	}

	/** A context whose resources and layout inflater come from the APK at the path. */
	@Override
	public Context newPluginContextWrapper(Context baseContext, String path) {
		try {
			AssetManager assets = AssetManager.class.newInstance();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
			Resources base = baseContext.getResources();
			return new PluginContext(baseContext, new Resources(assets, base.getDisplayMetrics(), base.getConfiguration()));
		} catch (Exception e) {
			Log.w(TAG, "newPluginContextWrapper " + path, e);
			return baseContext;
		}
	}

	private static class PluginContext extends ContextWrapper {
		private final Resources resources;
		private Resources.Theme theme;
		private LayoutInflater inflater;

		PluginContext(Context base, Resources resources) {
			super(base);
			this.resources = resources;
		}

		@Override
		public Resources getResources() {
			return resources;
		}

		@Override
		public AssetManager getAssets() {
			return resources.getAssets();
		}

		@Override
		public Resources.Theme getTheme() {
			if (theme == null) {
				theme = resources.newTheme();
				theme.applyStyle(android.R.style.Theme_DeviceDefault_Light, true);
			}
			return theme;
		}

		@Override
		public Object getSystemService(String name) {
			if (LAYOUT_INFLATER_SERVICE.equals(name)) {
				if (inflater == null) {
					inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
				}
				return inflater;
			}
			return super.getSystemService(name);
		}
	}

	@Override
	public void postForBackgroundTasks(Runnable task) {
		executor.execute(task);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object onMiscCallback(String invokeType, Map<String, Object> args) {
		switch (invokeType) {
		case "getSettingSp":
			return settings();
		case "getTbsSwitchSharedPreference":
			return switches();
		case "getTbsDomainList":
			return domainList((Integer) args.get("type"));
		case "aesEncrypt":
			((ValueCallback<String[]>) args.get("callback")).onReceiveValue(
					new String[] { aesEncrypt(String.valueOf(args.get("text"))) });
			return null;
		case "getIntentOpenInQB":
			return new Intent(Intent.ACTION_VIEW, Uri.parse((String) args.get("urlBuilder")))
					.setPackage(QB_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		default:
			Log.i(TAG, "misc " + invokeType + " " + args);
			return null;
		}
	}

	private ArrayList<String> domainList(int type) {
		ArrayList<String> list = new ArrayList<>();
		String value = settings().getString(DOMAIN_LIST_PREFIX + type, "");
		for (String item : value.split(",")) {
			if (!item.trim().isEmpty()) {
				list.add(item.trim());
			}
		}
		return list;
	}

	/** AES/CBC with the host's key: base64 of the IV followed by the cipher text. */
	private String aesEncrypt(String text) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
			byte[] out = Arrays.copyOf(iv, iv.length + data.length);
			System.arraycopy(data, 0, out, iv.length, data.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.w(TAG, "aesEncrypt", e);
			return null;
		}
	}

	/** The string switch parsed as a number, -1 when unset or not a number. */
	@Override
	public int getTBSGeneralFeatureSwitch(String key) {
		try {
			return Integer.parseInt(getTBSGeneralFeatureSwitchString(key));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public String getTBSGeneralFeatureSwitchString(String key) {
		return switches().getString(SWITCH_STR_PREFIX + key.toLowerCase(), "");
	}

	@Override
	public void pullWupPreferenceByForce() {
		Log.i(TAG, "pullWupPreferenceByForce");
	}

	@Override
	public void upLoadToBeacon(String eventName, Map<String, String> params) {
		Log.i(TAG, "beacon " + eventName + " " + params);
	}

	@Override
	public void userBehaviorStatistics(String eventName) {
		Log.i(TAG, "statistics " + eventName);
	}

	@Override
	public String getUrl(Object webView) {
		return webView instanceof WebView ? ((WebView) webView).getUrl() : null;
	}

	@Override
	public void loadUrl(Object webView, String url) {
		if (webView instanceof WebView) {
			((WebView) webView).loadUrl(url);
		}
	}

	@Override
	public void addJavascriptInterface(Object webView, Object object, String name) {
		if (webView instanceof WebView) {
			((WebView) webView).addJavascriptInterface(object, name);
		}
	}

	@Override
	public void removeJavascriptInterface(Object webView, String name) {
		if (webView instanceof WebView) {
			((WebView) webView).removeJavascriptInterface(name);
		}
	}

	/** The url offset steps from the web view's current history entry (-1: the one before). */
	@Override
	public String getHistoryUrl(Object webView, int offset) {
		if (!(webView instanceof WebView)) {
			return null;
		}
		WebBackForwardList list = ((WebView) webView).copyBackForwardList();
		return getHistoryItemUrl(list, list.getCurrentIndex() + offset);
	}

	@Override
	public String getHistoryItemUrl(Object backForwardList, int index) {
		if (backForwardList instanceof WebBackForwardList) {
			WebBackForwardList list = (WebBackForwardList) backForwardList;
			if (index >= 0 && index < list.getSize()) {
				WebHistoryItem item = list.getItemAtIndex(index);
				return item == null ? null : item.getUrl();
			}
		}
		return null;
	}

	@Override
	public boolean isInMiniProgram(Object webView) {
		return false;
	}

	@Override
	public String guessFileName(String url, String contentDisposition, String mimeType) {
		return URLUtil.guessFileName(url, contentDisposition, mimeType);
	}

	@Override
	public String fixIllegalPath(String path) {
		return path == null ? null : path.replaceAll("[:*?\"<>|]", "_");
	}

	/** The file's name and size as JSON. */
	@Override
	public void fileInfoDetect(Context context, String fileName, ValueCallback<String> callback) {
		try {
			File file = new File(fileName);
			callback.onReceiveValue(new JSONObject().put("name", file.getName()).put("size", file.length()).toString());
		} catch (Exception e) {
			callback.onReceiveValue(null);
		}
	}

	@Override
	public boolean isDownloadInterceptSwitchMatch() {
		return settings().getInt("DOWNLOAD_INTERCEPT_SWITCH_MATCH", 1) == 1;
	}

	@Override
	public boolean isSafeDownloadInterceptEnabled() {
		return settings().getInt("SAFE_DOWNLOAD_INTERCEPT", 0) == 1;
	}

	@Override
	public int getNotifyDownloadQBCount() {
		return settings().getInt("NOTIFY_DOWNLOAD_QB_COUNT", 0);
	}

	/** Package name to icon of the apps that handle the intent. */
	@Override
	public HashMap<String, Drawable> getBrowserListIcons(Context context, Intent intent, Object packageCallback) {
		HashMap<String, Drawable> icons = new HashMap<>();
		PackageManager pm = context.getPackageManager();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			icons.put(info.activityInfo.packageName, info.loadIcon(pm));
		}
		return icons;
	}

	/**
	 * Offers the apps that handle the intent (the host's browser list) with a chooser titled title,
	 * as the plug-in's download page calls it: the download's mime type, the folder to download into,
	 * QQ Browser's own download url and file name, and the download's values in extras.
	 */
	@Override
	public void openBrowserListWithQBDownloader(String mimeType, Context context, Intent intent, File dir,
			String title, String qbUrl, String qbFileName, String from, String scene, String channel,
			Map<String, Drawable> icons, Bundle extras) {
		Log.i(TAG, "openBrowserListWithQBDownloader " + intent.getData() + " " + mimeType + " into " + dir + " " + extras
				+ ", QQ Browser from " + qbUrl + ", channel " + channel);
		context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Opens the url in QQ Browser when it is installed; false when it isn't. */
	@Override
	public boolean openUrlInQQBrowserWithReport(Context context, String url, String channelID, String posID, String from) {
		try {
			app.getPackageManager().getPackageInfo(QB_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(QB_PACKAGE)
				.putExtra("ChannelID", channelID).putExtra("PosID", posID).putExtra("from", from)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		Log.i(TAG, "beacon openUrlInQQBrowser {url=" + url + ", posID=" + posID + ", from=" + from + "}");
		return true;
	}

	// ITbsBaseTool

	@Override
	public ILogging getLogging() {
		return this;
	}

	@Override
	public IFileOperator getFileOperator() {
		return this;
	}

	@Override
	public String getCurrentProcessName(Context context) {
		if (Build.VERSION.SDK_INT >= 28) {
			return Application.getProcessName();
		}
		return context.getApplicationInfo().processName;
	}

	/** The installed package's name, label and version as JSON, "" when it isn't installed. */
	@Override
	public void getAppInfo(String packageName, ValueCallback<String> callback) {
		String json = "";
		try {
			PackageManager pm = app.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			json = new JSONObject().put("packageName", info.packageName)
					.put("appName", String.valueOf(pm.getApplicationLabel(info.applicationInfo)))
					.put("versionName", info.versionName).put("versionCode", info.versionCode).toString();
		} catch (Exception e) {
			Log.d(TAG, "getAppInfo " + packageName + ": " + e);
		}
		callback.onReceiveValue(json);
	}

	/** Whether the APK is QQ Browser signed as the installed QQ Browser is. */
	@Override
	@SuppressWarnings("deprecation")
	public boolean qbVerifySignature(File apkFile) {
		try {
			PackageManager pm = app.getPackageManager();
			PackageInfo apk = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo qb = pm.getPackageInfo(QB_PACKAGE, PackageManager.GET_SIGNATURES);
			return apk != null && QB_PACKAGE.equals(apk.packageName) && apk.signatures != null
					&& apk.signatures.length > 0 && Arrays.equals(apk.signatures, qb.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/** Hands the APK to the system's package installer. */
	@Override
	public void startInstall(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Log.i(TAG, "startInstall " + apkFile);
		context.startActivity(intent);
	}

	// ITbsBasicInfo

	@Override
	public String getStrGuid() {
		return identity("guid", UUID.randomUUID().toString().replace("-", ""));
	}

	@Override
	public String getQUA2() {
		return "QV=2&" + qua();
	}

	private String qua() {
		String versionName = "";
		try {
			versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception ignore) {
		}
		return "PR=TBS&PP=" + app.getPackageName() + "&PPVN=" + versionName + "&TBSVC=" + getX5CoreVersion()
				+ "&OS=" + Build.VERSION.RELEASE + "&API=" + Build.VERSION.SDK_INT + "&MO=" + Build.MODEL;
	}

	@Override
	public String getQIMEI() {
		return identity("qimei", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
	}

	@Override
	public String getAndroidId() {
		String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : identity("android_id", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
	}

	@Override
	public boolean isHttpUrl(String url) {
		return url != null && url.regionMatches(true, 0, "http://", 0, 7);
	}

	@Override
	public boolean isHttpsUrl(String url) {
		return url != null && url.regionMatches(true, 0, "https://", 0, 8);
	}

	@Override
	public boolean isQQDomain(String url, boolean strict) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		for (String domain : QQ_DOMAINS) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}

	// ITbsBaseTask

	@Override
	public INetworkTask newNetWorkTask(final String url) {
		return new INetworkTask() {
			private final Map<String, String> headers = new HashMap<>();

			@Override
			public void addHeader(String name, String value) {
				headers.put(name, value);
			}

			@Override
			public void start() {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
							for (Map.Entry<String, String> header : headers.entrySet()) {
								conn.setRequestProperty(header.getKey(), header.getValue());
							}
							int code = conn.getResponseCode();
							InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
							if (in != null) {
								in.close();
							}
							conn.disconnect();
							Log.i(TAG, "network task " + url + " -> " + code);
						} catch (Exception e) {
							Log.i(TAG, "network task " + url + " failed: " + e);
						}
					}
				});
			}
		};
	}

	// ITbsWUP

	/** A WUP request: servant, function and the values put in it by name. */
	public static class WupRequest implements IWUPReq {
		private final String servantName;
		private final String funcName;
		private final Map<String, Object> values = new HashMap<>();
		private IWUPReqCallBack callBack;

		WupRequest(String servantName, String funcName, IWUPReqCallBack callBack) {
			this.servantName = servantName;
			this.funcName = funcName;
			this.callBack = callBack;
		}

		@Override
		public String getFuncName() {
			return funcName;
		}

		public Object get(String name) {
			return values.get(name);
		}

		@Override
		public void put(String name, Object value) {
			values.put(name, value);
		}

		@Override
		public void setEncodeName(String encodeName) {
		}

		@Override
		public void setNeedEncrypt(boolean needEncrypt) {
		}

		@Override
		public void setClassLoader(ClassLoader classLoader) {
		}

		@Override
		public void setRequestCallBack(IWUPReqCallBack callBack) {
			this.callBack = callBack;
		}
	}

	@Override
	public IWUPReq newWUPRequest(String servantName, String funcName) {
		return new WupRequest(servantName, funcName, null);
	}

	@Override
	public IWUPReq newWUPRequest(String servantName, String funcName, IWUPReqCallBack callBack) {
		return new WupRequest(servantName, funcName, callBack);
	}

	/** Hands the request to its replacement server in the background and calls back. */
	@Override
	public void sendWUPTask(IWUPReq request) {
		final WupRequest req = (WupRequest) request;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String name = req.servantName + "." + req.funcName;
				WupServer server = wupServers.get(name);
				Map<String, Object> answer = null;
				try {
					answer = server == null ? null : server.answer(req);
				} catch (Exception e) {
					Log.w(TAG, "wup " + name, e);
				}
				Log.i(TAG, "wup " + name + (answer == null ? " failed" : " answered"));
				if (req.callBack == null) {
					return;
				}
				if (answer == null) {
					req.callBack.onWUPTaskFail(req);
				} else {
					final Map<String, Object> values = answer;
					req.callBack.onWUPTaskSuccess(req, new IWUPResp() {
						@Override
						public Object get(String key) {
							return values.get(key);
						}
					});
				}
			}
		});
	}

	// ITbsMiniQB

	@Override
	public void setContext(Context context) {
	}

	@Override
	public int getPreferenceInt(String key, int defValue) {
		Object value = miniQBPreferences().getAll().get(key);
		return value instanceof Integer ? (Integer) value : defValue;
	}

	@Override
	public String getPreference(String key) {
		Object value = miniQBPreferences().getAll().get(key);
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	public ArrayList<String> getDomainList(int type) {
		return domainList(type);
	}

	@Override
	public void userBehaviorStatistics(String code, int time, boolean cache) {
		Log.i(TAG, "statistics " + code + " time=" + time);
	}

	@Override
	public void statWithBeacon(String eventCode, boolean realtime, long time, long appKey,
			HashMap<String, String> params, boolean immediately) {
		Log.i(TAG, "beacon " + eventCode + " " + params);
	}

	@Override
	public void forceDomainAndPrefs(boolean isDebug) {
		Log.i(TAG, "forceDomainAndPrefs " + isDebug);
	}

	@Override
	public void sendWUPRequest(Object serviceName, Object method, byte[] jceBytes, Bundle extras) {
		Log.i(TAG, "miniqb wup " + serviceName + "." + method + " " + (jceBytes == null ? 0 : jceBytes.length) + " bytes");
	}

	@Override
	public boolean isGuidValidate() {
		return getStrGuid().matches("[0-9a-f]{32}");
	}

	@Override
	public byte[] getByteGuid() {
		String guid = getStrGuid();
		byte[] bytes = new byte[guid.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(guid.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	@Override
	public void doMultiWupRequest() {
		Log.i(TAG, "doMultiWupRequest");
	}

	@Override
	public boolean isDebugMiniQBEnv() {
		return false;
	}

	@Override
	public ArrayList<String> getSocketServerList() {
		return new ArrayList<>();
	}

	// ITbsBroadcast: phone state, headset and media button broadcasts go to the observers.

	@Override
	public synchronized void addBroadcastObserver(BroadcastObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					for (BroadcastObserver o : observers) {
						o.onBroadcastReceived(intent);
					}
				}
			};
			IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			filter.addAction(Intent.ACTION_MEDIA_BUTTON);
			if (Build.VERSION.SDK_INT >= 33) {
				app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				app.registerReceiver(receiver, filter);
			}
		}
	}

	@Override
	public synchronized void removeBroadcastObserver(BroadcastObserver observer) {
		observers.remove(observer);
		if (observers.isEmpty() && receiver != null) {
			app.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	// ITbsCommonNewProvider

	@Override
	public boolean isCommonNew() {
		return settings().getInt("TBS_COMMON_NEW", 0) == 1;
	}

	@Override
	public IInstaller getInstaller() {
		return this;
	}

	@Override
	public void startInstall(Context context, File apkFile, Bundle extras) {
		Log.i(TAG, "common new installer");
		startInstall(context, apkFile);
	}

	// ILogging

	@Override
	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void d(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	@Override
	public void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	// IFileOperator

	@Override
	public File createDir(File parent, String name) {
		File dir = new File(parent, name);
		dir.mkdirs();
		return dir;
	}

	@Override
	public String getFileName(String path) {
		return TextUtils.isEmpty(path) ? null : path.substring(path.lastIndexOf('/') + 1);
	}
}
