/*
 * Shows the walkthrough page in a multi web view and manages its loading spinner, error layout and
 * load timeout. setActivity stores the activity, tracker and message dispatcher that onCreateView,
 * the web clients and the timer all use. loadUrl records the address and starts loading. The
 * WebViewClient shows the spinner and arms a 10-second timer on page start, and any progress
 * callback or page finish cancels it. If the timer fires, the dispatcher retries the current url
 * or shows the error layout. Share and collection results come back through the ShareBridge
 * listener methods.
 */
package com.norraVik.view;

import android.app.AlertDialog;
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
import com.norraVik.jsbridge.ShareBridge;
import com.norraVik.misc.AppEnv;
import com.norraVik.misc.DebugFlags;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.misc.UrlParamParser;
import com.norraVik.misc.WebScripts;
import com.norraVik.util.WebViewBinder;
import com.norraVik.walkthrought.WalkthroughTracker;
import com.norraVik.widget.SharedLinksJS;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.UrlSchemeChecker;
import com.norraVik.widget.webview.WebViewInjector;
import com.norraVik.widget.webview.ZMMultiWebView;
import com.norraVik.widget.webview.message.StartUpMessage;
import com.norraVik.widget.webview.callback.PendingPage;

import java.util.Timer;
import java.util.TimerTask;

/**
 *	新攻略浏览view的主要内容区
 */
public class VpWalkthroughContentView extends BaseView implements ShareBridge.OnShareResultListener{

	private BaseActivity activity;

	private RelativeLayout errorLayout;
	/**
	 * Stays null when onCreateView falls back to the error view, so methods reached afterwards
	 * check it before use.
	 */
	private ZMMultiWebView webView;
	private SharedLinksJS webViewHelper;
	private ImageView loadingImageView;
	private AnimationDrawable loadingAnimationDrawable;
	private TextView refreshTextView;

	private MessageDispatcher messageDispatcher;
	private final static int MESSAGE_TYPE_REFRESH = 1;
	private final static int MESSAGE_TYPE_TIMEOUT = 2;

	private Timer timeoutTimer;

	/**
	 * Current page address: set by loadUrl, and also by allowed in-page navigation and by every
	 * finished page except about:blank, so the refresh click and the retry reload where the user
	 * actually is.
	 */
	private String url;

	/**
	 * Last address passed to loadUrl; navigation never changes it, so onShow can reload it when
	 * url is empty.
	 */
	private String lastUrl;

	/**
	 * requestCode paired with the page waiting for a share result; callShareResult acts on it only
	 * when the codes match.
	 */
	private Pair<Integer, PendingPage> shareResult;

	private WalkthroughTracker walkthroughTracker;
	@Override
	public void setActivity(BaseActivity act) {
		super.setActivity(act);
		activity = act;
		// Each call creates a new dispatcher; onDestroy releases the current one.
		messageDispatcher = new MessageDispatcher();
		walkthroughTracker = act.getMainApp().getWalkthroughTracker();

		messageDispatcher.setCallback(new MessageCallback() {

			@Override
			public void onMessage(int type, int from, Object extra) {
				switch (type) {
				case MESSAGE_TYPE_REFRESH:
					// An empty url leaves nothing to retry, so the same blank page, toast and
					// error layout as a load error are shown.
					if (TextUtils.isEmpty(url)) {
						activity.showToast(activity.getString(R.string.network_error));
						webView.loadUrl("about:blank");
						loadingImageView.setVisibility(View.GONE);
						stopLoadingAnimation();
						errorLayout.setVisibility(View.VISIBLE);
					} else {
						loadUrl(url);
					}
					break;

				case MESSAGE_TYPE_TIMEOUT:
					// The timer has already fired, so cancelling it only drops the used Timer and
					// clears the field for the next startTimeout.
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

			// Debug switch that forces the inflate failure so the fallback error view can be
			// tested.
			if (DebugFlags.WEB_VIEW_INFLATE_ERROR.isOn()) {
				throw new InflateException("VpWalkthroughContentView");
			}
			webView = (ZMMultiWebView) m_view.findViewById(R.id.wb_content);
			loadingImageView = (ImageView) m_view.findViewById(R.id.loading_progressbar);
			loadingAnimationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
			refreshTextView = (TextView) m_view.findViewById(R.id.tv_refresh);
			errorLayout = (RelativeLayout) m_view.findViewById(R.id.rl_refresh);

			WebViewBinder.initSettings(activity, (WebView) webView);

			WebViewBinder.initMultiWebView(activity, webView);

			webView.setWebViewClient(new WalkthroughWebViewClient());
			webView.setWebChromeClient(new MyWebChromeClient());
			// The id 1 and the view key must match the unregisterWebView call in onDestroy.
			WebViewBinder.registerWebView(1, webView, activity, getViewKey());
			webViewHelper = new SharedLinksJS(webView);

			WebViewBinder.bindJsInterfaces(activity, webView, webViewHelper, this, null);

			bindRefreshClick();

		} catch (InflateException ie) {
			Logger.severeException("VpWalkthroughContentView InflateException: ", ie);
			// The error view replaces m_view, so the web view and loading fields stay null in this
			// case.
			m_view = createErrorView(inflater);
		}

		return m_view;

	}

	private View createErrorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_web_broswer_error, null);

		Button btn = (Button) view.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error view's only action opens the system web view settings.
				ActivityNavigator.openWebViewSettings(activity);
			}
		});

		return view;
	}

	private void bindRefreshClick() {
		refreshTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the error layout before reloading the stored url, so the spinner from
				// onPageStarted shows.
				errorLayout.setVisibility(View.GONE);
				webView.loadUrl(url);
			}
		});
	}

	public void loadUrlIfChanged(String webUrl) {
		// Empty input and the address already in url are ignored, so a repeated call does not
		// restart the page.
		if (TextUtils.isEmpty(webUrl) || webUrl.equals(url)) {
			return;
		}
		loadUrl(webUrl);
	}

	public void loadUrl(String webUrl) {
		Logger.logWithTag("tag_walkthrough", "url = " + webUrl);
		url = webUrl;
		// Both fields are written even when webUrl is empty, and the method then returns with
		// nothing loaded.
		lastUrl = url;

		if (TextUtils.isEmpty(webUrl)) {
			Logger.logWithTag("tag_walkthrough", "url is null");
			return;
		}

		// 加载WebUrl
		String realUrl = webUrl;
		if (!webUrl.startsWith("http") && !webUrl.startsWith("HTTP")) {
			realUrl = "http://" + webUrl;
		}

		webView.loadUrl(realUrl);
	}

	@Override
	public void onShow() {
		super.onShow();
		Logger.logWithTag("tag_walkthrough", "mWalkthroughtFG.getLeaveTime() = "
				+ walkthroughTracker.getLeaveTime() + " mUrl = " + lastUrl);
		// Only an empty url triggers a reload of lastUrl; loadUrlIfChanged then skips it if
		// lastUrl is empty too.
		if (TextUtils.isEmpty(url)) {
			loadUrlIfChanged(lastUrl);
		}

		int leaveTime = walkthroughTracker.getLeaveTime();
		// The leave time goes to the page as a string through the "c2wLeaveRaidersLastTime"
		// handler and is reset to 0, so it is sent only once.
		if (leaveTime > 0) {
			webView.callHandler("c2wLeaveRaidersLastTime",
					leaveTime + "", null);
			// 清除数据
			walkthroughTracker.setLeaveTime(0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.logWithTag("tag_walkthrough", "");
	}

	public void onStop() {
		Logger.logWithTag("tag_walkthrough", "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the registration made in onCreateView, cancels any pending timeout and releases
		// the dispatcher.
		WebViewBinder.unregisterWebView(1, activity, getViewKey());
		cancelTimeout();
		if (messageDispatcher != null) {
			messageDispatcher.release();
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Scales the web view's 0–100 progress by 100, so 45 becomes 4500 and 100 becomes
			// 10000.
			activity.setProgress(newProgress * 100);
			Logger.logFormat("setPorcess[%d]", Integer.valueOf(newProgress));
			if (newProgress >= 100) {
				Logger.debug("WebBrowserView, MyWebChromeClient, progress=" + newProgress);

				loadingImageView.setVisibility(View.GONE);
				stopLoadingAnimation();

				onReceivedTitle(view, view.getTitle());
			}
			// Any progress callback cancels the timer, so the timeout only acts when a page shows
			// no progress for 10 seconds.
			cancelTimeout();
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			if (AppEnv.isDebug()) {
				return super.onConsoleMessage(consoleMessage);
			} else {
				// Returning true marks the message handled, which stops console output outside
				// debug builds.
				return true;
			}
		}
	}

	class WalkthroughWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.requestFocus();

			if (view instanceof MultiWebView) {
				MultiWebView webView = (MultiWebView) view;
				if (url.startsWith("yy://return/")) {
					webView.handlerReturnData(UrlParamParser.parseReturnData(url));
					return true;
				} else if (url.startsWith("yy://")) {
					webView.flushMessageQueue();
					return true;
				}
			}

			// Allowed addresses are stored in url and returned as false so the web view loads them
			// itself; other schemes are logged and blocked.
			if (UrlSchemeChecker.isAllowed(url, activity)) {
				VpWalkthroughContentView.this.url = url;
				return false;
			} else {
				Logger.error("WebBroswerView url with wrong scheme =[" + url + "]");
				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Passing false only cancels the pending timer without arming a new one.
			startTimeout(false);
			// onPageFinished can arrive before progress reaches 100, in which case
			// onProgressChanged hides the spinner later.
			if (webView.getProgress() >= 100) {
				hideLoadingIndicator();
				Logger.logWithTag("tag_walkthrough", "onPageFinished");
			}

			// about:blank is the page loaded after an error, so it must not replace the address
			// the refresh click reloads.
			if (!"about:blank".equals(url)) {
				VpWalkthroughContentView.this.url = url;
			}
			WebViewInjector.inject(view, WebScripts.PAGE_FINISHED_SCRIPT);

			Logger.log("webview onPageFinished mUrl:" + url);
			if ((view instanceof MultiWebView)) {
				Logger.log("webview onPageFinished is MultiWebView");
				MultiWebView multiWebView = (MultiWebView) view;
				if (multiWebView.getStartUpMessageList() != null) {
					Logger.log("webview onPageFinished size:" + multiWebView.getStartUpMessageList().size());
					for (StartUpMessage startUpMessage : multiWebView.getStartUpMessageList()) {
						multiWebView.dispatchMessage(startUpMessage);
					}
					// Clearing the list after dispatch stops the start-up messages being sent
					// again on the next page finish.
					multiWebView.setStartUpMessageList(null);
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.logWithTag("tag_walkthrough", "");
			// After an error the blank page is loaded while the error layout stays up; only a real
			// page hides it.
			if (!"about:blank".equals(url)) {
				errorLayout.setVisibility(View.GONE);
			}
			loadingImageView.setVisibility(View.VISIBLE);
			startLoadingAnimation();
			startTimeout(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.logWithTag("tag_walkthrough", "onReceivedError errorCode = " + errorCode);

			// Unsupported-scheme and unsupported-auth-scheme errors go to the default handling;
			// every other code shows the error state.
			boolean isSpecialHttpErrcode = (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME ||
					errorCode == WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME);

			if (!isSpecialHttpErrcode) {
				loadingImageView.setVisibility(View.GONE);
				stopLoadingAnimation();
				activity.showToast(activity.getString(R.string.network_error));
				webView.loadUrl("about:blank");
				errorLayout.setVisibility(View.VISIBLE);
			} else {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
			// 针对SSL错误，提示用户处理办法
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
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
			final AlertDialog dialog = builder.create();
			// A finishing activity cannot show the dialog, so the SSL request is cancelled
			// straight away.
			if (!activity.isFinishing()) {
				dialog.show();
			} else {
				handler.cancel();
			}

		}
	}

	private void hideLoadingIndicator() {
		loadingImageView.setVisibility(View.GONE);
		stopLoadingAnimation();
	}

	private void startTimeout(boolean flag) {
		// Any pending timer is cancelled first, so at most one timeout is scheduled at a time.
		cancelTimeout();
		if (flag) {
			timeoutTimer = new Timer();
			// Progress is read once when the timer is armed, so the run check tests this value and
			// not the progress 10 seconds later.
			final int progress = webView.getProgress();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					if (webView != null && progress < 100 && messageDispatcher != null) {
						messageDispatcher.send(MESSAGE_TYPE_REFRESH, 0, null);
					}
					messageDispatcher.send(MESSAGE_TYPE_TIMEOUT, 0, null);
				}
			};
			timeoutTimer.schedule(task, 10000L);
		}
	}

	private void cancelTimeout() {
		if (timeoutTimer != null) {
			// A cancelled Timer cannot schedule again, so the field is set to null and
			// startTimeout builds a new one.
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}

	@Override
	public void setShareResult(int requestCode, PendingPage pendingPage) {
		shareResult = new Pair<Integer, PendingPage>(requestCode, pendingPage);
	}

	@Override
	public void callShareResult(int resultCode, int requestCode, String redirectUrl, boolean isNeutral) {
		// Result codes: 0 answers the stored share request, 1 handles a collection, 2 loads
		// redirectUrl and 3 handles a delete.
		switch (resultCode) {
		case 0:
			if (shareResult != null && shareResult.first.intValue() == requestCode) {
				ShareBridge.callShareResult(shareResult.second, isNeutral);
			}
			// The stored request is cleared even when requestCode does not match, so a late result
			// cannot reach it.
			shareResult = null;
			break;
		case 1:
			CollectionBridge.handleCollection(webView, requestCode, activity);
			break;

		case 2:
			if (webView != null) {
				webView.loadUrl(redirectUrl);
			}
			break;

		case 3:
			if (webView != null) {
				CollectionBridge.handleDelete(webView);
			}
			break;

			default:
		}
	}

	public void reLoad() {
		if (webView != null) {
			webView.reload();
		}
	}

	private void startLoadingAnimation() {
		if (loadingImageView != null) {
			// Starting the animation is posted to the image view's message queue, not run
			// directly.
			loadingImageView.post(new Runnable() {
				@Override
				public void run() {
					if (loadingAnimationDrawable != null) {
						loadingAnimationDrawable.start();
					}
				}
			});
		}
	}

	private void stopLoadingAnimation() {
		if (loadingAnimationDrawable != null) {
			loadingAnimationDrawable.stop();
		}
	}

	public CollectionBridge.WebConfig getWebConfig() {
		return null;
	}
}
