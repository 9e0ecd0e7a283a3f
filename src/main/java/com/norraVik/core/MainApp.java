/*
 * Serves as the program's Application object: it builds the shared managers, caches and pools once
 * per process and hands them out through getters, which screens and services reach by casting
 * their application context (getInstance). onCreate looks up the process name and builds the full
 * manager set only in the main process and only a RemoteManager in the ':remote' process. Any
 * other process gets none, so most getters return null outside the main process. It also keeps
 * per-process state: the signed-in user and the record saved for them in the MISC directory, which
 * activities are in the foreground (reported to the background process when that changes), and the
 * voice clip playing. Start-up runs in BootManager.runOnce steps, the last of which marks the app
 * initialized, and resetAll tears down the per-user manager state.
 */
package com.norraVik.core;

import android.media.AudioManager;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.norraVik.activity.ActivityController;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.activity.StartActivity;
import com.norraVik.audio.AudioQueueItem;
import com.norraVik.data.ChatCache;
import com.norraVik.data.ChatDataHelper;
import com.norraVik.data.ChatSessionInfo;
import com.norraVik.manager.ContactManager;
import com.norraVik.manager.DraftManager;
import com.norraVik.manager.MsgHintManager;
import com.norraVik.manager.EventBus;
import com.norraVik.manager.FileInfo;
import com.norraVik.manager.FileTaskManager;
import com.norraVik.manager.NetworkManager;
import com.norraVik.manager.SessionCache;
import com.norraVik.manager.UpdateManager;
import com.norraVik.manager.module.AppContextHolder;
import com.norraVik.manager.module.BigFileCache;
import com.norraVik.manager.module.CacheManager;
import com.norraVik.manager.module.ChatManager;
import com.norraVik.manager.module.ChatRoomManager;
import com.norraVik.manager.module.ConfigCache;
import com.norraVik.manager.module.DataSyncManager;
import com.norraVik.manager.module.FileDownloader;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.manager.module.GroupAssistantManager;
import com.norraVik.service.pool.DisGroupListPool;
import com.norraVik.service.pool.ExtraDisGroupPool;
import com.norraVik.service.pool.FactionListPool;
import com.norraVik.service.pool.FriendListPool;
import com.norraVik.service.pool.GroupListPool;
import com.norraVik.service.pool.ObjectSelectPool;
import com.norraVik.service.pool.ViewDataPool;
import com.norraVik.manager.module.GroupManager;
import com.norraVik.data.CoGroupMemberData;
import com.norraVik.manager.module.MediaManager;
import com.norraVik.manager.module.ModuleManager;
import com.norraVik.manager.module.MsgWorker;
import com.norraVik.manager.module.NotificationManager;
import com.norraVik.manager.module.NotifyManager;
import com.norraVik.manager.module.OfflineManager;
import com.norraVik.manager.module.PhotoManager;
import com.norraVik.manager.module.UploadHelper;
import com.norraVik.manager.module.PushManager;
import com.norraVik.manager.module.SessionManager;
import com.norraVik.manager.module.StatisticsManager;
import com.norraVik.manager.module.TimerManager;
import com.norraVik.message.ActivityMessage;
import com.norraVik.message.NotifyMessage;
import com.norraVik.model.ChatMessage;
import com.norraVik.model.UserAccount;
import com.norraVik.remote.service.RemoteManager;
import com.norraVik.sound.SoundPlayer;
import com.norraVik.status.StatusManager;
import com.norraVik.manager.SelectorManager;
import com.norraVik.widget.uk.co.senab.photoview.ImageInfo;
import com.norraVik.data.image.ImgDataHub;
import com.norraVik.storage.DataBase;
import com.norraVik.task.TaskManager;
import com.norraVik.util.ActivityStack;
import com.norraVik.util.AppConfig;
import com.norraVik.util.AppProcessHelper;
import com.norraVik.util.AppUtils;
import com.norraVik.util.BootManager;
import com.norraVik.util.DateUtils;
import com.norraVik.util.ImageUtils;
import com.norraVik.misc.Logger;
import com.norraVik.misc.CCAudioPlayer;
import com.norraVik.manager.audio.AudioRoomManager;
import com.norraVik.manager.audio.RealTimeVoiceFG;
import com.norraVik.preference.SettingPreferences;
import com.norraVik.util.MessageHandler;
import com.norraVik.util.ScreenInfo;
import com.norraVik.util.UiManager;
import com.norraVik.view.AudioView;
import com.norraVik.view.BaseView;
import com.norraVik.zone.show.ZoneManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.frescoutil.ConfigConstants;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields initialised to null stay null in processes where onCreate does not build them. The final
 * fields with initializers are built when the object is constructed, in every process and before
 * onCreate runs.
 */
public class MainApp extends Application {

	private MessageHandler messageHandler;
	/**
	 * Names of the activities now reported in the foreground by updateForeground; an empty stack
	 * means none is showing.
	 */
	private ActivityStack<String> activityStack = null;
	/**
	 * Account id of the signed-in user, kept apart from currentUser, which is built from the user
	 * id; clearCurrentUser clears both together.
	 */
	private String currentAccountId = null;
	private AppContextHolder appContextHolder;
	private boolean initialized = false;
	private SoundPlayer soundPlayer = null;	
	private UserAccount currentUser = null;
	private UiManager uiManager = null;

	/**
	 * Resolves named directories (CONFIG, MISC, USER, U_IMG, U_AUD, U_HEAD and others) to paths.
	 * Many methods below read it, so they need the main process, where onCreate builds it.
	 */
	private PathManager pathStore = null;
	private AppConfig configManager = null;
	private FileInfo fileInfo = null;

	private ActivityController activityController = null;
	private NetworkManager networkManager = null;

	private TaskManager taskManager = null;
	private ContactManager contactManager = null;

	private DataBase dataBase = null;

	private StatusManager statusManager = null;

	private RemoteManager remoteManager = null;

	private ChatManager chatManager = null;
	private FriendManager friendManager = null;
	private PushManager pushManager = null;
	private ModuleManager moduleManager = null;
	private final com.norraVik.manager.CommunityManager communityManager = new com.norraVik.manager.CommunityManager();
	private SessionManager sessionManager = null;
	private GroupManager groupManager = null;
	private MediaManager mediaManager = null;
	private PhotoManager photoManager = null;
	/** The videos picked in the web disk's video pickers, as the photo manager keeps photos. */
	private PhotoManager videoManager = null;
	private NotificationManager notificationManager = null;
	private CacheManager cacheManager = null;
	/**
	 * The chat session store that closeDatabase closes and getChatCache wraps; a different object
	 * from the DataBase opened in initDatabase.
	 */
	private ChatSessionInfo dbManager = null;
	private FileDownloader fileDownloader = null;
	private BigFileCache mediaCache = null;
	private OfflineManager offlineManager = null;
	private ChatRoomManager chatRoomManager = null;
	private SessionCache sessionCache = null;
	private NotifyManager notifyManager = null;
	private ConfigCache configCache = null;
	private DataSyncManager dataSyncManager = null;
	private TimerManager timerManager = null;
	private ZoneManager zoneManager = null;
	private StatisticsManager statisticsManager = null;

	/**
	 * Created in onCreate and emptied in place, not dropped, by clearPendingList and resetAll.
	 */
	private ArrayList<String> pendingList = null;
	/**
	 * Built lazily by getTempList and set to null by clearTempList, so each reset starts with a
	 * fresh list.
	 */
	private ArrayList<String> tempList = null;
	/**
	 * Package-visible; built on the first getMsgWorker call and dropped by clearMsgWorker.
	 */
	MsgWorker msgWorker = null;

	private BootManager bootManager = null;
	private FileTaskManager fileTaskManager = null;

	private boolean ready = false;
	private boolean pendingLaunch = false; 
	/**
	 * savedLevel takes a copy of currentLevel whenever setPendingState(true) runs; shouldResume
	 * compares the two.
	 */
	private int savedLevel = 0; 
	private int currentLevel = 0; 

	private boolean splashShown = false; 
	private boolean loading = false; 

	/**
	 * Filled by addUnreadMessage; made in onCreate in the main process and lazily in other
	 * processes.
	 */
	private List<ChatMessage> unreadMessages = null; 
	private boolean foregroundFlag = false; 

	private boolean enabled = true;

	private EventBus eventBus = null;

	private boolean syncPending = false;
	private boolean debugMode = false;

	/**
	 * Universal Image Loader's shared instance, fetched at construction in every process.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Built lazily by getRemoteServiceConnector; initCore binds it to the background service.
	 */
	private BackGroundCore remoteServiceConnector = null;
	private UpdateManager updateManager = null;
	private boolean restarting = false;
	private boolean activityDestroyed = true;
	private ChatCache chatCache = null;
	private DraftManager draftManager = null;
	private MsgHintManager msgHintManager = null;
	private boolean msgChecked = false;

	/**
	 * Scans the running app processes for the given pid and returns that entry's name. It returns
	 * null when the system gives no list or no entry has that pid; onCreate then builds neither
	 * manager set.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	@Override
	public void onCreate() {
		Logger.debug("MainApp onCreate");
		super.onCreate();
		com.norraVik.util.StartUpTimer.start();

		// Created before the process check, so the event bus and putEvent work in every process.
		eventBus = new EventBus();

		AppUtils.init(this);
		
		String processName = getProcessName(this, android.os.Process.myPid());
		
		Log.d("MainApp", "MainApp onCreate. processName = " + processName);
		
		// Main process. Order matters where one object reads another: pathStore must exist before
		// the AppConfig (which takes the CONFIG path) and before Fresco's pipeline config (which
		// takes its image directory).
		if("com.zallarix.implayer".equals(processName)) {
			// the game center's downloads
			com.liulishuo.filedownloader.FileDownloader.setup(this);
			activityStack = new ActivityStack<String>();
			soundPlayer = new SoundPlayer();
			uiManager = new UiManager(this);
			pathStore = new PathManager(this);
			activityController = new ActivityController();
			configManager = new AppConfig(pathStore.getPath("CONFIG"));
			networkManager = new NetworkManager(this);
			dbManager = new ChatSessionInfo(this);
			taskManager = new TaskManager(this, 1, "CCFGTaskManager", 100);
			contactManager =  new ContactManager(this);
			dataBase = new DataBase(this);
			statusManager = new StatusManager(this);
			appContextHolder = new AppContextHolder(this);

			// ConfigConstants is set up from the resources before it produces the pipeline config
			// that Fresco.initialize takes.
			ConfigConstants.init(super.getResources());
			ImagePipelineConfig config = ConfigConstants.getImagePipelineConfig(this, pathStore.getPath("FRESCO_INAGE_DIR"));
			Fresco.initialize(this, config);

			chatManager = new ChatManager();

			friendManager = new FriendManager();
			pushManager = new PushManager();
			moduleManager = new ModuleManager();
			// One UploadHelper is shared by the photo manager and the video manager.
			UploadHelper uploadHelper = new UploadHelper(this);
			photoManager = new PhotoManager(uploadHelper);
			videoManager = new PhotoManager(uploadHelper);
			cacheManager = new CacheManager();
			groupManager = new GroupManager();
			mediaManager = new MediaManager();
			fileDownloader = new FileDownloader();
			mediaCache = new BigFileCache();
			offlineManager = new OfflineManager();
			pendingList = new ArrayList<String>();
			messageHandler = new MessageHandler(this);
			unreadMessages = new ArrayList<ChatMessage>();

			chatRoomManager = new ChatRoomManager();
			fileTaskManager = new FileTaskManager();
			sessionCache = new SessionCache();
			notifyManager = new NotifyManager();
			configCache = new ConfigCache();
			dataSyncManager = new DataSyncManager();
			timerManager = new TimerManager();
			zoneManager = new ZoneManager(this);
			statisticsManager = new StatisticsManager(this);
			bootManager = new BootManager(this);
		} else if("com.zallarix.implayer:remote".equals(processName)) {
			remoteManager = new RemoteManager(this);
		}

		// Runs in every process, whichever branch above was taken.
		AppProcessHelper.setProcessMode(AppUtils.getProcessMode(this));
	}
	
	public BootManager getBootManager(){
		return bootManager;
	}

	public void putEvent(String key, Object value) {
		eventBus.put(key, value);
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.info("MainApp.onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		Logger.info("MainApp.onLowMemory()");
		super.onLowMemory();
	}

	public PathManager getPathStore() {
		return pathStore;
	}

	public SoundPlayer getSoundPlayer() {
		return soundPlayer;
	}

	public NetworkManager getNetworkManager() {
		return networkManager;
	}

	/**
	 * Decodes fn from the U_IMG directory and scales it by scale, capping the scaled width at
	 * ScreenInfo.maxWidth, then adds a border. With maxWidth 720, width 400 and scale 2: 400*2 =
	 * 800 exceeds 720, so the factor becomes 720/800 = 0.9, times 2 = 1.8, and 400*1.8 = 720. With
	 * width 300 and scale 2 the factor stays 2. With scale 1 and a width inside the cap it is 1
	 * and no scaling runs. Returns null when the directory is unknown, the file is missing or
	 * decoding fails.
	 */
	public Bitmap getScaledImage(String fn, float scale) {
		Bitmap result = null;
		String dirPath = pathStore.getPath("U_IMG");
		if (dirPath != null) {
			String imgPath = dirPath + fn;
			if (PathManager.exists(imgPath)) {
				result = ImageUtils.decodeFile(imgPath);
				Logger.debug("MainApp, getImage, fn=" + fn + ", scale=" + scale + ", deResult=" + result);
				if (result != null) {
					float inSampleSize = 1.0f;
					float tempSzie = result.getWidth() * scale;
					if (tempSzie > ScreenInfo.maxWidth) {
						inSampleSize = ScreenInfo.maxWidth / tempSzie;
					}

					inSampleSize *= scale;
					if (inSampleSize != 1.0f) {
						{
							Logger.verbose("ImageProcess.scaleBitmap _path=" + imgPath);
						}

						result = ImageUtils.scaleBitmap(result, inSampleSize);
					}
				}
			} else {
				Logger.debug("MainApp, getImage, fn=" + fn + ", file is not exist");
			}
		}
		// addBorder passes null straight through, so every failure above ends as null.
		result = addBorder(result);
		return result;
	}

	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap 10 pixels wider and taller, drawn at offset 5,
	 * which leaves a 5-pixel transparent margin on each side: 720x540 becomes 730x550. The source
	 * is recycled, so callers must not use the bitmap they passed in afterwards; null gives null.
	 */
	private Bitmap addBorder(Bitmap resultBitmap) {
		Bitmap fromBitmap = null;
		if (resultBitmap != null) {
			int width = resultBitmap.getWidth();
			int height = resultBitmap.getHeight();

			int fromWidth = width + 10;
			int fromHeight = height + 10;

			fromBitmap = Bitmap.createBitmap(fromWidth, fromHeight, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(fromBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.TRANSPARENT);
			canvas.drawRect(new Rect(0, 0, fromWidth, fromHeight), paint);
			canvas.drawBitmap(resultBitmap, 5, 5, null);
			resultBitmap.recycle();
		}
		return fromBitmap;
	}

	/**
	 * Joins the U_AUD directory and the name with no separator added, the same way getScaledImage
	 * joins U_IMG and its file name.
	 */
	public String getAudioPath(String fileName) {
		return pathStore.getPath("U_AUD") + fileName;
	}

	public UiManager getUiManager() {
		return uiManager;
	}

	/**
	 * Builds a fresh UserAccount from the id alone; the account id is set separately through
	 * setCurrentAccountId.
	 */
	public void setCurrentUser(String userId) {
		this.currentUser = new UserAccount(userId);
	}

	public UserAccount getCurrentUser() {
		return currentUser;
	}

	public ActivityController getActivityController() {
		return activityController;
	}

	/**
	 * Creates the record on first use. Later calls keep the existing object and overwrite only its
	 * user id and nick, leaving its other fields as they were.
	 */
	public void initFileInfo(String userId, String nick) {
		if (fileInfo == null) {
			fileInfo = new FileInfo();
		}
		fileInfo.setUserId(userId);
		fileInfo.setNickName(nick);

	}

	/** The record of the last sign-in on this device, read anew (null when there is none). */
	public FileInfo getHistoryLoginUserData() {
		loadFileInfo();
		return fileInfo;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	/**
	 * Loads the record from MISC only when none is in memory. If a record then exists, it fills in
	 * the misc path and, when the record belongs to the signed-in user, the head path and display
	 * name.
	 */
	public void refreshFileInfo() {
		if (fileInfo == null) {
			loadFileInfo();
		}
		if (fileInfo != null) {
			String idString = fileInfo.getUserId();
			// A leading '$' is dropped before the id is compared with the current account id, so
			// '$1234' compares as '1234'.
			if (idString.startsWith("$")) {
				idString = idString.substring(1);
			}

			if (currentUser != null && currentUser.getAccountId().equals(idString)) {
				// Without a U_HEAD directory the head path is the bare head file name.
				String headPath = pathStore.getPath("U_HEAD");
				if (headPath != null) {
					fileInfo.setHeadPath(headPath + currentUser.getHeadFileName());
				} else {
					fileInfo.setHeadPath(currentUser.getHeadFileName());
				}
				fileInfo.setDisplayName(currentUser.getDisplayName());
			}
			fileInfo.setMiscPath(pathStore.getPath("MISC"));
			// The per-user path built here replaces the MISC path just set: the USER path, plus
			// the directory name for the user id as stored (the '$' not stripped), plus a
			// separator, plus the U_MISC sub-path.
			String fn = FileInfo.getDirName(fileInfo.getUserId());
			String dirPath = getPathStore().getPath("USER") + fn + File.separator + getPathStore().getSubPath("U_MISC");
			fileInfo.setMiscPath(dirPath);
		}
	}

	/**
	 * Replaces the in-memory record with whatever FileInfo.load reads from MISC, null included,
	 * which discards any changes that were not saved.
	 */
	public void loadFileInfo() {
		fileInfo = FileInfo.load(pathStore.getPath("MISC"));
	}

	/**
	 * Takes the signed-in account from the record the background service saved in the MISC
	 * directory when it signed in (account, user id, nick); called on its signed-in notices.
	 */
	public void loadSignedInUser() {
		loadFileInfo();
		// When no record exists, the current user and account id are left as they were.
		if (fileInfo != null) {
			setCurrentUser(fileInfo.getUserId());
			setCurrentAccountId(fileInfo.getAccount());
		}
	}

	public ChatSessionInfo getDbManager() {
		return dbManager;
	}

	public ZoneManager getZoneManager() {
		return zoneManager;
	}

	public TaskManager getTaskManager() {
		return taskManager;
	}

	public DataBase getDataBase() {
		return dataBase;
	}

	/**
	 * Closes only the chat session store; the DataBase opened by initDatabase stays open. Does
	 * nothing in processes where the store was never built.
	 */
	public void closeDatabase() {
		if (dbManager != null) {
			dbManager.close();
		}
	}

	public ChatManager getChatManager() {
		return chatManager;
	}

	/**
	 * Returns the same BigFileCache that clearMediaCache empties.
	 */
	public BigFileCache getContactCache() {
		return mediaCache;
	}

	public OfflineManager getOfflineManager() {
		return offlineManager;
	}

	public void clearMediaCache() {
		mediaCache.clear();
	}

	public void stopChatTasks() {
		chatManager.stopTasks();
	}

	public FriendManager getFriendManager() {
		return friendManager;
	}

	/** The chat objects a pick (ObjectSelectActivity) offers, and its handlers. */
	private final ObjectSelectPool objectSelectPool = new ObjectSelectPool();
	/**
	 * Built at construction, before onCreate, with this application passed in.
	 */
	private final ViewDataPool viewDataPool = new ViewDataPool(this);
	private final GroupAssistantManager groupAssistantManager = new GroupAssistantManager();

	public ObjectSelectPool getObjectSelectPool() {
		return objectSelectPool;
	}

	public ViewDataPool getViewDataPool() {
		return viewDataPool;
	}

	public GroupAssistantManager getGroupAssistantManager() {
		return groupAssistantManager;
	}

	/**
	 * Each list-pool getter here builds a new pool on every call, unlike the single object-select
	 * and view-data pools above, so state held in one returned pool is not seen through the next
	 * call's pool.
	 */
	public FriendListPool getFriendListPool() {
		return new FriendListPool(this);
	}

	public GroupListPool getGroupListPool() {
		return new GroupListPool(this);
	}

	public DisGroupListPool getDisGroupListPool() {
		return new DisGroupListPool(this);
	}

	public ExtraDisGroupPool getExtraDisGroupPool() {
		return new ExtraDisGroupPool(this);
	}

	public FactionListPool getFactionListPool() {
		return new FactionListPool(this);
	}

	public void resetFriendManager() {
		friendManager.reset();
	}

	public com.norraVik.manager.CommunityManager getCommunityManager() {
		return communityManager;
	}

	public ModuleManager getModuleManager() {
		return moduleManager;
	}

	/**
	 * Built on the first call in any process and kept for the rest of the process's life.
	 */
	public SessionManager getSessionManager() {		
		if (sessionManager == null) {
			sessionManager = new SessionManager();
		}
		
		return sessionManager;
	}

	public GroupManager getGroupManager() {
		return groupManager;
	}

	/**
	 * Built on the first getCoGroupMemberData call and kept; resetAll does not clear it.
	 */
	private CoGroupMemberData coGroupMemberData = null;

	/** The members of the group whose member screen is open. */
	public CoGroupMemberData getCoGroupMemberData() {
		if (coGroupMemberData == null) {
			coGroupMemberData = new CoGroupMemberData();
		}
		return coGroupMemberData;
	}

	public MediaManager getMediaManager() {
		return mediaManager;
	}

	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = new NotificationManager();
		}
		return notificationManager;
	}

	public PhotoManager getPhotoManager() {
		return photoManager;
	}

	public PhotoManager getVideoManager() {
		return videoManager;
	}

	public CacheManager getCacheManager() {
		return cacheManager;
	}

	public FileDownloader getFileDownloader() {
		return fileDownloader;
	}

	/**
	 * Hands out the live list, not a copy; clearPendingList and resetAll empty it in place.
	 */
	public ArrayList<String> getPendingList() {
		return pendingList;
	}

	public ChatRoomManager getChatRoomManager() {
		return chatRoomManager;
	}

	public SessionCache getSessionCache() {
		return sessionCache;
	}

	public NotifyManager getNotifyManager() {
		return notifyManager;
	}

	public ConfigCache getConfigCache() {
		return configCache;
	}

	public DataSyncManager getDataSyncManager() {
		return dataSyncManager;
	}

	public TimerManager getTimerManager() {
		return timerManager;
	}

	public void clearSessionCache() {
		sessionCache.clear();
	}

	public FileTaskManager getFileTaskManager() {
		return fileTaskManager;
	}

	public void clearPendingList() {
		pendingList.clear();
	}

	public void resetCacheManager() {
		cacheManager.reset();
	}

	public void resetFileDownloader() {
		fileDownloader.reset();
	}

	public void resetPushManager() {
		pushManager.reset();
	}

	/**
	 * Also resets the community manager, so resetAll clears both.
	 */
	public void resetModuleManager() {
		moduleManager.reset();
		communityManager.reset();
	}

	/**
	 * The managers behind the photo and video pickers are reset together.
	 */
	public void resetPhotoManager() {
		photoManager.reset();
		videoManager.reset();
	}

	public void resetChatRoomManager() {
		chatRoomManager.reset();
	}

	public void resetTimerManager() {
		timerManager.reset();
	}

	/**
	 * Tears down per-user manager state. It closes the chat session store and stops chat tasks
	 * first, then resets or clears the managers and caches in turn. It needs the main process,
	 * since it calls straight into managers that only onCreate builds there. The user fields, the
	 * DataBase and the group, media, offline and notify managers are left untouched;
	 * clearCurrentUser handles the user fields.
	 */
	public void resetAll() {
		closeDatabase();
		stopChatTasks();
		resetFriendManager();
		resetPushManager();
		resetModuleManager();
		resetPhotoManager();
		resetCacheManager();
		clearMediaCache();

		clearPendingList();
		resetFileDownloader();
		resetChatRoomManager();
		clearSessionCache();
		resetTimerManager();
		fileTaskManager.reset();
		statisticsManager.reset();
		
		// The temp list and the message worker are dropped rather than emptied; their getters
		// build new ones on next use.
		clearTempList();
		clearMsgWorker();

	}

	public String getCurrentAccountId() {
		return currentAccountId;
	}

	public void setCurrentAccountId(String currentAccountId) {
		this.currentAccountId = currentAccountId;
	}

	public MessageHandler getMessageHandler() {
		return messageHandler;
	}

	/**
	 * Pushes the name when an activity comes to the foreground and removes it when it leaves. It
	 * reports to the background process only when the stack turns empty or non-empty. Message type
	 * 10 carries true when some activity is now showing and false when none is. Opening a first
	 * screen sends true, a second sends nothing, and removing the last sends false. source must be
	 * non-null whenever a change is sent.
	 */
	public void updateForeground(String activityName, boolean isForeground, BaseActivity source) {
		// StartActivity is not counted in the foreground stack
		if (activityName.equals(StartActivity.class.getName())) {
			return;
		}
		// isInFront is true for an empty stack, so the state is sampled before and after the
		// change and compared.
		boolean front1 = isInFront();
		if (isForeground) {
			activityStack.push(activityName);
		} else {
			activityStack.remove(activityName);
		}

		boolean front2 = isInFront();
		if (front1 != front2) {
			Logger.info("MainApp isInFront = " + (!isInFront()));
			NotifyMessage message = NotifyMessage.create(10);
			message.setData(Boolean.valueOf(!isInFront()));
			source.sendMessageToBackGroundProcess(message);
		}
	}

	/**
	 * True when no activity is on the stack.
	 */
	public boolean isInFront() {
		return activityStack.size() == 0;
	}

	public ContactManager getContactManager() {

		return contactManager;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * Pending true copies currentLevel into savedLevel; pending false leaves savedLevel unchanged.
	 */
	public void setPendingState(boolean pending) {
		pendingLaunch = pending;
		if (pendingLaunch) {
			savedLevel = currentLevel;
		}
	}

	/**
	 * True only while pending, with a non-zero saved level and the current level not above it:
	 * saved 3 with current 2 gives true, and current 4 gives false.
	 */
	public boolean shouldResume() {
		return currentLevel <= savedLevel && pendingLaunch && savedLevel != 0;
	}

	public boolean isSplashShown() {
		return splashShown;
	}

	public void setSplashShown(boolean splashShown) {
		this.splashShown = splashShown;
	}

	public boolean isSyncPending() {
		return syncPending;
	}

	public void markSyncPending() {
		syncPending = true;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Needs a current activity, which onAudioPlayComplete checks for first; only a current view
	 * that is an AudioView is touched.
	 */
	public void stopAudioAnimationIfNeeded() {
		BaseView base = activityController.getCurrentActivity().getCurrentView();
		if (base instanceof AudioView) {
			((AudioView) base).stopAudioAnimation();
		}
	}

	public void startAudioAnimation2(ChatMessage msg) {
		// Like stopAudioAnimationIfNeeded, it needs a current activity and acts only on an
		// AudioView.
		BaseView base = activityController.getCurrentActivity().getCurrentView();
		if (base instanceof AudioView) {
			((AudioView) base).startAudioAnimation(msg);
		}
	}

	/**
	 * Marks the message read and wraps it as the single message, at index 0, of an ActivityMessage
	 * for the chat session store's session id. It also records the message's date as the last date
	 * in yyyy.MM.dd form. The ActivityMessage is sent on only when the current activity's class is
	 * exactly ChatActivity, so a subclass does not match. Otherwise it is dropped, though the read
	 * flag and last date are already set.
	 */
	public void onReceiveMessage(ChatMessage msg) {
		msg.setRead(true);
		ActivityMessage message = ActivityMessage.create(dbManager.getSessionId());
		ChatDataHelper.setLastDate(DateUtils.format(msg.getTime(), "yyyy.MM.dd"));
		message.setMessageCount(1);
		message.setMessage(0, msg);
		if (activityController.getCurrentActivity().getClass() == ChatActivity.class) {
			activityController.getCurrentActivity().sendMessageToBackGroundProcess(message);
		}

	}

	public List<ChatMessage> getUnreadMessages() {
		return unreadMessages;
	}

	/**
	 * Creates the list when missing, which happens outside the main process; clearUnreadMessages
	 * empties it in place and ignores a null list.
	 */
	public void addUnreadMessage(ChatMessage msg) {
		if (unreadMessages == null) {
			unreadMessages = new ArrayList<ChatMessage>();
		}
		unreadMessages.add(msg);
	}

	public void clearUnreadMessages() {
		if (unreadMessages != null) {
			unreadMessages.clear();
		}
	}

	public void setForegroundFlag(boolean fgfg) {
		this.foregroundFlag = fgfg;
	}

	/**
	 * Asks for the most recent task only and returns true when its top activity belongs to this
	 * package; a null or empty list gives false.
	 */
	public boolean isAppOnTop() {
		boolean result = false;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(1);

		if (infos != null) {
			if (infos.size() > 0) {
				if (this.getPackageName().equals(infos.get(0).topActivity.getPackageName())) {
					return true;
				}
			}
		}
		return result;
	}

	public StatusManager getStatusManager() {
		return statusManager;
	}

	/** The push link of the process CoService runs in: made on first use where the host runs CoService in this one process. */
	public RemoteManager getRemoteManager() {
		if (remoteManager == null) {
			remoteManager = new RemoteManager(this);
		}
		return remoteManager;
	}
	
    /**
     * Returns -1 when nobody is signed in; otherwise it returns the status table's value for the
     * user id.
     */
    public int getUserStatus() {
        int result = -1;

        if (currentUser != null) {
            String userId = currentUser.getUserId();
            result = getStatusManager().getUserStatusTable().getStatus(userId);
        }
        return result;
    }

    /**
     * False when nobody is signed in; isUserHidden works the same way.
     */
    public boolean isUserMarked() {
        boolean result = false;

        if (currentUser != null) {
            String userId = currentUser.getUserId();
            result = getStatusManager().getUserStatusTable().isMarked(userId);
        }
        return result;
    }

    public boolean isUserHidden() {
        boolean result = false;

        if (currentUser != null) {
            String userId = currentUser.getUserId();
            result = getStatusManager().getUserStatusTable().isHidden(userId);
        }
        return result;
    }
    
    /**
     * Clears the user, the account id and the in-memory record together. The saved record is not
     * touched, so loadFileInfo or getHistoryLoginUserData can read it back.
     */
    public void clearCurrentUser() {
    	currentUser = null;
    	currentAccountId = null;
    	fileInfo = null;
    }

	public StatisticsManager getStatisticsManager() {
		return statisticsManager;
	}

	public ArrayList<String> getTempList(){
		if(tempList == null){
			tempList = new ArrayList<String>();
		}
		return tempList;
	}

	public void clearTempList(){
		tempList = null;
	}

	/**
	 * The category is used only when the worker is first built: getMsgWorker(1) followed by
	 * getMsgWorker(2) returns the worker made with 1 until clearMsgWorker drops it.
	 */
	public MsgWorker getMsgWorker(int category) {
		if(this.msgWorker == null) {
			this.msgWorker = new MsgWorker(category);
		} 
		
		return this.msgWorker;
	}
	
	public void clearMsgWorker() {
		if(this.msgWorker != null) {
			this.msgWorker = null;
		}
	}

	/**
	 * The link to the background service, created on first use like the session manager.
	 */
	public BackGroundCore getRemoteServiceConnector() {
		if (remoteServiceConnector == null) {
			remoteServiceConnector = new BackGroundCore(this);
		}
		return remoteServiceConnector;
	}

	public UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * True until the start-up has run through once (setInitialized).
	 */
	public boolean needsRestart() {
		return !initialized;
	}

	public void setRestarting(boolean restarting) {
		this.restarting = restarting;
	}

	public void setActivityDestroyed(boolean destroyed) {
		this.activityDestroyed = destroyed;
	}

	public AppConfig getDataStore() {
		return configManager;
	}

	/**
	 * Writes the signed-in user's record back to the MISC directory.
	 */
	public void saveSession() {
		if (fileInfo != null) {
			fileInfo.save(pathStore.getPath("MISC"));
		}
	}

	// The start-up steps InitializeActivity runs on each start; each runs once per process.

	public void initCore() {
		// Needs bootManager, which only the main process builds; the same holds for each step
		// below.
		bootManager.runOnce("core", new Runnable() {
			@Override
			public void run() {
				getRemoteServiceConnector().bindRemoteService(MainApp.this);
			}
		});
	}

	public void initDatabase() {
		bootManager.runOnce("database", new Runnable() {
			@Override
			public void run() {
				dataBase.open();
			}
		});
	}

	public void initUi() {
		bootManager.runOnce("ui", new Runnable() {
			@Override
			public void run() {
				// Replaces the UiManager built in onCreate; anyone still holding the old one keeps
				// using it.
				uiManager = new UiManager(MainApp.this);
			}
		});
	}

	public void initTasks() {
		bootManager.runOnce("tasks", new Runnable() {
			@Override
			public void run() {
				taskManager.start();
			}
		});
	}

	/**
	 * The last step: loads the user's record; the start-up is then complete.
	 */
	public void initCache() {
		// Loads the record before marking start-up complete, so needsRestart turns false only
		// after the record is in memory or known to be absent.
		bootManager.runOnce("cache", new Runnable() {
			@Override
			public void run() {
				loadFileInfo();
				setInitialized(true);
			}
		});
	}

	public ChatCache getChatCache() {
		// Built on the first call around the chat session store held at that moment.
		if (chatCache == null) {
			chatCache = new ChatCache(dbManager);
		}
		return chatCache;
	}

	public DraftManager getDraftManager() {
		if (draftManager == null) {
			draftManager = new DraftManager();
		}
		return draftManager;
	}

	/**
	 * Built at construction in every process, like the other final fields.
	 */
	private final SelectorManager selectorManager = new SelectorManager();
	/**
	 * A ConcurrentHashMap, so picture views on different threads can read and write it at once; it
	 * rejects null keys and values.
	 */
	private final java.util.Map<String, ImageInfo> imageInfoCache = new java.util.concurrent.ConcurrentHashMap<String, ImageInfo>();

	/** The program's application object, from any of its contexts. */
	public static MainApp getInstance(Context context) {
		// The cast holds only when the application context is this class; otherwise it throws
		// ClassCastException.
		return (MainApp) context.getApplicationContext();
	}

	private final ImgDataHub imgDataHub = new ImgDataHub();

	/** The pictures handed to the picture preview (ImgPreviewActivity). */
	public ImgDataHub getImgDataHub() {
		return imgDataHub;
	}

	/** What the picture views learned of the pictures they showed, by address. */
	public java.util.Map<String, ImageInfo> getImageInfoCache() {
		return imageInfoCache;
	}
	private CCAudioPlayer audioPlayer = null;
	/**
	 * Shared by reference; callers add and remove items on this list directly.
	 */
	private final List<AudioQueueItem> audioPlayQueue = new ArrayList<AudioQueueItem>();
	private AudioQueueItem playingAudio = null;
	private AudioRoomManager audioRoomManager = null;
	private final RealTimeVoiceFG realTimeVoiceFG = new RealTimeVoiceFG();

	/** Plays the voice clips: the chat's voice messages and the songs sung. */
	public synchronized CCAudioPlayer getAudioPlayer() {
		if (audioPlayer == null) {
			audioPlayer = new CCAudioPlayer(this);
		}
		return audioPlayer;
	}

	/** The clips to play after the one playing, in turn. */
	public List<AudioQueueItem> getAudioPlayQueue() {
		return audioPlayQueue;
	}

	public void setPlayingAudio(AudioQueueItem item) {
		playingAudio = item;
	}

	public void markAudioPlayed(AudioQueueItem item) {
		item.setPlayed();
	}

	/** A clip played to its end: the chat no longer marks it playing. */
	public void onAudioPlayComplete() {
		playingAudio = null;
		// A clip can finish with no activity current; then only the playing item is cleared.
		if (activityController.getCurrentActivity() != null) {
			stopAudioAnimationIfNeeded();
		}
	}

	/** Whether the voice plays through the earpiece (the common setting), not the loudspeaker. */
	public boolean isEarpieceModeEnabled() {
		// Reads the settings anew on each call, so a changed setting takes effect at the next
		// check.
		return new SettingPreferences(this).getMessageSettings().getStreamType() == AudioManager.STREAM_VOICE_CALL;
	}

	/** The voice room the user is in, and the voice engine that runs it (MyService). */
	public synchronized AudioRoomManager getAudioRoomManager() {
		if (audioRoomManager == null) {
			audioRoomManager = new AudioRoomManager(this);
		}
		return audioRoomManager;
	}

	/** The state of the one-to-one call the screens show. */
	public RealTimeVoiceFG getRealTimeVoiceFG() {
		return realTimeVoiceFG;
	}

	/** The selection request open now (the file screen's). */
	/** Whether the camera's pictures also go into the device's albums (the config store's "SAVE_TO_ALBUM" is "1"). */
	public boolean isSaveToAlbum() {
		// Only the exact string '1' counts; a missing or different value gives false.
		return "1".equals(getDataStore().getStringValue("SAVE_TO_ALBUM"));
	}

	public SelectorManager getSelectorManager() {
		return selectorManager;
	}

	public MsgHintManager getMsgHintManager() {
		if (msgHintManager == null) {
			msgHintManager = new MsgHintManager();
		}
		return msgHintManager;
	}

	/**
	 * Set once the user has been through the message check.
	 */
	public void setMsgChecked(boolean checked) {
		this.msgChecked = checked;
	}

	// ---- web pages ----
	private com.norraVik.manager.RoleManager roleManager = null;

	/** The address of the program's web pages (setting WEB_HOST, by default R.string.web_host on this machine). */
	public String getWebHost() {
		return getDataStore().getStringValue("WEB_HOST", getString(com.zallarix.implayer.R.string.web_host));
	}

	/** How videos play on a mobile network (the video settings). */
	public SettingPreferences getVideoPlaySetting() {
		// Returns a new SettingPreferences on each call rather than a kept one.
		return new SettingPreferences(this);
	}

	private com.norraVik.walkthrought.WalkthroughTracker walkthroughTracker = null;

	/** The walkthrough pages' addresses and when the user left them. */
	public synchronized com.norraVik.walkthrought.WalkthroughTracker getWalkthroughTracker() {
		if (walkthroughTracker == null) {
			walkthroughTracker = new com.norraVik.walkthrought.WalkthroughTracker(this);
		}
		return walkthroughTracker;
	}

	/** The game roles the screens have listed, for the roles' pages. */
	public synchronized com.norraVik.manager.RoleManager getRoleManager() {
		if (roleManager == null) {
			roleManager = new com.norraVik.manager.RoleManager(this);
		}
		return roleManager;
	}

	private com.norraVik.manager.module.MemoryManager memoryManager = null;

	/** The decoded pictures kept in memory (the memo screens let them go when they stop). */
	public synchronized com.norraVik.manager.module.MemoryManager getMemoryManager() {
		if (memoryManager == null) {
			memoryManager = new com.norraVik.manager.module.MemoryManager(this);
		}
		return memoryManager;
	}

	// ---- video recording and playing ----
	private final com.norraVik.ad.VideoManager zoneVideoManager = new com.norraVik.ad.VideoManager();

	/** Where each zone video was left and its quality, shared by the zone's players. */
	public com.norraVik.ad.VideoManager getZoneVideoManager() {
		return zoneVideoManager;
	}
}
