/*
 * Configures the SDK's WebView when it is constructed: it enables JavaScript, zoom, DOM storage
 * and caching, and picks a cache mode based on whether a network is available at that moment. A
 * back key press moves back through page history before falling through to default handling. Two
 * callback interfaces let callers receive page and chrome events. The setter overloads at the end
 * wrap an implementation in a private adapter that forwards each supported SDK callback to it.
 * Until one of those setters is called, the plain clients installed during setup stay in place.
 */
package com.prirevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TbsWebView extends WebView {

    /**
     * Both constructors run the same setup after the superclass is built, so views created in code
     * and views inflated from layout XML end up configured identically.
     */
    public TbsWebView(Context context) {
        super(context);
        webinit(context);
    }

    public TbsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webinit(context);
    }

    /**
     * Returns true only when there is an active network and it reports itself available. A null
     * context or no active network gives false, which selects the cache-first mode in webinit.
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    private void webinit(Context context) {
        // Connectivity is sampled once, here. The cache mode chosen below is not revisited if the
        // network comes or goes later.
        boolean netconnect = isNetworkConnected(context);

        WebSettings webSettings = this.getSettings();
        // 设置WebView是否允许执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //获取焦点
        this.requestFocusFromTouch();
        //是否允许js打开一个window,也就是弹出一个窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //显示缩放控件
        webSettings.setDisplayZoomControls(true);
        //支持缩放
        webSettings.setSupportZoom(true);

        // 是否开启DOM 存储API权限
        webSettings.setDomStorageEnabled(true);

        //开启数据库API权限
        webSettings.setDatabaseEnabled(true);
        //开启AppCaches功能，开启H5缓存功能
        webSettings.setAppCacheEnabled(true);

        //是否使用宽视口
        webSettings.setUseWideViewPort(true);
        //是否允许在WebView中访问文件
        webSettings.setAllowFileAccess(true);
        // 设置WebView是否使用其内置的变焦机制，该机制集合屏幕缩放控件使用
        webSettings.setBuiltInZoomControls(true);
        // 显示缩放控件
        webSettings.setDisplayZoomControls(true);
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        //是否允许WebView使用ContentProvider资源。
        webSettings.setAllowContentAccess(true);
        //是否阻止网络图像
        webSettings.setBlockNetworkImage(false);
        //是否允许file:// URL可以访问其他的源（包括http和https）。
        webSettings.setAllowFileAccessFromFileURLs(false);
        //是否允许file:// URL可以通过其他的源读取内容。
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);

        // App cache files go under the app's private files directory. This dereferences the
        // context, so setup needs a non-null context even though isNetworkConnected tolerates
        // null.
        String appCacheDir = context.getFilesDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);


        // 设置WebView使用内置缓存的方式：
        if (!netconnect) {
            // 根据缓存获取数据
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            //根据cache-control决定取数据
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // Installs plain clients as defaults. A later call to either setter overload below
        // replaces them, because the view keeps only the most recently set client of each kind.
        setWebViewClient(new WebViewClient());

        setWebChromeClient(new WebChromeClient());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //可后退时返回键后退
        boolean ret = false;
        // With history available, for example after following one link, back returns to the
        // previous page and the event is consumed. On the first page, the event goes to the
        // superclass, so the hosting screen can handle back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Every default body executes throw null, which raises a NullPointerException. An
     * implementation must therefore override each method the adapter forwards, even callbacks it
     * does not care about. The adapter never forwards onTooManyRedirects or onFormResubmission, so
     * those two defaults are not reached through it.
     */
    public interface X5WebViewClients {
        default void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            throw null;
        }

        default boolean shouldOverrideUrlLoading(WebView view, String url)        //拦截页面加载
        {
            throw null;
        }

        default WebResourceResponse shouldInterceptRequest(WebView webView, String url)  //拦截网络请求
        {
            throw null;
        }

        default void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            throw null;
        }

        default boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
            throw null;
        }

        //处理未被捕捉的键盘事件
        default void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
            throw null;
        }

        default void onLoadResource(WebView webView, String url) {
            throw null;
        }

        default void onScaleChanged(WebView webView, float oldScale, float newScale) {
            throw null;
        }

        default void onPageStarted(WebView view, String url, Bitmap favicon) {
            throw null;
        }

        default void onPageFinished(WebView view, String url) {
            throw null;
        }

        default void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            throw null;
        }

        default void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
            throw null;
        }

        default void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
            throw null;
        }

        default void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest, String host) {
            throw null;
        }


        default void onProceededAfterSslError(WebView webView, SslError sslError) {
            throw null;
        }

        @Deprecated
        default void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
            throw null;
        }

        default void onFormResubmission(WebView webView, Message dontResend, Message resend) {
            throw null;
        }
    }

    /**
     * Adapts the SDK's client callbacks to one caller-supplied X5WebViewClients object held for
     * the adapter's lifetime. If that object is null, the first forwarded callback fails with a
     * NullPointerException.
     */
    private class X5WebViewClient extends WebViewClient {
        private X5WebViewClients mX5WebViewClients;

        public X5WebViewClient(X5WebViewClients x5WebViewClients) {
            this.mX5WebViewClients = x5WebViewClients;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) //拦截页面加载
        {
            // The caller's boolean is returned as is: true tells the view the caller handled the
            // URL, and false lets the view load it.
            return mX5WebViewClients.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url)  //拦截网络请求
        {
            // A non-null response from the caller is used in place of the network result, and null
            // lets the request proceed normally.
            return mX5WebViewClients.shouldInterceptRequest(webView, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            mX5WebViewClients.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
            return mX5WebViewClients.shouldOverrideKeyEvent(webView, keyEvent);
        }

        //处理未被捕捉的键盘事件
        @Override
        public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
            mX5WebViewClients.onUnhandledKeyEvent(webView, keyEvent);
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            mX5WebViewClients.onLoadResource(webView, url);
        }

        @Override
        public void onScaleChanged(WebView webView, float oldScale, float newScale) {
            mX5WebViewClients.onScaleChanged(webView, oldScale, newScale);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mX5WebViewClients.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mX5WebViewClients.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            mX5WebViewClients.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
            mX5WebViewClients.onReceivedLoginRequest(webView, realm, account, args);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
            mX5WebViewClients.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        }

        public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest, String host) {
            mX5WebViewClients.onReceivedClientCertRequest(webView, clientCertRequest, host);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            // The SSL decision is left entirely to the caller, which is expected to call proceed
            // or cancel on the handler so the load does not stall.
            mX5WebViewClients.onReceivedSslError(webView, sslErrorHandler, sslError);

        }

        public void onProceededAfterSslError(WebView webView, SslError sslError) {
            mX5WebViewClients.onProceededAfterSslError(webView, sslError);
        }

        @Override
        @Deprecated
        public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
            // Redirect loops are always cancelled by dispatching the cancel message; the caller's
            // interface is not consulted.
            cancelMsg.sendToTarget();
        }

        @Override
        public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
            // Resubmitting form data is always declined by dispatching the don't-resend message,
            // without asking the caller.
            dontResend.sendToTarget();
        }
    }

    /**
     * Forwards only page progress and title events to the caller. Every other chrome callback
     * keeps the SDK's base behavior.
     */
    private class X5WebViewChromeClient extends WebChromeClient {

        private X5WebViewChromeClients mX5WebViewChromeClients;

        public X5WebViewChromeClient(X5WebViewChromeClients x5WebViewChromeClients) {
            this.mX5WebViewChromeClients = x5WebViewChromeClients;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // newProgress arrives as a percentage, 0 to 100, and may be reported several times per
            // page load.
            mX5WebViewChromeClients.onProgressChanged(webView, newProgress);
            //获取加载进度
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            mX5WebViewChromeClients.onReceivedTitle(webView, title);
            //获取网页标题
        }
    }

    /**
     * As with X5WebViewClients, both defaults throw a NullPointerException, so an implementation
     * must override both methods or it fails on the first progress or title event.
     */
    public interface X5WebViewChromeClients {
        default void onProgressChanged(WebView webView, int newProgress) {
            throw null;
        }

        default void onReceivedTitle(WebView webView, String title) {
            throw null;
        }
    }

    /**
     * These are overloads rather than overrides: passing an SDK WebViewClient still reaches the
     * superclass setter directly. Each call builds a new adapter that replaces whichever client
     * was set before.
     */
    public void setWebViewClient(X5WebViewClients x5WebViewClients) {
        super.setWebViewClient(new X5WebViewClient(x5WebViewClients));
    }

    /**
     * Each call wraps the supplied callbacks in a fresh chrome adapter and replaces the chrome
     * client installed during setup or by an earlier call.
     */
    public void setWebChromeClient(X5WebViewChromeClients x5WebViewChromeClients) {
        super.setWebChromeClient(new X5WebViewChromeClient(x5WebViewChromeClients));
    }

}
