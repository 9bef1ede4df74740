/*
 * Robolectric tests of download interception. Each test hands StandInHost to the plug-in, renews
 * the config cache, config manager, UgController and BaseUgFunctionManager singletons, installs
 * two browser packages and puts a WebView on PAGE inside an activity. intercept plays the host
 * calling TbsUg.showUg at a download; by position, the plug-in loads its landing page into that
 * web view or adds a native panel beside it. Tests then check the Intents built for each target
 * package, the browser chooser and its remembered default, the DownloadInterceptJsApi bridge, and
 * the report sent once the package counts as installed.
 */
package com.tencent.tbs.ug;

import static com.tencent.tbs.ug.PluginExample.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.tbs.reader.StandInHost;
import com.tencent.tbs.ug.core.DownloadInfo;
import com.tencent.tbs.ug.core.DownloadInterceptJsApi;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.TbsUg;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.cache.ConfigCache;
import com.tencent.tbs.ug.core.framework.BaseUgFunctionManager;
import com.tencent.tbs.ug.core.framework.IUgPresenter;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgJsapiInjector;
import com.tencent.tbs.ug.core.framework.UgTask;
import com.tencent.tbs.ug.core.jce.MTT.UGDataReportReq;
import com.tencent.tbs.ug.core.tbsenv.TbsBrowserView;
import com.tencent.tbs.ug.core.tbsenv.TbsUgConfigManager;
import com.tencent.tbs.ug.core.ui.BrowserChooserDialog;
import com.tencent.tbs.ug.plugin.PluginResources;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Download interception: jobs D1-D5, with the stand-in host handed in as the example does. */
@RunWith(RobolectricTestRunner.class)
public class InterceptTest {

	/**
	 * The page the web view shows; also the referrer base and the URL the browser Intents carry.
	 */
	private static final String PAGE = "https://www.example.com/apps.html";
	private static final String FILE = "https://dl.example.com/f/game.apk";
	private static final String APK = "application/vnd.android.package-archive";
	private Application app;
	private StandInHost host;
	private Activity activity;
	/**
	 * A com.tencent.smtt.sdk.WebView, the type handed to showUg; tests read its shadow for loads
	 * and JavaScript interfaces.
	 */
	private WebView webView;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = PluginExample.handIn();
		// Each singleton is renewed through its holder class and static field name, so no cached
		// config or presenter carries over between tests.
		UgCoreTest.renew("com.tencent.tbs.ug.core.cache.ConfigCache$InstanceHolder", "instance", ConfigCache.class);
		UgCoreTest.renew("com.tencent.tbs.ug.core.tbsenv.TbsUgConfigManager$SingletonHolder", "INSTANCE", TbsUgConfigManager.class);
		UgCoreTest.renew(UgController.class.getName(), "instance", UgController.class);
		UgCoreTest.renew(BaseUgFunctionManager.class.getName(), "INSTANCE", BaseUgFunctionManager.class);
		// Two browser packages with http and https VIEW filters give the chooser entries beyond
		// com.tencent.mtt.
		PluginExample.installBrowser("com.android.chrome", "Chrome");
		PluginExample.installBrowser("org.mozilla.firefox", "Firefox");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		activity.setContentView(content);
		webView = new WebView(activity);
		content.addView(webView);
		// Loading PAGE first gives the web view the current URL that later steps compare against.
		webView.loadUrl(PAGE);
	}

	/** The host's showUg at a download: the page, the download and its referrer. */
	private IUgPresenter intercept(String posId) throws Exception {
		// The download Bundle with the keys the plug-in reads: page, file URL, referrer, name,
		// MIME type, size in bytes as text, and channel.
		Bundle download = new Bundle();
		download.putString("pageUrl", PAGE);
		download.putString("url", FILE);
		download.putString("referer", "https://www.example.com/");
		download.putString("name", "game.apk");
		download.putString("mimetype", APK);
		download.putString("size", "2048");
		download.putString("channel", "ch1");
		Bundle uiParams = new Bundle();
		uiParams.putBundle("download", download);
		// No view callback and no result callback; the item works through the web view and its
		// parent.
		TbsUg.showUg(activity, null, webView, posId, uiParams, null);
		// Waits up to about 5 s for a presenter under posId.
		PluginExample.await(() -> UgController.getInstance().getUgPresenterByPosId(posId) != null);
		return UgController.getInstance().getUgPresenterByPosId(posId);
	}

	/**
	 * Form-encodes s as UTF-8, the form the Intent data holds, e.g. ':' becomes %3A and '/'
	 * becomes %2F.
	 */
	private static String enc(String s) throws Exception {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Idles first so posted starts have happened; returns null when nothing was started.
	 */
	private Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void d1InterceptShowsTheLandingPageOrThePanelWithTheDownloadsIntent() throws Exception {
		IUgPresenter presenter = intercept("10088");
		// Position 10088 loads the landing page into the host web view as HTML with a
		// redirect.html base URL; its script calls openQb through tbsUgJsApi.
		assertEquals("https://pages.vendor.example/m_download/redirect.html", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("tbsUgJsApi.exec('openQb'"));
		// getDownloadInfo through the injected bridge returns JSON whose name, URL, referrer and
		// MIME type are joined with | to compare in one go.
		UgJsapiInjector bridge = (UgJsapiInjector) shadowOf(webView).getJavascriptInterface(UgJsapiInjector.JS_API_NAME);
		JSONObject info = new JSONObject(bridge.exec("getDownloadInfo", ""));
		assertEquals("game.apk|" + FILE + "|https://www.example.com/|" + APK, info.getString("fileName") + "|"
				+ info.getString("downloadUrl") + "|" + info.getString("referrer") + "|" + info.getString("mimeType"));
		// Each field of QQ Browser's Intent holds the download's own value (with a referrer, the link itself opens).
		Intent qb = presenter.getSettings().getIntent("com.tencent.mtt");
		assertTrue(qb.getDataString(), qb.getDataString().startsWith("mttbrowser://url=" + enc(FILE)
				+ ",downloadfilename=game.apk,"));
		assertTrue(qb.getDataString().contains(",downloadmimetype=" + enc(APK) + ","));
		assertEquals("10088", qb.getStringExtra("PosID"));
		assertTrue(presenter.getSettings().getIntent("com.tencent.android.qqdownloader").getDataString()
				.startsWith("tmast://download?downl_url=" + enc(FILE) + "&"));

		// Position 10089 shows the native panel instead, as the content's second child.
		intercept("10089");
		assertTrue(((FrameLayout) webView.getParent()).getChildAt(1) instanceof TbsBrowserView);
	}

	@Test
	public void d2PanelShowsTheDownloadAndOpensItOrOtherWays() throws Exception {
		intercept("10089");
		FrameLayout content = (FrameLayout) webView.getParent();
		// The web view is child 0 and the panel child 1.
		View panel = content.getChildAt(1);
		assertEquals("game.apk", text(panel, PluginResources.id.fileName));
		// 2048 bytes shows as 2.05 kB, that is 2.048 thousand bytes rounded to two decimals.
		assertEquals("2.05 kB", text(panel, PluginResources.id.fileSize));
		// The web view is hidden while the panel is up.
		assertEquals(View.INVISIBLE, webView.getVisibility());

		// With only the app-market package installed, the download button starts its tmast Intent.
		PluginExample.install("com.tencent.android.qqdownloader", 1);
		panel.findViewById(PluginResources.id.download_button).performClick();
		assertTrue(started().getDataString().startsWith("tmast://download?downl_url=" + enc(FILE)));
		// Once com.tencent.mtt is installed too, the same button starts that package, with an
		// empty downloadurl field in the data and the page URL in urlForDownloadFile.
		PluginExample.install("com.tencent.mtt", 1);
		panel.findViewById(PluginResources.id.download_button).performClick();
		Intent qb = started();
		assertTrue(qb.getDataString().contains(",downloadurl=,") && "10089".equals(qb.getStringExtra("PosID")));
		assertEquals(PAGE, qb.getStringExtra("urlForDownloadFile"));

		// Other ways: the chooser, or the picked default browser with the page.
		panel.findViewById(PluginResources.id.openother).performClick();
		// With no picked default, "other ways" shows the BrowserChooserDialog and logs the
		// mid_other_ways beacon.
		assertTrue(ShadowDialog.getLatestDialog() instanceof BrowserChooserDialog);
		assertTrue(PluginExample.logged("beacon TBS_UG_FRAMEWORK_CUSTOM", "posid=10089", "extra=mid_other_ways"));
		// With a picked default browser, the same button opens PAGE in that package directly.
		TbsServiceProxy.getInstance().setTBSPickedDefaultBrowser("org.mozilla.firefox");
		panel.findViewById(PluginResources.id.openother).performClick();
		Intent browser = started();
		assertEquals(PAGE + " org.mozilla.firefox", browser.getDataString() + " " + browser.getPackage());

		// The host web view moves on: the panel goes and the web view shows again.
		webView.loadUrl("https://www.example.com/next.html");
		webView.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, content.getChildCount());
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void d3ChooserListsTheBrowsersAndRemembersAlways() {
		// Icons keyed by package name, one for each entry the chooser lists.
		Map<String, Drawable> icons = new HashMap<>();
		icons.put("org.mozilla.firefox", new ColorDrawable());
		icons.put("com.tencent.mtt", new ColorDrawable());
		icons.put("com.android.chrome", new ColorDrawable());
		Intent qb = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mttbrowser://url=x"));
		Intent page = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(PAGE));
		// The qb Intent goes to com.tencent.mtt and the page Intent to the other browsers; "9002"
		// is passed as the position.
		BrowserChooserDialog dialog = BrowserChooserDialog.show(activity, qb, page, icons, "9002", null);
		ListView list = (ListView) dialog.findViewById(PluginResources.id.lv_browser_list);
		// Items are package names with com.tencent.mtt first; row 1 shows the label given to its
		// package at install.
		assertEquals("com.tencent.mtt", list.getAdapter().getItem(0));
		assertEquals("Chrome", text(list.getAdapter().getView(1, null, list), PluginResources.id.tv_app_name));
		// "Once" with no row chosen opens row 0, com.tencent.mtt, with the qb Intent, stores no
		// default and dismisses the dialog.
		dialog.findViewById(PluginResources.id.tv_browser_once).performClick();
		Intent once = started();
		assertEquals("mttbrowser://url=x com.tencent.mtt", once.getDataString() + " " + once.getPackage());
		assertEquals("", TbsServiceProxy.getInstance().getTBSPickedDefaultBrowser());
		assertFalse(dialog.isShowing());

		dialog = BrowserChooserDialog.show(activity, qb, page, icons, "9002", null);
		list = (ListView) dialog.findViewById(PluginResources.id.lv_browser_list);
		// Item 2 is org.mozilla.firefox; choosing it and pressing "always" opens PAGE in that
		// package and stores it as the picked default.
		list.performItemClick(null, 2, 2);
		dialog.findViewById(PluginResources.id.tv_browser_always).performClick();
		Intent firefox = started();
		assertEquals(PAGE + " org.mozilla.firefox", firefox.getDataString() + " " + firefox.getPackage());
		assertEquals("org.mozilla.firefox", TbsServiceProxy.getInstance().getTBSPickedDefaultBrowser());
	}

	@Test
	public void d4BridgeAnswersAllowedPagesOnly() throws Exception {
		// URL, MIME type, referrer, name, cookie and size filled; the other arguments are null.
		DownloadInfo info = new DownloadInfo(FILE, null, APK, "https://www.example.com/", null, "game.apk", "c=1", "2048", null);
		// Registering a second time keeps the first bridge object on the web view, as the identity
		// check shows.
		DownloadInterceptJsApi.register(UgUtils.getPluginContext(), activity, webView, info);
		DownloadInterceptJsApi bridge = (DownloadInterceptJsApi) shadowOf(webView).getJavascriptInterface("DownloadInterceptJsApi");
		DownloadInterceptJsApi.register(UgUtils.getPluginContext(), activity, webView, info);
		assertTrue(bridge == shadowOf(webView).getJavascriptInterface("DownloadInterceptJsApi"));
		assertEquals(FILE, new JSONObject(DownloadInterceptJsApi.getDownloadInfoJson(webView)).getString("url"));

		// While the web view is on PAGE the bridge gives no browser list and its open call starts
		// nothing.
		assertNull(bridge.getBrowserList());
		bridge.openBrowserListWithGeneralDownloader("com.tencent.mtt");
		assertNull(started());

		// On an m_download_qb page the bridge answers: two entries, each icon a PNG data URI.
		webView.loadUrl("https://res.vendor.example/m_download_qb/a.html");
		JSONObject list = new JSONObject(bridge.getBrowserList());
		assertEquals(2, list.getJSONArray("info").length());
		assertTrue(list.getJSONArray("info").getJSONObject(0).getString("pic").startsWith("data:image/png;base64,"));
		// Style "2" starts the system chooser titled 选择打开方式, wrapping a download Intent for FILE
		// that carries the page's host as hostBeforeInterceptDownload.
		bridge.openBrowserListWithGeneralDownloader("com.tencent.mtt", "2");
		Intent chooser = started();
		Intent download = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("选择打开方式", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(FILE + " www.example.com", download.getDataString() + " " + download.getStringExtra("hostBeforeInterceptDownload"));
		assertTrue(PluginExample.logged("openBrowserListWithQBDownloader " + FILE + " " + APK, "PARAM_KEY_COOKIE=c=1",
				"PARAM_KEY_FILENAME=game.apk", "PARAM_KEY_FORCE_DIALOG_STYLE=2"));
	}

	@Test
	public void d5InstalledReportCarriesTheDownloadsValues() throws Exception {
		IUgPresenter presenter = intercept("10088");
		// A hand-made task in UG_STATUS_IN_COMPLETE is passed straight to the settings' status
		// callback, with no real install.
		UgTask task = new UgTask();
		task.posId = "10088";
		task.status = UgTask.STATUS.UG_STATUS_IN_COMPLETE;
		presenter.getSettings().getStatusCallback().onStatusUpdate(task.status, task);
		// The beacon carries the download's own values; the channel ch1 goes in as pkgname.
		assertTrue(PluginExample.logged("beacon TBS_DOWNLOAD_INTERCEPT_INSTALLED_DATA", "posid=10088", "downloadurl=" + FILE,
				"refer=https://www.example.com/", "mimetype=" + APK, "pkgname=ch1"));
		// Waits for the host to log the answer to the data report request.
		assertTrue(PluginExample.awaitHostLog("wup UGDataBusProxy.dataReport answered"));
		// The first report has app id 22 and holds channel, encoded URL, encoded referrer and file
		// name at positions 3 to 6 of vDatas.
		UGDataReportReq report = host.dataReports.reports.get(0);
		assertEquals(22, report.iAppID);
		assertEquals("[ch1, " + enc(FILE) + ", " + enc("https://www.example.com/") + ", game.apk]",
				report.vDatas.subList(3, 7).toString());
	}
}
