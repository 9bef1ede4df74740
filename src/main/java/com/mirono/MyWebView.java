/*
 * Embeds a Tencent smtt WebView in a LuaActivity and reports page life-cycle, context-menu and
 * element actions to Lua-side listeners set through setLuaEvents and setLuaWebEvents. The
 * constructor sets up settings, cookies, the JavaScript bridge, the download handler and the
 * long-press menu. MyWebChromeClient drives the progress-bar animation, fullscreen video, prompts
 * and file choosing. MyWebClient decides which URLs leave the WebView, shows the error overlay and
 * watches for direct image URLs. SeeImage is a fullscreen viewer dialog opened from the image menu
 * and from that image-URL check, and the inner classes share the outer fields for touch position,
 * progress flags and video state.
 */
package com.mirono;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.InputDialog;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.mirono.util.ImageUtils;
import com.mirono.util.SharedPreUtil;
import com.mirono.util.TieUtils;
import com.mirono.util.UiUtils;
import com.obverel.PBA.R;
import com.luajava.LuaException;
import com.luajava.LuaFunction;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import mt.LogValue;

/**
 * The instance registers itself with the hosting activity's regGc at construction, and gc(),
 * required by LuaGcable, forwards to destroy().
 */
public class MyWebView extends WebView implements LuaGcable {
    /**
     * Helper whose network check picks the cache mode in the constructor and whose getUrlFileName
     * names downloaded files.
     */
    public TieUtils MyUtil = new TieUtils();
    /**
     * Optional Lua callback that onScrollChanged calls with the new and old scroll offsets, in the
     * order l, t, oldl, oldt.
     */
    public LuaFunction onScrollChanged;
    /**
     * Set by onShowFileChooser and replaced on each new chooser request. This class never invokes
     * it, so whatever handles the picker's result must read this public field and answer it.
     */
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * One-shot flag: when true, the next doUpdateVisitedHistory clears the history and resets the
     * flag. Set it just before a load that should become the only history entry.
     */
    public boolean needClearHistory;
    /**
     * Created by showLoadDialog and dismissed when the image-info save finishes; each
     * showLoadDialog call replaces the reference.
     */
    ProgressDialog mLoadDialog;
    LuaActivity mContext;
    private LuaWebEvents mLuaWebEvents;
    private LuaEvents mLuaEvents;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallBack;
    private FrameLayout mVideoViewParent;
    private ObjectAnimator anim_progress_full;
    private ObjectAnimator anim_progress_eighty;
    private ObjectAnimator anim_progress_alpha;
    /**
     * True once the initial 0-to-90 progress animation has started, so later progress callbacks do
     * not restart it. Cleared by initProgressAnimation and at the end of the fade.
     */
    private boolean isProgressAnimation;
    /**
     * Armed by initProgressAnimation at page start and cleared when the fill-to-100 animation
     * ends; while false, onProgressChanged leaves the bar alone.
     */
    private boolean one_progress_animation;
    private LinearLayout mVideoLoadView;
    private ProgressBar mProgressbar;
    /**
     * Invisible 1x1 child moved to the last touch point and used as the anchor for the long-press
     * popup menus.
     */
    private View mMenuPositionView;
    private View mVideoView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyWebChromeClient mMyWebChromeClient;
    private MyWebClient mMyWebClient;
    private WebSettings mSettings;
    /**
     * Last ACTION_DOWN coordinates, recorded in onTouchEvent and read by the long-press handler to
     * place the menu anchor.
     */
    private float downX;
    private float downY;
    private boolean isBlocker;
    private boolean isErrorPage;
    private boolean isInjectionJavaScriptOk;
    private boolean isRefresh;
    /**
     * When false, openAppByUrl returns true for every URL it receives, so non-web schemes are
     * neither launched nor loaded.
     */
    private boolean mSupportOpenApp = true;
    private boolean mProgressBarEnabled = true;
    private boolean mMenuEnabled = true;


    /**
     * The order of steps here is settings, menu-anchor child, cookie policy, JavaScript bridge,
     * the two clients, the download listener and then the long-click listener. The context must be
     * a LuaActivity because its cache dir, toast, runFunc and getLuaDir are used throughout the
     * class.
     */
    public MyWebView(LuaActivity context) {
        super(context);
        context.regGc(this);
        mContext = context;
        mSettings = getSettings();
        mSettings.setDomStorageEnabled(true);
        mSettings.setAppCacheEnabled(true);
        mSettings.setAppCachePath(mContext.getCacheDir().toString());
        mSettings.setGeolocationDatabasePath(mContext.getDir("Geolocation", Context.MODE_PRIVATE).toString());
        mSettings.setAllowFileAccess(true);
        mSettings.setDatabaseEnabled(true);
        mSettings.setSaveFormData(true);
        mSettings.setSupportZoom(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setDefaultTextEncodingName("UTF-8");
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setDisplayZoomControls(false);
        mSettings.setAllowContentAccess(true);
        mSettings.setBlockNetworkImage(false);
        mSettings.setAllowFileAccessFromFileURLs(false);
        mSettings.setAllowUniversalAccessFromFileURLs(false);
        mSettings.setMediaPlaybackRequiresUserGesture(true);
        mSettings.setAllowContentAccess(true);
        mSettings.setJavaScriptEnabled(true);
        // The cache mode is chosen once, at construction. Online, LOAD_DEFAULT follows normal HTTP
        // caching. Offline, LOAD_CACHE_ELSE_NETWORK serves stored copies even when stale. Later
        // connectivity changes do not update it.
        if (MyUtil.isNetworkConnected(mContext)) {
            mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // If either call throws, the error is printed and construction continues with the
        // remaining setup.
        try {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 1x1 view at (0,0) added as a child of the WebView. It gives PopupMenu a real anchor
        // view that can be moved to the touch point.
        mMenuPositionView = new View(mContext);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(1, 1, 0, 0);
        mMenuPositionView.setLayoutParams(lp);
        this.addView(mMenuPositionView);
        this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
        this.setSaveEnabled(true);
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.setAcceptThirdPartyCookies(this, true);
        // Pages reach the inner JsInterface object as window.JsInterface, and only its
        // @JavascriptInterface methods can be called from script.
        addJavascriptInterface(new JsInterface(), "JsInterface");
        mMyWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(mMyWebChromeClient);
        setWebViewClient(new MyWebClient());
        setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
                // If the app with that fixed package is installed, the URL is handed to its editor
                // activity as shared text and no dialog is shown. Otherwise the user confirms the
                // download in a dialog.
                if (TieUtils.isInstalled(mContext, "com.dv.adm.pay")) {
                    Intent intent = new Intent().setAction("android.intent.action.SEND").setType("text/*").putExtra("android.intent.extra.TEXT", url).setClassName("com.dv.adm.pay", "com.dv.adm.pay.AEditor");
                    mContext.startActivity(intent);
                } else {
                    String fileSize = Formatter.formatFileSize(mContext, contentLength);
                    LogValue.log(fileSize);
                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("下载文件").setMessage("文件大小:" + fileSize + "\n" +
                            "\n文件类型:" + mimetype + "\n" +
                            "\n下载链接:" + url).setPositiveButton("下载", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Enqueues the file with the system DownloadManager. It goes into the
                            // public Downloads directory under a name taken from the URL, over
                            // Wi-Fi or mobile data, with a notification shown during and after the
                            // download.
                            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(url);
                            String downloadFileName = MyUtil.getUrlFileName(url);
                            LogValue.log(downloadFileName);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);
                            //设置状态栏中显示Notification
                            request.setTitle(downloadFileName);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            downloadManager.enqueue(request);
                        }
                    }).create();
                    // The window exists once the dialog has been created, so gravity and the
                    // animation style can be set before show().
                    Window window = dialog.getWindow();
                    assert window != null;
                    window.setGravity(Gravity.CENTER);
                    window.setWindowAnimations(R.style.dialog_anim);
                    dialog.show();
                }
            }
        });/*WebView长按事件*/
        // The menus depend on downX/downY captured by onTouchEvent. Returning false leaves the
        // long press unconsumed, so the engine's default handling can still run.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // setMenuEnabled(false) turns off both menus while the listener stays installed.
                if (mMenuEnabled) {
                    final HitTestResult result = getHitTestResult();
                    if (result != null) {
                        int type = result.getType();
                        // The anchor is a child that scrolls with the content, so the scroll
                        // offset is added to the touch Y. For example, a touch at y=300 on a page
                        // scrolled by 1200 puts the anchor at 1500.
                        mMenuPositionView.setX(downX);
                        mMenuPositionView.setY(downY + getScrollY());
                        // Link hits get the four-item link menu, and plain or linked images get
                        // the image menu. Any other hit type shows nothing.
                        switch (type) {
                            case HitTestResult.SRC_ANCHOR_TYPE:/*a标签类型*/
                                PopupMenu popup = new PopupMenu(mContext, mMenuPositionView, Gravity.RIGHT);
                                Menu menu = popup.getMenu();
                                menu.add("复制链接");
                                menu.add("分享链接");
                                menu.add("屏蔽广告");
                                menu.add("审查元素");
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // The handler matches on the item's title, so the strings
                                        // passed to menu.add and the case labels must stay
                                        // identical.
                                        String itemTitle = item.toString();
                                        String resultExtra = result.getExtra();
                                        switch (itemTitle) {
                                            case "复制链接":
                                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                cm.setPrimaryClip(ClipData.newPlainText("Label", resultExtra));
                                                mContext.toast("复制完成");
                                                break;
                                            case "分享链接":
                                                TieUtils.shareText(mContext, resultExtra);
                                                break;
                                            case "屏蔽广告":
                                                try {
                                                    URL pageUrl = new URL(getUrl());
                                                    mLuaEvents.onShieldingLinkAd(MyWebView.this, resultExtra, pageUrl.getHost());
                                                } catch (MalformedURLException e) {
                                                    mLuaEvents.onShieldingLinkAd(MyWebView.this, resultExtra, getUrl());
                                                }
                                                break;
                                            case "审查元素":
                                                mLuaEvents.onReviewLinkElement(MyWebView.this, resultExtra);
                                                break;
                                        }
                                        return false;
                                    }
                                });
                                popup.show();
                                break;
                            case HitTestResult.IMAGE_TYPE:/*图片*/
                            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                                MenuClick_img(MyWebView.this, result);
                                break;
                        }
                    }
                }
                return false;
            }
        });
    }

    /*图片菜单*/
    public void MenuClick_img(final MyWebView webView, final HitTestResult result) {
        // Builds the eight-item image menu on the same anchor the link menu uses.
        // result.getExtra() supplies the image URL for every action.
        PopupMenu popup = new PopupMenu(mContext, mMenuPositionView, Gravity.RIGHT);
        Menu menu = popup.getMenu();
        menu.add("保存图片");
        menu.add("查看图片");
        menu.add("以图搜图");
        menu.add("复制链接");
        menu.add("分享链接");
        menu.add("分享图片");
        menu.add("屏蔽广告");
        menu.add("审查元素");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String itemTitle = item.toString();
                String resultExtra = result.getExtra();
                // Items are dispatched by title, as in the link menu. Sharing and saving download
                // the image in a background task, viewing opens the fullscreen SeeImage dialog,
                // and reverse search loads an external search page with the image URL
                // percent-encoded by Uri.encode in its query.
                switch (itemTitle) {
                    case "复制链接":
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("Label", resultExtra));
                        mContext.toast("复制完成");
                        break;
                    case "分享链接":
                        TieUtils.shareText(mContext, resultExtra);
                        break;
                    case "分享图片":
                        shareImageByUrl(resultExtra);
                        break;
                    case "保存图片":
                        MyWebView.this.saveBitmapByUrl(resultExtra);
                        break;
                    case "以图搜图":
                        loadUrl("http://pic.sogou.com/pic/ris_searchList.jsp?statref=home&v=5&keyword=" + Uri.encode(resultExtra) + "&ul=1");
                        break;
                    case "查看图片":
                        new SeeImage(resultExtra).show();
                        break;
                    // Uses the same host-or-full-URL rule as the link menu, but reports through
                    // onShieldingImgAd with the webView argument.
                    case "屏蔽广告":
                        try {
                            URL pageUrl = new URL(getUrl());
                            mLuaEvents.onShieldingImgAd(webView, resultExtra, pageUrl.getHost());
                        } catch (MalformedURLException e) {
                            mLuaEvents.onShieldingImgAd(webView, resultExtra, getUrl());
                        }
                        break;
                    case "审查元素":
                        mLuaEvents.onReviewImgElement(webView, resultExtra);
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    /*下拉刷新启动*/
    public void bindRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // Keeps the layout so onScrollChanged can enable or disable it and the page callbacks can
        // start and end its spinner. A pull reloads the current page.
        mSwipeRefreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    /*取消视频播放*/
    public void canelPlayVideo() {
        // Delegates to the chrome client, which does nothing when no fullscreen video view is
        // shown.
        mMyWebChromeClient.onHideCustomView();
    }

    @Override
    public void destroy() {
        // Loading about:blank and stopping ends the running page and its media before the clients
        // are detached. super.destroy() must stay last because the WebView cannot be used after
        // it.
        loadUrl("about:blank");
        stopLoading();/*停止Loading*/
        clearHistory();/*清除历史记录*/
        this.setTag(null);
        this.setWebChromeClient(null);
        this.setWebViewClient(null);
        System.gc();/*释放内存*/
        // Removes the child views as well, including the menu anchor and any error overlay.
        removeAllViews();/*移除所有视图*/
        destroyDrawingCache();/*清除Cache*/
        super.destroy();
    }

    @Override
    public void gc() {
        this.destroy();
    }

    /*获取像素*/
    public int getFirstPixel() {
        // Turns on the drawing cache, reads the pixel at (8,8) of the rendered view, then recycles
        // the bitmap and turns the cache off again. The view must be laid out at least 9x9 pixels,
        // since getPixel rejects coordinates outside the bitmap.
        this.setDrawingCacheEnabled(true);
        Bitmap bitmap = this.getDrawingCache(true);
        int pixel = bitmap.getPixel(8, 8);
        bitmap.recycle();
        this.setDrawingCacheEnabled(false);
        return pixel;
    }

    /*获取ProgressBar*/
    public ProgressBar getProgressBar() {
        return mProgressbar;
    }

    /*获取进度条Enabled*/
    public boolean getProgressBarEnabled() {
        return mProgressBarEnabled;
    }

    /*获取是否播放视频*/
    public boolean inPlayVideo() {
        // A fullscreen video counts as playing from onShowCustomView until onHideCustomView clears
        // mVideoView.
        return mVideoView != null;
    }

    /*从WebView中执行JS代码*/
    public void loadJs(String js) {
        // No callback is passed, so the script's result value is discarded.
        this.evaluateJavascript(js, null);
    }

    public void loadJs(String js, int timeout) {
        // Wraps js in a setInterval that runs it every 100 ms and a setTimeout that stops it after
        // timeout ms. With a timeout of 1000, the code runs about ten times. The interval id lives
        // in the page-global variable loadJsInterval.
        this.evaluateJavascript("loadJsInterval=setInterval(function(){ " + js + " },100)\n" +
                "setTimeout(function(){clearInterval(loadJsInterval)}," + timeout + ")", null);
    }

    /*重写标签:@MHT()加载本地MHT文件*/
    @Override
    public void loadUrl(String url) {
        if (url.startsWith("@MHT(")) {// Here we load .mht file // @MHT(sample)
            String mhtFilePath = "file://" + mContext.getLuaDir() + "/mht/" + url.substring(5, url.length() - 1) + ".mht";
            super.loadUrl(mhtFilePath);
            return;
        }
        super.loadUrl(url);
    }

    /*WebView滚动事件*/
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Lua errors from the callback are printed and do not stop the pull-to-refresh handling
        // that follows.
        if (onScrollChanged != null) {
            try {
                onScrollChanged.call(l, t, oldl, oldt);
            } catch (LuaException e) {
                e.printStackTrace();
            }
        }
        // Pull-to-refresh stays enabled at scroll position 0. Once scrolled down it is disabled,
        // except that a refresh already in progress keeps it enabled.
        if (mSwipeRefreshLayout != null) {
            if (this.getScrollY() == 0)
                mSwipeRefreshLayout.setEnabled(true);
            else {
                if (!mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /*屏幕事件*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down position is stored. The long-press handler later uses it as the point the
        // press refers to.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /*通过Url保存图片到本地*/
    public void saveBitmapByUrl(String url) {
        // Downloads and stores the image off the main thread through ImageUtils. onPostExecute
        // shows the saved path, or a failure toast when saveImageByUrl returns null.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String[] urls) {
                ImageUtils util = new ImageUtils();
                return util.saveImageByUrl(urls[0], mContext);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    mContext.toast("保存失败");
                } else {
                    mContext.toast("保存到了:" + result);
                }
            }
        }.execute(url);
    }

    /*--设置监听器--*/
    public void setLuaEvents(LuaEvents events ) {
        mLuaEvents = events;
    }

    /*--设置监听器--*/
    public void setLuaWebEvents(LuaWebEvents events ) {
        mLuaWebEvents = events;
    }

    /*设置菜单Enabled*/
    public void setMenuEnabled(boolean isMenuEnabled) {
        mMenuEnabled = isMenuEnabled;
    }

    /*设置ProgressBar*/
    public void setProgressBar(ProgressBar progressBar) {
        mProgressbar = progressBar;
    }

    /*设置进度条Enabled*/
    public void setProgressBarEnabled(boolean isProgressBarEnabled) {
        mProgressBarEnabled = isProgressBarEnabled;
    }

    /*设置是否支持唤起App*/
    public void setSupportOpenApp(boolean isSupportOpenApp) {
        mSupportOpenApp = isSupportOpenApp;
    }

    /**
     * Container that receives the engine's fullscreen video view. It must be set before any video
     * enters fullscreen, because onShowCustomView and onHideCustomView use it without a null
     * check.
     */
    public void setVideoViewParent(FrameLayout videoViewParent) {
        mVideoViewParent = videoViewParent;
    }

    /*通过图片分享图片*/
    public void shareImageByBitmap(final Bitmap picture) {
        new AsyncTask<Bitmap, Integer, String>() {
            @Override
            protected String doInBackground(Bitmap[] bitmaps) {
                String path = ImageUtils.saveBitmap(Environment.getExternalStorageDirectory() + "/.tmp/" + System.currentTimeMillis() + ".png", bitmaps[0], mContext);
                LogValue.log(path);
                return path;
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                if (path == null) {
                    mContext.toast("分享失败");
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    shareIntent.setType("image/*");
                    mContext.startActivity(Intent.createChooser(shareIntent, "分享到"));
                }
            }
        }.execute(picture);
    }

    /*通过Url分享图片*/
    public void shareImageByUrl(final String url) {
        // Same flow as shareImageByBitmap, except that the image is fetched from the URL and
        // written straight to the temporary PNG path.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String[] urls) {
                ImageUtils util = new ImageUtils();
                return util.saveImageByUrl(urls[0], Environment.getExternalStorageDirectory() + "/.tmp/" + System.currentTimeMillis() + ".png", mContext);
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                if (path == null) {
                    mContext.toast("分享失败");
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    shareIntent.setType("image/*");
                    mContext.startActivity(Intent.createChooser(shareIntent, "分享到"));
                }
            }
        }.execute(url);
    }

    public void showLoadDialog(String message) {
        // Each call creates a new dialog and overwrites mLoadDialog, so only the latest one can be
        // dismissed through the field.
        mLoadDialog = new ProgressDialog(mContext);
        mLoadDialog.setMessage(message);
        mLoadDialog.show();
    }

    /**
     * Page life-cycle listener installed by setLuaWebEvents. MyWebClient calls onPageStarted and
     * onPageFinished, and MyWebChromeClient calls onReceivedTitle, each only when a listener is
     * set.
     */
    interface LuaWebEvents {
        void onReceivedTitle(WebView view, String title);

        void onPageFinished(WebView view, String url);

        void onPageStarted(MyWebView v, String url, Bitmap b);
    }

    /**
     * Listener for menu and element actions, set through setLuaEvents. Apart from
     * onInjectionJavaScript, the callers invoke it without checking for null.
     */
    interface LuaEvents {
        //普通图片屏蔽广告
        void onShieldingImgAd(MyWebView v, String elementSrc, String currentUrl);

        //超链接屏蔽广告
        void onShieldingLinkAd(MyWebView v, String elementSrc, String currentUrl);

        //接口:屏蔽选中的元素
        void onShieldingElement(MyWebView view, String script, String currentUrl);
        // 审查元素的接口
        void onReviewElementComplete(String currentUrl, String RetainHTML);

        void onReviewLinkElement(MyWebView v, String elementSrc);

        void onReviewImgElement(MyWebView v, String elementSrc);

        /**
         * Called from onProgressChanged on every progress update, so it fires many times per page
         * load and implementations must tolerate repeats.
         */
        void onInjectionJavaScript(MyWebView v);// 准备注入js脚本
    }

    /**
     * The Lua-call methods swallow every exception, so a failing Lua function does not throw back
     * into page script. The element callbacks forward to mLuaEvents, which must already be set.
     */
    private class JsInterface {
        /*Lua方法回调*/
        @JavascriptInterface
        public void callLuaFunction(String function) {
            // Runs the Lua function with the given name in the hosting activity; the two-argument
            // overload also passes one string parameter.
            try {
                mContext.runFunc(function);
            } catch (Exception e){
            }
        }

        @JavascriptInterface
        public void callLuaFunction(String function, String param) {
            try {
                mContext.runFunc(function, param);
            } catch (Exception e) {
            }
        }

        // 审查完成就回调
        @JavascriptInterface
        public void onReviewElementComplete(String currentUrl, String RetainHTML) {
            mLuaEvents.onReviewElementComplete(currentUrl, RetainHTML);
        }

        //JsInterface:Call屏蔽选中的元素
        @JavascriptInterface
        public void onShieldingElement(String script, String currentUrl){
            mLuaEvents.onShieldingElement(MyWebView.this, script, currentUrl);
        }
    }

    /**
     * Tracks fullscreen video in mVideoView, mVideoViewParent and mCustomViewCallBack. It runs the
     * progress bar through three chained animators stored on the outer class: climb to 90, fill to
     * 100, then fade.
     */
    private class MyWebChromeClient extends WebChromeClient {

        /*视频加载View*/
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on the first request and reused for every later video.
            if (mVideoLoadView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mVideoLoadView = (LinearLayout) inflater.inflate(R.layout.video_loading, null);
            }
            return mVideoLoadView;
        }

        /*设置权限提示窗*/
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
            // The question shows the page title rather than the requesting origin, but the answer
            // is granted or denied for origin.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("位置信息");
            builder.setMessage("允许 " + MyWebView.this.getTitle() + " 获取您的地理位置信息吗？").setCancelable(true).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The third argument true asks the engine to remember the decision for that
                    // origin.
                    callback.invoke(origin, true, true);
                }
            }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, true);
                }
            });
            AlertDialog alert = builder.create();
            Window window = alert.getWindow();
            assert window != null;
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.dialog_anim);
            alert.show();
        }

        /*取消播放视频*/
        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: portrait orientation, status bar shown, video removed and
            // its parent hidden, and then the engine is told through the stored callback. Nothing
            // happens when no video is shown, so repeated calls are no-ops.
            if (mVideoView != null) {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置为竖屏
                UiUtils.setStatusBarVisible(mContext, true);
                mVideoView.setVisibility(View.GONE);
                mVideoViewParent.removeAllViews();
                mVideoView = null;
                mVideoViewParent.setVisibility(View.GONE);
                mCustomViewCallBack.onCustomViewHidden();
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, final JsPromptResult result) {
            final SharedPreUtil data = new SharedPreUtil(mContext, "web_view_jsprompt", url + "\n" + message);
            String prompt_result = data.getString();
            if (!prompt_result.isEmpty()) {
                result.confirm(prompt_result);
            } else {
                // A one-element array gives the anonymous listeners a flag they can change. It
                // lets the cancel listener skip cancelling a result that has already been
                // confirmed.
                final boolean[] isReturnResult = {false};
                new InputDialog(mContext).setTitle("网页提示")
                        .setHint(message)
                        .setContentText(defaultValue)
                        .setPositiveButton("好了", new InputDialog.DialogListener() {
                            @Override
                            public void onClick(String input, EditText editText) {
                                result.confirm(input);
                                data.setString(input);
                                isReturnResult[0]=true;
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .show()
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                if (!isReturnResult[0]){
                                    result.cancel();
                                }
                            }
                        });
            }
            // Returning true tells the engine the prompt is handled here, and the page waits for
            // confirm or cancel on result.
            return true;
        }

        /*进度条进度改变监听*/

        @Override

        public void onProgressChanged(WebView view, int newProgress) {
            // This runs before the progress checks, so the injection hook fires on every update,
            // even with the progress bar disabled.
            if (mLuaEvents != null) {
                mLuaEvents.onInjectionJavaScript(MyWebView.this);
            }
            // one_progress_animation is armed at page start and cleared after the fill-to-100
            // animation, so each load animates only once.
            if (mProgressBarEnabled && one_progress_animation) {
                // At 100, the slow climb animator is cancelled and a 300 ms animator fills the bar
                // from its current value, for example from 64 to 100. Its end listener starts the
                // fade and disarms further progress handling.
                if (newProgress >= 100) {/*加载完成*/
                    try {
                        anim_progress_eighty.cancel();/*移除第一次加载*/
                    } catch (Exception ignored) {
                    }
                    startProgressAnimation_full(getProgressBar().getProgress(), 100);/*加速加载*/
                }
                // The empty branch skips the start animation when progress is exactly 80 or an
                // animation has already begun. Any other callback starts the 1.5 s decelerating
                // climb from 0 to 90 and marks it as running.
                if (newProgress == 80 | isProgressAnimation) {
                } else {/*刚开始加载*/
                    startProgressAnimation(0, 90);
                    isProgressAnimation = true;
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mLuaWebEvents != null) {
                mLuaWebEvents.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }

        /*播放视频*/

        @Override

        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // The orientation switch happens before the duplicate check, so a second request still
            // forces landscape while its view is refused through its own callback.
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置屏幕为横屏
            if (mVideoView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            // The engine's view is added to the container supplied through setVideoViewParent, and
            // the status bar is hidden until onHideCustomView.
            mVideoView = view;
            mCustomViewCallBack = customViewCallback;
            mVideoViewParent.addView(mVideoView);
            mVideoViewParent.setVisibility(View.VISIBLE);
            UiUtils.setStatusBarVisible(mContext, false);
        }

        @Override

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored in the public field and the system picker is opened with
            // request code 1. Returning true tells the engine a result will be delivered to that
            // callback later.
            mUploadCallbackAboveL = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            mContext.startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
            return true;
        }

        private void startDismissAnimation() {/*渐隐进度条*/
            // Fades the bar from opaque to transparent over 800 ms. At the end, progress is reset
            // to 0 and isProgressAnimation cleared, ready for the next load.
            anim_progress_alpha = ObjectAnimator.ofFloat(getProgressBar(), "alpha", 1.0f, 0.0f);
            anim_progress_alpha.setDuration(800); // 动画时长
            anim_progress_alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    getProgressBar().setProgress(0);
                    isProgressAnimation = false;/*允许再次加载*/
                }
            });
            anim_progress_alpha.start();
        }

        private void startProgressAnimation(int firstnum, int lastnum) {/*第一次加载*/
            // Kept in a field so onProgressChanged and initProgressAnimation can cancel it.
            anim_progress_eighty = ObjectAnimator.ofInt(getProgressBar(), "progress", firstnum, lastnum);
            anim_progress_eighty.setDuration(1500); // 动画时长
            anim_progress_eighty.setInterpolator(new DecelerateInterpolator()); // 减速
            anim_progress_eighty.start();
        }

        private void startProgressAnimation_full(int firstnum, int lastnum) {/*第二次加载 消失*/
            // Kept in a field so initProgressAnimation can cancel it when a new page starts; its
            // end listener chains into the fade.
            anim_progress_full = ObjectAnimator.ofInt(getProgressBar(), "progress", firstnum, lastnum);
            anim_progress_full.setDuration(300); // 动画时长
            anim_progress_full.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startDismissAnimation();
                    one_progress_animation = false;
                }
            });
            anim_progress_full.start();
        }
    }

    /**
     * Routes navigation: http, https, content and file URLs stay in the WebView, and everything
     * else goes to openAppByUrl. It also owns the error overlay and the page-start image check.
     */
    private class MyWebClient extends WebViewClient {

        /**
         * Inflated on the first main-frame error and reused. onPageStarted removes it and nulls
         * the field, so the next error inflates a fresh one.
         */
        FrameLayout errorView;

        /*打开App的底层*/
        private boolean openAppByUrl(String url) {
            if (mSupportOpenApp) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                    mContext.startActivity(intent);
                } else {
                    if (url.startsWith("http") | (url.startsWith("file"))) {
                        return false;
                    } else {
                        try {
                            if (url.startsWith("intent://")) {//处理intent协议
                                final Intent intent;
                                try {
                                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                    intent.addCategory("android.intent.category.BROWSABLE");
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                    List<ResolveInfo> resolveInfos = mContext.getPackageManager().queryIntentActivities(intent, 0);
                                    // When no activity can handle the intent, no dialog appears,
                                    // but true is still returned, so the WebView does not load the
                                    // URL either.
                                    if (resolveInfos.size() > 0) {
                                        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否打开这个应用?")
                                                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        try {
                                                            // Request code -1 launches without expecting a
                                                            // result; a failure to start shows the not-installed
                                                            // toast.
                                                            mContext.startActivityIfNeeded(intent, -1);
                                                        } catch (Exception e) {
                                                            mContext.toast("未安装");
                                                        }
                                                    }
                                                })
                                                .setNeutralButton("复制Url", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                        cm.setPrimaryClip(ClipData.newPlainText("Label", url));
                                                        mContext.toast("复制完成");
                                                    }
                                                }).create();
                                        Window window = dialog.getWindow();
                                        assert window != null;
                                        window.setWindowAnimations(R.style.dialog_anim);
                                        dialog.show();
                                    }
                                    return true;
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                    // A malformed intent URL shows the toast and then falls
                                    // through to the custom-scheme handling below.
                                    mContext.toast("未安装");
                                }
                            }
                            /*处理自定义scheme协议*/
                            if (url.startsWith("http")) {
                                return false;
                            } else {
                                try {
                                    // Loading is stopped and the user is asked whether to open the
                                    // URL in another app via ACTION_VIEW. A start failure there
                                    // shows the not-installed toast.
                                    MyWebView.this.stopLoading();
                                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否打开这个应用?")
                                            .setPositiveButton("打开", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                                    } catch (Exception e) {
                                                        mContext.toast("未安装");
                                                    }
                                                }
                                            }).create();
                                    Window window = dialog.getWindow();
                                    assert window != null;
                                    window.setWindowAnimations(R.style.dialog_anim);
                                    dialog.show();
                                } catch (Exception e) {
                                    mContext.toast("未安装");
                                    e.printStackTrace();
                                    return false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
            }
            // Reached for tel:, for custom schemes that were handled, and for every URL when
            // mSupportOpenApp is false.
            return true;
        }

        /*进度条动画*/
        private void initProgressAnimation() {
            // Resets the bar for a new page only when progress animation is on and a bar has been
            // set. It becomes fully opaque and visible, progress returns to 0, and both animation
            // flags are re-armed.
            if (mProgressBarEnabled && getProgressBar() != null) {
                mProgressbar.setAlpha(1.0f);
                if (mProgressbar.getVisibility() == View.GONE) {
                    mProgressbar.setVisibility(View.VISIBLE);
                }
                one_progress_animation = true;
                // Each animator stays null until it has been started once, and the catch absorbs
                // the NullPointerException that cancelling a null animator raises.
                try {
                    anim_progress_full.cancel();
                    anim_progress_eighty.cancel();
                    anim_progress_alpha.cancel();
                } catch (Exception ignored) {
                }
                isProgressAnimation = false;
                getProgressBar().setProgress(0);
            }
        }

        /*按需清除历史记录*/
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing here, after the engine has recorded the new entry, leaves the current page
            // as the only history item.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        /*结束回调*/
        @Override
        public void onPageFinished(WebView view, final String url) {
            if (mLuaWebEvents != null) {
                mLuaWebEvents.onPageFinished(view, url);
            }
            // Ends the pull-to-refresh spinner started in onPageStarted.
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        /*开始回调*/
        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            // The spinner is shown only while refreshing is enabled, which onScrollChanged allows
            // at scroll position 0 or during a running refresh.
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isEnabled()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            if (mLuaWebEvents != null) {
                mLuaWebEvents.onPageStarted(MyWebView.this, url, favicon);
            }
            initProgressAnimation();/*初始化进度条*/
            // A page start clears the error overlay left by an earlier failure.
            if (errorView != null) {
                removeErrorView();
                errorView = null;
                isErrorPage = false;
            }
            /*处理Url截获图片*/
            new AsyncTask<String, Integer, String>() {
                // Stored because onPostExecute receives only the content type, not the URL.
                private String mUrl;
                @Override
                protected String doInBackground(String[] urls) {
                    mUrl = urls[0];
                    try{
                        URL url = new URL(urls[0]);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(5000);
                        String type = connection.getContentType();
                        connection.disconnect();
                        return type;
                    } catch (IOException | ClassCastException e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String type) {
                    super.onPostExecute(type);
                    if (type != null) {
                        // JPEG and PNG responses open the viewer: loading is stopped and the image
                        // is shown in SeeImage instead of as a bare page. Other types, such as
                        // image/gif or text/html, keep loading normally.
                        boolean isJpeg = type.equals("image/jpeg") | type.equals("image/jpg");
                        boolean isPng = type.equals("image/png");
                        if ( isJpeg | isPng) {
                            stopLoading();
                            new SeeImage(mUrl).show();
                        }
                    }
                }
            }.execute(url);
            // The superclass callback runs after the listener call, the progress reset and the
            // start of the background check.
            super.onPageStarted(view, url, favicon);
        }

        /*处理错误视图*/
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            /*SDk版本小于6.0时进行的代码*/
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // This older callback acts only below Android 6.0. From 6.0 on, the request-based
                // overload below handles errors.
                isErrorPage = true;
                // The page body is emptied through a javascript: URL. The error layout is then
                // added as a child sized to the WebView's current width and height, and it is not
                // resized if the WebView changes size later.
                loadUrl("javascript:document.body.innerHTML=''");
                if (errorView == null) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    errorView = (FrameLayout) inflater.inflate(R.layout.webview_error, null);
                }
                addView(errorView);
                ViewGroup.LayoutParams params = errorView.getLayoutParams();
                params.width = MyWebView.this.getWidth();
                params.height = MyWebView.this.getHeight();
                errorView.setLayoutParams(params);
            }
        }

        /*处理错误视图*/
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The overlay appears only for main-frame errors whose URL equals the current page
            // URL. Failures of sub-resources such as images or scripts are ignored.
            if (request.isForMainFrame() & (request.getUrl().toString().equals(MyWebView.this.getUrl()))) {// 在这个回调中没有判断这个错误具体的类型
                isErrorPage = true;
                loadUrl("javascript:document.body.innerHTML=''");
                if (errorView == null) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    errorView = (FrameLayout) inflater.inflate(R.layout.webview_error, null);
                }
                addView(errorView);
                ViewGroup.LayoutParams params = errorView.getLayoutParams();
                params.width = MyWebView.this.getWidth();
                params.height = MyWebView.this.getHeight();
                errorView.setLayoutParams(params);
            }
        }

        /*处理Https请求*/
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // setCancelable(false) keeps the dialog open until a button is pressed, so the handler
            // gets either proceed from OK or cancel from Cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("证书错误");
            builder.setMessage("错误代码:" + error.toString());
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
        }

        /*移除错误视图*/
        public void removeErrorView() {
            // onPageStarted calls this only after checking that errorView is not null.
            MyWebView.this.removeView(errorView);
        }

        /*重定向直接回调*/
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load http, https, content and file URLs itself. Any
            // other scheme goes to openAppByUrl, and its result decides.
            final String url = request.getUrl().toString();
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("content://") || url.startsWith("file://")) {
                return false;
            } else return openAppByUrl(url);
        }

        /*重定向直接跳转*/
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same rule for engines that call the older string overload.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("content://") || url.startsWith("file://")) {
                return false;
            } else return openAppByUrl(url);
        }
    }

    /*查看图片*/
    class SeeImage {
        /**
         * The image URL being viewed; the save and search buttons also use it.
         */
        private String mUrl;
        private ImageView mSeeImageView;
        private Dialog mSeeImageDialog;
        private ImageView mShareView;
        private ImageView mSaveView;
        private ImageView mSearchView;
        private ImageView mInfoView;
        private ProgressBar mSeeImageProgressBar;
        /**
         * Set only after a successful load. The share and info buttons do nothing while it is
         * null, and close() recycles it.
         */
        Bitmap see_bitmap;

        SeeImage(String url) {
            mUrl = url;
        }

        public void close() {
            try {
                // The fields are cleared before recycling, so later button clicks see no bitmap.
                // After a failed load see_bitmap is null, and recycle throws once the dialog is
                // already dismissed. A second close fails at dismiss because the dialog field is
                // null. The catch absorbs both cases.
                Bitmap bitmap = see_bitmap;
                see_bitmap = null;
                mSeeImageDialog.dismiss();
                mSeeImageDialog = null;
                mSaveView = null;
                mSeeImageProgressBar = null;
                mShareView = null;
                bitmap.recycle();
                System.gc();/*及时清理内存*/
            } catch (Exception ignored) {
            }
        }

        /*显示*/
        public void show() {
            // Builds a fullscreen dialog from the see_image layout and wires its four buttons. It
            // then starts the background download that fills the image view.
            mSeeImageDialog = new Dialog(MyWebView.this.mContext, R.style.Theme_FusionApp);
            mSeeImageDialog.setContentView(R.layout.see_image);/*自定义Dialog的样式*/

            mSeeImageDialog.show();
            Window window = mSeeImageDialog.getWindow();
            assert window != null;
            window.setWindowAnimations(R.style.dialog_anim);
            mSeeImageProgressBar = (ProgressBar) mSeeImageDialog.findViewById(R.id.seeimageProgressBar1);//图片XML布局
            mSeeImageView = (ImageView) mSeeImageDialog.findViewById(R.id.seeimageImageView1);
            /*Dialog取消事件*/
            mSeeImageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                /*点击外面取消查看图片*/
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog, for example with back or an outside touch, releases
                    // the bitmap through close().
                    close();
                }
            });
            mShareView = (ImageView) mSeeImageDialog.findViewById(R.id.seeimageImageView2);
            mSaveView = (ImageView) mSeeImageDialog.findViewById(R.id.seeimageImageView3);
            mSearchView = (ImageView) mSeeImageDialog.findViewById(R.id.seeimageImageView4);
            mInfoView = (ImageView) mSeeImageDialog.findViewById(R.id.seeimageImageView5);
            mSeeImageDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mShareView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (see_bitmap != null) { //判断图片是否加载完成
                        shareImageByBitmap(see_bitmap);
                    }
                }
            });
            mSaveView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogValue.log(mUrl);
                    // Saving downloads the URL again rather than reusing see_bitmap.
                    saveBitmapByUrl(mUrl);
                }
            });
            mSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogValue.log(mUrl);
                    loadUrl("http://pic.sogou.com/pic/ris_searchList.jsp?statref=home&v=5&keyword=" + Uri.encode(mUrl) + "&ul=1");
                    // The search page loads in this WebView, and the viewer closes.
                    close();
                }
            });
            mInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (see_bitmap == null) { //判断图片是否加载完成
                        return;
                    }
                    // Writes the bitmap to a .tmp folder in the app's external cache. It then
                    // shows the file size, pixel dimensions and MD5 of that PNG in a list dialog.
                    showLoadDialog("Loading..");
                    new AsyncTask<Bitmap, Integer, String>() {

                        @Override
                        protected String doInBackground(Bitmap[] bitmaps) {
                            String path = ImageUtils.saveBitmap(mContext.getExternalCacheDir() + "/.tmp/" + System.currentTimeMillis() + ".png", bitmaps[0], mContext);
                            LogValue.log(path);
                            return path;
                        }

                        @Override
                        protected void onPostExecute(String path) {
                            super.onPostExecute(path);
                            mLoadDialog.dismiss();
                            //只读取图片尺寸，不载入图片
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds fills outWidth and outHeight without allocating
                            // pixels. For a 1080x720 image, the second entry reads 尺寸:1080x720.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);

                            String infos[] = new String[3];
                            // The size is that of the re-encoded PNG, not of the original
                            // download.
                            String size = Formatter.formatFileSize(mContext, new File(path).length());
                            LogValue.log(size);
                            infos[0] = ("体积:" + size);
                            infos[1] = ("尺寸:" + options.outWidth + "x" + options.outHeight);
                            String md5 = LuaUtil.getFileMD5(path);
                            LogValue.log(md5);
                            infos[2] = ("MD5:" + md5);
                            new AlertDialog.Builder(mContext).setTitle("图片信息").setItems(infos, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Tapping an entry copies its text, label included, to the
                                    // clipboard.
                                    String text = infos[which];
                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setPrimaryClip(ClipData.newPlainText("Label", text));
                                }
                            }).show();
                        }
                    }.execute(see_bitmap);
                }
            });
            // Fetches the image through LuaBitmap.getHttpBitmap on a background thread; an
            // IOException becomes a null result.
            new AsyncTask<String, Integer, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String[] urls) {
                    try {
                        return LuaBitmap.getHttpBitmap(urls[0]);
                    } catch (IOException e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // close() nulls mSeeImageDialog, so a result that arrives after the viewer was
                    // closed is dropped.
                    if (mSeeImageDialog == null) { //查看已取消
                        return;
                    }
                    // A failed download shows a toast and closes the viewer. On success, the
                    // bitmap is stored for the share and info buttons, the spinner is hidden and
                    // the image is shown.
                    if (bitmap == null) {
                        mContext.toast("加载失败");
                        SeeImage.this.close();
                    } else {
                        see_bitmap = bitmap;
                        mSeeImageProgressBar.setVisibility(View.GONE);
                        mSeeImageView.setImageBitmap(bitmap);
                    }
                }
            }.execute(mUrl);
        }
    }
}
