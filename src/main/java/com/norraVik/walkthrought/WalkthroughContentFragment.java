/*
 * Hosts one walkthrough page in a multi web view and loads the URL given by setUrl when the base
 * fragment calls loadRequestedUrl. onCreateView wires the settings, the JavaScript bridge, the
 * handlers and two client classes, then builds a MessageDispatcher whose callback either retries
 * the load or clears the load timeout. The web view client starts a ten-second timer on each page
 * start, and progress callbacks and page finish cancel it. If the timer fires, the dispatcher
 * retries the load or shows the refresh panel. Share and collection results come back through
 * callShareResult, which routes them by action code.
 */
package com.norraVik.walkthrought;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.jsbridge.CollectionBridge;
import com.norraVik.jsbridge.HandlerRegistry;
import com.norraVik.jsbridge.ShareBridge;
import com.norraVik.misc.AppEnv;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.misc.UrlParamParser;
import com.norraVik.misc.WebScripts;
import com.norraVik.util.WebViewBinder;
import com.norraVik.widget.SharedLinksJS;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.UrlSchemeChecker;
import com.norraVik.widget.webview.WebViewInjector;
import com.norraVik.widget.webview.ZMMultiWebView;
import com.norraVik.widget.webview.message.StartUpMessage;
import com.norraVik.widget.webview.callback.PendingPage;

import java.util.Timer;
import java.util.TimerTask;

public class WalkthroughContentFragment extends WalkthroughBaseFragment implements ShareBridge.OnShareResultListener {
    /**
     * Current page address: set by setUrl, prefixed in loadRequestedUrl, and overwritten by
     * allowed navigations and by each finished page, so retries and refresh taps reload the latest
     * page.
     */
    private String url;
    /**
     * Set from the attaching context in onAttach, which must be a BaseActivity or the cast throws;
     * setActivity can replace it afterwards.
     */
    private BaseActivity activity;

    private View rootView;

    private ZMMultiWebView webView;

    private ImageView loadingView;

    private AnimationDrawable loadingAnimation;


    private SharedLinksJS webViewBridge;

    /**
     * Request ID paired with its pending page from the last setShareResult; share action 0
     * consumes it and clears it.
     */
    private Pair<Integer, PendingPage> shareResult;

    private TextView refreshText = null;

    private RelativeLayout refreshLayout = null;

    /**
     * Created in onCreateView; carries message 1 (retry the load or show the error) and message 2
     * (cancel the timeout) from the timer task.
     */
    private MessageDispatcher messageDispatcher = null;

    /**
     * Non-null only while a timeout is scheduled; cancelTimeout nulls it so a cancelled timer is
     * not reused.
     */
    private Timer timeoutTimer = null;

    /**
     * True only after loadRequestedUrl has issued a load; later page navigation does not change
     * it.
     */
    private boolean loaded = false;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Overwrites any activity passed earlier through setActivity.
        this.activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = layoutInflater.inflate(R.layout.vp_walkthrough_base, container, false);
            webView = (ZMMultiWebView) rootView.findViewById(R.id.wb_content);
            loadingView = (ImageView) rootView.findViewById(R.id.loading_progressbar);
            loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
            refreshText = (TextView) rootView.findViewById(R.id.tv_refresh);
            refreshLayout = (RelativeLayout) rootView.findViewById(R.id.rl_refresh);

            // Settings and multi-view setup happen before the bridge and handlers are bound, so
            // those bindings get a configured view.
            WebViewBinder.initSettings(activity, (WebView) webView);
            WebViewBinder.initMultiWebView(activity, webView);

            webViewBridge = new SharedLinksJS(webView);

            WebViewBinder.bindJsInterfaces(activity, webView, webViewBridge, this, null);

            HandlerRegistry.registerHandler(webView, activity);

            webView.setWebViewClient(new WalkthroughWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());

            // The refresh target from the base class is registered here under ID 1, and onResume
            // passes it again with the same ID.
            WebViewBinder.registerWebView(1, webView, activity, getRefreshTarget());

            messageDispatcher = new MessageDispatcher();
            messageDispatcher.setCallback(new MessageCallback() {
                @Override
                public void onMessage(int msgType, int arg1, Object arg2) {
                    // Message 1 comes from the timeout task when the page was still loading, and
                    // message 2 follows it to drop the timer.
                    switch (msgType) {
                        case 1: {
                            // With no URL there is nothing to retry, so the view is blanked and
                            // the refresh panel is shown instead.
                            if (TextUtils.isEmpty(url)) {
                                activity.showToast(activity.getString(R.string.network_error));
                                webView.loadUrl("about:blank");
                                loadingView.setVisibility(View.GONE);
                                stopLoadingAnimation();
                                refreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                webView.loadUrl(url);
                            }
                            break;
                        }

                        case 2: {
                            cancelTimeout();
                            break;
                        }
                    }
                }
            });

            bindRefreshClick();

        } catch (InflateException ex) {
            Logger.severeException("WalkthroughContentFragment InflateException: ", ex);
            rootView = createErrorView(layoutInflater);
        }

        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    private View createErrorView(LayoutInflater layoutInflater) {
        // Inflated without a parent, so layout attributes on the root element are not applied; the
        // button opens web view settings through ActivityNavigator.
        View errorView = layoutInflater.inflate(R.layout.layout_web_broswer_error, null);

        Button errorCallback = (Button) errorView.findViewById(R.id.btn);
        errorCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openWebViewSettings(activity);
            }
        });
        return errorView;
    }

    private void bindRefreshClick() {

        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel before reloading; onPageStarted then shows the spinner and
                // restarts the timeout.
                refreshLayout.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
    }

    @Override
    protected boolean loadRequestedUrl() {

        Logger.logWithTag("tag_walkthrough_video", "request = " + hashCode() + " url " + url);
        if (TextUtils.isEmpty(url)) {
            Logger.logWithTag("tag_walkthrough", "url is null");
            return false;
        }

        if (!url.startsWith("http") && !url.startsWith("HTTP")) {
            url = "http://" + url;
        }

        webView.loadUrl(url);
        loaded = true;
        return true;
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Forwards the order code to the handler registered for this web view in onCreateView.
     */
    public void sendOrder(int msgType) {
        HandlerRegistry.callHandlerForOrder(webView, msgType);
    }

    /**
     * Always clears any earlier timer first, so at most one timeout is pending; passing false only
     * cancels.
     */
    private void scheduleTimeout(boolean scheduleTimeout) {
        cancelTimeout();
        if (scheduleTimeout) {
            timeoutTimer = new Timer();
            // Progress is captured at scheduling time, and the task compares this snapshot, not
            // the progress at the moment it fires.
            final int progress = webView.getProgress();

            // After ten seconds, retries the load if it was incomplete when scheduled, then stops the timer
            TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    if (webView != null && progress < 100) {
                        if (messageDispatcher != null) {
                            messageDispatcher.send(1, 0, null);
                        }
                    }

                    // Sent on every firing, after any retry request, so the dispatcher's callback
                    // drops the finished timer.
                    messageDispatcher.send(2, 0, null);
                }
            };

            timeoutTimer.schedule(timeoutTask, 10000L);
        }
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            // cancel stops future runs, and purge removes the cancelled task from the timer's
            // queue.
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        WebViewBinder.resumeWebView(1, activity, getRefreshTarget());
    }

    @Override
    public void onDestroyView() {
        // Stops a pending timeout before the views are torn down, so its task does not fire
        // afterwards.
        cancelTimeout();
        super.onDestroyView();
    }

    @Override
    public void setShareResult(int requestID, PendingPage pendingPage) {
        this.shareResult = new Pair<>(requestID, pendingPage);
    }

    @Override
    public void callShareResult(int webAction, int resultCode, String errorCode, boolean toeast) {
        switch (webAction) {
            case 0: {
                // The callback runs only when resultCode equals the stored request ID, for example
                // stored 7 and result 7; a mismatch still clears the stored pair.
                if (shareResult != null && shareResult.first == resultCode) {
                    ShareBridge.callShareResult(shareResult.second, toeast);
                }

                shareResult = null;
                break;
            }

            case 1: {
                CollectionBridge.handleCollection(webView, resultCode, activity);
                break;
            }

            case 2: {
                if (webView != null) {
                    // The string passed in the errorCode parameter is loaded here as an address.
                    webView.loadUrl(errorCode);
                }
                break;
            }

            case 3: {
                if (webView != null) {
                    CollectionBridge.handleDelete(webView);
                }
                break;
            }

            default:
                break;
        }
    }

    public void reLoad() {
        if( webView != null ){
            webView.reload();
        }
    }

    /**
     * The start is posted to the view's message queue rather than called directly, so it runs on a
     * later UI pass.
     */
    private void startLoadingAnimation() {
        if (loadingView != null) {
            loadingView.post(new Runnable() {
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

    public boolean isLoaded() {
        return loaded;
    }

    class WalkthroughWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Gives the view focus on every navigation before deciding how to handle it.
            view.requestFocus();

            if (view instanceof MultiWebView) {
                MultiWebView multiWebView = (MultiWebView) view;
                // Bridge URLs are handled here and never loaded: the return form passes parsed
                // data back, and any other yy form flushes the message queue.
                if (url.startsWith("yy://return/")) {
                    multiWebView.handlerReturnData(UrlParamParser.parseReturnData(url));
                    return true;
                } else if (url.startsWith("yy://")) {
                    multiWebView.flushMessageQueue();
                    return true;
                }
            }

            // Allowed URLs are recorded and left for the WebView to load by returning false; all
            // others are blocked and logged.
            if (UrlSchemeChecker.isAllowed(url, activity)) {
                WalkthroughContentFragment.this.url = url;
                return false;
            } else {
                Logger.error("WebBroswerView url with wrong scheme =[" + url + "]");
                return true;
            }

        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Cancels the timeout without scheduling a new one.
            scheduleTimeout(false);

            // The spinner hides here only at full progress; otherwise onProgressChanged hides it
            // once progress reaches 100.
            if (webView.getProgress() >= 100) {
                hideLoading();
                Logger.logWithTag("tag_walkthrough", "onPageFinished");
            }

            WalkthroughContentFragment.this.url = url;

            WebViewInjector.inject(view, WebScripts.PAGE_FINISHED_SCRIPT);

            Logger.log("webview onPageFinished mUrl:" + url);
            if (view instanceof MultiWebView) {
                Logger.log("webview onPageFinished is MultiWebView");
                MultiWebView multiWebView = (MultiWebView) view;
                // Startup messages queued before the page finished are dispatched once, in list
                // order, and the list is then cleared so later page finishes do not resend them.
                if (multiWebView.getStartUpMessageList() != null) {
                    Logger.log("webview onPageFinished size:" + multiWebView.getStartUpMessageList().size());
                    for (StartUpMessage message : multiWebView.getStartUpMessageList()) {
                        multiWebView.dispatchMessage(message);
                    }
                    multiWebView.setStartUpMessageList(null);
                }
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Logger.logWithTag("tag_walkthrough", "");
            refreshLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            startLoadingAnimation();
            // Each page start restarts the ten-second timeout, which progress updates or page
            // finish cancel.
            scheduleTimeout(true);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logWithTag("tag_walkthrough", "onReceivedError errorCode = " + errorCode);
            // Codes -3 and -10 are WebViewClient's unsupported-auth-scheme and unsupported-scheme
            // errors and go to default handling; any other code blanks the page, shows a toast and
            // shows the refresh panel.
            boolean hasError = !(errorCode == -10 || errorCode == -3);
            if (hasError) {
                loadingView.setVisibility(View.GONE);
                stopLoadingAnimation();
                activity.showToast(activity.getString(R.string.network_error));
                webView.loadUrl("about:blank");
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The user decides on the certificate error: confirm proceeds and cancel aborts. If
            // the activity is finishing, no dialog is shown and the request is cancelled.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final AlertDialog dialog;
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();

                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();

                }
            });
            dialog = builder.create();
            if (!activity.isFinishing()) {
                dialog.show();
            } else {
                handler.cancel();
            }
        }

    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int progress) {

            // Activity progress runs from 0 to 10000, so WebView progress is scaled by 100; for
            // example, 45 percent becomes 4500.
            activity.setProgress(progress * 100);
            Logger.logFormat("setPorcess[%d]", progress);
            if (progress >= 100) {
                Logger.debug("WebBrowserView, MyWebChromeClient, progress=" + progress);
                loadingView.setVisibility(View.GONE);
                stopLoadingAnimation();
                // Passes the current title through the title callback once loading completes.
                onReceivedTitle(webView, webView.getTitle());
            }
            // Any progress update cancels the pending timeout, so the timer fires only if no
            // progress callback arrives within ten seconds of the page start.
            cancelTimeout();
            super.onProgressChanged(webView, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true outside debug builds marks console messages as handled, which
            // suppresses the default console output.
            if (!AppEnv.isDebug()) {
                return true;
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public CollectionBridge.WebConfig getWebConfig() {
        // Always returns null.
        return null;
    }
}
