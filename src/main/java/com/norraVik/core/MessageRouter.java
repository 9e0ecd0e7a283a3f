package com.norraVik.core;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.norraVik.message.BaseMessage;
import com.norraVik.misc.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The background service's side of the link to the screens. The screens bind to its Messenger;
 * their messages go to the PmHandler callbacks registered by type. Each screen that joins (by
 * its class name) leaves its reply Messenger here, and send() gives a message to all of them.
 */
public class MessageRouter {
	private final PmHandler m_handler;
	private final Messenger m_messenger;
	/** Reply Messengers of the joined screens by class name, in the order they joined. */
	private final Map<String, Messenger> m_clients = new LinkedHashMap<String, Messenger>();

	/** The screens' messages are handled on the service's main thread. */
	public MessageRouter(CoService service) {
		m_handler = new PmHandler(service.getMainLooper());
		m_messenger = new Messenger(m_handler);
	}

	/** The binder the screens bind to. */
	public IBinder getBinder() {
		return m_messenger.getBinder();
	}

	/** Registers the callback of the messages of one type from the screens. */
	public void register(int type, PmHandler.Callback callback) {
		m_handler.register(type, callback);
	}

	/** A screen joins; a screen of the same class name that joined before is replaced. */
	public synchronized void addClient(String className, Messenger replyTo) {
		if (className == null || replyTo == null) {
			Logger.warn("MessageRouter, client without name or reply Messenger: " + className);
			return;
		}
		m_clients.put(className, replyTo);
		Logger.debug("MessageRouter, client joined: " + className + ", clients=" + m_clients.size());
	}

	public synchronized void removeClient(String className) {
		if (m_clients.remove(className) != null) {
			Logger.debug("MessageRouter, client left: " + className + ", clients=" + m_clients.size());
		}
	}

	/** Class names of the joined screens (a copy). */
	public synchronized List<String> getClientNames() {
		return new ArrayList<String>(m_clients.keySet());
	}

	public synchronized int getClientCount() {
		return m_clients.size();
	}

	/** Gives the message to every joined screen; a screen that cannot be reached is dropped. */
	public void send(BaseMessage msg) {
		List<Map.Entry<String, Messenger>> clients;
		synchronized (this) {
			clients = new ArrayList<Map.Entry<String, Messenger>>(m_clients.entrySet());
		}
		for (Map.Entry<String, Messenger> client : clients) {
			try {
				client.getValue().send(msg.toMessage());
			} catch (RemoteException e) {
				Logger.warn("MessageRouter, client " + client.getKey() + " is gone, dropped: " + e);
				synchronized (this) {
					if (m_clients.get(client.getKey()) == client.getValue()) {
						m_clients.remove(client.getKey());
					}
				}
			}
		}
	}

	/** Forgets every joined screen (the service is closing); the registered callbacks stay. */
	public synchronized void clear() {
		m_clients.clear();
	}
}
