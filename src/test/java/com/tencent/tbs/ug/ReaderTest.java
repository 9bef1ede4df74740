/*
 * Drives the file reader the way a host does, through UgMidPageController.invokeMethod with a map
 * of named arguments, under Robolectric. Each test starts from a freshly handed-in host and
 * renewed singletons. It writes files into a temporary folder and opens them. After every call it
 * idles the main looper so posted UI work has run, then checks the reader dialog's views, the
 * strings the callback collected, the intents started and the logged beacons. Switches go in
 * through the host's settings and miniQB preferences before the call they should affect.
 */
package com.tencent.tbs.ug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tbs.reader.OperationServer;
import com.tencent.tbs.reader.StandInHost;
import com.tencent.tbs.ug.core.cache.ConfigCache;
import com.tencent.tbs.ug.core.data.TbsDataManager;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.tbsenv.TbsUgConfigManager;
import com.tencent.tbs.ug.core.ugFileReader.FileReaderDialog;
import com.tencent.tbs.ug.core.ugFileReader.FooterBar;
import com.tencent.tbs.ug.core.ugFileReader.ReaderMenuDialog;
import com.tencent.tbs.ug.core.ugFileReader.ReaderRootView;
import com.tencent.tbs.ug.core.ugFileReader.SideDialog;
import com.tencent.tbs.ug.core.ugFileReader.TopBarButton;
import com.tencent.tbs.ug.core.ugFileReader.MidPage.UgMidPageController;
import com.tencent.tbs.ug.core.ugFileReader.Utils.ClipboardUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FSFileInfo;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.MiniQBServiceWrapper;
import com.tencent.tbs.ug.core.ugFileReader.Utils.MiniQbFeatureConfig;
import com.tencent.tbs.ug.core.ugFileReader.commonUI.ErrorDialog;
import com.tencent.tbs.ug.core.ugFileReader.commonUI.PassWordDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The file reader's jobs R1-R12, from the host's invokeMethod calls after the hand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * Each test gets its own directory, removed afterwards. newFile fails if the name already
	 * exists there, so tests that reopen a file they already wrote build the path from getRoot
	 * instead.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set in setUp from PluginExample.handIn. Its settings and miniQB preferences are the switches
	 * the reader reads.
	 */
	private StandInHost host;
	private Activity activity;
	/**
	 * Every string the reader reports through the callback, in arrival order. Tests compare its
	 * toString with whole sequences, so both order and duplicates matter.
	 */
	private final List<String> heard = new ArrayList<>();
	/**
	 * The reader calls add on heard directly for each report.
	 */
	private final ValueCallback<String> callback = heard::add;

	@Before
	public void setUp() throws Exception {
		// The host comes first, then each singleton's static field gets a new instance from its
		// private constructor. Without this, an open dialog or cached configs from an earlier test
		// would still be there.
		host = PluginExample.handIn();
		UgCoreTest.renew(UgMidPageController.class.getName(), "instance", UgMidPageController.class);
		UgCoreTest.renew(MiniQBServiceWrapper.class.getName(), "instance", MiniQBServiceWrapper.class);
		UgCoreTest.renew("com.tencent.tbs.ug.core.cache.ConfigCache$InstanceHolder", "instance", ConfigCache.class);
		UgCoreTest.renew("com.tencent.tbs.ug.core.tbsenv.TbsUgConfigManager$SingletonHolder", "INSTANCE", TbsUgConfigManager.class);
		UgCoreTest.renew(TbsDataManager.class.getName(), "instance", TbsDataManager.class);
		UgCoreTest.renew(UgController.class.getName(), "instance", UgController.class);
		// setup() takes the activity to resumed, so it can host the reader's dialogs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Returns the absolute path of a new UTF-8 file. For example, "Hello reader" is 12 bytes,
	 * which the reader shows as "12 B" in r1.
	 */
	private String file(String name, String text) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file.getPath();
	}

	private void miniqb(String key, int value) {
		// commit writes synchronously, so the next read inside the reader already sees the value.
		host.miniQBPreferences().edit().putInt(key, value).commit();
	}

	/**
	 * keyValues alternates key and value. Keys are cast to String, and an odd count throws on the
	 * last key.
	 */
	private Object invoke(String method, Object... keyValues) {
		Map<String, Object> args = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			args.put((String) keyValues[i], keyValues[i + 1]);
		}
		// The result is passed back untyped. Depending on the method it is an Integer code, a
		// Boolean, a String or null.
		Object ret = UgMidPageController.getInstance().invokeMethod(method, args);
		// Runs whatever the call posted, such as showing or dismissing the dialog and the callback
		// reports, before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return ret;
	}

	/** startMiniQB1 with the callback and {"local": "true"} plus the given params. */
	private Object open(Context context, String path, String... params) {
		Map<String, String> map = new HashMap<>();
		// Put first, so a "local" pair in params would replace it.
		map.put("local", "true");
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return invoke("startMiniQB1", "context", context, "url", path, "from", "test", "params", map, "callback", callback);
	}

	private FileReaderDialog reader() {
		// Null once the reader is closed or never opened. Tests use null to mean no reader.
		return UgMidPageController.getInstance().fileReaderDialog;
	}

	/**
	 * Texts come in the order PluginExample.views yields them. Tests rely on index 0 of the menu
	 * bar being the title.
	 */
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		for (TextView text : PluginExample.views(root, TextView.class)) {
			texts.add(text.getText().toString());
		}
		return texts;
	}

	/**
	 * Index 0 is the close button; index 1, when present, opens the right-top menu.
	 */
	private List<TopBarButton> buttons() {
		return PluginExample.views(reader().readerView.menuBar, TopBarButton.class);
	}

	@Test
	public void r1OpensADocumentInTheReaderAndAnswersErrorCodes() throws Exception {
		// 0 means opened. The "title" param replaces the file name in the bar.
		assertEquals(0, open(activity, file("a.txt", "Hello reader"), "title", "Notes"));
		assertEquals("[fileReaderOpened, open success]", heard.toString());
		ReaderRootView root = reader().readerView;
		assertTrue(reader().isShowing());
		assertEquals("Notes", texts(root.menuBar).get(0));
		assertEquals(1, buttons().size()); // a third-party host hides "more" by default
		// The text body is the name, the size, a blank line, then the content.
		assertTrue(texts(root.fileReader).get(0).startsWith("a.txt\n12 B\n\nHello reader"));
		assertSame(root, root.footerBar.getParent());

		// startMiniQB3 takes no "from" or callback. The title then defaults to the file name.
		assertEquals(0, invoke("startMiniQB3", "context", activity, "url", file("b.docx", "PK"), "params", Collections.singletonMap("local", "true")));
		assertEquals("b.docx", texts(reader().readerView.menuBar).get(0));
		// A missing file still returns 0. The reader opens and shows its failure text.
		assertEquals(0, invoke("startMiniQB3", "context", activity, "url", folder.getRoot() + "/gone.pdf", "params", Collections.singletonMap("local", "true")));
		assertEquals("文件打开失败", texts(reader().readerView.fileReader).get(0));

		// An application context rather than an activity gives 1001, and the file is not opened.
		assertEquals(1001, open(RuntimeEnvironment.getApplication(), file("c.pdf", "%PDF")));
		// An empty path gives 2002. An unsupported extension gives 2003.
		assertEquals(2002, open(activity, ""));
		assertEquals(2003, open(activity, file("d.xyz", "x")));
		// With the can-open switch at 0 the answer is 2005 and no dialog exists. The path reuses
		// c.pdf, written at the 1001 check.
		miniqb("ANDROID_MIDPAGE_CAN_OPEN_FILE_READER", 0);
		assertEquals(2005, open(activity, folder.getRoot() + "/c.pdf"));
		assertNull(reader());
	}

	@Test
	public void r2ClosesOnCloseBackAndANewFileWhichStaysOpen() throws Exception {
		// Opening a second file makes a new dialog and dismisses the first. The first one's
		// "fileReaderClosed" arrives after the second's "open success".
		open(activity, file("a.txt", "a"));
		FileReaderDialog first = reader();
		open(activity, file("b.pdf", "b"));
		FileReaderDialog second = reader();
		assertNotSame(first, second);
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		assertEquals("[fileReaderOpened, open success, fileReaderOpened, open success, fileReaderClosed]", heard.toString());

		heard.clear();
		// closeFileReader returns null, dismisses the dialog and clears the controller's field.
		assertNull(invoke("closeFileReader"));
		assertFalse(second.isShowing());
		assertNull(reader());
		assertEquals("[fileReaderClosed]", heard.toString());

		open(activity, folder.getRoot() + "/a.txt");
		// Back and the close button both close through posted work, hence the idle before
		// checking.
		reader().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(reader());
		open(activity, folder.getRoot() + "/a.txt");
		buttons().get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(reader());
		assertEquals("fileReaderClosed", heard.get(heard.size() - 1));
	}

	@Test
	public void r3CanOpenFileByTypeAndSwitchAndReportsIt() {
		// The extension check ignores case, so ".DOCX" counts as a supported type.
		assertEquals(true, invoke("canOpenFile", "context", activity, "filePath", "/sdcard/a.DOCX"));
		assertEquals(false, invoke("canOpenFile", "context", activity, "filePath", "/sdcard/a.xyz"));
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StandInHost.TAG)) {
			// |= keeps the test passing if any one logged line matches. step carries the boolean
			// answer of the check.
			reported |= item.msg.startsWith("beacon TBS_UG_FRAMEWORK_STEP") && item.msg.contains("posid=canopen1")
					&& item.msg.contains("step=false") && item.msg.contains("ugver=xyz");
		}
		assertTrue(reported);
		miniqb("ANDROID_MIDPAGE_CAN_OPEN_FILE_READER", 0);
		// With the switch off, even a supported type answers false.
		assertEquals(false, invoke("canOpenFile", "context", activity, "filePath", "/sdcard/a.docx"));
	}

	@Test
	public void r4r5VersionsAndWebAddress() {
		assertEquals("4.5.2233", invoke("getMiniQbVersionName"));
		assertEquals("04052233(2233)", invoke("getMiniQBVC"));

		// A JSON params string with "url" gives 1 and starts a chooser wrapping an intent for that
		// address. Text that is not JSON gives -1.
		assertEquals(1, invoke("startMiniQB2", "context", activity, "from", "test", "params", "{\"url\":\"https://example.org/x\"}"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("https://example.org/x", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		assertEquals(-1, invoke("startMiniQB2", "context", activity, "from", "test", "params", "not json"));
		// A web open returns 0 and leaves the reader untouched.
		assertEquals(0, invoke("startQBWeb", "context", activity, "url", "https://example.org/x", "from", "test", "positionID", 5));
		assertNull(reader());
	}

	/**
	 * Five menu items. The expected lists in r6 and r8 show the hidden one (isShow false) left
	 * out, and the item with a multiTaskId shown under a label other than its own text.
	 */
	private static final String MENU = "[{\"id\":3,\"iconResId\":0,\"text\":\"在电脑上打开\"},"
			+ "{\"id\":4,\"iconResId\":0,\"text\":\"更多打开方式\"},{\"id\":8,\"iconResId\":0,\"text\":\"x\",\"multiTaskId\":\"m\"},"
			+ "{\"id\":11,\"iconResId\":0,\"text\":\"分屏\"},{\"id\":5,\"iconResId\":0,\"text\":\"hidden\",\"isShow\":false}]";

	private List<String> menu() {
		// Button 1 is the right-top "more" button; a click posts the menu dialog.
		buttons().get(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ReaderMenuDialog && dialog.isShowing());
		List<String> items = new ArrayList<>();
		for (TextView item : PluginExample.views(dialog.getWindow().getDecorView(), TextView.class)) {
			// Only menu entries carry a drawable above their text, which keeps other TextViews in
			// the dialog out of the list.
			if (item.getCompoundDrawables()[1] != null) {
				items.add(item.getText().toString());
			}
		}
		return items;
	}

	@Test
	public void r6QueryAndMenuUpdateOnTheOpenReader() throws Exception {
		// Setting the third-party hide switch to 0 makes the "more" button appear, which menu()
		// clicks.
		host.settings().edit().putInt("TBS_UG_HIDE_RIGHT_TOP_MENU_THIRDAPP", 0).commit();
		open(activity, file("a.docx", "a"));
		FileReaderDialog dialog = reader();
		heard.clear();
		// With an empty path, "query_param" acts on the open reader. It returns 0 and reports
		// through the callback instead of opening a file.
		assertEquals(0, open(activity, "", "query_param", "feature_wx_float_window"));
		assertEquals("[query for feature_wx_float_window successfully]", heard.toString());
		// The menu starts with no items.
		assertEquals("[]", menu().toString());
		// "update_menu_param" changes the menu of the same dialog; no new reader is made.
		assertEquals(0, open(activity, "", "update_menu_param", MENU));
		assertSame(dialog, reader());
		assertEquals("[在电脑上打开, 更多打开方式, 添加到负一屏, 分屏]", menu().toString());
	}

	@Test
	public void r7HandsTheDocumentToQQBrowserWhenInstalledAndSwitchedOn() throws Exception {
		// With the browser package installed (version 1) and the check switch on, the document
		// goes to that app and no reader dialog appears.
		PluginExample.install("com.tencent.mtt", 1);
		miniqb("ANDROID_MINIQB_FILE_CHECK_QB_ENABLE", 1);
		String path = file("a.pdf", "%PDF");
		assertEquals(0, open(activity, path));
		assertNull(reader());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.QQBrowser.action.sdk.document", intent.getAction());
		assertEquals("com.tencent.mtt", intent.getPackage());
		assertEquals(path, intent.getStringExtra("key_reader_sdk_path"));
		// The callback still hears the same open reports as when the reader itself opens.
		assertEquals("[fileReaderOpened, open success]", heard.toString());
	}

	@Test
	public void r8RightTopMenuItemsForcedCallbackAndHiding() throws Exception {
		host.settings().edit().putInt("TBS_UG_HIDE_RIGHT_TOP_MENU_THIRDAPP", 0).commit();
		String path = file("a.docx", "a");
		open(activity, path, "update_menu_param", MENU);
		// Passing the menu at open gives the same list as updating it later, as r6 shows.
		assertEquals("[在电脑上打开, 更多打开方式, 添加到负一屏, 分屏]", menu().toString());
		for (TextView item : PluginExample.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
			// Clicking the second entry starts a chooser for the file and dismisses the menu.
			if (item.getText().toString().equals("更多打开方式")) {
				item.performClick();
			}
		}
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(path, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getPath());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// This param drops the right-top button even with the hide switch at 0.
		open(activity, path, "hide_title_bar_right_button", "true");
		assertEquals(1, buttons().size());

		host.settings().edit().putInt("TBS_UG_HIDE_RIGHT_TOP_MENU_THIRDAPP", 1).commit();
		// "show" overrides the hide switch set to 1. A click then reports "onClickInRightTopMenu"
		// to the host instead of opening the menu dialog, since the latest dialog stays the same.
		open(activity, path, "forceShowRightTopMenu", "show");
		Dialog before = ShadowDialog.getLatestDialog();
		buttons().get(1).performClick();
		assertEquals("onClickInRightTopMenu", heard.get(heard.size() - 1));
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	private int backgroundColor(View view) {
		// Throws ClassCastException if the view's background is not a ColorDrawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void r9TopBarStylesNightModeWeWorkAndFloatWindow() throws Exception {
		String path = file("a.docx", "a");
		open(activity, path);
		TopBarButton back = buttons().get(0);
		assertNotNull(back.getDrawable());
		// Default style: the back button has an image and the title text is 0xff242424.
		assertEquals(0xff242424, PluginExample.views(reader().readerView.menuBar, TextView.class).get(0).getCurrentTextColor());

		// The new-style switch swaps the back button's image for a background.
		miniqb("ANDROID_MINIQB_FILE_WXNEW_STYLE_ENABLE", 1);
		open(activity, path);
		assertNull(buttons().get(0).getDrawable());
		assertNotNull(buttons().get(0).getBackground());
		// The float window param brings the image back and colours the divider, child 1 of the
		// bar.
		open(activity, path, "feature_wx_float_window", "true");
		assertNotNull(buttons().get(0).getDrawable());
		View divider = reader().readerView.menuBar.getChildAt(1);
		assertEquals(0xffb8b8b8, backgroundColor(divider));

		// A different host package name changes the colour of the bar's second TextView.
		RuntimeEnvironment.getApplication().getApplicationInfo().packageName = "com.tencent.wework";
		open(activity, path);
		assertEquals(0xffa9c5d9, PluginExample.views(reader().readerView.menuBar, TextView.class).get(1).getCurrentTextColor());

		// The night qualifier applies to activities created after it, hence the new activity. Both
		// new-style and night colours are checked on the bar and on the button's grandparent.
		RuntimeEnvironment.setQualifiers("+night");
		miniqb("ANDROID_MINIQB_FILE_WXNEW_STYLE_ENABLE", 0);
		open(Robolectric.buildActivity(Activity.class).setup().get(), path);
		List<TextView> texts = PluginExample.views(reader().readerView.menuBar, TextView.class);
		assertEquals(0xffcecfd0, texts.get(0).getCurrentTextColor());
		assertEquals(0xff888888, texts.get(1).getCurrentTextColor());
		assertEquals(0xff1f1f1f, backgroundColor((View) buttons().get(0).getParent().getParent()));
	}

	@Test
	public void r10FooterTakesTheUgViewTellsItsHeightAndSlides() throws Exception {
		// A loopback server on a free port that answers every path 200 with no body (length -1).
		// It is enough for the footer's web view to load.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		File ops = folder.newFile("ops.json");
		// Scenario 100349 holds one item whose config puts position 10101 in the footer as
		// displayType 1, pointing at this server.
		Files.write(ops.toPath(), ("{\"100349\":[{\"id\":\"7001\",\"info\":{\"config\":{\"10101\":{\"displayType\":1,\"resUrl\":"
				+ "\"http://127.0.0.1:" + server.getAddress().getPort() + "/page.html\",\"downloadUrl\":\"d\",\"pkgName\":\"p\"}}}}]}").getBytes("UTF-8"));
		// Routes the host's operation request to a server that answers from this file.
		host.setWupServer("operateproxy", "getOperateInfoBatch", new OperationServer(ops.getPath()));
		open(activity, file("a.docx", "a"));
		ReaderRootView root = reader().readerView;
		// The footer fills asynchronously once the config arrives, so the test polls.
		assertTrue(PluginExample.await(() -> root.footerBar.getChildCount() == 1));
		server.stop(0);
		View ug = root.footerBar.getChildAt(0);
		ug.setBottom(60); // Robolectric's web view keeps no frame; this is the height a device lays out
		// The reader's layout listener reads the UG view's height and pads the document by it: 60
		// in, 60 out.
		ug.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(60, root.fileReader.getPaddingBottom());

		FooterBar footer = root.footerBar;
		// Called with (true, false) the bar becomes GONE at once. Called with (false, true) it
		// stays VISIBLE with a running animation, and is still visible after the animation time
		// passes.
		footer.setBarVisible(true, false);
		assertEquals(View.GONE, footer.getVisibility());
		footer.setBarVisible(false, true);
		assertNotNull(footer.getAnimation());
		assertEquals(View.VISIBLE, footer.getVisibility()); // drawn, so the slide in runs
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void r11PasswordErrorAndSideDialogs() throws Exception {
		PassWordDialog password = new PassWordDialog(activity);
		password.setCertainClickListener(v -> { });
		password.show();
		List<Button> buttons = PluginExample.views(password.getWindow().getDecorView(), Button.class);
		// Button 1 is the confirm button. It is not clickable until the password field has text.
		assertFalse(buttons.get(1).isClickable());
		PluginExample.views(password.getWindow().getDecorView(), EditText.class).get(0).setText("secret");
		assertTrue(buttons.get(1).isClickable());
		// getPassWard returns what was typed.
		assertEquals("secret", password.getPassWard());

		ErrorDialog error = new ErrorDialog(activity);
		List<View> clicked = new ArrayList<>();
		// Each click on the retry text passes its view to the listener, so the count is the number
		// of clicks.
		error.setRetryListener(clicked::add);
		error.show();
		for (TextView text : PluginExample.views(error.getWindow().getDecorView(), TextView.class)) {
			if (text.getText().toString().equals("重试")) {
				text.performClick();
			}
		}
		assertEquals(1, clicked.size());

		List<Object> called = new ArrayList<>();
		// The callback is recorded, so the test can count its calls.
		SideDialog side = new SideDialog(activity, 300, 10, called::add);
		side.show();
		// slideOut is private and reached by reflection. After its animation the dialog is
		// dismissed and the callback has run once.
		Method slideOut = SideDialog.class.getDeclaredMethod("slideOut");
		slideOut.setAccessible(true);
		slideOut.invoke(side);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(side.isShowing());
		assertEquals(1, called.size());
	}

	@Test
	public void r12SwitchesAndHelpers() throws Exception {
		MiniQbFeatureConfig config = MiniQbFeatureConfig.getInstance(activity);
		// Defaults: the reader may open files, and the external app check is off.
		assertTrue(config.isCanOpenFileReader());
		assertFalse(config.isQbFileCheckEnabled());
		miniqb("ANDROID_MINIQB_FILE_CHECK_QB_ENABLE", 1);
		// Only 1 and 0 change the switch. Any other stored value leaves the default.
		miniqb("ANDROID_MIDPAGE_CAN_OPEN_FILE_READER", 7); // neither 1 nor 0: the default stays
		assertTrue(config.isQbFileCheckEnabled());
		assertTrue(config.isCanOpenFileReader());
		host.miniQBPreferences().edit().putString("k", "v").commit();
		assertEquals("v", MiniQBServiceWrapper.getInstance().getPreference("k"));
		// An empty key answers an empty string.
		assertEquals("", MiniQBServiceWrapper.getInstance().getPreference(""));

		// The helpers accept a JSON string. An explicit "ext" wins over the path's own extension,
		// "doc" against "pdf" here.
		String json = "{\"path\":\"/sdcard/x/y.pdf\",\"ext\":\"doc\"}";
		assertEquals("doc", FileUtils.getFileExtension(json));
		assertEquals("/sdcard/x/y.pdf", FileUtils.parsePath(json));
		assertEquals("y.pdf", FileUtils.getFileName(json));
		assertEquals("y.pdf", FileUtils.getFileName("{\"path\":\"/sdcard/x/y.pdf\"}"));
		MiniQBServiceWrapper.getInstance().forceDomain(true);
		assertTrue(PluginExample.logged("forceDomainAndPrefs true"));
		// A dot in a directory name does not count. "c" has no extension, so the answer is empty.
		assertEquals("", FileUtils.getFileExtension("/sdcard/a.b/c"));
		// 1536 / 1024 = 1.5 KB; 2 << 20 = 2097152 = 2.0 MB; a negative size gives the unknown
		// text.
		assertEquals("512B|1.5KB|2.0MB|未知", FileUtils.formatSize(512L) + "|" + FileUtils.formatSize(1536L) + "|"
				+ FileUtils.formatSize(2L << 20) + "|" + FileUtils.formatSize(-1L));
		assertTrue(new File(FileUtils.getTempDir(activity)).isDirectory());
		// The intent type is a fixed "mtt/" prefix plus the extension, and the path goes in the
		// same extra the external app handoff in r7 uses.
		Intent intent = FileUtils.createReaderIntent(activity, "/sdcard/a.docx");
		assertEquals("mtt/docx", intent.getType());
		assertEquals("/sdcard/a.docx", intent.getStringExtra("key_reader_sdk_path"));

		ClipboardUtils.setClipboardText(activity, "copied");
		assertEquals("copied", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		FSFileInfo info = new FSFileInfo();
		info.filePath = "/sdcard/a.txt";
		info.fileSize = 12;
		info.hasMark = true;
		info.ext = "txt";
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		// Rewinds to the start so the creator reads the fields just written.
		parcel.setDataPosition(0);
		FSFileInfo copy = FSFileInfo.CREATOR.createFromParcel(parcel);
		assertEquals(info, copy);
		assertEquals("txt", copy.ext);
	}
}
