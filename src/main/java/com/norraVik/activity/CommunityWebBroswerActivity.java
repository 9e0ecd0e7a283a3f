/*
 * Runs an in-app browser. It reuses the view from getCurrentView when there is one, or creates a
 * new one, then loads the "web_url" extra into it. Resume, stop, focus, activity-result and back
 * events are all passed on to that view. The system back button returns at once through
 * switchToLastActivity(0), while the back key is handled by the view.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norraVik.misc.Logger;
import com.norraVik.view.CommunityWebBroswerView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

/**
 * 游戏圈内置浏览器
 * */
public class CommunityWebBroswerActivity extends SwipeBackActivity{
	
	private CommunityWebBroswerView webView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		preCreate(CommunityWebBroswerActivity.class);
		// Window features must be requested before any content is added, so this call comes before
		// setContentView below.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		// A reused view is bound to this new activity instead of being rebuilt.
		webView = (CommunityWebBroswerView) this.getCurrentView();
		if(webView == null){
			webView = CommunityWebBroswerView.create(this);
		}else{
			webView.setActivity(this);
		}
		
		this.loadUrlFromIntent();
		this.setContentView(webView);
	}
	
	private void loadUrlFromIntent(){
		Intent intent = this.getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				String url = bundle.getString("web_url");
				if(url != null && !url.startsWith("http") && !url.startsWith("HTTP")){
					url = "http://" + url;
				}
				webView.setUrl(url);
			}else{
				Logger.error("CommunityWebBroswerActivity intent getExtras is null");
			}
		}else{
			Logger.error("CommunityWebBroswerActivity intent is null");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.webView.resumeWebView();
	}
	
	@Override
	protected boolean onBackKeyDown() {
		// The view decides what the back key does, and the key is always reported as handled.
		this.webView.handleBackPress();
		return true;
	}
	
	@Override
	public void onBackActivity() {
		this.switchToLastActivity(0);
	}
	
	@Override
	protected void registerBackGroundMsgHandlers() {
	}

	@Override
	protected void onBaseStop() {
		this.webView.pauseWebView();
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(webView != null) {
			webView.restoreOrientation(hasFocus);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("CommunityWebBroswerActivity onActivityResult");
		// Every result goes to the view, whatever its request code.
		webView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Skips the default back behaviour and returns to the previous page without asking the
		// view.
		this.onBackActivity();
	}
}
