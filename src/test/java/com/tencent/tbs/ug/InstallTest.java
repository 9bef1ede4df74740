/*
 * Robolectric tests of the download, install and open flow. Each test hands StandInHost to the
 * plug-in, renews the UgController and BaseUgFunctionManager singletons, and serves target/qb.apk
 * from a loopback HTTP server. A presenter registered for a position lets
 * BaseUgFunctionManager.auto, a TitleProgressBarView or a shown item fetch the file and hand it to
 * the system installer. The test reads that installer Intent back and then plays the device by
 * sending ACTION_PACKAGE_ADDED, which leads on to opening the package. Assertions cover the status
 * lists heard by listeners and settings, the Bundles reaching the result callback, toasts, dialogs
 * and host log lines.
 */
package com.tencent.tbs.ug;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tbs.reader.StandInHost;
import com.tencent.tbs.ug.core.TbsUg;
import com.tencent.tbs.ug.core.framework.BaseUgFunctionManager;
import com.tencent.tbs.ug.core.framework.DisplayType;
import com.tencent.tbs.ug.core.framework.IInstallCallback;
import com.tencent.tbs.ug.core.framework.IUgCallback;
import com.tencent.tbs.ug.core.framework.IUgPresenter;
import com.tencent.tbs.ug.core.framework.InstallReceiverFactory;
import com.tencent.tbs.ug.core.framework.UgConfig;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgPresenterImpl;
import com.tencent.tbs.ug.core.framework.UgTask;
import com.tencent.tbs.ug.core.framework.UgTask.STATUS;
import com.tencent.tbs.ug.core.tbsenv.ApkInstallManager;
import com.tencent.tbs.ug.core.tbsenv.FileScalingView;
import com.tencent.tbs.ug.core.tbsenv.GifImageView;
import com.tencent.tbs.ug.core.tbsenv.TbsInstallerProxy;
import com.tencent.tbs.ug.core.tbsenv.TbsUgPresentSettings;
import com.tencent.tbs.ug.core.tbsenv.TitleProgressBarView;
import com.tencent.tbs.ug.core.tbsenv.UpgradePromptView;
import com.tencent.tbs.ug.plugin.PluginResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Download, install and open: jobs I1-I6, with the stand-in host handed in as the example does. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {

	/**
	 * MIME type of the installer Intent; started() results are compared against it to tell an
	 * install from an open.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	/**
	 * Read in setUp and served as /qb.apk, so it must exist before the tests run; i1 compares the
	 * downloaded file's length with this file's length.
	 */
	private static final File QB_APK = new File("target/qb.apk");
	private Application app;
	private StandInHost host;
	private HttpServer server;
	private String base;
	private Activity activity;
	/**
	 * Every Bundle the result ValueCallback receives, from both present and show; tests count its
	 * size to see how many reports have arrived.
	 */
	private final List<Bundle> results = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = PluginExample.handIn();
		// UgCoreTest.renew is given the class, the static field name and the type of each
		// singleton these tests use, before any presenter or listener is registered in the test.
		UgCoreTest.renew(UgController.class.getName(), "instance", UgController.class);
		UgCoreTest.renew(BaseUgFunctionManager.class.getName(), "INSTANCE", BaseUgFunctionManager.class);
		// Puts the host into TbsInstallerProxy's private static commonNewProvider by reflection
		// (set with a null target, as the field is static), so i2's "common new" install path
		// reaches this host.
		Field provider = TbsInstallerProxy.class.getDeclaredField("commonNewProvider");
		provider.setAccessible(true);
		provider.set(null, host);
		byte[] apk = Files.readAllBytes(QB_APK.toPath());
		// Port 0 lets the system choose a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// /qb.apk answers the APK bytes and /bad.apk a short text body that is no APK; any
			// other path gets null, which the next line turns into a 404.
			byte[] body = path.equals("/qb.apk") ? apk : path.equals("/bad.apk") ? "not an APK".getBytes() : null;
			// A length of -1 sends the headers with no body, used for the 404; a 200 declares the
			// body's exact length.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// A plain set-up Activity acts as the host activity for showing views, toasts and dialogs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Stops at once (delay 0); each test's setUp starts a fresh server on a new port.
		server.stop(0);
	}

	/** Registers a shown position whose config downloads the path and installs and opens QQ Browser. */
	private IUgPresenter present(String posId, String path, boolean onlyOpen, List<STATUS> heard) {
		// Auto install and auto open are on, so a finished download goes on to the installer and
		// then to opening com.tencent.mtt with no further calls from the test.
		UgConfig config = new UgConfig();
		config.setPosId(posId);
		config.setDisplayType(DisplayType.DISPLAY_TYPE_NATIVE_VIEW);
		config.setDownloadUrl(base + path);
		config.setPkgName("com.tencent.mtt");
		config.setAutoInstall(true);
		config.setAutoOpen(true);
		config.setOnlyOpen(onlyOpen);
		// Settings whose status callback appends every STATUS to heard, so tests can compare the
		// exact order of events.
		TbsUgPresentSettings settings = new TbsUgPresentSettings() {
			@Override
			public IUgCallback getStatusCallback() {
				return (status, task) -> heard.add(status);
			}
		};
		// results::add receives the result Bundles of this presenter.
		settings.setShowParams(activity, null, null, null, (ValueCallback<Bundle>) results::add);
		IUgPresenter presenter = new UgPresenterImpl(posId, config, new UgTask(), settings);
		// Registration is what lets BaseUgFunctionManager and TitleProgressBarView find this
		// config by posId.
		UgController.getInstance().registerPresenter(presenter);
		return presenter;
	}

	/** TbsUg.showUg in the activity; the item's views go into the layout, its results into results. */
	private IUgPresenter show(String posId, Bundle uiParams, FrameLayout into) throws Exception {
		// The presenter found before the call lets the wait below end only when showUg has
		// registered a different one, so a second show on the same position waits for its new
		// presenter.
		IUgPresenter before = UgController.getInstance().getUgPresenterByPosId(posId);
		activity.setContentView(into);
		// into::addView receives each view the item adds and results::add each result Bundle; no
		// host web view is passed.
		TbsUg.showUg(activity, into::addView, null, posId, uiParams, (ValueCallback<Bundle>) results::add);
		PluginExample.await(() -> UgController.getInstance().getUgPresenterByPosId(posId) != before);
		return UgController.getInstance().getUgPresenterByPosId(posId);
	}

	/**
	 * Polls the shadow application's started-activity queue until an Intent appears (up to about 5
	 * s), then idles the main looper so work posted after that start has run before the test
	 * asserts; the array is a holder the lambda can write to.
	 */
	private Intent started() throws Exception {
		Intent[] got = new Intent[1];
		PluginExample.await(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	/**
	 * Plays the device installing pkg and then idles the main looper, so the package-added
	 * broadcast reaches the receivers before the caller asserts.
	 */
	private void added(String pkg, boolean replacing) {
		PluginExample.added(pkg, replacing);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void i1DownloadInstallOpen() throws Exception {
		// heard collects what the manager's listener reports and settingsHeard what the
		// presenter's settings report; both are expected to carry the same sequence.
		List<STATUS> heard = new ArrayList<>();
		List<STATUS> settingsHeard = new ArrayList<>();
		BaseUgFunctionManager manager = BaseUgFunctionManager.getInstance();
		present("10088", "/qb.apk", false, settingsHeard);
		manager.registerListener("10088", (status, task) -> heard.add(status));
		// auto is called twice; the single installer Intent and the status list with no repeats
		// show that the second call does not start a second download.
		manager.auto("10088");
		manager.auto("10088");
		Intent installer = started();
		assertEquals(APK_TYPE, installer.getType());
		// The installer Intent's data is a file URI; the file must sit under app_tbs/share/ug/ and
		// have the served APK's length.
		File file = new File(installer.getData().getPath());
		assertTrue(file.getPath(), file.getPath().contains("app_tbs/share/ug/"));
		assertEquals(QB_APK.length(), file.length());
		// Reporting the package as newly added, not replacing, moves the task from installing to
		// opening, which the next start checks.
		added("com.tencent.mtt", false);
		assertEquals("com.tencent.mtt", started().getComponent().getPackageName());
		// The full run: download start, progress, complete, install start and complete, open start
		// and success, each once.
		List<STATUS> all = asList(STATUS.UG_STATUS_DL_START, STATUS.UG_STATUS_DL_PROGRESS, STATUS.UG_STATUS_DL_COMPLETE,
				STATUS.UG_STATUS_IN_START, STATUS.UG_STATUS_IN_COMPLETE, STATUS.UG_STATUS_OP_START, STATUS.UG_STATUS_OP_SUCCESS);
		assertEquals(all, heard);
		assertEquals(all, settingsHeard);

		// Installed with onlyOpen: the progress strip's two autos open it once; removed listeners hear nothing.
		settingsHeard.clear();
		// A new onlyOpen presenter for the same position is registered and handed to
		// removeCallback; heard staying equal to all at the end shows the earlier listener hears
		// nothing more.
		manager.removeCallback(present("10088", "/qb.apk", true, settingsHeard));
		// Creating the strip for the position is enough to start the work; with the package now
		// installed and onlyOpen set, the result is an open.
		new TitleProgressBarView(activity, "10088");
		assertEquals("com.tencent.mtt", started().getComponent().getPackageName());
		// The queue is empty after the single open, so no second activity was started.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(asList(STATUS.UG_STATUS_OP_START, STATUS.UG_STATUS_OP_SUCCESS), settingsHeard);
		assertEquals(all, heard);

		// A file the server doesn't have.
		settingsHeard.clear();
		// /missing.apk makes the server answer 404, so the download fails.
		present("10089", "/missing.apk", false, settingsHeard);
		manager.auto("10089");
		// Waits for exactly two statuses before comparing them.
		assertTrue(PluginExample.await(() -> settingsHeard.size() == 2));
		assertEquals(asList(STATUS.UG_STATUS_DL_START, STATUS.UG_STATUS_DL_FAILED), settingsHeard);
	}

	@Test
	public void i2InstallThroughTheHost() throws Exception {
		// Records the callback methods in the order they are called.
		List<String> events = new ArrayList<>();
		IInstallCallback callback = new IInstallCallback() {
			@Override
			public void onInstallStart() {
				events.add("start");
			}

			@Override
			public void onInstallTimeout() {
				events.add("timeout");
			}

			@Override
			public void onReplace(File oldFile, File newFile) {
				events.add("replace");
			}

			@Override
			public void onInstallComplete() {
				events.add("complete");
			}
		};
		TbsInstallerProxy installer = TbsInstallerProxy.getInstance();
		int type = InstallReceiverFactory.TYPE_PACKAGE_ADDED;
		// Without the host's TBS_COMMON_NEW switch, startInstall starts an activity whose data is
		// the file URI itself, and no "common new installer" line is logged.
		installer.startInstall(app, QB_APK, type, callback);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(QB_APK), intent.getData());
		assertFalse(PluginExample.logged("common new installer"));
		// An add for a different package leaves the callback at "start"; only the add of
		// com.tencent.mtt completes it.
		added("com.example.other", false);
		assertEquals(asList("start"), events);
		added("com.tencent.mtt", false);
		assertEquals(asList("start", "complete"), events);
		// After completion the installed file's absolute path is stored under the key path in
		// ApkInstallManager.PREFS.
		assertEquals(QB_APK.getAbsolutePath(), app.getSharedPreferences(ApkInstallManager.PREFS, 0).getString("path", null));

		// The host's "common new" installer; the package doesn't come in time.
		events.clear();
		// Setting TBS_COMMON_NEW to 1 in the host's settings routes the next install through the
		// host's provider set in setUp.
		host.settings().edit().putInt("TBS_COMMON_NEW", 1).commit();
		installer.startInstall(app, QB_APK, type, callback);
		assertTrue(PluginExample.logged("common new installer"));
		// Advancing the looper clock by INSTALL_TIMEOUT_MS with no package added fires the timeout
		// callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InstallReceiverFactory.INSTALL_TIMEOUT_MS));
		assertEquals(asList("start", "timeout"), events);

		// Waiting without installing: an update replaces the package.
		events.clear();
		// callBackWhenInstalled waits for the package without starting an installer; an add
		// flagged as replacing reports onReplace, not onInstallComplete.
		installer.callBackWhenInstalled("com.tencent.mtt", type, callback);
		added("com.tencent.mtt", true);
		assertEquals(asList("replace"), events);

		// A file whose package can't be read is not installed.
		events.clear();
		// Cleared first, so an Intent left from the steps above cannot reach the assertNull below.
		shadowOf(app).clearNextStartedActivities();
		// An empty temp file has no package to read: startInstall reports a timeout at once, with
		// no looper idling, and starts nothing.
		File bad = File.createTempFile("bad", ".apk");
		installer.startInstall(app, bad, type, callback);
		assertEquals(asList("timeout"), events);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void i3ProgressStrip() throws Exception {
		present("10088", "/qb.apk", false, new ArrayList<>());
		// The strip both starts the download for 10088 and shows its progress; as the content
		// view, its children can be found by id.
		TitleProgressBarView strip = new TitleProgressBarView(activity, "10088");
		activity.setContentView(strip);
		assertEquals(APK_TYPE, started().getType());
		// After the installer has started, the strip reads 100% with full progress and has hidden
		// itself (GONE).
		assertEquals("100%", ((TextView) strip.findViewById(PluginResources.id.prgress_percent)).getText().toString());
		assertEquals(100, ((ProgressBar) strip.findViewById(PluginResources.id.processBar)).getProgress());
		assertEquals(View.GONE, strip.getVisibility());
		assertTrue(PluginExample.logged("beacon TBS_UG_FRAMEWORK_CUSTOM", "APP_SHOW_DOWNLOAD=download_ing", "posid=10088"));
		// Exactly one result Bundle, with progress and longclick both false; the default of true
		// makes each assertion fail when the key is missing.
		assertEquals(1, results.size());
		assertFalse(results.get(0).getBoolean("progress", true));
		assertFalse(results.get(0).getBoolean("longclick", true));

		// An install that fails (the file is no APK) reports too.
		present("10089", "/bad.apk", false, new ArrayList<>());
		new TitleProgressBarView(activity, "10089");
		assertTrue(PluginExample.await(() -> results.size() == 2));
	}

	@Test
	public void i4InstallBanner() throws Exception {
		// The extra Bundle's filepath gives the file name a.docx, which the show beacon carries.
		Bundle extra = new Bundle();
		extra.putString("filepath", "/sdcard/a.docx");
		Bundle uiParams = new Bundle();
		uiParams.putBundle("extra", extra);
		FrameLayout layout = new FrameLayout(activity);
		// The shown item's config is pointed at the local server before its button is pressed.
		show("10150", uiParams, layout).getUgConfig().setDownloadUrl(base + "/qb.apk");
		FileScalingView banner = (FileScalingView) layout.getChildAt(0);
		assertTrue(PluginExample.logged("beacon TBS_UG_FRAMEWORK_CUSTOM", "FILE_NAME=a.docx", "posid=10150"));
		assertTrue(banner.getChildAt(0) instanceof GifImageView);
		assertEquals("安装QQ浏览器，可自适应屏幕", ((TextView) banner.getChildAt(1)).getText());
		// Pressing 安装 adds a TitleProgressBarView beside the banner and reports progress=true in
		// the first result.
		PluginExample.findByText(banner, "安装").performClick();
		assertTrue(layout.getChildAt(1) instanceof TitleProgressBarView);
		assertTrue(results.get(0).getBoolean("progress"));
		assertEquals(APK_TYPE, started().getType());

		// Shown again while that install runs: the button toasts; the close icon reports.
		FrameLayout again = new FrameLayout(activity);
		// A second show on 10150 while the first install still runs yields a new banner in a new
		// layout.
		show("10150", uiParams, again);
		banner = (FileScalingView) again.getChildAt(0);
		PluginExample.findByText(banner, "安装").performClick();
		assertEquals("QQ浏览器升级中，请稍候", ShadowToast.getTextOfLatestToast());
		// The click added no strip (the layout holds only the banner), and results has reached
		// three.
		assertEquals(1, again.getChildCount());
		assertEquals(3, results.size());
		// The banner's child at index 3 adds a fourth result.
		banner.getChildAt(3).performClick();
		assertEquals(4, results.size());
	}

	@Test
	public void i5UpgradeBubble() throws Exception {
		FrameLayout layout = new FrameLayout(activity);
		show("10133", null, layout).getUgConfig().setDownloadUrl(base + "/qb.apk");
		UpgradePromptView bubble = (UpgradePromptView) layout.getChildAt(0);
		// The bubble shown inline uses the upward-arrow background.
		assertEquals(PluginResources.drawable.background_with_arrow_up, shadowOf(bubble.getBackground()).getCreatedFromResId());
		assertTrue(PluginExample.findByText(bubble, "使用编辑功能需要先升级QQ浏览器文件服务") != null);
		PluginExample.findByText(bubble, "立即升级").performClick();
		assertTrue(PluginExample.logged("beacon TBS_UG_FRAMEWORK_CUSTOM", "APP_CLICK_DOWNLOAD=button_yes_click", "posid=10133"));
		assertTrue(layout.getChildAt(1) instanceof TitleProgressBarView);
		assertTrue(results.get(0).getBoolean("progress"));
		assertEquals(APK_TYPE, started().getType());

		// Group six-B shows it in a dialog; while upgrading the click toasts and closes the dialog.
		IUgPresenter presenter = show("10130", null, new FrameLayout(activity));
		android.app.Dialog dialog = (android.app.Dialog) presenter.getUgDialog();
		bubble = (UpgradePromptView) PluginExample.findByText(dialog.getWindow().getDecorView(), "立即升级").getParent();
		// In the dialog the bubble starts with the plain arrow background.
		assertEquals(PluginResources.drawable.background_with_arrow, shadowOf(bubble.getBackground()).getCreatedFromResId());
		PluginExample.findByText(bubble, "立即升级").performClick();
		assertEquals("QQ浏览器升级中，请稍候", ShadowToast.getTextOfLatestToast());
		// While the 10088 install runs, the click toasts, dismisses the dialog and adds one
		// result, two in all.
		assertFalse(dialog.isShowing());
		assertEquals(2, results.size());
		// ChangeView switches the bubble to the upward-arrow background.
		bubble.ChangeView();
		assertEquals(PluginResources.drawable.background_with_arrow_up, shadowOf(bubble.getBackground()).getCreatedFromResId());
	}

	@Test
	public void i6NativePositions() throws Exception {
		// The host's anchor far up flips a six-B bubble's arrow.
		Bundle uiParams = new Bundle();
		// A y of -10000 in uiParams is the anchor position the assertion below depends on.
		uiParams.putInt("y", -10000);
		show("10131", uiParams, new FrameLayout(activity));
		// The bubble is found in the latest dialog's decor view as the parent of its button.
		UpgradePromptView bubble = (UpgradePromptView) PluginExample.findByText(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即升级").getParent();
		assertEquals(PluginResources.drawable.background_with_arrow_up, shadowOf(bubble.getBackground()).getCreatedFromResId());

		// A native dialog position that names no view shows nothing.
		FrameLayout layout = new FrameLayout(activity);
		// Position 10144 adds nothing to the layout.
		show("10144", null, layout);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, layout.getChildCount());
		// The one shown dialog is the 10131 bubble from above, so 10144 showed no dialog either.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
