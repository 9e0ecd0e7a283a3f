package com.norraVik.manager;

import android.os.Message;

import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.message.ProcessStateMessage;
import com.norraVik.message.StartupTaskMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.User;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OnlineState;
import com.norraVik.task.HeadDownloadTask;

/**
 * The background service's side of the start-up that follows a sign-in. Once signed in, the
 * start screen (InitializeActivity) asks whether the service is ready (ProcessStateMessage 4)
 * and has it run its start-up tasks (StartupTaskMessage 9). The service answers "ready"
 * (ProcessStateMessage 4) as soon as it is online, at once or when it gets there; the tasks
 * after sign-in read the message settings the settings screen saved and fetch the user's own
 * avatar when it is not kept yet.
 */
public class StartupHelper implements LoginStateMachine.StateListener {
	/** ProcessStateMessage sub-type: the service is signed in and ready. */
	public static final int STATE_READY = 4;
	/** StartupTaskMessage sub-type: the tasks after sign-in. */
	public static final int TASK_AFTER_LOGIN = 9;

	private final CoService m_service;
	/** A screen asked whether the service is ready before it was online. */
	private boolean m_readyAsked = false;

	public StartupHelper(CoService service) {
		m_service = service;
	}

	/** Registers the handlers of the start-up messages and follows the sign-in state. */
	public void start() {
		m_service.getLoginState().addStateListener(this);
		m_service.registerPmHandler(ProcessStateMessage.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				if (ProcessStateMessage.parse(msg.getData()).getSubType() == STATE_READY) {
					onReadyAsked();
				}
			}
		});
		m_service.registerPmHandler(StartupTaskMessage.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				int task = StartupTaskMessage.parse(msg.getData()).getSubType();
				if (task == TASK_AFTER_LOGIN) {
					runAfterLogin();
				} else {
					Logger.warn("StartupHelper, unknown start-up task " + task);
				}
			}
		});
	}

	@Override
	public void onStateChanged(int oldState, int newState) {
		if (newState == OnlineState.ID && m_readyAsked) {
			m_readyAsked = false;
			m_service.sendObject(ProcessStateMessage.create(STATE_READY));
		}
	}

	private void onReadyAsked() {
		if (m_service.getLoginState().getState() == OnlineState.ID) {
			m_service.sendObject(ProcessStateMessage.create(STATE_READY));
		} else {
			Logger.debug("StartupHelper, ready asked while not online; answered once online");
			m_readyAsked = true;
		}
	}

	/** The tasks after sign-in. */
	private void runAfterLogin() {
		Logger.info("StartupHelper, tasks after sign-in");
		m_service.getSettingData().syncNoDisturb(m_service);
		User self = m_service.getContactStore().getSelf();
		if (self != null && self.getAvatarUrl() != null && self.getAvatarUrl().length() > 0
				&& !m_service.getImageManager().getHeadFile(self.getHashKey(), self.getAvatarVersion()).isFile()) {
			m_service.getDownloadTask().addTask(new HeadDownloadTask(m_service, self.getHashKey(),
					self.getAvatarUrl(), self.getAvatarVersion()));
		}
	}
}
