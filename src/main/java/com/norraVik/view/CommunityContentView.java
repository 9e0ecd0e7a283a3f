/*
 * Hosts the community web page inside the main screen. It stacks a WebView under recommend, error
 * and loading overlays, and adds JavaScript bridges, sharing and full-screen video.
 * setCommunityGame or setWebUrl picks a page, but a page loads only once onCreateView has built
 * the WebView. CommunityWebViewClient and MyWebChromeClient then drive the overlays through
 * setRecommendRequestVisibility and a 10-second load timeout held in mLoadTimer. Page scripts
 * answer through handlers registered in onCreateView, which set flags such as mDisallowIntercept,
 * mHasWebFocus and mWebConfig that the touch, focus and share code read. onShow and onPause resume
 * and pause the WebView, and onDestroy undoes the registration made in onCreateView.
 */
package com.norraVik.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.MainActivity;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.jsbridge.CollectionBridge;
import com.norraVik.jsbridge.HandlerRegistry;
import com.norraVik.jsbridge.ShareBridge;
import com.norraVik.jsbridge.WebActionHandler;
import com.norraVik.util.AppConfig;
import com.norraVik.misc.DebugFlags;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.misc.StringUtils;
import com.norraVik.misc.UrlParamParser;
import com.norraVik.misc.WebScripts;
import com.norraVik.objects.CommunityGame;
import com.norraVik.util.WebViewBinder;
import com.norraVik.widget.SharedLinksJS;
import com.norraVik.widget.share.ShareDialog;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.UrlSchemeChecker;
import com.norraVik.widget.webview.WebViewInjector;
import com.norraVik.widget.webview.ZMMultiWebView;
import com.norraVik.widget.webview.message.StartUpMessage;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityContentView extends BaseView implements ShareBridge.OnShareResultListener, ShareBridge.WebShareListener {
    /**
     * Null until onCreateView finds it in the layout, so most callers check for null first.
     */
    private ZMMultiWebView mWebView = null;

    /**
     * URL last asked for, empty when none; onPageStarted compares against it, retry reloads it and
     * hasLoadableUrl requires it.
     */
    private String mWebUrl = "";

    private RelativeLayout mRecommendLayout;           // 推荐布局
    private LinearLayout mErrorLayout;     // 错误显示布局
    private LinearLayout mLoadingLayout;   // 加载显示布局
    private ImageView mLoadingImage;       // 加载中本地图片显示
    private Button mRetryButton;           // 重试按键

    /**
     * Built in onCreateView around the WebView; cleaned on each page start and injected once a
     * page reaches full progress.
     */
    private SharedLinksJS mJsBridge = null;
    private ShareDialog mShareDialog;
    /**
     * Last URL that shouldOverrideUrlLoading let the WebView load itself; offered as the link in
     * the share dialog.
     */
    private String mShareUrl;
    /**
     * True only after onPageFinished sees progress 100, reset in onPageStarted; gates the header
     * swipe gesture and the share option.
     */
    private boolean mPageLoaded = false;
    /**
     * Y of the last ACTION_DOWN; MOVE events measure their distance from it.
     */
    private int mTouchStartY = 0;
    private CommunityGame mCommunityGame;    // 社区游戏
    private MainActivity mActivity;
    /**
     * Load-timeout timer; a delayed post sends message 1, which shows the error overlay.
     */
    private MessageDispatcher mLoadTimer = null;

    private WebChromeClient mChromeClient;
    /**
     * Non-null while a full-screen view from the page is shown; hideCustomViewIfShowing checks it.
     */
    private View mCustomView;
    /**
     * Black container added on top of the window's decor view to hold the full-screen view.
     */
    private FrameLayout mFullScreenContainer;
    /**
     * Result code and page callback saved by setShareResult; consumed by callShareResult case 0.
     */
    private Pair<Integer, PendingPage> mShareResult;
    /**
     * Config pushed by the page through the handler registered in onCreateView; reset on each page
     * start and returned by getWebConfig.
     */
    private CollectionBridge.WebConfig mWebConfig;
    /**
     * Set when the page registers for focus, reset on page start; only then is a focus gain
     * forwarded to the page.
     */
    private boolean mHasWebFocus;
    /**
     * Set by the page with a non-zero result to keep parent views from taking the current gesture;
     * applied on each touch and reset on ACTION_UP.
     */
    private boolean mDisallowIntercept;

    public CommunityContentView() {
        // Layout id handed to BaseView; the views looked up in onCreateView come from it.
        setResID(R.layout.layout_community_web_view);
    }

    public static CommunityContentView newInstance(MainActivity activity) {
        CommunityContentView view = new CommunityContentView();
        view.setActivity(activity);
        return view;
    }

    @Override
    public void setActivity(BaseActivity activity) {
        // The same activity again is a no-op, so BaseView's setActivity is not rerun. The cast
        // below throws ClassCastException for a BaseActivity that is not a MainActivity.
        if (mActivity == activity) {
            return;
        }
        super.setActivity(activity);
        mActivity = (MainActivity) activity;
    }

    public void setCommunityGame(CommunityGame communityGame) {
        Logger.logWithTag("tag_community", "CommunityContentView setCommunityGame time: " + System.currentTimeMillis());
        // A null game shows the error panel over the recommend layout; the current game and URL
        // are left untouched.
        if (communityGame == null) {
            boolean showRecommend = true;
            boolean showError = true;
            boolean showLoading = false;
            Logger.logWithTag("tag_community", "CommunityContentView setCommunityGame error: communityGame null");
            setRecommendRequestVisibility(showRecommend, showError, showLoading);
            return;
        }
        Logger.logWithTag("tag_community", "CommunityContentView setCommunityGame: " + communityGame);
        // A reload is needed when no game was set, the game id or URL differs, or nothing is
        // stored in mWebUrl. Example: the same id and URL while mWebUrl holds that URL returns
        // early, but the same game passes whenever mWebUrl is empty.
        boolean isGameChanged =
                mCommunityGame == null || (mCommunityGame.getGameId() != communityGame.getGameId()) || !TextUtils.equals(mCommunityGame.getUrl(), communityGame.getUrl()) || TextUtils.isEmpty(mWebUrl);
        if (!isGameChanged) {
            Logger.logWithTag("tag_community", "CommunityContentView setCommunityGame error: communityGame same");
            return;
        }

        // Stored even when it cannot be loaded below, so the retry button can load its URL later.
        mCommunityGame = communityGame;

        // Without a WebView or a URL there is nothing to load, so the error panel over the
        // recommend layout is shown instead.
        if (mWebView == null || TextUtils.isEmpty(mCommunityGame.getUrl())) {
            boolean showRecommend = true;
            boolean showError = true;
            boolean showLoading = false;
            setRecommendRequestVisibility(showRecommend, showError, showLoading); // 显示推荐
        } else {
            // mWebUrl must match the loaded URL so onPageStarted recognises it and shows the
            // loading overlay.
            mWebUrl = mCommunityGame.getUrl();
            Logger.logWithTag("tag_community", "CommunityContentView setCommunityGame: " + mWebUrl);
            mWebView.loadUrl(mCommunityGame.getUrl());
        }
    }

    public void setWebUrl(String url) {
        // Clearing the game makes retry fall back to mWebUrl, and a later setCommunityGame sees no
        // previous game and always reloads.
        mCommunityGame = null;
        // && binds tighter than ||, so a non-empty URL counts as new when it differs from mWebUrl
        // or the error panel is visible. The second case lets the same URL reload after a failure;
        // an empty URL is never new.
        boolean isNewUrl = !TextUtils.isEmpty(url) && (!url.equals(mWebUrl) || mErrorLayout != null && mErrorLayout.getVisibility() == View.VISIBLE);
        // Stored before the check below, so even an unloaded URL is what retry and hasLoadableUrl
        // see.
        mWebUrl = url;
        if (mWebView == null || !isNewUrl) {
            // Only an empty URL switches to the error overlay; a repeated URL leaves the current
            // page as it is.
            if (TextUtils.isEmpty(url)) {
                setRecommendRequestVisibility(true, true, false);
            }
            return;
        }
        Logger.logWithTag("tag_community", "CommunityContentView setWebUrl: " + mWebUrl);
        mWebView.loadUrl(url);
    }

    // 初始化 View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logWithTag("tag_community", "CommunityContentView onCreateView");
        try {
            // BaseView inflates the layout set in the constructor, and the ids below are looked up
            // in it.
            m_view = super.onCreateView(inflater, container, savedInstanceState);

            // Debug switch that forces the InflateException path so the fallback view can be
            // exercised.
            if (DebugFlags.WEB_VIEW_INFLATE_ERROR.isOn()) {
                throw new InflateException("CommunityContentView");
            }

            mWebView = (ZMMultiWebView) m_view.findViewById(R.id.web_community);
            // 初始化相关布局
            mRecommendLayout = (RelativeLayout) m_view.findViewById(R.id.rl_community_parent);
            mErrorLayout = (LinearLayout) m_view.findViewById(R.id.rl_community_error);
            mLoadingLayout = (LinearLayout) m_view.findViewById(R.id.rl_community_loading);
            mLoadingImage = (ImageView) mLoadingLayout.findViewById(R.id.iv_loading);
            mRetryButton = (Button) mErrorLayout.findViewById(R.id.btn_request);

            // Both clients are set before any page loads so load and progress callbacks reach this
            // view.
            mWebView.setWebViewClient(new CommunityWebViewClient());
            mChromeClient = new MyWebChromeClient();
            mWebView.setWebChromeClient(mChromeClient);
            WebViewBinder.initSettings((BaseActivity) mActivity, (WebView) mWebView);
            WebViewBinder.register(2, mWebView, mActivity, this);
            // the main screen's page (kind 2) is kept and answers its login token; live video is a post's page's
            WebViewBinder.registerWebView(2, mWebView, mActivity, getViewKey());
            // Lets the page pass a link to ActivityNavigator.openWebBrowser, ignored while the
            // community page is not showing. The payload must be JSON with a url key; otherwise
            // getString throws and the error is only logged.
            mWebView.registerHandler("w2cOpenNewWebView", new JsMessageHandler() {
                @Override
                public void handler(String s, PendingPage pendingPage) {
                    Logger.logWithTag("tag_community", "W2C_OPEN_NEW_WEBVIEW = " + s);
                    if (TextUtils.isEmpty(s) || mActivity == null) {
                        return;
                    }
                    if (!mActivity.getMainView().isCommunityPageShowing()) {
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(s);
                        String url = jo.getString("url");
                        ActivityNavigator.openWebBrowser(mActivity, url);
                    } catch (JSONException e) {
                        Logger.logWithTag("tag_community", "W2C_OPEN_NEW_WEBVIEW JSONException " + e);
                    }
                }
            });
            mJsBridge = new SharedLinksJS(mWebView);
            // mJsBridge must exist before this call; this view is passed for both share listener
            // interfaces it implements.
            WebViewBinder.bindJsInterfaces(mActivity, mWebView, mJsBridge, this, this);

            WebViewBinder.registerWebConfigHandler(mWebView, new WebActionHandler.WebConfigCallback() {
                @Override
                public void handle(CollectionBridge.WebConfig webConfig) {
                    mWebConfig = webConfig;
                }
            });

            HandlerRegistry.registerHandler(mWebView, mActivity);
            WebActionHandler.registerWebRequestTouchEvent(mWebView, new PendingPage() {
                @Override
                public void onCallBack(String result) {
                    // A non-zero result turns on gesture holding; for example "1" gives true and
                    // "0" gives false.
                    mDisallowIntercept = StringUtils.parseInt(result, 0) != 0;
                }
            });
            WebActionHandler.registerWebViewFocus(mWebView, new PendingPage() {
                @Override
                public void onCallBack(String result) {
                    // Never reset here; onPageStarted clears it for the next page.
                    mHasWebFocus = true;
                }
            });
            // 初始化 load 管理类
            mLoadTimer = new MessageDispatcher();
            // Message 1 comes from the timeout posted in scheduleLoadTimeout and shows the error
            // over the recommend layout; message 2 only cancels the timeout.
            mLoadTimer.setCallback(new MessageCallback() {
                @Override
                public void onMessage(int msg, int status, Object obj) {
                    switch (msg) {
                        case 1: // 加载超时
                            boolean showRecommend = true;
                            boolean showError = true;
                            boolean showLoading = false;
                            setRecommendRequestVisibility(showRecommend, showError, showLoading);
                            break;
                        case 2: // 已有响应
                            cancelLoadTimeout();
                            break;
                    }
                }
            });

            setupListeners(); // 设置监听
            // Starts on the loading overlay until the first page finishes, times out or fails.
            setRecommendRequestVisibility(true, false, true); // 显示加载中
        } catch (InflateException e) {
            Logger.severeException("CommunityContentView error: ", e);
            // Fallback view whose button opens the WebView settings; fields not yet assigned stay
            // null.
            m_view = createErrorView(inflater);
        }
        return m_view;
    }

    private void setupListeners() {
        // 重试按键点击监听
        if (mRetryButton != null) {
            mRetryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Network type 0 is treated as no connection, so the error panel stays and no
                    // request is made.
                    if (mActivity.getMainApp().getNetworkManager().getNetworkType() == 0) {
                        boolean showRecommend = true;
                        boolean showError = true;
                        boolean showLoading = false;
                        setRecommendRequestVisibility(showRecommend, showError, showLoading);
                        return;
                    }
                    // Retry order: the game's URL, then the stored URL, then a request to the
                    // community manager for a game.
                    if (mCommunityGame != null && !TextUtils.isEmpty(mCommunityGame.getUrl())) {
                        mWebUrl = mCommunityGame.getUrl();
                        if (mWebView != null) {
                            mWebView.loadUrl(mCommunityGame.getUrl());
                        }
                    } else if (!TextUtils.isEmpty(mWebUrl)) {
                        if (mWebView != null) {
                            mWebView.loadUrl(mWebUrl);
                        }
                    } else {
                        mActivity.getMainApp().getCommunityManager().requestCommunityGame();
                    }
                }
            });
        }
        if (mWebView != null) {
            //触摸监听
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Applied on every event before the switch, so parent views follow the page's
                    // latest choice.
                    mWebView.requestDisallowInterceptTouchEvent(mDisallowIntercept);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mTouchStartY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // The hold ends with the gesture; the page must ask again for the next
                            // one.
                            mDisallowIntercept = false;
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            // Before the page has fully loaded, the header does not react to
                            // swipes.
                            if (!mPageLoaded) {
                                Logger.print("CommunityContentView - onTouch: page not load success");
                                return false;
                            }
                            MainView headerBar = mActivity.getMainView();
                            if (headerBar == null) {
                                Logger.print("CommunityContentView - onTouch: headerBar is null");
                                return false;
                            }
                            int y = (int) event.getY();
                            // The threshold is 100 px from the down point. Example: down at y=500
                            // and a move to y=380 gives 120, so the header collapses and
                            // scrollCommunityWeb(false) runs. mTouchStartY is only set on
                            // ACTION_DOWN, so each later MOVE past the threshold repeats the call.
                            if (mTouchStartY - y > 100) // 上滑100
                            {
                                headerBar.collapseMainHead();
                                scrollCommunityWeb(false);
                            } else if (y - mTouchStartY > 100) // 下滑
                            {
                                headerBar.expandMainHead();
                                scrollCommunityWeb(true);
                            }

                            break;
                        }
                    }
                    // Every path returns false, so the WebView still receives each event and
                    // scrolls itself.
                    return false;
                }

            });
            mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger.logWithTag("tag_community", "CommunityContentView onFocusChange: " + hasFocus + " - " + mWebUrl);
                    // Forwards the focus gain only when the current page asked for focus events.
                    if (hasFocus && mHasWebFocus) {
                        WebActionHandler.handleCurrentViewFocus(mWebView);
                    }
                }
            });
        }
    }

    private View createErrorView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View errorView = inflater.inflate(R.layout.layout_web_broswer_error, null);
        Button button = (Button) errorView.findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openWebViewSettings(mActivity);
            }
        });
        return errorView;
    }

    @Override
    public void onDestroy() {
        // Teardown order: WebView first, then pending timeouts, any open share dialog and the kind
        // 2 registration made in onCreateView.
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mLoadTimer != null) {
            mLoadTimer.removeAll();
        }
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        WebViewBinder.unregisterWebView(2, mActivity, getViewKey());
        super.onDestroy();
    }

    @Override
    public void onShareToOther() {
        if (mJsBridge != null) {
            // Runs the page's shared-links script before the dialog parameters read getShareResult
            // below.
            mJsBridge.executeSharedLinksJSMethod();
        }
        String title = "";
        if (mWebView != null && mWebView.getTitle() != null) {
            title = mWebView.getTitle().trim();
        }

        // Only one share dialog at a time; an open one is dismissed and replaced.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }

        ShareDialog.ShareParams params = new ShareDialog.ShareParams();
        // The share-out option is offered only once the page has fully loaded; mShareUrl may still
        // be null if the page never navigated.
        params.isShowShare = mPageLoaded;
        params.isShowShareToFriend = true;
        params.isShowShareToZone = true;
        params.mUrl = mShareUrl;
        params.mTitle = title;
        params.mSharedLinksJS = mJsBridge.getShareResult();
        params.mCallBack = new ShareDialog.ShareCallback() {
            @Override
            public void onReload() {
                reLoad();
            }

            @Override
            public void onResult(int toUser, int resultCode, String url, boolean isSucc) {
                callShareResult(toUser, resultCode, url, isSucc);
            }
        };
        mShareDialog = new ShareDialog(mActivity, params);
        mShareDialog.show();
    }

    @Override
    public void setShareResult(int resultCode, PendingPage shareResultCallback) {
        // Holds one pending request; a newer call replaces the older one.
        mShareResult = new Pair<>(resultCode, shareResultCallback);
    }

    @Override
    public void callShareResult(int toUser, int resultCode, String url, boolean isSucc) {
        // toUser picks the action: 0 answers a page's share request, 1 runs collection, 2 loads
        // url, 3 runs delete, and other values do nothing.
        switch (toUser) {
            case 0: {
                // The callback runs only when the code matches the saved one, but the pair is
                // dropped either way, so it fires at most once; first is an Integer unboxed for
                // the comparison.
                if (mShareResult != null && mShareResult.first == resultCode) {
                    ShareBridge.callShareResult(mShareResult.second, isSucc);
                }
                mShareResult = null;
            }
            break;
            case 1: {
                if (mWebView != null) {
                    CollectionBridge.handleCollection(mWebView, resultCode, mActivity);
                }
            }
            break;
            case 2: {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
            break;
            case 3: {
                if (mWebView != null) {
                    WebActionHandler.handleDelete(mWebView);
                }
            }
            break;
        }
    }

    @Override
    public void reLoad() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public CollectionBridge.WebConfig getWebConfig() {
        return mWebConfig;
    }

    /**
     * The three overlays switch together. Combinations used: (true,true,false) shows the error
     * over the recommend layout, (true,false,true) shows loading, and (false,false,false) shows
     * the page.
     */
    private void setRecommendRequestVisibility(boolean isRecommendShow, boolean isErrorShow, boolean isLoadingShow) {
        Logger.logWithTag("tag_community", "CommunityContentView setRecommendRequestVisibility: " + isRecommendShow + ", " + isErrorShow + ", " + isLoadingShow);
        if (mRecommendLayout != null) {
            if (isRecommendShow) {
                mRecommendLayout.setVisibility(View.VISIBLE);
            } else {
                mRecommendLayout.setVisibility(View.GONE);
            }
        }

        if (mErrorLayout != null) {
            if (isErrorShow) {
                mErrorLayout.setVisibility(View.VISIBLE);
            } else {
                mErrorLayout.setVisibility(View.GONE);
            }
        }

        if (mLoadingLayout != null) {
            if (isLoadingShow) {
                mLoadingLayout.setVisibility(View.VISIBLE);
                // The loading animation comes from app assets through Glide, with the same
                // drawable used as the error image.
                Uri picUri = Uri.parse("file:///android_asset/image/community_loading.gif");
                com.bumptech.glide.Glide.with(mActivity).load(picUri)
                        .error(R.drawable.cogroup_privacy_or_not_exit).into(mLoadingImage);
            } else {
                mLoadingLayout.setVisibility(View.GONE);
                // 除去loading图片
                mLoadingImage.setImageResource(R.drawable.cogroup_privacy_or_not_exit);
            }
        }
    }

    // 使得WebView置顶
    public void setWebMoveToTop(boolean isMove) {
        if (mWebView != null) {
            WebActionHandler.moveToTop(mWebView, isMove);
        }
    }

    // 滑动联动
    public void scrollCommunityWeb(boolean isDown) {
        if (mWebView != null) {
            // The touch listener passes true for a downward swipe and false for an upward one.
            WebActionHandler.handleCommunityWebScroll(mWebView, isDown);
        }
    }

    private void addFullScreenView(View customView) {
        // The cast requires the decor view to be a FrameLayout, since the container is added
        // straight into it.
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        // Immersive sticky full screen needs API 19 (KITKAT); on older devices the system bars
        // stay.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
        mFullScreenContainer = new TouchFrameLayout(mActivity);
        mFullScreenContainer.addView(customView);

        // An index equal to the child count appends the container last, so it draws above the rest
        // of the window.
        decor.addView(mFullScreenContainer, decor.getChildCount());
    }

    private void scheduleLoadTimeout(boolean isStart) {
        // 删除
        cancelLoadTimeout();

        // Starts only while progress is under 100, and MyWebChromeClient calls cancelLoadTimeout
        // on every progress change. So the error appears only if 10 s pass after onPageStarted
        // with no progress report.
        if (isStart && mWebView != null && mWebView.getProgress() < 100) {
            // 开启 10s 超时的倒计时
            if (mLoadTimer != null) {
                mLoadTimer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Routed through the callback set in onCreateView as message 1.
                        mLoadTimer.send(1, 0, null);
                    }
                }, 10000);
            }
        }
    }

    private synchronized void cancelLoadTimeout() {
        if (mLoadTimer != null) {
            mLoadTimer.removeAll();
        }
    }

    public CommunityGame getCommunityGame() {
        return mCommunityGame;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (mWebView != null) {
            // Resumes the WebView and lets it take focus, which can fire the focus listener set in
            // setupListeners.
            mWebView.onResume();
            mWebView.setFocusable(true);
            mWebView.setFocusableInTouchMode(true);
            mWebView.requestFocus();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            // Mirror of onShow: the WebView pauses and cannot hold focus until it is shown again.
            mWebView.onPause();
            mWebView.setFocusable(false);
            mWebView.setFocusableInTouchMode(false);
            mWebView.clearFocus();
        }
        super.onPause();
    }

    public boolean hasLoadableUrl() {
        // True only when the recommend layout is hidden, which onPageFinished does when a network
        // is present, and a URL is stored.
        return mRecommendLayout != null && mRecommendLayout.getVisibility() == View.GONE && !TextUtils.isEmpty(mWebUrl);
    }

    public void captureWebView() {
        // Saves the WebView's image under the path stored for the U_DOWNLOAD key.
        com.norraVik.misc.ImageSaver.capture(mWebView, mActivity.getMainApp().getPathStore().getPath("U_DOWNLOAD"));
    }

    public boolean hideCustomViewIfShowing() {
        // Closes a full-screen view through the chrome client and tells the caller whether one was
        // showing.
        if (mCustomView != null) {
            if (mChromeClient != null) {
                mChromeClient.onHideCustomView();
            }
            return true;
        }
        return false;
    }

    /**
     * Routes navigation through the bridge and scheme checks, and drives the overlays and timeout
     * on page events.
     */
    private class CommunityWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view instanceof MultiWebView) {
                MultiWebView webView = (MultiWebView) view;
                if (url.startsWith("yy://return/")) {
                    String cmd = UrlParamParser.parseReturnData(url);
                    webView.handlerReturnData(cmd);
                    return true;
                } else if (url.startsWith("yy://")) {
                    webView.flushMessageQueue();
                    return true;
                }
            }
            // Allowed schemes load in this WebView (false) and become the share URL; others are
            // logged and blocked.
            if (UrlSchemeChecker.isAllowed(url, mActivity)) {
                mShareUrl = url;
                return false;
            } else {
                Logger.error("url with wrong scheme =[" + url + "]");
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.logWithTag("WebViewClient: onPageFinished", url);
            // Passing false cancels the timeout without starting a new one.
            scheduleLoadTimeout(false);
            // Network type 0 is treated as offline, so the error overlay covers the page even
            // though it finished.
            if (mActivity.getMainApp().getNetworkManager().getNetworkType() != 0) {
                setRecommendRequestVisibility(false, false, false);
            } else {
                setRecommendRequestVisibility(true, true, false);
            }
            Logger.logWithTag("WebViewClient: getProgress", String.valueOf(mWebView.getProgress()));
            // A finish below 100 leaves mPageLoaded false, so scripts are not injected and the
            // gesture and share-out option stay off.
            if (mWebView != null && mWebView.getProgress() >= 100) {
                mJsBridge.injectAllJS();
                mPageLoaded = true;
            }
            WebViewInjector.inject(view, WebScripts.PAGE_FINISHED_SCRIPT);
            if (view instanceof MultiWebView) {
                MultiWebView webView = (MultiWebView) view;
                // Messages queued before the page was ready are sent once; the list is then set to
                // null so a later finish does not resend them.
                if (webView.getStartUpMessageList() != null) {
                    for (StartUpMessage message : webView.getStartUpMessageList()) {
                        webView.dispatchMessage(message);
                    }
                    webView.setStartUpMessageList(null);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logWithTag("WebViewClient: onPageStarted", url);
            // State from the previous page is dropped before the new one loads.
            mHasWebFocus = false;
            mWebConfig = null;
            if (mJsBridge != null) {
                mJsBridge.clean();
            }
            // Arms the 10 s timeout, which scheduleLoadTimeout only does while progress is under
            // 100.
            scheduleLoadTimeout(true);
            mPageLoaded = false;

            // 仅当开始加载的是当前 url 时显示 loading 页面
            if (TextUtils.equals(mWebUrl, url)) {
                setRecommendRequestVisibility(true, false, true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logWithTag("WebViewClient: onReceivedError", failingUrl);

            // 错误码 -10: 不支持的 URL 协议，-3: 不支持的认证方案
            boolean isChangePage = (errorCode != -10 && errorCode != -3);
            // Any other code shows the error panel over the recommend layout; the two listed codes
            // go to default handling and leave the overlays as they are.
            if (isChangePage) {
                setRecommendRequestVisibility(true, true, false);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Logger.log("WebViewClient: onReceivedSslError");
            // The default WebViewClient handling cancels the load.
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * mCustomViewCallback keeps the page's callback from onShowCustomView until onHideCustomView
     * answers it.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Activity progress uses a 0 to 10000 scale, so 50 becomes 5000 and 100 becomes 10000.
            mActivity.setProgress(newProgress * 100);
            if (newProgress >= 100) {
                Logger.debug("WebBrowserView, MyWebChromeClient, progress=" + newProgress);
                onReceivedTitle(view, view.getTitle());
            }
            // Any progress report counts as a response and stops the load timeout.
            cancelLoadTimeout();
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks the message handled, so console output is dropped outside debug
            // mode.
            if (!AppConfig.isDebugMode())
                return true;
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // With no live activity to show a dialog, the alert is confirmed at once so the page's
            // script continues.
            if (mActivity != null && !mActivity.isFinishing()) {
                return super.onJsAlert(webView, url, message, jsResult);
            }
            jsResult.confirm();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Logger.debug("CommunityContentView: onShowCustomView");
            if (mActivity == null) {
                return;
            }
            // Only one full-screen view at a time; a second request is answered as hidden straight
            // away.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The bottom bar is hidden and the screen forced to landscape while the page's view
            // fills the window.
            mActivity.getMainView().getBottomBar().setVisibility(View.GONE);
            addFullScreenView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            if (mFullScreenContainer != null) {
                mFullScreenContainer.setVisibility(View.VISIBLE);
            }
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            Logger.debug("CommunityContentView: onHideCustomView");
            // Nothing to undo when no full-screen view is showing, so repeated calls return early.
            if (mActivity == null || mCustomView == null) {
                return;
            }

            // Reverses onShowCustomView: bottom bar, portrait orientation, container removed from
            // the decor view and system UI restored; then the page is told and the header
            // expanded.
            mActivity.getMainView().getBottomBar().setVisibility(View.VISIBLE);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mCustomView.setVisibility(View.GONE);
            if (mFullScreenContainer != null) {
                try {
                    mFullScreenContainer.removeView(mCustomView);
                }catch (NullPointerException e ){
                    Logger.error(String.valueOf(e));
                }
                mFullScreenContainer.setVisibility(View.GONE);
                ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mFullScreenContainer);
            }
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            mCustomView = null;

            if (mCustomViewCallback != null)
                mCustomViewCallback.onCustomViewHidden();

            mActivity.getMainView().expandMainHead();
        }
    }

    /**
     * Full-screen holder that logs touches.
     */
    private static class TouchFrameLayout extends FrameLayout {
        public TouchFrameLayout(Context context) {
            super(context);
            // Black backdrop behind the full-screen view.
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Logger.debug("CommunityContentView dispatchTouchEvent: " + ev.getAction());
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Logger.debug("CommunityContentView onTouchEvent: " + event.getAction());
            // Consumes every touch that reaches the container, so touches never fall through to
            // views beneath it in the decor view.
            return true;
        }
    }
}
