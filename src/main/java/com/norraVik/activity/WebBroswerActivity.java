/*
 * Opens a WebBroswerView either on a URL or on supplied content, configured entirely from intent
 * extras read in onCreate. A title equal to the zallarix_product string turns on product mode,
 * which skips the scheme fix-up on the URL. onResume and onBasePause forward to the view's resume
 * and pause calls. The back key is given only to the view, while onBackActivity switches to the
 * previous activity.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zallarix.implayer.R;
import com.norraVik.view.WebBroswerView;

public class WebBroswerActivity extends BaseActivity
{
	WebBroswerView m_webBroswerView = null;

	// 界面传递过来的数据
	private Intent _intent;
	private Bundle _bundle;
	
	// 动态链接的 function 的标识
	public static final String WEB_FUNC_VIS = "web_func_vis";	
	public static final String IS_LOAD_URL = "is_load_url";
	public static final String WEB_URL = "web_url";
	public static final String WEB_CONTENT = "web_content";
	public static final String TITLE = "title";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		preCreate(WebBroswerActivity.class);
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, which is why it comes early and the
		// content is set only at the end of onCreate.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setReleaseOnSwitchOut(true);

		_intent = getIntent();
		_bundle = _intent.getExtras();
		// Defaults are function mode off and URL loading on, so an intent carrying only WEB_URL
		// loads that URL.
		boolean is_load_url_func = _bundle.getBoolean(WEB_FUNC_VIS, false);
		boolean is_load_url = _bundle.getBoolean(IS_LOAD_URL, true);
		String web_url = _bundle.getString(WEB_URL);
		String web_content = _bundle.getString(WEB_CONTENT);
		String title = _bundle.getString(TITLE);
		
		m_webBroswerView = WebBroswerView.newWebBroswerView(this);
		boolean is_zallarix_product = title.equals(getString(R.string.zallarix_product) );
		m_webBroswerView.setIsZallarixProduct(is_zallarix_product);
		m_webBroswerView.setTitle(title);
		if( is_load_url)
		{
			if( !is_zallarix_product && web_url != null)
			{
				if( !( web_url.startsWith("http") || web_url.startsWith("HTTP")) )
				{
					web_url = "http://"+web_url;
				}
			}
			
			// In product mode, or when the URL is null, the value reaches the view unchanged.
			m_webBroswerView.setUrl(web_url);
		}
		else
		{
			m_webBroswerView.setUrlContent(web_content);
		}
		m_webBroswerView.setIsInUrlFuncMode(is_load_url_func);
		setContentView(m_webBroswerView);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers(){}

	@Override
	public void onResume()
	{
		super.onResume();
		m_webBroswerView.onResumeWebView();
	}
	
	@Override
	protected boolean onBackKeyDown()
	{
		// The activity does not switch back here itself; leaving is left to the view, which can
		// reach onBackActivity.
		m_webBroswerView.onBack();		
		return true;
	}
	
	@Override
	public void onBackActivity()
	{
		switchToLastActivity(0);
	}

	@Override
	protected void onBasePause()
	{
		m_webBroswerView.onPauseWebView();		
	}
	
	@Override
	protected void onBaseStop(){}
}
