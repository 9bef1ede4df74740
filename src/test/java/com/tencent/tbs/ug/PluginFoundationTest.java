/*
 * Exercises the plug-in's service proxy and its helpers under Robolectric, against the host that
 * PluginExample.handIn sets up before each test. Each of the ten test methods covers one group:
 * host identity and networking, switches and stored settings, browser-opening intents, the web
 * view bridge, install and app info, channel reading from archives, per-id config storage, build
 * version strings, the log writer, and core info discovery. The zip helper builds the small
 * one-entry archives that the channel and core-version readers are fed.
 */
package com.tencent.tbs.ug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tbs.reader.StandInHost;
import com.tencent.tbs.reader.service.ITbsUg;
import com.tencent.tbs.ug.core.ChannelReader;
import com.tencent.tbs.ug.core.PluginSetting;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.UgBuildInfo;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.cache2.CoreInfoManager;
import com.tencent.tbs.ug.core.framework.IUgWebView;
import com.tencent.tbs.ug.core.logging.UflogWriter;
import com.tencent.tbs.ug.plugin.PluginResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The plug-in foundation's jobs H1-H10, with the stand-in host handed in as the example does. */
@RunWith(RobolectricTestRunner.class)
public class PluginFoundationTest {

	private Application app;
	/**
	 * Host returned by PluginExample.handIn; h2 writes domain lists straight into its settings
	 * store.
	 */
	private StandInHost host;
	private TbsServiceProxy proxy;

	/**
	 * Runs before every test: fetches the Robolectric application, hands the host in through
	 * PluginExample, then takes the proxy that all tests call.
	 */
	@Before
	public void handIn() {
		app = RuntimeEnvironment.getApplication();
		host = PluginExample.handIn();
		proxy = TbsServiceProxy.getInstance();
	}

	/**
	 * Writes a one-entry zip to a temp file removed at JVM exit, with the text stored as UTF-8.
	 * The .apk suffix lets it pass as a minimal package file. The try-with-resources close
	 * finishes the archive before any reader opens it.
	 */
	private File zip(String entry, String text) throws Exception {
		File file = File.createTempFile("ugt", ".apk");
		file.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}

	@Test
	public void h1HostServices() throws Exception {
		assertEquals(app, proxy.getAppContext());
		String guid = proxy.getGUID();
		// The GUID must be exactly 32 lowercase hex characters.
		assertTrue(guid.matches("[0-9a-f]{32}"));
		// The range is derived from the GUID's hash: a hashCode of -1234 gives -1234 % 100 = -34,
		// and abs makes it 34, so it always falls in 0..99.
		assertEquals(Math.abs(guid.hashCode() % 100), proxy.getAbTestRange());
		assertTrue(proxy.getQUA2_V3().contains("PP=com.obverel.PBA"));
		assertFalse(proxy.gqi().isEmpty());
		assertFalse(proxy.getAnroidId().isEmpty());
		assertEquals("com.obverel.PBAPBA", proxy.getCurrentProcessIdentity());
		assertEquals("2233", UgUtils.getPluginContext().getResources().getString(PluginResources.string.ug_plugin_info_version));

		// The latch counts down only when the task runs on a thread other than the test thread, so
		// a successful await proves it ran in the background within 5 seconds.
		final CountDownLatch ran = new CountDownLatch(1);
		final Thread caller = Thread.currentThread();
		proxy.postForBackgroundTasks(() -> {
			if (Thread.currentThread() != caller) {
				ran.countDown();
			}
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// A one-slot holder lets the lambda store its result. Reading encrypted[0] right after the
		// call requires the callback to have run before aesEncrypt returned.
		final String[][] encrypted = new String[1][];
		proxy.aesEncrypt("hello", 1, value -> encrypted[0] = value);
		assertEquals(1, encrypted[0].length);
		assertNotEquals("hello", encrypted[0][0]);

		// Identity headers go only to QQ domains; the requests reach this machine through a proxy.
		final Map<String, String> guids = new ConcurrentHashMap<>();
		// Two counts, one per request, so the await below waits for both to reach the server.
		final CountDownLatch requests = new CountDownLatch(2);
		// Port 0 lets the system pick a free loopback port, read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Proxied requests carry the absolute URL, so the URI's host names the target domain.
			// String.valueOf turns a missing Q-GUID header into the text "null", which the
			// example.org check relies on.
			guids.put(exchange.getRequestURI().getHost(), String.valueOf(exchange.getRequestHeaders().getFirst("Q-GUID")));
			// Status 204 with length -1 sends no body, then the exchange is closed.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
			requests.countDown();
		});
		server.start();
		// These properties route plain HTTP connections through the local server, which then sees
		// requests for any host.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// A return of 0 only shows the request was accepted; the latch confirms it arrived.
			assertEquals(0, proxy.sendUrlRequest("http://ug.qq.com/a"));
			assertEquals(0, proxy.sendUrlRequest("http://example.org/a"));
			assertTrue(requests.await(10, TimeUnit.SECONDS));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		assertEquals(guid, guids.get("ug.qq.com"));
		assertEquals("null", guids.get("example.org"));
		// A non-HTTP scheme is refused with -1.
		assertEquals(-1, proxy.sendUrlRequest("ftp://ug.qq.com/a"));
	}

	@Test
	public void h2SwitchesAndSettings() {
		// Defaults: the framework switch reads off, download intercept reads on.
		assertFalse(proxy.enableQbOpenFramework());
		assertTrue(proxy.enableDownloadIntercept());
		// Writing 1 turns the framework on and writing 2 turns intercept off, so the two switches
		// treat different values as meaningful.
		proxy.writeValue("TBS_QB_OPEN_FRAMEWORK", 1);
		proxy.writeValue("TBS_UG_DOWNLOAD_INTERCEPT_ENABLE", 2);
		assertTrue(proxy.enableQbOpenFramework());
		assertFalse(proxy.enableDownloadIntercept());
		assertEquals("1", proxy.getValue("TBS_QB_OPEN_FRAMEWORK"));
		// A key never written reads back as "-1", not null.
		assertEquals("-1", proxy.getValue("UNSET"));

		proxy.writeStringValue("TBS_GET_CONFIG_FRESH_TIME", "30");
		// Written under the key that getUgBridgeSettings("open", null, "x") reads, where the null
		// middle part appears as NONE.
		proxy.writeStringValue("UG_BRIDGE_SETTING_OPEN_NONE_x", "on");
		assertEquals("30", proxy.getConfigFreshTime());
		assertEquals("on", proxy.getUgBridgeSettings("open", null, "x"));
		// The stored string "30" comes back as the integer 30.
		assertEquals(30, proxy.getTBSGeneralFeatureSwitch("TBS_GET_CONFIG_FRESH_TIME"));

		proxy.setTBSPickedDefaultBrowser("com.browser");
		proxy.setTBSPickedDefaultSender("image/png", "com.sender");
		assertEquals("com.browser", proxy.getTBSPickedDefaultBrowser());
		assertEquals("com.sender", proxy.getTBSPickedDefaultSender("image/png"));
		proxy.removeTBSPickedDefaultSender("image/png");
		// A removed sender reads as an empty string.
		assertEquals("", proxy.getTBSPickedDefaultSender("image/png"));

		// commit writes synchronously, so the proxy sees both lists at once. dl.example.org
		// matches the example.org entry as a subdomain, example.net matches nothing, and a
		// position id in the second list reads as disabled.
		host.settings().edit().putString(StandInHost.DOMAIN_LIST_PREFIX + 107, "example.org, qq.com")
				.putString(StandInHost.DOMAIN_LIST_PREFIX + 389, "10088").commit();
		assertTrue(proxy.isDownloadFileInterceptWhiteList("dl.example.org"));
		assertFalse(proxy.isDownloadFileInterceptWhiteList("example.net"));
		assertFalse(proxy.isUgFrameworkPosIdEnable("10088"));
		assertTrue(proxy.isUgFrameworkPosIdEnable("10101"));

		// A host that gives no settings: switches read off, picked apps "", saving is skipped.
		proxy.setRealTbsService((ITbsUg) java.lang.reflect.Proxy.newProxyInstance(ITbsUg.class.getClassLoader(),
				new Class<?>[]{ITbsUg.class}, (p, m, a) -> null));
		// The handler answers every ITbsUg method with null; these calls must still complete
		// without throwing.
		proxy.setTBSPickedDefaultBrowser("com.browser");
		proxy.setTBSPickedDefaultSender("image/png", "com.sender");
		proxy.removeTBSPickedDefaultSender("image/png");
		assertEquals("", proxy.getTBSPickedDefaultBrowser() + proxy.getTBSPickedDefaultSender("image/png"));
		// All six must be false; the || chain stops at the first true value, which already fails
		// the assertion.
		assertFalse(proxy.deleteIDMappingFile() || proxy.deleteQBNewBridgeFileContentProvider() || proxy.deleteQBNewBridgeFileFromSDCard()
				|| proxy.getIDMappingEnable() || proxy.getQBNewBridgeContentProviderEnable() || proxy.getQBNewBridgeSDEnable());
	}

	@Test
	public void h3OpenInQQBrowser() {
		// The page and download URLs are percent-encoded inside the data string, including the
		// comma in the query, since commas separate the fields.
		Intent intent = proxy.getOpenUrlAndDownloadInQQBrowserWithReport(app, true, "https://a.org/p?x=1,2",
				"https://a.org/f.apk", null, "f.apk", "application/vnd.android.package-archive", "from1", "", "10088", "scene");
		assertTrue(intent.getDataString().startsWith("mttbrowser://url=https%3A%2F%2Fa.org%2Fp%3Fx%3D1%2C2,downloadfilename=f.apk,"));
		assertTrue(intent.getDataString().contains(",downloadurl=https%3A%2F%2Fa.org%2Ff.apk,product=TBS,packagename=com.obverel.PBA,"));
		assertEquals("com.tencent.mtt.MainActivity", intent.getComponent().getClassName());
		assertEquals("10088", intent.getStringExtra("PosID"));
		// An empty channel argument leaves the ChannelID extra out entirely.
		assertFalse(intent.hasExtra("ChannelID"));
		// Before any browser package is installed, opening returns false.
		assertFalse(proxy.openUrlInQQBrowserWithReport(app, "https://a.org", "c", "p", "f"));

		// Once the browser package is installed and the framework switch is on, the intent targets
		// the dispatcher activity and the data ends with the scene and ActiveId fields.
		PluginExample.install("com.tencent.mtt", 10026141);
		proxy.writeValue("TBS_QB_OPEN_FRAMEWORK", 1);
		intent = proxy.getOpenUrlAndDownloadInQQBrowserWithReport(app, false, "u", "d", "", "n", "m", "f", "ch", "", "s");
		assertTrue(intent.getDataString().endsWith(",tbs_download_scene=s,ActiveId=10003"));
		assertEquals("com.tencent.mtt.businesscenter.intent.IntentDispatcherActivity", intent.getComponent().getClassName());

		Intent open = proxy.getIntentOpenInQB("https://a.org/?", "2", null, null);
		// A URL ending in "?" gets the from parameter appended right after it.
		assertEquals("https://a.org/?from=fromWebviewSearch", open.getDataString());
		// With no channel given, ChannelID falls back to the host's package name.
		assertEquals("com.obverel.PBA", open.getStringExtra("ChannelID"));
		assertTrue(proxy.openUrlInQQBrowserWithReport(app, "https://a.org", "c", "p", "f"));
		// getNextStartedActivity returns the intent that openUrlInQQBrowserWithReport started.
		assertEquals("com.tencent.mtt", shadowOf(app).getNextStartedActivity().getPackage());
	}

	@Test
	public void h4HostWebViewBridge() {
		WebView webView = new WebView(app);
		IUgWebView ugWebView = proxy.convertUgWebView(webView);
		ugWebView.loadUrl("https://a.org/1");
		// History is pushed by hand so getUrl and getHistoryUrl read from the shadow's
		// back-forward list.
		shadowOf(webView).pushEntryToHistory("https://a.org/1");
		proxy.loadUrl(webView, "https://a.org/2");
		shadowOf(webView).pushEntryToHistory("https://a.org/2");
		assertEquals("https://a.org/2", ugWebView.getUrl());
		assertEquals("https://a.org/2", proxy.getUrl(webView));
		// Offset -1 gives the previous entry; -2 reaches before the first entry and gives null.
		assertEquals("https://a.org/1", proxy.getHistoryUrl(webView, -1));
		assertNull(proxy.getHistoryUrl(webView, -2));
		ugWebView.loadDataWithBaseURL("https://a.org/base", "<p>x</p>");
		assertEquals("https://a.org/base", shadowOf(webView).getLastLoadDataWithBaseURL().historyUrl);
		Object bridge = new Object();
		proxy.addJavascriptInterface(webView, bridge, "b1");
		ugWebView.addJavascriptInterface(bridge, "b2");
		assertEquals(bridge, shadowOf(webView).getJavascriptInterface("b1"));
		assertEquals(bridge, shadowOf(webView).getJavascriptInterface("b2"));
		assertEquals(webView, ugWebView.getView());
		// Anything that is not a WebView converts to null.
		assertNull(proxy.convertUgWebView("not a web view"));
	}

	@Test
	public void h5InstallAndAppInfo() {
		File apk = new File("target/plugin.apk");
		proxy.startInstall(app, apk);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Absolute paths are compared so the intent's URI path matches however the file was named.
		assertEquals(apk.getAbsolutePath(), new File(install.getData().getPath()).getAbsolutePath());
		assertEquals("com.tencent.tbs.ug.plugin", UgUtils.getPackageName(apk));
		assertFalse(proxy.qbVerifySignature(apk));
		final String[] info = new String[2];
		// The cast selects the ValueCallback overload. An unknown package reports an empty string
		// rather than JSON.
		proxy.getAppInfo("com.obverel.PBA", (ValueCallback<String>) value -> info[0] = value);
		proxy.getAppInfo("no.such.app", (ValueCallback<String>) value -> info[1] = value);
		assertTrue(info[0].contains("\"versionName\":\"1.0\""));
		assertEquals("", info[1]);
	}

	@Test
	public void h6ChannelReader() throws Exception {
		File trailer = File.createTempFile("ugt", ".bin");
		Files.write(trailer.toPath(), new byte[] { 'x', 'c', 'h', '7', 3, 0, 'T', 'B', 'S' });
		// A file ending in the expected trailer yields its channel, while a zip without one and a
		// missing path both give an empty string.
		assertEquals("ch7", ChannelReader.readTrailerChannel(trailer.getPath()));
		assertEquals("", ChannelReader.readTrailerChannel(zip("a", "b").getPath()));
		assertEquals("", ChannelReader.readTrailerChannel("/no/such/file"));
		// Text after "=" in channel.ini is the channel, and a line without "=" is kept whole. No
		// channel.ini, or a file that is not a zip, gives null rather than "".
		assertEquals("7788", ChannelReader.getChannelFromApk(zip("assets/channel.ini", "channel=7788").getPath()));
		assertEquals("plain", ChannelReader.getChannelFromApk(zip("assets/channel.ini", "plain").getPath()));
		assertNull(ChannelReader.getChannelFromApk(zip("assets/other", "x").getPath()));
		assertNull(ChannelReader.getChannelFromApk(trailer.getPath()));
	}

	@Test
	public void h7PluginSetting() {
		// Content and last time are keyed by integer id; an id with no content reads "", and an id
		// with no time reads 0.
		PluginSetting setting = PluginSetting.getInstance(app);
		setting.setConfigContent(3, "{\"a\":1}");
		setting.setConfigLastTime(3, 42L);
		setting.setConfigContent(4, "four");
		assertEquals("{\"a\":1}", setting.getConfigContent(3));
		assertEquals(42L, setting.getConfigLastTime(3));
		assertEquals("four", setting.getConfigContent(4));
		assertEquals("", setting.getConfigContent(5));
		assertEquals(0L, setting.getConfigLastTime(4));
		setting.setLoggerEnabled(true);
		assertTrue(setting.isLoggerEnabled());
		setting.setLoggerEnabled(false);
		assertFalse(setting.isLoggerEnabled());
	}

	@Test
	public void h8UgBuildInfo() {
		// Both strings carry 2233, the same value the plug-in resource reported in h1.
		assertEquals("04052233(2233)", UgBuildInfo.getFullVersion());
		assertEquals("4.5.2233", UgBuildInfo.getShortVersion());
	}

	@Test
	public void h9UflogWriter() throws Exception {
		UflogWriter.init();
		// The writer keeps the first path it made (an earlier test's data directory, if one ran).
		java.lang.reflect.Field field = UflogWriter.class.getDeclaredField("logFile");
		field.setAccessible(true);
		File log = (File) field.get(null);
		assertTrue(log.getPath().endsWith("/app_tbs/share/ug/uflog"));
		assertTrue(UflogWriter.isEnabled());
		UflogWriter.log("t", "first line");
		UflogWriter.log("t", "failed", new Exception("boom"));
		String text = "";
		// Polls every 50 ms, up to 100 times (about 5 seconds), until the exception line shows up
		// in the file.
		for (int i = 0; i < 100 && !text.contains("failed"); i++) {
			Thread.sleep(50);
			text = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
		}
		assertTrue(text.contains(":t>>>   first line\n"));
		// The stack trace follows the message, and its first frame is this test method.
		assertTrue(text.contains("failed\n" + getClass().getName() + ".h9UflogWriter"));
		UflogWriter.reset();
		assertFalse(UflogWriter.isEnabled());
		UflogWriter.log("t", "after reset");
		// A fixed wait gives any late write time to land before checking that nothing was logged
		// after reset.
		Thread.sleep(200);
		assertFalse(new String(Files.readAllBytes(log.toPath())).contains("after reset"));
	}

	@Test
	public void h10CoreInfoManager() throws Exception {
		// The same core_info goes into both the tbs and tbs_64 directories, so whichever one init
		// reads holds the same data.
		for (String dir : new String[] { "tbs", "tbs_64" }) {
			File share = new File(app.getDir(dir, 0), "share");
			share.mkdirs();
			Files.write(new File(share, "core_info").toPath(),
					"core_version=45123\ncore_packagename=com.tencent.mm\ncore_path=/data/com.tencent.mm/core\n".getBytes());
		}
		// init reports what it found as a beacon logged under StandInHost.TAG; the loop keeps the
		// last matching message.
		CoreInfoManager.getInstance().init();
		String beacon = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StandInHost.TAG)) {
			if (item.msg.startsWith("beacon ug_business_common")) {
				beacon = item.msg;
			}
		}
		assertTrue(beacon, beacon.contains("coreinfo=coreversion=45123_coresrcpkg=com.tencent.mm_disable=false_corepath=/data/com.tencent.mm/core"));
		assertTrue(beacon, beacon.contains("coretype=shareFromWX"));
		assertTrue(beacon, beacon.contains("_qq=0_qqs=0_wxb=0_wxbs=0_qqb=0_qqbs=0_own=0"));

		// In tbs.conf, the line "a=b=c" does not affect the result, and spaces around "=" are
		// trimmed, giving 45000. An archive without the file gives -1.
		assertEquals(45000, CoreInfoManager.getApkCoreVersion(zip("assets/webkit/tbs.conf", "a=b=c\ntbs_core_version = 45000\n")));
		assertEquals(-1, CoreInfoManager.getApkCoreVersion(zip("assets/other", "tbs_core_version=1")));
		assertTrue(Arrays.asList("x5.tbs.org", "x5.tbs.org.64").contains(CoreInfoManager.getCoreFileName(false)));
		assertTrue(CoreInfoManager.getBackupDir(app, CoreInfoManager.BACKUP_DIR_TYPE).endsWith("/tencent/tbs/backup/com.obverel.PBA"));
		assertTrue(CoreInfoManager.getExternalFilesDirPath(app, "backup").endsWith("/backup"));
	}
}
