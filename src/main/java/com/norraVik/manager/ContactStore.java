package com.norraVik.manager;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.objects.ChatSessionUtil;
import com.norraVik.objects.Cluster;
import com.norraVik.objects.Contact;
import com.norraVik.objects.DiscussGroup;
import com.norraVik.objects.DiscussMember;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.objects.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The background service's store of the signed-in user's chat objects: the users (friends, people
 * met in groups and chats, the user themself), the clusters and the discuss groups. It is kept in
 * memory and saved, by Java serialization, to the file FILE_NAME in the signed-in user's own misc
 * folder (PathManager "U_MISC").
 *
 * load reads the file of the user signed in at the time (to be called again when a user signs
 * in); save writes the data back to the file it was loaded from; clear frees the memory, and the
 * next use reads the file again. The sync state tells whether anything changed since; the reconnect state which
 * lists the server has sent on the current connection.
 */
public class ContactStore {
	/** Name of the store's file in the user's misc folder. */
	public static final String FILE_NAME = "contacts.dat";

	/** What the file holds. */
	private static class Data implements Serializable {
		private static final long serialVersionUID = 1L;

		HashMap<Integer, User> users;
		HashMap<Integer, Cluster> clusters;
		LinkedHashMap<String, DiscussGroup> groups;
	}

	/** Whether the store changed since it was loaded or saved. */
	public class SyncState {
		private boolean m_dirty = false;

		/** True when an object was added or removed, or an object changed, since the last save. */
		public boolean isDirty() {
			synchronized (ContactStore.this) {
				if (m_dirty || m_discussStore.isChanged()) {
					return true;
				}
				for (User user : m_users.values()) {
					if (user.isChanged()) {
						return true;
					}
				}
				for (Cluster cluster : m_clusters.values()) {
					if (cluster.isChanged()) {
						return true;
					}
				}
				return false;
			}
		}

		/** Something changed that the objects do not tell by themselves. */
		public void markDirty() {
			synchronized (ContactStore.this) {
				m_dirty = true;
			}
		}

		/** Everything is as saved. */
		void clean() {
			synchronized (ContactStore.this) {
				m_dirty = false;
				m_discussStore.clearChanged();
				for (User user : m_users.values()) {
					user.clearChanged();
				}
				for (Cluster cluster : m_clusters.values()) {
					cluster.clearChanged();
				}
			}
		}
	}

	/**
	 * Which lists the server has sent since the connection was made; a reconnect resets it, so
	 * that they are asked for again.
	 */
	public static class ReconnectState {
		public static final int LIST_FRIENDS = 0;
		public static final int LIST_CLUSTERS = 1;
		public static final int LIST_DISCUSS_GROUPS = 2;

		private final boolean[] m_synced = new boolean[3];

		public synchronized boolean isSynced(int list) {
			return m_synced[list];
		}

		public synchronized void setSynced(int list) {
			m_synced[list] = true;
		}

		/** No list has been sent on the new connection yet. */
		public synchronized void reset() {
			for (int i = 0; i < m_synced.length; i++) {
				m_synced[i] = false;
			}
		}
	}

	private final CoService m_service;
	private final HashMap<Integer, User> m_users = new HashMap<Integer, User>();
	private final HashMap<Integer, Cluster> m_clusters = new HashMap<Integer, Cluster>();
	private final DiscussStore m_discussStore = new DiscussStore();
	private final SyncState m_syncState = new SyncState();
	private final ReconnectState m_reconnectState = new ReconnectState();
	/** The file the data was loaded from and is saved to; null while no user's data is loaded. */
	private File m_file = null;
	/** True after clear, until the data is read back. */
	private boolean m_unloaded = false;

	public ContactStore(CoService service) {
		m_service = service;
	}

	/**
	 * Replaces what is in memory by the saved data of the user signed in now. Without a signed-in
	 * user the store is left empty (false); a user without a file starts with an empty store.
	 * False also when the file cannot be read.
	 */
	public synchronized boolean load() {
		dropAll();
		m_reconnectState.reset();
		m_unloaded = false;
		m_file = null;
		String dir = m_service.getPathManager().getPath("U_MISC");
		if (dir == null) {
			Logger.info("ContactStore, no signed-in user, nothing to load");
			return false;
		}
		m_file = new File(dir, FILE_NAME);
		m_unloaded = !readFile();
		return !m_unloaded;
	}

	/** Reads m_file into the emptied store; a missing file is an empty store. */
	private boolean readFile() {
		if (!m_file.isFile()) {
			Logger.info("ContactStore, new store at " + m_file);
			return true;
		}
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(m_file)))) {
			Data data = (Data) in.readObject();
			if (data.users != null) {
				m_users.putAll(data.users);
			}
			if (data.clusters != null) {
				m_clusters.putAll(data.clusters);
			}
			m_discussStore.setGroups(data.groups);
			m_syncState.clean();
			Logger.info("ContactStore, loaded " + m_users.size() + " users, " + m_clusters.size()
					+ " clusters, " + m_discussStore.getGroups().size() + " discuss groups");
			return true;
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			Logger.error("ContactStore, cannot read " + m_file + ": " + e);
			return false;
		}
	}

	/** After clear, the first use reads the data back. */
	private void ensureLoaded() {
		if (m_unloaded) {
			m_unloaded = !readFile();
		}
	}

	/**
	 * Writes the data to the file it was loaded from. False when no user's data was loaded (so a
	 * store filled before a sign-in never overwrites that user's file) or the file cannot be
	 * written.
	 */
	public synchronized boolean save() {
		if (m_file == null) {
			Logger.warn("ContactStore, no user's store loaded, nothing saved");
			return false;
		}
		if (m_unloaded) {
			// cleared after saving: the file holds everything
			return true;
		}
		Data data = new Data();
		data.users = new HashMap<Integer, User>(m_users);
		data.clusters = new HashMap<Integer, Cluster>(m_clusters);
		data.groups = m_discussStore.copyGroups();
		File tmp = new File(m_file.getPath() + ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
			out.writeObject(data);
		} catch (IOException e) {
			Logger.error("ContactStore, cannot write " + tmp + ": " + e);
			tmp.delete();
			return false;
		}
		try {
			Files.move(tmp.toPath(), m_file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Logger.error("ContactStore, cannot replace " + m_file + ": " + e);
			tmp.delete();
			return false;
		}
		m_syncState.clean();
		return true;
	}

	/**
	 * Drops everything from memory, saving first what changed; the next use of the store reads
	 * it back from the file.
	 */
	public synchronized void clear() {
		if (m_syncState.isDirty() && !save() && m_file != null) {
			Logger.warn("ContactStore, changes not saved, store kept in memory");
			return;
		}
		dropAll();
		m_unloaded = m_file != null;
	}

	private void dropAll() {
		m_users.clear();
		m_clusters.clear();
		m_discussStore.setGroups(null);
		m_syncState.clean();
	}

	/**
	 * The user with that id, made (empty, not a friend) when the store has none yet. Null for an
	 * id that is not a user's (0 or less).
	 */
	public synchronized User getUser(int id) {
		ensureLoaded();
		if (id <= 0) {
			return null;
		}
		User user = m_users.get(id);
		if (user == null) {
			user = new User(id);
			m_users.put(id, user);
		}
		return user;
	}

	/**
	 * The user a hash key names (a user's or a discuss member's key), as getUser; null for other
	 * keys.
	 */
	public synchronized User getUserByHashKey(String hashKey) {
		String userKey = HashkeyHelper.toUserHashKey(hashKey);
		return userKey == null ? null : getUser(HashkeyHelper.getId(userKey));
	}

	/** The person a hash key names, as getUserByHashKey. */
	public synchronized Contact getContact(String hashKey) {
		return getUserByHashKey(hashKey);
	}

	/** The user of a user's key when a friend, else null. */
	public synchronized User getFriend(String hashKey) {
		ensureLoaded();
		if (HashkeyHelper.getType(hashKey) != HashkeyHelper.TYPE_USER) {
			return null;
		}
		User user = m_users.get(HashkeyHelper.getId(hashKey));
		return (user != null && user.isFriend()) ? user : null;
	}

	/** The users who are friends, by display name (ignoring case). */
	public synchronized List<User> getFriends() {
		ensureLoaded();
		List<User> friends = new ArrayList<User>();
		for (User user : m_users.values()) {
			if (user.isFriend()) {
				friends.add(user);
			}
		}
		Collections.sort(friends, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				int byName = a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
				return byName != 0 ? byName : Integer.compare(a.getId(), b.getId());
			}
		});
		return friends;
	}

	/** The signed-in user's own record, null while no user is signed in. */
	public synchronized User getSelf() {
		return getUser(m_service.getUserState().uid);
	}

	/** The cluster of a cluster's key, null when the user is not in it or for other keys. */
	public synchronized Cluster getCluster(String hashKey) {
		ensureLoaded();
		if (HashkeyHelper.getType(hashKey) != HashkeyHelper.TYPE_CLUSTER) {
			return null;
		}
		return m_clusters.get(HashkeyHelper.getId(hashKey));
	}

	/** Adds the cluster, or replaces the one with the same id. */
	public synchronized void putCluster(Cluster cluster) {
		ensureLoaded();
		m_clusters.put(cluster.getId(), cluster);
		m_syncState.markDirty();
	}

	/** The clusters the user is in, by id. */
	public synchronized List<Cluster> getClusters() {
		ensureLoaded();
		List<Cluster> clusters = new ArrayList<Cluster>(m_clusters.values());
		Collections.sort(clusters, new Comparator<Cluster>() {
			@Override
			public int compare(Cluster a, Cluster b) {
				return Integer.compare(a.getId(), b.getId());
			}
		});
		return clusters;
	}

	public synchronized void removeCluster(int id) {
		ensureLoaded();
		if (m_clusters.remove(id) != null) {
			m_syncState.markDirty();
		}
	}

	public synchronized DiscussStore getDiscussStore() {
		ensureLoaded();
		return m_discussStore;
	}

	/**
	 * The chat object a hash key names: a user (also for a discuss member's key), a cluster or a
	 * discuss group. Null when the store has no such cluster or group, or for a text that is not a
	 * key.
	 */
	public synchronized ChatSessionUtil<?> getObject(String hashKey) {
		ensureLoaded();
		switch (HashkeyHelper.getType(hashKey)) {
			case HashkeyHelper.TYPE_USER:
				return getUserByHashKey(hashKey);
			case HashkeyHelper.TYPE_CLUSTER:
				return getCluster(hashKey);
			case HashkeyHelper.TYPE_DISCUSS:
				if (DiscussMember.splitHashKey(hashKey) != null) {
					return getUserByHashKey(hashKey);
				}
				return m_discussStore.getGroup(HashkeyHelper.getIdText(hashKey));
			default:
				return null;
		}
	}

	public SyncState getSyncState() {
		return m_syncState;
	}

	public ReconnectState getReconnectState() {
		return m_reconnectState;
	}
}
