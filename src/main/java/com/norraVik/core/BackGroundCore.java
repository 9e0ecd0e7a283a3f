package com.norraVik.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norraVik.message.BaseMessage;
import com.norraVik.misc.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' link to the background service. The first message binds the service; messages
 * sent before it is bound wait in order and go out once it is.
 */
public class BackGroundCore {
	/** Handles one message type that the background service sends to a screen. */
	public interface MessageHandler {
		void handle(Message msg);
	}

	private final Context m_context;
	private Messenger m_service = null;
	private boolean m_binding = false;
	private final List<Message> m_pending = new ArrayList<Message>();

	private final ServiceConnection m_connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Logger.info("BackGroundCore connected to " + name);
			if (binder == null) {
				return;
			}
			m_service = new Messenger(binder);
			List<Message> pending = new ArrayList<Message>(m_pending);
			m_pending.clear();
			for (Message msg : pending) {
				deliver(msg);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.warn("BackGroundCore disconnected from " + name);
			m_service = null;
			m_binding = false;
		}
	};

	public BackGroundCore(Context context) {
		m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Binds the background service once; later calls while bound or binding do nothing. */
	public void bindRemoteService(Context context) {
		if (m_service != null || m_binding) {
			return;
		}
		Intent intent = new Intent(m_context, CoService.class);
		try {
			m_binding = m_context.bindService(intent, m_connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Logger.error("BackGroundCore bind failed: " + e);
		}
	}

	public boolean isConnected() {
		return m_service != null;
	}

	public void send(BaseMessage message, Messenger replyTo) {
		Message msg = message.toMessage();
		msg.replyTo = replyTo;
		if (m_service == null) {
			m_pending.add(msg);
			bindRemoteService(m_context);
		} else {
			deliver(msg);
		}
	}

	private void deliver(Message msg) {
		if (m_service == null) {
			m_pending.add(msg);
			return;
		}
		try {
			m_service.send(msg);
		} catch (RemoteException e) {
			Logger.error("BackGroundCore send failed: " + e);
			m_service = null;
			m_binding = false;
			m_pending.add(msg);
		}
	}
}
