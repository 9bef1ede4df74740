package com.tencent.tbs.ug;

import static com.tencent.tbs.ug.PluginExample.await;
import static com.tencent.tbs.ug.PluginExample.hostLog;
import static com.tencent.tbs.ug.PluginExample.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tbs.reader.OperationServer;
import com.tencent.tbs.reader.StandInHost;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.TbsUg;
import com.tencent.tbs.ug.core.cache.ConfigCache;
import com.tencent.tbs.ug.core.data.TbsDataManager;
import com.tencent.tbs.ug.core.data.callback.PositionDataListener;
import com.tencent.tbs.ug.core.data.callback.ResponseCallback;
import com.tencent.tbs.ug.core.framework.DialogFromView;
import com.tencent.tbs.ug.core.framework.DisplayType;
import com.tencent.tbs.ug.core.framework.IUgPresenter;
import com.tencent.tbs.ug.core.framework.IUgView;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgDialogAttr;
import com.tencent.tbs.ug.core.framework.UgJsapiInjector;
import com.tencent.tbs.ug.core.framework.UgPresenterImpl;
import com.tencent.tbs.ug.core.framework.UgStyle;
import com.tencent.tbs.ug.core.framework.UgTask;
import com.tencent.tbs.ug.core.tbsenv.AppInfoView;
import com.tencent.tbs.ug.core.tbsenv.GifImageView;
import com.tencent.tbs.ug.core.tbsenv.TbsUgConfigManager;
import com.tencent.tbs.ug.core.tbsenv.TbsUgPresentSettings;
import com.tencent.tbs.ug.core.tbsenv.UrlDialog;
import com.tencent.tbs.ug.core.tbsenv.ViewDialog;
import com.tencent.tbs.ug.core.ui.ProgressBarView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The UG core's jobs U1-U6 and G1-G5, with the stand-in host handed in as the example does. */
@RunWith(RobolectricTestRunner.class)
public class UgCoreTest {

	private Application app;
	private StandInHost host;
	private HttpServer server;
	private String base;
	/**
	 * Written on the server thread for every request, so only the latest request's headers remain.
	 * g4 reads them after the fetch returns.
	 */
	private final Map<String, String> headers = new HashMap<>();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = PluginExample.handIn();
		// The singletons outlive a test in Robolectric's sandbox; each test starts them anew.
		renew("com.tencent.tbs.ug.core.cache.ConfigCache$InstanceHolder", "instance", ConfigCache.class);
		// Holder fields are reached by class name because the holders are nested classes.
		renew("com.tencent.tbs.ug.core.tbsenv.TbsUgConfigManager$SingletonHolder", "INSTANCE", TbsUgConfigManager.class);
		renew(TbsDataManager.class.getName(), "instance", TbsDataManager.class);
		renew(UgController.class.getName(), "instance", UgController.class);
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		// A 40 x 20 GIF made with ImageIO. u4 checks that intrinsic width.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
		// Port 0 takes a free port. base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			for (String name : new String[] { "Q-GUID", "Q-UA2", "Q-QIMEI" }) {
				headers.put(name, exchange.getRequestHeaders().getFirst(name));
			}
			// Any other path gets a null body, which becomes a 404. g4 relies on this for a
			// missing style.
			byte[] body = path.equals("/a.gif") ? gif.toByteArray()
					: path.equals("/style.json") ? "{\"fileFooter\":{\"a\":[\"x\",\"y\"],\"c\":\"#fff\"}}".getBytes()
					: path.equals("/page.html") ? "<html>UG</html>".getBytes() : null;
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			// For HEAD, or with no body, -1 sends headers without a body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, head || body == null ? -1 : body.length);
			if (!head && body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Zero delay, so the next test's server can start at once.
		server.stop(0);
	}

	/**
	 * Also used by ReaderTest. The type needs a no-argument constructor, and the field must be
	 * static, since set is called with a null receiver. The new instance replaces whatever the
	 * sandbox kept from earlier tests.
	 */
	public static void renew(String holder, String field, Class<?> type) throws Exception {
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Field f = Class.forName(holder).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, constructor.newInstance());
	}

	/** The operation server answers the scenario with one item whose info is the config JSON. */
	private void operations(String scenario, String config) throws Exception {
		// A fresh file per call, so a second call in a test replaces the first answer.
		File file = File.createTempFile("ops", ".json");
		file.deleteOnExit();
		// Shape: {scenario: [{id: "7001", info: config}]}.
		String json = "{\"" + scenario + "\":[{\"id\":\"7001\",\"info\":" + config.replace("BASE", base) + "}]}";
		Files.write(file.toPath(), json.getBytes("UTF-8"));
		host.setWupServer("operateproxy", "getOperateInfoBatch", new OperationServer(file.getPath()));
	}

	/**
	 * Four positions in the first format, a "config" object keyed by posId, one for each display
	 * type 1, 0, 2 and 3. The background colour -16711936 is 0xFF00FF00, Color.GREEN, which u2
	 * checks. 10091 points at the style JSON with priority 1, which g3 reads back.
	 */
	private static final String WEB_CONFIGS = "{\"config\":{"
			+ "\"10088\":{\"displayType\":1,\"profileId\":\"p88\",\"resUrl\":\"BASE/page.html\",\"downloadUrl\":\"d\",\"pkgName\":\"com.tencent.mtt\"},"
			+ "\"10089\":{\"displayType\":0,\"resUrl\":\"BASE/page.html\",\"downloadUrl\":\"d\",\"pkgName\":\"p\","
			+ "\"dialogAttr\":{\"width\":300,\"height\":200,\"gravity\":80,\"paddingLeft\":5,\"backGroundColor\":-16711936}},"
			+ "\"10090\":{\"displayType\":2,\"resUrl\":\"BASE/page.html\",\"downloadUrl\":\"d\",\"pkgName\":\"p\"},"
			+ "\"10091\":{\"displayType\":3,\"priority\":1,\"profileId\":\"p91\",\"resUrl\":\"BASE/style.json\",\"downloadUrl\":\"d\",\"pkgName\":\"p\"}}}";

	/** TbsUg.showUg as the reader does it; the views the item adds go into the returned layout. */
	private int show(String posId, String filepath, Object webView, FrameLayout into) {
		// The reader passes the file as "filepath" inside an "extra" bundle in the UI params.
		Bundle extra = new Bundle();
		extra.putString("filepath", filepath);
		Bundle uiParams = new Bundle();
		uiParams.putBundle("extra", extra);
		// Attaching the layout first means a web view added to it is in a window.
		activity.setContentView(into);
		return TbsUg.showUg(activity, view -> into.addView(view), webView, posId, uiParams, null);
	}

	private IUgPresenter shown(String posId) throws Exception {
		// The await result is ignored. On timeout this returns null and the caller fails on it.
		await(() -> UgController.getInstance().getUgPresenterByPosId(posId) != null);
		return UgController.getInstance().getUgPresenterByPosId(posId);
	}

	@Test
	public void u1ShowsAPositionByItsDisplayType() throws Exception {
		operations("100353", WEB_CONFIGS);
		FrameLayout layout = new FrameLayout(activity);
		// Display type 1 adds a web view through the callback. It loads resUrl and carries the
		// bridge.
		assertEquals(0, show("10088", null, null, layout));
		assertTrue(await(() -> layout.getChildCount() == 1));
		WebView page = (WebView) layout.getChildAt(0);
		assertTrue(await(() -> (base + "/page.html").equals(shadowOf(page).getLastLoadedUrl())));
		assertNotNull(shadowOf(page).getJavascriptInterface(UgJsapiInjector.JS_API_NAME));

		WebView hostWebView = new com.tencent.smtt.sdk.WebView(activity);
		// Display type 2 loads into the host's web view and returns 1.
		assertEquals(1, show("10090", null, hostWebView, new FrameLayout(activity)));
		assertTrue(await(() -> (base + "/page.html").equals(shadowOf(hostWebView).getLastLoadedUrl())));

		// Outside the scenarios: the factory's default (a web view dialog), or nothing at all.
		assertEquals(TbsUgConfigManager.ERR_SCENARIO_NOT_FOUND, show("10123", null, null, new FrameLayout(activity)));
		Dialog dialog = (Dialog) shown("10123").getUgDialog();
		assertTrue(dialog instanceof ViewDialog && dialog.isShowing());
		assertTrue(shadowOf(PluginExample.findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl().endsWith("file_view.html"));
		assertEquals(TbsUgConfigManager.ERR_SCENARIO_NOT_FOUND, show("99999", null, null, new FrameLayout(activity)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(UgController.getInstance().getUgPresenterByPosId("99999"));

		// The reader's file picks the position; the host's switches can turn it off.
		show("10101", "{\"ext\":\"docx\"}", null, new FrameLayout(activity));
		assertEquals("10095", shown("10095").getPosId());
		// After the host writes this domain list entry, a txt file at 10101 gives ERR_DISABLED.
		host.settings().edit().putString(StandInHost.DOMAIN_LIST_PREFIX + 389, "10099").commit();
		assertEquals(TbsUg.ERR_DISABLED, show("10101", "{\"ext\":\"txt\"}", null, new FrameLayout(activity)));

		// Not shown, and a native view dialog with the settings' view.
		UgConfig config = new UgConfig();
		config.setDisplayType(DisplayType.DISPLAY_TYPE_NOT_SHOW);
		// Not shown: only the step beacon 019_notShow is logged.
		new UgPresenterImpl("10150", config, new UgTask(), new TbsUgPresentSettings()).showUg(activity);
		assertTrue(logged("beacon TBS_UG_FRAMEWORK_STEP", "posid=10150", "step=019_notShow"));
		TextView text = new TextView(activity);
		config.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG);
		// The native view dialog takes its view from the settings and parents it.
		new UgPresenterImpl("10144", config, new UgTask(), new TbsUgPresentSettings() {
			@Override
			public IUgView getUgViewByPosId(String posId) {
				return () -> text;
			}
		}).showUg(activity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(text.getParent());
	}

	@Test
	public void u2ViewDialogTakesTheAttributesAndClosesThePresenter() throws Exception {
		operations("100353", WEB_CONFIGS);
		show("10089", null, null, new FrameLayout(activity));
		ViewDialog dialog = (ViewDialog) shown("10089").getUgDialog();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is given in dp and turned into pixels by density, within 1 for rounding.
		// Gravity 80 is Gravity.BOTTOM. The padding is applied as given.
		assertEquals(300 * app.getResources().getDisplayMetrics().density, lp.width, 1);
		assertEquals(android.view.Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
		assertEquals(5, dialog.getWindow().getDecorView().getPaddingLeft());
		WebView page = PluginExample.findWebView(dialog.getWindow().getDecorView());
		assertEquals(Color.GREEN, ((android.graphics.drawable.ColorDrawable) ((View) page.getParent()).getBackground()).getColor());

		UgJsapiInjector bridge = (UgJsapiInjector) shadowOf(page).getJavascriptInterface(UgJsapiInjector.JS_API_NAME);
		// resize takes -1 and -2 straight through as MATCH_PARENT and WRAP_CONTENT.
		assertEquals("true", bridge.exec("resize", "{\"width\":-1,\"height\":-2}"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(-1, dialog.getWindow().getAttributes().width);
		assertEquals(-2, dialog.getWindow().getAttributes().height);
		// close dismisses the dialog and removes the bridge. A further call then answers null.
		assertEquals("true", bridge.exec("close", null));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(page).getJavascriptInterface(UgJsapiInjector.JS_API_NAME));
		assertNull(bridge.exec("close", null));
	}

	@Test
	public void u3AppInfoPanel() throws Exception {
		PluginExample.install("com.tencent.mtt", 10026141);
		AppInfoView info = new AppInfoView(activity);
		activity.setContentView(info);
		// The version text is filled asynchronously, hence the wait for visibility.
		assertTrue(await(() -> info.appInfo.getVisibility() == View.VISIBLE));
		assertTrue(info.appInfo.getText().toString().endsWith("应用版本：10026141"));
		assertEquals("应用权限", info.limit.getText().toString());
		info.privacy.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UrlDialog && dialog.isShowing());
		assertTrue(shadowOf(PluginExample.findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl().startsWith("https://privacy.example/"));
	}

	@Test
	public void u4ProgressButtonAndGifView() throws Exception {
		ProgressBarView button = new ProgressBarView(activity);
		// Measured and laid out at 300 x 60, so drawing has a size.
		button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		button.layout(0, 0, 300, 60);
		List<String> drawn = new ArrayList<>();
		// Records only rounded rectangles and text: each rectangle's paint style with a gradient
		// flag, and each text with its colouring.
		Canvas canvas = new Canvas() {
			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
				drawn.add(paint.getStyle() + (paint.getShader() != null ? " gradient" : ""));
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text + (paint.getShader() != null ? " two colours" : " " + Integer.toHexString(paint.getColor())));
			}
		};
		// At 0.5 there is an outline, a gradient fill and text drawn with a shader. At 1 there is
		// a plain fill and white text.
		button.update("下载中", 0.5f);
		button.draw(canvas);
		assertEquals("[STROKE, FILL gradient, 下载中 two colours]", drawn.toString());
		drawn.clear();
		button.update("打开", 1f);
		button.draw(canvas);
		assertEquals("[FILL, 打开 ffffffff]", drawn.toString());

		GifImageView gif = new GifImageView(activity);
		activity.setContentView(gif);
		// Loaded from the loopback server in the background.
		gif.setImageUrl(base + "/a.gif");
		assertTrue(await(() -> gif.getDrawable() != null));
		assertEquals(40, gif.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void u5ReportsReachTheBeacon() throws Exception {
		show("10123", null, null, new FrameLayout(activity));
		WebView page = PluginExample.findWebView(((Dialog) shown("10123").getUgDialog()).getWindow().getDecorView());
		UgJsapiInjector bridge = (UgJsapiInjector) shadowOf(page).getJavascriptInterface(UgJsapiInjector.JS_API_NAME);
		// The bridge's report turns each JSON pair into a custom beacon field. Without a config
		// the profile id is 0.
		assertEquals("true", bridge.exec("report", "{\"APP_CLICK_DOWNLOAD\":\"button_yes_click\"}"));
		assertTrue(logged("beacon TBS_UG_FRAMEWORK_CUSTOM", "posid=10123", "profileid=0", "APP_CLICK_DOWNLOAD=button_yes_click"));
		assertTrue(logged("beacon TBS_UG_FRAMEWORK_STEP", "posid=10123", "step=011_webViewDialog", "ugver=2233"));
		UgController.getInstance().reportExtra("10123", "mid_other_ways");
		assertTrue(logged("beacon TBS_UG_FRAMEWORK_CUSTOM", "posid=10123", "extra=mid_other_ways"));
		UgController.getInstance().reportRmpStep(100353, "009_requestWup", "10088");
		assertTrue(logged("beacon TBS_UG_FRAMEWORK_STEP", "posid=10088", "scenarioid=100353", "step=009_requestWup"));
	}

	@Test
	public void u6DialogFromView() {
		UgDialogAttr attr = new UgDialogAttr();
		attr.setWidth(200);
		attr.setHeight(-2);
		attr.setGravity(android.view.Gravity.TOP);
		TextView text = new TextView(activity);
		DialogFromView dialog = new DialogFromView(activity, () -> text, attr);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(Math.round(200 * app.getResources().getDisplayMetrics().density), lp.width);
		assertEquals(-2, lp.height);
		assertEquals(android.view.Gravity.TOP, lp.gravity);
		assertEquals(0f, lp.dimAmount, 0);
		assertTrue(dialog.isShowing() && text.getParent() != null);
	}

	private int config(String posId, boolean cacheOnly, UgConfig[] got, UgConfig def) {
		// Cleared so a value from an earlier call cannot satisfy the next await.
		got[0] = null;
		// The return code says how the value will come: pending for later, or already delivered on
		// a cache hit or when the default is used.
		return TbsUgConfigManager.getInstance().getConfigByPosIdAsync(posId, cacheOnly, value -> got[0] = value, def);
	}

	@Test
	public void g1ConfigFromServerCacheOrDefault() throws Exception {
		operations("100353", WEB_CONFIGS);
		UgConfig[] got = new UgConfig[1];
		// First lookup: pending. The value arrives once both the config and its style from
		// style.json are fetched; "#1" indexes the array, giving "y".
		assertEquals(TbsUgConfigManager.ERR_PENDING, config("10091", false, got, null));
		assertTrue(await(() -> got[0] != null));
		assertEquals("p91", got[0].getProfileId());
		assertEquals("y", got[0].getUgStyle().getString("fileFooter", "a", "#1"));
		// The second lookup hits the cache and delivers at once.
		assertEquals(TbsUgConfigManager.ERR_CACHE_HIT, config("10091", false, got, null));
		assertEquals("p91", got[0].getProfileId());

		UgConfig def = new UgConfig();
		// Outside every scenario, the given default is delivered before the call returns.
		assertEquals(TbsUgConfigManager.ERR_SCENARIO_NOT_FOUND, config("10123", false, got, def));
		assertSame(def, got[0]);

		// The in-memory cache, fresh for 40 minutes; a cache-only miss asks nobody.
		host.settings().edit().putInt("TBS_NEW_CACHE_WAY", 0).commit();
		// A cache-only miss returns ERR_NO_CONFIG without a request.
		assertEquals(TbsUgConfigManager.ERR_NO_CONFIG, config("10088", true, got, null));
		assertEquals(TbsUgConfigManager.ERR_PENDING, config("10088", false, got, null));
		assertTrue(await(() -> got[0] != null));
		assertEquals("p88", got[0].getProfileId());
		assertEquals(TbsUgConfigManager.ERR_CACHE_HIT, config("10088", false, got, null));
		// 41 minutes passes the 40-minute freshness, so the cached entry no longer counts.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(41));
		assertEquals(TbsUgConfigManager.ERR_NO_CONFIG, config("10088", true, got, null));

		// A group-ten position also asks for 10114's scenario.
		config("10094", false, got, null);
		assertTrue(await(() -> logged("operation server: scenario 100355")));

		// With the no-network switch at 0 and no active network, the manager answers
		// ERR_NO_NETWORK and never calls back, even with a default.
		host.settings().edit().putInt("TBS_UG_NO_NET_WORK_SHOW", 0).commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(TbsUgConfigManager.ERR_NO_NETWORK, config("10088", false, got, def));
		assertNull(got[0]);
	}

	@Test
	public void g2OperationServerRequest() throws Exception {
		operations("100353", WEB_CONFIGS);
		Map<String, Object> params = new HashMap<>();
		// The period is in milliseconds; 3600000 is one hour.
		params.put("UG_TBS_DATA_SCENARIOID", 100353);
		params.put("UG_TBS_DATA_CONTEXT", app);
		params.put("UG_TBS_REQUEST_PERIOD", 3600000);
		List<Map<String, String>[]> answers = new ArrayList<>();
		ResponseCallback callback = answers::add;
		TbsDataManager.getInstance().loadData(params, callback);
		assertTrue(await(() -> answers.size() == 1));
		Map<String, String> position = answers.get(0)[0];
		// The item's posid is the scenario id with "-1" appended.
		assertEquals("100353-1", position.get("posid"));
		assertEquals("7001", position.get("id"));
		assertTrue(new JSONObject(position.get("info")).getJSONObject("config").has("10091"));
		assertTrue(logged("operation server: scenario 100353", "TPN=100353"));
		assertTrue(logged("statistics TBSDIG"));

		// Within the period no second request goes out (the request count is checked below).
		TbsDataManager.getInstance().loadData(params, callback);

		// Without a period it goes out; the listener path saves the positions by posid.
		params.remove("UG_TBS_REQUEST_PERIOD");
		SharedPreferences[] saved = new SharedPreferences[1];
		PositionDataListener listener = (positions, prefs) -> saved[0] = prefs;
		// The listener gets the preferences where each position is stored under its posid.
		TbsDataManager.getInstance().loadDataWithListener(params, listener);
		assertTrue(await(() -> saved[0] != null));
		assertTrue(saved[0].getString("100353-1", "").contains("id=7001"));
		// Two requests: the first load and the listener load. The second plain load inside the
		// period sent nothing.
		assertEquals(2, hostLog("wup operateproxy").size());

		// Each answer goes to its own request's consumer: a plain load after the listener path, pending when it starts again.
		saved[0] = null;
		TbsDataManager.getInstance().loadData(params, callback);
		TbsDataManager.getInstance().loadDataWithListener(params, listener);
		assertTrue(await(() -> answers.size() == 2 && saved[0] != null));
	}

	@Test
	public void g3ParseConfigs() throws Exception {
		TbsUgConfigManager manager = TbsUgConfigManager.getInstance();
		// First format: a map of posId to (priority, config). The second format is an array with
		// posId in each item. Version 3 gives nothing.
		Map<String, Pair<Integer, JSONObject>> v1 = manager.parseConfigJson(WEB_CONFIGS);
		assertEquals(4, v1.size());
		assertEquals(1, (int) v1.get("10091").first);
		Map<String, Pair<Integer, JSONObject>> v2 = manager.parseConfigJson(
				"{\"version\":2,\"config\":[{\"posId\":\"10104\",\"priority\":3}]}");
		assertEquals(3, (int) v2.get("10104").first);
		assertTrue(manager.parseConfigJson("{\"version\":3,\"config\":[]}").isEmpty());

		JSONObject json = new JSONObject("{\"posId\":\"10104\",\"displayType\":4,\"profileId\":\"p\",\"downloadUrl\":\"d\","
				+ "\"pkgName\":\"k\",\"autoInstall\":true,\"onlyOpen\":true,\"priority\":2,\"extra\":{\"a\":1},"
				+ "\"enableUgRange\":\"1-9999\",\"resUrl\":\"r\",\"dialogAttr\":{\"height\":120}}");
		UgConfig c = manager.parseUgConfig(json, false);
		// Display type 4 parses as the native view dialog.
		assertEquals(DisplayType.DISPLAY_TYPE_NATIVE_VIEW_DIALOG, c.getDisplayType());
		assertTrue(c.isAutoInstall() && c.isOnlyOpen() && !c.isAutoOpen());
		assertEquals(2, c.getPriority());
		assertEquals("r", c.getResUrl());
		assertEquals(1, c.getExtra().getInt("a"));
		assertEquals(-1, c.getUgDialogAttr().getWidth()); // group seventeen: match parent unless given
		assertEquals(120, c.getUgDialogAttr().getHeight());
		// json.put changes the same object, so each later call keeps the earlier edits. A range of
		// 1-2, enable false, or an unknown display type each give null.
		assertNull(manager.parseUgConfig(json.put("enableUgRange", "1-2"), false));
		assertNull(manager.parseUgConfig(json.put("enableUgRange", "").put("enable", false), false));
		assertNull(manager.parseUgConfig(json.put("enable", true).put("displayType", 7), false));

		// resUrlFromNav names a stored value that becomes resUrl. A name with nothing stored
		// leaves resUrl null.
		TbsServiceProxy.getInstance().writeStringValue("nav_10104", base + "/page.html");
		json.put("displayType", 1).put("resUrlFromNav", "nav_10104");
		assertEquals(base + "/page.html", manager.parseUgConfig(json, false).getResUrl());
		assertNull(manager.parseUgConfig(json.put("resUrlFromNav", "unset"), false).getResUrl());

		// 10095 has a built-in config. 10101 has none.
		UgConfig local = manager.loadConfigFromLocal("10095");
		assertEquals(DisplayType.DISPLAY_TYPE_NATIVE_VIEW, local.getDisplayType());
		assertEquals("20200923", local.getProfileId());
		assertEquals("104760", local.getUgStyle().getString("pageId"));
		assertNull(manager.loadConfigFromLocal("10101"));
	}

	@Test
	public void g4StylesFetchedAndRead() throws Exception {
		UgStyle style = TbsUgConfigManager.getInstance().fetchUgStyle(base + "/style.json");
		// The fetch sends the proxy's GUID, QUA2 and QIMEI values as headers.
		assertEquals(TbsServiceProxy.getInstance().getGUID(), headers.get("Q-GUID"));
		assertEquals(TbsServiceProxy.getInstance().getQUA2_V3(), headers.get("Q-UA2"));
		assertEquals(TbsServiceProxy.getInstance().gqi(), headers.get("Q-QIMEI"));
		assertEquals("x", style.getString("fileFooter", "a", "#0"));
		// An index past the array's end gives null. "#fff" parses as white.
		assertNull(style.getString("fileFooter", "a", "#2"));
		assertEquals(Color.WHITE, style.getColor("fileFooter", "c"));
		// optString returns its first argument when the path is absent.
		assertEquals("dflt", style.optString("dflt", "fileFooter", "none"));
		// A 404 gives no style.
		assertNull(TbsUgConfigManager.getInstance().fetchUgStyle(base + "/missing.json"));

		// With null, the built-in style is used.
		UgStyle builtIn = UgStyle.createUgStyle(null);
		assertEquals("安装QQ浏览器即可使用下方功能", builtIn.getString("fileFooter", "getNewUser", "infoBar", "text", "data"));
		assertEquals("查找", builtIn.getString("fileFooter", "getNewUser", "iconButton", "data", "#1", "desc"));
		assertTrue(builtIn.getBoolean("fileFooter", "restainUser", "isShowRestainOriginal", "data"));
		assertEquals(1187, builtIn.getInt("contentId"));
	}

	@Test
	public void g5DiskCacheByScenario() throws Exception {
		// Written before the cache is renewed, so the new instance reads a freshness of 30.
		TbsServiceProxy.getInstance().writeStringValue("TBS_GET_CONFIG_FRESH_TIME", "30");
		renew("com.tencent.tbs.ug.core.cache.ConfigCache$InstanceHolder", "instance", ConfigCache.class);
		ConfigCache cache = ConfigCache.getInstance();
		Map<String, Pair<Integer, JSONObject>> configs = TbsUgConfigManager.getInstance()
				.parseConfigJson(WEB_CONFIGS.replace("BASE", base));
		Map<String, UgStyle> styles = new HashMap<>();
		styles.put("10091", UgStyle.createUgStyle(new JSONObject("{\"s\":1}")));
		// One write stores every position parsed from the scenario, with their styles, in one file
		// named downloadIntercept under the process identity directory.
		cache.writeCache("10088", configs, styles);
		File file = new File(app.getDir("tbs", 0), "share/ug/" + TbsServiceProxy.getInstance().getCurrentProcessIdentity()
				+ "/downloadIntercept");
		assertTrue(file.isFile());
		assertFalse(new File(file.getParentFile(), "fileFooter").exists());

		// A cache written moments ago is not due.
		assertFalse(cache.shouldRequest("10088")); // nothing loaded yet
		assertEquals(DisplayType.DISPLAY_TYPE_OUTER_WEBVIEW, cache.getConfig("10090").getDisplayType());
		assertEquals("1", cache.getConfig("10091").getUgStyle().getString("s"));
		assertFalse(cache.shouldRequest("10089"));
		// A position not in the written configs is absent.
		assertNull(cache.getConfig("10094"));
		// Written 31 minutes ago: due.
		JSONObject stored = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// Backdating the stored time by 31 minutes passes the 30-minute freshness once a new cache
		// instance reloads the file.
		Files.write(file.toPath(), stored.put("time", System.currentTimeMillis() - 31 * 60000).toString().getBytes("UTF-8"));
		renew("com.tencent.tbs.ug.core.cache.ConfigCache$InstanceHolder", "instance", ConfigCache.class);
		assertNotNull(ConfigCache.getInstance().getConfig("10089"));
		assertTrue(ConfigCache.getInstance().shouldRequest("10089"));
		// The refresh's write is what the next lookup reads.
		ConfigCache.getInstance().writeCache("10088", TbsUgConfigManager.getInstance()
				.parseConfigJson(WEB_CONFIGS.replace("BASE", base).replace("p88", "p88b")), styles);
		assertFalse(ConfigCache.getInstance().shouldRequest("10089"));
		assertEquals("p88b", ConfigCache.getInstance().getConfig("10088").getProfileId());
	}
}
