/*
 * Shows a walkthrough web page in a multi-page WebView, either as a search screen with a native
 * input box (page type 1) or as a main page under a head bar (page type 2). The host activity,
 * page type, game code and optional URL must be set before the view is created, because initViews
 * reads them when it wires the WebView, its JS bridges and clients, and loads the first page. Each
 * page start arms a 10-second Timer whose task reports back through the message dispatcher.
 * Progress updates, page finish and errors cancel that timer. A timeout or load error swaps in a
 * blank page with a tap-to-refresh prompt that reloads currentUrl. Typed keywords flow to the page
 * through callHandler, and the page can push a keyword back through a registered handler.
 */
package com.norraVik.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.jsbridge.CollectionBridge;
import com.norraVik.jsbridge.HandlerRegistry;
import com.norraVik.jsbridge.MediaBridge;
import com.norraVik.jsbridge.ShareBridge;
import com.norraVik.misc.AppEnv;
import com.norraVik.misc.DebugFlags;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.misc.SimpleTextWatcher;
import com.norraVik.misc.UrlParamParser;
import com.norraVik.misc.WebScripts;
import com.norraVik.util.WebViewBinder;
import com.norraVik.walkthrought.WalkthroughTracker;
import com.norraVik.widget.SharedLinksJS;
import com.norraVik.widget.bar.TitleBar;
import com.norraVik.widget.bar.common.CommonHeadBar;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.UrlSchemeChecker;
import com.norraVik.widget.webview.WebViewInjector;
import com.norraVik.widget.webview.ZMMultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;
import com.norraVik.widget.webview.message.StartUpMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Also receives share, collection, QR-code and delete results through callShareResult and routes
 * each one to the WebView.
 */
public class WalkthroughView extends BaseView implements ShareBridge.OnShareResultListener {
    private static final String TAG = "tag_walkthrough";
    private BaseActivity activity = null;
    private Button cancelButton = null;
    private EditText searchEdit = null;
    private RelativeLayout refreshLayout = null;
    private TextView refreshText = null;
    private ImageView loadingProgress = null;
    private CommonHeadBar headBar;
    private ZMMultiWebView webView;
    private MessageDispatcher messageDispatcher = null;
    /**
     * Non-null only while a load-timeout countdown is armed; cancelTimeout resets it to null.
     */
    private Timer timeoutTimer = null;
    private AnimationDrawable loadingAnimation;
    //当前页面的URL
    private String currentUrl;
    //接收分享结果的JS的id
    private Pair<Integer, PendingPage> shareResult;
    /**
     * A value of 1 selects the search layout and search URL, and 2 selects the head-bar layout and
     * main URL. Set it before onCreateView, because initViews reads it.
     */
    private int pageType;
    private RelativeLayout headRecLayout;
    private SharedLinksJS webViewHelper;
    private String gameCode;
    /**
     * Supplies the base search and main URLs; initViews appends the game code to them.
     */
    private WalkthroughTracker walkthroughUrls;

    public WalkthroughView() {
        this.setResID(R.layout.walkthrough_view);
    }

    public static WalkthroughView newInstance(BaseActivity activity) {
        WalkthroughView view = new WalkthroughView();
        // Fails fast on a null activity before any state is taken from it.
        java.util.Objects.requireNonNull(activity);
        view.setActivity(activity);
        return view;
    }

    @Override
    public void setActivity(BaseActivity activity) {
        // Rebinding the same activity does nothing, so the dispatcher and tracker are not
        // recreated.
        if (this.activity == activity) {
            return;
        }
        super.setActivity(activity);

        this.activity = activity;
        walkthroughUrls = this.activity.getMainApp().getWalkthroughTracker();

        this.messageDispatcher = new MessageDispatcher();
        // Code 1 is the timeout report from the timer task. Code 2 tells this callback to drop the
        // timer after the task has run.
        this.messageDispatcher.setCallback(new MessageCallback() {
            @Override
            public void onMessage(int what, int arg1, Object msg) {
                switch (what) {
                    // With a URL recorded, a stall counts as a failure: the spinner is hidden, a
                    // toast is shown, the page is blanked and the refresh prompt appears, and
                    // tapping it reloads currentUrl.
                    case 1:
                        // 网页超时无响应,关闭loading
                        if (!TextUtils.isEmpty(currentUrl)) {
                            loadingProgress.setVisibility(View.GONE);
                            stopLoadingAnimation();
                            WalkthroughView.this.activity.showToast(WalkthroughView.this.activity.getString(R.string.network_error));
                            //加载空白页并展示刷新提示
                            webView.loadUrl("about:blank");
                            refreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            // With no URL, loadPage only stores the empty value and returns, so
                            // nothing is loaded.
                            loadPage(currentUrl);
                        }
                        break;
                    case 2:
                        cancelTimeout();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            // The debug flag forces the error path, so the fallback screen can be shown without a
            // real inflation failure.
            if (!DebugFlags.WEB_VIEW_INFLATE_ERROR.isOn()) {
                this.initViews();
                this.bindListeners();
            } else {
                throw new InflateException("WalkthroughView");
            }
        } catch (InflateException e) {
            Logger.severeException("WalkthroughView InflateException: ", e);
            // On failure the returned view is the error layout, and initViews and bindListeners
            // have not run for it.
            this.m_view = this.createErrorView(inflater);
        }
        return this.m_view;
    }

    private View createErrorView(LayoutInflater inflater) {
        // The error screen offers a button that opens WebView settings and a title-bar back
        // button.
        View errorView = inflater.inflate(R.layout.layout_web_broswer_error_with_bar, null);
        TitleBar titleBar = new TitleBar(errorView);
        Button btn = (Button) errorView.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openWebViewSettings(activity);
            }
        });

        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackActivity();
            }
        });
        return errorView;
    }

    private void initViews() {
        headBar = (CommonHeadBar) this.m_view.findViewById(R.id.main_head);
        headRecLayout = (RelativeLayout) this.m_view.findViewById(R.id.head_rec);
        webView = (ZMMultiWebView) this.m_view.findViewById(R.id.webbroswer);
        cancelButton = (Button) this.m_view.findViewById(R.id.cancel);
        searchEdit = (EditText) this.m_view.findViewById(R.id.search_edit);
        refreshLayout = (RelativeLayout) this.m_view.findViewById(R.id.rl_refresh);
        refreshText = (TextView) this.m_view.findViewById(R.id.tv_refresh);
        loadingProgress = (ImageView) this.m_view.findViewById(R.id.loading_progressbar);
        loadingAnimation = (AnimationDrawable) loadingProgress.getDrawable();

        //绑定并初始化webView
        WebViewBinder.initSettings(this.activity, (WebView) this.webView);
        WebViewBinder.initMultiWebView(activity, webView);
        // Registered under key 1 and this view's key; onDestroy unregisters with the same pair.
        WebViewBinder.registerWebView(1, this.webView, this.activity, this.getViewKey());

        this.webViewHelper = new SharedLinksJS(webView);
        WebViewBinder.bindJsInterfaces(this.activity, this.webView, this.webViewHelper, this, null);

        //WebHandlerRegistry 回调注册
        HandlerRegistry.registerHandler(webView, activity);

        //h5设置搜索关键字
        webView.registerHandler("w2cSetRaidersSearchKeyword", new JsMessageHandler() {

            @Override
            public void handler(String s, PendingPage pendingPage) {
                searchEdit.setText(s);
                Logger.logWithTag(TAG, "W2C_SET_RAIDERS_SEARCH_KEY_WORD = " + s);
            }

        });

        //WebBridgeRegistry 回调注册
        MediaBridge.registerHandler(webView, this.activity);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new WalkthroughWebViewClient());

        // Page type 1 uses the search URL with the game code appended; for example, search URL
        // "...?a=1" and code "g7" give "...?a=1&game_code=g7". A non-empty URL passed to setUrl
        // replaces it, and a null game code is concatenated as the text "null".
        if (pageType == 1) {
            headBar.setVisibility(View.GONE);
            headRecLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(currentUrl)) {
                loadPage(walkthroughUrls.getSearchUrl() + "&game_code=" + gameCode);
            } else {
                loadPage(currentUrl);
            }
            // Opens the keyboard on the search box so typing can start at once.
            activity.showSoftInput(searchEdit);
        } else if (pageType == 2) {
            // A page type other than 1 or 2 leaves both bars as laid out and loads nothing.
            headBar.setVisibility(View.VISIBLE);
            headRecLayout.setVisibility(View.GONE);

            Logger.logWithTag(TAG, "URL = " + activity.getMainApp().getWalkthroughTracker().getMainUrl());
            loadPage(walkthroughUrls.getMainUrl() + "&game_code=" + gameCode);
        }
    }


    private void bindListeners() {
        //顶部返回
        headBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackActivity();
            }
        });

        //取消搜索
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchToLastActivity(0);
            }
        });

        //隐藏键盘
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lift of a finger closes the keyboard. Returning false lets the WebView
                // still handle every touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.closeSoftInput(m_view);
                }
                return false;
            }
        });

        //输入框内容变化时通知h5
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the trimmed text on every edit. A keyword the page pushes through
                // w2cSetRaidersSearchKeyword also passes through here, because setText fires this
                // watcher.
                super.afterTextChanged(s);
                Logger.logWithTag(TAG, "C2W_SET_RAIDERS_SEARCH_KEY_WORD");
                webView.callHandler("c2wSetRaidersSearchKeyword", s.toString().trim(), null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        });

        //键盘搜索按钮
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.logWithTag(TAG, "actionId=" + actionId);
                // Search, done, send and next all count as confirming the keyword. Returning false
                // lets the default IME handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT) {
                    Logger.logWithTag(TAG, "C2W_SET_RAIDERS_SEARCH_KEY_WORD_OK");
                    webView.callHandler("c2wSetRaidersSearchKeywordOk", searchEdit.getText().toString().trim(), null);
                }
                return false;
            }
        });

        // 页面重载
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setVisibility(View.GONE);
                // onPageFinished skips about:blank when recording URLs, so this reloads the last
                // real page rather than the blank placeholder.
                webView.loadUrl(currentUrl);
            }
        });
    }

    private void loadPage(String url) {
        Logger.logWithTag(TAG, "url = " + url);
        // currentUrl is recorded before the empty check, so an empty url clears it.
        currentUrl = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.startsWith("http") && !url.startsWith("HTTP")) {
            url = "http://" + url;
        }

        this.webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the key pair used in initViews and stops any pending countdown, so the
        // timer task does not fire after teardown.
        WebViewBinder.unregisterWebView(1, this.activity, this.getViewKey());
        cancelTimeout();
        if (messageDispatcher != null) {
            messageDispatcher.release();
        }
    }

    @Override
    public void setShareResult(int code, PendingPage pending) {
        // Keeps the JS callback for the single pending share; a later call replaces it.
        shareResult = new Pair<>(code, pending);
    }

    @Override
    public void callShareResult(int key, int code, String qrcode, boolean result) {
        switch (key) {
            case 0:
                // Key 0 answers the share only when its code matches the stored one. The pending
                // entry is cleared either way, so a result is delivered at most once.
                if (shareResult != null && shareResult.first == code) {
                    ShareBridge.callShareResult(shareResult.second, result);
                }
                shareResult = null;
                break;
            case 1:
                CollectionBridge.handleCollection(webView, code, activity);
                break;
            case 2:
                if (webView != null) {
                    // Key 2 treats the qrcode string as a URL and loads it in the WebView.
                    webView.loadUrl(qrcode);
                }
                break;
            case 3:
                if (webView != null) {
                    CollectionBridge.handleDelete(webView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网页失败的时候重新加载网页
     */
    public void reLoad() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * 发送消息,开启10s是否超时的倒计时
     */
    private void scheduleTimeout(boolean start) {
        // Any earlier countdown is cancelled first, so at most one timer is armed; with start set
        // to false, this method only cancels.
        cancelTimeout();
        if (start) {
            timeoutTimer = new Timer();
            // Progress is read when the timer is armed, not when it fires, so the task compares
            // that earlier value against 100.
            final int progress = webView.getProgress();
            final TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's own thread and only sends dispatcher codes: 1 to report
                    // the timeout, then 2 to cancel the timer.
                    if (WalkthroughView.this.webView != null && progress < 100
                            && messageDispatcher != null) {
                        // loading时间超过10s
                        messageDispatcher.send(1, 0, null);
                    }
                    messageDispatcher.send(2, 0, null);
                }
            };
            // 10秒后判断页面是否加载完成
            timeoutTimer.schedule(task, 10000);
        }
    }

    /**
     * 取消网页的超时回调
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            // purge removes cancelled tasks from the timer's queue before the reference is
            // dropped.
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    public void setPageType(int type) {
        this.pageType = type;
    }

    public void setGameCode(String code) {
        this.gameCode = code;
    }

    /**
     * Only page type 1 uses this value as its start URL; later page loads overwrite currentUrl.
     */
    public void setUrl(String url) {
        this.currentUrl = url;

    }

    /**
     * Intercepts bridge URLs and disallowed schemes, and drives the spinner, timeout and refresh
     * prompt from page events.
     */
    class WalkthroughWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logWithTag(TAG, "WalkthroughView shouldOverrideUrlLoading");
            if (view instanceof MultiWebView) {
                MultiWebView webView = (MultiWebView) view;
                //h5 格式正确回调
                if (url.startsWith("yy://return/")) {
                    webView.handlerReturnData(UrlParamParser.parseReturnData(url));
                    return true;
                } else if (url.startsWith("yy://")) {
                    webView.flushMessageQueue();
                    return true;
                }
            }
            // Allowed URLs are recorded and left to the WebView by returning false; any other URL
            // is logged and blocked.
            if (UrlSchemeChecker.isAllowed(url, activity)) {
                currentUrl = url;
                return false;
            } else {
                Logger.log("WebBroswerView url with wrong scheme =[" + url + "]");
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            scheduleTimeout(false);
            // Hides the spinner only at full progress; a finish below 100 leaves that to
            // onProgressChanged.
            if (webView.getProgress() >= 100) {
                loadingProgress.setVisibility(View.GONE);
                stopLoadingAnimation();
            }

            //页面加载成功
            if (!"about:blank".equals(url)) {
                // about:blank is the error placeholder, so it is not recorded; the refresh prompt
                // still points at the failed page.
                currentUrl = url;
            }
            WebViewInjector.inject(view, WebScripts.PAGE_FINISHED_SCRIPT);

            if (view instanceof MultiWebView) {
                MultiWebView multiWebView = (MultiWebView) view;
                // Messages queued before the page finished are dispatched once. The list is then
                // cleared so a later page finish does not resend them.
                if (multiWebView.getStartUpMessageList() != null) {
                    for (StartUpMessage message : multiWebView.getStartUpMessageList()) {
                        multiWebView.dispatchMessage(message);
                    }
                    multiWebView.setStartUpMessageList(null);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Starting the blank placeholder must not hide the refresh prompt that the error path
            // has just shown.
            if (!"about:blank".equals(url)) {
                refreshLayout.setVisibility(View.GONE);
            }
            loadingProgress.setVisibility(View.VISIBLE);
            startLoadingAnimation();
            // 开启10s是否超时的倒计时
            scheduleTimeout(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Unsupported-scheme and unsupported-auth-scheme errors get the default handling.
            // Every other error code shows the network-error toast, the blank page and the refresh
            // prompt.
            boolean customError = (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME && errorCode != WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME);
            if (customError) {
                loadingProgress.setVisibility(View.GONE);
                stopLoadingAnimation();
                activity.showToast(activity.getString(R.string.network_error));
                //加载空白页并展示刷新提示
                webView.loadUrl("about:blank");
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError arg2) {
            // Cancelling the handler aborts the load over an invalid certificate. The toast is
            // skipped when the activity is finishing.
            handler.cancel();
            if (!activity.isFinishing()) {
                activity.showToast(activity.getString(R.string.notification_error_ssl_cert_invalid));
            }
        }
    }

    /**
     * Maps load progress onto the activity and spinner, and filters console output by build type.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Scales 0–100 by 100; for example, 45 becomes 4500.
            activity.setProgress(newProgress * 100);
            if (newProgress >= 100) {
                loadingProgress.setVisibility(View.GONE);
                stopLoadingAnimation();
                // At full progress, the page's current title is passed through onReceivedTitle.
                onReceivedTitle(view, view.getTitle());
            }
            // Any progress report, even a partial one, cancels the load-timeout countdown.
            cancelTimeout();
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Outside debug builds, returning true marks console messages as handled, so the
            // WebView does not pass them on.
            if (AppEnv.isDebug()) {
                return super.onConsoleMessage(consoleMessage);
            } else {
                return true;
            }
        }
    }

    private void startLoadingAnimation() {
        if (loadingProgress != null) {
            // The start is posted to the view's queue, so the animation begins after the current
            // UI pass, once the spinner has been made visible.
            loadingProgress.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                }
            });
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    public CollectionBridge.WebConfig getWebConfig() {
        return null;
    }
}
