/*
 * Runs the app's messaging core as an Android service. create() and onCreate() build the login
 * state machine, storage paths, task runners, and the network and session layers. They then
 * register protocol handlers on the session manager and integer-keyed message callbacks on
 * MessageRouter, whose binder onBind hands to client processes. A client announces itself with
 * message type 50001, which flushes the queued messages; later messages drive login, settings,
 * updates and lookups. Saved login history under the MISC path drives auto-login at start and
 * reconnect on network change, and closeService tears everything down from several callbacks as
 * well as from onDestroy.
 */
package com.norraVik.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.norraVik.activity.InitializeActivity;
import com.norraVik.activity.MainActivity;
import com.norraVik.cache.MessageCache;
import com.norraVik.image.ImageManager;
import com.norraVik.login.LoginHelper;
import com.norraVik.login.LoginPreparer;
import com.norraVik.manager.ContactStore;
import com.norraVik.manager.FileInfo;
import com.norraVik.manager.module.MessageFactory;
import com.norraVik.manager.SessionHelper;
import com.norraVik.manager.SettingData;
import com.norraVik.sound.SoundPlayer;
import com.norraVik.manager.StartupHelper;
import com.norraVik.manager.StatusBarNotifier;
import com.norraVik.manager.UserState;
import com.norraVik.manager.background.BackgroundManager;
import com.norraVik.message.ActivityMessage;
import com.norraVik.message.AutoLoginMessage;
import com.norraVik.message.BackgroundMessage;
import com.norraVik.message.BaseMessage;
import com.norraVik.message.ContactSyncMessage;
import com.norraVik.message.FeedbackMessage;
import com.norraVik.message.FriendDetailMessage;
import com.norraVik.message.HireMessage;
import com.norraVik.message.LoginMessage;
import com.norraVik.message.LoginStateMessage;
import com.norraVik.message.NotifyMessage;
import com.norraVik.message.ObjectDataMessage;
import com.norraVik.message.PayMessage;
import com.norraVik.message.ProcessMessage;
import com.norraVik.message.SessionSyncMessage;
import com.norraVik.message.SettingMessage;
import com.norraVik.message.SignatureMessage;
import com.norraVik.message.SmsVerifyMessage;
import com.norraVik.message.StreamMessage;
import com.norraVik.message.StringUtil;
import com.norraVik.net.ConnectionController;
import com.norraVik.net.NetworkListener;
import com.norraVik.net.NetworkState;
import com.norraVik.net.PacketSender;
import com.norraVik.objects.ChatSessionUtil;
import com.norraVik.objects.Contact;
import com.norraVik.objects.DiscussGroup;
import com.norraVik.objects.DiscussMember;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.objects.User;
import com.norraVik.preference.NetworkStatusManager;
import com.norraVik.protocol.AccountProtocol;
import com.norraVik.protocol.AuthProtocol;
import com.norraVik.protocol.AppListProtocol;
import com.norraVik.protocol.AvatarProtocol;
import com.norraVik.protocol.BaseProtocol;
import com.norraVik.protocol.BindMobileProtocol;
import com.norraVik.protocol.ChatFragmentProtocol;
import com.norraVik.protocol.ChatMessageProtocol;
import com.norraVik.protocol.CollectProtocol;
import com.norraVik.protocol.CustomFaceProtocol;
import com.norraVik.protocol.DeviceFeedbackProtocol;
import com.norraVik.protocol.DeviceTokenProtocol;
import com.norraVik.protocol.EmoticonListProtocol;
import com.norraVik.protocol.EmoticonProtocol;
import com.norraVik.protocol.FileTransferProtocol;
import com.norraVik.protocol.FindPasswordProtocol;
import com.norraVik.protocol.FriendIdentityProtocol;
import com.norraVik.protocol.FriendListProtocol;
import com.norraVik.protocol.FriendRequestProtocol;
import com.norraVik.protocol.GuildProtocol;
import com.norraVik.protocol.GroupIdentityProtocol;
import com.norraVik.protocol.HeartbeatProtocol;
import com.norraVik.protocol.HireProtocol;
import com.norraVik.protocol.ImageMessageProtocol;
import com.norraVik.protocol.InputStatusProtocol;
import com.norraVik.protocol.KickOutProtocol;
import com.norraVik.protocol.LocationProtocol;
import com.norraVik.protocol.LogoutProtocol;
import com.norraVik.protocol.MessageAckProtocol;
import com.norraVik.protocol.MessageRecallProtocol;
import com.norraVik.protocol.OfflineMessageProtocol;
import com.norraVik.protocol.PayProtocol;
import com.norraVik.protocol.PcBindPhoneProtocol;
import com.norraVik.protocol.PcLockProtocol;
import com.norraVik.protocol.PostCommentProtocol;
import com.norraVik.protocol.PostListProtocol;
import com.norraVik.protocol.PostProtocol;
import com.norraVik.protocol.PresenceProtocol;
import com.norraVik.protocol.ProfileEditProtocol;
import com.norraVik.protocol.ProfileProtocol;
import com.norraVik.protocol.PublicAccountProtocol;
import com.norraVik.protocol.ReadReceiptProtocol;
import com.norraVik.protocol.RecentSessionProtocol;
import com.norraVik.protocol.ReportProtocol;
import com.norraVik.protocol.RoleProtocol;
import com.norraVik.protocol.RedPacketProtocol;
import com.norraVik.protocol.RoamingMessageProtocol;
import com.norraVik.protocol.ServerTimeProtocol;
import com.norraVik.protocol.ShakeProtocol;
import com.norraVik.protocol.ShareProtocol;
import com.norraVik.protocol.SignatureProtocol;
import com.norraVik.protocol.SmsVerifyProtocol;
import com.norraVik.protocol.SystemNoticeProtocol;
import com.norraVik.protocol.TranslateProtocol;
import com.norraVik.protocol.UserInfoProtocol;
import com.norraVik.protocol.VerifyPhoneProtocol;
import com.norraVik.protocol.VoiceMessageProtocol;
import com.norraVik.protocol.VoiceProtocol;
import com.norraVik.protocol.WalletProtocol;
import com.norraVik.protocol.WebPageProtocol;
import com.norraVik.protocol.ZoneNoticeProtocol;
import com.norraVik.protocol.contact.ClusterFileProtocol;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.norraVik.protocol.contact.ClusterJoinProtocol;
import com.norraVik.protocol.contact.ClusterListProtocol;
import com.norraVik.protocol.contact.ClusterMemberProtocol;
import com.norraVik.protocol.contact.ClusterMsgModeProtocol;
import com.norraVik.protocol.contact.ClusterNoticeProtocol;
import com.norraVik.protocol.contact.ClusterQuitProtocol;
import com.norraVik.protocol.contact.ClusterRoleProtocol;
import com.norraVik.protocol.contact.ClusterSearchProtocol;
import com.norraVik.protocol.contact.ClusterSettingProtocol;
import com.norraVik.protocol.contact.ClusterSyncProtocol;
import com.norraVik.protocol.contact.ClusterCreateProtocol;
import com.norraVik.protocol.contact.ClusterInviteProtocol;
import com.norraVik.protocol.contact.ContactAddProtocol;
import com.norraVik.protocol.contact.ContactBlockProtocol;
import com.norraVik.protocol.contact.ContactDeleteProtocol;
import com.norraVik.protocol.contact.ContactGroupProtocol;
import com.norraVik.protocol.contact.ContactInfoProtocol;
import com.norraVik.protocol.contact.ContactListProtocol;
import com.norraVik.protocol.RequestRelayProtocol;
import com.norraVik.manager.module.PhotoManager;
import com.norraVik.protocol.contact.ContactMoveProtocol;
import com.norraVik.protocol.contact.ContactRemarkProtocol;
import com.norraVik.protocol.contact.ContactSearchProtocol;
import com.norraVik.protocol.contact.ContactStatusProtocol;
import com.norraVik.protocol.contact.ContactSyncProtocol;
import com.norraVik.protocol.contact.FriendVerifyProtocol;
import com.norraVik.protocol.contact.GroupVerifyProtocol;
import com.norraVik.protocol.contact.RandomNicknameProtocol;
import com.norraVik.protocol.contact.UserMsgModeProtocol;
import com.norraVik.protocol.discuss.DiscussCreateProtocol;
import com.norraVik.protocol.discuss.DiscussFileProtocol;
import com.norraVik.protocol.discuss.DiscussInfoProtocol;
import com.norraVik.protocol.discuss.DiscussInviteProtocol;
import com.norraVik.protocol.discuss.DiscussKickProtocol;
import com.norraVik.protocol.discuss.DiscussListProtocol;
import com.norraVik.protocol.discuss.DiscussMemberProtocol;
import com.norraVik.protocol.discuss.DiscussMessageProtocol;
import com.norraVik.protocol.discuss.DiscussMsgModeProtocol;
import com.norraVik.protocol.discuss.DiscussNoticeProtocol;
import com.norraVik.protocol.discuss.DiscussQuitProtocol;
import com.norraVik.protocol.discuss.DiscussRenameProtocol;
import com.norraVik.protocol.discuss.DiscussSettingProtocol;
import com.norraVik.protocol.discuss.DiscussSyncProtocol;
import com.norraVik.protocol.zone.ZoneProtocol;
import com.norraVik.state.ConnectingState;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OfflineState;
import com.norraVik.state.OnlineState;
import com.norraVik.state.ReconnectingState;
import com.norraVik.storage.CacheLoader;
import com.norraVik.storage.ClientHandler;
import com.norraVik.storage.MessageStressTest;
import com.norraVik.task.HeadDownloadTask;
import com.norraVik.task.HttpPostTask;
import com.norraVik.task.TaskManager;
import com.norraVik.task.TaskQueue;
import com.norraVik.task.TaskScheduler;
import com.norraVik.task.UpdateTask;
import com.norraVik.util.AppConfig;
import com.norraVik.util.AppProcessHelper;
import com.norraVik.util.DateUtils;
import com.norraVik.util.DeviceInfo;
import com.norraVik.misc.Logger;
import com.norraVik.util.NativeData;
import com.norraVik.util.Notifier;
import com.norraVik.util.PushHandler;
import com.norraVik.util.ServerList;
import com.norraVik.util.SettingsObserver;
import com.norraVik.zone.manager.ZoneManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoService extends Service implements NetworkListener {

    public static boolean enabled = true;
    /**
     * Set in onCreate before super.onCreate() and create(), so code reached during start-up can
     * already get the running service through this static reference.
     */
    public static CoService instance = null;
    /**
     * Boxed Boolean written from a client's online flag (notify sub-type 10) and from the saved
     * showHint setting in loadSettingData; getServiceFlag unboxes it for readers.
     */
    private static Boolean serviceFlag = true;
    /**
     * Reset to false on each create(); update sub-type 3 sets it so the background update check is
     * queued at most once while it stays true.
     */
    public static boolean updateTaskStarted = false;
    /**
     * Process id a client reported when it registered through message type 50001; -1 means none
     * was reported, otherwise onDestroy kills the process with this id.
     */
    public static int servicePid = -1;

    /**
     * Passed as the last constructor argument to every TaskManager built in create() except the
     * upload runner, which gets uploadTaskType instead.
     */
    private final int taskType = 133;
    private final int uploadTaskType = 1500;
    /**
     * Latest update task built by update sub-types 1 or 5, kept so sub-type 4 can cancel it; the
     * task queued by sub-type 3 is not stored here.
     */
    private UpdateTask updateTask = null;
    /**
     * Guards the subsystem set-up in onCreate; create() sets it to false just before that check,
     * so the set-up block runs on every onCreate.
     */
    private boolean initialized = false;
    /**
     * Read by notify sub-type 10 when deciding whether to show a status-bar notification and by
     * notifyUser when deciding whether to alert; only setBackgroundFlag writes it.
     */
    private boolean inBackground = false;
    private boolean pendingFlag = false;
    private String notificationText = null;
    private boolean shouldShowNotification = false;
    private boolean suspended = false;
    private boolean ready = false;
    /**
     * Messages held until InitializeActivity registers as a client, then sent in order by
     * sendAutoLoginPms; closeService and reconnect discard them.
     */
    private List<BaseMessage> autoLoginQueue = new ArrayList<>();
    /**
     * Messages held until any client registers, then sent in order by sendPendingPms; closeService
     * discards them.
     */
    private List<BaseMessage> pendingQueue = new ArrayList<>();
    /**
     * Reported to clients as the alive flag in hire sub-type 1.
     */
    private boolean hired = false;
    /**
     * Set from the inverted hidden flag of notify sub-type 13 and read through
     * isShowStatusBarMessage.
     */
    private boolean showStatusBarMessage = true;
    private Notifier notificationHelper = null;
    /**
     * Created in create(); holds the registered clients and the message-type callbacks, and is
     * cleared at the end of closeService.
     */
    private MessageRouter messageRouter = null;
    /**
     * Null until onCreate's set-up block builds it; reconnect and onNetworkChanged read its
     * connected state.
     */
    private NetworkState networkState = null;
    private LoginStateMachine loginState = null;
    public AppConfig appConfig = null;
    public NativeData nativeData = null;
    /**
     * Maps names such as CONFIG, MISC and USER to storage directories; the login history and saved
     * settings used here live under its MISC path.
     */
    public PathManager pathManager = null;
    private MainApp mainApp = null;
    private SessionManager sessionManager = null;
    private UserState userState = null;
    private ConnectionController controller = null;
    private MessageCache messageCache = null;
    private ContactStore contactStore = null;
    private CacheLoader cacheLoader = null;
    /**
     * Task runners built in create(); each is stopped by closeService except updateTaskRunner,
     * which only onDestroy stops.
     */
    private TaskManager downloadTask = null;
    private TaskQueue heartbeatTask = null;
    private TaskManager wpMoveTask = null;
    private TaskManager updateTaskRunner = null;
    private TaskManager uploadTask = null;
    private TaskQueue keepAliveTask = null;
    private TaskManager qrDecodeTask = null;
    private TaskManager wpLoginTask = null;
    private TaskScheduler taskManager = null;
    private ClientHandler clientHandler = null;
    private PushHandler pushHandler = null;
    /**
     * Fixed host lists set in create() and handed out through getVoiceServers and getImageServers.
     */
    private ServerList voiceServers = null;
    private ServerList imageServers = null;
    private ImageManager imageManager = null;
    private SettingData settingData = null;
    private SoundPlayer soundPlayer = null;
    private SettingsObserver settingsObserver = null;
    /**
     * Preference store that maps an account to its uid for saveUidToPrefs and readUidFromPrefs.
     */
    private NetworkStatusManager uidStore = null;
    private StartupHelper startupHelper = null;
    private SessionHelper sessionHelper = null;
    private ZoneManager zoneManager = null;
    private BackgroundManager backgroundManager = null;

    /**
     * Builds the objects that do not need the network. pathManager comes first because nativeData
     * and appConfig read its CONFIG directory, and initUpdateXmlUrl needs nativeData.
     * registerMessageHandlers runs last, but its callbacks use contactStore, sessionManager,
     * pushHandler and other fields that onCreate only builds after create() returns. A callback
     * run before then would find those fields null.
     */
    private void create() {
        this.mainApp = ((MainApp) getApplication());
        updateTaskStarted = false;
        this.loginState = new LoginStateMachine(this);
        this.loginState.addState(new OfflineState());
        this.loginState.addState(new ConnectingState());
        this.loginState.addState(new ReconnectingState());
        this.loginState.addState(new OnlineState());
        this.initialized = false;
        this.userState = new UserState();
        this.messageRouter = new MessageRouter(this);
        this.pathManager = new PathManager(this);
        this.nativeData = new NativeData(this.pathManager.getPath("CONFIG"), "nativeData.bin", "1");
        this.appConfig = new AppConfig(this.pathManager.getPath("CONFIG"));
        initUpdateXmlUrl();
        this.downloadTask = new TaskManager(this, 1, "Http下载任务", taskType);
        this.updateTaskRunner = new TaskManager(this, 1, "更新下载", taskType);
        this.heartbeatTask = new TaskQueue(this);
        this.keepAliveTask = new TaskQueue(this);
        this.qrDecodeTask = new TaskManager(this, 1, "二维码图片解析", taskType);
        this.wpMoveTask = new TaskManager(this, 1, "WPMove", taskType);
        this.wpLoginTask = new TaskManager(this, 1, "WPLogin", taskType);
        this.uploadTask = new TaskManager(this, 1, "Http上传", uploadTaskType);
        this.taskManager = new TaskScheduler(this);
        this.imageServers = new ServerList(0);
        this.imageServers.setServers(new String[]{"203.0.113.10:6061", "203.0.113.11:6061", "192.168.181.42:6061", "imimage.example:6061"});
        this.voiceServers = new ServerList(0);
        this.voiceServers.setServers(new String[]{"voice1.example:83", "voice2.example:83", "voice3.example:83"});
        this.settingData = new SettingData(this);
        this.startupHelper = new StartupHelper(this);
        // The start-up helper is started here, before onCreate builds the network and session
        // layers.
        this.startupHelper.start();
        this.sessionHelper = new SessionHelper(this);
        registerMessageHandlers();
    }

    public ServerList getImageServers(){
        return imageServers;
    }

    public ServerList getVoiceServers(){
        return voiceServers;
    }

    public NetworkState getNetworkState(){
        return this.networkState;
    }

    public PathManager getPathManager(){
        return this.pathManager;
    }

    /**
     * Null until onCreate's set-up block; getDataStore and addTaskHandler both go through it.
     */
    public SessionManager getSessionManager(){
        return this.sessionManager;
    }

    /**
     * Reaches the packet sender through the session manager's current connection, so it needs
     * onCreate's set-up to have run.
     */
    public PacketSender getDataStore(){
        return this.sessionManager.getConnection().getSender();
    }

    public ConnectionController getController(){
        return this.controller;
    }

    public MessageCache getMessageCache(){
        return this.messageCache;
    }

    public ContactStore getContactStore(){
        return this.contactStore;
    }

    public CacheLoader getCacheLoader(){
        return this.cacheLoader;
    }

    public NativeData getNativeData(){
        return this.nativeData;
    }

    public UserState getUserState(){
        return this.userState;
    }

    public TaskManager getDownloadTask(){
        return this.downloadTask;
    }

    public TaskQueue getHeartbeatTask(){
        return this.heartbeatTask;
    }

    public TaskManager getWpMoveTask(){
        return this.wpMoveTask;
    }

    public TaskManager getWpLoginTask(){
        return this.wpLoginTask;
    }

    public TaskManager getUploadTask(){
        return this.uploadTask;
    }

    public TaskManager getQrDecodeTask(){
        return this.qrDecodeTask;
    }

    public TaskScheduler getTaskManager(){
        return this.taskManager;
    }

    public MessageRouter getMessageRouter(){
        return this.messageRouter;
    }

    public LoginStateMachine getLoginState(){
        return this.loginState;
    }

    public ClientHandler getClientHandler(){
        return this.clientHandler;
    }

    public ImageManager getImageManager() {
        return this.imageManager;
    }

    public SettingData getSettingData(){
        return this.settingData;
    }

    public SoundPlayer getSoundPlayer(){
        return this.soundPlayer;
    }

    public StartupHelper getStartupHelper(){
        return this.startupHelper;
    }

    public ZoneManager getZoneManager(){
        return this.zoneManager;
    }

    public BackgroundManager getBackgroundManager(){
        return this.backgroundManager;
    }

    public MainApp getMainApp(){
        return this.mainApp;
    }

    /**
     * Order matters here. instance and create() come first so the router and paths exist. The
     * network state, controller and session manager are built before registerHandlers, which adds
     * protocols to that session manager. autoLogin runs only after pushHandler and contactStore
     * exist. loadSettingData runs last and replaces the SettingData made in create(), so autoLogin
     * still sees the default object.
     */
    @Override
    public void onCreate(){
        Logger.info("core service onCreate");
        if (AppConfig.TRACE_METHODS) {
            // Method tracing writes a CoService trace under external storage with a buffer of 100
            // * 1024 * 1024 = 104,857,600 bytes; onDestroy stops it under the same flag.
            Debug.startMethodTracing(
                    Environment.getExternalStorageDirectory().getPath() + "/CoService", 100 * 1024 * 1024);
        }
        CoService.instance = this;
        super.onCreate();
        create();
        // -2 is Android's THREAD_PRIORITY_FOREGROUND, a step above the default 0, applied to the
        // thread running onCreate, which for a service is the main thread.
        android.os.Process.setThreadPriority(-2);
        // Turns off the saved auto-login flag in the MISC history on every start; autoLogin below
        // decides from needBGLogin, a separate accessor on the same file.
        resetHistoryLogin();
        if (!this.initialized) {
            this.notificationHelper = new Notifier(this);
            Log.i("devQ", "onCreate init notification");
            StatusBarNotifier.init(this);
            // The service is passed as both context and NetworkListener, so onNetworkChanged in
            // this class receives the state's change events.
            this.networkState = new NetworkState(this, this);
            this.imageManager = new ImageManager(this);
            this.imageManager.init();
            this.controller = new ConnectionController(this);
            this.sessionManager = new SessionManager(this.networkState, this.controller);
            registerHandlers();
            this.messageCache = new MessageCache();
            this.contactStore = new ContactStore(this);
            this.cacheLoader = new CacheLoader(this);
            // Contacts are read from storage before the client handler, push handler and zone
            // manager that follow are built.
            this.contactStore.load();
            this.clientHandler = new ClientHandler(this);
            this.pushHandler = new PushHandler(this);
            this.soundPlayer = new SoundPlayer(this);
            this.uidStore = new NetworkStatusManager(this);

            // new Handler() binds to the calling thread's looper, the main thread here, so
            // settings-change callbacks arrive there; the observer is registered for
            // Settings.System and every URI below it.
            this.settingsObserver = new SettingsObserver(this, new Handler());
            this.zoneManager = new ZoneManager(this);

            this.backgroundManager = new BackgroundManager(this);
            getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.settingsObserver);
            {
                BroadcastReceiver pushReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Screen changes only toggle the observer's screen flag, which notifyUser
                        // reads; the two push actions pass a message text to onPushMessage or ask
                        // sendDeviceToken to report the token.
                        String action = intent.getAction();
                        if (action.equals(Intent.ACTION_SCREEN_ON)) {
                            Log.e("devL", "手机亮屏了");
                            CoService.this.settingsObserver.setScreenOn(true);
                        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                            Log.e("devE", "手机锁屏了");

                            CoService.this.settingsObserver.setScreenOn(false);
                        } else if (action.equals("android.media.extra.SCO_AUDIO_STATE")) {
                        }
                        else if (action.equals("com.zallarix.push.push_msg_action")) {
                            String msg = intent.getStringExtra("push_msg");
                            Log.d("devE", "CoService receive PUSH_MESSAGRE:" + msg);
                            onPushMessage(msg);
                        }
                        else if (action.equals("com.zallarix.push.register_device_token_action")) {
                            Log.d("devE", "CoService receive DEVICE_TOKEN");
                            sendDeviceToken();
                        }
                    }
                };
                IntentFilter mScreenOnOffFilter = new IntentFilter();
                mScreenOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
                mScreenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
                mScreenOnOffFilter.addAction("com.zallarix.push.push_msg_action");
                mScreenOnOffFilter.addAction("com.zallarix.push.register_device_token_action");
                // From Android 13 (TIRAMISU) a runtime receiver must state whether it is exported;
                // with RECEIVER_NOT_EXPORTED system broadcasts such as the screen ones still
                // arrive, while the push actions must come from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.registerReceiver(pushReceiver, mScreenOnOffFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    this.registerReceiver(pushReceiver, mScreenOnOffFilter);
                }
                // The push service binds this program; its device token comes back to pushReceiver.
                sendBroadcast(new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE")
                        .setPackage(getPackageName()).putExtra("BIND_APPLICATION_PACKAGE_NAME", getPackageName()));
            }

            this.initialized = true;
            Logger.info("初始化 core service 成功");
        }
        autoLogin();
        loadSettingData();
    }

    @Override
    public IBinder onBind(Intent paramIntent){
        // Every client request reaches the service through this binder and the callbacks
        // registered with the router.
        return this.messageRouter.getBinder();
    }

    @Override
    public boolean onUnbind(Intent paramIntent){
        return super.onUnbind(paramIntent);
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2){
        // Returns whatever the base Service returns; on each start it re-initialises the
        // status-bar notifier and starts the application's remote manager.
        int i = super.onStartCommand(paramIntent, paramInt1, paramInt2);
        StatusBarNotifier.init(this);
        if (mainApp == null)
            mainApp = ((MainApp) getApplication());
        mainApp.getRemoteManager().start();
        return i;
    }

    /**
     * closeService runs first so connections and runners stop. The update runner is stopped only
     * here, so an update download survives a closeService triggered by a client message. After
     * super.onDestroy, any pid reported by a client is killed.
     */
    @Override
    public void onDestroy(){
        Logger.info("core service onDestroy");

        closeService();
        if (this.updateTaskRunner != null) {
            this.updateTaskRunner.stopNow();
        }
        StatusBarNotifier.cancel();
        if (AppConfig.TRACE_METHODS) {
            Debug.stopMethodTracing();
        }
        super.onDestroy();
        if (servicePid != -1) {
            android.os.Process.killProcess(servicePid);
        }
    }

    /**
     * Teardown shared by onDestroy and the notify and SMS callbacks, so it can run more than once.
     * Objects built in onCreate are null-checked, while userState, settingData, pathManager,
     * pendingQueue and messageRouter, made in create(), are used directly. The network state stops
     * before the session and controller close. Each task runner then stops, immediately when
     * AppConfig.STOP_TASKS_NOW is set and through stop() otherwise, and the router is cleared
     * last.
     */
    public void closeService(){
        Logger.debug("CoService, closeService, start");
        StatusBarNotifier.reset();
        clearAutoLoginQueue();
        if (this.networkState != null) {
            this.networkState.stop();
        }
        if (this.sessionManager != null) {
            this.sessionManager.close();
        }
        if (this.controller != null) {
            this.controller.stop();
        }
        if (this.downloadTask != null) {
            if (AppConfig.STOP_TASKS_NOW) {
                this.downloadTask.stopNow();
            } else {
                this.downloadTask.stop();
            }
        }
        if (this.heartbeatTask != null) {
            if (AppConfig.STOP_TASKS_NOW) {
                this.heartbeatTask.stopNow();
            } else {
                this.heartbeatTask.stop();
            }
        }
        if (this.keepAliveTask != null) {
            if (AppConfig.STOP_TASKS_NOW) {
                this.keepAliveTask.stopNow();
            } else {
                this.keepAliveTask.stop();
            }
        }
        if (this.qrDecodeTask != null) {
            if (AppConfig.STOP_TASKS_NOW) {
                this.qrDecodeTask.stopNow();
            } else {
                this.qrDecodeTask.stop();
            }
        }
        if (this.wpMoveTask != null) {
            if (AppConfig.STOP_TASKS_NOW) {
                this.wpMoveTask.stopNow();
            } else {
                this.wpMoveTask.stop();
            }
        }
        if (this.wpLoginTask != null) {
            if (AppConfig.STOP_TASKS_NOW) {
                this.wpLoginTask.stopNow();
            } else {
                this.wpLoginTask.stop();
            }
        }
        if (this.uploadTask != null) {
            if (AppConfig.STOP_TASKS_NOW) {
                this.uploadTask.stopNow();
            } else {
                this.uploadTask.stop();
            }
        }
        if (this.taskManager != null) {
            if (AppConfig.STOP_TASKS_NOW) {
                this.taskManager.stopNow();
            } else {
                this.taskManager.stop();
            }
        }
        if (this.clientHandler != null) {
            this.clientHandler.close();
        }

        if (this.zoneManager != null) {
            this.zoneManager.close();
        }

        if (this.backgroundManager != null) {
            this.backgroundManager.clear();
        }

        this.userState.clear();
        this.settingData.clear();
        this.pathManager.release();
        this.pendingQueue.clear();
        this.messageRouter.clear();
        Logger.debug("CoService, closeService, end");
    }

    public void showNotificationText(String paramString){
        // Needs notificationHelper, which only onCreate's set-up block creates.
        this.notificationHelper.show(paramString);
    }

    public void showNotificationResource(int paramInt){
        this.notificationHelper.show(getString(paramInt));
    }

    public void setServicePid(int pid) {
        servicePid = pid;
    }

    /**
     * Adds a protocol to the session manager, so it can only be called once onCreate has built
     * that manager; registerHandlers is the main caller.
     */
    public void addTaskHandler(BaseProtocol taskHandler) {
        this.sessionManager.addProtocol(taskHandler);
    }

    public void sendObject(BaseMessage msg) {
        this.messageRouter.send(msg);
    }

    /**
     * Binds an integer message type to a callback in the router; registerMessageHandlers makes all
     * of this class's bindings during create().
     */
    public void registerPmHandler(int ipm, PmHandler.Callback aPM) {
        this.messageRouter.register(ipm, aPM);
    }

    private void initUpdateXmlUrl() {
        // A stored value is kept, so the default update URL only fills the entry when nativeData
        // has no such key, as on a fresh store.
        if (!this.nativeData.contains("UPDATE_XML_URL")) {
            this.nativeData.put("UPDATE_XML_URL", "https://im.example:30816");
        }
    }

    /**
     * Registers the server-side protocol handlers on the session manager. GuildProtocol,
     * VoiceProtocol and RequestRelayProtocol are registered more than once with different command
     * codes, so each instance serves one command. Two anonymous RequestRelayProtocol subclasses
     * below change the refusal or the outgoing request for their commands. The static register
     * calls (routeRequests, AuthProtocol, MemoStore, MessageData) take the service itself.
     */
    private void registerHandlers(){
        RequestRelayProtocol.routeRequests(this);
        AuthProtocol.register(this);
        addTaskHandler(new AccountProtocol(this));
        addTaskHandler(new ServerTimeProtocol(this));
        addTaskHandler(new HeartbeatProtocol(this));
        addTaskHandler(new OfflineMessageProtocol(this));
        addTaskHandler(new ChatMessageProtocol(this));
        addTaskHandler(new MessageAckProtocol(this));
        addTaskHandler(new ContactListProtocol(this));
        addTaskHandler(new ContactGroupProtocol(this));
        addTaskHandler(new PresenceProtocol(this));
        addTaskHandler(new DiscussCreateProtocol(this));
        addTaskHandler(new DiscussInfoProtocol(this));
        addTaskHandler(new DiscussMemberProtocol(this));
        addTaskHandler(new DiscussInviteProtocol(this));
        addTaskHandler(new DiscussQuitProtocol(this));
        addTaskHandler(new DiscussKickProtocol(this));
        addTaskHandler(new ContactAddProtocol(this));
        addTaskHandler(new ContactDeleteProtocol(this));
        addTaskHandler(new ContactRemarkProtocol(this));
        addTaskHandler(new ContactSearchProtocol(this));
        addTaskHandler(new ContactStatusProtocol(this));
        addTaskHandler(new ContactMoveProtocol(this));
        addTaskHandler(new ClusterMsgModeProtocol(this));
        addTaskHandler(new ContactBlockProtocol(this));
        addTaskHandler(new ContactInfoProtocol(this));
        addTaskHandler(new SignatureProtocol(this));
        addTaskHandler(new AvatarProtocol(this));
        addTaskHandler(new FileTransferProtocol(this));
        addTaskHandler(new VoiceMessageProtocol(this));
        addTaskHandler(new LogoutProtocol(this));
        addTaskHandler(new ImageMessageProtocol(this));
        addTaskHandler(new KickOutProtocol(this));
        addTaskHandler(new SystemNoticeProtocol(this));
        addTaskHandler(new ProfileProtocol(this));
        addTaskHandler(new ProfileEditProtocol(this));
        addTaskHandler(new FriendRequestProtocol(this));
        addTaskHandler(new FriendListProtocol(this));
        addTaskHandler(new RecentSessionProtocol(this));
        addTaskHandler(new RoamingMessageProtocol(this));
        addTaskHandler(new ShakeProtocol(this));
        addTaskHandler(new InputStatusProtocol(this));
        addTaskHandler(new ReadReceiptProtocol(this));
        addTaskHandler(new MessageRecallProtocol(this));
        addTaskHandler(new EmoticonProtocol(this));
        addTaskHandler(new EmoticonListProtocol(this));
        addTaskHandler(new CustomFaceProtocol(this));
        addTaskHandler(new WebPageProtocol(this));
        addTaskHandler(new AppListProtocol(this));
        addTaskHandler(new DeviceFeedbackProtocol(this));
        addTaskHandler(new LocationProtocol(this));
        addTaskHandler(new FindPasswordProtocol(this));
        addTaskHandler(new ShareProtocol(this));
        addTaskHandler(new CollectProtocol(this));
        addTaskHandler(new PublicAccountProtocol(this));
        addTaskHandler(new BindMobileProtocol(this));
        addTaskHandler(new VerifyPhoneProtocol(this));
        addTaskHandler(new RandomNicknameProtocol(this));
        addTaskHandler(new ContactSyncProtocol(this));
        addTaskHandler(new ClusterListProtocol(this));
        addTaskHandler(new ClusterInfoProtocol(this));
        addTaskHandler(new ClusterMemberProtocol(this));
        addTaskHandler(new ClusterJoinProtocol(this));
        addTaskHandler(new ClusterQuitProtocol(this));
        addTaskHandler(new ClusterNoticeProtocol(this));
        addTaskHandler(new ClusterRoleProtocol(this));
        addTaskHandler(new ClusterSettingProtocol(this));
        addTaskHandler(new UserMsgModeProtocol(this));
        addTaskHandler(new ClusterFileProtocol(this));
        addTaskHandler(new ClusterSearchProtocol(this));
        addTaskHandler(new ClusterSyncProtocol(this));
        addTaskHandler(new ClusterCreateProtocol(this));
        addTaskHandler(new ClusterInviteProtocol(this));
        addTaskHandler(new UserInfoProtocol(this));
        addTaskHandler(new DeviceTokenProtocol(this));
        addTaskHandler(new WalletProtocol(this));
        addTaskHandler(new GroupIdentityProtocol(this));
        addTaskHandler(new RedPacketProtocol(this));
        addTaskHandler(new FriendIdentityProtocol(this));
        addTaskHandler(new ChatFragmentProtocol(this));
        addTaskHandler(new PostProtocol(this));
        addTaskHandler(new PostCommentProtocol(this));
        addTaskHandler(new PostListProtocol(this));
        addTaskHandler(new TranslateProtocol(this));
        addTaskHandler(new HireProtocol(this));
        addTaskHandler(new ZoneProtocol(this));
        addTaskHandler(new DiscussListProtocol(this));
        addTaskHandler(new DiscussRenameProtocol(this));
        addTaskHandler(new DiscussMessageProtocol(this));
        addTaskHandler(new DiscussNoticeProtocol(this));
        addTaskHandler(new DiscussFileProtocol(this));
        addTaskHandler(new DiscussSettingProtocol(this));
        addTaskHandler(new DiscussMsgModeProtocol(this));
        addTaskHandler(new DiscussSyncProtocol(this));
        addTaskHandler(new PcLockProtocol(this));
        addTaskHandler(new FriendVerifyProtocol(this));
        addTaskHandler(new GroupVerifyProtocol(this));
        addTaskHandler(new PcBindPhoneProtocol(this));
        addTaskHandler(new PayProtocol(this));
        addTaskHandler(new ZoneNoticeProtocol(this));
        addTaskHandler(new RoleProtocol(this));
        addTaskHandler(new ReportProtocol(this));
        addTaskHandler(new GuildProtocol(this, GuildProtocol.CMD_FACTION));
        addTaskHandler(new GuildProtocol(this, GuildProtocol.CMD_COGROUP));
        addTaskHandler(new RequestRelayProtocol(this, RequestRelayProtocol.CMD_RECOMMEND));
        addTaskHandler(new RequestRelayProtocol(this, PhotoManager.CMD_ALBUM));
        addTaskHandler(new RequestRelayProtocol(this, PhotoManager.CMD_ALBUM_PHOTO));
        addTaskHandler(new VoiceProtocol(this, VoiceProtocol.CMD_ROOM));
        addTaskHandler(new VoiceProtocol(this, VoiceProtocol.CMD_CALL));
        addTaskHandler(new RequestRelayProtocol(this, 1342));
        addTaskHandler(new RequestRelayProtocol(this, RequestRelayProtocol.CMD_ZONE_PERMISSION));
        addTaskHandler(new RequestRelayProtocol(this, RequestRelayProtocol.CMD_FEED_PERMISSION));
        // the web pages' login tokens (the page's sequence number kept in a refusal too) and start-up reports
        addTaskHandler(new RequestRelayProtocol(this, com.norraVik.jsbridge.LoginTokenBridge.CMD) {
            @Override
            protected org.json.JSONObject refusal(org.json.JSONObject request, int textId) throws org.json.JSONException {
                // optInt yields 0 when the request carries no seq; the token field is always the
                // empty string, so a refused page still gets a reply shaped like a token answer.
                return super.refusal(request, textId).put("seq", request.optInt("seq")).put("token", "");
            }
        });
        addTaskHandler(new RequestRelayProtocol(this, com.norraVik.protocol.StatReportPacket.CMD));
        addTaskHandler(new RequestRelayProtocol(this, RequestRelayProtocol.CMD_PC_LOGIN));
        addTaskHandler(new RequestRelayProtocol(this, com.norraVik.manager.module.CacheManager.CMD_REMIND));
        com.norraVik.manager.background.MemoStore.register(this);
        // the community: games, games played and posts (a post's pictures go as Base64); pictures held down in its pages
        addTaskHandler(new RequestRelayProtocol(this, com.norraVik.manager.CommunityManager.CMD) {
            @Override
            public void request(com.norraVik.message.ServerRequestMessage msg) {
                try {
                    // The body passes through ZoneProtocol.withPictures before the base relay
                    // sends it; on a JSON or I/O failure the error is logged and the request goes
                    // no further.
                    super.request(msg.setBody(com.norraVik.protocol.zone.ZoneProtocol.withPictures(msg.getBody())));
                } catch (org.json.JSONException | java.io.IOException e) {
                    Logger.error("community post not sent: " + e);
                }
            }
        });
        com.norraVik.message.MessageData.registerReader(this);
        addTaskHandler(new RequestRelayProtocol(this, com.norraVik.realityshow.model.RealityShowItem.CMD));
    }

    /**
     * Binds each client message type to its callback. Each callback parses the message's data with
     * the matching message class and branches on its sub-type; sub-types with no case are ignored,
     * and replies go back through sendObject to the router.
     */
    private void registerMessageHandlers(){
        registerPmHandler(50000, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                // Only this exact text triggers MessageStressTest with a fixed target key; any
                // other text does nothing.
                if (StringUtil.parse(msg.getData()).getText().equals("send lots of msg"))
                    MessageStressTest.sendMessages(CoService.this, "10000001", 40);
            }
        });

        registerPmHandler(50001, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                ProcessMessage ipm;
                ipm = ProcessMessage.parse(msg.getData());
                String clsName = ipm.getClassName();
                // Sub-type 0 registers the client under its class name with its replyTo messenger
                // and stores its pid. It answers with this process's pid and the login state, then
                // flushes queues: auto-login messages only for InitializeActivity, pending
                // messages for any client. Any other sub-type removes the client. The client is
                // added first, so the router already knows it when these sends go out.
                if (ipm.getSubType() == 0) {
                    messageRouter.addClient(clsName, msg.replyTo);
                    setServicePid(ipm.getPid()); // 设置主程序进程号
                    sendObject(ProcessMessage.create(0, android.os.Process.myPid(), "CoService"));
                    ProcessMessage.sendState(CoService.this);

                    if (clsName.equals(InitializeActivity.class.getName()))
                        sendAutoLoginPms();
                    sendPendingPms();
                } else {
                    messageRouter.removeClient(clsName);
                }
            }
        });

        // 登录
        registerPmHandler(5, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                LoginMessage loginMsg = LoginMessage.parse(msg.getData());
                String account = loginMsg.getAccount();
                // Unless the login is forced, a request made while the state is 1 or 3 does not
                // log in again. Instead the client is told to reset auto-login and receives a
                // notify message, carrying the account when one was given, plus the current state.
                // Otherwise LoginPreparer prepares the login and the push handler is reset.
                if (!loginMsg.isForceLogin() && ((loginState.getState() == 1) || (loginState.getState() == 3))) {
                    AutoLoginMessage.sendReset(CoService.this);
                    NotifyMessage notifyMsg = NotifyMessage.create(1);
                    if (account != null) {
                        notifyMsg.setAccount(account);
                    }
                    sendObject(notifyMsg);
                    LoginStateMessage stateMsg = LoginStateMessage.create(loginState.getState());
                    sendObject(stateMsg);
                } else {
                    LoginPreparer.prepare(loginMsg.getUserName(), loginMsg.getPassword(), account, CoService.this);
                    pushHandler.reset();
                }
            }
        });

        //自动登录
        registerPmHandler(0, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                int state = loginState.getState();
                AutoLoginMessage autoLoginMsg = AutoLoginMessage.parse(msg.getData());
                String account = autoLoginMsg.getAccount();
                String password = autoLoginMsg.getPassword();
                boolean isSmsLogin = autoLoginMsg.isSmsLogin();
                boolean isLastAutoLogin = autoLoginMsg.isLastAutoLogin();
                // States 2 and 3 answer with stored credentials instead of logging in: the
                // password encrypted and the user's token encoded with the testServer flag, plus
                // the online flag. A last auto-login, or state 0, starts LoginHelper.login.
                // Example: state 1 with isLastAutoLogin false matches neither branch, so the
                // message is dropped.
                if (!isLastAutoLogin && ((state == 3) || (state == 2))) {
                    AutoLoginMessage.sendReset(CoService.this);
                    NotifyMessage notifyMsg = NotifyMessage.create(1);
                    if (account != null) {
                        notifyMsg.setAccount(account);
                    }
                    if (password != null) {
                        notifyMsg.setPassword(LoginHelper.encrypt(password, userState.testServer));
                    }
                    // The token comes from the contact for the current user id; when the store has
                    // no such contact the notify message goes without a token.
                    Contact contact = contactStore.getUser(userState.getUserId());
                    if (contact != null) {
                        notifyMsg.setToken(LoginHelper.encode(contact.getToken(), userState.testServer));
                    }
                    notifyMsg.setOnline(userState.online);
                    sendObject(notifyMsg);
                    LoginStateMessage stateMsg = LoginStateMessage.create(loginState.getState());
                    sendObject(stateMsg);
                } else if (isLastAutoLogin || (state == 0)) {
                    LoginHelper.login(account, password, null, isSmsLogin, CoService.this, false);
                }
            }
        });

        registerPmHandler(50004, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                // Contacts are saved first when dirty. Every other client then gets a sync
                // message, and the requesting client, named by the message key, gets its own last.
                flushContacts();
                String currentKey = SessionSyncMessage.parse(msg.getData()).getKey();
                for (String key : messageRouter.getClientNames()) {
                    if (!key.equals(currentKey))
                        sendObject(ContactSyncMessage.create(key));
                }
                sendObject(ContactSyncMessage.create(currentKey));
            }
        });

        // ObjectDataPM
        registerPmHandler(2, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                ObjectDataMessage objMsg = ObjectDataMessage.parse(msg.getData());
                String hashKey = objMsg.getHashKey(0);
                // The message's first hash key selects the object. Sub-type 0 sends its data, 5
                // sends an update, 1 queues an avatar download and 6 sets a contact alias; the
                // remaining cases pass the parsed ActivityMessage to a discussion, translation or
                // chat protocol.
                switch (objMsg.getSubType()) {
                    case 0:
                        AppProcessHelper.log("devR", "Coservice handle objectDataPm hk= " + hashKey);
                        sendObjectPm(hashKey);

                        break;

                    case 1: {
                        ChatSessionUtil so = contactStore
                                .getObject(hashKey);
                        Logger.debug("CoService 处理下载头像 hk= " + hashKey
                                + "/ " + so.getName());

                        // The download uses the object's avatar URL and version and runs on
                        // downloadTask rather than on this callback's thread.
                        HeadDownloadTask task = new HeadDownloadTask(
                                CoService.this, hashKey, so
                                .getAvatarUrl(), so
                                .getAvatarVersion());
                        downloadTask.addTask(task);
                        break;
                    }

                    case 5:
                        sendObjectPmUpdate(hashKey);
                        break;

                    case 29:
                        DiscussInviteProtocol.request(CoService.this, ActivityMessage.parse(msg.getData()));
                        break;

                    case 30:
                        DiscussCreateProtocol.request(CoService.this, ActivityMessage.parse(msg.getData()));
                        break;

                    case 32:
                        TranslateProtocol.request(CoService.this, ActivityMessage.parse(msg.getData()).getFingerPrint());
                        break;

                    case MessageFactory.SUB_TYPE_SEND_QRCODE: {
                        // A QR card's picture to a chat, sent as the chat sends a picture.
                        ActivityMessage qrcode = ActivityMessage.parse(msg.getData());
                        com.norraVik.model.ChatMessage picture = new com.norraVik.model.ChatMessage(
                                java.util.UUID.randomUUID().toString(), System.currentTimeMillis());
                        picture.setKind(com.norraVik.model.ChatMessage.KIND_IMAGE);
                        picture.setPath(qrcode.toBundle().getString("path"));
                        picture.setFromSelf(true);
                        ((ChatMessageProtocol) sessionManager.getProtocol(ChatMessageProtocol.CMD)).sendText(qrcode.getHashKey(), picture);
                        break;
                    }

                    case MessageFactory.SUB_TYPE_RENAME_DISGROUP:
                        DiscussRenameProtocol.request(CoService.this, ActivityMessage.parse(msg.getData()));
                        break;

                    case MessageFactory.SUB_TYPE_DISGROUP_RECEIVE_END:
                        DiscussMsgModeProtocol.request(CoService.this, ActivityMessage.parse(msg.getData()));
                        break;

                    case 6: {
                        // The alias is set on the contact under the user form of the key, and that
                        // key's recent-session entry is refreshed so the list shows the new alias.
                        String realKey = HashkeyHelper
                                .toUserHashKey(hashKey);
                        contactStore.getContact(realKey).setAlias(objMsg.getAlias());
                        messageCache.getRecentList().update(contactStore,
                                realKey);
                        break;
                    }
                }
            }
        });

        // NotifyPM注册
        registerPmHandler(6, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                NotifyMessage notifyMsg = NotifyMessage.parse(msg.getData());
                // Sub-types 7 and 12 mark the user inactive and end the session through
                // closeService. Sub-type 12 also logs out, clears both saved login flags, stops
                // the remote manager and saves dirty contacts first. Sub-type 11 logs out but
                // leaves the service running.
                switch (notifyMsg.getSubType()) {
                    case 7:
                        // 关闭service
                        userState.active = false;
                        closeService();
                        break;

                    case 8:// 用户进入后台
                        Logger.debug("clean all data BG");
                        clearAllData();
                        break;

                    case 10: {
                        // A notification is shown only when the service is not in the background,
                        // the client reports online, and the notifier both shows pushes and allows
                        // them; the service flag takes the online value in every case.
                        if (!inBackground && notifyMsg.isOnline()) {
                            Logger.debug("devH isShowPush : " + StatusBarNotifier.isShowPush() + "/ " + StatusBarNotifier.isPushAllowed());
                            if (StatusBarNotifier.isShowPush() && StatusBarNotifier.isPushAllowed()) {
                                StatusBarNotifier.setMode(2);
                                StatusBarNotifier.show(CoService.this, getNotificationText(), getSettingData().vibrate, getSettingData().msgVoice, true);
                            }

                        }
                        setServiceFlag(notifyMsg.isOnline());
                        break;
                    }

                    case 11:
                        LogoutProtocol.send(CoService.this);
                        clearHistoryAutoLogin();

                        break;

                    case 12:
                        LogoutProtocol.send(CoService.this);

                        // Turns off both auto-login and background login, in the MISC history and
                        // in the user's own copy.
                        setHistoryAutoLogin(false, false);
                        mainApp
                                .getRemoteManager().stop();

                        userState.active = false;
                        // Contacts are saved before closeService, which clears the in-memory user
                        // state.
                        flushContacts();
                        closeService();
                        break;

                    case 13:
                        boolean isHidden = notifyMsg.isHidden();
                        setShowStatusBarMessage(!isHidden);
                        Logger.debug("CoService, 是否显示状态栏消息, flag = "
                                + showStatusBarMessage);
                        break;

                    case 15:
                        setShouldShowNotification(false);
                        break;

                    case 16:// 取消通知栏和声音
                        StatusBarNotifier.cancel();
                        break;
                }
            }
        });

        registerPmHandler(12, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                int state = loginState.getState();
                // Answers a state query with the login state current at this moment.
                sendObject(LoginStateMessage.create(state));
            }
        });

        // 个性签名
        registerPmHandler(9, new PmHandler.Callback() {
            @Override
            public void handle(Message msg){
                SignatureMessage msg_signature = SignatureMessage.parse(msg.getData());
                pushHandler.onSignatureChanged(msg_signature);
            }
        });

        // 聊天设置
        registerPmHandler(18, new PmHandler.Callback() {
            @Override
            public void handle(Message msg){
                SettingMessage settingMsg = SettingMessage.parse(msg.getData());
                // Sub-types 0, 2, 3 and 5 hand the message to SettingData, 6 sends a message-mode
                // change to the server and 7 sends device feedback; any other sub-type is ignored.
                switch (settingMsg.getSubType()) {
                    case 0:
                        settingData.syncNoDisturb(CoService.this);
                        break;

                    case 2:
                        settingData.setMsgLayout(CoService.this, settingMsg);
                        break;

                    case 3:
                        settingData.setChatVolume(CoService.this, settingMsg);
                        break;

                    case 5:
                        settingData.resetChat(CoService.this, settingMsg);
                        break;

                    case 6: { // 消息免打扰

                        int idType = settingMsg.getIdType();
                        String hashKey = settingMsg.getHashKey();
                        int msgMode = settingMsg.getMsgMode();
                        // The same body goes out for every id type, e.g. {"msg_mode":1} for mode
                        // 1.
                        JSONObject jbContent = new JSONObject();
                        try {
                            jbContent.put("msg_mode", msgMode);
                        } catch (JSONException localJSONException) {
                            localJSONException.printStackTrace();
                        }
                        // Id type 1 sends the friend's id, 2 the cluster's id and 3 the discussion
                        // member's account id; any other type sends nothing.
                        switch (idType) {
                            case 1: { // 用户类型
                                int userId = getContactStore().getFriend(hashKey).getId();
                                UserMsgModeProtocol.send(CoService.this, userId, jbContent);
                                break;
                            }
                            case 2: { // 集群类型
                                int clusterId = getContactStore().getCluster(hashKey).getId();
                                ClusterMsgModeProtocol.send(CoService.this, clusterId, jbContent);
                                ClusterMsgModeProtocol.send(CoService.this, clusterId, jbContent);
                                break;
                            }
                            case 3: { // 讨论组类型
                                // The hash key splits into parts whose first is the group id. The
                                // mode goes out only when that group is stored and has this
                                // member; otherwise nothing is sent.
                                String[] params = DiscussMember.splitHashKey(hashKey);
                                DiscussGroup group = contactStore.getDiscussStore().getGroup(params[0]);
                                if (group != null && group.hasMember(hashKey)) {
                                    DiscussMember groupUser = group.getMember(hashKey);
                                    DiscussMsgModeProtocol.send(CoService.this, params, msgMode, groupUser.getAccountId(), 0);
                                }
                                break;
                            }
                        }
                        break;
                    }

                    case 7: {
                        int deviceCode = settingMsg.getDeviceCode();
                        boolean isSimple = settingMsg.isSimple();
                        // Passes the device code, a fixed code string and the simple flag to
                        // DeviceFeedbackProtocol.
                        DeviceFeedbackProtocol.send(CoService.this, deviceCode, "519", isSimple);
                        break;
                    }
                }
            }
        });

        // 意见反馈
        registerPmHandler(34, new PmHandler.Callback() {
            @Override
            public void handle(Message pm) {
                FeedbackMessage msgFeedback = FeedbackMessage
                        .parse(pm.getData());
                // Builds the feedback JSON from the sender's details plus every attached picture,
                // each read whole and Base64-encoded without line breaks. A JSON or file error is
                // only logged, and the post is still queued with the fields added before it. URL
                // index 0 is used for the test server and index 1 otherwise.
                JSONObject requestJson = new JSONObject();
                String url;
                try {
                    requestJson.put("passport",
                            msgFeedback.getPassport());
                    requestJson.put("email", msgFeedback
                            .getEmail());
                    requestJson
                            .put("uid", msgFeedback.getUid());
                    requestJson.put("devName",
                            msgFeedback.getDevName());
                    requestJson.put("sysVersion",
                            msgFeedback.getSysVersion());
                    requestJson.put("appVersion",
                            msgFeedback.getAppVersion());
                    requestJson.put("content",
                            msgFeedback.getContent());
                    requestJson.put("platform", msgFeedback
                            .getPlatform());
                    org.json.JSONArray pictures = new org.json.JSONArray();
                    for (String picture : msgFeedback.getPictures()) {
                        pictures.put(android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(new File(picture).toPath()), android.util.Base64.NO_WRAP));
                    }
                    requestJson.put("pictures", pictures);
                } catch (JSONException | java.io.IOException e) {
                    Logger.error("BaseProcessPM.PM_FEEDBACK _json e.getMessage()"
                            + e.getMessage());
                }
                url = (getUserState().testServer) ? msgFeedback
                        .getUrl(0) : msgFeedback
                        .getUrl(1);
                // The post runs on the upload runner, so the callback returns without waiting for
                // the network.
                uploadTask
                        .addTask(new HttpPostTask(
                                "FeedbackTaskTask",
                                CoService.this, url,
                                requestJson));
            }
        });

        // 版本升级
        registerPmHandler(17, new PmHandler.Callback() {
            @Override
            public void handle(Message pm) {
                BackgroundMessage msg = BackgroundMessage.parse(pm.getData());
                // Sub-type 1 in state 0 answers with BackgroundMessage 2 and ends the update
                // notice; in any other state it resets the notifier mode and queues a cancellable
                // update task. Sub-type 3 starts the check once, 4 cancels the stored task and 5
                // queues another stored task.
                switch (msg.getSubType()) {
                    case 1:
                        if (getLoginState().getState() == 0) {
                            StatusBarNotifier.setMode(0);
                            BackgroundMessage m = BackgroundMessage
                                    .create(2);
                            sendObject(m);
                            StatusBarNotifier.onUpdateFinished(CoService.this);
                        } else {
                            Logger.debug("更新 - 后台响应删除flag");
                            StatusBarNotifier.setMode(0);
                            Logger.debug("更新 - 后台响应删除Flag end");
                            updateTask = new UpdateTask(CoService.this,
                                    true, false);
                            updateTaskRunner.addTask(updateTask);
                        }
                        break;

                    case 3:
                        Logger.debug("更新 - 前台请求开启检测更新的task : once start update task : "
                                + updateTaskStarted);
                        // Example: two sub-type 3 messages in one service life queue one task,
                        // because in this class the flag is reset only by create().
                        if (!updateTaskStarted) {
                            updateTaskStarted = true;
                            updateTaskRunner
                                    .addTask(new UpdateTask(
                                            CoService.this,
                                            false, false));
                        }
                        break;

                    case 4:
                        Logger.debug("更新 - 前台请求关闭下载更新的task");
                        if (updateTask != null) {
                            updateTask.cancel();
                        }
                        break;

                    case 5:
                        updateTask = new UpdateTask(CoService.this,
                                true, true);
                        updateTaskRunner.addTask(updateTask);
                        break;
                }
            }
        });

        // 好友召打语音/房间号
        registerPmHandler(19, new PmHandler.Callback() {
            @Override
            public void handle(Message pm) {
                final HireMessage msg = HireMessage.parse(pm.getData());
                // Sub-type 0 fails at once with the network-error text when the state is 0 and
                // otherwise sends the hire request. Sub-type 1 reports the hired flag, 2 the room
                // key, 3 requests a friend id by user id and name, and 4 sends action 10 for a
                // hire id.
                switch (msg.getSubType()) {
                    case 0: {
                        final int hireId = msg.getHireId();
                        final boolean isVoice = msg.isVoice();
                        Logger.debug("hire coservice " + hireId + ","
                                + isVoice + ", time= "
                                + System.currentTimeMillis());
                        if (loginState.getState() == 0) {
                            HireMessage reply = HireMessage
                                    .create(0);
                            reply.setHireId(hireId);
                            reply.setSuccess(false);
                            reply.setVoice(isVoice);
                            reply.setError(getString(com.zallarix.implayer.R.string.network_error));
                            sendObject(reply);
                        } else {
                            HireProtocol.hire(CoService.this, hireId,
                                    isVoice);
                        }
                        break;
                    }
                    case 1: {
                        HireMessage reply = HireMessage
                                .create(1);
                        reply.setAlive(hired);
                        sendObject(reply);
                        break;
                    }

                    case 2: {
                        final HireMessage reply = HireMessage
                                .create(2);
                        reply.setRoomHashKey(userState.roomHashKey);
                        sendObject(reply);
                        break;
                    }

                    case 3: {
                        final String hashKey = msg.getHashKey();
                        final String userHashKey = HashkeyHelper
                                .toUserHashKey(hashKey);
                        // The user is looked up by the user form of the hash key; its id and name
                        // go to SmsVerifyProtocol through the current connection's sender.
                        final User user = contactStore
                                .getUserByHashKey(userHashKey);
                        SmsVerifyProtocol.requestFriendId(getDataStore(),
                                user.getId(), user.getName());
                        break;

                    }

                    case 4: {
                        final int hireId = msg.getHireId();
                        HireProtocol.sendAction(CoService.this,
                                10, hireId);
                        break;
                    }
                }
            }
        });

        // 设置RawStream
        registerPmHandler(20, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                StreamMessage streamMsg = StreamMessage.parse(msg.getData());

                // Sub-type 0 applies the stream settings carried by the message, and 1 resets
                // them.
                switch (streamMsg.getSubType()) {
                    case 0:
                        settingData.setStream(CoService.this,
                                streamMsg);
                        break;

                    case 1:
                        settingData.resetStream(CoService.this);
                        break;

                }
            }
        });

        // 短信验证
        registerPmHandler(24, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {

                final SmsVerifyMessage smsMsg = SmsVerifyMessage
                        .parse(msg.getData());

                switch (smsMsg.getSubType()) {

                    // 验证码结果, 0代表成功, 1代表失败
                    case 1: {
                        final int result = smsMsg.getResult();
                        // Only results 0 and 1 send a verify result; any other value sends
                        // nothing.
                        switch (result) {
                            case 0:
                                SmsVerifyProtocol.sendVerifyResult(CoService.this, true);
                                break;
                            case 1:
                                SmsVerifyProtocol.sendVerifyResult(CoService.this, false);
                                break;
                        }
                        break;
                    }

                    // 短信验证码
                    case 2: {
                        String code = smsMsg.getCode();
                        String nickname = DeviceInfo
                                .getName(CoService.this);
                        SmsVerifyProtocol.sendSmsCode(CoService.this, nickname,
                                code);
                        break;
                    }
                    case 3: {
                        UserState userState = getUserState();
                        // The stored mobile number is encrypted with the testServer flag before it
                        // goes back to the client.
                        SmsVerifyMessage reply = SmsVerifyMessage.createVoiceReply(LoginHelper.encrypt(userState.mobile, userState.testServer));
                        sendObject(reply);
                        break;
                    }
                    case 4: {
                        int icontestid = getUserState().uid;
                        SmsVerifyProtocol.requestVoiceCode(CoService.this,
                                icontestid);
                        break;
                    }
                    // 清除历史登陆的数据并立即退出
                    case 5:
                        // Unlike notify sub-type 11, this also marks the user inactive and closes
                        // the service after logging out.
                        LogoutProtocol.send(CoService.this);

                        clearHistoryAutoLogin();
                        userState.active = false;
                        closeService();
                        break;
                }

            }

        });

        registerPmHandler(27, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                FriendDetailMessage dataMsg = FriendDetailMessage.parse(msg.getData());
                // Sub-type 0 sends the local record first and then asks the server for fresh data;
                // 2 sends only the local record; 3, 4 and 5 either query the server or answer from
                // stored identities.
                switch (dataMsg.getSubType()) {
                    case 0: {
                        String userHashKey = dataMsg.getHashKey();
                        FriendDetailMessage.sendLocal(CoService.this, userHashKey);

                        // The one fixed user key built here is refreshed through PostProtocol with
                        // that same id; every other key asks UserInfoProtocol for the user's id.
                        if (userHashKey.equals(User.makeHashKey(0, 1002))) {
                            PostProtocol.request(CoService.this, 1002);
                        } else {
                            UserInfoProtocol.request(getDataStore(), HashkeyHelper.getId(userHashKey));
                        }

                        break;
                    }

                    case 2:
                        String _hashkey = dataMsg.getHashKey();
                        Log.e("devZ_identityState", "后台收到 " + "FriendDetailPM.SUB_GET_LOCAL, _hashkey = " + _hashkey);
                        FriendDetailMessage.sendLocal(CoService.this, _hashkey);
                        break;

                    case 3:
                        String key = dataMsg.getHashKey();
                        // The server is asked only while the friend identity is not loaded; after
                        // that, the stored identity is sent to the client.
                        if (!getContactStore().getUser(HashkeyHelper.getId(key)).getFriendIdentity().isLoaded()) {
                            FriendIdentityProtocol.request(getDataStore(), key);
                        } else {
                            FriendDetailMessage.requestFriendIdentity(CoService.this,
                                    key);
                        }
                        break;

                    case 4:
                        String dkey = dataMsg.getHashKey();
                        User du = getContactStore().getUser(HashkeyHelper.getId(dkey));
                        // When expired, the group identity is requested and its update time is
                        // stamped now, at request time rather than on reply; sub-type 5 does the
                        // same before answering with the cluster identity.
                        if (du.getGroupIdentity().isExpired()) {
                            GroupIdentityProtocol.request(getDataStore(), HashkeyHelper.getId(dkey));
                            du.getGroupIdentity().setUpdateTime(DateUtils.now());
                        } else {
                            FriendDetailMessage.requestDiscussIdentity(CoService.this,
                                    dkey);
                        }
                        break;

                    case 5:
                        String hashKey = dataMsg.getHashKey();
                        User user0 = getContactStore().getUser(HashkeyHelper.getId(hashKey));
                        if (user0.getGroupIdentity().isExpired()) {
                            GroupIdentityProtocol.request(getDataStore(), HashkeyHelper.getId(hashKey));
                            user0.getGroupIdentity().setUpdateTime(DateUtils.now());
                        } else {
                            FriendDetailMessage.requestClusterIdentity(CoService.this, hashKey);
                        }
                        break;
                }
            }
        });

        registerPmHandler(46, new PmHandler.Callback() {
            @Override
            public void handle(Message msg) {
                PayMessage coMessage = PayMessage.parse(msg.getData());
                // Sub-types 2, 4 and 5 forward values taken at index 0 of the message's arrays.
                // Sub-type 7 loads the red-packet cache, asks the server for the receiver list
                // only when the current user has none, and sends the held list to the client
                // without waiting. Sub-type 8 closes the pay session.
                switch (coMessage.getSubType()) {
                    case 2:
                        PayProtocol.sendPayMethods(CoService.this, coMessage.getMethodIds(0), coMessage.getMethodNames(0));
                        break;
                    case 4:
                        PayProtocol.sendPayStatus(CoService.this, coMessage.getStatus(0));
                        break;
                    case 5:
                        PayProtocol.sendStatusResult(CoService.this, coMessage.getOrderId(0), coMessage.getStatus(0), coMessage.getResult(0));
                        break;
                    case 7:
                        getMessageCache().getRedPacketCache().load(contactStore);
                        if (getContactStore().getSelf().getRedPacketList() == null){
                            PayProtocol.requestReceiverList(CoService.this);
                        }
                        PayProtocol.sendReceiverList(CoService.this);
                        break;
                    case 8:
                        PayProtocol.closeSession(CoService.this);
                        break;
                }
            }
        });

    }

    public void sendObjectPm(String hashKey) {
        // Looks the object up by hash key in the contact store and sends its data to the clients.
        ObjectDataMessage.send(this, getContactStore().getObject(hashKey));
    }

    public void sendObjectData(ChatSessionUtil<?> co){
        ObjectDataMessage.send(this, co);
    }

    public void sendObjectPmUpdate(String hashKey){
        // Same lookup as sendObjectPm, but sends the object as an update message.
        ObjectDataMessage.sendUpdate(this, getContactStore().getObject(hashKey));
    }

    public void requestReconnect() {
        // Public entry to reconnect, which is synchronized on the service.
        reconnect();
    }

    /**
     * Loads the history in the MISC directory and saves it back with auto-login off; with no
     * history file nothing is written.
     */
    private void resetHistoryLogin(){
        String fileDir = getPathManager().getPath("MISC");
        FileInfo tmp = FileInfo.load(fileDir);
        if (tmp != null) {
            tmp.setAutoLogin(false);
            tmp.save(fileDir);
        }
    }

    /**
     * 后台重连
     */
    public synchronized void reconnect(){
        // The method is synchronized on the service, so a network change and a client request
        // cannot run two reconnects at once. Queued auto-login messages are dropped and the
        // reconnect state is reset before the history is read. A login starts only when the
        // history asks for background login and the network is connected, targeting MainActivity
        // with the final flag true, unlike autoLogin.
        Logger.info("重新连接");
        clearAutoLoginQueue();

        this.getContactStore().getReconnectState().reset();

        FileInfo tmp = FileInfo.load(getPathManager().getPath("MISC"));
        if (tmp == null) {
            Logger.error("历史文件不存在,无法重新连接");
            return;
        }
        Logger.info("后台重新连接参数, needBGLogin=" + tmp.needBGLogin()
                + ", isNetOK=" + this.networkState.isConnected());

        boolean needReconnect = (tmp.needBGLogin()
                && this.networkState.isConnected());
        if (needReconnect) {
            LoginHelper.login(tmp.getAccount(),
                    tmp.getPassword(),
                    MainActivity.class.getName(), false,
                    CoService.this, true);
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin(){
        // Runs only when AppConfig.autoLogin is on and the state is neither 1 nor 3, then only if
        // the MISC history exists and needBGLogin is true. Example: autoLogin on, state 0, history
        // with needBGLogin true. The login is prepared with the saved account and login name, the
        // push handler is reset, and LoginHelper.login is called with the saved account and
        // password.
        Logger.info("CCConfig.AUTO_LOGIN " + AppConfig.autoLogin);
        int loginState = this.loginState.getState();
        if (AppConfig.autoLogin
                && (loginState != 1) && (loginState != 3)) {
            FileInfo tmp = FileInfo.load(this.pathManager.getPath("MISC"));
            if (tmp != null) {
                boolean needBGLogin = tmp.needBGLogin();
                Logger.info("HistoryLoginUserData needBGLogin " + needBGLogin);
                if (needBGLogin) {
                    String account = tmp.getAccount();
                    String secret = tmp.getPassword();
                    LoginPreparer.prepare(account, tmp.getLoginName(), null, this);
                    this.pushHandler.reset();
                    LoginHelper.login(account,
                            secret, null, false, this, false);
                }
            } else {
                Logger.debug("CoService autoLogin tmp is null");
            }
        }
    }

    private void loadSettingData() {
        boolean silentMode = false;
        // A saved SettingData replaces the whole object built in create(), so callbacks that read
        // settingData afterwards see the loaded values, and the service flag follows its showHint.
        // With no file the defaults stay.
        SettingData backupSettingData = SettingData.load(this, this.pathManager.getPath("MISC"));
        if (backupSettingData != null) {
            this.settingData = backupSettingData;
            this.settingData.showHint = backupSettingData.showHint;
            setServiceFlag(this.settingData.showHint);
            Logger.debug("CoService, read SettingData from file, voice=" + this.settingData.msgVoice + ", vibrate=" + this.settingData.vibrate + ", showHint=" + this.settingData.showHint);
        } else {
            Log.d("devE", "CoService, read SettingData from file fail");
        }
        // Notifications are disabled only when the setting asks for silence and
        // AppConfig.SILENT_ENABLED allows it; e.g. silentMode true with SILENT_ENABLED false keeps
        // them on.
        silentMode = this.getSettingData().silentMode && AppConfig.SILENT_ENABLED;
        StatusBarNotifier.setEnabled(!silentMode);
    }

    /**
     * Drops cached data when a client goes to the background; the connection, task runners and
     * router keep running.
     */
    private void clearAllData(){
        this.cacheLoader.clear();
        this.zoneManager.clear();
        this.contactStore.clear();

        this.backgroundManager.clear();
    }

    @Override
    public void onNetworkChanged(int oldNet, int newNet){
        // Reacts only when the network value actually changes and the new value is not -1; e.g. 1
        // to 1, or any value to -1, is ignored. A change leads to reconnect only when the history
        // exists and needBGLogin is true, and reconnect checks that again together with the
        // connected state.
        if ((oldNet != newNet) && (newNet != -1)) {
            FileInfo tmp = FileInfo.load(this.pathManager.getPath("MISC"));
            if (tmp != null) {
                if (tmp.needBGLogin()) {
                    reconnect();
                }
            } else {
                Logger.debug("relong HistoryLoginUserData is not exist");
            }
        }
    }

    /**
     * Unboxes the static Boolean shared by every user of the class.
     */
    public static boolean getServiceFlag() {
        return serviceFlag;
    }

    public static void setServiceFlag(boolean flag) {
        serviceFlag = flag;
    }

    /**
     * Same steps as resetHistoryLogin, but public so callbacks and other classes can clear the
     * flag.
     */
    public void clearHistoryAutoLogin(){
        String fileDir = this.pathManager.getPath("MISC");
        FileInfo fileInfo = FileInfo.load(fileDir);
        if (fileInfo != null) {
            fileInfo.setAutoLogin(false);
            fileInfo.save(fileDir);
        }
    }

    /**
     * Writes both flags to the MISC history, then saves the same record into the user's own
     * directory. That path is the USER path, plus the directory name for the record's user id,
     * plus a separator, plus the U_MISC sub-path. With no history file neither copy is written.
     */
    public void setHistoryAutoLogin(boolean isLogin, boolean isBackGround) {
        String fileDir = this.pathManager.getPath("MISC");
        FileInfo fileInfo = FileInfo.load(fileDir);
        if (fileInfo != null) {
            Log.d("devR", "CoService setHistoryAutoLogin path= " + fileDir);
            fileInfo.setAutoLogin(isLogin);
            fileInfo.setBackgroundLogin(isBackGround);
            fileInfo.save(fileDir);

            String fileDir2 = FileInfo.getDirName(fileInfo.getUserId());
            Log.d("devR", "CoService setHistoryAutoLogin path= " + fileDir2);
            fileInfo.save(getPathManager().getPath("USER") + fileDir2 + File.separator + getPathManager().getSubPath("U_MISC"));
        }
    }

    /**
     * Saves contacts only when the sync state is dirty, so repeated calls without changes do not
     * write.
     */
    private void flushContacts(){
        if (this.contactStore.getSyncState().isDirty()) {
            this.contactStore.save();
        }
    }

    /**
     * Alerts only when pcOnline is false or pcLock is true. It then needs SoundPlayer to allow it
     * and either the service in the foreground or the screen off. Sound also needs msgVoice and
     * media on, and vibration needs vibrate. Example: pcOnline true with pcLock false gives
     * nothing; inBackground true with the screen on gives nothing.
     */
    public void notifyUser() {
        Logger.debug("devH pcOnline = " + settingData.pcOnline + " / pcLock = " + settingData.pcLock);
        if (!settingData.pcOnline || settingData.pcLock) {
            Logger.debug("devH settingData.msgVoice = "
                    + settingData.msgVoice + " / mediaOn = " + settingsObserver.isMediaOn());
            if ((!inBackground || !settingsObserver.isScreenOn())
                    && SoundPlayer.isAllowed()) {
                if(settingData.msgVoice && settingsObserver.isMediaOn()) {
                    Logger.debug("devQ play voice");
                    soundPlayer.playSound();
                }
                if(settingData.vibrate) {
                    Logger.debug("devQ vibrate device");
                    soundPlayer.vibrate();
                }
            }
        }
    }

    public void stopNotificationSound(){
        soundPlayer.stop();
    }

    /**
     * Writes the settings to the MISC directory that loadSettingData reads at the next start.
     */
    public void saveSettings(){
        settingData.save(pathManager.getPath("MISC"));
    }

    private void setBackgroundFlag(Boolean isBackground){
        this.inBackground = isBackground.booleanValue();
    }

    public boolean isInBackground(){
        return this.inBackground;
    }

    public void setPendingFlag(boolean flag){
        this.pendingFlag = flag;
    }

    public boolean isPendingFlag(){
        return this.pendingFlag;
    }

    public String getNotificationText(){
        return this.notificationText;
    }

    public boolean isShouldShowNotification(){
        return this.shouldShowNotification;
    }

    public void setShouldShowNotification(boolean showNotification){
        this.shouldShowNotification = showNotification;
    }

    public boolean isSuspended(){
        return this.suspended;
    }

    public void setSuspended(boolean suspended){
        this.suspended = suspended;
    }

    public boolean isReady(){
        return this.ready;
    }

    public void queueAutoLoginPm(BaseMessage msg){
        this.autoLoginQueue.add(msg);
    }

    public void clearAutoLoginQueue(){
        if (this.autoLoginQueue != null) {
            this.autoLoginQueue.clear();
            Logger.debug("CoService clear autoLoginPMQueue");
        }
    }

    public void queuePm(BaseMessage msg){
        this.pendingQueue.add(msg);
    }

    public void setShowStatusBarMessage(boolean flag){
        this.showStatusBarMessage = flag;
    }

    public boolean isShowStatusBarMessage(){
        return this.showStatusBarMessage;
    }

    /**
     * Sends every queued auto-login message in the order queued, then empties the queue; it runs
     * when InitializeActivity registers.
     */
    public void sendAutoLoginPms() {
        Logger.debug("CoService sendAutoLoginPM size= "
                + this.autoLoginQueue.size());
        for (int i = 0; i < this.autoLoginQueue.size(); ++ i) {
            this.sendObject(this.autoLoginQueue.get(i));
        }
        this.autoLoginQueue.clear();
    }

    public boolean hasActiveConnections(){
        // True while at least one client is registered with the router.
        return (this.messageRouter.getClientCount() > 0);
    }

    /**
     * Same as sendAutoLoginPms but for the pending queue, and runs for any client that registers.
     */
    public void sendPendingPms(){
        for (int i = 0; i < this.pendingQueue.size(); ++ i){
            this.sendObject(this.pendingQueue.get(i));
        }
        this.pendingQueue.clear();
    }

    /**
     * Stores the current uid under the account only when both are known; a uid of -1 or a null
     * account stores nothing.
     */
    public void saveUidToPrefs(String account) {
        int dbUid = this.userState.uid;
        Logger.debug("devM, sp, saveuidtosp, mail=" + account
                + " uid=" + dbUid);
        if ((dbUid != -1) && (account != null)) {
            this.uidStore.getPreferences().putUid(account, dbUid);
        }
    }

    /**
     * Fills the uid from preferences only while it is still -1 and an account is given; a stored
     * value of -1 leaves it unchanged.
     */
    public void readUidFromPrefs(String account) {
        if ((account != null) && (this.userState.uid == -1)) {
            int spUid = this.uidStore.getPreferences().getUid(account);
            Logger.debug("devM, sp, readuidtols, mail=" + account + " spuid=" + spUid + " dbUid=" + this.userState.uid);
            if (spUid != -1) {
                this.userState.uid = spUid;
            }
        }
    }

    /**
     * 获取设备id
     */
    public String getAndroidId() {
        // Reads Settings.Secure.ANDROID_ID through the content resolver and logs it before
        // returning it.
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("devH","deviceID= " + androidID);
        return androidID;
    }

    /**
     * Expects JSON with nick_name and content, and shows "nick_name:content" only when both are
     * present and non-empty. Example: {"nick_name":"x","content":"hi"} shows x:hi. A missing
     * field, or text that is not JSON, throws JSONException, which is printed, and nothing is
     * shown.
     */
    public void onPushMessage(String msg) {

        Logger.info("Coservice 推送消息  " + msg);
        Log.d("devE", "Coservice onRecrivePush:" + msg);
        Log.d("devE", "Coservice onRecrivePush: setting: shake:" + this.settingData.vibrate + " voice:" + this.settingData.msgVoice);
        String text = "";
        try {
            JSONObject jsonMsg = new JSONObject(msg);
            String nick_name = jsonMsg.getString("nick_name");
            String content = jsonMsg.getString("content");
            if(!nick_name.isEmpty() && !content.isEmpty()){
                text = nick_name + ":" + content;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!text.isEmpty()) {
            StatusBarNotifier.setMode(2);
            // Uses the saved vibrate and voice settings; the final argument is false here, whereas
            // notify sub-type 10 passes true.
            StatusBarNotifier.show(CoService.this, text, this.settingData.vibrate, this.settingData.msgVoice, false);
        }
    }

    /**
     * Reports the push token only in state 3 and only when it is non-empty, sending it as the JSON
     * string {"android_token": token}; the receiver calls this when the push service announces a
     * token.
     */
    public void sendDeviceToken() {
        if(getLoginState().getState() == 3){
            String token = mainApp.getRemoteManager().getDeviceToken();
            Log.d("devE","Coservice sendDeviceToken");
            if(!token.isEmpty()){
                JSONObject content = new JSONObject();
                try {
                    content.put("android_token", token);
                    DeviceTokenProtocol.send(this,content.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
