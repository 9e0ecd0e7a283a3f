package com.norraVik.manager.module;

import android.util.Base64;

import com.norraVik.core.MainApp;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.Logger;
import com.norraVik.protocol.FileTransferProtocol;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The local files picked to go up to a web disk (FileTransferProtocol): the disk (a chat's hash
 * key, "" the user's own) and the screen that lists it are set as the picking starts; startUpload
 * sends the files waiting, each as that screen's request, so the server's answers reach it.
 */
public class UploadHelper {
	private final MainApp m_app;
	private final List<String> m_waiting = new ArrayList<String>();
	private String m_chat = "";
	private String m_screen = "";

	public UploadHelper(MainApp app) {
		m_app = app;
	}

	/** Files picked from now on go to the disk of chat, listed by the screen of that activity key. */
	public synchronized void setTarget(String chat, String screenKey) {
		m_chat = chat;
		m_screen = screenKey;
		m_waiting.clear();
	}

	public synchronized void add(Collection<String> paths) {
		m_waiting.addAll(paths);
	}

	/** Sends the files waiting; one that cannot be read is left out. */
	public synchronized void startUpload() {
		for (String path : m_waiting) {
			File file = new File(path);
			try {
				String data = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
				m_app.getRemoteServiceConnector().send(ServerRequestMessage.create(FileTransferProtocol.CMD, m_screen, "op", "upload",
						"chat", m_chat, "name", file.getName(), "data", data), null);
			} catch (IOException e) {
				Logger.warn("UploadHelper, " + path + " not read: " + e);
			}
		}
		m_waiting.clear();
	}
}
