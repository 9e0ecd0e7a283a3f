package com.norraVik.activity;

import android.os.Bundle;
import android.os.Message;

import com.norraVik.core.MessageDispatcher.MessageCallback;
import com.norraVik.messaging.MessageDataHelper;
import com.norraVik.view.ChatLiveSendView;

public class ChatLiveSendActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState){
		logActivity(ChatLiveSendActivity.class);
		super.onCreate(savedInstanceState);
		this.attachView(ChatLiveSendView.create(this));
		this.setSwipeBackEnabled(true);
	}

	@Override
	protected void onSetupHook() {
		// Closes this page only when message 52 arrives and its bundled data has message type 2.
		// Other types are ignored.
		registerHandler(52,new MessageCallback() {
			@Override
			public void onMessage(Message msg) {
				Bundle data = msg.getData();
				if (MessageDataHelper.fromBundle(data).getMsgType() == 2) {
					closePage();
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 removes the exit animation, so the page disappears without a transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return true;
	}
}
