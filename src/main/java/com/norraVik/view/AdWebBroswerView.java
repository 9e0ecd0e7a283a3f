/*
 * Shows a web page inside the app with a title bar, two progress bars, a tap-to-refresh panel, a
 * share dialog and a right-button menu, and connects the page to the app through many JavaScript
 * bridges. create or setActivity must run before onCreateView, because onCreateView calls
 * initWebView, bindListeners and loadContent, and these read the activity and the dispatcher that
 * setActivity sets up. During a load, onPageStarted starts a 10-second timer, progress updates and
 * onPageFinished cancel it, and a timeout or load error replaces the page with about:blank and
 * shows the refresh panel. Web callbacks and the zone listener update shared fields (url,
 * pageFinished, shareToZone, rightButtonData, shareResult), and share, the right button and back
 * handling read them. onDestroy undoes the registrations that setActivity and bindListeners made.
 */
package com.norraVik.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.jsbridge.ActivityResultBridge;
import com.norraVik.jsbridge.AppInfoBridge;
import com.norraVik.jsbridge.CollectionBridge;
import com.norraVik.jsbridge.ContactBridge;
import com.norraVik.jsbridge.GameCenterJsInterface;
import com.norraVik.jsbridge.LoginTokenBridge;
import com.norraVik.jsbridge.MediaBridge;
import com.norraVik.jsbridge.RightButtonBridge;
import com.norraVik.jsbridge.ShareBridge;
import com.norraVik.jsbridge.SystemBridge;
import com.norraVik.jsbridge.WebSourceBridge;
import com.norraVik.jsbridge.WebViewBridge;
import com.norraVik.misc.AppEnv;
import com.norraVik.misc.DebugFlags;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.misc.UrlParamParser;
import com.norraVik.misc.WebScripts;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.widget.SharedLinksJS;
import com.norraVik.widget.bar.TitleBar;
import com.norraVik.widget.menu.WebRightMenu;
import com.norraVik.widget.share.ShareDialog;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.UrlSchemeChecker;
import com.norraVik.widget.webview.WebViewInjector;
import com.norraVik.widget.webview.ZMMultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;
import com.norraVik.widget.webview.message.StartUpMessage;
import com.norraVik.zone.show.ZoneManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the share and menu listener interfaces so that ShareBridge, ShareDialog and
 * WebRightMenu can call back into this view.
 */
public class AdWebBroswerView extends BaseView implements ShareBridge.OnShareResultListener, ShareBridge.WebShareListener,
        WebRightMenu.MenuChooseListener {
    /**
     * Assigned only in initWebView, so it stays null before onCreateView and on the error-view
     * path; the null checks in reloadPage, handleBack, onMenuChoose and callShareResult cover that
     * case.
     */
    private ZMMultiWebView webView;
    private TitleBar titleBar = null;
    private ProgressBar loadingBar = null;
    private android.widget.RelativeLayout refreshLayout = null;
    private TextView refreshText = null;
    private ProgressBar progressBar = null;

    private BaseActivity activity = null;
    private String url;
    /**
     * Chooses how loadContent fills the page: loadUrl(url) when true, otherwise htmlContent
     * wrapped in a minimal HTML body; the refresh link reloads only when it is true.
     */
    private boolean loadFromUrl = true;
    private String htmlContent = null;
    private String titleText;
    private boolean showTitle = true;
    private boolean showLeftButton = true;
    /**
     * Holds at most one pending timeout, because setLoadTimeout cancels the old timer before it
     * creates a new one.
     */
    private Timer loadTimer = null;
    /**
     * Carries the timer task's codes to the callback set in setActivity; onDestroy releases it and
     * sets it to null, so a task that fires later sends nothing.
     */
    private MessageDispatcher uiHandler = null;
    /**
     * A value of 1 offers share-to-friend in the dialog and makes handleBack return a result with
     * extras; any other value does neither.
     */
    private int shareType = 0;

    private Bundle extras;

    private ShareDialog shareDialog;

    private SharedLinksJS sharedLinksJs = null;

    private ZoneManager zoneManager;

    /**
     * True only after onPageFinished sees progress at 100, and reset on each page start; it
     * decides whether the share dialog shows its share option.
     */
    private boolean pageFinished = false;

    /**
     * Follows the ZoneManager state through the listener added in setActivity and decides the zone
     * option in the share dialog.
     */
    private boolean shareToZone = false;

    /**
     * A pending page callback keyed by share type; callShareResult uses it at most once. For
     * example, after setShareResult(3, page), callShareResult(0, 3, ...) notifies page and clears
     * the field, while a type of 4 clears it without notifying.
     */
    private Pair<Integer, PendingPage> shareResult;

    /**
     * Filled by the page through the w2cCustomRightButton handler, cleared on every page start,
     * and read when the right button is tapped or the menu opens.
     */
    private RightButtonBridge.RightButtonData rightButtonData = null;
    private WebRightMenu webMenu = null;

    /**
     * Only the layout and the button data are set here; all setup that needs the activity waits
     * for setActivity.
     */
    public AdWebBroswerView() {
        this.setResID(R.layout.ad_webbroswer_layout);
        rightButtonData = new RightButtonBridge.RightButtonData();
    }

    /**
     * Builds the view and binds the activity at once, so the result can go straight to
     * onCreateView.
     */
    public static AdWebBroswerView create(BaseActivity baseActivity) {
        AdWebBroswerView adWebBroswerView = new AdWebBroswerView();

        // A null activity fails here, before setActivity would register any listeners.
        java.util.Objects.requireNonNull(baseActivity);

        adWebBroswerView.setActivity(baseActivity);
        // activity initialized in this function
        return adWebBroswerView;
    }

    @Override
    public void setActivity(BaseActivity activity) {
        // Repeated calls with the same activity do nothing, so no second dispatcher is built and
        // the zone and server-reply listeners are not registered again.
        if (this.activity == activity) return;
        super.setActivity(activity);
        this.activity = activity;

        // The timeout task runs on the Timer's thread and never touches the views itself; it sends
        // its codes here, and this callback does the view work.
        this.uiHandler = new MessageDispatcher();
        this.uiHandler.setCallback(new MessageCallback() {
            @Override
            public void onMessage(int i, int i2, Object object) {
                // 1: page load timed out, 2: cancel the load timeout
                switch (i) {
                    // Same recovery as onReceivedError: hide both bars, show a toast, blank the
                    // page and show the refresh panel.
                    case 1:
                        loadingBar.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.GONE);
                        activity.showToast(activity.getString(R.string.network_error));
                        webView.loadUrl("about:blank");
                        refreshLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        cancelLoadTimeout();
                        break;
                    default:
                        break;
                }
            }
        });


        // The key joins the class name and this instance's hashCode, so each instance has its own
        // listener, and onDestroy removes it with the same key.
        zoneManager = activity.getMainApp().getZoneManager();
        zoneManager.addListener(AdWebBroswerView.class.getName() + hashCode(), new ZoneManager.ZoneStateListener() {
            @Override
            public void onZoneStateChanged(boolean isOpenZone) {
                shareToZone = isOpenZone;
            }
        });
        // Registered here rather than in onCreateView, so login-token replies are received as soon
        // as an activity is bound.
        registerBackgroundMsgHandlers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An InflateException from the base inflation or from the debug flag leads to the error
        // layout; initWebView, bindListeners and loadContent are then skipped and webView stays
        // null.
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            // Setting this debug flag forces the error-view path without a real inflation failure.
            if (DebugFlags.WEB_VIEW_INFLATE_ERROR.isOn()) {
                throw new InflateException("AdWebBroswerView");
            }

            initWebView();
            bindListeners();

            loadContent();
        } catch (InflateException e) {
            Logger.severeException("AdWebBroswerView InflateException: ", e);
            // Replacing m_view makes the error layout the view that is returned and kept.
            this.m_view = createErrorView(inflater);
        }

        return this.m_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Looks up views in m_view, so it must run after super.onCreateView has set m_view.
        titleBar = new TitleBar(m_view);
        loadingBar = (ProgressBar) m_view.findViewById(R.id.loading_progressbar);

        refreshLayout = (android.widget.RelativeLayout) m_view.findViewById(R.id.rl_refresh);
        refreshLayout.setVisibility(View.GONE);
        refreshText = (TextView) m_view.findViewById(R.id.tv_refresh);
        webView = (ZMMultiWebView) m_view.findViewById(R.id.webbroswer);
        progressBar = (ProgressBar) m_view.findViewById(R.id.loading_progress);

        if (this.showTitle) {
            // A title of about:blank is shown as empty text; onReceivedTitle follows the same
            // rule.
            if (this.titleText != null && this.titleText.equals("about:blank")) {
                this.titleText = "";
            }
            titleBar.setTitle(this.titleText);
        } else {
            titleBar.setTitle("");
        }
        if (this.showLeftButton) {
            titleBar.setLeftBtnVisible(true);
        } else {
            titleBar.setLeftBtnVisible(false);
        }

        // The refresh label is underlined through HTML so that it looks like a link.
        refreshText.setText(Html.fromHtml("<u>" + activity.getResourceString(R.string.click_to_refresh) + "</u>"));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        WebSettings webSettings = webView.getSettings();
        // Adds the app's info to the end of the default user agent string instead of replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + AppEnv.getUserAgentInfo());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // When isOffline reports network type 0, cached pages are used first, even if they are
        // stale.
        if (this.isOffline()) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        // Created here because bindListeners registers it as the sharedLinksJS interface, and
        // share and the page callbacks use it.
        sharedLinksJs = new SharedLinksJS(webView);

        // The menu gets this view as its MenuChooseListener, so the chosen index comes back
        // through onMenuChoose.
        webMenu = new WebRightMenu(activity, this);
    }

    /**
     * Fallback layout used when inflation fails: its button opens the system WebView settings, and
     * its back arrow closes the screen through handleBack(true), which skips all webView work
     * while webView is null.
     */
    private View createErrorView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_web_broswer_error_with_bar, null);
        titleBar = new TitleBar(view);

        Button reopenButton = (Button) view.findViewById(R.id.btn);
        reopenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openWebViewSettings(activity);
            }
        });

        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(true);
            }
        });

        return view;
    }

    /**
     * Must run after initWebView, because it uses titleBar, refreshText, webView and sharedLinksJs
     * that initWebView assigns.
     */
    private void bindListeners() {
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the back arrow closes the screen at once instead of stepping back
                // through the page history.
                if (AdWebBroswerView.this.isOffline()) {
                    handleBack(true);
                } else {
                    handleBack(false);
                }
            }
        });

        titleBar.setCloseBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(true);
            }
        });

        titleBar.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a url is known. If the page controls the button, type 1
                // shares, type 2 toggles the menu and other types do nothing; otherwise every tap
                // shares.
                if (!TextUtils.isEmpty(url)) {

                    if (rightButtonData != null && rightButtonData.isControlByWeb()) {
                        Logger.log("webview rigthbtn click mRightBtnData.isControlByWeb():" + rightButtonData.isControlByWeb() + " type:" + rightButtonData.getRightBtnType());
                        switch (rightButtonData.getRightBtnType()) {
                            case 1:
                                share();
                                break;
                            case 2:
                                showMenu();
                                break;
                            default:
                                break;
                        }

                    } else {
                        share();
                    }
                }

            }
        });

        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads url, which navigation keeps current through shouldOverrideUrlLoading and
                // onPageFinished, so the refresh returns to the last page and not to the first.
                refreshLayout.setVisibility(View.GONE);
                if (loadFromUrl) {
                    webView.loadUrl(url);
                }
            }
        });

        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDownloadListener(new DownloadStartListener());


        webView.addJavascriptInterface(sharedLinksJs, "sharedLinksJS");

        // Null data is ignored. If the parsed data says the page controls the button, type 0 hides
        // it, types 1 and 2 show it, and other types leave it as it is.
        webView.registerHandler("w2cCustomRightButton", new JsMessageHandler() {
            @Override
            public void handler(String data, PendingPage receiver) {
                Logger.log("w2cCustomRightButton: data=" + data);
                if (data == null) {
                    return;
                }
                Logger.log("webview JS_INTERFACE_W2CCUSTOMRIGHTBUTTON:" + data);
                rightButtonData.setData(data);
                if (rightButtonData.isControlByWeb()) {

                    switch (rightButtonData.getRightBtnType()) {
                        case 0:
                            titleBar.setRightBtnVisible(false);
                            break;
                        case 1:
                            titleBar.setRightBtnVisible(true);
                            break;
                        case 2:
                            titleBar.setRightBtnVisible(true);
                            break;
                        default:
                            break;

                    }
                }

            }
        });

        // Each bridge registers its own handlers on the same webView; the activity-result bridge
        // also gets this view, and onDestroy unregisters it.
        LoginTokenBridge.registerHandler(webView, activity);

        ShareBridge.registerHandlerWithCallback(webView, activity, this, this);

        GameCenterJsInterface gameCenter = new GameCenterJsInterface(activity, webView);
        webView.addJavascriptInterface(gameCenter, "gameCenter");

        ShareBridge.registerOpenSystemWeb(webView, activity);

        AppInfoBridge.registerHandler(webView, activity);

        WebViewBridge.registerHandler(webView);

        MediaBridge.registerHandler(webView, activity);
        ContactBridge.registerHandler(webView, activity);

        ActivityResultBridge.registerHandler(webView, activity, this);

        SystemBridge.registerHandler(webView, activity);
    }

    /**
     * Runs the shared-links script, then replaces any open share dialog with a new one, so at most
     * one is shown; a null page title becomes an empty string.
     */
    public void share() {

        sharedLinksJs.executeSharedLinksJSMethod();


        String title = "";
        if (webView.getTitle() != null) {
            title = webView.getTitle().trim();
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        ShareDialog.ShareParams shareParams = new ShareDialog.ShareParams();

        // The dialog options come from state that callbacks keep current: the page-finished flag,
        // shareType 1 for friends, and the zone listener's flag.
        shareParams.isShowShare = pageFinished;
        shareParams.isShowShareToFriend = shareType == 1;
        shareParams.isShowShareToZone = shareToZone;
        shareParams.mUrl = url;
        shareParams.mTitle = title;
        shareParams.mWebConfig = null;
        shareParams.mSharedLinksJS = sharedLinksJs.getShareResult();
        shareParams.mCallBack = new ShareDialog.ShareCallback() {
            @Override
            public void onReload() {
                reLoad();
            }

            @Override
            public void onResult(int action, int type, String extral, boolean isSharedToOther) {
                callShareResult(action, type, extral, isSharedToOther);
            }
        };
        shareDialog = new ShareDialog(activity, shareParams);


        // The share content and the page source reach the dialog after it is built; the source
        // callback reads the field, so it updates whichever dialog is current when the source
        // arrives.
        ShareBridge.getShareContentJson(webView, shareDialog);

        WebSourceBridge.getWebSource(webView, new PendingPage() {
            @Override
            public void onCallBack(String source) {
                if (shareDialog != null) {
                    shareDialog.setWebSource(source);
                }
            }
        });

        shareDialog.show();


    }

    /**
     * Toggles the menu: a second tap closes it, and each opening passes it the current
     * right-button data.
     */
    private void showMenu() {
        if (webMenu != null) {
            if (webMenu.isShowing()) {
                webMenu.dismiss();
            } else {
                webMenu.setRightButtonData(rightButtonData);
                webMenu.show(titleBar.getRightBtn());
            }
        }
    }

    /**
     * Runs once from onCreateView; later loads come from navigation, the refresh link, reloadPage
     * or callShareResult.
     */
    private void loadContent() {
        if (this.loadFromUrl) {
            String tempUrl = this.url;
            this.webView.loadUrl(tempUrl);

        } else {
            this.webView.getSettings().setDefaultTextEncodingName("utf-8");
            // Wraps the raw content in a span inside a bare document and loads it with no base
            // URL, so relative links have nothing to resolve against.
            String encodedHtml = "<html><head></head><body><span>" + this.htmlContent + "</span></body></html>";
            this.webView.loadDataWithBaseURL(null, encodedHtml, "text/html", "utf-8", null);
        }
    }


    /**
     * Does nothing before onCreateView or on the error view, where webView is null.
     */
    public void reloadPage() {
        if (this.webView != null) {
            this.webView.reload();
        }
    }


    /**
     * Read only by initWebView; once a page loads, onReceivedTitle sets the title instead.
     */
    public void setTitleText(String title) {
        this.titleText = title;
    }

    /**
     * loadContent reads the url in onCreateView; afterwards navigation overwrites it, and the
     * right button and refresh link use its current value.
     */
    public void setUrl(String url) {
        this.loadFromUrl = true;
        this.url = url;
    }

    public void setShareType(int type) {
        this.shareType = type;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Closes the screen when the back key sent true, when there is no webView or no history, or
     * when the page is about:blank; otherwise it goes back one page. Closing cancels the timeout
     * and blanks the page first. With shareType 1 and non-null extras it returns result 2 with the
     * extras, and any other case finishes with 0.
     */
    public void handleBack(boolean isFromBackKey) {
        if (isFromBackKey || this.webView == null || !this.webView.canGoBack() || "about:blank".equals(this.url)) {
            setLoadTimeout(false);
            if (this.webView != null) {
                this.webView.stopLoading();
                this.webView.loadUrl("about:blank");
                this.webView.reload();
            }
            if (this.shareType == 1 && this.extras != null) {
                ActivityNavigator.backWithResult(this.activity, 2, this.extras);
            } else {
                ActivityNavigator.finishActivity(this.activity, 0);
            }
        } else {
            this.webView.goBack();
        }
    }

    // retry loading the url if the page is still incomplete after 10s
    private void setLoadTimeout(boolean start) {
        // Any old timer is always cancelled first, so a call with false only cancels and a call
        // with true re-arms from zero.
        cancelLoadTimeout();
        if (start) {
            this.loadTimer = new Timer();
            // The progress is read when the timer is armed, not when it fires; onProgressChanged
            // cancels the timer on every update, so the task runs only if no progress arrives for
            // 10 seconds. For example, armed at 10 with no later updates, the task sends 1 and
            // then 2.
            final int progress = this.webView.getProgress();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (webView != null) {
                        if (progress < 100) {
                            if (uiHandler != null) {
                                uiHandler.send(1, 0, null);
                            }
                        }
                    }
                    // Code 2 is sent in every case, so the dispatcher also cancels and drops the
                    // timer after a run that found nothing to do.
                    if (uiHandler != null) {
                        uiHandler.send(2, 0, null);
                    }
                }
            };
            this.loadTimer.schedule(timerTask, 10000L);
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is set to null and the next
     * setLoadTimeout(true) builds a new Timer.
     */
    private void cancelLoadTimeout() {
        if (this.loadTimer != null) {
            this.loadTimer.cancel();
            this.loadTimer.purge();
            this.loadTimer = null;
        }
    }

    // pause the webView via reflection
    public void onPauseWebView() {
        // Does nothing when webView is null; any reflection failure, such as a missing method or
        // an error inside the call, is only printed.
        if (this.webView != null) {
            try {
                Logger.info("WebBrowserView, onPause");
                java.lang.reflect.Method method = this.webView.getClass().getMethod("onPause");
                method.invoke(this.webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // resume the webView via reflection
    public void onResumeWebView() {
        // Same pattern as onPauseWebView: no webView means no call, and failures are printed and
        // ignored.
        if (this.webView != null) {
            try {
                Logger.info("WebBrowserView, onResume");
                java.lang.reflect.Method method = this.webView.getClass().getMethod("onResume");
                method.invoke(this.webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDownloadDialog(final String url) {
        if (this.activity != null && !this.activity.isFinishing()) {
            // The dialog shows the text after the last slash, so a url ending in "/a/b.apk" shows
            // "b.apk", and a url with no slash shows the whole url, since lastIndexOf gives -1 and
            // the substring starts at 0.
            String extra = url.substring(url.lastIndexOf("/") + 1);

            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(activity.getString(R.string.download_tip));
            builder.setMessage(activity.getString(R.string.download_or_not) + extra + "?");
            builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            // Only confirming hands the url to the system as an ACTION_VIEW intent; cancelling
            // just closes the dialog.
            builder.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(browserIntent);
                }
            });
            Dialog confirmDialog = builder.create();
            confirmDialog.show();
        } else {
            Logger.debug("AdWebBroswerView Cancel openDownloadDialog because activity has been destroyed.");
        }
    }

    @Override
    public void onDestroy() {
        // Undoes setup in reverse order: it unregisters the result bridge, stops the timer before
        // releasing the dispatcher so a pending task has nothing to send to, closes open popups,
        // and removes the zone listener with the key built in setActivity.
        ActivityResultBridge.unRegisterHandler(this.activity, this);

        cancelLoadTimeout();

        if (this.uiHandler != null) {
            this.uiHandler.release();
            this.uiHandler = null;
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        if (webMenu != null) {
            webMenu.dismiss();
        }

        zoneManager.removeListener(AdWebBroswerView.class.getName() + hashCode());

        super.onDestroy();
    }

    public boolean isOffline() {
        // Network type 0 counts as offline; this needs a bound activity, so it must not run before
        // setActivity.
        return activity.getMainApp().getNetworkManager().getNetworkType() == 0;
    }


    private void clearRightButtonData() {
        // Called on every page start, so a new page begins without the right-button setup of the
        // previous page.
        rightButtonData.clear();
    }

    @Override
    public void onMenuChoose(int index) {
        if (webView != null) {
            Logger.log("webview onMenuChoose index:" + index);
            // Sends the menu index back to the page, which decides what the item does.
            RightButtonBridge.c2wClickCustomRightButton(webView, index);
        }
    }

    @Override
    public void onShareToOther() {
        // Opens a new share dialog for the current page.
        share();
    }

    @Override
    public void setShareResult(int action, PendingPage data) {
        // Only the latest request is kept; a second call before a share result arrives replaces
        // the first.
        shareResult = new Pair<>(action, data);
    }

    @Override
    public void callShareResult(int action, int type, String params, boolean isSharedToOther) {
        // Other action values are ignored; action 2 treats params as a url and loads it in this
        // webView.
        if (action == 0) { // 接入对象分享结果
            if (shareResult != null && shareResult.first == type) {
                ShareBridge.callShareResult(shareResult.second, isSharedToOther);
            }
            shareResult = null;

        } else if (action == 1) {
            CollectionBridge.handleCollection(webView, type, activity);
        } else if (action == 2) { // 打开子页面
            if (webView != null) {
                webView.loadUrl(params);
            }
        }
    }

    @Override
    public void reLoad() {
        reloadPage();
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Window progress runs from 0 to 10000, so the page's 0 to 100 is scaled by 100; for
            // example, 42 becomes 4200.
            AdWebBroswerView.this.activity.setProgress(progress * 100);

            if (progress >= 100) {
                Logger.debug("WebBrowserView, MyWebChromeClient, progress=" + progress);
                AdWebBroswerView.this.loadingBar.setVisibility(View.INVISIBLE);
                AdWebBroswerView.this.progressBar.setVisibility(View.GONE);
                // At 100 the title is refreshed from the finished page, in case an earlier title
                // event came before the final title.
                this.onReceivedTitle(view, view.getTitle());
            } else {
                AdWebBroswerView.this.progressBar.setProgress(progress);
            }
            // Any progress event means the load is alive, so the pending timeout is dropped here.
            cancelLoadTimeout();
            super.onProgressChanged(view, progress);
        }

        // webView's title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (AdWebBroswerView.this.showTitle) {
                if (title != null && title.equals("about:blank")) {
                    title = "";
                }
                titleBar.setTitle(title);
            } else {
                titleBar.setTitle("");
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (AppEnv.isDebug()) {
                return super.onConsoleMessage(consoleMessage);
            } else {
                return true; // mute the web log
            }
        }

    }

    /**
     * Intercepts navigation so the bridge's own url scheme never loads as a page and only allowed
     * schemes load.
     */
    class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.requestFocus();

            if (view instanceof MultiWebView) {

                MultiWebView multiWebView = (MultiWebView) view;

                if (url.startsWith("yy://return/")) {
                    multiWebView.handlerReturnData(UrlParamParser.parseReturnData(url));
                    return true;
                } else if (url.startsWith("yy://")) {
                    multiWebView.flushMessageQueue();
                    return true;
                }
            }

            // An allowed url becomes the current url and loads normally because false is returned;
            // any other url is blocked and logged.
            if (UrlSchemeChecker.isAllowed(url, AdWebBroswerView.this.activity)) {
                AdWebBroswerView.this.url = url;
                return false;
            }

            Logger.error("WebBroswerView url with wrong scheme =[" + url + "]");
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cancels the timeout; the page counts as finished and the shared-links scripts are
            // injected only if progress already reached 100.
            AdWebBroswerView.this.setLoadTimeout(false);
            if (AdWebBroswerView.this.webView.getProgress() >= 100) {
                AdWebBroswerView.this.loadingBar.setVisibility(View.INVISIBLE);
                AdWebBroswerView.this.progressBar.setVisibility(View.GONE);

                AdWebBroswerView.this.sharedLinksJs.injectAllJS();

                pageFinished = true;
            }

            // The url is updated and the page-finished script is injected even when progress is
            // below 100.
            AdWebBroswerView.this.url = url;
            WebViewInjector.inject(view, WebScripts.PAGE_FINISHED_SCRIPT);
            Logger.log("webview onPageFinished url:" + AdWebBroswerView.this.url);

            if (view instanceof MultiWebView) {
                Logger.log("webview onPageFinished is MultiWebView");
                MultiWebView multiWebView = (MultiWebView) view;
                // Messages queued before the page was ready are sent once, in order, and the list
                // is then cleared so that the next page load does not send them again.
                List<StartUpMessage> startUpMessageList = multiWebView.getStartUpMessageList();
                if (startUpMessageList != null) {
                    Logger.log("webview onPageFinished size:" + startUpMessageList.size());
                    for (StartUpMessage msg : startUpMessageList) {
                        multiWebView.dispatchMessage(msg);
                    }

                    multiWebView.setStartUpMessageList(null);
                }
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Resets the view for the new load: it hides the refresh panel, shows both bars from
            // zero, drops old shared-link data, starts a new timeout and clears the right-button
            // state.
            AdWebBroswerView.this.refreshLayout.setVisibility(View.GONE);
            AdWebBroswerView.this.loadingBar.setVisibility(View.VISIBLE);
            AdWebBroswerView.this.progressBar.setProgress(0);
            AdWebBroswerView.this.progressBar.setVisibility(View.VISIBLE);

            // clear old sharedLinksJSMessage
            AdWebBroswerView.this.sharedLinksJs.clean();

            AdWebBroswerView.this.setLoadTimeout(true);

            pageFinished = false;

            clearRightButtonData();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only error codes -10 and -3 go to the default handling; every other code shows the
            // refresh panel and blanks the page.
            boolean handled = (errorCode == -10 || errorCode == -3 ? false : true);
            if (handled) {
                // when loading failed, show error text and the refresh view
                AdWebBroswerView.this.activity.showToast(AdWebBroswerView.this.activity.getString(R.string.network_error));
                AdWebBroswerView.this.loadingBar.setVisibility(View.INVISIBLE);
                AdWebBroswerView.this.progressBar.setVisibility(View.GONE);
                AdWebBroswerView.this.webView.loadUrl("about:blank");
                AdWebBroswerView.this.refreshLayout.setVisibility(View.VISIBLE);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        // ask the user whether to continue when an ssl error happened
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Lets the user choose whether to proceed; if the activity is finishing, no dialog can
            // be shown, so the request is cancelled at once and the handler is not left waiting.
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            b.setMessage(R.string.notification_error_ssl_cert_invalid);
            b.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    handler.proceed();
                }
            });
            b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    handler.cancel();
                }
            });
            AlertDialog alertDialog = b.create();
            if (!activity.isFinishing()) {
                alertDialog.show();
            } else {
                handler.cancel();
            }
        }
    }

    /**
     * Offline, a toast is shown instead of the download dialog; online, the user confirms before
     * the url is handed to the system.
     */
    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (AdWebBroswerView.this.isOffline()) {
                AdWebBroswerView.this.activity.showToast(AdWebBroswerView.this.activity.getString(R.string.net_error_please_check));
            } else {
                AdWebBroswerView.this.showDownloadDialog(url);
            }

        }
    }


    protected void registerBackgroundMsgHandlers() {
        // Listens for login-token replies; a reply that has a recipient is passed to the page's
        // callback with the seq and token from its body, but only while webView exists.
        ServerRequestMessage.listen(activity, LoginTokenBridge.CMD, new ServerRequestMessage.Listener() {

            @Override
            public void onReply(ServerRequestMessage webMessage) {
                // the login token's answer (empty when refused)
                if (webMessage.getTo() != null && AdWebBroswerView.this.webView != null) {
                    Logger.debug("AdWebBroswerView WebUrlPM.SUB_WEB_AUTHORIZE_LOGIN_TOKEN success");
                    int seq = webMessage.getBody().optInt("seq");
                    String token = webMessage.getBody().optString("token");

                    LoginTokenBridge.callFunctionCallBack(AdWebBroswerView.this.webView, seq, token);
                }
            }
        });



    }

    @Override
    public CollectionBridge.WebConfig getWebConfig(){
        return null;
    }

}
