/*
 * Plays both the web engine and the user around a MyWebView, printing each result in jobs W1 to
 * W11, and ends with a TbsWebView in a plain Activity as T1. A Lua script builds the view inside a
 * SwipeRefreshLayout, with a progress bar and a video frame. Robolectric's shadow web view records
 * the clients and listeners the view registers, and the helpers call them as an engine would. A
 * local HttpServer serves a page and a PNG for the real network reads. The jobs share one activity
 * in order, so the newest dialog, the clipboard and the queue of started activities carry over
 * from step to step.
 */
package com.mirono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.mirono.util.MyFile;
import com.obverel.PBA.R;
import com.prirevan.TbsWebView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser views' start: LuaActivity runs a main.lua that puts a MyWebView on the screen and notes
 * its events; this acts as the web engine (calling the clients the view registered) and the user,
 * job by job, printing what happened; last a TbsWebView in an Activity. Inputs: -Durl (the page),
 * -Dimage (an image URL), -Dlink, -Dintent (an intent:// URL of an app that is there), -Dapp (a URL
 * of an app that is not); by default a local server's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebExample {
    /**
     * The log table builds a printer for any method name asked of it. Each call on a LuaWebEvents
     * or LuaEvents proxy is noted with its non-userdata arguments, so onPageFinished(view, url)
     * notes "onPageFinished" followed by the url. onActivityResult wraps the returned URI in a
     * one-element Uri array only on RESULT_OK (-1) and passes that array, or nil, to the view's
     * upload callback for request 1.
     */
    static final String MAIN_LUA = "events = luajava.newInstance('java.util.ArrayList')\n"
            + "function note(s) print('  lua: ' .. s) events:add(s) end\n"
            + "function noter(name) return function(...)\n"
            + "  for _, a in ipairs({...}) do if type(a) ~= 'userdata' then name = name .. ' ' .. a end end\n"
            + "  note(name) end end\n"
            + "log = setmetatable({}, {__index = function(t, name) return noter(name) end})\n"
            + "web = luajava.newInstance('com.mirono.MyWebView', activity)\n"
            + "web:setLuaWebEvents(luajava.createProxy('com.mirono.MyWebView$LuaWebEvents', log))\n"
            + "web:setLuaEvents(luajava.createProxy('com.mirono.MyWebView$LuaEvents', log))\n"
            + "web.onScrollChanged = luajava.newInstance('com.luajava.LuaFunction', noter('onScrollChanged'))\n"
            + "refresh = luajava.newInstance('android.support.v4.widget.SwipeRefreshLayout', activity)\n"
            + "refresh:addView(web)\n"
            + "web:bindRefreshLayout(refresh)\n"
            + "bar = luajava.newInstance('android.widget.ProgressBar', activity, nil, 16842872)\n"
            + "web:setProgressBar(bar)\n"
            + "video = luajava.newInstance('android.widget.FrameLayout', activity)\n"
            + "web:setVideoViewParent(video)\n"
            + "root = luajava.newInstance('android.widget.FrameLayout', activity)\n"
            + "root:addView(refresh) root:addView(bar) root:addView(video)\n"
            + "activity:setContentView(root)\n"
            + "function getWeb() return web end\n"
            + "function getEvents() return events end\n"
            + "function hello(name) note('hello ' .. (name or 'from the page')) end\n"
            + "Array = luajava.bindClass('java.lang.reflect.Array')\n"
            + "function onActivityResult(req, res, data)\n"
            + "  local uris = nil\n"
            + "  if res == -1 then uris = Array:newInstance(luajava.bindClass('android.net.Uri'), 1) Array:set(uris, 0, data:getData()) end\n"
            + "  if req == 1 then web.mUploadCallbackAboveL:onReceiveValue(uris) end\n"
            + "end\n";

    /** A local web server: a 40x30 red PNG at paths ending in .png, else an HTML page. */
    static HttpServer serve() throws IOException {
        // The PNG is encoded once, before the server starts. The handler chooses by path suffix:
        // "/img.png" gets the 40x30 red image, and "/" or "/next.html" get the page titled
        // Example.
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 asks for any free loopback port, which run() reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            boolean img = ex.getRequestURI().getPath().endsWith(".png");
            byte[] body = img ? png.toByteArray() : "<html><title>Example</title></html>".getBytes();
            ex.getResponseHeaders().set("Content-Type", img ? "image/png" : "text/html");
            // The exact body length is sent with the headers, so download() can read a real
            // content length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    /** Starts LuaActivity on a Lua folder holding MAIN_LUA; AsyncTasks run at once. */
    static ActivityController<LuaActivity> start(File dir) throws IOException {
        // The executor override comes before setup, so any AsyncTask started while the activity is
        // created already runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MyFile.write(dir + "/main.lua", MAIN_LUA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuaActivity.class).setData(Uri.fromFile(dir));
        return Robolectric.buildActivity(LuaActivity.class, intent).setup();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due, so delayed work such
        // as a progress fade can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads back the client the view registered on the shadow, so calling it acts like the engine
     * calling the view's client.
     */
    static WebViewClient client(android.webkit.WebView web) {
        return shadowOf(web).getWebViewClient();
    }

    static WebChromeClient chrome(android.webkit.WebView web) {
        return shadowOf(web).getWebChromeClient();
    }

    /** The engine's part of loading url: page start, progress, title, page finish. */
    static void page(android.webkit.WebView web, String url, String title) {
        client(web).onPageStarted(web, url, null);
        chrome(web).onProgressChanged(web, 30);
        chrome(web).onReceivedTitle(web, title);
        chrome(web).onProgressChanged(web, 100);
        client(web).onPageFinished(web, url);
    }

    /** The engine reads the page: its title is the page's <title>, else its URL. */
    static String title(String url) {
        // The \\A delimiter reads the whole body as one token. The first <title> is then matched
        // across lines and case. An empty body, a page with no title or an IO error all fall back
        // to the URL.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            Matcher m = Pattern.compile("(?is)<title>(.*?)</title>").matcher(in.useDelimiter("\\A").hasNext() ? in.next() : "");
            return m.find() ? m.group(1).trim() : url;
        } catch (IOException e) {
            return url;
        }
    }

    /** The engine's part of a download: the type and length the server answers for url. */
    static void download(android.webkit.WebView web, String url) throws IOException {
        // Reading the content type makes the connection send its request, so the listener gets the
        // server's real type and length. For img.png that is image/png.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        shadowOf(web).getDownloadListener().onDownloadStart(url, "UA", "", c.getContentType(), c.getContentLengthLong());
        c.disconnect();
    }

    /** The engine's failed request of the main frame. */
    static void fail(android.webkit.WebView web, String url) {
        // A dynamic proxy answers getUrl with the URL and every other method with true, so
        // isForMainFrame reads true and the failure counts as one of the main frame.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : (Object) true);
        client(web).onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    /** The engine's SSL error; the handler's answer is printed and returned in answer[0]. */
    static void sslError(android.webkit.WebView web, String url, final String[] answer) {
        // Whichever answer the view's dialog picks is stored in answer[0] as well as printed.
        client(web).onReceivedSslError(web, new SslErrorHandler() {
            public void proceed() {
                System.out.println("  SSL: " + (answer[0] = "proceed"));
            }

            public void cancel() {
                System.out.println("  SSL: " + (answer[0] = "cancel"));
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
    }

    /** The engine's part of a long press on a link or image (type): then the user picks item; null when no menu. */
    static PopupMenu longPress(android.webkit.WebView web, int type, String extra, String item) {
        // The latest popup is cleared first, so a press that opens no menu returns null rather
        // than the menu of an earlier press.
        ShadowPopupMenu.setLatestPopupMenu(null);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Each item whose title matches is clicked through the popup's listener, as a user's pick
        // would be. A title that matches nothing clicks nothing.
        for (int i = 0; popup != null && i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().equals(item)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        idle(10);
        return popup;
    }

    /**
     * Clicks one button of the newest AlertDialog and runs what the click posts. It fails if no
     * AlertDialog has been shown.
     */
    static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle(10);
        return dialog;
    }

    /** The page calls the view's JavaScript interface. */
    static void js(android.webkit.WebView web, String method, String... args) throws Exception {
        // The bridge is looked up by its registered name. Every parameter is typed String, so the
        // method must take exactly args.length String parameters. setAccessible allows the call
        // when the bridge's class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("JsInterface");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the primary clip's first item, so it fails if nothing has been copied.
        return String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    /** The last activity started (and forgets it); a chooser's is the intent it offers. */
    static Intent started(Activity act) {
        // Started intents wait in a queue and each call removes one. A chooser is unwrapped to the
        // intent it offers, so shares print their own action and extras.
        Intent i = shadowOf(act).getNextStartedActivity();
        return i != null && Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    static String shared(Intent i) {
        // The action, followed by the stream URI when one is attached, or else the text extra.
        return i.getAction() + " " + (i.hasExtra(Intent.EXTRA_STREAM) ? i.getParcelableExtra(Intent.EXTRA_STREAM) : i.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The engine's part of layout: the web view's frame (android.webkit's engine sets it). */
    static void frame(View v, int width, int height) throws Exception {
        // Writing the private right and bottom fields gives a width by height frame, with left and
        // top left at 0, without a layout pass.
        for (String name : new String[]{"mRight", "mBottom"}) {
            Field f = View.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(v, name.equals("mRight") ? width : height);
        }
    }

    /** The user pulls the refresh layout down. */
    static void pull(SwipeRefreshLayout refresh) throws Exception {
        // The listener that bindRefreshLayout set is read from the layout's private field and
        // called directly, as a pull gesture would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }

    /** Lets the package manager know of an app that opens intentUrl. */
    static void installFor(String intentUrl) throws Exception {
        // The URL is parsed with the intent scheme and given the BROWSABLE category, so a query
        // for that intent resolves to this entry. The package name is taken from the URL.
        Intent intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = intent.getPackage();
        info.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** TbsWebView's clients: print and keep what they get. */
    static class Clients implements TbsWebView.X5WebViewClients, TbsWebView.X5WebViewChromeClients {
        /**
         * Events in the order they arrive. page() should leave started, progress 30, title,
         * progress 100 and finished.
         */
        final List<String> got = new ArrayList<>();

        void add(String s) {
            say("  " + s);
            got.add(s);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            add("started " + url);
        }

        public void onPageFinished(WebView view, String url) {
            add("finished " + url);
        }

        public void onProgressChanged(WebView view, int p) {
            add("progress " + p);
        }

        public void onReceivedTitle(WebView view, String title) {
            add("title " + title);
        }
    }

    static void say(Object s) {
        System.out.println(s);
    }

    @Test
    public void run() throws Exception {
        HttpServer server = serve();
        // Every input defaults to the local server's address or a fixed URL unless a system
        // property replaces it.
        String base = "http://127.0.0.1:" + server.getAddress().getPort(), url = System.getProperty("url", base + "/");
        String image = System.getProperty("image", base + "/img.png"), link = System.getProperty("link", base + "/next.html");
        String app = System.getProperty("app", "weixin://dl/chat");
        String intentUrl = System.getProperty("intent", "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
        ActivityController<LuaActivity> controller = start(Files.createTempDirectory("lua").toFile());
        LuaActivity act = controller.get();
        MyWebView web = (MyWebView) act.runFunc("getWeb");
        // The load is split into engine calls so the bar can be read mid-load after 1.5 s at
        // progress 30, and again 2 s after finish, when it has had time to fade.
        say("W1 loadUrl(" + url + "), JavaScript " + web.getSettings().getJavaScriptEnabled());
        web.loadUrl(url);
        client(web).onPageStarted(web, url, null);
        chrome(web).onProgressChanged(web, 30);
        idle(1500);
        say("  progress bar at " + web.getProgressBar().getProgress() + "%");
        chrome(web).onReceivedTitle(web, title(url));
        chrome(web).onProgressChanged(web, 100);
        client(web).onPageFinished(web, url);
        idle(2000);
        say("  faded: alpha " + web.getProgressBar().getAlpha() + ", progress " + web.getProgressBar().getProgress());
        // Prints what this special load form actually passed to the shadow's loadUrl.
        web.loadUrl("@MHT(saved)");
        say("  @MHT(saved) -> " + shadowOf(web).getLastLoadedUrl());
        web.loadUrl(link);
        // A failed main-frame load should add an error view as the web view's second child. The
        // next page start should take it away again.
        fail(web, link);
        say("  failed load: error view shown " + (web.getChildCount() == 2));
        web.loadUrl(url);
        client(web).onPageStarted(web, url, null);
        say("  next page start: error view removed " + (web.getChildCount() == 1));

        say("W2 download " + image);
        download(web, image);
        // The download dialog's positive button is clicked and its message printed on one line.
        // The newest DownloadManager request shows where the file is saved.
        say("  dialog: " + shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getMessage().toString().replace("\n\n", " | "));
        DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        say("  下载 -> DownloadManager: " + shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getDestination());

        say("W3 long-press on link " + link);
        // Each press picks one popup item by its exact title, so these strings must match the
        // menu's titles.
        longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "复制链接");
        say("  复制链接: clipboard " + clip() + ", toast " + ShadowToast.getTextOfLatestToast());
        longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "分享链接");
        say("  分享链接 -> " + shared(started(act)));
        longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "屏蔽广告");
        longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, "审查元素");

        say("W4 long-press on image " + image + ", 查看图片");
        longPress(web, WebView.HitTestResult.IMAGE_TYPE, image, "查看图片");
        // The view-image item opens a Dialog whose first ImageView holds the fetched picture.
        // Clicking seeimageImageView5 opens a list AlertDialog whose items are printed.
        Dialog viewer = ShadowDialog.getLatestDialog();
        say("  viewer: image " + ((ImageView) viewer.findViewById(R.id.seeimageImageView1)).getDrawable().getIntrinsicWidth() + " px wide");
        viewer.findViewById(R.id.seeimageImageView5).performClick();
        idle(10);
        say("  info: " + Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        longPress(web, WebView.HitTestResult.IMAGE_TYPE, image, "屏蔽广告");
        // For the page URL and then the image URL, a page start counts as opening a viewer only if
        // a new Dialog holding the image view appeared.
        for (String loaded : new String[]{url, image}) {
            Dialog before = ShadowDialog.getLatestDialog();
            client(web).onPageStarted(web, loaded, null);
            idle(10);
            Dialog after = ShadowDialog.getLatestDialog();
            say("  " + loaded + " loaded opens a viewer: " + (after != before && after.findViewById(R.id.seeimageImageView1) != null));
        }

        say("W5 saveBitmapByUrl, shareImageByUrl");
        // idle(10) runs what saving and sharing post back to the main thread before the toast and
        // the started intent are read.
        web.saveBitmapByUrl(image);
        idle(10);
        say("  toast " + ShadowToast.getTextOfLatestToast());
        web.shareImageByUrl(image);
        idle(10);
        say("  share -> " + shared(started(act)));

        say("W6 pull to refresh");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) web.getParent();
        // The page start sits between the pull and the finish, so the spinner can be read
        // mid-reload. The reload count shows whether the pull reloaded the page.
        pull(refresh);
        client(web).onPageStarted(web, url, null);
        boolean spinning = refresh.isRefreshing();
        client(web).onPageFinished(web, url);
        say("  reloads " + shadowOf(web).getReloadInvocations() + ", spinner at start " + spinning + ", at finish " + refresh.isRefreshing());

        say("W7 full-screen video");
        // Showing a custom view puts the web view into video mode; the printed orientation 0 is
        // SCREEN_ORIENTATION_LANDSCAPE. canelPlayVideo leaves that mode, and the orientation is
        // printed again.
        chrome(web).onShowCustomView(new View(act), () -> say("  page told: custom view hidden"));
        say("  playing " + web.inPlayVideo() + ", orientation " + act.getRequestedOrientation() + " (landscape 0)");
        web.canelPlayVideo();
        say("  canelPlayVideo: playing " + web.inPlayVideo() + ", orientation " + act.getRequestedOrientation());

        say("W8 JavaScript");
        // The shadow's last evaluated script shows what loadJs sent to the page.
        web.loadJs("document.title");
        say("  loadJs -> " + shadowOf(web).getLastEvaluatedJavascript());
        // The bridge's callLuaFunction reaches the script's hello, which notes "hello from
        // JsInterface". scrollTo then drives the Lua function stored in the view's onScrollChanged
        // field.
        js(web, "callLuaFunction", "hello", "from JsInterface");
        js(web, "onReviewElementComplete", url, "<p>kept</p>");
        web.scrollTo(0, 120);

        say("W9 page dialogs");
        // The first prompt is answered "lua" through the dialog's edit field. The second prompt,
        // on the same URL, prints its result without another click. The prompt on a different URL
        // is dismissed with the negative button.
        chrome(web).onJsPrompt(web, url, "Name?", "", new JsPromptResult(r -> say("  prompt: " + ((JsPromptResult) r).getStringResult())));
        ShadowAlertDialog.getLatestAlertDialog().<EditText>findViewById(R.id.inputEdtTxt).setText("lua");
        click(DialogInterface.BUTTON_POSITIVE);
        chrome(web).onJsPrompt(web, url, "Name?", "", new JsPromptResult(r -> say("  prompt again, remembered: " + ((JsPromptResult) r).getStringResult())));
        JsPromptResult other = new JsPromptResult(r -> say("  prompt answered"));
        chrome(web).onJsPrompt(web, url + "#other", "Name?", "", other);
        click(DialogInterface.BUTTON_NEGATIVE);
        say("  prompt on another page, 取消: cancelled " + shadowOf(other).wasCancelled());
        chrome(web).onGeolocationPermissionsShowPrompt(url, (o, allow, retain) -> say("  geolocation: allow " + allow));
        click(DialogInterface.BUTTON_POSITIVE);
        // started(act) drops the chooser from the plain queue. Its for-result record is then
        // answered with RESULT_OK and a content URI, which reaches the script's onActivityResult
        // and, from there, the file-chooser callback.
        chrome(web).onShowFileChooser(web, uris -> say("  file chooser: " + Arrays.toString(uris)), null);
        started(act);
        Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/doc.txt")));
        // The SSL dialog's message is printed, and its positive button gives the handler its
        // answer.
        sslError(web, url, new String[1]);
        say("  SSL dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);

        say("W10 other schemes");
        // A tel: link should start an activity whose data is that URI.
        client(web).shouldOverrideUrlLoading(web, "tel:10086");
        say("  tel:10086 -> " + started(act).toUri(0));
        // With an app registered for the intent URL, the view shows a dialog whose neutral button
        // copies the URL to the clipboard.
        installFor(intentUrl);
        client(web).shouldOverrideUrlLoading(web, intentUrl);
        click(DialogInterface.BUTTON_NEUTRAL);
        say("  " + intentUrl + ": 复制Url -> clipboard " + clip());
        // checkActivities(true) makes starting an activity fail when nothing resolves, so opening
        // the unregistered app URL should end in a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client(web).shouldOverrideUrlLoading(web, app);
        click(DialogInterface.BUTTON_POSITIVE);
        say("  " + app + ": 打开 with no app -> toast " + ShadowToast.getTextOfLatestToast());

        say("W11 lifetime and extras");
        // A 100x100 frame gives the view something to draw, so getFirstPixel can read a pixel.
        frame(web, 100, 100);
        say("  getFirstPixel " + Integer.toHexString(web.getFirstPixel()));
        // With the flag set, the next visited-history update should clear the history.
        web.needClearHistory = true;
        client(web).doUpdateVisitedHistory(web, url, false);
        say("  needClearHistory: history cleared " + shadowOf(web).wasClearHistoryCalled());
        web.showLoadDialog("Loading..");
        say("  showLoadDialog shown " + web.mLoadDialog.isShowing());
        // Destroying the activity should also destroy the web view, which the shadow records.
        controller.destroy();
        say("  activity destroyed: web view destroyed " + shadowOf(web).wasDestroyCalled());

        say("T1 TbsWebView in an Activity");
        // T1 uses a plain Activity and an empty attribute set. One Clients object serves as both
        // clients for page().
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        TbsWebView tbs = new TbsWebView(plain, Robolectric.buildAttributeSet().build());
        plain.setContentView(tbs);
        say("  JavaScript " + tbs.getSettings().getJavaScriptEnabled() + ", zoom " + tbs.getSettings().supportZoom() + ", cache mode " + tbs.getSettings().getCacheMode());
        Clients clients = new Clients();
        tbs.setWebViewClient(clients);
        tbs.setWebChromeClient(clients);
        tbs.loadUrl(url);
        page(tbs, url, title(url));
        // With canGoBack set, BACK should be handled by going back, which the shadow counts.
        shadowOf(tbs).setCanGoBack(true);
        say("  BACK: handled " + tbs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                + ", goBack calls " + shadowOf(tbs).getGoBackInvocations());
        // A delay of 0 stops the server at once.
        server.stop(0);
    }
}
