/*
 * Tests the web view of a started LuaActivity and a TbsWebView under Robolectric, with the test
 * driving the page lifecycle by calling the views' client and chrome callbacks itself. setUp
 * starts a local HTTP server, builds three URLs on its port, starts the activity in a temporary
 * folder, and gets the web view and its event list through runFunc before loading the page;
 * tearDown stops the server. Each test then checks what those callbacks left behind in shadows:
 * loaded URLs, dialogs, toasts, started intents, download requests, and the order of entries in
 * the event list.
 */
package com.mirono;

import static com.mirono.WebExample.chrome;
import static com.mirono.WebExample.click;
import static com.mirono.WebExample.client;
import static com.mirono.WebExample.idle;
import static com.mirono.WebExample.longPress;
import static com.mirono.WebExample.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obverel.PBA.R;
import com.prirevan.TbsWebView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test a job (W1-W11 of MyWebView in a started LuaActivity, T1 of TbsWebView); the test acts as the engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the activity's
     * files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    /**
     * Built from the port the server actually bound, so no test hard-codes a port.
     */
    private String page, image, link;
    private ActivityController<LuaActivity> controller;
    private LuaActivity act;
    private MyWebView web;
    /**
     * The element type is left open because the list comes back from runFunc as an Object;
     * List.equals still compares it element by element with the expected string lists.
     */
    private List<?> events;

    @Before
    public void setUp() throws Exception {
        server = WebExample.serve();
        // The base has no trailing slash, so each path below supplies its own.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        page = base + "/";
        image = base + "/img.png";
        link = base + "/next.html";
        controller = WebExample.start(tmp.newFolder());
        act = controller.get();
        // runFunc returns Object, so a script that returned another type would fail here with a
        // ClassCastException.
        web = (MyWebView) act.runFunc("getWeb");
        events = (List<?>) act.runFunc("getEvents");
        // This gives every test the page as its starting URL; the load callbacks are not fired by
        // this call but invoked by hand in the tests.
        web.loadUrl(page);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void w1Browse() {
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
        client(web).onPageStarted(web, page, null);
        chrome(web).onProgressChanged(web, 30);
        // After a reported 30 and 1.5 s of idling, the bar reads 90, so the bar advances on its
        // own beyond the reported value.
        idle(1500);
        assertEquals(90, web.getProgressBar().getProgress());
        chrome(web).onReceivedTitle(web, "Example");
        chrome(web).onProgressChanged(web, 100);
        client(web).onPageFinished(web, page);
        // After 100 and onPageFinished, two seconds of idling fade the bar to alpha 0 and reset it
        // to 0.
        idle(2000);
        assertEquals(0f, web.getProgressBar().getAlpha(), 0);
        assertEquals(0, web.getProgressBar().getProgress());
        // The script injection is recorded once after onPageStarted and once after
        // onReceivedTitle.
        assertEquals(Arrays.asList("onPageStarted " + page, "onInjectionJavaScript", "onReceivedTitle Example",
                "onInjectionJavaScript", "onPageFinished " + page), events);

        // The @MHT(name) form is rewritten to a file URL for name.mht under the Lua directory's
        // mht folder.
        web.loadUrl("@MHT(doc)");
        assertEquals("file://" + act.getLuaDir() + "/mht/doc.mht", shadowOf(web).getLastLoadedUrl());
        web.loadUrl(link);
        // A failed load adds an error overlay as a second child; the next onPageStarted removes
        // it, leaving one child.
        WebExample.fail(web, link);
        assertTrue(web.getChildAt(1) instanceof FrameLayout);
        client(web).onPageStarted(web, page, null);
        assertEquals(1, web.getChildCount());
    }

    @Test
    public void w2Downloads() {
        shadowOf(web).getDownloadListener().onDownloadStart(image, "UA", "", "image/png", 2048);
        // With no handling app installed, a 2048-byte download first shows a dialog whose message
        // gives the size in kB, the MIME type and the URL; the positive button queues the request.
        String message = shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getMessage().toString();
        assertTrue(message, message.contains("kB") && message.contains("image/png") && message.contains(image));
        DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        // The last queued request is at index count - 1.
        DownloadManager.Request req = shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
        assertEquals("img.png", shadowOf(req).getTitle());
        assertTrue(shadowOf(req).getDestination().getPath().endsWith("/Download/img.png"));

        // Once this package is installed, the same download skips the dialog and starts that app's
        // editor with the URL as EXTRA_TEXT.
        PackageInfo adm = new PackageInfo();
        adm.packageName = "com.dv.adm.pay";
        shadowOf(act.getPackageManager()).installPackage(adm);
        shadowOf(web).getDownloadListener().onDownloadStart(image, "UA", "", "image/png", 2048);
        Intent sent = started(act);
        assertEquals("com.dv.adm.pay.AEditor", sent.getComponent().getClassName());
        assertEquals(image, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void w3LinkMenu() {
        // longPress fakes a hit test of the given type and picks the menu item with that label.
        longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "复制链接");
        assertEquals(link, WebExample.clip());
        assertEquals("复制完成", toast());
        longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "分享链接");
        assertEquals(link, started(act).getStringExtra(Intent.EXTRA_TEXT));
        longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "屏蔽广告");
        longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "审查元素");
        // The blocking and inspecting items only add events; the blocking event also carries the
        // link's host.
        assertEquals(Arrays.asList("onShieldingLinkAd " + link + " 127.0.0.1", "onReviewLinkElement " + link), events);
        web.setMenuEnabled(false);
        // With the menu disabled, longPress finds no menu and returns null.
        assertNull(longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "复制链接"));
    }

    @Test
    public void w4ImageMenuAndViewer() throws Exception {
        longPress(web, WebView.HitTestResult.IMAGE_TYPE, image, "查看图片");
        android.app.Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals(40, ((ImageView) viewer.findViewById(R.id.seeimageImageView1)).getDrawable().getIntrinsicWidth());
        viewer.findViewById(R.id.seeimageImageView5).performClick();
        idle(10);
        // Opening the info panel saves the image into the .tmp folder of the external cache, and
        // the listing reads that saved file.
        File saved = new File(act.getExternalCacheDir(), ".tmp").listFiles()[0];
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(saved.toPath()));
        // %032x pads the MD5 to 32 hex digits, since BigInteger drops leading zeros.
        assertEquals("[体积:" + saved.length() + " B, 尺寸:40x30, MD5:" + String.format("%032x", new BigInteger(1, md5)) + "]",
                Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

        // An image inside a link goes to the same image-ad event as a plain image.
        longPress(web, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, image, "屏蔽广告");
        longPress(web, WebView.HitTestResult.IMAGE_TYPE, image, "审查元素");
        assertEquals(Arrays.asList("onShieldingImgAd " + image + " 127.0.0.1", "onReviewImgElement " + image), events);
        longPress(web, WebView.HitTestResult.IMAGE_TYPE, image, "以图搜图");
        // Search by image loads a URL ending in keyword=<encoded image URL>&ul=1.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("keyword=" + Uri.encode(image) + "&ul=1"));

        // Before the image has loaded: the info button waits for it, and a closed viewer takes no late image.
        MyWebView.SeeImage early = web.new SeeImage(image);
        early.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.seeimageImageView5).performClick();
        early.close();
        // The sleep gives work outside the main looper real time to finish, and idle then runs
        // whatever it posted to the main looper.
        Thread.sleep(300);
        idle(10);

        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Starting an ordinary page opens no dialog, but starting a load of the image URL opens a
        // new viewer for it.
        client(web).onPageStarted(web, page, null);
        idle(10);
        assertSame(before, ShadowDialog.getLatestDialog());
        client(web).onPageStarted(web, image, null);
        idle(10);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.seeimageImageView1));
    }

    @Test
    public void w5SaveAndShareImages() {
        web.saveBitmapByUrl(image);
        idle(10);
        assertTrue(toast().startsWith("保存到了:"));
        // substring(5) drops the five characters of the 保存到了: prefix, leaving the saved file's
        // path; the decoded file has the image's height of 30.
        assertEquals(30, BitmapFactory.decodeFile(toast().substring(5)).getHeight());
        web.saveBitmapByUrl(page);
        idle(10);
        // Saving a URL that serves HTML instead of an image ends in the 保存失败 toast.
        assertEquals("保存失败", toast());

        web.shareImageByUrl(image);
        idle(10);
        web.shareImageByBitmap(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        idle(10);
        // The loop expects the 8x6 bitmap share to come back first and the 30-pixel-high URL share
        // second, each as a file stream.
        for (int height : new int[]{6, 30}) {
            Uri stream = started(act).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(height, BitmapFactory.decodeFile(stream.getPath()).getHeight());
        }
    }

    @Test
    public void w6PullToRefresh() throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) web.getParent();
        // The pull triggers exactly one reload; the refreshing state then follows the page
        // callbacks.
        WebExample.pull(refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        client(web).onPageStarted(web, page, null);
        assertTrue(refresh.isRefreshing());
        client(web).onPageFinished(web, page);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void w7FullScreenVideo() {
        View video = new View(act);
        // A one-element array holds the count because the lambda can only capture effectively
        // final locals.
        final int[] hidden = {0};
        // Showing the custom view puts the video in a visible frame, forces landscape and sets the
        // fullscreen flag; canelPlayVideo undoes each of these and calls the hide callback once.
        chrome(web).onShowCustomView(video, () -> hidden[0]++);
        assertTrue(web.inPlayVideo());
        assertEquals(View.VISIBLE, ((View) video.getParent()).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        FrameLayout frame = (FrameLayout) video.getParent();
        web.canelPlayVideo();
        assertFalse(web.inPlayVideo());
        assertEquals(1, hidden[0]);
        assertEquals(0, frame.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void w8JavaScript() throws Exception {
        web.loadJs("a()");
        // Without a delay, the code is evaluated exactly as given.
        assertEquals("a()", shadowOf(web).getLastEvaluatedJavascript());
        web.loadJs("b()", 500);
        // With a delay, the code is wrapped in a setInterval that runs every 100 ms, inside an
        // outer call that closes with 500; (?s) lets .* match across line breaks.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().matches("(?s).*setInterval\\(function\\(\\)\\{ b\\(\\) },100\\).*},500\\)"));
        WebExample.js(web, "callLuaFunction", "hello");
        // One argument produces the page's own greeting, while two arguments are joined into hello
        // x.
        WebExample.js(web, "callLuaFunction", "hello", "x");
        WebExample.js(web, "onShieldingElement", "hide()", page);
        // Scrolling from the origin reports the new position 3,120 and the old position 0,0.
        web.scrollTo(3, 120);
        assertEquals(Arrays.asList("hello from the page", "hello x", "onShieldingElement hide() " + page, "onScrollChanged 3 120 0 0"), events);
    }

    @Test
    public void w9PageDialogs() {
        List<Object> got = new ArrayList<>();
        chrome(web).onJsPrompt(web, page, "Name?", "", new JsPromptResult(r -> got.add(((JsPromptResult) r).getStringResult())));
        ShadowAlertDialog.getLatestAlertDialog().<EditText>findViewById(R.id.inputEdtTxt).setText("lua");
        click(DialogInterface.BUTTON_POSITIVE);
        // This repeat prompt from the same URL is answered with lua without any click, so the
        // earlier answer is reused; a different URL opens a fresh dialog.
        chrome(web).onJsPrompt(web, page, "Name?", "", new JsPromptResult(r -> got.add(((JsPromptResult) r).getStringResult())));
        JsPromptResult other = new JsPromptResult(r -> got.add("answered"));
        chrome(web).onJsPrompt(web, page + "?other", "Name?", "", other);
        click(DialogInterface.BUTTON_NEGATIVE);
        // The negative button cancels that prompt, so answered never reaches got.
        assertTrue(shadowOf(other).wasCancelled());
        chrome(web).onGeolocationPermissionsShowPrompt(page, (origin, allow, retain) -> got.add(allow));
        // Refusing geolocation passes allow=false to the callback.
        click(DialogInterface.BUTTON_NEGATIVE);
        chrome(web).onShowFileChooser(web, uris -> got.add(Arrays.asList(uris)), null);
        // The plain started intent is discarded first, so that the chooser can be read from the
        // for-result queue.
        started(act);
        Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/a.txt")));
        String[] ssl = new String[1];
        WebExample.sslError(web, page, ssl);
        click(DialogInterface.BUTTON_NEGATIVE);
        // The order is prompt, reused prompt, geolocation refusal, then the chosen file URI list.
        assertEquals("[lua, lua, false, [content://f/a.txt]]", got.toString());
        // Dismissing the SSL error dialog with the negative button cancels the load.
        assertEquals("cancel", ssl[0]);
    }

    @Test
    public void w10OtherSchemes() throws Exception {
        // A plain http link is not overridden, so the web view loads it itself.
        assertFalse(client(web).shouldOverrideUrlLoading(web, link));
        client(web).shouldOverrideUrlLoading(web, "tel:10086");
        Intent dial = started(act);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        String scan = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
        WebExample.installFor(scan);
        assertTrue(client(web).shouldOverrideUrlLoading(web, scan));
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(scan, WebExample.clip());
        // checkActivities(true) makes starting an activity that nothing resolves throw, which
        // drives the 未安装 toast for the weixin link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client(web).shouldOverrideUrlLoading(web, "weixin://dl/chat");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("未安装", toast());
    }

    @Test
    public void w11LifetimeAndExtras() throws Exception {
        web.setBackground(new ColorDrawable(Color.BLUE));
        WebExample.frame(web, 20, 20);
        // The pixel is read from a 20x20 frame of the view's blue background.
        assertEquals(Color.BLUE, web.getFirstPixel());
        web.needClearHistory = true;
        // A pending clear is applied on the next history update, and the flag is reset so the
        // clear happens only once.
        client(web).doUpdateVisitedHistory(web, page, false);
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertFalse(web.needClearHistory);
        web.showLoadDialog("Loading..");
        assertTrue(web.mLoadDialog.isShowing());
        controller.destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
        // Destroying the activity loads about:blank and then destroys the view.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void t1TbsWebView() {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built in a plain Activity with an empty attribute set, so only the view's
        // own defaults apply.
        TbsWebView tbs = new TbsWebView(plain, Robolectric.buildAttributeSet().build());
        plain.setContentView(tbs);
        WebSettings s = tbs.getSettings();
        assertTrue(s.getJavaScriptEnabled() && s.supportZoom() && s.getDomStorageEnabled() && s.getDatabaseEnabled());
        assertFalse(s.getBlockNetworkImage());
        assertEquals(WebSettings.LOAD_DEFAULT, s.getCacheMode());
        WebExample.Clients clients = new WebExample.Clients();
        tbs.setWebViewClient(clients);
        tbs.setWebChromeClient(clients);
        WebExample.page(tbs, page, "T");
        // Clients records each callback in order; page drives started, progress, title and finish.
        assertEquals(Arrays.asList("started " + page, "progress 30", "title T", "progress 100", "finished " + page), clients.got);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is not consumed while there is no history, and is consumed with exactly one goBack
        // once canGoBack is true.
        assertFalse(tbs.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(tbs).setCanGoBack(true);
        assertTrue(tbs.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(tbs).getGoBackInvocations());
    }
}
