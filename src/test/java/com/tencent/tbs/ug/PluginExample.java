/*
 * Runs the plug-in from the command line inside Robolectric. run hands in StandInHost, writes its
 * settings and installed packages from system properties, then calls by reflection each
 * no-argument method named in -Dcall, idling the main looper and printing new host log lines after
 * each. Those methods share instance state across calls: readerActivity and mediaPlayer for the
 * reader calls, dlActivity and dlWebView for the download calls. Order therefore matters; music
 * needs openfile first, and qbbutton, otherways and choose need intercept. The static helpers
 * (handIn, await, logged, added, findByText, installBrowser and others) also serve InstallTest and
 * InterceptTest.
 */
package com.tencent.tbs.ug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mpatric.mp3agic.Mp3File;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.StandInHost;
import com.tencent.tbs.reader.service.ITbsBaseTask;
import com.tencent.tbs.reader.service.ITbsBaseTool;
import com.tencent.tbs.reader.service.ITbsBasicInfo;
import com.tencent.tbs.reader.service.ITbsBroadcast;
import com.tencent.tbs.reader.service.ITbsCommonNewProvider;
import com.tencent.tbs.reader.service.ITbsMiniQB;
import com.tencent.tbs.reader.service.ITbsUg;
import com.tencent.tbs.reader.service.ITbsWUP;
import com.tencent.tbs.ug.core.ChannelReader;
import com.tencent.tbs.ug.core.DownloadInfo;
import com.tencent.tbs.ug.core.DownloadInterceptJsApi;
import com.tencent.tbs.ug.core.PluginSetting;
import com.tencent.tbs.ug.core.TbsServiceProxy;
import com.tencent.tbs.ug.core.TbsUg;
import com.tencent.tbs.ug.core.UgBuildInfo;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.cache2.CoreInfoManager;
import com.tencent.tbs.ug.core.framework.BaseUgFunctionManager;
import com.tencent.tbs.ug.core.framework.DialogFromView;
import com.tencent.tbs.ug.core.framework.IUgCallback;
import com.tencent.tbs.ug.core.framework.IUgPresenter;
import com.tencent.tbs.ug.core.framework.IUgView;
import com.tencent.tbs.ug.core.framework.IUgWebView;
import com.tencent.tbs.ug.core.framework.InstallReceiverFactory;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgDialogAttr;
import com.tencent.tbs.ug.core.framework.UgJsapiInjector;
import com.tencent.tbs.ug.core.framework.UgPresenterImpl;
import com.tencent.tbs.ug.core.framework.UgTask;
import com.tencent.tbs.ug.core.logging.UflogWriter;
import com.tencent.tbs.ug.core.tbsenv.AppInfoView;
import com.tencent.tbs.ug.core.tbsenv.GifImageView;
import com.tencent.tbs.ug.core.tbsenv.PosIdConst;
import com.tencent.tbs.ug.core.tbsenv.TbsUgConfigManager;
import com.tencent.tbs.ug.core.tbsenv.TbsUgPresentSettings;
import com.tencent.tbs.ug.core.tbsenv.TitleProgressBarView;
import com.tencent.tbs.ug.core.tbsenv.UgConfigFactory;
import com.tencent.tbs.ug.core.ui.ProgressBarView;
import com.tencent.tbs.ug.core.ugFileReader.FileReaderDialog;
import com.tencent.tbs.ug.core.ugFileReader.FooterBar;
import com.tencent.tbs.ug.core.ugFileReader.ReaderMenuDialog;
import com.tencent.tbs.ug.core.ugFileReader.TopBarButton;
import com.tencent.tbs.ug.core.ugFileReader.MidPage.UgMidPageController;
import com.tencent.tbs.ug.core.ugFileReader.music.PlayerContainerView;
import com.tencent.tbs.ug.plugin.PluginResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The plug-in's start: does the host's part (registers the stand-in host's services in
 * ReaderService and hands the host to TbsServiceProxy), then makes the calls that -Dcall names
 * (comma-separated; each is a method of this class) and prints what comes back.
 * The host's settings come from -Dset.KEY=V (int or text), -Dswitch.KEY=V (string switches),
 * -Ddomains.TYPE=a,b (domain lists), -Dminiqb.KEY=V, -Didentity.KEY=V (guid, qimei, core_version)
 * and -Dinstalled=pkg:versionCode[,...].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // so that openfile can draw the reader (-Dpng)
public class PluginExample {

	/** The host's part: registers its services and hands it to the plug-in. */
	public static StandInHost handIn() {
		Application app = RuntimeEnvironment.getApplication();
		// The plug-in path comes from -Dplugin, target/plugin.apk by default, made absolute.
		StandInHost host = new StandInHost(app, new File(System.getProperty("plugin", "target/plugin.apk")).getAbsolutePath());
		// The same host object is registered for each of the eight service interfaces.
		ReaderService.register(ITbsUg.class, host);
		ReaderService.register(ITbsBaseTool.class, host);
		ReaderService.register(ITbsBasicInfo.class, host);
		ReaderService.register(ITbsBaseTask.class, host);
		ReaderService.register(ITbsWUP.class, host);
		ReaderService.register(ITbsMiniQB.class, host);
		ReaderService.register(ITbsBroadcast.class, host);
		ReaderService.register(ITbsCommonNewProvider.class, host);
		// The host is also set as TbsServiceProxy's real service, and is returned so callers can
		// edit its settings or read its data reports.
		TbsServiceProxy.getInstance().setRealTbsService(host);
		return host;
	}

	/** Installs a package on the device that Robolectric stands for. */
	public static void install(String pkg, int versionCode) {
		// A minimal PackageInfo in the shadow package manager; versionName is the code as text,
		// e.g. code 3 gives "3", and lastUpdateTime is the current time.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = String.valueOf(versionCode);
		info.lastUpdateTime = System.currentTimeMillis();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Scans every system property once, stripping each prefix by its length, e.g.
	 * set.TBS_COMMON_NEW=1 stores int 1 under TBS_COMMON_NEW in the host's settings.
	 */
	private static void fill(StandInHost host) {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor settings = host.settings().edit();
		SharedPreferences.Editor miniqb = host.miniQBPreferences().edit();
		for (String name : System.getProperties().stringPropertyNames()) {
			String value = System.getProperty(name);
			if (name.startsWith("set.")) {
				put(settings, name.substring(4), value);
			} else if (name.startsWith("miniqb.")) {
				put(miniqb, name.substring(7), value);
			} else if (name.startsWith("domains.")) {
				settings.putString(StandInHost.DOMAIN_LIST_PREFIX + name.substring(8), value);
			} else if (name.startsWith("identity.")) {
				// Identity values are committed one at a time, while the two batched editors are
				// committed after the loop.
				app.getSharedPreferences(StandInHost.IDENTITY, 0).edit().putString(name.substring(9), value).commit();
			} else if (name.startsWith("switch.")) {
				TbsServiceProxy.getInstance().writeStringValue(name.substring(7), value);
			}
		}
		settings.commit();
		miniqb.commit();
		// Entries are split on commas and then on ':'; no version means 1, so com.tencent.mtt
		// gives version 1 and com.tencent.mtt:5 gives 5, and empty entries are skipped.
		for (String pkg : prop("installed", "").split(",")) {
			if (!pkg.isEmpty()) {
				String[] parts = pkg.split(":");
				install(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
			}
		}
	}

	/**
	 * Tries int first: "1" is stored as int 1, while "abc" or "1.5" falls back to a string.
	 */
	private static void put(SharedPreferences.Editor editor, String key, String value) {
		try {
			editor.putInt(key, Integer.parseInt(value));
		} catch (NumberFormatException e) {
			editor.putString(key, value);
		}
	}

	/** Copies the file that -Dname names to target, when it is given. */
	private static void copy(String name, File target) throws java.io.IOException {
		// Does nothing when the property is unset; otherwise makes the parent directories and
		// overwrites any existing target.
		if (System.getProperty(name) != null) {
			target.getParentFile().mkdirs();
			Files.copy(new File(prop(name, "")).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	static String prop(String name, String def) {
		return System.getProperty(name, def);
	}

	/**
	 * Index of the first host log line printHostLog has not printed yet.
	 */
	private int printedLogs;

	/** Prints the host's log lines (beacons, statistics, requests) written since the last call. */
	void printHostLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(StandInHost.TAG);
		for (int i = printedLogs; i < logs.size(); i++) {
			System.out.println("  host: " + logs.get(i).msg);
		}
		// Remembered so the next call prints only lines added after this one.
		printedLogs = logs.size();
	}

	/** Waits up to 5 s for a host log line that starts with prefix. */
	static boolean awaitHostLog(String prefix) throws InterruptedException {
		// 100 checks 50 ms apart, about 5 s; unlike await, it does not idle the main looper
		// between checks.
		for (int i = 0; i < 100 && hostLog(prefix).isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Checks once more after the loop, so a line that arrived during the last sleep still
		// counts.
		return !hostLog(prefix).isEmpty();
	}

	/** The host's log lines that start with prefix. */
	static List<String> hostLog(String prefix) {
		// Scans every line under StandInHost.TAG in log order; an empty prefix matches them all.
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StandInHost.TAG)) {
			if (item.msg.startsWith(prefix)) {
				lines.add(item.msg);
			}
		}
		return lines;
	}

	/** Whether a host log line starts with prefix and holds each of parts. */
	static boolean logged(String prefix, String... parts) {
		// All parts must appear in the same line: logged("beacon X", "posid=1") is false when one
		// line has the prefix and only another has posid=1.
		for (String line : hostLog(prefix)) {
			boolean all = true;
			for (String part : parts) {
				// &= goes on through every part, and a single missing one leaves all false.
				all &= line.contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void run() throws Exception {
		StandInHost host = handIn();
		fill(host);
		// -Dcall defaults to host; names are trimmed, so "host, switches" works.
		for (String call : prop("call", "host").split(",")) {
			System.out.println("== " + call);
			// Finds only no-argument methods declared in this class, private and package ones
			// included; an unknown name throws and ends the run.
			Method method = getClass().getDeclaredMethod(call.trim());
			method.invoke(this);
			// Idling after each call lets posted work finish before its host log lines are
			// printed.
			shadowOf(Looper.getMainLooper()).idle();
			printHostLog();
		}
	}

	/** Serves the files of -Dserve=dir on 127.0.0.1:-Dport (for styles, pages and images that configs name). */
	private static void serve() throws java.io.IOException {
		// Starts at most one server per run, and only when -Dserve is given; later calls return at
		// once.
		if (server != null || System.getProperty("serve") == null) {
			return;
		}
		final File dir = new File(prop("serve", "."));
		// Binds the loopback address on -Dport, 8765 by default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(prop("port", "8765"))), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The request path is resolved under dir; a missing file answers 404 with an empty
				// body.
				File file = new File(dir, exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				// HEAD gets the status with length -1, meaning no body; other methods get the
				// file's length.
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
				exchange.getResponseBody().write("HEAD".equals(exchange.getRequestMethod()) ? new byte[0] : body);
				exchange.close();
			}
		});
		server.start();
	}

	/**
	 * Shared by all calls of the run, so serve starts the server only once.
	 */
	private static HttpServer server;

	/** Idles the main looper until the condition holds, up to 5 s. */
	public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Idles before each check, 100 rounds 50 ms apart, about 5 s; on time-out it returns false
		// instead of throwing, so callers that ignore the result carry on.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * One line of the config's fields; the dialog part is WIDTHxHEIGHT from UgDialogAttr, or null
	 * when there is none, and a null config prints "null".
	 */
	static String describe(UgConfig c) {
		return c == null ? "null" : c + ", profileId " + c.getProfileId() + ", resUrl " + c.getResUrl() + ", downloadUrl "
				+ c.getDownloadUrl() + ", pkgName " + c.getPkgName() + ", auto download/install/open " + c.isAutoDownload() + "/"
				+ c.isAutoInstall() + "/" + c.isAutoOpen() + ", onlyOpen " + c.isOnlyOpen() + ", dialog "
				+ (c.getUgDialogAttr() == null ? null : c.getUgDialogAttr().getWidth() + "x" + c.getUgDialogAttr().getHeight());
	}

	/**
	 * G1: TbsUgConfigManager.getConfigByPosIdAsync. -Dposid, -Dcacheonly, -Doperations=file (the
	 * operation server's configs), -Dserve=dir -Dport (styles and pages). Call it twice to see the
	 * cache: -Dcall=ugconfig,ugconfig.
	 */
	void ugconfig() throws Exception {
		serve();
		// One-element holder that the anonymous callback can write to.
		final UgConfig[] got = new UgConfig[1];
		// The call's return code is printed at once; the config comes later through the callback,
		// and the last argument is null.
		int ret = TbsUgConfigManager.getInstance().getConfigByPosIdAsync(prop("posid", "10088"),
				Boolean.parseBoolean(prop("cacheonly", "false")), new ValueCallback<UgConfig>() {
					@Override
					public void onReceiveValue(UgConfig value) {
						got[0] = value;
					}
				}, null);
		System.out.println("getConfigByPosIdAsync: " + ret);
		await(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got[0] != null;
			}
		});
		// After a time-out got[0] is still null, which describe prints as "null".
		System.out.println("config: " + describe(got[0]));
	}

	/**
	 * U1/U2: TbsUg.showUg in an activity. -Dposid, -Dfilepath (the "extra" bundle's file, e.g.
	 * {"ext":"docx"}), -Dwebview=true (hand a host web view, for outer web view items),
	 * -Doperations, -Dserve, -Dport, -Djs=api:params (then call the shown page's JS API),
	 * -Dclick=text (then click the shown view's button or text, e.g. 立即升级 or 安装).
	 */
	void showug() throws Exception {
		serve();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final FrameLayout content = new FrameLayout(activity);
		activity.setContentView(content);
		// -Dwebview=true builds a com.tencent.smtt.sdk.WebView and puts it in the content;
		// otherwise showUg gets null.
		final WebView hostWebView = Boolean.parseBoolean(prop("webview", "false")) ? new com.tencent.smtt.sdk.WebView(activity) : null;
		if (hostWebView != null) {
			content.addView(hostWebView);
		}
		Bundle extra = new Bundle();
		extra.putString("filepath", prop("filepath", ""));
		Bundle uiParams = new Bundle();
		uiParams.putBundle("extra", extra);
		String posId = prop("posid", "10123");
		// The wait below watches this resolved and trimmed id, not the raw -Dposid; the extra
		// Bundle takes part in resolving it.
		final String pos = PosIdConst.trimPosId(PosIdConst.resolvePosId(posId, extra));
		// Kept so the wait ends only when a different presenter is registered under pos.
		final IUgPresenter before = UgController.getInstance().getUgPresenterByPosId(pos);
		// Every view the item hands over is added to the content and its class printed.
		int ret = TbsUg.showUg(activity, new ValueCallback<View>() {
			@Override
			public void onReceiveValue(View view) {
				System.out.println("view added: " + view.getClass().getSimpleName());
				content.addView(view);
			}
		}, hostWebView, posId, uiParams, new ValueCallback<Bundle>() {
			@Override
			public void onReceiveValue(Bundle value) {
				System.out.println("result: " + value);
			}
		});
		System.out.println("showUg(" + posId + " -> " + pos + "): " + ret);
		boolean shown = await(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UgController.getInstance().getUgPresenterByPosId(pos) != before;
			}
		});
		// Nothing registered after about 5 s: there is nothing to inspect.
		if (!shown) {
			System.out.println("nothing shown");
			return;
		}
		IUgPresenter presenter = UgController.getInstance().getUgPresenterByPosId(pos);
		System.out.println("config: " + describe(presenter.getUgConfig()));
		// dialog != null below separates items shown in a dialog from those added to the content.
		Dialog dialog = (Dialog) presenter.getUgDialog();
		// The page to inspect is the web view inside the dialog, else the host web view, else the
		// first WebView under the content.
		WebView page = hostWebView;
		if (dialog != null) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			System.out.println("dialog " + dialog.getClass().getSimpleName() + " showing " + dialog.isShowing() + ": width " + lp.width
					+ ", height " + lp.height + ", gravity " + dialog.getWindow().getAttributes().gravity + ", dim " + lp.dimAmount);
			page = findWebView(dialog.getWindow().getDecorView());
		} else if (page == null) {
			page = findWebView(content);
		}
		if (page != null) {
			System.out.println("web view " + page.getClass().getSimpleName() + " loaded: " + shadowOf(page).getLastLoadedUrl()
					+ ", JS API: " + (shadowOf(page).getJavascriptInterface(UgJsapiInjector.JS_API_NAME) != null));
		}
		if (System.getProperty("click") != null) {
			// Searches the dialog's decor view or the content for a view whose text or content
			// description equals -Dclick; with no match it prints false and clicks nothing.
			View target = findByText(dialog != null ? dialog.getWindow().getDecorView() : content, prop("click", ""));
			System.out.println("click " + prop("click", "") + ": " + (target != null && target.performClick()));
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
					+ (dialog != null ? ", dialog showing " + dialog.isShowing() : ""));
		}
		if (page != null && System.getProperty("js") != null) {
			// Split at the first colon only, so the params may hold colons, e.g. api:{"a":1} gives
			// api and {"a":1}; with no colon the params are empty.
			String[] js = prop("js", "").split(":", 2);
			Object bridge = shadowOf(page).getJavascriptInterface(UgJsapiInjector.JS_API_NAME);
			System.out.println("js " + js[0] + ": " + ((UgJsapiInjector) bridge).exec(js[0], js.length > 1 ? js[1] : ""));
			shadowOf(Looper.getMainLooper()).idle();
			// Prints the dialog's state and size again after the JS call.
			if (dialog != null) {
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				System.out.println("dialog showing " + dialog.isShowing() + ", width " + lp.width + ", height " + lp.height
						+ ", JS API: " + (shadowOf(page).getJavascriptInterface(UgJsapiInjector.JS_API_NAME) != null));
			}
		}
	}

	/**
	 * U3/U4/U6: the UG views. The app info panel (-Dinstalled=com.tencent.mtt:N for the version
	 * line; then its permissions link), the progress button (-Dtext, -Dprogress) drawn, the GIF view
	 * (-Durl, e.g. from -Dserve), and a view as a dialog (-Dwidth, -Dheight dp, -Dgravity).
	 */
	void ugviews() throws Exception {
		serve();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AppInfoView info = new AppInfoView(activity);
		activity.setContentView(info);
		// Waits up to about 5 s for the version line before printing, so the printed state is the
		// one after that wait.
		await(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.appInfo.getVisibility() == View.VISIBLE;
			}
		});
		System.out.println("app info: " + info.develop.getText() + " | " + info.limit.getText() + " | " + info.privacy.getText()
				+ " | " + (info.appInfo.getVisibility() == View.VISIBLE ? info.appInfo.getText() : "(no version line)"));
		// Clicks the permissions text and prints the latest dialog and the URL its WebView last
		// loaded.
		info.limit.performClick();
		Dialog urlDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("permissions link: " + urlDialog.getClass().getSimpleName() + " showing " + urlDialog.isShowing()
				+ ", page " + shadowOf(findWebView(urlDialog.getWindow().getDecorView())).getLastLoadedUrl());

		ProgressBarView button = new ProgressBarView(activity);
		// -Dtext and -Dprogress (a float, 0.5 by default) feed update.
		button.update(prop("text", "安装"), Float.parseFloat(prop("progress", "0.5")));
		// Measured and laid out at exactly 300x60 px so draw has a size to work with.
		button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		button.layout(0, 0, 300, 60);
		System.out.println("progress button \"" + button.getContentDescription() + "\" drawn:");
		// A Canvas that prints each round rect and text it is asked to draw, naming the paint's
		// colour in hex or noting a shader, and draws nothing.
		button.draw(new Canvas() {
			@Override
			public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
				System.out.println("  round rect " + rect.width() + "x" + rect.height() + " " + paint.getStyle()
						+ (paint.getShader() != null ? " with the progress gradient" : " #" + Integer.toHexString(paint.getColor())));
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				System.out.println("  text " + text + (paint.getShader() != null ? " in two colours" : " #" + Integer.toHexString(paint.getColor())));
			}
		});

		if (System.getProperty("url") != null) {
			final GifImageView gif = new GifImageView(activity);
			info.addView(gif);
			// Loads the image from -Durl; the wait below ends once a drawable is set, or after
			// about 5 s.
			gif.setImageUrl(prop("url", ""));
			await(new java.util.concurrent.Callable<Boolean>() {
				@Override
				public Boolean call() {
					return gif.getDrawable() != null;
				}
			});
			System.out.println("GIF view: " + (gif.getDrawable() == null ? "no image" : gif.getDrawable().getIntrinsicWidth() + "x"
					+ gif.getDrawable().getIntrinsicHeight()));
		}

		// Width defaults to 200, height to -2 (ViewGroup.LayoutParams.WRAP_CONTENT) and gravity to
		// 80 (Gravity.BOTTOM).
		UgDialogAttr attr = new UgDialogAttr();
		attr.setWidth(Integer.parseInt(prop("width", "200")));
		attr.setHeight(Integer.parseInt(prop("height", "-2")));
		attr.setGravity(Integer.parseInt(prop("gravity", "80")));
		final TextView text = new TextView(activity);
		text.setText("view in a dialog");
		DialogFromView dialog = new DialogFromView(activity, new IUgView() {
			@Override
			public View getView() {
				return text;
			}
		}, attr);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is printed in px; whether the text view gained a parent shows the dialog holds the
		// view.
		System.out.println("DialogFromView showing " + dialog.isShowing() + ": width " + lp.width + " px, height " + lp.height
				+ ", gravity " + lp.gravity + ", dim " + lp.dimAmount + ", holds the view " + (text.getParent() != null));
	}

	/**
	 * I1/I3: the task of -Dposid (default 10088) for its config (-Doperations, -Dserve, -Dport: a
	 * downloadUrl served here), started by the progress strip, which registers for the position and
	 * calls BaseUgFunctionManager.auto twice. Prints each status the settings hear and the strip.
	 * Acting as the device, it installs the package of an APK handed to the system installer and
	 * sends ACTION_PACKAGE_ADDED (-Dadded=false: not, and the install times out).
	 */
	void auto() throws Exception {
		serve();
		final Application app = RuntimeEnvironment.getApplication();
		final String posId = prop("posid", "10088");
		// Holder for the config the asynchronous callback delivers.
		final UgConfig[] config = new UgConfig[1];
		// UgConfigFactory.createConfig(posId) is passed as the last argument of the fetch.
		TbsUgConfigManager.getInstance().getConfigByPosIdAsync(posId, false, new ValueCallback<UgConfig>() {
			@Override
			public void onReceiveValue(UgConfig value) {
				config[0] = value;
			}
		}, UgConfigFactory.createConfig(posId));
		await(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return config[0] != null;
			}
		});
		System.out.println("config: " + describe(config[0]));
		// No config after about 5 s: nothing to run.
		if (config[0] == null) {
			return;
		}
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Holder the status callback reads; it is filled when the strip is created, right after
		// registration.
		final TitleProgressBarView[] strip = new TitleProgressBarView[1];
		TbsUgPresentSettings settings = new TbsUgPresentSettings() {
			@Override
			public IUgCallback getStatusCallback() {
				return new IUgCallback() {
					@Override
					public void onStatusUpdate(UgTask.STATUS status, UgTask task) {
						// Prints downloaded and total bytes and the strip's percent text, or
						// "hidden" when the strip is not visible.
						TextView percent = (TextView) strip[0].findViewById(PluginResources.id.prgress_percent);
						System.out.println("status " + status + ": " + task.downloadedSize + "/" + task.totalSize + " bytes, strip "
								+ (strip[0].getVisibility() == View.VISIBLE ? percent.getText() : "hidden"));
					}
				};
			}
		};
		settings.setShowParams(activity, null, null, null, new ValueCallback<Bundle>() {
			@Override
			public void onReceiveValue(Bundle value) {
				System.out.println("onConfigResult: " + value);
			}
		});
		// Registering first lets the strip find the config for posId when it is created.
		UgController.getInstance().registerPresenter(new UgPresenterImpl(posId, config[0], new UgTask(), settings));
		strip[0] = new TitleProgressBarView(activity, posId);
		activity.setContentView(strip[0]);
		// Plays the device until the task for the config's package stops running.
		device(app, config[0].getPkgName());
	}

	/**
	 * Acts as the device while a task of the package runs: installs the package of an APK handed to
	 * the system installer and sends ACTION_PACKAGE_ADDED (-Dadded=false: not, and the install times
	 * out); prints the other activities started. True when it installed a package.
	 */
	static boolean device(Application app, String taskPkg) throws Exception {
		boolean installed = false;
		// Up to 200 rounds 50 ms apart, about 10 s, while BaseUgFunctionManager reports the
		// package's task running.
		for (int i = 0; i < 200 && BaseUgFunctionManager.getInstance().isRunning(taskPkg); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Takes one started Intent per round.
			Intent started = shadowOf(app).getNextStartedActivity();
			// An Intent typed as an APK is taken as the system installer; the package name is read
			// from the file its data URI points to.
			if (started != null && "application/vnd.android.package-archive".equals(started.getType())) {
				String pkg = UgUtils.getPackageName(new File(started.getData().getPath()));
				System.out.println("installer got " + started.getData() + " (" + pkg + ")");
				if (Boolean.parseBoolean(prop("added", "true"))) {
					// The add is flagged as replacing when the package is already installed, e.g.
					// a reinstall over an installed com.tencent.mtt.
					added(pkg, UgUtils.isPkgInstalled(pkg));
					installed = true;
				} else {
					// -Dadded=false: no package arrives, and advancing the clock by
					// INSTALL_TIMEOUT_MS lets the install time out.
					shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(InstallReceiverFactory.INSTALL_TIMEOUT_MS));
				}
			} else if (started != null) {
				System.out.println("started " + started.toUri(0));
			}
			Thread.sleep(50);
		}
		// After the loop, prints every activity still waiting in the queue.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		for (; started != null; started = shadowOf(app).getNextStartedActivity()) {
			System.out.println("started " + started.toUri(0));
		}
		return installed;
	}

	/** The device installs the package and says so. */
	static void added(String pkg, boolean replacing) {
		// The package with its launcher activity exists before the broadcast is sent; the
		// broadcast's data is package:pkg and EXTRA_REPLACING carries replacing.
		installApp(pkg);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + pkg))
				.putExtra(Intent.EXTRA_REPLACING, replacing));
	}

	/** Installs a package with a launcher activity, as the system installer would. */
	static void installApp(String pkg) {
		// Adds pkg.Main with a MAIN/LAUNCHER filter, so a launch Intent for the package resolves,
		// e.g. com.tencent.mtt gets com.tencent.mtt/.Main.
		android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(main);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** The view that shows the text or has it as its content description. */
	static View findByText(View view, String text) {
		// Depth-first, parent before children, first match wins; a view matches by its TextView
		// text or its content description, so an icon with a description is found too.
		if ((view instanceof TextView && text.equals(((TextView) view).getText().toString()))
				|| text.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		// The loop condition stops at once for a non-group, so leaves need no separate check.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findByText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first android.webkit.WebView, the view itself included; null when
	 * there is none.
	 */
	static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** H1: the host's services through TbsServiceProxy. -Dtext, -Dtype (aesEncrypt), -Durl (sendUrlRequest). */
	void host() throws Exception {
		TbsServiceProxy proxy = TbsServiceProxy.getInstance();
		System.out.println("app context: " + proxy.getAppContext().getPackageName());
		System.out.println("GUID: " + proxy.getGUID());
		System.out.println("QUA2: " + proxy.getQUA2_V3());
		System.out.println("QIMEI: " + proxy.gqi());
		System.out.println("Android id: " + proxy.getAnroidId());
		System.out.println("plug-in path: " + proxy.getPluginPath());
		System.out.println("plug-in context: version string " + UgUtils.getPluginContext().getResources()
				.getString(PluginResources.string.ug_plugin_info_version));
		System.out.println("process identity: " + proxy.getCurrentProcessIdentity());
		System.out.println("A/B range: " + proxy.getAbTestRange());
		// A latch of one lets this wait up to 5 s for the background task and learn which thread
		// ran it.
		final CountDownLatch ran = new CountDownLatch(1);
		final String[] thread = new String[1];
		proxy.postForBackgroundTasks(new Runnable() {
			@Override
			public void run() {
				thread[0] = Thread.currentThread().getName();
				ran.countDown();
			}
		});
		// On time-out it prints false and a null thread name.
		System.out.println("background task ran: " + ran.await(5, TimeUnit.SECONDS) + " on " + thread[0]);
		// -Dtype is parsed as an int, 1 by default; the result array is printed whenever the
		// callback fires.
		proxy.aesEncrypt(prop("text", "hello"), Integer.parseInt(prop("type", "1")), new ValueCallback<String[]>() {
			@Override
			public void onReceiveValue(String[] value) {
				System.out.println("aesEncrypt: " + java.util.Arrays.toString(value));
			}
		});
		if (System.getProperty("url") != null) {
			System.out.println("sendUrlRequest: " + proxy.sendUrlRequest(prop("url", "")));
			// Waits for the host's network task log line, so it is printed after this call.
			awaitHostLog("network task");
		}
	}

	/** H2: switches and settings. -Dkey (getValue), -Dwrite=KEY=int, -Dpick=pkg, -Dsender=mime:pkg, -Dunsender=mime, -Dhost, -Dposid. */
	void switches() throws Exception {
		TbsServiceProxy proxy = TbsServiceProxy.getInstance();
		// Calls every public no-argument method of TbsServiceProxy whose name starts with enable,
		// get, delete or hide and whose return type is boolean, Boolean, int, String or List,
		// printing each value.
		for (Method m : TbsServiceProxy.class.getMethods()) {
			Class<?> type = m.getReturnType();
			if (m.getParameterTypes().length == 0 && m.getName().matches("(enable|get|delete|hide).*")
					&& (type == boolean.class || type == Boolean.class || type == int.class || type == String.class || type == List.class)) {
				System.out.println(m.getName() + ": " + m.invoke(proxy));
			}
		}
		System.out.println("getUgBridgeSettings(open, null, x): " + proxy.getUgBridgeSettings("open", null, "x"));
		if (System.getProperty("write") != null) {
			// Split on '=', e.g. KEY=3 writes int 3 under KEY.
			String[] kv = prop("write", "").split("=");
			proxy.writeValue(kv[0], Integer.parseInt(kv[1]));
		}
		if (System.getProperty("key") != null) {
			System.out.println("getValue(" + prop("key", "") + "): " + proxy.getValue(prop("key", "")));
		}
		if (System.getProperty("pick") != null) {
			proxy.setTBSPickedDefaultBrowser(prop("pick", ""));
			System.out.println("picked browser: " + proxy.getTBSPickedDefaultBrowser());
		}
		if (System.getProperty("sender") != null) {
			// mime:pkg split on ':', e.g. application/pdf:com.example.pdf sets that package as the
			// sender for application/pdf.
			String[] ms = prop("sender", "").split(":");
			proxy.setTBSPickedDefaultSender(ms[0], ms[1]);
			System.out.println("picked sender for " + ms[0] + ": " + proxy.getTBSPickedDefaultSender(ms[0]));
		}
		if (System.getProperty("unsender") != null) {
			proxy.removeTBSPickedDefaultSender(prop("unsender", ""));
			System.out.println("picked sender for " + prop("unsender", "") + ": " + proxy.getTBSPickedDefaultSender(prop("unsender", "")));
		}
		if (System.getProperty("host") != null) {
			String h = prop("host", "");
			// One host is checked against three domain lists in turn.
			System.out.println("download white list (107): " + proxy.isDownloadFileInterceptWhiteList(h)
					+ ", file type white list (116): " + proxy.isDownloadFileInterceptFileTypeWhiteList(h)
					+ ", not-APK black list (255): " + proxy.isDownloadFileInterceptNotAPKDomainBlackList(h));
		}
		if (System.getProperty("posid") != null) {
			System.out.println("isUgFrameworkPosIdEnable(" + prop("posid", "") + "): " + proxy.isUgFrameworkPosIdEnable(prop("posid", "")));
		}
	}

	/** H3: open in QQ Browser. -Durl, -Ddownload, -Dcookie, -Dname, -Dmime, -Dfrom, -Dchannel, -Dposid, -Dscene, -Dforce. */
	void openqb() throws Exception {
		TbsServiceProxy proxy = TbsServiceProxy.getInstance();
		Application app = RuntimeEnvironment.getApplication();
		// force defaults to true; every other argument comes from a property with a default, posid
		// and channel empty.
		Intent intent = proxy.getOpenUrlAndDownloadInQQBrowserWithReport(app, Boolean.parseBoolean(prop("force", "true")),
				prop("url", "https://example.org/page"), prop("download", "https://example.org/a.apk"), prop("cookie", ""),
				prop("name", "a.apk"), prop("mime", "application/vnd.android.package-archive"), prop("from", "example"),
				prop("channel", ""), prop("posid", ""), prop("scene", "downloadintercept"));
		System.out.println("download intent: " + intent.getDataString());
		System.out.println("  component: " + intent.getComponent().flattenToShortString() + ", extras: " + intent.getExtras());
		// The second argument is -Dfrom, "2" by default, and the last two are null.
		Intent open = proxy.getIntentOpenInQB(prop("url", "https://example.org/page"), prop("from", "2"), null, null);
		System.out.println("getIntentOpenInQB: " + open.toUri(0));
		System.out.println("openUrlInQQBrowserWithReport: " + proxy.openUrlInQQBrowserWithReport(app,
				prop("url", "https://example.org/page"), prop("channel", ""), prop("posid", ""), prop("from", "example")));
		// Reads one started activity, after openUrlInQQBrowserWithReport.
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("  started: " + (started == null ? null : started.toUri(0)));
	}

	/** H4: the host web view bridge. -Durl=url1,url2,... loaded in turn. */
	void webview() {
		TbsServiceProxy proxy = TbsServiceProxy.getInstance();
		// A plain android WebView on the application context.
		WebView webView = new WebView(RuntimeEnvironment.getApplication());
		IUgWebView ugWebView = proxy.convertUgWebView(webView);
		// Each URL is loaded through the IUgWebView wrapper and then pushed to the shadow history
		// by hand.
		for (String url : prop("url", "https://example.org/a,https://example.org/b").split(",")) {
			ugWebView.loadUrl(url);
			shadowOf(webView).pushEntryToHistory(url); // what the device's web view does on a load
		}
		proxy.addJavascriptInterface(webView, new Object(), "exampleBridge");
		ugWebView.addJavascriptInterface(new Object(), "ugBridge");
		System.out.println("IUgWebView getUrl: " + ugWebView.getUrl() + ", view is the web view: " + (ugWebView.getView() == webView));
		// With the two default URLs, getUrl gives the second and getHistoryUrl(-1) the first.
		System.out.println("getUrl: " + proxy.getUrl(webView) + ", previous: " + proxy.getHistoryUrl(webView, -1));
		System.out.println("JS interfaces: exampleBridge=" + (shadowOf(webView).getJavascriptInterface("exampleBridge") != null)
				+ ", ugBridge=" + (shadowOf(webView).getJavascriptInterface("ugBridge") != null));
		// A String is handed in to show what convertUgWebView returns for something that is no web
		// view.
		System.out.println("convertUgWebView(not a web view): " + proxy.convertUgWebView("text"));
	}

	/** H5: install and app info through the host tool. -Dapk=file, -Dpkg. */
	void install() {
		TbsServiceProxy proxy = TbsServiceProxy.getInstance();
		Application app = RuntimeEnvironment.getApplication();
		// -Dapk, else -Dplugin, else target/plugin.apk.
		File apk = new File(prop("apk", prop("plugin", "target/plugin.apk")));
		proxy.startInstall(app, apk);
		// Reads the activity startInstall started, printing its data and type.
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("startInstall started: " + (started == null ? null : started.getData() + " " + started.getType()));
		System.out.println("qbVerifySignature: " + proxy.qbVerifySignature(apk));
		System.out.println("package of the APK: " + UgUtils.getPackageName(apk));
		// -Dpkg defaults to this application's own package; the info arrives through the callback.
		proxy.getAppInfo(prop("pkg", app.getPackageName()), new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				System.out.println("getAppInfo: " + value);
			}
		});
	}

	/** H6: the channel of a file. -Dfile. */
	void channel() {
		String file = prop("file", "");
		// Both readers run on the same file path, the empty string when -Dfile is unset.
		System.out.println("readTrailerChannel: \"" + ChannelReader.readTrailerChannel(file) + "\"");
		System.out.println("getChannelFromApk: " + ChannelReader.getChannelFromApk(file));
	}

	/** H7: PluginSetting. -Dtype (config type), -Dcontent. */
	void setting() {
		PluginSetting setting = PluginSetting.getInstance(RuntimeEnvironment.getApplication());
		int type = Integer.parseInt(prop("type", "1"));
		// Content and time are written only when -Dcontent is given; otherwise the stored values
		// for the type are just printed.
		if (System.getProperty("content") != null) {
			setting.setConfigContent(type, prop("content", ""));
			setting.setConfigLastTime(type, System.currentTimeMillis());
		}
		// The logger flag is written on every call, false unless -Dlogger=true.
		setting.setLoggerEnabled(Boolean.parseBoolean(prop("logger", "false")));
		System.out.println("config " + type + ": \"" + setting.getConfigContent(type) + "\" at " + setting.getConfigLastTime(type));
		System.out.println("logger: " + setting.isLoggerEnabled());
		// Prints everything in the tugp preferences.
		System.out.println("tugp: " + RuntimeEnvironment.getApplication().getSharedPreferences("tugp", 0).getAll());
	}

	/** H8: the plug-in's version from its build values. */
	void version() {
		System.out.println("full version: " + UgBuildInfo.getFullVersion());
		System.out.println("short version: " + UgBuildInfo.getShortVersion());
	}

	/** H9: UflogWriter. -Dmsg. */
	void uflog() throws Exception {
		// The log file lies under share/ug/uflog in the app's tbs directory.
		File log = new File(RuntimeEnvironment.getApplication().getDir("tbs", 0), "share/ug/uflog");
		UflogWriter.init();
		UflogWriter.log("example", prop("msg", "hello uflog"));
		UflogWriter.log("example", "with an exception", new Exception("example"));
		String text = "";
		// Polls up to about 5 s until the file holds the exception line.
		for (int i = 0; i < 100 && !text.contains("with an exception"); i++) {
			Thread.sleep(50);
			text = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
		}
		// Prints from the start through the end of the exception line's own line, then the total
		// line count including the stack.
		System.out.println(log + ":\n" + text.substring(0, text.indexOf('\n', text.indexOf("with an exception")) + 1)
				+ "  (" + text.split("\n").length + " lines with the stack)");
		// After reset one more line is logged; 200 ms later the file is checked for it along with
		// isEnabled.
		UflogWriter.reset();
		UflogWriter.log("example", "after reset");
		Thread.sleep(200);
		System.out.println("after reset: enabled " + UflogWriter.isEnabled() + ", file holds the line: "
				+ new String(Files.readAllBytes(log.toPath())).contains("after reset"));
	}

	/**
	 * H10: CoreInfoManager. -Dcoreinfo=file (the host's core_info properties: core_version,
	 * core_packagename, core_path, core_disabled), -Dtbsconf=file (the own core_share/tbs.conf, with
	 * tbs_core_version), -Dapk=file (getApkCoreVersion).
	 */
	void coreinfo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Both the tbs and tbs_64 directories get the copies, each only when its property is
		// given.
		for (String dir : new String[] { "tbs", "tbs_64" }) {
			copy("coreinfo", new File(app.getDir(dir, 0), "share/core_info"));
			copy("tbsconf", new File(app.getDir(dir, 0), "core_share/tbs.conf"));
		}
		// init runs after the files are in place.
		CoreInfoManager.getInstance().init();
		System.out.println("getBackupDir: " + CoreInfoManager.getBackupDir(app, CoreInfoManager.BACKUP_DIR_TYPE));
		System.out.println("getExternalFilesDirPath: " + CoreInfoManager.getExternalFilesDirPath(app, "backup"));
		System.out.println("getCoreFileName: " + CoreInfoManager.getCoreFileName(false) + ", stable " + CoreInfoManager.getCoreFileName(true));
		if (System.getProperty("apk") != null) {
			System.out.println("getApkCoreVersion: " + CoreInfoManager.getApkCoreVersion(new File(prop("apk", ""))));
		}
	}

	/**
	 * Built on the first readerArgs call and shared by all the reader calls that follow, music
	 * included.
	 */
	private Activity readerActivity;

	private static final ValueCallback<String> READER_CALLBACK = new ValueCallback<String>() {
		@Override
		public void onReceiveValue(String value) {
			System.out.println("  callback: " + value);
		}
	};

	/** The host's invokeMethod arguments; -Dcontext=app gives the application instead of an activity. */
	private Map<String, Object> readerArgs(String url, Map<String, String> params, boolean callback) {
		// -Dqualifiers is read only when the activity is first built, and applied before building
		// it.
		if (readerActivity == null) {
			if (System.getProperty("qualifiers") != null) {
				RuntimeEnvironment.setQualifiers(prop("qualifiers", "")); // e.g. +night
			}
			readerActivity = Robolectric.buildActivity(Activity.class).setup().get();
		}
		Map<String, Object> args = new HashMap<>();
		// -Dcontext=app passes the Application; any other value passes readerActivity.
		args.put("context", "app".equals(prop("context", "")) ? RuntimeEnvironment.getApplication() : readerActivity);
		args.put("url", url);
		args.put("from", "example");
		args.put("params", params);
		// The callback key is present only when asked for.
		if (callback) {
			args.put("callback", READER_CALLBACK);
		}
		return args;
	}

	/**
	 * R1/R2/R7/R8/R9: opens each file of -Dfile (comma-separated, one after the other) with
	 * startMiniQB1, or startMiniQB3 without a callback with -Dcallback=false. The params are
	 * {"local": "true"} and -Dparams=k=v;k=v (title, forceShowRightTopMenu=show,
	 * hide_title_bar_right_button=true, feature_wx_float_window=true, update_menu_param=[...]). Prints
	 * the codes, what the callback hears and the reader; -Dmenu=true then clicks the right-top button.
	 * -Dqualifiers=+night opens it at night; -Dpng=file draws the reader; -Doperations, -Dserve and -Dport
	 * give the footer's UG item (position 10101, scenario 100349).
	 */
	void openfile() throws Exception {
		serve();
		// Keeps the last MediaPlayer Robolectric creates, for musicState and music.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = player);
		// A limit of -1 keeps empty entries, so an unset -Dfile still makes one call with an empty
		// path and a,,b makes three.
		for (String file : prop("file", "").split(",", -1)) {
			// Registers an mp3's duration so the shadow media player can play it.
			decodable(RuntimeEnvironment.getApplication(), new File(file));
			Map<String, String> params = new HashMap<>();
			params.put("local", "true");
			// Entries split on ';' and each at its first '=', so update_menu_param=[{"a":"b=c"}]
			// keeps b=c in the value; entries with no '=' are skipped, and a "local" entry
			// replaces the default.
			for (String kv : prop("params", "").split(";")) {
				if (kv.contains("=")) {
					params.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
				}
			}
			boolean callback = Boolean.parseBoolean(prop("callback", "true"));
			// The callback choice also picks the method: startMiniQB1 with it, startMiniQB3
			// without.
			String method = callback ? "startMiniQB1" : "startMiniQB3";
			System.out.println(method + "(" + file + "): " + UgMidPageController.getInstance().invokeMethod(method, readerArgs(file, params, callback)));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Reads one started activity, from readerActivity's queue.
		Intent started = shadowOf(readerActivity).getNextStartedActivity();
		if (started != null) {
			System.out.println("started: " + started.toUri(0));
		}
		// No reader dialog after the calls: nothing more to print.
		FileReaderDialog dialog = UgMidPageController.getInstance().fileReaderDialog;
		if (dialog == null) {
			System.out.println("no reader dialog");
			return;
		}
		List<String> top = new ArrayList<>();
		// Each TextView in the menu bar with its text colour in hex.
		for (TextView text : views(dialog.readerView.menuBar, TextView.class)) {
			top.add(text.getText() + " #" + Integer.toHexString(text.getCurrentTextColor()));
		}
		// Two or more TopBarButtons print as back and more; the top bar colour is the
		// ColorDrawable of the first button's grandparent.
		List<TopBarButton> buttons = views(dialog.readerView.menuBar, TopBarButton.class);
		System.out.println("reader dialog showing " + dialog.isShowing() + ", top bar " + top + ", buttons "
				+ (buttons.size() > 1 ? "back and more" : "back") + ", top bar colour #"
				+ Integer.toHexString(((android.graphics.drawable.ColorDrawable) ((View) buttons.get(0).getParent().getParent()).getBackground()).getColor()));
		// Each DocumentRenderer is printed as text, its line breaks shown as " | ".
		for (View doc : views(dialog.readerView.fileReader, com.tencent.tbs.reader.DocumentRenderer.class)) {
			System.out.println("  document: " + ((TextView) doc).getText().toString().replace("\n", " | "));
		}
		if (!views(dialog.readerView.fileReader, PlayerContainerView.class).isEmpty()) {
			// Waits until the media player has left PREPARING, or at once when none was made.
			await(() -> mediaPlayer == null || shadowOf(mediaPlayer).getState() != ShadowMediaPlayer.State.PREPARING);
			Thread.sleep(300); // the tags are read on a thread of their own
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  music: " + musicState());
		}
		final FooterBar footer = dialog.readerView.footerBar;
		if (System.getProperty("operations") != null) {
			// With -Doperations the footer's item is awaited for up to about 5 s before printing.
			await(() -> footer.getChildCount() > 0); // the UG item of 10101 comes from the operation server
		}
		System.out.println("  footer views: " + (footer.getChildCount() == 0 ? "none" : footer.getChildAt(0).getClass().getSimpleName()));
		if (System.getProperty("png") != null) {
			// Draws the decor view into an ARGB_8888 bitmap of its size and writes it as PNG at
			// quality 100, drawing that needs the class's NATIVE graphics mode.
			View decor = dialog.getWindow().getDecorView();
			android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(shot));
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(prop("png", ""))) {
				shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  drawn to " + prop("png", ""));
		}
		// Only with -Dmenu=true and a second button; the second button opens the menu.
		if (Boolean.parseBoolean(prop("menu", "false")) && buttons.size() > 1) {
			buttons.get(1).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog menu = ShadowDialog.getLatestDialog();
			// Only a ReaderMenuDialog is printed; an item with a top compound drawable (index 1)
			// gets " (icon)".
			if (menu instanceof ReaderMenuDialog) {
				List<String> items = new ArrayList<>();
				for (TextView item : views(menu.getWindow().getDecorView(), TextView.class)) {
					items.add(item.getText() + (item.getCompoundDrawables()[1] != null ? " (icon)" : ""));
				}
				System.out.println("menu: " + items);
			}
		}
	}

	/**
	 * The device's decoder (Robolectric's media player plays what it is told of): an mp3 plays for
	 * the length of its mpeg frames; other files can't be opened.
	 */
	public static void decodable(Context context, File file) {
		try {
			// Registers the file's length in ms with no preparation delay; any exception, such as
			// Mp3File failing on a file that is no mp3, leaves the file without media info.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file), null),
					new ShadowMediaPlayer.MediaInfo((int) new Mp3File(file.getPath()).getLengthInMilliseconds(), 0));
		} catch (Exception e) {
			// not an mp3
		}
	}

	/** The last media player that the device made. */
	private MediaPlayer mediaPlayer;

	/** The open reader's music player: its view, and the state of the device's media player. */
	private String musicState() {
		View root = UgMidPageController.getInstance().fileReaderDialog.readerView.fileReader;
		// The first ImageView under the reader is taken as the cover.
		ImageView cover = views(root, ImageView.class).get(0);
		// Progress is the first SeekBar's value, printed with %, and the player part shows its
		// shadow state and position, or "none".
		return "title " + ((TextView) root.findViewById(PluginResources.id.music_player_title)).getText() + ", artist - album "
				+ ((TextView) root.findViewById(PluginResources.id.music_singer_name)).getText() + ", time "
				+ ((TextView) root.findViewById(PluginResources.id.music_player_pasttime)).getText() + " / "
				+ ((TextView) root.findViewById(PluginResources.id.music_player_totaltime)).getText() + ", progress "
				+ views(root, SeekBar.class).get(0).getProgress() + "%, cover " + cover.getDrawable().getIntrinsicWidth() + "x"
				+ cover.getDrawable().getIntrinsicHeight() + ", player " + (mediaPlayer == null ? "none" : shadowOf(mediaPlayer).getState() + " at "
						+ mediaPlayer.getCurrentPosition() + " ms");
	}

	/**
	 * M2/M3: works the reader's music player (after openfile) with each control of -Dcontrols in
	 * turn and prints its state after each: play (the play/pause button), next, previous, seek:PERCENT,
	 * wait:SECONDS (it plays on), focusloss, focusgain, call, callend, unplug, button:KEYCODE (a media
	 * button: 85 play/pause, 87 next, 88 previous).
	 */
	void music() throws Exception {
		View root = UgMidPageController.getInstance().fileReaderDialog.readerView.fileReader;
		// Audio focus and call state are worked through these two services of readerActivity.
		AudioManager audio = (AudioManager) readerActivity.getSystemService(Context.AUDIO_SERVICE);
		TelephonyManager phone = (TelephonyManager) readerActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Defaults to wait:2.
		for (String control : prop("controls", "wait:2").split(",")) {
			// Text after the first ':'; with no ':' it is the whole control, which the cases that
			// take no argument ignore.
			String arg = control.substring(control.indexOf(':') + 1);
			// The case name is the text before the first ':', e.g. seek:40 gives seek with the
			// argument 40.
			switch (control.replaceAll(":.*", "")) {
			case "play":
				root.findViewById(PluginResources.id.music_player_play_btn).performClick();
				break;
			case "next":
				root.findViewById(PluginResources.id.music_player_next_btn).performClick();
				break;
			case "previous":
				root.findViewById(PluginResources.id.music_player_pre_btn).performClick();
				break;
			case "seek":
				SeekBar bar = views(root, SeekBar.class).get(0);
				// A seek is played as a touch through the listener the shadow holds: start
				// tracking, set progress, stop tracking.
				shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
				bar.setProgress(Integer.parseInt(arg));
				shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
				break;
			case "wait":
				// Advances the looper clock by the given seconds.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
				Thread.sleep(300); // a tick of the progress timer
				break;
			case "focusloss":
			case "focusgain":
				// Calls the last audio focus request's listener with -1 (AUDIOFOCUS_LOSS) for loss
				// or 1 (AUDIOFOCUS_GAIN) for gain.
				shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(control.equals("focusloss") ? -1 : 1);
				break;
			case "call":
			case "callend":
				// Call state 1 is CALL_STATE_RINGING and 0 CALL_STATE_IDLE; the PHONE_STATE
				// broadcast carries no extras.
				shadowOf(phone).setCallState(control.equals("call") ? 1 : 0);
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
				break;
			case "unplug":
				// A headset plug broadcast with state 0.
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
				break;
			case "button":
				// Sends only an ACTION_DOWN key event for the key code.
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
						.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(arg))));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // buttons rest 500 ms
				break;
			default:
				System.out.println("unknown control " + control);
			}
			// Idles and prints the player's state after every control, unknown ones included.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(control + ": " + musicState());
		}
	}

	/** R6: a query (-Dquery, e.g. feature_wx_float_window) or a menu update (-Dmenujson) to the open reader. */
	void updatereader() {
		// Sends startMiniQB1 with an empty url, "local" and only the query or menu params given.
		Map<String, String> params = new HashMap<>();
		params.put("local", "true");
		if (System.getProperty("query") != null) {
			params.put("query_param", prop("query", ""));
		}
		if (System.getProperty("menujson") != null) {
			params.put("update_menu_param", prop("menujson", ""));
		}
		System.out.println("startMiniQB1: " + UgMidPageController.getInstance().invokeMethod("startMiniQB1", readerArgs("", params, true)));
	}

	/** R2: closeFileReader, or back (-Dback=true) on the open reader. */
	void closefile() {
		// Read before closing so its showing state can be printed afterwards; -Dback acts only on
		// an open dialog, otherwise closeFileReader is invoked with an empty argument map.
		FileReaderDialog dialog = UgMidPageController.getInstance().fileReaderDialog;
		if (Boolean.parseBoolean(prop("back", "false")) && dialog != null) {
			dialog.onBackPressed();
		} else {
			System.out.println("closeFileReader: " + UgMidPageController.getInstance().invokeMethod("closeFileReader", new HashMap<String, Object>()));
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("reader dialog: " + (dialog == null ? "none" : "showing " + dialog.isShowing()));
	}

	/** R3/R4/R5: canOpenFile (-Dfile), the versions, startMiniQB2 (-Durl) and startQBWeb. */
	void readercalls() {
		// args start with url and no params or callback; filePath, params as a JSON string and
		// positionID are added step by step, so each later call also carries the earlier keys.
		Map<String, Object> args = readerArgs(prop("url", "https://example.org/"), null, false);
		args.put("filePath", prop("file", "a.docx"));
		System.out.println("canOpenFile(" + prop("file", "a.docx") + "): " + UgMidPageController.getInstance().invokeMethod("canOpenFile", args));
		System.out.println("getMiniQbVersionName: " + UgMidPageController.getInstance().invokeMethod("getMiniQbVersionName", args)
				+ ", getMiniQBVC: " + UgMidPageController.getInstance().invokeMethod("getMiniQBVC", args));
		args.put("params", "{\"url\":\"" + prop("url", "https://example.org/") + "\"}");
		System.out.println("startMiniQB2: " + UgMidPageController.getInstance().invokeMethod("startMiniQB2", args));
		Intent started = shadowOf(readerActivity).getNextStartedActivity();
		if (started != null) {
			// Prints the started chooser and the data of the Intent it wraps.
			System.out.println("  started: " + started.toUri(0) + " for " + ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
		}
		args.put("positionID", 1);
		System.out.println("startQBWeb: " + UgMidPageController.getInstance().invokeMethod("startQBWeb", args));
	}

	/**
	 * The download calls' shared host: built once by hostWebView and reused by intercept,
	 * qbbutton, otherways, choose and bridge.
	 */
	private Activity dlActivity;
	private com.tencent.smtt.sdk.WebView dlWebView;
	private String dlPos;

	/**
	 * D1: the host at a download. Installs the browsers of -Dbrowsers=pkg:Label,... on the device,
	 * puts a host web view on -Durl (the page) in an activity and calls TbsUg.showUg for -Dposid
	 * (default 10088: the landing page; 10089, 10090, 10093: the native panel) with the download of
	 * -Ddownload, -Dmimetype, -Dreferer, -Dname, -Dsize, -Dcookie, -Ddisposition, -Dtitle, -Dchannel.
	 * Prints what shows and the Intents the buttons start. -Doperations, -Dserve, -Dport: the config.
	 */
	void intercept() throws Exception {
		serve();
		hostWebView(prop("url", "https://www.example.com/apps.html"));
		FrameLayout content = (FrameLayout) dlWebView.getParent();
		Bundle download = new Bundle();
		// Key and value pairs; a null default leaves referer, cookie and contentDisposition null
		// when unset, and channel defaults to UgUtils.getPkgName().
		String[][] values = { { "pageUrl", prop("url", "https://www.example.com/apps.html") }, { "pageTitle", prop("title", "Apps") },
				{ "url", prop("download", "https://dl.example.com/files/game.apk") },
				{ "mimetype", prop("mimetype", "application/vnd.android.package-archive") }, { "referer", prop("referer", null) },
				{ "name", prop("name", "game.apk") }, { "size", prop("size", "24117248") }, { "cookie", prop("cookie", null) },
				{ "contentDisposition", prop("disposition", null) }, { "channel", prop("channel", UgUtils.getPkgName()) } };
		for (String[] kv : values) {
			download.putString(kv[0], kv[1]);
		}
		// Whether com.tencent.mtt is installed on the device goes in as installed.
		download.putBoolean("installed", UgUtils.isPkgInstalled("com.tencent.mtt"));
		Bundle uiParams = new Bundle();
		uiParams.putBundle("download", download);
		dlPos = prop("posid", "10088");
		int ret = TbsUg.showUg(dlActivity, null, dlWebView, dlPos, uiParams, null);
		System.out.println("showUg(" + dlPos + "): " + ret);
		// Waits up to about 5 s for a presenter under dlPos.
		if (!await(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UgController.getInstance().getUgPresenterByPosId(dlPos) != null;
			}
		})) {
			System.out.println("nothing shown");
			return;
		}
		IUgPresenter presenter = UgController.getInstance().getUgPresenterByPosId(dlPos);
		System.out.println("config: " + describe(presenter.getUgConfig()) + ", settings "
				+ presenter.getSettings().getClass().getSimpleName());
		// Prints the Intent the settings build for each of the two target packages, or null.
		for (String pkg : new String[] { "com.tencent.mtt", "com.tencent.android.qqdownloader" }) {
			Intent intent = presenter.getSettings().getIntent(pkg);
			System.out.println("Intent for " + pkg + ": " + (intent == null ? null : intent.toUri(0)));
		}
		// A second child of the content is the native panel; with none, the landing page is
		// described from the web view.
		View panel = content.getChildCount() > 1 ? content.getChildAt(1) : null;
		if (panel != null) {
			System.out.println("panel " + panel.getClass().getSimpleName() + ": " + text(panel, PluginResources.id.fileName) + " | "
					+ text(panel, PluginResources.id.fileSize) + " | " + text(panel, PluginResources.id.download_button) + " | "
					+ text(panel, PluginResources.id.openother) + "; host web view visible " + (dlWebView.getVisibility() == View.VISIBLE));
		} else {
			// Prints the page's <title> element, the 8 added characters covering </title>, from
			// HTML loaded with a base URL, or the web view's URL when nothing was loaded that way.
			String data = shadowOf(dlWebView).getLastLoadDataWithBaseURL() == null ? null : shadowOf(dlWebView).getLastLoadDataWithBaseURL().data;
			System.out.println("host web view loaded: " + (data != null ? "the plug-in's " + data.substring(data.indexOf("<title>"),
					data.indexOf("</title>") + 8) + " at " + shadowOf(dlWebView).getLastLoadDataWithBaseURL().baseUrl : dlWebView.getUrl()));
			System.out.println("js getDownloadInfo: " + tbsUgJsApi().exec("getDownloadInfo", ""));
		}
	}

	/** The host's activity with its web view on the page; made once, with the browsers of -Dbrowsers installed. */
	private void hostWebView(String page) {
		// Browsers and the activity are made only on the first call; later calls only load page.
		if (dlWebView == null) {
			// Entries are pkg:Label, the label being everything after the first ':', so a label
			// may hold colons.
			for (String browser : prop("browsers", "com.android.chrome:Chrome,org.mozilla.firefox:Firefox").split(",")) {
				if (!browser.isEmpty()) {
					installBrowser(browser.split(":")[0], browser.substring(browser.indexOf(':') + 1));
				}
			}
			dlActivity = Robolectric.buildActivity(Activity.class).setup().get();
			FrameLayout content = new FrameLayout(dlActivity);
			dlActivity.setContentView(content);
			dlWebView = new com.tencent.smtt.sdk.WebView(dlActivity);
			content.addView(dlWebView);
		}
		dlWebView.loadUrl(page);
	}

	/**
	 * The text of the TextView with that id under root, as a String.
	 */
	public static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/**
	 * The bridge the plug-in injected under JS_API_NAME into the download web view.
	 */
	private UgJsapiInjector tbsUgJsApi() {
		return (UgJsapiInjector) shadowOf(dlWebView).getJavascriptInterface(UgJsapiInjector.JS_API_NAME);
	}

	/** Installs a browser app: an activity that views http and https urls, with its label. */
	static void installBrowser(String pkg, String label) {
		// The label goes into the ApplicationInfo as nonLocalizedLabel, which loadLabel returns.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		// The .Browser activity gets a VIEW/DEFAULT filter for http and https, so page Intents
		// resolve to it.
		android.content.ComponentName browser = new android.content.ComponentName(pkg, pkg + ".Browser");
		pm.addActivityIfNotPresent(browser);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		pm.addIntentFilterForActivity(browser, filter);
	}

	/**
	 * D2/D5: the QQ Browser button of the panel (or the landing page's openQb). Acts as the device
	 * while the position's task installs QQ Browser, and prints the Intents started.
	 */
	void qbbutton() throws Exception {
		// A visible web view means the landing page is shown and openQb goes through the JS
		// bridge; a hidden one means the panel covers it, so its download button is clicked.
		if (dlWebView.getVisibility() == View.VISIBLE) {
			System.out.println("js openQb: " + tbsUgJsApi().exec("openQb", ""));
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			System.out.println("click: " + ((View) dlWebView.getParent()).findViewById(PluginResources.id.download_button).performClick());
		}
		// When device installed a package, also waits for the host's data report line.
		if (device(RuntimeEnvironment.getApplication(), "com.tencent.mtt")) {
			awaitHostLog("wup UGDataBusProxy.dataReport");
		}
	}

	/** D2/D3: "other ways" (the panel's, or the landing page's otherWays); prints the chooser's entries. */
	void otherways() throws Exception {
		if (dlWebView.getVisibility() == View.VISIBLE) {
			System.out.println("js otherWays: " + tbsUgJsApi().exec("otherWays", ""));
		} else {
			System.out.println("click: " + ((View) dlWebView.getParent()).findViewById(PluginResources.id.openother).performClick());
		}
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Prints each chooser row: its package, label, whether it has an icon, and a check mark
		// when shown.
		if (dialog != null && dialog.isShowing()) {
			android.widget.ListView list = (android.widget.ListView) dialog.findViewById(PluginResources.id.lv_browser_list);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View item = list.getAdapter().getView(i, null, list);
				System.out.println("chooser entry " + list.getAdapter().getItem(i) + ": " + text(item, PluginResources.id.tv_app_name)
						+ ", icon " + (((android.widget.ImageView) item.findViewById(PluginResources.id.iv_icon)).getDrawable() != null)
						+ (item.findViewById(PluginResources.id.iv_check).getVisibility() == View.VISIBLE ? ", checked" : ""));
			}
		}
		// Prints every activity started so far, emptying the queue.
		for (Intent started = shadowOf(dlActivity.getApplication()).getNextStartedActivity(); started != null;
				started = shadowOf(dlActivity.getApplication()).getNextStartedActivity()) {
			System.out.println("started " + started.toUri(0));
		}
	}

	/** D3: in the open chooser, checks -Dpick=pkg and presses "always" (-Dalways=true) or "once". */
	void choose() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		android.widget.ListView list = (android.widget.ListView) dialog.findViewById(PluginResources.id.lv_browser_list);
		// Clicks each list item equal to -Dpick; with no match nothing is selected before the
		// button press.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(prop("pick", ""))) {
				list.performItemClick(null, i, i);
			}
		}
		boolean always = Boolean.parseBoolean(prop("always", "false"));
		// -Dalways=true presses "always", otherwise "once"; then prints the started Intent and the
		// stored default.
		dialog.findViewById(always ? PluginResources.id.tv_browser_always : PluginResources.id.tv_browser_once).performClick();
		Intent started = shadowOf(dlActivity.getApplication()).getNextStartedActivity();
		System.out.println((always ? "always" : "once") + ": started " + (started == null ? null : started.toUri(0))
				+ "; picked default browser: " + TbsServiceProxy.getInstance().getTBSPickedDefaultBrowser());
	}

	/**
	 * D4: the host registers DownloadInterceptJsApi on its web view (twice) for the download; the
	 * page (-Dpage, else the one shown) then calls getBrowserList and
	 * openBrowserListWithGeneralDownloader(-Dtarget, default com.tencent.mtt, -Dstyle).
	 */
	void bridge() throws Exception {
		// Moves the web view to -Dpage, or builds it on the default page when no download call has
		// run yet.
		if (dlWebView == null || System.getProperty("page") != null) {
			hostWebView(prop("page", "https://res.vendor.example/m_download_qb/index.html"));
		}
		// URL, MIME type, referrer, disposition, name, cookie and size from properties; the two
		// other arguments are null.
		DownloadInfo info = new DownloadInfo(prop("download", "https://dl.example.com/files/game.apk"), null,
				prop("mimetype", "application/vnd.android.package-archive"), prop("referer", null), prop("disposition", null),
				prop("name", "game.apk"), prop("cookie", null), prop("size", "24117248"), null);
		Context pluginContext = UgUtils.getPluginContext();
		// Registered twice; the identity check prints whether the second call kept the first
		// bridge.
		DownloadInterceptJsApi.register(pluginContext, dlActivity, dlWebView, info);
		Object bridge = shadowOf(dlWebView).getJavascriptInterface("DownloadInterceptJsApi");
		DownloadInterceptJsApi.register(pluginContext, dlActivity, dlWebView, info);
		System.out.println("bridge added once: " + (bridge == shadowOf(dlWebView).getJavascriptInterface("DownloadInterceptJsApi")));
		System.out.println("getDownloadInfoJson: " + DownloadInterceptJsApi.getDownloadInfoJson(dlWebView));
		// Base64 data of 20 or more characters is cut to "base64,..." in the print.
		System.out.println("page " + dlWebView.getUrl() + " getBrowserList: "
				+ String.valueOf(((DownloadInterceptJsApi) bridge).getBrowserList()).replaceAll("base64,[^\"]{20}[^\"]*", "base64,..."));
		((DownloadInterceptJsApi) bridge).openBrowserListWithGeneralDownloader(prop("target", "com.tencent.mtt"), System.getProperty("style"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(dlActivity.getApplication()).getNextStartedActivity();
		System.out.println("openBrowserListWithGeneralDownloader: started " + (started == null ? null
				: started.getStringExtra(Intent.EXTRA_TITLE) + ": " + ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).toUri(0)));
	}

	/** The views of a type under root, in drawing order. */
	static <T extends View> List<T> views(View root, Class<T> type) {
		// Collects in pre-order: root before its children, children in index order; a null root
		// gives an empty list.
		List<T> found = new ArrayList<>();
		if (root != null && type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}
}
