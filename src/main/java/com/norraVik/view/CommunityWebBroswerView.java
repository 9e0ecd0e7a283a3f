/*
 * Shows a web page in a multi-handler WebView with a title bar, a native input and emoji panel,
 * and loading and error overlays. It links page-side JavaScript handlers to native actions:
 * sharing, QR scanning, photo picking, friend selection and fullscreen video. setActivity must run
 * first, because it registers the background and server listeners and creates the
 * MessageDispatcher that carries QR, save and timeout messages. onCreateView then finds the views,
 * binds listeners, registers the JS handlers and loads the current url, while BrowserWebViewClient
 * and MyWebChromeClient drive the progress bars, overlays, title, url field and a ten-second load
 * timeout. Back and close presses go through navigateBack, which may ask the page first, and then
 * closeView.
 */
package com.norraVik.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.LoginActivity;
import com.norraVik.core.MainApp;
import com.norraVik.core.BackGroundCore;
import com.norraVik.model.UserInfo;
import com.norraVik.jsbridge.LoginTokenBridge;
import com.norraVik.jsbridge.AppInfoBridge;
import com.norraVik.jsbridge.HandlerRegistry;
import com.norraVik.jsbridge.InputPanelBridge;
import com.norraVik.jsbridge.InputPanelBridge.InputPanelCallback;
import com.norraVik.jsbridge.InputPanelBridge.EmotionKeyboardCallback;
import com.norraVik.jsbridge.SystemBridge;
import com.norraVik.jsbridge.MediaBridge;
import com.norraVik.jsbridge.NavigationHelper;
import com.norraVik.jsbridge.NavigationHelper.NavButtonState;
import com.norraVik.jsbridge.ActivityResultBridge;
import com.norraVik.jsbridge.ContactBridge;
import com.norraVik.jsbridge.RightButtonBridge;
import com.norraVik.jsbridge.RightButtonBridge.RightButtonData;
import com.norraVik.jsbridge.ShareBridge;
import com.norraVik.jsbridge.ShareBridge.OnShareResultListener;
import com.norraVik.jsbridge.ShareBridge.WebShareListener;
import com.norraVik.jsbridge.WebActionHandler;
import com.norraVik.jsbridge.CollectionBridge;
import com.norraVik.jsbridge.CollectionBridge.WebConfig;
import com.norraVik.jsbridge.WebActionHandler.WebConfigCallback;
import com.norraVik.jsbridge.WebSourceBridge;
import com.norraVik.message.MessageData;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.util.AppConfig;
import com.norraVik.misc.DebugFlags;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.ImageSaver;
import com.norraVik.misc.KeyboardConst;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.misc.UrlParamParser;
import com.norraVik.misc.WebScripts;
import com.norraVik.misc.StringUtils;
import com.norraVik.util.WebViewBinder;
import com.norraVik.widget.SharedLinksJS;
import com.norraVik.widget.bar.CommunityWebViewKeyboard;
import com.norraVik.widget.bar.FacePanel.FaceItem;
import com.norraVik.widget.bar.TitleBar;
import com.norraVik.widget.share.ShareDialog;
import com.norraVik.widget.menu.DialogHelper;
import com.norraVik.widget.menu.QrCodeMenu;
import com.norraVik.widget.menu.QrCodeMenu.QrCodeMenuListener;
import com.norraVik.widget.menu.WebRightMenu;
import com.norraVik.widget.menu.WebRightMenu.MenuChooseListener;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.UrlSchemeChecker;
import com.norraVik.widget.webview.WebViewInjector;
import com.norraVik.widget.webview.ZMMultiWebView;
import com.norraVik.widget.webview.callback.JsMessageHandler;
import com.norraVik.widget.webview.callback.PendingPage;
import com.norraVik.widget.webview.message.StartUpMessage;
import com.photopicker.PhotoSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the share, emoji keyboard and menu callbacks, it observes the community manager, and
 * update() acts only on the notification key 8 carrying selected friends.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommunityWebBroswerView extends BaseView implements OnShareResultListener, WebShareListener,
		EmotionKeyboardCallback, MenuChooseListener, Observer{

	/**
	 * Set once through setActivity; most methods use it without a null check, so it must be set
	 * before onCreateView runs.
	 */
	private BaseActivity activity = null;
	private CommunityWebViewKeyboard keyboard;
	private ZMMultiWebView webView;
	/**
	 * Kept so closeView can call onHideCustomView directly to leave a page's fullscreen view
	 * before any history or exit handling.
	 */
	private WebChromeClient chromeClient;
	/**
	 * Black wrapper that addFullscreenView adds to the window decor view; onHideCustomView removes
	 * it again.
	 */
	private FrameLayout fullscreenContainer;
	/**
	 * Non-null only while the page's fullscreen custom view is shown; closeView and
	 * onShowCustomView branch on it.
	 */
	private View customView;

	/**
	 * Indeterminate bar shown at page start and made invisible when progress reaches 100, while
	 * progressBar below carries the numeric progress.
	 */
	private ProgressBar pageLoadingBar = null;
	private RelativeLayout statusBarLayout = null;
	private TextView refreshText = null;
	private RelativeLayout refreshLayout = null;
	private ProgressBar progressBar = null;
	private RelativeLayout recommendLayout;
	private LinearLayout errorLayout;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private Button requestButton;
	
	/**
	 * Set true only when onPageFinished sees progress of at least 100, reset at every page start;
	 * it decides whether the share dialog offers the share entry.
	 */
	private boolean pageLoaded = false;

	private final int defaultType = 1;

	// CommunityWebBroswerView 模块的控件

	private boolean showWebTitle = true;
	/**
	 * URL given to the latest onPageStarted; onPageFinished compares the finished URL against it
	 * to pick up redirects.
	 */
	private String lastLoadedUrl = "";
	/**
	 * URL passed to setUrl; only a page start on this URL shows the loading overlay.
	 */
	private String originalUrl = "";
	/**
	 * Parsed from the page's w2cCustomRightButton data and cleared at every page start, so a new
	 * page must resend it to keep control of the right button.
	 */
	private RightButtonData rightButtonState = null;
	/**
	 * Current page URL, used by share, refresh, retry and cookie clearing; setUrl sets it, and
	 * shouldOverrideUrlLoading and onPageFinished update it as navigation moves on.
	 */
	private String url = "";
	private TitleBar titleBar = null;

	/**
	 * Created by the w2cPlayLive handler and asked first by closeView whether it consumes the back
	 * press.
	 */
	private VideoFullscreenHelper videoFullscreenHelper = null;
	private VideoFullscreenHelper secondaryVideoHelper = null;
	private View.OnClickListener rightButtonClickListener;

	/**
	 * Dispatcher for codes 1 (long-pressed image), 2 and 3 (save result), 4 (load timeout) and 7
	 * (QR update); created in setActivity and nulled in onDestroy, after which senders that check
	 * for null do nothing.
	 */
	private MessageDispatcher messageHandler = null;
	private ShareDialog shareDialog;
	private SharedLinksJS jsInjector = null;
	private QrCodeMenu qrcodeMenu = null;
	/**
	 * Share request id and the page callback for it, stored by setShareResult and answered at most
	 * once by callShareResult.
	 */
	private Pair<Integer, PendingPage> shareResult;
	/**
	 * Page callback held from w2cScanQR until handleScanQrResult answers or drops it.
	 */
	private PendingPage scanQrCallback = null;
	/**
	 * Answered with "1" or "0" when a StatReportPacket reply addressed to a recipient arrives.
	 */
	private PendingPage likeCallback;
	private PendingPage pendingCallback = null;

	private WebRightMenu popupMenu = null;
	/**
	 * Tool type remembered by onAtToolClick; update() uses it to send chosen friends to the page
	 * (1) or into the native input (other values), then resets it to -1.
	 */
	private int pendingShareType = -1;
	/**
	 * Config the page sends through the web config handler; nulled at every page start so one
	 * page's config never reaches another page's share dialog.
	 */
	private WebConfig webConfig;
	/**
	 * Page-provided navigation button state; when it says the page controls the back button,
	 * navigateBack asks the page before closing.
	 */
	private NavButtonState buttonDataHolder;

	/**
	 * 加载的初始URL
	 */
	private String initialUrl;

	/**
	 * Creates both button state holders up front so JS handlers and navigateBack can update them
	 * before any page data arrives.
	 */
	public CommunityWebBroswerView() {
		super();
		this.setResID(R.layout.activity_community_web_layout);

		this.rightButtonState = new RightButtonData();
		this.buttonDataHolder = new NavButtonState();
	}

	/**
	 * The null check runs before setActivity, so a null activity throws before any observer or
	 * handler is registered.
	 */
	public static CommunityWebBroswerView create(BaseActivity activity) {
		CommunityWebBroswerView instance = new CommunityWebBroswerView();
		java.util.Objects.requireNonNull(activity);

		instance.setActivity(activity);

		return instance;
	}

	/**
	 * Passing the same activity again returns early, so the observer and the message handlers are
	 * never registered twice for it. registerMessageHandlers runs before the dispatcher exists;
	 * its listeners check messageHandler for null when they fire.
	 */
	@Override
	public void setActivity(BaseActivity activity) {
		if (this.activity == activity) {
			return;
		}
		super.setActivity(activity);

		this.activity = activity;
		this.activity.getMainApp().getCommunityManager().addObserver(this);
		this.registerMessageHandlers();
		this.messageHandler = new MessageDispatcher();
		this.messageHandler.setCallback(new MessageCallback() {
			@Override public void onMessage(int what, int arg, Object obj) {
				switch (what) {
					// Code 1 carries the long-pressed image URL from showImageDialog; it builds a
					// QR menu for that image and forwards the URL to the background process.
					case 1: {
						String qrcodeInfo = (String) obj;
						if (TextUtils.isEmpty(qrcodeInfo)) {
							return;
						}
						qrcodeMenu = QrCodeMenu.create(CommunityWebBroswerView.this.activity, qrcodeInfo);
						qrcodeMenu.setListener(new QrCodeMenuListener() {
							@Override public void onSaveImage(String s) {
								saveImage(s);
							}

							@Override public void onLoadUrl(String url) {
								loadUrl(url);
							}
						});
						if (CommunityWebBroswerView.this.activity != null) {
							MessageData message = MessageData.create(qrcodeInfo);
							CommunityWebBroswerView.this.activity.sendMessageToBackGroundProcess(message);
						}
						break;
					}

					// Codes 2 and 3 only show the save toast; saveImage hands this dispatcher to
					// ImageSaver.download for its result.
					case 2:
						CommunityWebBroswerView.this.activity.showToast(activity.getString(R.string.file_save_success));
						break;

					case 3:
						CommunityWebBroswerView.this.activity.showToast(activity.getString(R.string.file_save_failed));
						break;

					// Code 4 is posted by the ten-second load timeout. With a non-empty url it
					// hides both bars, shows the network error toast, replaces the page with
					// about:blank and shows the tap-to-refresh row.
					case 4:
						if (TextUtils.isEmpty(url)) {
							loadUrl(url);
						} else {
							pageLoadingBar.setVisibility(View.INVISIBLE);
							progressBar.setVisibility(View.GONE);
							CommunityWebBroswerView.this.activity.showToast(
									CommunityWebBroswerView.this.activity.getString(R.string.network_error));
							loadUrl("about:blank");
							refreshLayout.setVisibility(View.VISIBLE);
						}
						break;

					// Code 7 is sent by the background handler for sub-command 11; it updates the
					// menu only if one exists and is showing, otherwise the update is dropped.
					case 7: {
						Pair<String, String> info = (Pair<String, String>) obj;
						String imgUrl = info.first;
						String qrcodeInfo = info.second;
						if (qrcodeMenu == null) {
							return;
						}

						Logger.debug("CommunityWebBroswerView MSG_WHAT_UPDATE_QRCODE: imgUrl:" + imgUrl + " qrcodeInfo:" + qrcodeInfo);
						if (qrcodeMenu.isShowing()) {
							qrcodeMenu.updateQrCode(imgUrl, qrcodeInfo);
						}

						break;
					}
				}
			}
		});
	}

	/**
	 * The order matters: initViews finds the views that bindListeners and registerJsHandlers use,
	 * and initWebState loads the url only after every handler is registered. The debug flag forces
	 * the InflateException path, which swaps in the error layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			super.onCreateView(inflater, container, savedInstanceState);
			if (DebugFlags.WEB_VIEW_INFLATE_ERROR.isOn()) {
				throw new InflateException("CommunityWebBroswerView");
			}

			this.initViews();
			this.bindListeners();
			this.registerJsHandlers();
			this.initWebState();

		} catch (InflateException ex) {
			Logger.severeException("CommunityWebBroswerView InflateException: ", ex);
			this.m_view = this.createErrorView(inflater);
		}

		return this.m_view;
	}

	/**
	 * Fallback screen for a WebView that could not be inflated. Its button opens the WebView
	 * settings, and back passes offline=true, which leads closeView to return to the previous
	 * activity because no WebView exists.
	 */
	private View createErrorView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.layout_web_broswer_error_with_bar, null);

		TitleBar titleBar = new TitleBar(view);

		Button btn = (Button) view.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openWebViewSettings(activity);
			}
		});
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				navigateBack(true, true);
			}
		});
		return view;
	}

	/**
	 * Finds every view and prepares the keyboard, the title and the WebView settings. The
	 * SharedLinksJS injector is built on the WebView before WebViewBinder applies its settings.
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	private void initViews() {
		this.keyboard = this.m_view.findViewById(R.id.key_board);
		this.keyboard.initViews(this.activity);
		this.keyboard.initNormalScreenKeyboard();

		//titlebar
		this.titleBar = new TitleBar(this.m_view);
		this.pageLoadingBar = (ProgressBar) this.m_view.findViewById(R.id.loading_progressbar);

		this.refreshLayout = (RelativeLayout) this.m_view.findViewById(R.id.rl_refresh);
		this.refreshLayout.setVisibility(View.GONE);

		this.refreshText = (TextView) this.m_view.findViewById(R.id.tv_refresh);
		this.webView = (ZMMultiWebView) this.m_view.findViewById(R.id.webbroswer);
		this.progressBar = (ProgressBar) this.m_view.findViewById(R.id.loading_progress);
		this.statusBarLayout = (RelativeLayout) this.m_view.findViewById(R.id.rl_statusBar);

		this.recommendLayout = (RelativeLayout) this.m_view.findViewById(R.id.rl_info_parent);
		this.errorLayout = (LinearLayout) this.m_view.findViewById(R.id.rl_info_error);
		this.loadingLayout = (LinearLayout) this.m_view.findViewById(R.id.rl_info_loading);
		this.loadingImage = (ImageView) this.loadingLayout.findViewById(R.id.iv_loading);
		this.requestButton = (Button) this.errorLayout.findViewById(R.id.btn_request);

		this.statusBarLayout.setVisibility(View.GONE);
		
		// The title shows initialUrl until the page reports its own title, and about:blank is
		// shown as an empty title.
		if (showWebTitle) {
			if (initialUrl != null && initialUrl.equals("about:blank")) {
				initialUrl = "";
			}
			titleBar.setTitle(initialUrl);
		} else {
			titleBar.setTitle("");
		}
		titleBar.setCloseVisible(true);
		// If the page does not control the right button it is visible from the start; otherwise
		// the w2cCustomRightButton handler decides later.
		if (rightButtonState != null) {
			if (!rightButtonState.isControlByWeb()) {
				Logger.log("webBrowserView: 不由web控制右侧菜单显隐");
				this.titleBar.setRightBtnVisible(true);
			}
		}

		// The refresh label is rendered underlined through HTML markup.
		String html = "<u>"+activity.getResourceString(R.string.click_to_refresh)+"</u>";
		this.refreshText.setText(Html.fromHtml(html));

		this.activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		this.progressBar.setProgress(0);
		this.progressBar.setVisibility(View.GONE);

		/** web服务 */
		this.jsInjector = new SharedLinksJS(this.webView);
		WebViewBinder.initSettings(activity, this.webView);

		this.popupMenu = new WebRightMenu(activity, this);
	}

	/** 给各个控件绑定事件 */
	private void bindListeners() {
		// Back while offline closes the whole screen instead of stepping through page history.
		this.titleBar.setLeftBtnClickListener(new View.OnClickListener () { public void onClick(View v) {
			if (isOffline()) {
				navigateBack(true, true);
			} else {
				navigateBack(true, false);
			}
		}});

		// Close always uses offline=true, so unless the page intercepts it through
		// clickCloseButton the screen exits.
		this.titleBar.setCloseBtnClickListener(new View.OnClickListener() { public void onClick(View view) {
			navigateBack(false, true);
		}});

		// With no logged-in user it flags a login request and opens login; after login a new
		// community web screen opens on this url, and this click does nothing more. Otherwise it
		// hides the keyboard and dispatches on the page-set type: 1 and 3 share, 2 popup menu, 4
		// runs a page function. A page that never took control always gets the share dialog.
		rightButtonClickListener = new View.OnClickListener() { public void onClick(View v) {
			if (activity.getMainApp().getCurrentUser() == null) {
				activity.getMainApp().getCommunityManager().setLoginRequested(true);
				ActivityNavigator.openLogin(activity, new LoginActivity.LoginListener() {

					@Override
					public void onUserLogin(BaseActivity activity) {
						ActivityNavigator.openCommunityWeb(activity, url);
					}

					@Override
					public boolean isAddEvent() {
						return true;
					}

				});
				return;
			}
			
			if (keyboard != null) {
				keyboard.closeSoftInput();
				keyboard.hideAllKeyboardBars();
			}

			if (rightButtonState != null && rightButtonState.isControlByWeb()) {
				switch (rightButtonState.getRightBtnType()) {
				case 1:
				case 3:
					showShareDialog();
					break;
				case 2:
					showPopupMenu();
					break;
				case 4:
					// Type 4 expects at least one item, whose first entry names a page function;
					// an item "onMore" is injected as the script "onMore()".
					List<?> dialogList = rightButtonState.getItems();
					String dialogName = (String) dialogList.get(0);
					if (!TextUtils.isEmpty(dialogName)) {
						final String script = dialogName + "()";
						WebViewInjector.inject(webView, script);
					}

					break;
				}
			} else {
				showShareDialog();
			}
		}};
		this.titleBar.setRightBtnClickListener(this.rightButtonClickListener);
		// Double-tapping the title bar scrolls the page to the top.
		titleBar.setGestureDetector(new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Logger.debug("CommunityWebBroswerView mHeader onDoubleTap");
				WebActionHandler.moveToTop(webView, false);
				return true;
			}
		}));

		// Uses loadUrl(url) rather than reload, because after a timeout the WebView shows
		// about:blank and reloading would only reload the blank page.
		this.refreshText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshLayout.setVisibility(View.GONE);
				loadUrl(url);
			}
		});

		// Each keyboard bar event is forwarded to one of the public callback methods further down.
		keyboard.setWebViewBarClickListener(new CommunityWebViewKeyboard.WebViewBarClickListener() {
			@Override public void onToolBarChanged(View view, boolean isUseBottomMethod, boolean isEmotionShow) {
				onKeyboardButtonClick(view, isUseBottomMethod, isEmotionShow);
			}

			@Override public void onToolItemClick(View view, int viewId) {
				onPhotoSelectClick(view, viewId);
			}

			@Override public void onToolItemClickWithRole(View view, int viewId, String role) {
				onAtToolClick(view, viewId, role);
			}

			@Override public void onSendClick(View view, String content, List<String> images) {
				CommunityWebBroswerView.this.onSendClick(view, content, images);
			}

			@Override public void onImageClick(View view, String imagePath, int type, int count) {
				onEditTextCountChanged(view, imagePath, type, count);
			}

			@Override public void onFaceItemClick(FaceItem item, int index) {
				onFactClick(item, index);
			}

			@Override public void onFaceIndexChanged(int oldIndex) {
				onEmotionTypeClick(oldIndex);
			}

			@Override public void onEmoKeyboardShown() {
				showKeyboard();
			}

			@Override public void onEmoKeyboardHidden() {
				hideKeyboard();
			}

			@Override public void onSendDraftChanged(boolean sendDraft) {
				onKeyboardClosed(sendDraft);
			}
		});

		this.webView.setWebViewClient(new BrowserWebViewClient());
		this.chromeClient = new MyWebChromeClient();
		this.webView.setWebChromeClient(chromeClient);

		// Only images and linked images open the image dialog with the hit-test URL; other targets
		// return false so the default long-press handling still runs.
		this.webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override public boolean onLongClick(View v) {
				final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				if (null == result) {
					return false;
				}
				int type = result.getType();
				if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {//图片类型 || 长按控件属于图片且感兴趣的点击区域是可点击的超链接
					String imgUrl = result.getExtra();
					showImageDialog(imgUrl);
					return true;
				}
				return false;
			}
		});

		// Retry from the error overlay does nothing until a url is set.
		this.requestButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (!TextUtils.isEmpty(url)) {
					reLoad();
				}
			}
		});
	}

	/**
	 * jsHandler
	 */
	private void registerJsHandlers() {
		WebViewBinder.register(4, this.webView, this.activity, this);
		WebViewBinder.bindJsInterfaces(this.activity, this.webView, this.jsInjector, this, this);

		//自定义右上角按钮
		this.webView.registerHandler("w2cCustomRightButton", new JsMessageHandler() {
			public void handler(String data, PendingPage arg1) {
				Logger.log("webBrowserView: w2cCustomRightButton: data=" + data);
				if(data == null){
					return ;
				}
				Logger.log("webview JS_INTERFACE_W2CCUSTOMRIGHTBUTTON:" + data);
				rightButtonState.setData(data);
				if (rightButtonState.isControlByWeb()) {
					switch (rightButtonState.getRightBtnType()) {
						case 0:
							titleBar.setRightBtnVisible(false);
							break;
						case 1:
							titleBar.setRightBtnVisible(true);
							break;
						case 2:
							titleBar.setRightBtnVisible(true);
							break;
						case 3:
						case 4:
							String imageStr = rightButtonState.getImageStr();
							if (!TextUtils.isEmpty(imageStr) && imageStr.startsWith("data:image/png;base64,")) {
								Bitmap iconBitmap = ImageSaver.decodeBase64(imageStr.replace("data:image/png;base64,", ""));
								BitmapDrawable iconDrawable = new BitmapDrawable(iconBitmap);
								if (titleBar != null) {
									((android.widget.TextView) titleBar.getRightBtn()).setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
								}
							}
							break;
					}
				}
			}
		});

		// w2cScanQR
		webView.registerHandler("w2cScanQR", new JsMessageHandler() {
			public void handler(String arg0, PendingPage arg1) {
				scanQrCallback = arg1;
				activity.getMainApp().getDataStore().setStringValue("isFromW2cScanQR", "0");

				if (activity.getMainApp().getDataStore().getInt("SCAN_QR_SWITCH", 1, false) == 1) {
					ActivityNavigator.openScanQr(activity);
				} else {
					ActivityNavigator.openScanQrCompat(activity);
				}
			}
		});

		// w2cCloseCurrentWebView
		webView.registerHandler("w2cCloseCurrentWebView", new JsMessageHandler() {
			public void handler(String arg0, PendingPage arg1) {
				Logger.debug("myxx: 关闭当前webview");
				closeView(true);
			}
		});

		AppInfoBridge.registerHandler(this.webView, this.activity);
		LoginTokenBridge.registerHandler(this.webView, this.activity);
		InputPanelBridge.registerKeyboardHandler(this.webView, this);
		// Maps the page's input-panel calls onto the native keyboard widget.
		InputPanelBridge.registerHandler(this.webView, new InputPanelCallback() {
			@Override public void setShowType(int type) {
				keyboard.setShowType(type);
			}

			@Override public void setKeyBoardShowType(int type, int templateFlag, int[] arrayCustomList) {
				// 需要收起键盘
				if (keyboard.isKeyboardShowing() && templateFlag == 0) {
					keyboard.closeSoftInput();
				}
				keyboard.updateViewByShowType(type, templateFlag, arrayCustomList);
			}

			@Override public void setSelectEmotionCallBack(int type) {
				keyboard.setSelectEmotionType(type);
			}

			@Override public void setSelectPhotoCallBack(int type) { 
				keyboard.setSelectPhotoType(type);
			}

			@Override public void setSelectFriendCallBack(int type) { 
				keyboard.setSelectFriendType(type);
			}

			@Override public void setSendMessageLimit(int maxLength, int minLength) { 
				keyboard.setInputFilters(maxLength, minLength);
			}

			@Override public void setEditTextHint(String text, int position) {
				keyboard.setHintText(text, position);
			}

			@Override public void setEditText(String text, int position) { 
				keyboard.setInputText(text, position);
			}

			// Sends the current draft to the page first, then clears the send-draft flag and hides
			// everything, so the draft is not lost on close.
			@Override public void closeAllKeyBoard() {
				InputPanelBridge.sendInputPanelDraft(webView, keyboard.getInputPanelDraft());
				keyboard.setSendDraft(false);
				keyboard.closeSoftInput();
				keyboard.hideAllKeyboardBars();
			}

			@Override public void closeKeyBoard() {
				keyboard.restoreLastBarState();
			}

			@Override public void setSendRoleId(String sendRoleId) {
				keyboard.setSendRoleId(sendRoleId);
			}

			@Override public void setNeedSpecialHandling(boolean needSpecialHandling) {
				keyboard.setNeedSpecialHandling(needSpecialHandling);
			}
		});
		ContactBridge.registerHandler(this.webView, this.activity);
		SystemBridge.registerHandler(this.webView, this.activity);
		MediaBridge.registerHandler(this.webView, this.activity);
		HandlerRegistry.registerHandler(this.webView, this.activity);

		// a live video of the page, over the whole screen
		this.webView.registerHandler("w2cPlayLive", (data, cb) -> {
			JSONObject live = new JSONObject();
			try {
				live = new JSONObject(data);
			} catch (JSONException e) {
				Logger.warn("w2cPlayLive: " + data);
			}
			if (live.has("url") && (videoFullscreenHelper == null || !videoFullscreenHelper.isFullscreen())) {
				videoFullscreenHelper = VideoFullscreenHelper.show(activity, live.optString("url"), live.optString("title"));
			}
		});

		// Sets the page's text verbatim, unlike onReceivedTitle, which blanks about:blank and
		// honours showWebTitle.
		this.webView.registerHandler("w2cUpdateTitle", new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				if(titleBar != null){
					titleBar.setTitle(data);
				}
			}
		});

		// Keeps the navigation button state that navigateBack consults, recreating the holder if
		// it was lost.
		NavigationHelper.registerHandler(this.webView, new JsMessageHandler() {
			@Override
			public void handler(String data, PendingPage callback) {
				if (buttonDataHolder == null) {
					buttonDataHolder = new NavButtonState();
				}
				buttonDataHolder.updateButtonData(data);
			}
		});

		// The page's topic choice is handed to the community manager.
		WebActionHandler.registerSelectTopicHandler(webView, new PendingPage() {
			@Override
			public void onCallBack(String result) {
				activity.getMainApp().getCommunityManager().onSelectTopic(result);
			}
		});

		// The stored config feeds both share dialogs and getWebConfig until the next page start
		// clears it.
		WebViewBinder.registerWebConfigHandler(this.webView, new WebConfigCallback() {
			@Override
			public void handle(WebConfig config) {
				webConfig = config;
			}
		});
	}

	/**
	 * Type 0 hides the face keyboard and asks the page to show its keyboard; type 1 drops the soft
	 * input and shows the face keyboard; any other value collapses every bar and notifies.
	 */
	@Override public void callEmotionKeyboard(int type) {
		Logger.debug("CommunityWebBroswerView callEmotionKeyboard " + type);
		switch (type) {
			case 0:
				this.keyboard.hideDefaultFaceKeyboard();
				InputPanelBridge.showKeyBoard(this.webView);
				break;

			case 1:
				if (this.keyboard.isKeyboardShowing()) {
					this.keyboard.hideSoftInput();
				}
				keyboard.showDefaultFaceKeyboard();
				keyboard.closeSoftInput();
				break;

			default://收起
				if (this.keyboard.isKeyboardShowing()) {
					this.keyboard.closeSoftInput();
				}
				this.keyboard.hideAllAndNotify();
				break;
		}
	}

	/**
	 * Runs the shared-links script before reading its result, and dismisses any earlier dialog so
	 * only one is open. The share entry is enabled only once the page has fully loaded. Share
	 * content and page source are asked from the page; the source arrives later and is applied
	 * only if a dialog still exists.
	 */
	public void showShareDialog() {
		this.jsInjector.executeSharedLinksJSMethod();

		String title = "";
		if (this.webView.getTitle() != null) {
			title = this.webView.getTitle().trim();
		}

		if (this.shareDialog != null) {
			this.shareDialog.dismiss();
		}

		// 显示分享中转页面
		ShareDialog.ShareParams params = new ShareDialog.ShareParams();
		params.isShowShare = this.pageLoaded;
		params.isShowShareToFriend = true;
		params.isShowShareToZone = true;
		params.mUrl = this.url;
		params.mTitle = title;
		params.mWebConfig = this.webConfig;
		params.mSharedLinksJS = this.jsInjector.getShareResult();
		params.mCallBack = new ShareDialog.ShareCallback() {
			public void onReload() {
				reLoad();
			}
			@Override public void onResult(int action, int id, String param, boolean success) {
				callShareResult(action, id, param, success);
			}
		};
		this.shareDialog = new ShareDialog(this.activity, params);
		// Unlike shareWebPage, this path also asks the page for its share content JSON.
		ShareBridge.getShareContentJson(this.webView, this.shareDialog);
		WebSourceBridge.getWebSource(this.webView, new PendingPage() {
			@Override public void onCallBack(String source) {
				if (shareDialog != null) {
					shareDialog.setWebSource(source);
				}
			}
		});

		this.shareDialog.show();
	}

	/**
	 * Toggles the popup: a second press while it is showing dismisses it, otherwise it is
	 * refreshed with the latest button data and anchored to the right button.
	 */
	private void showPopupMenu() {
		if (popupMenu != null) {
			if (popupMenu.isShowing()) {
				popupMenu.dismiss();
			} else {
				popupMenu.setRightButtonData(rightButtonState);
				popupMenu.show(titleBar.getRightBtn());
			}
		}
	}

	/**
	 * Empty URLs are ignored; otherwise code 1 goes through the dispatcher, so the QR menu is
	 * built on the dispatcher's callback rather than inside the long-press handler.
	 */
	private void showImageDialog(String imgUrl) {
		Logger.debug("CommunityWebBroswerView sendOpenImgDialog imgUrl:" + imgUrl);
		if (TextUtils.isEmpty(imgUrl)) {
			return;
		}
		if (messageHandler != null) {
			messageHandler.send(1, 0, imgUrl);
		}
	}

	/**
	 * Cache and cookie cleaning runs before the first load, so the first page cannot see data left
	 * from another account.
	 */
	private void initWebState() {
		this.cleanCacheOnce();
		this.loadUrl(this.url);
	}

	/**
	 * A null url becomes "" so later string checks do not fail. Both url and originalUrl take the
	 * value, and the zone cookie is applied, which reads the activity, so setActivity must come
	 * first.
	 */
	public void setUrl(String url) {
		if (url == null) {
			url = "";
			Logger.warn("webview setUrl url null");
		}
		this.url = url;
		this.originalUrl = url;
		applyCookieForUrl(this.url);
	}

	/**
	 * Sets the zone cookie only when the zone is enabled and the url starts with the zone domain;
	 * the cookie is stored against that domain.
	 */
	private void applyCookieForUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		com.norraVik.zone.show.ZoneManager zone = this.activity.getMainApp().getZoneManager();
		if (zone.isEnabled() && url.startsWith(zone.getDomain())) {
			setCookie(zone.getDomain(), zone.getCookie());
		}
	}

	/**
	 * Runs on exit under the same zone test as applyCookieForUrl, but clears all session cookies,
	 * not only those of the zone domain.
	 */
	private void clearSessionCookieIfMatched() {
		if (TextUtils.isEmpty(this.url)) {
			return;
		}
		String url = this.url;
		com.norraVik.zone.show.ZoneManager zone = this.activity.getMainApp().getZoneManager();
		if (zone.isEnabled() && url.startsWith(zone.getDomain())) {
			clearSessionCookies();
		}
	}

	/**
	 * 处理物理返回键和返回按钮的点击事件
	 */
	public final void handleBackPress() {
		navigateBack(true, isOffline());
	}

	/**
	 *
	 * @param back 是否从返回按钮点击导入的事件。
	 *             为false时表示关闭按钮点击事件
	 * @param offline 是否直接退出，不返回上一级网页
	 */
	public void navigateBack(boolean back, final boolean offline) {
		if (this.buttonDataHolder.isBackButtonWebControl()) {
			PendingPage callback = new PendingPage() {
				@Override
				public void onCallBack(String result) {
					if (StringUtils.parseInt(result, 0) == 0) {
						closeView(offline);
					}
				}
			};
			if (back) {
				NavigationHelper.clickBackButton(webView, callback);
			} else {
				NavigationHelper.clickCloseButton(webView, callback);
			}
		} else {
			closeView(offline);
		}
	}

	/**
	 * Steps run in this order: hide the keyboard, let either video helper consume the press, close
	 * a page fullscreen view, then exit or go back. Exit happens when asked to, when there is no
	 * WebView, when there is no history, or when url is about:blank; it cancels the timeout,
	 * blanks the WebView, clears matching session cookies and switches to the previous activity.
	 */
	public void closeView(boolean exit) {
		if (this.keyboard != null) {
			this.keyboard.closeSoftInput();

			if (keyboard.isBarVisible()) {
				keyboard.hideAllAndNotify();
			}
		}
		if (videoFullscreenHelper != null && videoFullscreenHelper.onBackPressed()) {
			return;
		}
		if (secondaryVideoHelper != null && secondaryVideoHelper.onBackPressed()) {
			return;
		}
		if (customView != null && chromeClient != null) {
			chromeClient.onHideCustomView();
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (exit || webView == null || !webView.canGoBack() || "about:blank".equals(url)) {
			startTimeout(false);
			if (this.webView != null) {
				this.webView.stopLoading();
				this.webView.loadUrl("about:blank");
				this.webView.reload();
			}
			clearSessionCookieIfMatched();
			Logger.log("退出webview，跳转到上一级activity");
			this.activity.switchToLastActivity(0);
		} else {
			Logger.log("返回上一级网页");
			webView.goBack();
		}
	}

	/**
	 * Clears pending dispatcher work before anything else, so a new page start restarts the
	 * window. Started at 0 s, the timer is cancelled by the first progress callback; with no
	 * progress by 10 s, code 4 fires.
	 */
	private void startTimeout(boolean start) {
		cancelTimeout();
		if (!start || messageHandler == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override public void run() {
				messageHandler.send(4, 0, null);
			}
		};
		messageHandler.postDelayed(runnable, 10 * 1000);
	}

	/**
	 * Does nothing while no dispatcher exists, before setActivity or after onDestroy.
	 */
	private synchronized void cancelTimeout() {
		if (messageHandler == null) {
			return;
		}
		messageHandler.removeAll();
	}

	/**
	 * Coming back to this screen delivers any scan result the scanner left behind.
	 */
	@Override public void onShow() {
		handleScanQrResult();
	}

	/**
	 * A flag of 0 means the scan started from the page. A stored result "abc" is sent as
	 * {"result":"abc"} once and the callback is released; an empty result drops the callback. Any
	 * other flag clears the stored result and the callback, so a scan opened elsewhere never
	 * reaches the page.
	 */
	private void handleScanQrResult() {
		int isFromW2cScanQR =
				this.activity.getMainApp().getDataStore().getInt("isFromW2cScanQR", -1, true);
		if (isFromW2cScanQR == 0) {
			String strWebViewRet =
					this.activity.getMainApp().getDataStore().getString("isW2cScanQRRetStr", "", true);
			if (!TextUtils.isEmpty(strWebViewRet)) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("result", strWebViewRet);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.log("obj.toString() =" + obj.toString());
				if (this.scanQrCallback != null) {
					this.scanQrCallback.onCallBack(obj.toString());
					this.scanQrCallback = null;
				}
			} else {
				this.scanQrCallback = null;
			}
		} else {
			this.activity.getMainApp().getDataStore().setStringValue("isW2cScanQRRetStr", null);
			this.scanQrCallback = null;
		}
	}

	public void pauseWebView() {
		if (this.webView != null) {
			this.webView.onPause();
		}
	}

	/**
	 * The soft input is closed whenever the screen pauses, so it does not linger over another
	 * screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (this.keyboard != null) {
			this.keyboard.closeSoftInput();
		}
	}

	public void resumeWebView() {
		if (this.webView != null) {
			this.webView.onResume();
		}
	}

	/**
	 * 函数功能: 注册处理函数
	 */
	protected void registerMessageHandlers() {
		this.activity.registerBackGroundMsgHandler(25, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				MessageData message = MessageData.fromBundle(msg.getData());
				if (message.getSubCmd() == 11) {
					String imgUrl = message.getImageUrl();
					String qrcodeInfo = message.getQrcodeInfo();
					if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(qrcodeInfo)) {
						return;
					}
					Pair<String, String> info = new Pair<String, String>(imgUrl, qrcodeInfo);
					if (messageHandler != null) {
						messageHandler.send(7, 0, info);
					}
				}
			}
		});

		ServerRequestMessage.listen(this.activity, com.norraVik.protocol.StatReportPacket.CMD, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msgData) {
				if (msgData.getTo() != null) {
					boolean isSuccess = msgData.isOk();
					Logger.debug("WebBgStatisticsCollect: 点赞操作是否成功:" + isSuccess);
					if (isSuccess) {
						if (likeCallback != null) {
							likeCallback.onCallBack("1");
						}
					} else {
						if (likeCallback != null) {
							likeCallback.onCallBack("0");
						}
					}
				}
			}
		});

		ServerRequestMessage.listen(this.activity, LoginTokenBridge.CMD, new ServerRequestMessage.Listener() {
			@Override public void onReply(ServerRequestMessage msg) {
				if (msg.getTo() != null && webView != null) {
					int functionIndex = msg.getBody().optInt("seq");
					String token = msg.getBody().optString("token");
					String toBridge = activity.getMainApp().getCurrentUser() == null ? "" : token;
					LoginTokenBridge.callFunctionCallBack(webView, functionIndex, toBridge);
				}
			}
		});
	}

	/** 销毁 */
	@Override public void onDestroy() {
		this.activity.getMainApp().getCommunityManager().deleteObserver(this);
		ActivityResultBridge.unRegisterHandler(this.activity, this);

		if (this.messageHandler != null) {
			this.messageHandler.removeAll();
			this.messageHandler = null;
		}

		if (this.shareDialog != null) {
			this.shareDialog.dismiss();
		}

		if (this.popupMenu != null) {
			this.popupMenu.dismiss();
		}

		if(this.videoFullscreenHelper != null){
			this.videoFullscreenHelper.release(false);
		}
		if(this.secondaryVideoHelper != null){
			this.secondaryVideoHelper.release(false);
		}

		this.shareResult = null;
		WebViewBinder.unregister(4, this.activity, this);
		if (this.messageHandler != null) {
			this.messageHandler.removeAll();
		}
		
		if(this.shareDialog!=null){
			this.shareDialog.dismiss();
			this.shareDialog = null;
		}

		super.onDestroy();
	}

	/*------------------------------------------------------------------------------------------------------------*/

	/** 是否处于离线状态 */
	public boolean isOffline() {
		boolean isOffline = activity.getMainApp().getNetworkManager().getNetworkType() == 0;
		return isOffline;
	}

	/**
	 * Creates the legacy sync manager before using CookieManager, then syncs so the cookie is
	 * written at once.
	 */
	public void setCookie(String url, String cookies) {
		CookieSyncManager.createInstance(this.activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookies);
		CookieSyncManager.getInstance().sync();
	}

	private void clearSessionCookies() {
		CookieSyncManager.createInstance(this.activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 账号与上次记录的账号不一致（或没有记录）时，清除一次WebView的缓存、历史和Cookie
	 */
	private void cleanCacheOnce() {

		boolean isNeedCleanCache =
				this.activity.getMainApp().getDataStore().getBoolean("is_web_view_need_clean_cache_cookie", true, false);
		if (!isNeedCleanCache) {
			return;
		}

		MainApp instance = this.activity.getMainApp();
		//上次记录的保留账号
		String tabuUid = instance.getFileInfo().getUserId();
		boolean isLogin = false;
		if (!TextUtils.isEmpty(tabuUid)) {
			if (instance.getCurrentUser() != null && tabuUid.equals(instance.getCurrentUser().getUserId())) {
				isLogin = false;
			} else {
				isLogin = true;
			}
		} else {
			isLogin = true;
		}

		boolean needClean = isNeedCleanCache && isLogin;

		if (needClean && this.webView != null) {
			this.activity.getMainApp().getDataStore().setStringValue("is_web_view_need_clean_cache_cookie", "false");
			this.webView.clearCache(true);
			this.webView.clearHistory();

			CookieManager cookieManager = CookieManager.getInstance();
			// Below API 21 the legacy synchronous cookie calls are used; from 21 on, removal runs
			// without callbacks and flush persists it.
			if (Build.VERSION.SDK_INT < 21) { // 小于sdk21
				CookieSyncManager instance2 = CookieSyncManager.createInstance(this.activity.getMainApp()
						.getApplicationContext());
				cookieManager.removeSessionCookie();
				cookieManager.removeAllCookie();
				instance2.sync();
			} else { // sdk21 之后
				cookieManager.removeSessionCookies(null);
				cookieManager.removeAllCookies(null);
				cookieManager.flush();
			}
		}
	}

	/** 保存图片 */
	private void saveImage(String url) {
		String path = this.activity.getMainApp().getPathStore().getPath("U_DOWNLOAD");
		String fileType = WebScripts.getFileType(url);
		if (!TextUtils.isEmpty(fileType)) {
			String imageUrl = url.replace(fileType, "");
			String fileName = String.valueOf(System.currentTimeMillis());
			if (ImageSaver.saveBase64(imageUrl, path, fileName)) {
				this.activity.showToast(this.activity.getString(R.string.file_save_success));
			} else {
				this.activity.showToast(activity.getString(R.string.file_save_failed));
			}
		} else {
			String sdState = Environment.getExternalStorageState();
			if (sdState.equals(Environment.MEDIA_MOUNTED) && (!url.isEmpty())) {
				ImageSaver.download(url, path, messageHandler);
			} else {
				this.activity.showToast(activity.getString(R.string.file_save_failed));
			}
		}
	}

	/** 加载网页 */
	private void loadUrl(String url) {
		Logger.log("loadUrl: [" + url + "]");
		this.webView.loadUrl(url);
	}

	@Override
	public void reLoad() {
		if (this.webView != null) {
			this.webView.reload();
		}
	}

	/**
	 * Reached from onShareToOther; it builds the same dialog as showShareDialog but does not ask
	 * the page for share content JSON.
	 */
	public void shareWebPage() {
		this.jsInjector.executeSharedLinksJSMethod();

		String title = "";
		if (this.webView.getTitle() != null) {
			title = this.webView.getTitle().trim();
		}

		if (this.shareDialog != null) {
			this.shareDialog.dismiss();
		}

		// 显示分享中转页面
		ShareDialog.ShareParams params = new ShareDialog.ShareParams();
		params.isShowShare = this.pageLoaded;
		params.isShowShareToFriend = true;
		params.isShowShareToZone = true;
		params.mUrl = this.url;
		params.mTitle = title;
		params.mWebConfig = this.webConfig;
		params.mSharedLinksJS = this.jsInjector.getShareResult();
		params.mCallBack = new ShareDialog.ShareCallback() {
			public void onReload() {
				reLoad();
			}
			@Override public void onResult(int action, int id, String param, boolean success) {
				callShareResult(action, id, param, success);
			}
		};
		this.shareDialog = new ShareDialog(this.activity, params);
		WebSourceBridge.getWebSource(this.webView, new PendingPage() {
			@Override public void onCallBack(String source) {
				if (shareDialog != null) {
					shareDialog.setWebSource(source);
				}
			}
		});

		this.shareDialog.show();
	}

	private void clearRightButtonData(){
		rightButtonState.clear();
	}

	/**
	 * Hands the index of the chosen popup item back to the page.
	 */
	@Override
	public void onMenuChoose(int index) {
		if (this.webView != null) {
			RightButtonBridge.c2wClickCustomRightButton(this.webView, index);
		}
	}

	@Override
	public void onShareToOther() {
		this.shareWebPage();
	}

	public void restoreOrientation(boolean needRestore) {
		if (needRestore) {
			this.restoreVideoOrientation();
		}
	}

	/**
	 * A fullscreen player in landscape resumes after a 100 ms post on the root view, while
	 * portrait resumes at once.
	 */
	private void restoreVideoOrientation() {
		if (null != this.videoFullscreenHelper && this.videoFullscreenHelper.isFullscreen()) {
			if (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.m_view.postDelayed(new Runnable() {
					@Override public void run() {
						CommunityWebBroswerView.this.videoFullscreenHelper.resumeLandscape(true);
					}
				}, 100);
			} else {
				this.videoFullscreenHelper.resumePortrait(true);
			}
		}

		if (null != this.secondaryVideoHelper && this.secondaryVideoHelper.isFullscreen()) {
			if (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.m_view.postDelayed(new Runnable() {
					@Override public void run() {
						CommunityWebBroswerView.this.secondaryVideoHelper.resumeLandscape(true);
					}
				}, 100);
			} else {
				this.secondaryVideoHelper.resumePortrait(true);
			}
		}
	}

	/** 显示全屏视频的控件，实现全屏播放 */
	@SuppressWarnings("deprecation") @SuppressLint("NewApi") private void addFullscreenView(View view) {
		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		fullscreenContainer = new BlackBackgroundLayout(this.activity);
		fullscreenContainer.addView(view);
		decor.addView(fullscreenContainer);
	}

	/** Toolbar callback{@link CommunityWebViewKeyboard.WebViewBarClickListener#onToolItemClick(View, int)} */
	public void onPhotoSelectClick(View view, final int type) {
		switch (type) {
			case 1: {
				InputPanelBridge.getMaxCanSelectPhoto(webView, new PendingPage() {
					@Override public void onCallBack(String data) {
						try {
							int maxCanSelectNumber = Integer.parseInt(data);
							if (maxCanSelectNumber <= 0) {
								activity.showToast(activity.getString(R.string.webview_forum_can_not_select_image));
								return;
							}
							showPhotoChoice(maxCanSelectNumber, type);
						} catch (NumberFormatException ex) {
							Logger.error(String.valueOf(ex));
						}
					}
				});
			}
			break;
		}
	}

	/** Toolbar callback{@link CommunityWebViewKeyboard.WebViewBarClickListener#onToolItemClickWithRole(View, int, String)} */
	public void onAtToolClick(View view, int type, String role) {
		Logger.debug("CommunityWebBroswerView onToolAtClick : " + type);
		this.pendingShareType = type;
		ActivityNavigator.openSelectFriend(this.activity, role);
	}

	/** keyboard callback{@link CommunityWebViewKeyboard.WebViewBarClickListener#onSendClick(View, String, java.util.List)} */
	public void onSendClick(View view, String text, List<String> images) {
		Logger.debug("CommunityWebBroswerView onSendClick : " + text);
		Logger.debug("CommunityWebBroswerView onSendClick : " + Arrays.toString(images.toArray()));

		String[] arrayImages = new String[images.size()];
		images.toArray(arrayImages);
		InputPanelBridge.sendInputPanel(webView, arrayImages, text);
	}

	/** Toolbar callback {@link CommunityWebViewKeyboard.WebViewBarClickListener#onImageClick(View, String, int, int)}*/
	public void onEditTextCountChanged(View view, String text, int type, int count) {
		if (count <= 0) {
			return;
		}

		if (type == 0) {
			showPhotoChoice(count, 0);
		}
	}

	/** Toolbar callback{@link CommunityWebViewKeyboard.WebViewBarClickListener#onToolBarChanged(View, boolean, boolean)} */
	public void onKeyboardButtonClick(View view, boolean isKeyboard, boolean isShowEmo) {
		Logger.debug("CommunityWebBroswerView onClickBtnKeyboard: " + isShowEmo);

		if (isShowEmo) {
			InputPanelBridge.sendKeyboardStatus(webView, 1);
		} else {
			this.keyboard.showSoftInput(webView);
			InputPanelBridge.sendKeyboardStatus(webView, 0);
		}
	}

	/** Toolbar callback{@link CommunityWebViewKeyboard.WebViewBarClickListener#onFaceIndexChanged(int)} */
	public void onEmotionTypeClick(int type) {
		if (type == 0) {
			this.keyboard.clearInput();
		} else {
			InputPanelBridge.postClickEmotion(webView, "0");
		}
	}

	/** Toolbar callback{@link CommunityWebViewKeyboard.WebViewBarClickListener#onFaceItemClick(FaceItem, int)} */
	public void onFactClick(FaceItem emoFaceItem, int viewId) {
		String factName = emoFaceItem.getText();
		Logger.logFormat("CommunityWebBroswerView factName = %s", factName);

		if (viewId == 0) {
			this.keyboard.insertEmotion(factName);

		} else {
			String factJson = KeyboardConst.toJsonString(factName);
			InputPanelBridge.postClickEmotion(webView, factJson);
		}
	}

	public void showKeyboard() {
		InputPanelBridge.sendKeyboardStatus(webView, 1);
	}

	public void hideKeyboard() {
		InputPanelBridge.sendKeyboardStatus(webView, 0);
	}

	/**
	 * The draft goes to the page only when the bar itself closed; status 2 is sent in every case.
	 */
	public void onKeyboardClosed(boolean isBarClose) {
		if (isBarClose) {
			InputPanelBridge.sendInputPanelDraft(webView, keyboard.getInputPanelDraft());
		}

		InputPanelBridge.sendKeyboardStatus(webView, 2);
	}

	/** 显示照相和相册选择 */
	private void showPhotoChoice(final int allowSelectCount, final int type) {

		DialogHelper.showPhotoOptions(this.activity, new DialogInterface.OnClickListener() {

			@Override public void onClick(DialogInterface dialog, int pos) {
				switch (pos) {
				case 0://拍照
					takePhoto(type);
					break;
				case 1://相册
					selectPhoto(allowSelectCount, type);
					break;
				}
			}

		});
	}

	/** 从相册选择信息 */
	private void selectPhoto(final int selectCount, final int type) {
		Logger.debug("CommunityWebBroswerView selectPhoto : " + type);
		PhotoSelector.Callback callback = new PhotoSelector.Callback() {
			@Override public void onHandleSuccess(BaseActivity activity, List<String> data) {
				if (data != null) {

					switch (type) {
						case 1:
							String[] array = new String[data.size()];
							data.toArray(array);
							InputPanelBridge.sendSelectImages(webView, array);
							break;

						case 0:
							keyboard.addImages(data);
							break;

						default:
							break;
					}

				} else {
					Logger.error("CommunityWebBroswerView selectPhoto onHandleSuccess [0]");
				}

				activity.finish();
				CommunityWebBroswerView.this.activity.getMainApp().getSelectorManager().setSelectorEnabled(false);
				CommunityWebBroswerView.this.activity.getMainApp().getSelectorManager().setPhotoSelector(null);

			}

			@Override public void onHandleFailure(BaseActivity activity, String data) {
				Logger.error("CommunityWebBroswerView selectPhoto onHandleFailure");
				activity.finish();
				CommunityWebBroswerView.this.activity.getMainApp().getSelectorManager().setSelectorEnabled(false);
				CommunityWebBroswerView.this.activity.getMainApp().getSelectorManager().setPhotoSelector(null);
			}
		};

		PhotoSelector imagePicker = new PhotoSelector(0, selectCount, null, callback);

		ActivityNavigator.openPhotoPicker(activity, imagePicker);
	}

	/** 获取从相机中拍照得到的照片 */
	private void takePhoto(final int type) {
		PhotoSelector.Callback callback = new PhotoSelector.Callback() {

			@Override
			public void onHandleSuccess(BaseActivity activity, List<String> data) {

				Logger.debug("CommunityWebBroswerView onHandleSuccess : " + data.size());
				if (data.size() == 1) {
					if (type == 1) {
						String param = data.get(0);
						InputPanelBridge.sendSelectImages(webView, new String[]{param});
					} else {
						keyboard.addImages(data);
					}

				} else {
					Logger.error("CommunityWebBroswerView takePhoto onHandleSuccess [0]");
				}

				activity.finish();
				CommunityWebBroswerView.this.activity.getMainApp().getSelectorManager().setSelectorEnabled(false);
				CommunityWebBroswerView.this.activity.getMainApp().getSelectorManager().setPhotoSelector(null);

			}

			@Override
			public void onHandleFailure(BaseActivity activity, String data) {
				Logger.error("CommunityWebBroswerView takePhoto onHandleFailure");
				activity.finish();
				CommunityWebBroswerView.this.activity.getMainApp().getSelectorManager().setSelectorEnabled(false);
				CommunityWebBroswerView.this.activity.getMainApp().getSelectorManager().setPhotoSelector(null);

			}
		};

		PhotoSelector imagePicker = new PhotoSelector(8, 1, null, callback);

		ActivityNavigator.openCamera(this.activity, imagePicker);
	}

	@Override public void setShareResult(int id, PendingPage cb) {
		this.shareResult = new Pair<Integer, PendingPage>(id, cb);
	}

	/**
	 * Type 0 answers only a share whose stored id equals index, and clears the stored pair either
	 * way: after setShareResult(5, cb), index 5 gives cb the success flag, while index 6 answers
	 * nothing and drops cb. Type 1 handles a favourite, 2 loads param in the WebView, and 3 asks
	 * the page to delete.
	 */
	@Override public void callShareResult(int type, int index, String param, boolean success) {
		switch (type) {
			case 0:// share
				if (this.shareResult != null && this.shareResult.first == index) {
					ShareBridge.callShareResult(this.shareResult.second, success);
				}
				this.shareResult = null;
				break;
			case 1:// favor
				CollectionBridge.handleCollection(this.webView, index, this.activity);
				break;
			case 2:
				if (this.webView != null) {
					this.webView.loadUrl(param);
				}
				break;
			case 3://delete
				if (this.webView != null) {
					WebActionHandler.handleDelete(webView);
				}
			default:
				break;
		}
	}

	/**
	 * Null between a page start and the moment that page sends its config.
	 */
	@Override
	public WebConfig getWebConfig() {
		return webConfig;
	}

	/**
	 * Black full-size backdrop for fullscreen video; returning true from onTouchEvent keeps
	 * touches from reaching the views behind it.
	 */
	private static class BlackBackgroundLayout extends FrameLayout {
		public BlackBackgroundLayout(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		/**
		 * Callback from the page's fullscreen request, kept so onHideCustomView can tell the
		 * WebView the view closed.
		 */
		private CustomViewCallback mCustomViewCallback;

		/**
		 * Activity progress runs 0 to 10000, so 57 becomes 5700. At 100 the bars hide and the
		 * title is applied again; any progress callback cancels the load timeout.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			activity.setProgress(newProgress * 100);

			if (newProgress >= 100) {
				Logger.debug("WebBrowserView, MyWebChromeClient, progress=" + newProgress);
				CommunityWebBroswerView.this.pageLoadingBar.setVisibility(View.INVISIBLE);
				CommunityWebBroswerView.this.progressBar.setVisibility(View.GONE);
				onReceivedTitle(view, view.getTitle());
			} else {
				CommunityWebBroswerView.this.progressBar.setProgress(newProgress);
			}

			cancelTimeout();

			super.onProgressChanged(view, newProgress);
		}

		@Override public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (showWebTitle) {
				String t = title;
				if (title != null && title.equals("about:blank")) {
					t = "";
				}
				titleBar.setTitle(t);
			} else {
				titleBar.setTitle("");
			}
		}

		/**
		 * Outside debug mode returning true keeps page console messages from being logged.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			if (AppConfig.isDebugMode()) {
				return super.onConsoleMessage(consoleMessage);
			}
			return true;
		}

		/**
		 * Rotates to landscape and hides the WebView, then refuses a second fullscreen view
		 * through its callback if one is already shown; otherwise the view is wrapped and
		 * remembered.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (activity == null) {
				return;
			}

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			CommunityWebBroswerView.this.webView.setVisibility(View.GONE);

			// if a view already exists then immediately terminate the new one
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			addFullscreenView(view);
			customView = view;
			mCustomViewCallback = callback;

			fullscreenContainer.setVisibility(View.VISIBLE);
		}

		/**
		 * Reverses onShowCustomView: portrait orientation, the container removed from the decor,
		 * system UI restored, the WebView told through the callback, and the WebView visible
		 * again.
		 */
		@Override
		public void onHideCustomView() {
			if (activity == null) {
				return;
			}
			if (customView == null) {
				return;
			}

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			customView.setVisibility(View.GONE);

			if (fullscreenContainer != null) {
				try {
					fullscreenContainer.removeView(customView);
				} catch (NullPointerException ex) {
					Logger.error(String.valueOf(ex));
				}
				fullscreenContainer.setVisibility(View.GONE);
				((ViewGroup) activity.getWindow().getDecorView()).removeView(fullscreenContainer);
			}

			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

			customView = null;
			if (mCustomViewCallback != null) {
				mCustomViewCallback.onCustomViewHidden();
			}

			CommunityWebBroswerView.this.webView.setVisibility(View.VISIBLE);
		}

		/** 页面已关闭时直接确认弹框 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			// When the activity is gone or finishing the alert is confirmed at once, so the page's
			// script is not left waiting on a dialog that cannot show.
			if (CommunityWebBroswerView.this.activity == null || CommunityWebBroswerView.this.activity.isFinishing()) {
				result.confirm();
				return true;
			}

			return super.onJsAlert(view, url, message, result);
		}

	}

	/**
	 * Sets the three overlays together. The loading GIF comes from assets through Glide, with a
	 * fixed drawable on error; hiding the loading view sets that drawable, which ends the GIF.
	 * Callers use (true,false,true) at a start on the original URL, (true,true,false) on error and
	 * (false,false,false) on finish.
	 */
	private void setLoadingState(boolean recommendVisibility, boolean errorViewVisibility, boolean loadingViewVisibility) {
		Logger.logWithTag("tag_community", "setRecommendRequestVisibility: " + recommendVisibility + ", " + errorViewVisibility + ", " + loadingViewVisibility);
		if (recommendVisibility) {
			recommendLayout.setVisibility(View.VISIBLE);
		} else {
			recommendLayout.setVisibility(View.GONE);
		}
		if (errorViewVisibility) {
			errorLayout.setVisibility(View.VISIBLE);
		} else {
			errorLayout.setVisibility(View.GONE);
		}
		if (loadingViewVisibility) {
			loadingLayout.setVisibility(View.VISIBLE);
			com.bumptech.glide.Glide.with(activity)
					.load(Uri.parse("file:///android_asset/image/community_loading.gif"))
					.error(R.drawable.cogroup_privacy_or_not_exit)
					.into(loadingImage);
		} else {
			loadingLayout.setVisibility(View.GONE);
			loadingImage.setImageResource(R.drawable.cogroup_privacy_or_not_exit);
		}
	}

	private class BrowserWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.requestFocus();

			if (view instanceof MultiWebView) {
				MultiWebView multiView = (MultiWebView) view;
				if (url.startsWith("yy://return/")) {
					multiView.handlerReturnData(UrlParamParser.parseReturnData(url));
					return true;

				} else if (url.startsWith("yy://")) {
					multiView.flushMessageQueue();
					return true;
				}
			}

			if (keyboard != null) {
				keyboard.closeSoftInput();
				keyboard.hideAllKeyboardBars();
			}
			Logger.logWithTag("WebViewClient: shouldOverrideUrlLoading", url);
			if (UrlSchemeChecker.isAllowed(url, activity)) {
				CommunityWebBroswerView.this.url = url;

				return false;
			} else {
				Logger.error("url with wrong scheme =[" + url + "]");
				return true;
			}
		}

		/**
		 * Cancels the timeout and hides the overlays; injection and pageLoaded wait for progress
		 * of at least 100. A finish URL that differs from the start URL, as after a redirect,
		 * becomes the current url. Startup messages are dispatched once and then cleared.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.logWithTag("WebViewClient: onPageFinished", url);
			CommunityWebBroswerView.this.startTimeout(false);
			CommunityWebBroswerView.this.setLoadingState(false, false, false);
			if (CommunityWebBroswerView.this.webView.getProgress() >= 100) {
				CommunityWebBroswerView.this.pageLoadingBar.setVisibility(View.INVISIBLE);
				CommunityWebBroswerView.this.progressBar.setVisibility(View.GONE);
				CommunityWebBroswerView.this.jsInjector.injectAllJS();
				CommunityWebBroswerView.this.pageLoaded = true;
			}
			if (!StringUtils.isSameUrl(url, CommunityWebBroswerView.this.lastLoadedUrl)) {
				Logger.error("MyWebViewClient.onPageFinished: page started url("
						+ CommunityWebBroswerView.this.lastLoadedUrl + ")");
				CommunityWebBroswerView.this.url = url;
			}
			WebViewInjector.inject(view, WebScripts.PAGE_FINISHED_SCRIPT);

			if (view instanceof MultiWebView) {
				MultiWebView multiView = (MultiWebView) view;
				if (multiView.getStartUpMessageList() != null) {
					for (StartUpMessage message : multiView.getStartUpMessageList()) {
						multiView.dispatchMessage(message);
					}
					multiView.setStartUpMessageList(null);
				}
			}
		}

		/**
		 * Resets per-page state: webConfig, injected links, button data and pageLoaded. It
		 * restarts the timeout and records the start URL, and the loading overlay appears only
		 * when this is the original URL.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.logWithTag("WebViewClient: onPageStarted", url);

			CommunityWebBroswerView.this.webConfig = null;

			if (!"about:blank".equals(url)) {
				CommunityWebBroswerView.this.refreshLayout.setVisibility(View.GONE);
			}
			CommunityWebBroswerView.this.pageLoadingBar.setVisibility(View.VISIBLE);
			CommunityWebBroswerView.this.progressBar.setProgress(0);
			CommunityWebBroswerView.this.progressBar.setVisibility(View.VISIBLE);
			CommunityWebBroswerView.this.jsInjector.clean();
			CommunityWebBroswerView.this.startTimeout(true);
			CommunityWebBroswerView.this.pageLoaded = false;
			CommunityWebBroswerView.this.clearRightButtonData();

			CommunityWebBroswerView.this.lastLoadedUrl = url;

			if (buttonDataHolder != null) {
				buttonDataHolder.clear();
			}

			if (StringUtils.isSameUrl(url, CommunityWebBroswerView.this.originalUrl)) {
				setLoadingState(true, false, true);
			}
		}

		/**
		 * Codes -10 and ERROR_UNSUPPORTED_SCHEME go to the default handling; any other code shows
		 * the error overlay and the refresh row with the bars hidden.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String url) {
			Logger.logWithTag("WebViewClient: onReceivedError", url);
			boolean shouldStay = true;
			if (errorCode == -10 || errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
				shouldStay = false;
			}

			if (shouldStay) {
				//出现错误时显示错误UI
				CommunityWebBroswerView.this.setLoadingState(true, true, false);
				CommunityWebBroswerView.this.pageLoadingBar.setVisibility(View.INVISIBLE);
				CommunityWebBroswerView.this.progressBar.setVisibility(View.GONE);
				CommunityWebBroswerView.this.refreshLayout.setVisibility(View.VISIBLE);
			}
			else {
				super.onReceivedError(view, errorCode, description, url);
			}
		}

		/**
		 * The user chooses to proceed or cancel in a dialog; if the activity is finishing no
		 * dialog can show, so the request is cancelled at once.
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			Logger.log("WebViewClient: onReceivedSslError");
			AlertDialog.Builder builder = new AlertDialog.Builder(CommunityWebBroswerView.this.activity);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					handler.proceed();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					handler.cancel();
				}
			});
			final AlertDialog dialog = builder.create();

			if (!CommunityWebBroswerView.this.activity.isFinishing()) {
				dialog.show();
			} else {
				handler.cancel();
			}
		}
	}

	/**
	 * arg1 must be an Integer, and only key 8 is handled. Null entries in the selected list are
	 * skipped, an empty or null list changes nothing, and pendingShareType 1 sends the ids to the
	 * page while other values add names and ids to the native input.
	 */
	@Override public void update(Observable arg0, Object arg1) {
		int key = (Integer) arg1;
		Logger.debug("CommunityCreateNewPostView update: " + key);

		if (key == 8) {
			List<UserInfo> list = this.activity.getMainApp().getCommunityManager().getSelectedFriends();
			if (list == null || list.size() == 0) {
				return;
			}

			ArrayList<String> listName = new ArrayList<String>();
			ArrayList<String> listUid = new ArrayList<String>();

			for (UserInfo userInfo : list) {
				if (userInfo == null) {
					continue;
				}

				listName.add(userInfo.getName());
				listUid.add(userInfo.getHashKey());
			}

			if (this.pendingShareType == 1) {
				String[] arrayUid = new String[listUid.size()];
				listUid.toArray(arrayUid);
				InputPanelBridge.sendSelectFriends(this.webView, arrayUid);
			} else {
				this.keyboard.addAtFriends(listName, listUid);
			}

			this.pendingShareType = -1;
		}
	}

	/** A screen opened from the page came back (the QR scanner): its result goes to the page. */
	public void handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		handleScanQrResult();
	}
}
