package com.norraVik.storage;

import com.norraVik.cache.ChatHistory;
import com.norraVik.cache.MessageCache;
import com.norraVik.cache.RecentList;
import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.model.ChatMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the signed-in user's recent-chat list and chat history into the service's MessageCache
 * from the file FILE_NAME in the user's misc folder (PathManager "U_MISC"), and saves them there,
 * by Java serialization (the list, then the history). Only a loaded list is saved, to the file it came from, so that an empty cache
 * never overwrites a saved list. Saving runs on the service's ClientHandler when there is one.
 */
public class CacheLoader {
	/** Name of the recent-chat list's file in the user's misc folder. */
	public static final String FILE_NAME = "recent.dat";

	private final CoService m_service;
	/** The file the cached list was loaded from; null while none is loaded. */
	private File m_file = null;

	public CacheLoader(CoService service) {
		m_service = service;
	}

	/** The list's file of the user signed in now, null without one. */
	private File getFile() {
		String dir = m_service.getPathManager().getPath("U_MISC");
		return dir == null ? null : new File(dir, FILE_NAME);
	}

	/**
	 * Replaces the cached recent-chat list by the signed-in user's saved one, an empty list when
	 * the user has none saved. False without a signed-in user or when the file cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public synchronized boolean load() {
		RecentList list = m_service.getMessageCache().getRecentList();
		list.clear();
		ChatHistory history = m_service.getMessageCache().getChatHistory();
		history.setChats(m_service.getUserState().uid, new HashMap<String, List<ChatMessage>>());
		File file = getFile();
		m_file = file;
		if (file == null) {
			return false;
		}
		if (!file.isFile()) {
			return true;
		}
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			list.setItems((HashMap<String, RecentList.Item>) in.readObject());
			history.setChats(m_service.getUserState().uid, (HashMap<String, List<ChatMessage>>) in.readObject());
			return true;
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			Logger.error("CacheLoader, cannot read " + file + ": " + e);
			m_file = null;
			return false;
		}
	}

	/**
	 * Saves the cached recent-chat list as it is now to the file it was loaded from. False when no
	 * list is loaded.
	 */
	public synchronized boolean save() {
		final File file = m_file;
		if (file == null) {
			Logger.warn("CacheLoader, no recent-chat list loaded, nothing saved");
			return false;
		}
		final HashMap<String, RecentList.Item> items = m_service.getMessageCache().getRecentList().copyItems();
		final HashMap<String, List<ChatMessage>> chats = m_service.getMessageCache().getChatHistory().copyChats();
		Runnable write = new Runnable() {
			@Override
			public void run() {
				write(file, items, chats);
			}
		};
		ClientHandler handler = m_service.getClientHandler();
		if (handler == null || !handler.post(write)) {
			write.run();
		}
		return true;
	}

	private static void write(File file, HashMap<String, RecentList.Item> items, HashMap<String, List<ChatMessage>> chats) {
		File tmp = new File(file.getPath() + ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
			out.writeObject(items);
			out.writeObject(chats);
		} catch (IOException e) {
			Logger.error("CacheLoader, cannot write " + tmp + ": " + e);
			tmp.delete();
			return;
		}
		try {
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Logger.error("CacheLoader, cannot replace " + file + ": " + e);
			tmp.delete();
		}
	}

	/**
	 * Saves the loaded recent-chat list, then drops the whole message cache from memory; load
	 * brings the list back.
	 */
	public synchronized void clear() {
		MessageCache cache = m_service.getMessageCache();
		if (cache == null) {
			return;
		}
		if (m_file != null) {
			save();
		}
		cache.clear();
		m_file = null;
	}
}
