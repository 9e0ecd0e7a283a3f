/*
 * Shows one web page in a screen, either by loading a URL or by HTML-escaping plain text into a
 * minimal page, chosen by whether setUrl or setUrlContent was called last. Setters such as
 * setActivity, setUrl, setTitle and the header visibility flags must run before onCreateView,
 * because it reads them once to build the screen. PageWebViewClient sends bridge URLs to the
 * MultiWebView, refuses disallowed schemes and loads every other link itself. Its page-start and
 * page-finish callbacks keep m_lastUrl, m_isFinishLoad and the two progress bars up to date. Each
 * touch pushes m_lastUrl into UrlHistory, which onBack pops to go back, or leaves the activity
 * when it is empty; a background BundleMessage of subtype 12 can reload a WP URL with a key added.
 */
package com.norraVik.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.BundleMessage;
import com.norraVik.model.UserAccount;
import com.norraVik.misc.Logger;
import com.norraVik.misc.UrlParamParser;
import com.norraVik.misc.WebScripts;
import com.norraVik.util.WebViewBinder;
import com.norraVik.widget.bar.TitleBar;
import com.norraVik.widget.menu.WebMenuHelper;
import com.norraVik.widget.webview.MultiWebView;
import com.norraVik.widget.webview.UrlSchemeChecker;
import com.norraVik.widget.webview.WebViewInjector;
import com.norraVik.widget.webview.message.StartUpMessage;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Timer;

@SuppressLint("SetJavaScriptEnabled")
public class WebBroswerView extends BaseView
{
	private static final int RES_ID = R.layout.webbroswer;
	private static final int TIME_OUT =  10 * 1000;
	/**
	 * A URL counts as a WP URL when it starts with this prefix and is longer than it;
	 * recreateWPUrl strips the prefix to get the sh parameter.
	 */
	private static final String WPURL_PREFIX = "http://t.vendor.example/";
	
	private BaseActivity m_webAct = null;
		
	private MultiWebView m_webView = null;
	
	private TitleBar m_header = null;
	private ProgressBar m_progressBar = null;
	
	private RelativeLayout m_rlRefresh = null;
	private TextView m_tvRefresh = null;
	
	private ProgressBar m_loadingProgress = null;
	
	// 以下四个成员，是 从外部通知本对象，展示网页时用到
	private boolean m_isLoadUrl = true;  //是否根据url加载一个网页，如果为false则加载m_urlContent
	private String m_title = null;
	private String m_url = null;
	private String m_urlContent = null;
	
	// 使用多易产品
	private String m_endUrlOfZallarixProduct = null;
	
	private boolean m_isInUrlFuncMode = false;
	
	// 是否是网盘页面
	private boolean m_isWPUrl = false;
	/**
	 * Set by the subtype-12 handler so the key-based reload happens at most once per view.
	 */
	private boolean m_isLoadedWPUrl = false;
	
	Handler m_hnd = null;
	/**
	 * Replaced on every page start and cancelled on progress, page finish, back and leave; no task
	 * is scheduled on it here.
	 */
	private Timer m_timer = null;
	
	private boolean m_isZallarixProduct = false;
	
	// 上一个请求的url
	private String m_lastUrl = null;
	
	// 用于记录历史URL
	private UrlHistory m_historyList = null;
	
	// 是否完成页面加载
	private boolean m_isFinishLoad = false;
	
	// 跳转次数统计
	private int m_redirectCount = 0;
	
	public WebBroswerView()
	{
		super();		
		setResID(WebBroswerView.RES_ID);
	}
	
	/**
	 * setActivity also registers the background message handler, so a view made here is ready to
	 * receive the WP key.
	 */
	public static WebBroswerView newWebBroswerView(BaseActivity act)
	{
		WebBroswerView preView = new WebBroswerView(); 
		preView.setActivity(act);
		return preView;
	}
	
	private TextView textViewTitle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.m_view = super.onCreateView(inflater, container, savedInstanceState);
		
		this.m_header = new TitleBar(this.m_view);
		m_progressBar = (ProgressBar) this.m_view.findViewById(R.id.loading_progressbar);
		
		textViewTitle = (TextView) this.m_view.findViewById(R.id.title);
		textViewTitle.setText(this.m_title);
		((View) textViewTitle.getParent()).setVisibility(m_titleVisible ? View.VISIBLE : View.GONE);
		if (m_closeVisible != null) {
			m_header.setCloseVisible(m_closeVisible);
		}
		
		m_rlRefresh = (RelativeLayout)this.m_view.findViewById(R.id.rl_refresh);
		m_rlRefresh.setVisibility(View.GONE);
		
		m_tvRefresh = (TextView)this.m_view.findViewById(R.id.tv_refresh);
		// m_webAct must already be set, which newWebBroswerView ensures, because the underlined
		// label text is read from it.
		m_tvRefresh.setText(Html.fromHtml("<u>" + this.m_webAct.getResourceString(R.string.click_to_refresh) + "</u>"));
		
		
		m_webView = (MultiWebView) this.m_view.findViewById(R.id.webbroswer);
		
		WebSettings webSettings = m_webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		m_loadingProgress = (ProgressBar) this.m_view.findViewById(R.id.loading_progress);
		m_loadingProgress.setProgress(0);
		m_loadingProgress.setVisibility(View.GONE);
		
		// 创建用于记录的历史URL数据结构
		m_historyList = new UrlHistory();
		
		initListener();
		
		
		// Both branches load m_url as it stands; for a WP URL the subtype-12 handler may later
		// reload it with a key added.
		if(this.m_isLoadUrl)
		{
			// 网盘
			if(this.m_isWPUrl)
			{
				m_webView.loadUrl(m_url);
			}
			else
			{
				m_webView.loadUrl(this.m_url);
			}
			
			
		}
		else
		{
			m_webView.getSettings().setDefaultTextEncodingName("utf-8") ;
			
			
			// String.valueOf turns a null content into the text "null", and htmlEncode makes the
			// content show as literal text instead of markup.
			String content = "<html><head></head><body><span>"+TextUtils.htmlEncode(String.valueOf(this.m_urlContent))+"</span></body></html>";
			
			m_webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);	
		}
		
		return this.m_view;
	}
	
	private void initListener()
	{
		// 点击headerbar返回键
		this.m_header.setLeftBtnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBack();
			}
		});
		
		// 点击headerbar关闭按钮
		this.m_header.setCloseBtnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				leaveView();
				m_webAct.onBackActivity();
			}
		});

		// 点击headerbar菜单键
		this.m_header.setRightBtnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// The menu gets the URL in URL mode and the raw text otherwise; the flag tells it
				// which one it got.
				String content = m_isLoadUrl?m_url:m_urlContent;
				WebMenuHelper.show(m_webAct, content, m_isLoadUrl);
			}
		});
		
		// 点击刷新
		this.m_tvRefresh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_rlRefresh.setVisibility(View.GONE);	
				if(m_isLoadUrl)
				{
					// In text mode the refresh link only hides the refresh bar and reloads
					// nothing.
					m_webView.loadUrl(m_url);
				}
			}
		});
		
		
		// 设置与Web视图交互的各类函数回调接口
		m_webView.setWebViewClient(new PageWebViewClient());
		m_webView.setWebChromeClient(new MyWebChromeClient());
		// the bridges of the program's other browsers: back, toast, app info, system browser, login token
		WebViewBinder.initMultiWebView(m_webAct, m_webView);
		// Registered under id 4 with this view's key; onDestroy unregisters with the same id and
		// key.
		WebViewBinder.registerWebView(4, m_webView, m_webAct, getViewKey());
		
		// 设置下载监听
		m_webView.setDownloadListener(new FileDownloadListener());
		
		// 设置网页操作监听，记录操作历史，用于查看上一页
		this.m_webView.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false leaves the touch to the WebView; a record is pushed on every
				// touch, but addUrl drops a repeat of the last entry.
				if(m_webView.getHitTestResult()!=null)
				{
					if(m_lastUrl!=null)
					{
						m_historyList.addUrl(m_lastUrl);
					}
				}
				return false;
			}
		});
	}
	
	class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int progress)
		{
			// WebView progress 0-100 is scaled by 100. For example, 45 becomes 4500.
			m_webAct.setProgress(progress * 100);
			// At full progress both bars are hidden; below that, only the in-page bar moves.
			if (progress >= 100)
			{
				Logger.info("WebBrowserView, MyWebChromeClient, progress=" + progress);
				m_progressBar.setVisibility(View.INVISIBLE);
				m_loadingProgress.setVisibility(View.GONE);
			}
			else
			{
				m_loadingProgress.setProgress(progress);
			}
			
			// 如果有计时器，则取消
			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer.purge();
				m_timer = null;
			}
			
			super.onProgressChanged(view, progress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			
			// The page's own title replaces the one given through setTitle.
			textViewTitle.setText(title);
		}		
	}

	class PageWebViewClient extends WebViewClient {
		
		// 网页内容跳转
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// the page's bridge calls, then the program's own links (SchemeRouter) and refused schemes
			if (url.startsWith("yy://return/"))
			{
				m_webView.handlerReturnData(UrlParamParser.parseReturnData(url));
				return true;
			}
			else if (url.startsWith("yy://"))
			{
				m_webView.flushMessageQueue();
				return true;
			}
			// Returning true here swallows the navigation, so a refused URL is never loaded.
			if (!UrlSchemeChecker.isAllowed(url, m_webAct))
			{
				Logger.error("WebBroswerView url with wrong scheme =[" + url + "]");
				return true;
			}
			m_url = url;
			view.requestFocus();
			Logger.debug("MyWebViewClient, shouldOverrideUrl, url = " + url);
			Log.d("ele1", "MyWebViewClient, shouldOverrideUrl, url = " + url);
			
			// Resetting only after a finished page lets a chain of redirects during one load keep
			// counting.
			if(m_isFinishLoad)
			{
				m_redirectCount = 0;
			}
			
			
			// The client loads the URL itself and returns true, so later hops come back through
			// this method.
			m_webView.loadUrl(m_url);
			
			return true;
		}
		
		// 统计跳转次数
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
			    boolean isReload) {
			       super.doUpdateVisitedHistory(view, url, isReload);
			       Logger.debug("MyWebViewClient, updateVisitedHis, url = " + url);
			       Log.d("ele1", "MyWebViewClient, updateVisitedHis, url = " + url);
			       // History updates after the page has finished are not counted.
			       if(!m_isFinishLoad)
			       {
			    	   m_redirectCount++;
			       }
			      
			       
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer.purge();
				m_timer = null;
            }
			
			Logger.debug("WebBrowserView, onPageFinished, progress=" +  m_webView.getProgress());
			Log.d("ele1", "WebBrowserView, onPageFinished, progress=" +  m_webView.getProgress());
			
			// If progress is below 100 here, onProgressChanged hides the bars once it reaches 100.
			if (m_webView.getProgress() >= 100)
			{
				m_progressBar.setVisibility(View.INVISIBLE);
				m_loadingProgress.setVisibility(View.GONE);
			}
			
			m_isFinishLoad = true;
			
			// the page side of the bridge, then the answers that waited for it
			WebViewInjector.inject(view, WebScripts.PAGE_FINISHED_SCRIPT);
			// Queued start-up messages are sent only after the script is injected, then the list
			// is cleared so they are dispatched once.
			if (m_webView.getStartUpMessageList() != null)
			{
				for (StartUpMessage msg : m_webView.getStartUpMessageList())
				{
					m_webView.dispatchMessage(msg);
				}
				m_webView.setStartUpMessageList(null);
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug("WebBrowserView, onPageStarted " + view.getUrl() +" / " +  view.copyBackForwardList().getSize());
			Log.d("ele1", "WebBrowserView, onPageStarted " + view.getUrl() +" / " +  view.copyBackForwardList().getSize());
			
			//设置状态区 进度条
			m_progressBar.setVisibility(View.VISIBLE);
			
			// 设置进度条
			m_loadingProgress.setProgress(0);
			m_loadingProgress.setVisibility(View.VISIBLE);
			
			//每当网页跳转，则取消上一次计时，重新计时
			if(m_timer!=null)
			{
				m_timer.cancel();
				m_timer.purge();
				m_timer = null;
			}
			
			// A fresh timer for each page start; the old one was cancelled just above.
			m_timer = new Timer();
			
			// 记录上一条URL
			m_lastUrl = url;
			
			m_isFinishLoad = false;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// This load of about:blank starts a new page, so onPageStarted then sets m_lastUrl to
			// about:blank.
			m_webAct.showToast(m_webAct.getString(R.string.network_error));
			
			m_progressBar.setVisibility(View.INVISIBLE);
			m_loadingProgress.setVisibility(View.GONE);
			m_webView.loadUrl("about:blank");
			// 显示刷新
			m_rlRefresh.setVisibility(View.VISIBLE);
			
			Logger.error("WebBrowserView, onReceivedError, code="+errorCode +", desc=" +description);
			Log.d("ele1", "WebBrowserView, onReceivedError, code="+errorCode +", desc=" +description);
		}		
	}
	
	@Override
	public void setActivity(BaseActivity act)
	{
		// Only a different activity is applied.
		if(m_webAct!=act)
		{
			// Each new activity gets its own background handler; passing the same activity again
			// registers nothing.
			super.setActivity(act);
			this.m_webAct = act;
			registerBackGroundMsgHandlers();
		}
		
	}
	
	public void setTitle(String title)
	{
		m_title = title;
	}

	// The header as a page of the authorization asks it (AuthWebBrowserActivity), set before the view is made.
	private boolean m_titleVisible = true;
	private Boolean m_closeVisible = null;

	public void setTitleVisible(boolean visible)
	{
		m_titleVisible = visible;
	}

	public void setCloseButtonVisible(boolean visible)
	{
		m_closeVisible = visible;
	}

	public boolean canGoBack()
	{
		// Valid only after onCreateView, because m_webView is null until then.
		return m_webView.canGoBack();
	}

	/** Back: to the last page seen, or off the screen when there is none (onBack keeps the pages seen). */
	public void handleBack(boolean canGoBack)
	{
		onBack();
	}

	/** The pages of this view start no screen for a result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	public void setUrl(String endUrl)
	{
		// 使用原生方式打开多易产品
		if(m_isZallarixProduct)
		{
			// The product flag is read here, so setIsZallarixProduct must come before setUrl.
			// endUrl is appended unencoded, and m_isWPUrl is left as it was.
			m_url = m_webAct.getMainApp().getWebHost() + "/Default.aspx?type="+endUrl;
			m_endUrlOfZallarixProduct = endUrl;
		}
		else
		{
			m_url = endUrl;
			m_isWPUrl = this.checkIsWPUrl(m_url);
		}
		Logger.debug("WebBrowserView, setUrl, url=" + this.m_url +", endUrl="+this.m_endUrlOfZallarixProduct);
		m_isLoadUrl = true;
	}
	
	public void setUrlContent(String content)
	{
		m_urlContent = content;
		m_isLoadUrl = false;
	}
	
	public void setIsInUrlFuncMode(boolean isInUrlFunc)
	{
		m_isInUrlFuncMode = isInUrlFunc;
	}
	
	private void updateHeadBar()
	{
		if(m_header!=null)
		{
			// The right menu button shows only in URL-function mode; this runs from onShow and
			// does nothing before the header exists.
			this.m_header.setRightBtnVisible(m_isInUrlFuncMode);
		}
	}
	
	public void setIsZallarixProduct(boolean isZallarixProduct)
	{
		m_isZallarixProduct = isZallarixProduct;
	}
	
	/**
	 * 检测是否是网盘的地址
	 */
	private boolean checkIsWPUrl(String url)
	{
		boolean isWPUrl = false;
		
		// For example, the prefix followed by "abc" gives true, while the bare prefix or null
		// gives false.
		if(url!=null && url.startsWith(WPURL_PREFIX) && !url.equals(WPURL_PREFIX))
		{
			isWPUrl = true;
		}
		
		return isWPUrl;
	}
	
	/**
	 * 将用户账户、key等信息加入到Url中
	 */
	private String recreateWPUrl(String oldUrl, String key)
	{
		String newUrl = oldUrl;
		// Returns oldUrl unchanged unless both arguments are non-empty and oldUrl is a WP URL.
		if(oldUrl!=null&&!oldUrl.equals("")&&key!=null&&!key.equals("")&&oldUrl.startsWith(WPURL_PREFIX)&&!oldUrl.equals(WPURL_PREFIX))
		{
			// For the prefix followed by "s/12", sh is "s/12", and it is appended to the new URL
			// without encoding.
			String sh = oldUrl.substring(WPURL_PREFIX.length());
			
			// 生成新的网盘URL
			UserAccount user = m_webAct.getMainApp().getCurrentUser();
			// The key and display name go through the one-argument URLEncoder.encode, which uses
			// the platform default charset; nick is empty when there is no current user.
			newUrl = "http://t.vendor.example/API/func.aspx?passport=PASSPORT_PLACEHOLDER"
						     	+"&act=Href&key=" + URLEncoder.encode(key)
						     	+"&sh=" + sh + "&nick=" + (user==null?"":URLEncoder.encode(user.getDisplayName()));
		}
		return newUrl;
	}
	
	public void onBack()
	{
		String url = m_historyList.popLastUrl();
		// the page shown now is passed over
		while(url!=null && url.equals(m_webView.getUrl()))
		{
			url = m_historyList.popLastUrl();
		}
		Logger.debug("WebBrowserView, goBack, url = "+url);
		// A previous page is loaded only in URL mode; in text mode, or with an empty history, the
		// screen is left.
		if(m_isLoadUrl && url!=null && !url.equals(""))
		{
			m_webView.stopLoading();
			
			//如果有计时器，则取消
			if (m_timer != null)
			{
				this.m_timer.cancel();
				this.m_timer.purge();
			}
			
			m_webView.loadUrl(url);
		}
		else
		{
			leaveView();

			m_webAct.onBackActivity();
		}
	}
	
	public void leaveView()
	{
		Logger.debug("WebBroswerView leaveView");
		m_webView.stopLoading();
		
		//如果有计时器，则取消
		if (m_timer != null)
		{
			this.m_timer.cancel();
			this.m_timer.purge();
		}
		
		// Blanking the view stops the old page's content and scripts before the screen goes away.
		m_webView.loadUrl("about:blank");
		m_webView.reload();
		
		m_timer = null;
	}
	
	public void onPauseWebView()
	{
		if(m_webView!=null)
		{
			try{
				Logger.debug("WebBrowserView, onPause");
				// onPause is found and called by reflection; any failure is printed and the pause
				// is skipped.
				Class<?> classWPVIEW = m_webView.getClass();
				Method m = classWPVIEW.getMethod("onPause");
				m.invoke(m_webView, (Object[])null);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public void onResumeWebView()
	{
		if(m_webView!=null)
		{
			try{
				Logger.debug("WebBrowserView, onResume");
				Class<?> classWPVIEW = m_webView.getClass();
				Method m = classWPVIEW.getMethod("onResume");
				m.invoke(m_webView, (Object[])null);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void onShow()
	{
		updateHeadBar();
		
		super.onShow();

	}
	
	@Override
	public void onDestroy()
	{
		WebViewBinder.unregisterWebView(4, m_webAct, getViewKey());
		super.onDestroy();
	}
	
	// -----------------------------实现下载监听-----------------------------
	
    private class FileDownloadListener implements DownloadListener 
    {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) 
            {
            	Log.i("tag", "url="+url);
				Log.i("tag", "userAgent="+userAgent);
				Log.i("tag", "contentDisposition="+contentDisposition);
				Log.i("tag", "mimetype="+mimetype);
				Log.i("tag", "contentLength=" +contentLength);
				
				// A network type of 0 is treated as no connection, and no dialog opens.
				int type = m_webAct.getMainApp().getNetworkManager().getNetworkType();
				// 网络异常
				if(type == 0)
				{
					m_webAct.showToast(m_webAct.getString(R.string.net_error_please_check));
				}
				else
				{
					// Marks the newest history entry so that back passes over it. The dialog is
					// given the url argument.
					m_historyList.markLastAsSkipped();
					openDownloadDialog(url);
				}
            }

    }
    
    // 打开下载对话框
    private void openDownloadDialog(final String url)
    {
    	// The name is the text after the last slash, query included; with no slash, lastIndexOf
    	// gives -1 and the whole URL is used.
    	String fileName = url.substring(url.lastIndexOf("/") + 1);
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_webAct);

    	builder.setTitle(m_webAct.getString(R.string.download_tip));
    	builder.setMessage(m_webAct.getString(R.string.download_or_not) + fileName + "?");

    	builder.setNegativeButton(m_webAct.getString(R.string.cancel),      
    	new DialogInterface.OnClickListener() 
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{

    		}
    	});

    	builder.setPositiveButton(m_webAct.getString(R.string.confirm),
	    new DialogInterface.OnClickListener() 
	    {
	    	@Override
	    	public void onClick(DialogInterface dialog, int which) 
	    	{
		    	// Confirming hands the URL to another app through ACTION_VIEW; this view downloads
		    	// nothing itself.
		    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    	m_webAct.startActivity(intent);		  	
		    }
    	});

    	
    	AlertDialog dialog = builder.create();
    	dialog.show();   
    }
    
    
	// -------------------------------------------------------------------------------------------
	// 注册后台响应消息
	// -------------------------------------------------------------------------------------------	
	protected void registerBackGroundMsgHandlers()
	{
		m_webAct.registerBackGroundMsgHandler(BundleMessage.TYPE, new BackGroundCore.MessageHandler()
			{
								
				@Override
				public void handle(Message msg)
				{
					BundleMessage msgInfo = BundleMessage.parse(msg.getData());
					
					// Only subtype 12 is acted on; every other subtype is ignored.
					switch(msgInfo.getSubType())
					{
					//获取网盘key返回
					case 12:
						
						// m_isLoadedWPUrl makes this run at most once. Before onCreateView only
						// m_url is updated, and the view loads it when created. m_url is rechecked
						// because navigation may have replaced it.
						if(m_isWPUrl&&!m_isLoadedWPUrl&&checkIsWPUrl(m_url))
						{
							if(m_progressBar!=null)
								m_progressBar.setVisibility(View.GONE);
							m_isLoadedWPUrl = true;
							
							String key = msgInfo.getKey();
							
							// With no key the current URL is loaded as it is, so the page still
							// opens.
							if(key==null||key.equals(""))
							{
								if(m_webView!=null)
									m_webView.loadUrl(m_url);
							}
							else
							{
								m_url = recreateWPUrl(m_url, key);
								if(m_webView!=null)
									m_webView.loadUrl(m_url);
							}
							
							Logger.debug("网盘URL, hasKey=" + (key!=null&&!key.equals("")));
						}
						
						break;
					default:
						break;
					}
				}
			});
	}
	
	/**
	 * 监测URL栈的变化
	 * 用于隐藏和显示关闭按钮
	 */
	void onUrlsNumChange(int size)
	{
		Log.d("ele1", "onUrlsNumChange "  +size);
		// For example, with one history entry the close button is hidden, and with two it is
		// shown.
		if (size <= 1)
		{
			m_header.setCloseVisible(false);//设置关闭按钮是否可视，true可视
		}
		else
		{
			m_header.setCloseVisible(true);
		}
	}
	
	/**
	 * 记录打开过的Url，用于返回上一页
	 */
	
	private class UrlHistory
	{
		/**
		 * Newest entry last; back pops from the end.
		 */
		private LinkedList<HistoryEntry> urls = null;
		
		public UrlHistory()
		{
			urls = new LinkedList<HistoryEntry>();
		}
		
		/**
		 * 添加上一个url记录，如果与最后一条记录相同或者为空，则不记录
		 */
		public boolean addUrl(String url)
		{
			if(url==null||url.equals(""))
			{
				return false;
			}
			
			// Only back-to-back repeats are dropped, so A, B, A is stored as three entries.
			if(!urls.isEmpty()&&urls.getLast().url.equals(url))
			{
				return false;
			}
			
			urls.addLast(new HistoryEntry(url));
			onUrlsNumChange(urls.size());
			return true;
		}
		
		// 标记最后一条记录在返回时跳过
		public void markLastAsSkipped()
		{
			if (!urls.isEmpty())
				urls.getLast().skipped = true;
		}
		
		/**
		 * 出栈并且返回上一个页面的url
		 * @return 如果栈不为空，则返回上一个Url，否则，返回null
		 */
		public String popLastUrl()
		{
			if(!urls.isEmpty())
			{
				// 去除链接中跳过的
				HistoryEntry entry;
				// Skipped entries are dropped from the end until a normal one is found; for A,
				// then B marked skipped, B is discarded and A is returned. If every entry is
				// skipped, null is returned and the history ends up empty.
				do {
					entry = urls.removeLast();
					// Each removal reports the new size, so the close button follows the history
					// as it shrinks.
					onUrlsNumChange(urls.size());
					if (entry.skipped)
					{
						if (urls.isEmpty())
							return null;
						continue;
					}
					else
						return entry.url;
				} while(true);
			}
			else
			{
				return null;
			}
		}
		
		private class HistoryEntry
		{
			public String url = null;
			public boolean skipped = false;
			
			public HistoryEntry(String url) { this.url = url; }
		}
					
	}
}
