/*
 * Shows the live-send chat view as a swipe-back page that closes itself when a background chat
 * message arrives, and finishes with no exit animation.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.os.Message;

import com.norraVik.core.BackGroundCore;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.view.ChatLiveSendView;
import com.norraVik.widget.swipebacklayout.app.SwipeBackActivity;

public class ChatLiveSendActivity extends SwipeBackActivity{
	@Override
	public void onCreate(Bundle savedInstanceState){
		preCreate(ChatLiveSendActivity.class);
		super.onCreate(savedInstanceState);
		// The factory builds the view for this activity, and that view becomes the whole content.
		this.setContentView(ChatLiveSendView.create(this));
		this.setSwipeBackEnabled(true);
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		// Closes this page only when a chat message (type 16) arrives and its bundled data has message type 2.
		// Other types are ignored.
		registerBackGroundMsgHandler(ChatTextMessage.TYPE,new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				Bundle data = msg.getData();
				if (ChatTextMessage.parse(data).getSubType() == 2) {
					switchToLastActivity(0);
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Both animation ids are 0, so this exit gets no transition; it is called right after
		// super.finish() so that it applies to this finish.
		overridePendingTransition(0, 0);
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return true;
	}
}
