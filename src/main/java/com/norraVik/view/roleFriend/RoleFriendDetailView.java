/*
 * Shows a role's profile page in a web view and offers title-bar actions on that role. setActivity
 * must run before onCreateView: it reads the launching intent's extras into fields, picks the page
 * URL and creates the action helper, and onCreateView then builds the title bar, configures the
 * web view and loads that URL. Whether the right title-bar button shows, and which action menu it
 * opens, depend on factionId, isFromRoleDisgroup, whether the role is the user's own and the owner
 * contact's status; a listener on that contact refreshes the button. The two inner clients feed
 * progress, titles, bridge messages and load errors back into the bar and progress bar, while the
 * helper built with this view calls back onInfoClicked and onAddFriendClicked.
 */
package com.norraVik.view.roleFriend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.viewdata.ContactItem;
import com.norraVik.viewdata.FactionListener;
import com.norraVik.model.GameRoleInfo;
import com.norraVik.model.RoleInfo;
import com.norraVik.jsbridge.WebRoleHandler;
import com.norraVik.misc.AppEnv;
import com.norraVik.misc.DebugFlags;
import com.norraVik.misc.Logger;
import com.norraVik.misc.RoleActionHelper;
import com.norraVik.misc.UrlParamParser;
import com.norraVik.misc.WebScripts;
import com.norraVik.identity.RoleId;
import com.norraVik.objects.RoleUrlBuilder;
import com.norraVik.view.BaseView;
import com.norraVik.widget.bar.TitleBar;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.UrlSchemeChecker;
import com.norraVik.widget.webview.WebViewInjector;
import com.norraVik.widget.webview.ZMMultiWebView;
import com.norraVik.widget.webview.message.StartUpMessage;

public class RoleFriendDetailView extends BaseView
        implements RoleActionHelper.InfoListener, RoleActionHelper.AddFriendListener {
    /**
     * Null until setActivity runs; nearly every method dereferences it, so they all assume
     * setActivity came first.
     */
    private BaseActivity activity = null;
    /**
     * Replaced in setActivity by host plus path, then rewritten to the current page by
     * shouldOverrideUrlLoading and onPageFinished; goBackOrClose compares it with about:blank.
     */
    private String url = "https://portal.example/mobile/userinfodetail";
    /**
     * Parsed only when the is_friend extra is true; otherwise it stays null and is handed to
     * WebRoleHandler as null.
     */
    private RoleId userRoleObj;
    private RoleId roleObj;

    private ProgressBar progressBar = null;
    private ZMMultiWebView webView = null;
    private TitleBar titleBar = null;
    /**
     * Contact of the role's owner, set only for a role that is not the user's own; while null, the
     * right button stays hidden (unless factionId or the circle flag says otherwise) and its click
     * does nothing.
     */
    private ContactItem factionInfo;
    private String factionId;
    private boolean isFriend = false;
    private boolean isFactionEntry = false;
    private boolean isFromRoleDisgroup = false;
    private String roleDisgroupId;
    private boolean hasExtraFlag;

    private RoleActionHelper actionHelper;

    public RoleFriendDetailView() {
        setResID(R.layout.activity_role_friend_detail);
    }

    @Override
    public void setActivity(BaseActivity activity) {
        // Repeated calls with the same activity return here, so the intent is not re-read and no
        // second change listener is registered.
        if (this.activity == activity) return;
        super.setActivity(activity);
        this.activity = activity;

        Intent intent = activity.getIntent();
        isFriend = intent.getBooleanExtra("is_friend", false);
        factionId = intent.getStringExtra("faction_id");
        if (isFriend) {
            // A friend gets the userinfodetail path and a parsed user role id; anyone else gets
            // the nouserinfodetail path, both under the app's web host.
            url = activity.getMainApp().getWebHost() + "/mobile/userinfodetail";
            this.userRoleObj = RoleId.parse(intent.getStringExtra("user_role_id"));
        } else {
            url = activity.getMainApp().getWebHost() + "/mobile/nouserinfodetail";
        }
        roleObj = RoleId.parse(intent.getStringExtra("role_id"));

        // 防止意外
        if (TextUtils.isEmpty(url)) {
            url = "https://portal.example/mobile/userinfodetail";
        }

        // 是否从公会成员进入
        isFactionEntry = intent.getBooleanExtra("faction_entry", false);

        //是否从角色圈进入
        isFromRoleDisgroup = intent.getBooleanExtra("is_from_role_disgroup", false);

        //用于圈子内用户角色相关可能需要到的角色圈id
        roleDisgroupId = intent.getStringExtra("role_disgroup_id");

        // Read from the extra keyed "1/" and passed through unchanged as the last argument to
        // WebRoleHandler.registerHandler.
        hasExtraFlag = intent.getBooleanExtra("1/", false);

        Logger.logWithTag("tag_webView", "mObjGameRoleId.getId() = " + roleObj.getId());
        // 信息变化时刷新标题栏按钮
        RoleInfo objRole = activity.getMainApp().getRoleManager().getRole(roleObj.getId());
        if (!objRole.isOwnRole()) {
            factionInfo = activity.getMainApp().getRoleManager().getContact(String.valueOf(objRole.getOwnerId()));
            // The key joins the class name with this instance's hashCode, so each view registers
            // under its own key; a change only recomputes button visibility, which is skipped
            // while titleBar is still null.
            factionInfo.registerListener("RoleFriendDetailView" + hashCode(), activity, new FactionListener.ChangeListener() {
                @Override
                public void onChanged(String factionId, FactionListener source) {
                    refreshBarVisibility();
                }
            });
        }

        Logger.logFormat("mUrl = %s", url);

        // Created last; its callbacks reach this view through the two listener interfaces.
        actionHelper = new RoleActionHelper(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On any InflateException, from the base inflation or forced by the debug flag, m_view
        // becomes the fallback layout and initView never runs, so webView and titleBar stay null
        // on that path.
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            if (DebugFlags.WEB_VIEW_INFLATE_ERROR.isOn()) {
                throw new InflateException("RoleFriendDetailView");
            }

            // m_view is the layout inflated by the base class from the resource set in the
            // constructor.
            initView(m_view);
        } catch (InflateException ex) {
            Logger.severeException("RoleFriendDetailView InflateException: ", ex);
            m_view = createErrorView(inflater);
        }

        return m_view;
    }

    private void initView(View view) {
        this.titleBar = new TitleBar(view);
        this.webView = (ZMMultiWebView) view.findViewById(R.id.webbroswer);
        this.progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);

        // Needs titleBar, so it must follow its construction; it is called again whenever the
        // owner contact changes.
        refreshBarVisibility();

        // 初始化设置
        final WebSettings settings = webView.getSettings();
        String originUserAgent = settings.getUserAgentString();
        // Appends the app's info to the default agent string instead of replacing it.
        settings.setUserAgentString(originUserAgent + AppEnv.getUserAgentInfo());

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 以兼容模式加载https与http混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bar starts hidden; onPageStarted shows it and the chrome client hides it again at
        // 100.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        // Clients and the JS handler are bound before loadUrl so the first page's callbacks and
        // bridge calls are caught.
        bindBarListeners();

        webView.loadUrl(url);
    }

    private View createErrorView(LayoutInflater inflater) {
        // Web 不能正常显示，显示本地备用页面。
        View view = inflater.inflate(R.layout.layout_web_broswer_error_with_bar, null);
        TitleBar titleBar = new TitleBar(view);
        Button btn = ((Button) view.findViewById(R.id.btn));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fallback page's button opens the web view settings screen.
                ActivityNavigator.openWebViewSettings(activity);
            }
        });
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fallback page has no web history, so back always closes the screen.
                goBackOrClose(true);
            }
        });

        return view;
    }

    /**
     * Example: with no factionId, not from a circle, another user's role and contact status 2, the
     * button shows; status 0 or 1 hides it. With a factionId, it shows for any role that is not
     * the user's own.
     */
    private void refreshBarVisibility() {
        if (titleBar == null) {
            return;
        }

        RoleInfo objRole = activity.getMainApp().getRoleManager().getRole(roleObj.getId());
        if (TextUtils.isEmpty(factionId)) {
            if (isFromRoleDisgroup && !objRole.isOwnRole()) {
                titleBar.setRightBtnVisible(true);
            } else if (!objRole.isOwnRole() && factionInfo != null && factionInfo.getStatus() != 0
                    && factionInfo.getStatus() != 1) {
                titleBar.setRightBtnVisible(true);
            } else {
                titleBar.setRightBtnVisible(false);
            }
        } else {
            if (objRole.isOwnRole()) {
                titleBar.setRightBtnVisible(false);
            } else {
                titleBar.setRightBtnVisible(true);
            }
        }
    }

    private void bindBarListeners() {
        // 设置返回按钮监听器
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrClose(false);
            }
        });

        titleBar.setCloseBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrClose(true);
            }
        });

        // The menu mode follows the same rules as refreshBarVisibility. Example: factionId set and
        // status 1 gives mode 1, status 4 gives mode 3; with no factionId and no circle, status 0
        // or 1 does nothing. Nothing happens for the user's own role or while the helper or
        // contact is null.
        titleBar.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RoleInfo objRole = activity.getMainApp().getRoleManager().getRole(roleObj.getId());
                if (!objRole.isOwnRole() && actionHelper != null && factionInfo != null) {
                    if (TextUtils.isEmpty(factionId)) {
                        if (isFromRoleDisgroup) {
                            if (factionInfo.getStatus() == 0 || factionInfo.getStatus() == 1) {
                                actionHelper.showActions(activity, titleBar.getRightBtn(), 1);
                            } else {
                                actionHelper.showActions(activity, titleBar.getRightBtn(), 3);
                            }
                        } else {
                            if (factionInfo.getStatus() != 0 && factionInfo.getStatus() != 1) {
                                actionHelper.showActions(activity, titleBar.getRightBtn(), 2);
                            }
                        }
                    } else {
                        if (factionInfo.getStatus() == 0 || factionInfo.getStatus() == 1) {
                            actionHelper.showActions(activity, titleBar.getRightBtn(), 1);
                        } else {
                            actionHelper.showActions(activity, titleBar.getRightBtn(), 3);
                        }
                    }
                }
            }
        });

        // 增加中转Web Client
        webView.setWebViewClient(new RoleWebViewClient());

        // 设置Web页面title显示
        webView.setWebChromeClient(new MyWebChromeClient());

        // 添加js回调方法
        WebRoleHandler.registerHandler(webView, activity, userRoleObj, roleObj, isFriend, isFactionEntry, hasExtraFlag);
    }

    /**
     * Steps back in web history unless told to ignore it, there is no web view or history, the
     * page is already blank, or the network type reads 0; in those cases it closes. Example: back
     * on a second page with network goes to the first page.
     */
    public void goBackOrClose(boolean bIgnoreHistory) {
        if (bIgnoreHistory || webView == null || !webView.canGoBack() || "about:blank".equals(url)
                || activity.getMainApp().getNetworkManager().getNetworkType() == 0) {
            if (webView != null) {
                webView.stopLoading();
                // The page is blanked and reloaded before leaving, which stops the page that was
                // running.
                webView.loadUrl("about:blank");
                webView.reload();
            }
            activity.switchToLastActivity(0);
        } else {
            webView.goBack();
        }
    }

    @Override
    public void onInfoClicked() {
        // A faction id takes priority over the circle flag; with neither, the click does nothing.
        if (!TextUtils.isEmpty(factionId)) {
            GameRoleInfo factionInfo = activity.getMainApp().getRoleManager().getFaction(factionId);
            // The link is the web host plus RoleUrlBuilder's path for the faction id and the raw
            // role id, titled with the faction name, a space and the role name.
            String url = activity.getMainApp().getWebHost() + RoleUrlBuilder.build(factionId, roleObj.getRawId());
            String roleName = factionInfo.getRoleName();
            ActivityNavigator.openWebBrowser(activity, url, factionInfo.getName() + " " + roleName);
        } else if (isFromRoleDisgroup) {
            // The circle comes from the role_disgroup_id extra; the link and title are built the
            // same way as for a faction.
            GameRoleInfo gameRole = activity.getMainApp().getRoleManager().getDisgroup(roleDisgroupId);
            // 点击名片查看角色信息
            String roleName = gameRole.getRoleName();
            ActivityNavigator.openWebBrowser(activity, activity.getMainApp().getWebHost() + RoleUrlBuilder.build(gameRole.getId(), roleObj.getRawId()), gameRole.getName() + " " + roleName);
        }
    }

    @Override
    public void onAddFriendClicked() {
        RoleInfo objRole = activity.getMainApp().getRoleManager().getRole(roleObj.getId());
        // An owner id of 0 shows a hint toast instead of opening the add-friend screen; for the
        // user's own role nothing happens.
        if (objRole.getOwnerId() == 0) {
            activity.showToast(activity.getString(R.string.role_friend_add_hint));
        } else {
            if (!objRole.isOwnRole()) {
                ContactItem factionItem = activity.getMainApp().getRoleManager().getContact(String.valueOf(objRole.getOwnerId()));
                ActivityNavigator.switchToAddFriendMessageActivity(activity, factionItem.getHashKey());
            }
        }
    }

    // ----------------内部类-----------------------------------------------------------------------

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 设置标题栏进度
            RoleFriendDetailView.this.activity.setProgress(newProgress * 100);

            // At 100 the bar hides and the current title is pushed through onReceivedTitle, so the
            // title bar is set even if no title event arrived.
            if (newProgress >= 100) {
                // 隐藏进度
                Logger.debug("WebBrowserView, MyWebChromeClient, progress=" + newProgress);
                progressBar.setVisibility(View.GONE);
                String title = view.getTitle();
                this.onReceivedTitle(view, title);
            } else {
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A blank page, left by goBackOrClose or onReceivedError, shows an empty title rather
            // than the literal about:blank.
            if (title != null && title.equals("about:blank")) {
                title = "";
            }

            titleBar.setTitle(title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // 仅在允许日志时输出js控制台信息
            if (!AppEnv.isDebug()) {
                return true;
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    private class RoleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.requestFocus();

            if (view instanceof MultiWebView) {
                final MultiWebView multiWebView = (MultiWebView) view;
                if (url.startsWith("yy://return/")) {
                    multiWebView.handlerReturnData(UrlParamParser.parseReturnData(url));
                    return true;
                } else if (url.startsWith("yy://")) {
                    multiWebView.flushMessageQueue();
                    return true;
                }
            }
            // An allowed URL is recorded as the current page and left to the web view by returning
            // false; any other scheme is logged and blocked.
            if (UrlSchemeChecker.isAllowed(url, activity)) {
                RoleFriendDetailView.this.url = url;
                return false;
            }

            // 无效地址
            Logger.error("WebBroswerView url with wrong scheme =[" + url + "]");
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden here only at 100 percent; otherwise onProgressChanged hides it
            // when loading reaches 100.
            if (webView.getProgress() >= 100) {
                progressBar.setVisibility(View.GONE);
            }
            RoleFriendDetailView.this.url = url;
            // The page-finished script is injected after every finished page, not only the first.
            WebViewInjector.inject(view, WebScripts.PAGE_FINISHED_SCRIPT);

            if (view instanceof MultiWebView) {
                final MultiWebView multiWebView = (MultiWebView) view;
                // Startup messages queued before the page was ready are dispatched once, then the
                // list is cleared so later page loads do not resend them.
                if (multiWebView.getStartUpMessageList() != null) {
                    for (final StartUpMessage message : multiWebView.getStartUpMessageList()) {
                        multiWebView.dispatchMessage(message);
                    }
                    multiWebView.setStartUpMessageList(null);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Codes -10 and -3 go to the default handling with no toast; any other code shows the
            // network error toast, hides the bar and blanks the page.
            boolean bShowErrorToast = errorCode != -10 && errorCode != -3;
            if (bShowErrorToast) {
                activity.showToast(activity.getString(R.string.network_error));
                progressBar.setVisibility(View.GONE);
                webView.loadUrl("about:blank");
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The load is cancelled before the dialog is built, so the dialog only informs; its
            // button just dismisses it, and it is shown only while the activity is not finishing.
            handler.cancel();

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setMessage(R.string.notification_error_ssl_cert_invalid);

            dialogBuilder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog dialog = dialogBuilder.create();
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }
}
