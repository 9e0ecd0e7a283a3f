/*
 * Startup screen that initializes the app and then either auto-logs in a remembered account or
 * moves to the step navigator. Handlers for background messages 6, 3 and 24 continue the flow. A
 * login notification saves the session and then either advances to step 2 or sends init messages;
 * process state 4 then advances or restores the last screen. m_isNeedSMSVerify, set by login
 * subtype 0, holds back the step 2 advances in handlers 6 and 3, while handler 24 advances once it
 * reports that no verification is needed.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.zallarix.implayer.R;
import com.norraVik.core.BackGroundCore;
import com.norraVik.util.AppConfig;
import com.norraVik.util.DesktopShortcutUtil;
import com.norraVik.misc.Logger;
import com.norraVik.manager.FileInfo;
import com.norraVik.message.AutoLoginMessage;
import com.norraVik.message.ClientInitMessage;
import com.norraVik.message.LoginMessage;
import com.norraVik.message.NotifyMessage;
import com.norraVik.message.ProcessStateMessage;
import com.norraVik.message.SmsVerifyMessage;
import com.norraVik.message.StartupTaskMessage;
import com.norraVik.state.GuidePageState;

public class InitializeActivity extends BaseActivity {
	/**
	 * Launching extras, forwarded to step 2 by the login and process state handlers.
	 */
	private Bundle m_bundle = null;
	private boolean m_isNeedSMSVerify = false;

	@Override
	public void onCreate(Bundle savedInstanceState_) {
		this.preCreate(InitializeActivity.class);
		this.setReleaseOnSwitchOut(true);
		super.onCreate(savedInstanceState_);
		this.setContentView(R.layout.initilize);
		m_bundle = this.getIntent().getExtras();
	}

	@Override
	public void onStart() {
		super.onNoLoginStart();
		// The remembered account is parsed from the data store's "MISC" value; a null result means
		// no stored account and leads to the step navigator.
		FileInfo historyUserInfo = FileInfo.fromString(getMainApp().getDataStore().getStringValue("MISC"));
		
		Logger.info("InitializeActivity AUTO_LOGIN " + AppConfig.autoLogin );
		// Core, database, UI, tasks and cache are initialized in this order on every start, before
		// any message is sent.
		getMainApp().initCore();
		getMainApp().initDatabase();
		getMainApp().initUi();
		getMainApp().initTasks();
		getMainApp().initCache();
		if(historyUserInfo == null)
		{
			Logger.info("InitializeActivity HistoryLoginUserData is null ");
		}else{
			Logger.info("InitializeActivity HistoryLoginUserData needBGLogin = " + historyUserInfo.needBGLogin() + "; needFGLogin= " + historyUserInfo.needFGLogin());
		}
		
		
		if (AppConfig.autoLogin && historyUserInfo != null && historyUserInfo.needFGLogin() ) {			
			LoginMessage loginMsg = LoginMessage.obtain();
			loginMsg.setAccount(historyUserInfo.getAccount());
			loginMsg.setActivityName(InitializeActivity.class.getName());

			String token = historyUserInfo.getToken();
			if(token == null)
			{
				token	 = "";
			}
			loginMsg.setPassword(token);

			// The login message, with the token as password, goes out before the auto-login
			// message that carries the stored session id for the same account.
			this.sendMessageToBackGroundProcess(loginMsg);
			AutoLoginMessage autoLoginMessage =  AutoLoginMessage.obtain();
			autoLoginMessage.setClassName(this.getClassName());		
			autoLoginMessage.setAccount(historyUserInfo.getAccount());
			autoLoginMessage.setSessionId(historyUserInfo.getSessionId() );
			this.sendMessageToBackGroundProcess(autoLoginMessage);
			
			
			notifyBGCancelAllNotification();
			notifyBGweatherInRecentView(true);
		} else {
		   ActivityNavigator.startActivityForStep(this, false);
		}
	}

	@Override
	protected void registerBackGroundMsgHandlers() {
		// 登录通知
		this.registerBackGroundMsgHandler(6, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				Bundle data = msg.getData();
				NotifyMessage m = NotifyMessage.parse(data);

				int subType = m.getSubType();
				// Subtypes 0 and 1 both reload the signed-in user before their own handling.
				if (subType == 0 || subType == 1) {
					InitializeActivity.this.getMainApp().loadSignedInUser();
				}
				if (subType == 0) {
					// 记录短信验证标识
					m_isNeedSMSVerify = m.isNeedSMSVerify();
					Log.d("xyz", "initializeActivity, sub_notifyLogin, isNeedSMS=" + m_isNeedSMSVerify);

					// Account data is taken from the app first, loaded if absent, and as a last
					// resort parsed again from "MISC"; if none is found, the handler stops without
					// saving.
					if (InitializeActivity.this.getMainApp().getFileInfo() == null) {
						InitializeActivity.this.getMainApp().loadFileInfo();
					}
					FileInfo historyUserInfo = InitializeActivity.this.getMainApp().getFileInfo();
					if (historyUserInfo == null) {
						historyUserInfo = FileInfo.fromString(InitializeActivity.this.getMainApp().getDataStore()
								.getStringValue("MISC"));
						Logger.info("InitializeActivity 收到SimplePM.SUB_NOTIFYLOGIN时从MainApp中获取的HistoryLoginUserData为空，再次从文件中读取");
					}
					
					if (historyUserInfo == null) {
						return;
					}
					InitializeActivity.this.getMainApp().setCurrentAccountId(historyUserInfo.getAccount());

					if (!m_isNeedSMSVerify) { // 不需要短信验证时, 设置验证标识
						historyUserInfo.setNeedVerify(true);
					}

					InitializeActivity.this.getMainApp().saveSession();
					InitializeActivity.this.getMainApp().getDataStore()
							.saveLoginData( FileInfo.toSaveString(historyUserInfo.getAccount()));

					// If this activity is still the last recorded one, it advances to step 2 with
					// the saved extras unless SMS verification is pending. Otherwise it sends the
					// client init, process state 4 and startup task messages, and the process
					// state handler below acts on subtype 4.
					boolean isSelfActivity = false;
					Intent intent = InitializeActivity.this.getMainApp()
							.getActivityController().getLastIntent();
					if (intent != null
							&& InitializeActivity.class.getName().equals(
									intent.getComponent().getClassName())) {
						isSelfActivity = true;
					}
					if (isSelfActivity) {
						if (!m_isNeedSMSVerify) {
							ActivityNavigator.startActivityForStep(
									InitializeActivity.this,
									2,
									m_bundle);
						}
					} else {
						ClientInitMessage clientInitMessage = ClientInitMessage.obtain(2);
						InitializeActivity.this.sendMessageToBackGroundProcess(clientInitMessage);

						InitializeActivity.this.sendMessageToBackGroundProcess(ProcessStateMessage.create(4));
						
						StartupTaskMessage taskMessage = StartupTaskMessage.create(9);
						InitializeActivity.this.sendMessageToBackGroundProcess(taskMessage);
					}
				} else if(subType == 1) {

					// Subtype 1 uses only the app's account data, without the "MISC" fallback, and
					// sends the three init messages whenever that data is found.
					FileInfo historyUserInfo = InitializeActivity.this.getMainApp().getFileInfo();
					if (historyUserInfo == null) {
						InitializeActivity.this.getMainApp().loadFileInfo();
						historyUserInfo = InitializeActivity.this.getMainApp().getFileInfo();
					}
					
					if (historyUserInfo == null) {
						return;
					}
					InitializeActivity.this.getMainApp().getDataStore()
					.saveLoginData( FileInfo.toSaveString(historyUserInfo.getAccount()));
					ClientInitMessage clientInitMessage = ClientInitMessage.obtain(2);
					InitializeActivity.this.sendMessageToBackGroundProcess(clientInitMessage);

					InitializeActivity.this.sendMessageToBackGroundProcess(ProcessStateMessage.create(4));
					
					StartupTaskMessage taskMessage = StartupTaskMessage.create(9);
					InitializeActivity.this.sendMessageToBackGroundProcess(taskMessage);
										
					if(!m_isNeedSMSVerify){
						
						ActivityNavigator.startActivityForStep(InitializeActivity.this, 2, m_bundle);
					}
					
				}
			}
		});

		// 后台进程状态
		this.registerBackGroundMsgHandler(3, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				ProcessStateMessage processStateMsg = ProcessStateMessage.parse(msg.getData());
				int subType = processStateMsg.getSubType();
				if (subType == 4) {
					if (!m_isNeedSMSVerify) {
						Intent intent = InitializeActivity.this.getMainApp()
								.getActivityController().getLastIntent();
						// A null last intent counts as this activity, so step 2 is taken; a last
						// intent for another screen is switched back to instead.
						boolean isSelfActivity = (intent != null ? InitializeActivity.class
								.getName().equals(
										intent.getComponent().getClassName())
								: true);

						if (intent == null || isSelfActivity) {
							ActivityNavigator.startActivityForStep(
									InitializeActivity.this,
									2, m_bundle);
						} else {
							ActivityNavigator.switchToIntent(
									InitializeActivity.this, intent);
						}
					}
				}
			}
		});

		// 注册处理短信验证相关消息
		this.registerBackGroundMsgHandler(24,
				new BackGroundCore.MessageHandler() {
					@Override
					public void handle(Message msg) {
						SmsVerifyMessage smsVerifyMsg = SmsVerifyMessage.parse(msg.getData());
						switch (smsVerifyMsg.getSubType()) {
						case 0: // 短信验证标识设置
							boolean needVerify = smsVerifyMsg.isNeedVerify();
							Logger.debug("短信验证标识, initializeActivity, needVerify=" + needVerify);
							// This path advances to step 2 without the saved extras, unlike the
							// login handlers.
							if(!needVerify){
								// 不需要短信验证时, 继续后续操作
								ActivityNavigator.startActivityForStep(InitializeActivity.this, 2);
							}
							break;
						}
					}
				});
	}
	
	private void notifyBGCancelAllNotification(){
		 NotifyMessage notifyMsg = NotifyMessage.create(16);
		 sendMessageToBackGroundProcess(notifyMsg);
	}
	
	/**
	 * Packs the visibility flag into a notify message of type 13 and sends it to the background
	 * process.
	 */
	public void notifyBGweatherInRecentView(boolean visible){
		NotifyMessage notifyMsg = NotifyMessage.create(13);  //发送消息到后台
		notifyMsg.setWeatherVisible(visible);
		this.sendMessageToBackGroundProcess(notifyMsg);
	}

	/**
	 * The stored flag is checked first, so the launcher is only queried while it is unset; finding
	 * or creating the StartActivity shortcut sets the flag, so later calls only log.
	 */
	private void initDeskLauncher(){
		GuidePageState guidePage = new GuidePageState(getMainApp());
		
		if(guidePage.isShortcutFlagSet()){
			Logger.info("InitializeActivity, 快捷方式检查, 快捷方式创建标识位为true");
		}else{
			if(DesktopShortcutUtil.hasShortcut(getMainApp())){ // 有快捷标识,不执行创建
				guidePage.setShortcutFlag(true);
				Logger.info("InitializeActivity, 快捷方式检查, 快捷方式已存在");
			}else{ 					//创建快捷方式
				Logger.info("InitializeActivity, 快捷方式检查, 创建快捷方式");
				DesktopShortcutUtil.createShortcut(getMainApp(), this.getPackageName(), StartActivity.class.getName());
				guidePage.setShortcutFlag(true);
			}
		}
	}

	/**
	 * Returns true, which InstallGuideActivity's comment marks as intercepting back.
	 */
	@Override
	protected boolean onBackKeyDown() {
		return true;
	}

	/**
	 * Returns true only when the stored guide stage is negative, and then resets it to 0: a stage
	 * of -1 gives true once, and the next call gives false.
	 */
	public boolean isOrNoShowGuidePage() { // 是不是第一次启动
		boolean result = false;
		
		GuidePageState guidePage = new GuidePageState(getMainApp());
		if (0 > guidePage.getGuideStage()) {
			result = true;
			guidePage.setGuideStage(0);
		}
		
		return result;
	}

}
