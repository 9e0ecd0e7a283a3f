/*
 * Drives the input bar at the foot of a full-screen chat page: text entry, hold-to-talk voice
 * recording, the emotion and tool panels, quick photo sending and a public-account menu bar.
 * bindChat must run first, because it builds the helpers, finds the views and wires the listeners
 * that every other method uses. A single integer mode decides the layout, and every user action
 * goes through setMode. Incoming UserInfo updates pass through onMsgUpdate and handleMsgMute into
 * the isValid, muted, gmHidden and coolingDown flags. applyInputEnabled turns those flags into an
 * enabled or disabled editor, and HintManager entries keyed by type pick the editor hint.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityHelper;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.chat.ChatRecords;
import com.norraVik.chat.Draft;
import com.norraVik.chat.MsgSegmentBuilder;
import com.norraVik.chat.SpeakCountDown;
import com.norraVik.chat.SpeakRecord;
import com.norraVik.chat.parser.TagParser;
import com.norraVik.chat.segment.EmotionEncoder;
import com.norraVik.chat.segment.EmotionSpan;
import com.norraVik.chat.segment.MsgSegment;
import com.norraVik.chat.span.SpanType;
import com.norraVik.core.AudioRecorder;
import com.norraVik.core.MainApp;
import com.norraVik.manager.StatReporter;
import com.norraVik.manager.data.PublicMenuDataSource;
import com.norraVik.manager.data.PublicMenuManager;
import com.norraVik.misc.ByteReader;
import com.norraVik.misc.DebugLog;
import com.norraVik.misc.DebugLog2;
import com.norraVik.misc.DebugLog3;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.EmoRedPointController;
import com.norraVik.misc.FormatLogger;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.misc.StringUtils;
import com.norraVik.misc.ToolRedPointController;
import com.norraVik.misc.TraceLogger;
import com.norraVik.misc.WebScripts;
import com.norraVik.misc.config.AppConfig;
import com.norraVik.objects.AccountUtil;
import com.norraVik.objects.ChatKey;
import com.norraVik.objects.ChatKeyUtil;
import com.norraVik.objects.SpecialChatKeys;
import com.norraVik.objects.menu.MenuGroup;
import com.norraVik.objects.menu.MenuItemData;
import com.norraVik.transfer.InsertData;
import com.norraVik.util.TextUtil;
import com.norraVik.util.image.ImageLoader;
import com.norraVik.view.ChatPage;
import com.norraVik.viewdata.AudioQueueItem;
import com.norraVik.viewdata.ChatMenuInfo;
import com.norraVik.viewdata.ChatMuteInfo;
import com.norraVik.viewdata.ChatStatusInfo;
import com.norraVik.viewdata.GameRoleInfo;
import com.norraVik.viewdata.GroupMuteInfo;
import com.norraVik.viewdata.MuteStatusInfo;
import com.norraVik.viewdata.PublicRoleInfo;
import com.norraVik.viewdata.RoleInfo;
import com.norraVik.viewdata.TimeStatusInfo;
import com.norraVik.viewdata.UserInfo;
import com.norraVik.viewdata.mute.ProhibitInfo;
import com.norraVik.viewdata.mute.RoleTimeInfo;
import com.norraVik.widget.CCEditText;
import com.norraVik.widget.HintManager;
import com.norraVik.widget.bar.emotion.selector.EmotionPageSetSelector;
import com.norraVik.widget.cn.dreamtobe.kpswitch.b.a_2;
import com.norraVik.widget.cn.dreamtobe.kpswitch.b.c_2;
import com.norraVik.widget.cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;
import com.norraVik.widget.dialog.MuteDialog;
import com.norraVik.widget.dialog.RoleDialog;
import com.norraVik.widget.menu.PublicMenuPopup;
import com.norraVik.widget.outTimeLayout.OutTimeClickListener;
import com.norraVik.widget.outTimeLayout.OutTimeLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permission.util.PermissionHelper;

public class FullScreenChatFootBar extends RelativeLayout implements EmoQuickBar.Callback, VoiceCallback.Listener {
    private ChatActivity activity = null;
    private ChatPage chatPage = null;

    private AudioRecorder audioRecorder = null;
    private RelativeLayout fastPhotoSendLayout = null;
    private ImageView fastPhotoView = null;
    private MessageDispatcher hideTask = null;
    private Runnable hideRunnable = null;

    /**
     * Current layout mode: -1 default, 0 text input, 1 voice, 2 emotion panel, 3 tool panel, 4
     * collapse request and 5 public-account menu. It starts at -1 and is changed only through
     * setMode.
     */
    private int mode = -1;
    /**
     * Raw screen Y below which a hold-to-talk finger counts as a cancel gesture. initChatState
     * sets it to four fifths of the screen height.
     */
    private int recordTouchLimitY = 0;
    private EmoQuickBar emoQuickBar = null;
    private RelativeLayout emoQuickSendLayout = null;
    private RelativeLayout notReadLayout = null;

    /**
     * When false, isInputBlocked refuses every button with no toast, and the editor is told
     * through setChatAble.
     */
    private boolean chatAble = true;
    /**
     * One-shot flag taken from InsertData by setInsertAtMember. The next setDraft call consumes it
     * and leaves the editor untouched.
     */
    private boolean skipNextDraft = false;
    /**
     * Starts false, so the first bind runs applyIsValid(false) and the editor stays disabled until
     * a UserInfo update reports that the user can speak.
     */
    private boolean isValid = false;
    /**
     * Punishment mute state set only by setMuteForPunish. muteReason keeps the last hint passed
     * in, and isInputBlocked shows it as a toast.
     */
    private boolean muted = false;
    private String muteReason = "";
    private boolean gmHidden = false;

    private boolean coolingDown = false;        // 正在冷却

    /**
     * Set when showInput asked for the keyboard. checkInputFocus uses it to keep tool mode open
     * until the keyboard actually appears.
     */
    private boolean inputRequested = false;
    private VoiceCallback quickSendManager = null;

    private HintManager hintManager;

    private LinearLayout wholeFootBar = null;
    private RelativeLayout muteLayout = null;
    private LinearLayout inputBarAndFunctionLayout = null;          // 输入栏和功能栏的总布局

    private ImageButton recordButton = null;
    private ImageButton faceButton = null;
    private ImageButton toolButton = null;
    private Button sendButton = null;

    private CCEditText msgEdit = null;  //文本输入框
    private RelativeLayout inputBarLayout;

    private Button holdToTalkButton = null;

    private ImageView toolRedPoint = null;
    private ToolRedPointController toolRedPointController = null;
    private ImageView emoRedPoint = null;
    private EmoRedPointController emoRedPointController = null;

    private LinearLayout gameChannelLayout;
    private TextView gameChannelText;

    private KPSwitchFSPanelLinearLayout functionPanel = null;       // 面板视图
    private View emptyView = null;
    private CountDown muteCountDownTimer;                 // 禁言倒计时
    private CountDown roleCountDownTimer;                 // 发言频率倒计时

    private SpeakCountDown speakCountDown;
    private ExtraPanel extraPanel = null;
    private EmotionPageSetManager chatEmotionBar = null;
    private ChatKey chatKey;
    // ===============================================公众号菜单=====================================================
    private RelativeLayout publicAccountMenuBar;
    private ImageButton chatModeButton;
    private ImageButton publicAccountModeButton;
    /**
     * Exactly three public-menu slots. The update methods bind entries 0 to 2 and pass null for
     * any slot beyond the menu's item count.
     */
    private PublicMenuItem[] menuItems = new PublicMenuItem[3];
    /**
     * One-shot callbacks keyed by hint type. invokeHintCallback removes an entry before running
     * it, and a leaf menu confirm clears them all.
     */
    private SparseArray<HintCallback> hintCallbacks = new SparseArray<>();            // 弹出提示语回调函数 <type, callback>


    // 判断键盘是否显示，如果有变化则修改
    private int lastKeyboardHeight = 0;
    /**
     * Mirrors the last boolean passed to the c_2 keyboard callback registered in setListeners.
     */
    private boolean keyboardShowing = false;

    public FullScreenChatFootBar(Context context, AttributeSet attr) {
        super(context, attr);
        // Seeds the stored value with c_2.a(context), so the first callback in setListeners
        // refreshes the emotion bar size only if that value has changed since construction.
        lastKeyboardHeight = c_2.a(context);
    }

    /**
     * The call order matters. initChatState creates emoQuickBar and quickSendManager, which
     * findViews and setMode use. findViews must assign the views before setListeners attaches to
     * them, and resetToDefaultMode needs both.
     */
    public void bindChat(BaseActivity activity, ChatPage page) {
        initChatState(activity, page);
        findViews();
        setListeners();
        resetToDefaultMode();
    }

    private void initChatState(BaseActivity activity, ChatPage page) {
        this.activity = (ChatActivity) activity;
        this.chatPage = page;

        // For example, a screen height of 2000 px gives a limit of 1600 px. Integer arithmetic
        // multiplies first, so no precision is lost before the division.
        recordTouchLimitY = DensityUtil.getScreenHeight() * 4 / 5;

        // The recorder is kept across repeated bindChat calls. quickSendManager, hideTask,
        // emoQuickBar, hintManager and speakCountDown are rebuilt on every call.
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(this.activity);
        }

        quickSendManager = new VoiceCallback(activity, this);

        hideTask = new MessageDispatcher();
        // Hides the quick photo preview whenever hideTask dispatches. hideRunnable triggers it
        // from the delayed post in showQuickSendImage.
        hideTask.setCallback(new MessageCallback() {
            @Override
            public void onMessage(int i, int i1, Object o) {
                fastPhotoSendLayout.setVisibility(View.GONE);
            }
        });
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideTask.dispatch();
            }
        };

        emoQuickBar = new EmoQuickBar(this);

        hintManager = new HintManager();
        // Drives the speak-interval cooldown. Each tick sets coolingDown, which makes
        // canSendMessage false, and shows hint type 1. The seconds shown are rounded: 4600 ms
        // remaining gives round(4.6) = 5 seconds.
        speakCountDown = new SpeakCountDown(new SpeakCountDown.Listener() {
            @Override
            public void onTick(long remainTime) {
                coolingDown = true;     // 正在冷却中

                // 冷却中显示提示，同时禁止输入
                String hint = String.format(Locale.getDefault(),
                        FullScreenChatFootBar.this.activity.getString(R.string.can_speak_after_some_seconds),
                        Math.round(remainTime / 1000.0));
                FormatLogger.log("setHint = %s", hint);
                setHintTip(1, hint);

                // Re-applied on every tick so the editor stays disabled, and any typed text is
                // handed to saveDraft and cleared, for the whole cooldown.
                applyInputEnabled();
            }

            @Override
            public void onFinish() {
                FormatLogger.log("onFinish");
                coolingDown = false;        // 取消冷却

                // onFinish drops hint type 1 before refreshing, so the hint falls back to whatever
                // other types remain, then re-enables input if nothing else blocks it.
                hintManager.removeHint(1);
                refreshHint();

                applyInputEnabled();
            }
        });

    }

    private void findViews() {
        // The quick photo and quick emotion layouts belong to the page view, not to this bar. They
        // are looked up only when the page and its view exist.
        if (chatPage != null && chatPage.getPageView() != null) {
            fastPhotoSendLayout = (RelativeLayout) chatPage.getPageView().findViewById(R.id.fast_photo_send);
            fastPhotoView = (ImageView) chatPage.getPageView().findViewById(R.id.fast_photo);

            emoQuickSendLayout = (RelativeLayout) chatPage.getPageView().findViewById(R.id.emo_qucik_send_rl);
            emoQuickBar.setLayout(emoQuickSendLayout);
        }

        notReadLayout = (RelativeLayout) findViewById(R.id.not_read);
        // The unread-jump layout starts hidden. The page shows it later through setNotReadVisible.
        setNotReadVisible(false);

        wholeFootBar = (LinearLayout) findViewById(R.id.whole_foot_bar);

        inputBarAndFunctionLayout = (LinearLayout) findViewById(R.id.ll_input_bar_and_function);
        muteLayout = (RelativeLayout) findViewById(R.id.rl_mute);

        recordButton = (ImageButton) findViewById(R.id.ibtn_record);
        faceButton = (ImageButton) findViewById(R.id.ibtn_face);
        emoRedPoint = (ImageView) findViewById(R.id.iv_emo_red_point);
        toolButton = (ImageButton) findViewById(R.id.ibtn_tool);
        toolRedPoint = (ImageView) findViewById(R.id.iv_tool_red_point);
        toolRedPointController = new ToolRedPointController(activity, toolRedPoint);
        emoRedPointController = new EmoRedPointController(activity, emoRedPoint);
        sendButton = (Button) findViewById(R.id.btn_send);

        msgEdit = (CCEditText) findViewById(R.id.edit_msg);

        holdToTalkButton = (Button) findViewById(R.id.btn_hold_on_talk);

        msgEdit.setChatFootBar(this);
        msgEdit.setHintTextColor(getResources().getColor(R.color.edittext_hint_color));

        inputBarLayout = (RelativeLayout) findViewById(R.id.rl_input_bar_layout);
        msgEdit.setTextSize(15);    // 输入框字号大小
        FormatLogger.log("textSize = %s", msgEdit.getTextSize() / DensityUtil.getDensity());
        // With enter-to-send on, the editor becomes plain single-line text with a Send IME action.
        // The editor action listener in setListeners then turns that action into sendMessage.
        if (getMainApp().isEnterToSend()) {
            msgEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            msgEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        }


        functionPanel = (KPSwitchFSPanelLinearLayout) findViewById(R.id.function);

        // 构建聊天表情视图
        if (chatEmotionBar == null) {
            chatEmotionBar = new EmotionPageSetManager(activity, chatPage, functionPanel);
            chatEmotionBar.init();
            chatEmotionBar.setEnterToSend(getMainApp().isEnterToSend());
        }

        if (extraPanel == null) {
            extraPanel = new ExtraPanel(activity, this);
            extraPanel.setFootBar(this);
        }

        publicAccountModeButton = (ImageButton) findViewById(R.id.btn_change_to_public_account_mode);
        publicAccountMenuBar = (RelativeLayout) findViewById(R.id.layout_public_account_menu_bar);
        chatModeButton = (ImageButton) findViewById(R.id.btn_change_to_chat_mode);

        // Each menu slot wraps a click layout, a mark image shown when the item has sub-items, and
        // a title. PublicMenuItem fills them in bindMenuItem.
        OutTimeLayout layoutMenu1 = (OutTimeLayout) findViewById(R.id.layout_menu_1);
        ImageView imageMenuMark1 = (ImageView) findViewById(R.id.image_menu_mark_1);
        TextView textMenu1 = (TextView) findViewById(R.id.text_menu_1);

        OutTimeLayout layoutMenu2 = (OutTimeLayout) findViewById(R.id.layout_menu_2);
        ImageView imageMenuMark2 = (ImageView) findViewById(R.id.image_menu_mark_2);
        TextView textMenu2 = (TextView) findViewById(R.id.text_menu_2);

        OutTimeLayout layoutMenu3 = (OutTimeLayout) findViewById(R.id.layout_menu_3);
        ImageView imageMenuMark3 = (ImageView) findViewById(R.id.image_menu_mark_3);
        TextView textMenu3 = (TextView) findViewById(R.id.text_menu_3);

        menuItems[0] = new PublicMenuItem(layoutMenu1, imageMenuMark1, textMenu1);
        menuItems[1] = new PublicMenuItem(layoutMenu2, imageMenuMark2, textMenu2);
        menuItems[2] = new PublicMenuItem(layoutMenu3, imageMenuMark3, textMenu3);

        // Hides the menu bar and dismisses any open popup, so a new bind starts from the plain
        // input bar.
        resetMenuBar();
        // ====================================================游戏频道=================================================
        gameChannelLayout = (LinearLayout) findViewById(R.id.layout_game_channel);
        gameChannelText = (TextView) findViewById(R.id.text_game_channel);
        gameChannelLayout.setVisibility(View.GONE);
        // ==================================================游戏频道结束===============================================

        applyIsValid(isValid);  // refresh editText directly
    }

    private void setListeners() {
        // The quick photo path checks chatAble and validity itself and does not use
        // isInputBlocked, so mute and GM-hidden states do not stop a quick photo send. The preview
        // is hidden before sending.
        fastPhotoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!chatAble) return;

                if (!isValid) {
                    String hint = UserInfo.getUnableSpeakHint(
                            AccountUtil.getChatType(activity.getMainApp().getChatRecords().getCurrentHashKey()), activity);
                    if (hint.isEmpty()) {
                        activity.showToast(R.string.you_are_unable_to_speak);
                    } else {
                        activity.showToast(hint);
                    }
                    return;
                }
                if (TextUtils.isEmpty(quickSendManager.getImagePath())) return;

                fastPhotoSendLayout.setVisibility(View.GONE);
                quickSendManager.sendImage();
            }
        });
        // One listener serves the record, face, tool and send buttons and the editor. Every click
        // is first gated by isInputBlocked, which shows its own toast or dialog when it refuses.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputBlocked()) {
                    return;
                }
                // 点击录音按钮
                if (v == recordButton) {
                    onRecordClicked();
                } else if (v == faceButton) {
                    onFaceClicked();
                } else if (v == toolButton) {
                    onToolClicked();
                } else if (v == sendButton) {
                    sendMessage();
                } else if (v == msgEdit) {
                    // Tapping the editor switches to text mode, which lays out the input bar and
                    // shows the keyboard.
                    setMode(0);
                } else {
                    resetToDefaultState();
                }
            }
        };

        recordButton.setOnClickListener(clickListener);
        faceButton.setOnClickListener(clickListener);
        toolButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        msgEdit.setOnClickListener(clickListener);
        // Consumes only the Send action when enter-to-send is on. Returning false otherwise lets
        // the editor handle other actions normally.
        msgEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND && getMainApp().isEnterToSend()) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        publicAccountModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(5);
            }
        });

        notReadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatPage != null) {
                    chatPage.jumpToNotRead(false);
                }
            }
        });

        // Returns true for every event, so the button never sees a click. The checks run in order:
        // audio enabled, speaking allowed, no voice call, permission. The in-call toast and the
        // permission request fire only on ACTION_DOWN, so the MOVE events that follow do not
        // repeat them.
        holdToTalkButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!AppConfig.audioSupport.isEnabled()) {
                    activity.showToast(R.string.send_audio_msg_disable);
                    return true;
                }

                if (!isValid) return true;

                if (activity.getMainApp().getVoiceCallManager().isInCall()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        activity.showToast(R.string.audio_ing_record_msg_hint);
                    }

                    return true;
                }

                if (!PermissionHelper.hasPermissions(activity, new String[]{})) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        chatPage.requestRecordPermission();
                    }

                    return true;
                }

                FormatLogger.log("record audio btn event = %d", event.getAction());
                switch (event.getAction()) {
                    // Playback is stopped and reported to the app before recording starts, then
                    // audio focus is requested, so the recorder does not capture the player.
                    case MotionEvent.ACTION_DOWN:
                        holdToTalkButton.setText(activity.getString(R.string.loosen_end));
                        holdToTalkButton.setBackgroundResource(R.drawable.btn_hold_on_talk_press_selector);
                        if (activity.getMainApp().getAudioPlayer().isPlaying()) {   // 如果当前正在播放语音
                            activity.getMainApp().getAudioPlayer().stop();
                            activity.getMainApp().onAudioPlayStopped();
                        }
                        activity.getMainApp().getAudioPlayer().requestFocus();

                        audioRecorder.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        holdToTalkButton.setText(activity.getString(R.string.hold_to_talk));
                        holdToTalkButton.setBackgroundResource(R.drawable.btn_hold_on_talk_selector);
                        audioRecorder.stop(false);
                        activity.getMainApp().getAudioPlayer().abandonFocus();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Smaller raw Y means higher on the screen. With a 1600 px limit, a finger
                        // at y 1500 marks the recording for cancel and sliding back to y 1700
                        // clears the mark. The final ACTION_UP stop then sees that flag.
                        if (event.getRawY() < recordTouchLimitY) {
                            audioRecorder.setWillCancel(true);
                        } else {
                            audioRecorder.setWillCancel(false);
                        }
                        break;
                    // CANCEL restores the button text and background, but OUTSIDE only cancels the
                    // recording and releases focus, leaving the pressed look in place.
                    case MotionEvent.ACTION_CANCEL:
                        holdToTalkButton.setText(activity.getString(R.string.hold_to_talk));
                        holdToTalkButton.setBackgroundResource(R.drawable.btn_hold_on_talk_selector);
                        audioRecorder.cancel();

                        activity.getMainApp().getAudioPlayer().abandonFocus();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        audioRecorder.cancel();

                        activity.getMainApp().getAudioPlayer().abandonFocus();
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
        chatModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(-1);
            }
        });

        // ====================================================游戏频道=================================================
        gameChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type-7 chats react. The bar returns to default mode before the role dialog
                // opens for the chat's target.
                if (chatKey == null || chatKey.type != 7) return;

                setMode(-1);
                RoleDialog roleDialog = new RoleDialog();
                PublicRoleInfo roleInfo = activity.getMainApp().getPublicMenuDataSource().getPublicRoleInfo(chatKey.targetId);
                roleDialog.show(gameChannelLayout, roleInfo, activity);
            }
        });
        // ====================================================游戏频道结束==============================================

        c_2.a(activity, functionPanel, new c_2.b_2() {
            @Override
            public void a(boolean isShowKeyBoard) {

                if (isShowKeyBoard) {

                    setMode(0);
                    chatPage.setPanelShowing(true, c_2.a(activity));

                }

                if (lastKeyboardHeight != c_2.a(activity)) {
                    chatEmotionBar.refreshSize();
                    lastKeyboardHeight = c_2.a(activity);
                }

                keyboardShowing = isShowKeyBoard;
                Logger.debug("FullScreenChatFootBar onKeyboardShowing isShowKeyBoard: " + keyboardShowing);
            }
        });

        // Both panel views must be children of functionPanel before a_2.a pairs them with their
        // buttons: emotion with faceButton and extra with toolButton.
        final View emotionView = chatEmotionBar.getView();
        functionPanel.addView(emotionView);
        final View extraView = extraPanel.getView();
        functionPanel.addView(extraView);
        a_2.a(functionPanel, msgEdit, new a_2.b_2() {
            @Override
            public boolean a(View v) {
                return !isInputBlocked();
            }

            @Override
            public void a(View v, int state) {
                // State 2 returns to the keyboard: the editor takes focus and text mode is set.
                // Any other state clears editor focus and selects mode 2 or 3 from the button that
                // triggered the switch.
                if (state == 2) {
                    msgEdit.requestFocus();

                    setMode(0);
                } else {
                    msgEdit.clearFocus();
                    if (v == faceButton) {
                        setMode(2);
                    } else if (v == toolButton) {
                        setMode(3);
                    }
                }
            }
        }, new a_2.a_3(emotionView, faceButton),
                new a_2.a_3(extraView, toolButton));

        // The send key inside the emotion bar shares sendMessage with the send button, so the
        // channel checks and cooldown recording apply to it as well.
        if (chatEmotionBar != null) {
            chatEmotionBar.setOnSendClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage();
                }
            });
        }
    }

    /**
     * 输入被阻塞
     */
    private boolean isInputBlocked() {
        // The checks run in a fixed order and the first failure wins: not chat-able (no toast),
        // invalid (toast from the chat type's hint, or a default string when that hint is empty),
        // GM-hidden (mute dialog), muted (toast with muteReason), then a disabled editor. It
        // returns false only when all five pass.
        String key = activity.getMainApp().getChatRecords().getCurrentHashKey();
        if (!chatAble) {
            Logger.warn("ChatFootBar.onClick: not chatAble [" + key + "]");
            return true;
        }

        if (!isValid) {
            String hint = UserInfo.getUnableSpeakHint(AccountUtil.getChatType(key), activity);
            if (hint.isEmpty()) {
                activity.showToast(R.string.you_are_unable_to_speak);
            } else {
                activity.showToast(hint);
            }
            Logger.warn("chatFootBar click notValid [" + key + "]");
            return true;
        }

        // 游戏群组已经禁言，该群成员被隐藏
        DebugLog.log("FullScreenChatFootBar checkToolBtnNotClickable:mIsGmHide:" + gmHidden);
        if (gmHidden) {
            MuteDialog.show(activity, chatPage.getMuteDialogData(), false);
            return true;
        }

        FormatLogger.log("ChatFootBar.onClick mute? %b", muted);
        if (muted) {
            Logger.warn("chatFootBar click mute (" + key + "): " + muteReason);
            activity.showToast(muteReason);
            return true;
        }

        if (!msgEdit.isEnabled()) {
            Logger.warn("ChatFootBar.onClick: msgEdit not enable[" + key + "]");
            return true;
        }

        return false;
    }

    /**
     * Toggles voice mode. When already in voice mode, or when the hold-to-talk button is visible,
     * it returns to text mode. Otherwise a running voice call blocks the switch with a toast.
     * setMode(1) can still revert if audio is disabled.
     */
    private void onRecordClicked() {
        StatReporter.report(activity, 11, 11001);
        // 当前模式是语音模式，则切换到文字输入模式
        if (mode == 1) {
            setMode(0);
        } else {
            if (holdToTalkButton.getVisibility() == View.VISIBLE) {
                setMode(0);
            } else {
                if (activity.getMainApp().getVoiceCallManager().isInCall()) {
                    activity.showToast(activity.getString(R.string.audio_ing_record_msg_hint));
                    return;
                }
                setMode(1);
            }
        }
    }

    /**
     * Opening the emotion panel marks the red point read whenever new emotions exist. A second tap
     * in mode 2 goes back to text input.
     */
    private void onFaceClicked() {
        DebugLog2.log("softTest: onClickFace");
        StatReporter.report(activity, 11, 11002);
        // 表情按钮
        if (chatEmotionBar != null) {
            if (chatEmotionBar.hasNewEmotion()) {
                emoRedPointController.markRead();
            }
        }
        if (mode == 2) {
            setMode(0);
        } else {
            setMode(2);
        }
    }

    /**
     * The tool red point is marked read on every tap, whether it opens or closes the panel. Mode 3
     * toggles back to text input.
     */
    private void onToolClicked() {
        toolRedPointController.markRead();
        if (mode == 3) {
            setMode(0);
        } else {
            setMode(3);
        }
    }

    /**
     * 发送聊天消息
     */
    private void sendMessage() {
        // Does nothing without content or a chat key. Type-3 and type-7 channels reject text
        // containing any of the listed characters with a toast, before anything is sent.
        StatReporter.report(activity, 11, 11006);
        if (msgEdit.hasContent() && chatKey != null) {
            // 部分频道不允许发送一些特殊字符
            if (chatKey.type == 3 || chatKey.type == 7) {
                String textStr = msgEdit.getTextStr();
                if (textStr.contains("") || textStr.contains("") || textStr.contains("$")) {
                    activity.showToast(R.string.can_not_send_msg_contains_special_char);
                    return;
                }
            }

            msgEdit.sendText();
            // 记录发言时间
            FormatLogger.log("type = %d", chatKey.type);
            if (chatKey.type == 7) {
                ChatRecords records = activity.getMainApp().getChatRecords();
                PublicRoleInfo role = activity.getMainApp().getPublicMenuDataSource().getPublicRoleInfo(chatKey.targetId);

                int roleId = role.getSpeakRoleId();
                FormatLogger.log("speakRoleId = %d", roleId);
                if (roleId > 0) {
                    String key = SpeakCountDown.buildKey(role.getHashKey(), role.getGroupId(), roleId);
                    long start = SpeakCountDown.now();
                    int interval = role.getSpeakInterval();
                    records.putSpeakRecord(key, start, interval);

                    FormatLogger.log("start(%d) interval(%d)", start, interval);
                    speakCountDown.start(start, interval);
                }
            }
            // The page decides whether a send collapses the bar back to default mode.
            if (chatPage != null && chatPage.shouldResetAfterSend()) {
                setMode(-1);
            }
        }
    }

    /**
     * mode is assigned before the switch so the layout helpers and red-point updates see the new
     * value. Cases 1 and 4 may then rewrite it. quickSendManager still receives the requested
     * newMode, which can differ from the final mode.
     */
    public void setMode(int newMode) {
        DebugLog2.log("softTest: setMode: mode=" + newMode);
        final int oldMode = mode;
        mode = newMode;
        Logger.debug("ChatFootBar setMode : " + newMode);
        switch (newMode) {
            case -1:
                setWholeFootBarVisible(true);
                layoutDefaultMode();
                clearInputFocus();
                break;
            case 0:
                setWholeFootBarVisible(true);
                layoutInputMode();
                showKeyboard();
                break;
            // When audio is disabled, the toast replaces the layout change and mode is restored to
            // the previous value, so voice mode is never entered.
            case 1:
                if (AppConfig.audioSupport.isEnabled()) {
                    setWholeFootBarVisible(true);
                    layoutVoiceMode();
                    hideKeyboardForMode();
                } else {
                    activity.showToast(R.string.send_audio_msg_disable);
                    mode = oldMode;
                }
                break;
            case 2:
                setWholeFootBarVisible(true);
                layoutFaceMode();
                // Face and tool modes both report a showing panel to the page with
                // c_2.a(activity). Input mode relies on the keyboard callback in setListeners for
                // the same report.
                chatPage.setPanelShowing(true, c_2.a(activity));
                break;
            case 3:
                setWholeFootBarVisible(true);
                layoutToolMode();
                chatPage.setPanelShowing(true, c_2.a(activity));
                break;
            // Collapse request. It acts only while the bar is shown: icons are reset and the
            // keyboard and panel hidden, then mode is mapped from the old mode. 5 and 1 are kept,
            // and -1, 0, 2 and 3 become -1. From mode 2, for example, the result is -1. When the
            // bar is GONE, or the old mode was 4, mode stays 4.
            case 4:
                FormatLogger.log("wholeFootBar visible = %d", wholeFootBar.getVisibility());
                if (wholeFootBar.getVisibility() != View.GONE) {
                    resetIconImages();
                    hideKeyboardForPanel();

                    switch (oldMode) {
                        case 5:
                            mode = oldMode;
                            break;
                        case -1:
                        case 0:
                        case 2:
                        case 3:
                            mode = -1;
                            break;
                        case 1:
                            mode = 1;
                            break;
                        default:
                            break;
                    }
                }
                FormatLogger.log("ChatFootBar onTouch : curMode = %d", mode);
                break;
            // The public-menu mode replaces the input row with the menu bar. Every other layout
            // helper calls resetMenuBar, which hides it again.
            case 5:
                setWholeFootBarVisible(true);
                hideKeyboardAndPanel();
                inputBarAndFunctionLayout.setVisibility(View.GONE);
                publicAccountMenuBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        quickSendManager.onModeChanged(newMode);

        updateToolRedPoint();
        updateEmoRedPoint();
    }

    /**
     * The tool red point may show only while the tool button is visible and the send button is
     * not. updateSendButton and setMode call this after changing those buttons.
     */
    public void updateToolRedPoint() {
        if (toolButton.getVisibility() == View.VISIBLE && sendButton.getVisibility() != View.VISIBLE) {
            toolRedPointController.show();
        } else {
            toolRedPointController.hide();
        }
    }

    /**
     * Only ever shows the emotion red point, and never while the emotion panel is open. Hiding
     * happens through markRead in onFaceClicked.
     */
    private void updateEmoRedPoint() {
        if (mode != 2) {
            if (chatEmotionBar != null) {
                if (chatEmotionBar.hasNewEmotion()) {
                    emoRedPointController.show();
                }
            }
        }
    }

    /**
     * The default and input layouts keep the hold-to-talk button INVISIBLE, so it still takes up
     * space. The face and tool layouts use GONE. Only the default layout also resets the tool icon
     * before updateSendButton decides between send and tool.
     */
    private void layoutDefaultMode() {
        inputBarAndFunctionLayout.setVisibility(View.VISIBLE);
        resetMenuBar();
        msgEdit.setVisibility(View.VISIBLE);
        holdToTalkButton.setVisibility(View.INVISIBLE);

        recordButton.setImageResource(R.drawable.new_record);
        faceButton.setImageResource(R.drawable.new_face);
        toolButton.setImageResource(R.drawable.new_expand_tool);

        updateSendButton();
    }

    private void layoutInputMode() {
        inputBarAndFunctionLayout.setVisibility(View.VISIBLE);
        resetMenuBar();
        msgEdit.setVisibility(View.VISIBLE);
        holdToTalkButton.setVisibility(View.INVISIBLE);

        recordButton.setImageResource(R.drawable.new_record);
        faceButton.setImageResource(R.drawable.new_face);

        updateSendButton();
    }

    /**
     * Voice mode hides the editor and shows the talk button. The record icon becomes the write
     * icon, so the next tap reads as a return to text. The send button is hidden regardless of
     * content.
     */
    private void layoutVoiceMode() {
        inputBarAndFunctionLayout.setVisibility(View.VISIBLE);
        resetMenuBar();
        msgEdit.setVisibility(View.GONE);
        holdToTalkButton.setVisibility(View.VISIBLE);

        recordButton.setImageResource(R.drawable.new_write);
        faceButton.setImageResource(R.drawable.new_face);
        toolButton.setImageResource(R.drawable.new_expand_tool);
        toolButton.setVisibility(View.VISIBLE);

        sendButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The face icon turns into the write icon while the emotion panel is open. The tool layout
     * below does the same for the tool icon and leaves the send button as it was.
     */
    private void layoutFaceMode() {
        inputBarAndFunctionLayout.setVisibility(View.VISIBLE);
        resetMenuBar();
        msgEdit.setVisibility(View.VISIBLE);
        holdToTalkButton.setVisibility(View.GONE);

        recordButton.setImageResource(R.drawable.new_record);
        faceButton.setImageResource(R.drawable.new_write);

        updateSendButton();
    }

    private void layoutToolMode() {

        inputBarAndFunctionLayout.setVisibility(View.VISIBLE);
        resetMenuBar();
        msgEdit.setVisibility(View.VISIBLE);
        holdToTalkButton.setVisibility(View.GONE);

        recordButton.setImageResource(R.drawable.new_record);
        faceButton.setImageResource(R.drawable.new_face);
        toolButton.setImageResource(R.drawable.new_write);
    }

    private void resetIconImages() {
        faceButton.setImageResource(R.drawable.new_face);
        toolButton.setImageResource(R.drawable.new_expand_tool);
    }

    /**
     * Turning off touch focus before hiding stops the editor from reopening the keyboard until
     * showKeyboard or showInput restores focusability.
     */
    private void clearInputFocus() {
        msgEdit.setFocusableInTouchMode(false);

        hideKeyboardAndPanel();
    }

    /**
     * Both wrappers share hideKeyboardAndPanel, so they inherit its 100 ms delay on the panel.
     */
    private void hideKeyboardForMode() {
        hideKeyboardAndPanel();
    }

    private void hideKeyboardForPanel() {
        hideKeyboardAndPanel();
    }

    public int getCurrentMode() {
        return mode;
    }

    /**
     * Called at the end of bindChat and by checkInputFocus. It lays out the default bar and clears
     * input focus.
     */
    public void resetToDefaultMode() {
        setMode(-1);
    }

    /**
     * Group-wide mute view, separate from the muted flag: it clears the text and swaps the input
     * row for the mute layout. Unmuting restores the row but not the text.
     */
    public void setMute(boolean isMute) {
        if (isMute) {
            msgEdit.setText("");
            hidePanel();
            muteLayout.setVisibility(View.VISIBLE);
            inputBarAndFunctionLayout.setVisibility(View.GONE);
        } else {
            muteLayout.setVisibility(View.GONE);
            inputBarAndFunctionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored while speaking is invalid. Hint type 3 is always updated, but the hint refresh and
     * input enabling run only when the hidden state actually flips.
     */
    public void setGmHideWithMute(boolean hidden) {
        if (!isValid) {
            return;
        }

        boolean change = gmHidden != hidden;

        if (hidden) {
            setHintTip(3,
                    activity.getString(R.string.current_is_hide_state));

        } else {
            hintManager.removeHint(3);

        }

        gmHidden = hidden;
        if (change) {
            refreshHint();
            applyInputEnabled();
        }
    }

    /**
     * Ignored while invalid. A change is also detected when staying muted with a new reason: muted
     * with "A", then muted with "B", refreshes the hint and input. muteReason is overwritten even
     * when nothing changed, including with null from the countdown finishes.
     */
    public void setMuteForPunish(boolean mute, String hint) {
        FormatLogger.log("valid (%b)", isValid);
        if (!isValid) {
            return;
        }

        boolean change = muted != mute;

        if (!change && mute) {
            String curHint = hintManager.getHint(2);
            change = !TextUtil.isEqual(hint, curHint);

            FormatLogger.log("change?(%b) reason(%s) curHint(%s)", change, hint, curHint);
        }

        if (mute) {
            setHintTip(2, hint);
        } else {
            hintManager.removeHint(2);
        }

        muted = mute;
        muteReason = hint;

        FormatLogger.log("mute(%b)", muted);

        if (change) {
            refreshHint();
            applyInputEnabled();
        }
    }

    public void setPanelHint(int status, String panelHint) {
        extraPanel.setHint(status, panelHint);
    }

    public void setIsProhibitSendImg(boolean isProhibitSendImg) {
        extraPanel.setProhibitSendImg(isProhibitSendImg);
    }

    /**
     * Repeated values return early. Losing chat-ability resets the icons and hides the keyboard
     * and panel, but leaves the mode field as it was.
     */
    public void setIsChatAble(boolean isChatAble) {
        FormatLogger.log("setIsChatAble (%b -> %b)", this.chatAble, isChatAble);
        if (isChatAble == this.chatAble) {
            return;
        }

        this.chatAble = isChatAble;
        if (this.chatAble) {
            msgEdit.setChatAble(true);
        } else {
            msgEdit.setChatAble(false);
            resetToDefaultState();
        }
    }

    public void setWholeFootBarVisible(boolean isVisible) {
        wholeFootBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setNotReadVisible(boolean isVisible) {
        notReadLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null when there is nothing new to save: an existing draft with identical text, or no
     * draft and an empty editor. An existing draft is updated in place, even to empty text. Only a
     * new draft records the cursor selection.
     */
    public Draft buildDraft(String chatHashKey) {
        String str = msgEdit.getText().toString();
        Draft draft = activity.getMainApp().getChatRecords().getDraft(chatHashKey);
        if (draft != null) {
            if (!str.equals(draft.getText())) {
                draft.setText(str);
                draft.setSpans(Draft.buildSpans(activity, str));
                return draft;
            } else {
                return null;
            }
        } else {
            if (!TextUtils.isEmpty(str)) {
                return new Draft(activity, str, msgEdit.getSelectionStart(), msgEdit.getSelectionEnd());
            } else {
                return null;
            }
        }
    }

    /**
     * Skipped for a missing or empty draft, or once after an @-member insert set skipNextDraft.
     * Otherwise the editor is cleared and rebuilt by inserting pieces at the cursor one after
     * another.
     */
    public void setDraft(Draft draft) {
        FormatLogger.log("setDraft =%b, %s.", draft == null, draft == null ? "null" : draft.getText());
        if (draft == null || TextUtils.isEmpty(draft.getText())) {
            return;
        }
        if (skipNextDraft) {
            skipNextDraft = false;
            return;
        }
        msgEdit.setText("");
        String str = draft.getText();

        // String.matches tests the whole string, so this is true only when the draft is exactly
        // one at-sign.
        if (str.matches("@")) {
            activity.getMainApp().getAtHelper().setAtInputting(true);
        }

        Pattern pattern = Pattern
                .compile("");
        Matcher matcher = pattern.matcher(str);
        int pos = 0;
        // Plain text between matches is inserted as-is. A match whose first group splits into
        // exactly two parts becomes an emotion span built from the second part. Any other match
        // leaves pos unchanged, so its text is later inserted as plain text.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            if (start != pos) {
                msgEdit.getEditableText().insert(msgEdit.getSelectionStart(), str.substring(pos, start));
            }

            String[] codeSet = TagParser.split(matcher.group(1));
            if (codeSet != null && codeSet.length == 2) {
                EmotionEncoder encoder2 = new EmotionEncoder(1, true);
                encoder2.setCode(codeSet[1]);
                String emoText2 = encoder2.getText();
                if (emoText2 == null) {
                    // When the encoder yields no text, insertion stops here and the editor keeps
                    // only the pieces inserted so far.
                    return;
                }
                encoder2.setRange(0, emoText2.length());
                SpannableString span2 = new SpannableString(emoText2);
                encoder2.applySpan(activity.getMainApp(), span2);
                msgEdit.getEditableText().insert(msgEdit.getSelectionStart(), span2);
                pos = end;
            }
        }
        // The remaining tail after the last converted match is inserted. A lone trailing at-sign
        // re-enters at-input mode, like the whole-string case above.
        if (pos != str.length()) {
            String str2 = str.substring(pos);
            if (str2.length() == 1 && str2.equals("@")) {
                activity.getMainApp().getAtHelper().setAtInputting(true);
            }
            msgEdit.getEditableText().insert(msgEdit.getSelectionStart(), str2);
        }
    }

    /**
     * Leaves tool mode unless a keyboard request is pending. The pending request is cleared once
     * the activity reports the keyboard shown.
     */
    public void checkInputFocus() {
        if (getCurrentMode() == 3 && !inputRequested) {
            resetToDefaultMode();
        }

        if (inputRequested && activity.isKeyboardShown()) {
            inputRequested = false;
        }
    }

    /**
     * Restores focusability, which clearInputFocus removes, before requesting focus. Showing the
     * keyboard is left to the activity's delayed call.
     */
    private void showInput(boolean requested) {
        inputRequested = requested;

        msgEdit.setFocusable(true);
        msgEdit.setFocusableInTouchMode(true);
        msgEdit.requestFocus();
        activity.showSoftInputDelay(msgEdit);
    }

    /**
     * When the keyboard is not up yet, showing input waits 100 ms on this view's handler, which
     * gives the caller's layout changes a frame to settle.
     */
    private void requestInputMethod() {
        if (activity.isKeyboardShown()) {
            showInput(true);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("ChatFootBar requestShowInputMethod postDelay run");
                    showInput(true);
                }
            }, 100);    // delay 100ms
        }
    }

    public void setInsertAtMember(InsertData insertData) {
        TraceLogger.log("setInsertAt");
        final Editable editable = msgEdit.getEditableText();

        int num = insertData.getCount();
        this.skipNextDraft = insertData.isSkipDraft();
        if (num > 0) {
            TraceLogger.log("setInsertAtMember num > 0");
            requestInputMethod();
            if (activity.getMainApp().getAtHelper().getInsertType() == 1) {
                // 判断输入框最后一个是否是@
                if (editable.length() >= 1 && (Character.valueOf(editable.charAt(editable.length() - 1))
                        .equals(WebScripts.AT_SIGN))) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            }
            for (int i = 0; i < num; i++) {
                String userId = insertData.getUserId(i);
                String userName = insertData.getUserName(i);

                // Each member becomes an "@name" span registered with the editor and inserted at
                // the cursor. For example, cursor 5 and a 6-character span move the cursor to 11.
                // If that offset exceeds the text length, the text from the old cursor to the end
                // is deleted and insertion stops.
                int before = msgEdit.getSelectionStart();
                // @+名称
                String name = WebScripts.AT_SIGN + userName;
                EmotionSpan emotionSpan = new EmotionSpan(1);
                emotionSpan.setUserId(userId);
                emotionSpan.setText(name);
                emotionSpan.setSpanType(SpanType.IN_EDITOR);
                String emocdStr = emotionSpan.getText();
                emotionSpan.setRange(0, emocdStr.length());
                SpannableString spannableString = new SpannableString(emocdStr);
                emotionSpan.applySpan(activity.getMainApp(), spannableString);

                msgEdit.putAtSpan(name, emotionSpan);
                editable.insert(before, spannableString);

                int newOffset = before + spannableString.length();
                if (newOffset > editable.length()) {
                    editable.delete(before, editable.length());
                    msgEdit.setSelection(before);
                    return;
                }
                msgEdit.setSelection(newOffset);
            }
        }
    }

    /**
     * Acts only when the chat's session key is among the insert's chat keys. The span bytes hold
     * an int count, then for each segment an int length followed by that many bytes. Type-5
     * segments are emotion spans re-registered as at spans for the editor.
     */
    public void setInsertWithdrawMsg(InsertData insertData) {
        if (!insertData.getChatKeys().contains(chatKey.sessionKey)) return;

        int msgSegType = insertData.getInt("msgSegType");
        String msgSegStr = insertData.getString("msgSegStr");
        byte[] spanBytes = insertData.getBytes("msgSegSpan");
        MsgSegmentBuilder builder = new MsgSegmentBuilder(msgSegType);
        builder.setText(msgSegStr);
        if (null != spanBytes) {
            ByteReader reader = new ByteReader(spanBytes);
            int count = reader.readInt();
            for (int i = 0; i < count; ++i) {
                int spanLen = reader.readInt();
                byte[] spannableArray = reader.readBytes(spanLen);
                MsgSegment segment = MsgSegment.fromBytes(spannableArray);
                if (segment.getType() == 5) {
                    EmotionSpan emotionSpan = (EmotionSpan) segment;
                    msgEdit.putAtSpan(emotionSpan.getText().trim(), emotionSpan);
                    emotionSpan.setSpanType(SpanType.IN_EDITOR);
                }
                builder.addSegment(segment);
            }
        }
        builder.build(activity.getMainApp(), new AudioQueueItem(activity.getMainApp()));
        SpannableString ss = builder.getSpannable();
        Editable editable = msgEdit.getEditableText();
        int before = msgEdit.getSelectionStart();
        // 在光标处插入
        editable.insert(before, ss);

        // The cursor moves past the inserted text, clamped to the text length, before the keyboard
        // is requested.
        int newOffset = before + ss.length();
        if (newOffset > editable.length()) {
            newOffset = editable.length();
        }
        msgEdit.setSelection(newOffset);

        requestInputMethod();
    }

    /**
     * With enter-to-send, the send button is always hidden and the tool button shown. Otherwise
     * content shows an enabled send button in place of the tool button. An empty editor disables
     * send, and type-7 chats keep the disabled send button visible instead of the tool button.
     */
    private void updateSendButton() {
        // 键盘发送
        if (getMainApp().isEnterToSend()) {
            sendButton.setVisibility(View.INVISIBLE);
            toolButton.setVisibility(View.VISIBLE);
            toolButton.setImageResource(R.drawable.new_expand_tool);
        }
        // 软键盘发送
        else {
            if (msgEdit.hasContent()) {
                sendButton.setVisibility(View.VISIBLE);
                sendButton.setEnabled(true);
                toolButton.setVisibility(View.INVISIBLE);
            } else {
                sendButton.setEnabled(false);

                // 游戏频道特殊处理
                if (chatKey != null && (chatKey.type == 7)) {
                    sendButton.setVisibility(VISIBLE);
                    toolButton.setVisibility(INVISIBLE);
                } else {
                    sendButton.setVisibility(View.INVISIBLE);
                    toolButton.setVisibility(View.VISIBLE);
                }
                toolButton.setImageResource(R.drawable.new_expand_tool);
            }
        }

        updateToolRedPoint();
    }

    /**
     * Re-evaluates the send and tool buttons and the tool red point, then asks the page to lay out
     * again.
     */
    public void refreshFootBar() {
        updateSendButton();
        updateToolRedPoint();
        chatPage.refreshLayout();
    }

    public CCEditText getCCEditText() {
        return msgEdit;
    }

    public String getStringFromEditText() {
        String msgEditText = msgEdit.getEditableText().toString();
        if (msgEditText == null) {
            return "";
        } else {
            return msgEditText;
        }
    }

    public EmotionPageSetManager getChatFootEmotionBarNew() {
        return chatEmotionBar;
    }

    /**
     * Every hide path in this bar (clear focus, voice, collapse, public menu, reset) goes through
     * here. c_2.b runs on the editor at once and a_2.b runs on the panel 100 ms later.
     */
    private void hideKeyboardAndPanel() {
        c_2.b(msgEdit);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                a_2.b(functionPanel);
            }
        }, 100);

    }

    /**
     * Resets the icons and hides the keyboard and panel without changing mode. After this, a face
     * tap made while mode is still 2 switches to text input rather than opening the panel.
     */
    public void resetToDefaultState() {
        recordButton.setImageResource(R.drawable.new_record);
        faceButton.setImageResource(R.drawable.new_face);
        toolButton.setImageResource(R.drawable.new_expand_tool);
        hideKeyboardAndPanel();
        Logger.info("");
    }

    /**
     * Any visibility other than GONE counts, so an INVISIBLE panel is reported as visible. The
     * panel is absent before findViews and then reads false.
     */
    public boolean isFunctionPanelVisible() {
        Logger.info("正在显示工具视图");
        boolean isVisible = false;
        if (functionPanel == null) return false;

        if (functionPanel.getVisibility() != GONE) {
            isVisible = true;
        }
        return isVisible;
    }

    /**
     * Restores editor focusability first, because clearInputFocus turns touch focus off. a_2.a
     * then receives the panel and the editor.
     */
    public void showKeyboard() {
        msgEdit.setFocusable(true);
        msgEdit.setFocusableInTouchMode(true);
        msgEdit.requestFocus();
        a_2.a(functionPanel, msgEdit);
    }

    public void hidePanel() {
        a_2.b(functionPanel);
    }

    public void hideInput() {
        msgEdit.clearFocus();
        hidePanel();
    }

    /**
     * The preview hides itself 10 seconds after being shown unless hideQuickSendImage removes the
     * pending runnable first.
     */
    @Override
    public void showQuickSendImage(String picPath) {
        DebugLog.log("openQuickSendImg picPath:" + picPath);
        Uri imgUri = Uri.parse("file://" + picPath);
        ImageLoader.load(activity, fastPhotoView, imgUri);
        fastPhotoSendLayout.setVisibility(View.VISIBLE);

        fastPhotoSendLayout.postDelayed(hideRunnable, 10 * 1000);
    }

    @Override
    public void hideQuickSendImage() {
        fastPhotoSendLayout.setVisibility(View.GONE);
        fastPhotoSendLayout.removeCallbacks(hideRunnable);
    }

    /**
     * @param isValid 是否可以发言
     */
    public void setIsValid(boolean isValid) {
        FormatLogger.log("setIsValid %b -> %b", this.isValid, isValid);
        if (this.isValid != isValid) {
            applyIsValid(isValid);
        }
    }

    private void applyIsValid(boolean isValid) {
        FormatLogger.log("initIsValid = %b", isValid);
        this.isValid = isValid;
        if (!this.isValid) {
            // Losing validity puts the chat type's invalid hint under type 4 and resets the icons.
            // Regaining it removes type 4, so the hint falls back to the remaining entries.
            setHintTip(4, UserInfo.getInvalidHint(
                    AccountUtil.getChatType(activity.getMainApp().getChatRecords().getCurrentHashKey()), activity));
            resetToDefaultState();
        } else {
            hintManager.removeHint(4);
        }

        refreshHint();
        applyInputEnabled();
    }


    /**
     * Combines three flags: valid, not punished and not cooling down. For example, valid and
     * unmuted but cooling gives false. gmHidden and chatAble are not part of it; isInputBlocked
     * checks them on clicks.
     */
    private boolean canSendMessage() {
        boolean result = true;
        result &= isValid;
        result &= !muted;
        result &= !coolingDown;

        if (!result) {
            FormatLogger.log("valid(%b) muteForPunish(%b) coolDown(%b) ", isValid, muted, coolingDown);
        }

        return result;
    }

    /**
     * Enabling left-aligns the editor and notifies the activity. Disabling centers the hint, hands
     * any typed text to the activity's saveDraft, then clears the editor.
     */
    private void applyInputEnabled() {
        if (canSendMessage()) {
            wholeFootBar.setEnabled(true);
            msgEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            msgEdit.setEnabled(true);
            activity.onInputEnabled();
        } else {
            wholeFootBar.setEnabled(false);
            msgEdit.setGravity(Gravity.CENTER);

            msgEdit.setEnabled(false);
            if (!TextUtils.isEmpty(msgEdit.getTextStr())) {
                activity.saveDraft();   // 保存草稿
            }
            msgEdit.clearContent();
        }
    }

    /**
     * A non-forced change keeps any running role countdown. changeChatKey below cancels it only
     * when forced.
     */
    public void setChatKey(ChatKey chatKey) {
        changeChatKey(chatKey, false);
    }

    /**
     * 更新公众号菜单栏
     */
    public void updatePublicMenu() {
        DebugLog2.log("");
        PublicMenuManager publicMenuManager = activity.getMainApp().getPublicMenuManager();
        boolean hasPublicMenu = publicMenuManager.hasMenu(11111111);

        DebugLog2.log("" + hasPublicMenu);
        if (hasPublicMenu) {
            setMode(5);
            publicAccountModeButton.setVisibility(View.VISIBLE);
            chatModeButton.setVisibility(View.VISIBLE);

            ArrayList<MenuItemData> menuDataList = publicMenuManager.getMenuGroup(11111111).getItems();

            menuItems[0].bindMenuItem((menuDataList.size() > 0 ? menuDataList.get(0) : null), 11111111);
            menuItems[1].bindMenuItem((menuDataList.size() > 1 ? menuDataList.get(1) : null), 11111111);
            menuItems[2].bindMenuItem((menuDataList.size() > 2 ? menuDataList.get(2) : null), 11111111);
        } else {
            publicAccountModeButton.setVisibility(View.GONE);
            chatModeButton.setVisibility(View.GONE);
            if (mode != -1) {
                setMode(-1);
            }
        }
    }


    /**
     * Menu id and chat-ability come from the chat's menu info. With a menu, a not-disturb chat
     * that allows chatting opens in default mode, and any other opens the menu. The mode buttons
     * appear only when chatting is allowed.
     */
    public void updateGamePublicMenu(ChatKey chatKey) {
        if (chatKey == null) {
            Logger.warn("updateGamePublicMenu error: chakKey is null");
            return;
        }
        DebugLog2.log("xiaoxinTest: updateGamePublicMenu");
        PublicMenuDataSource publicMenuSource = activity.getMainApp().getPublicMenuDataSource();
        ChatRecords cr = activity.getMainApp().getChatRecords();

        PublicMenuManager publicMenuManager = activity.getMainApp().getPublicMenuManager();
        ChatMenuInfo chatMenuInfo = publicMenuSource.getChatMenuInfo(chatKey.targetId);

        boolean hasMenuInfo = publicMenuManager.hasMenu(chatMenuInfo.getMenuId());
        DebugLog2.log("xiaoxinTest: hasMenuInfo=" + hasMenuInfo + chatMenuInfo.getMenuId());
        boolean isChatAble = chatMenuInfo.isChatAble();
        FormatLogger.log("hasMenuInfo? = %b, isChatAble? = %b", hasMenuInfo, isChatAble);
        if (hasMenuInfo) {

            if (cr.isNotDisturb(chatKey.hashKey) && isChatAble) {
                setMode(-1);
            } else {
                setMode(5);
            }

            if (isChatAble) {
                publicAccountModeButton.setVisibility(View.VISIBLE);
                chatModeButton.setVisibility(View.VISIBLE);
            } else {
                publicAccountModeButton.setVisibility(View.GONE);
                chatModeButton.setVisibility(View.GONE);
            }

            MenuGroup menuGroup = publicMenuManager.getMenuGroup(chatMenuInfo.getMenuId());
            if (menuGroup != null) {
                ArrayList<MenuItemData> menuDataList = menuGroup.getItems();

                menuItems[0].bindMenuItem((menuDataList.size() > 0 ? menuDataList.get(0) : null), chatMenuInfo.getMenuId());
                menuItems[1].bindMenuItem((menuDataList.size() > 1 ? menuDataList.get(1) : null), chatMenuInfo.getMenuId());
                menuItems[2].bindMenuItem((menuDataList.size() > 2 ? menuDataList.get(2) : null), chatMenuInfo.getMenuId());
            }


        } else {
            publicAccountModeButton.setVisibility(View.GONE);
            chatModeButton.setVisibility(View.GONE);
            if (isChatAble) {
                setMode(-1);
            } else {
                hidePanel();

                setWholeFootBarVisible(false);
            }
        }
    }

    /**
     * The view updates run only for a non-null key that differs from the current one. Type 5 and
     * the one special key touch nothing but menu items, and only when forced. Every other key
     * hides the mode buttons, returns to default and sets the type-7 or regular button layout.
     * chatKey is assigned in every case, null included.
     */
    public void changeChatKey(ChatKey chatKey, boolean force) {
        FormatLogger.log("changeChatHashKey [%s - %b]", chatKey, force);
        Logger.debug("ChatFootBar.changeChatHashKey: [" + force + "] -> " + chatKey);

        if (chatKey != null && !ChatKey.isSame(chatKey, this.chatKey)) {

            if (chatKey.type == 5) {
                if (force) {
                    DebugLog2.log("");
                    resetMenuItems();
                }
            } else if (SpecialChatKeys.buildKey(0, 1002).equals(chatKey.hashKey)) {
                DebugLog2.log("");
                if (force) {

                    DebugLog2.log("");
                    resetMenuItems();
                }
            } else {
                publicAccountModeButton.setVisibility(View.GONE);
                chatModeButton.setVisibility(View.GONE);
                if (mode != -1) {
                    setMode(-1);
                }
                // Type-7 chats hide the record button and show the game channel row. Enter-to-send
                // picks the send button over the tool button; the other order applies otherwise.
                if (chatKey.type == 7) {
                    recordButton.setVisibility(View.GONE);
                    if (getMainApp().isEnterToSend()) {
                        toolButton.setVisibility(View.INVISIBLE);
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        toolButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.INVISIBLE);
                    }
                    gameChannelLayout.setVisibility(View.VISIBLE);

                } else {
                    recordButton.setVisibility(View.VISIBLE);
                    toolButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);

                    gameChannelLayout.setVisibility(View.GONE);
                }
            }

            if (msgEdit != null) {
                msgEdit.setChatHashKey(chatKey.hashKey);
            }
        }
        this.chatKey = chatKey;
        if (force) {
            cancelRoleCountDown();
        }
    }

    /**
     * Type 6 does not set validity here; onGameRoleMsg handles it. Mute handling runs before the
     * role hints so they are set on the already-updated state.
     */
    public void onMsgUpdate(UserInfo msgGenerator) {
        if (msgGenerator.getInfoType() != 6) {
            setIsValid(msgGenerator.canSpeak());
        }

        handleMsgMute(msgGenerator);

        switch (msgGenerator.getInfoType()) {
            case 12: {
                ChatStatusInfo chatStatusData = (ChatStatusInfo) msgGenerator;
                String info = chatStatusData.getRoleDesc(activity.getMainApp().getPublicMenuDataSource());
                if (!TextUtils.isEmpty(info)) {
                    setHintTip(0, StringUtils
                            .concat(new String[]{activity.getString(R.string.my_role), ":", info}));
                }

            }
            break;
            case 7: {
                PublicRoleInfo publicRoleViewData = (PublicRoleInfo) msgGenerator;
                String info2 = publicRoleViewData.getRoleDesc(activity.getMainApp().getPublicMenuDataSource());
                if (!TextUtils.isEmpty(info2)) {
                    setHintTip(0, StringUtils.concat(new String[]{activity.getString(R.string.my_role), ":", info2}));
                }

                gameChannelText.setText(publicRoleViewData.getChannelName());

                // Resumes a cooldown started by sendMessage under the same key. With no stored
                // record, any running cooldown is cancelled.
                ChatRecords chatRecords = activity.getMainApp().getChatRecords();
                String key = SpeakCountDown.buildKey(publicRoleViewData.getHashKey(), publicRoleViewData.getGroupId(),
                        publicRoleViewData.getSpeakRoleId());
                SpeakRecord record = chatRecords.getSpeakRecord(key);
                FormatLogger.log("msgSendCount : record is null? %b", record == null);

                if (record != null) {
                    speakCountDown.start(record.startTime, record.interval);
                } else {
                    speakCountDown.cancel();
                }
            }
            break;
            // Type 8 always writes hint type 0, using an empty hint when there is no role or no
            // description, so an older role hint does not linger.
            case 8: {

                GameRoleInfo gameRoleViewData = (GameRoleInfo) msgGenerator;
                if (gameRoleViewData.hasRole()) {
                    String info3 = gameRoleViewData.getRoleDesc(activity.getMainApp());
                    if (TextUtils.isEmpty(info3)) {
                        setHintTip(0, "");
                    } else {
                        setHintTip(0, activity.getString(R.string.current_role_hint) + info3);
                    }
                } else {
                    setHintTip(0, "");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 构建游戏角色信息
     */
    public final void onGameRoleMsg(UserInfo msgGenerator) {
        if (msgGenerator.getInfoType() == 6) {
            RoleInfo roleViewData = (RoleInfo) msgGenerator;

            String name = roleViewData.getRoleName();
            FormatLogger.log("name = %s", name);

            if (roleViewData.hasRole()) {
                setIsValid(true);

                if (roleViewData.getGameInfo().getGameId() != 603) {
                    setHintTip(0,
                            StringUtils.concat(new String[]{activity.getString(R.string.my_role), ":", name})
                    );
                } else {
                    setHintTip(0, "");
                }
            } else {
                setIsValid(false);
            }
            DebugLog2.log("" + name + "" + roleViewData.getHashKey() + "" + roleViewData.hasRole());
        }
    }

    /**
     * Stops all three timers. The mute and role timers are also dropped, so the next start creates
     * fresh ones.
     */
    public void clearCountDowns() {
        cancelMuteCountDown();
        cancelRoleCountDown();
        speakCountDown.cancel();
    }

    /**
     * Updates the mute state per info type. hasOperation stays true when no forbidden role-time
     * entry is found for the user's own id, and the punishment mute is then lifted.
     */
    private void handleMsgMute(UserInfo msgGenerator) {
        boolean hasOperation = true;
        switch (msgGenerator.getInfoType()) {
            case 0:
                if (!SpecialChatKeys.isSpecial(msgGenerator.getHashKey())
                        && !ChatKeyUtil.isServiceKey(msgGenerator.getHashKey())) {
                    applyGmMute();
                }
                break;
            case 3: {
                ProhibitInfo info = (ProhibitInfo) msgGenerator;
                String key = info.getSelfId();

                if (key != null) {
                    RoleTimeInfo muteInfo = info.getRoleTimeInfo(key);
                    if (muteInfo != null && muteInfo.isForbidden()) {
                        String hint = muteInfo.getForbidReason();
                        setMuteForPunish(true, hint);
                        hasOperation = false;
                    }
                }

                // 没找到有效的禁言信息 则取消禁言
                if (hasOperation) {
                    setMuteForPunish(false, "");
                }
            }

            break;
            // Types 12 and 1 apply the same priority chain. An active GM mute wins. Then a
            // punishment mute, then an admin mute, and each stops the chain when it is set. Only
            // after that do the status bits apply: bit 1 mutes the group for non-admin, non-owner
            // members and bit 2 bans images. Status 3, for example, sets both.
            case 12:
                if (applyGmMute()) {
                    break;
                }

                GroupMuteInfo muteInfo = (GroupMuteInfo) msgGenerator;
                setMuteForPunish(muteInfo.isMuted(), muteInfo.getMuteReason());
                if (muteInfo.isMuted()) {
                    break;
                }

                setMuteForPunish(muteInfo.isMutedByAdmin(), activity.getString(R.string.you_are_muted_by_admin));
                if (muteInfo.isMutedByAdmin()) {
                    break;
                }

                int status = muteInfo.getStatus();
                if ((status & 1) == 1) {
                    if (!muteInfo.isAdmin() && !muteInfo.isOwner()) {
                        setMute(true);
                    } else {
                        setMute(false);
                    }
                } else {
                    setMute(false);
                }

                if ((status & 2) == 2) {
                    setIsProhibitSendImg(true);
                } else {
                    setIsProhibitSendImg(false);
                }
                break;
            // Type 1 also checks GM-hidden before the mute chain, and stops there when hidden.
            case 1: {
                if (applyGmMute()) {
                    break;
                }

                MuteStatusInfo muteData = (MuteStatusInfo) msgGenerator;
                setGmHideWithMute(muteData.isGmHidden());
                if (muteData.isGmHidden()) {
                    break;
                }

                setMuteForPunish(muteData.isMuted(), muteData.getMuteReason());
                if (muteData.isMuted()) {
                    break;
                }

                setMuteForPunish(muteData.isMutedByAdmin(), activity.getString(R.string.you_are_muted_by_admin));
                if (muteData.isMutedByAdmin()) {
                    break;
                }

                int status2 = muteData.getStatus();
                if ((status2 & 1) == 1) {
                    if (!muteData.isAdmin() && !muteData.isOwner()) {
                        setMute(true);
                    } else {
                        setMute(false);
                    }
                } else {
                    setMute(false);
                }

                if ((status2 & 2) == 2) {
                    setIsProhibitSendImg(true);
                } else {
                    setIsProhibitSendImg(false);
                }
            }
            break;

            // Type 2 only forwards the time-status hint to the tool panel, unless a GM mute takes
            // precedence.
            case 2: {
                if (applyGmMute()) {
                    break;
                }

                TimeStatusInfo timeData = (TimeStatusInfo) msgGenerator;
                setPanelHint(timeData.getStatus(), timeData.getHint());
            }
            break;

            case 6:
                RoleInfo roleInfo = (RoleInfo) msgGenerator;
                setMuteForPunish(roleInfo.isMuted(), roleInfo.getMuteReason(activity));
                break;
            // A forbidden public role shows the forbid reason. Otherwise a time mute shows its own
            // reason. Only when neither applies is the punishment mute lifted.
            case 7:
                PublicRoleInfo roleViewData2 = (PublicRoleInfo) msgGenerator;
                // 禁止聊天时,显示禁言信息，否则检查是否存在时间禁言
                if (roleViewData2.isForbidden()) {
                    setMuteForPunish(true, roleViewData2.getForbidReason(activity));
                } else if (roleViewData2.isTimeMuted()) {
                    setMuteForPunish(true, roleViewData2.getTimeMuteReason(activity));
                } else {
                    setMuteForPunish(false, "");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 应用gm禁言
     */
    private boolean applyGmMute() {
        ChatMuteInfo chatMuteInfo = activity.getMainApp().getGmMuteInfo(); // GM禁言优先权最高
        if (chatMuteInfo != null) {
            if (chatMuteInfo.isMuted()) {
                setMuteForPunish(true, chatMuteInfo.getReason());
                return true;
            }

            setMuteForPunish(false, "");
        }
        return false;
    }

    public void setEditorChatKey(String chatKey) {
        if (msgEdit != null) {
            msgEdit.setChatHashKey(chatKey);
        }
    }

    /**
     * The hint changes only while the editor is empty, so typed text keeps the old hint until
     * cleared. An empty hint forces a relayout.
     */
    private void refreshHint() {
        if (msgEdit != null && !msgEdit.hasContent()) {
            String hint = hintManager.getCurrentHint();
            msgEdit.setHint(hint);

            if (TextUtils.isEmpty(hint)) {
                msgEdit.requestLayout();
            }
        }
    }

    /**
     * Storing a hint refreshes the editor at once. Which stored type is shown is up to
     * HintManager.getCurrentHint.
     */
    public void setHintTip(int type, String hint) {
        hintManager.putHint(type, hint);
        refreshHint();
    }

    /**
     * The callback is removed before it runs, so it fires once and may register a new callback for
     * the same type.
     */
    public void invokeHintCallback(int hintType, String cmd) {
        HintCallback callback = hintCallbacks.get(hintType);
        if (callback != null) {
            hintCallbacks.remove(hintType);

            callback.onHint(hintType, cmd);
        }
    }

    public void putHintCallback(int type, HintCallback callback) {
        hintCallbacks.put(type, callback);
    }

    public void clearHintCallbacks() {
        hintCallbacks.clear();
    }

    private void resetMenuBar() {
        publicAccountMenuBar.setVisibility(View.GONE);  // 先隐藏公众号菜单，有菜单时显示
        resetMenuItems();
    }

    private void resetMenuItems() {
        for (PublicMenuItem menuItem : menuItems) {
            if (menuItem != null) {
                menuItem.clearMenuItem();
            }
        }
    }

    public EmoQuickBar getChatFootEmoQuickBar() {
        return emoQuickBar;
    }

    @Override
    public void clearInput() {
        msgEdit.setText("");
    }

    @Override
    public EmotionPageSetSelector getEmotionFG() {
        if (activity != null) {
            return activity.getMainApp().getEmotionFG();
        }
        return null;
    }

    @Override
    public MainApp getMainApp() {
        if (activity != null) {
            return activity.getMainApp();
        }
        return null;
    }

    // ======================================游戏禁言===========================================================================
    /**
     * 开始禁言角色禁言倒计时
     *
     * @param remainMuteTime 禁言剩余时间
     * @param gameRoleId     游戏角色id
     */
    public void startMuteCountDown(int remainMuteTime, String gameRoleId) {
        DebugLog3.log("tag_test", "remainMuteTime = " + remainMuteTime);
        if (muteCountDownTimer != null) {
            if (TextUtil.isEqual(gameRoleId, muteCountDownTimer.getTag())) {
                if (remainMuteTime <= 0) {
                    cancelMuteCountDown();
                }
                return;
            } else {
                muteCountDownTimer.cancel();
            }
        }

        long millisInFuture = remainMuteTime * 1000L;
        DebugLog3.log("tag_test", "gameRoleId = " + gameRoleId + " millisInFuture = " + millisInFuture + "endtime - startTime = " + remainMuteTime);
        muteCountDownTimer = new CountDown(gameRoleId, millisInFuture, 60000L, new CountDown.Listener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.info("timer onTick" + millisUntilFinished);
                DebugLog3.log("tag_test", "millisUntilFinished = " + millisUntilFinished);
                FormatLogger.log("onTick %s", millisUntilFinished);

                RoleInfo gameRoleViewData = activity.getMainApp().getPublicMenuDataSource().getRoleInfo(gameRoleId);
                updateGameRoleView(gameRoleViewData);
            }

            @Override
            public void onFinish() {
                Logger.info("timer onFinish");
                DebugLog3.log("tag_test", "onFinish");
                hintManager.removeHint(2);

                setMuteForPunish(false, null);
            }
        });
        muteCountDownTimer.start();
    }

    /**
     * 根据角色数据更新面板
     */
    public void updateGameRoleView(RoleInfo gameRoleViewData) {
        if (gameRoleViewData == null) return;

        if (gameRoleViewData.isMuted()) {
            // 禁言时显示禁言信息
            setMuteForPunish(true, gameRoleViewData.getMuteReason(activity));
            cancelMuteCountDown();
        } else if (gameRoleViewData.isInTimedMute()) {
            DebugLog3.log("tag_test", "gameRoleViewData.getMuteRemainTime() = " + gameRoleViewData.getMuteRemainTime());
            setMuteForPunish(true, RoleTimeInfo.formatRemainTime(gameRoleViewData.getMuteRemainTime()));
        } else {
            setMuteForPunish(false, null);
        }
    }

    /**
     * 开始禁言角色频繁发言倒计时
     *
     * @param startTime   禁言开始时间
     * @param endTime     禁言结束时间
     * @param gameRoleId  游戏角色id
     */
    public void startRoleCountDown(int startTime, int endTime, String gameRoleId) {
        // The same tag keeps the current timer and cancels it only when the end time is not after
        // the start. For example, start 100 and end 160 gives 60000 ms with one-minute ticks.
        FormatLogger.log("start(%d) end(%d) roleId(%s)", startTime, endTime, gameRoleId);

        if (roleCountDownTimer != null) {
            if (TextUtil.isEqual(gameRoleId, roleCountDownTimer.getTag())) {
                if (endTime <= startTime) {
                    Logger.warn("ChatFootBar.startTimeCountDown: start[" + startTime + "] - end[" + endTime + "]");

                    cancelRoleCountDown();
                }
                return;
            } else {
                roleCountDownTimer.cancel();
            }
        }

        long millisInFuture = (endTime - startTime) * 1000;
        roleCountDownTimer = new CountDown(gameRoleId, millisInFuture,
                60000L, new CountDown.Listener() {
            @Override
            public void onTick(long millisUntilFinished) {
                FormatLogger.log("onTick %s", millisUntilFinished);
                // 如果还处在发言间隔中，则显示提示信息
                RoleTimeInfo role = activity.getMainApp().getPublicMenuDataSource().getRoleTimeInfo(gameRoleId);
                if (role.isForbidden()) {
                    setMuteForPunish(true, role.getForbidReason());
                    cancelRoleCountDown();
                } else if (role.isInInterval()) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    setMuteForPunish(true, RoleTimeInfo.formatRemainTime(seconds));
                } else {
                    setMuteForPunish(false, null);
                }
            }

            // When the interval ends, hint type 2 is removed before the mute is lifted, so the
            // refresh no longer shows it.
            @Override
            public void onFinish() {
                // 发言间隔结束
                FormatLogger.log("onFinish");
                hintManager.removeHint(2);

                setMuteForPunish(false, null);
            }
        }
        );

        roleCountDownTimer.start();
    }

    /**
     * 停止禁言倒计时
     */
    public void cancelMuteCountDown() {
        if (muteCountDownTimer != null) {
            muteCountDownTimer.cancel();
            muteCountDownTimer = null;
        }
    }

    public void cancelRoleCountDown() {
        if (roleCountDownTimer != null) {
            roleCountDownTimer.cancel();
            roleCountDownTimer = null;
        }
    }
    //==================================================禁言结束=========================================================================

    /**
     * 公众号菜单项
     */
    private class PublicMenuItem {
        private OutTimeLayout timeLayout;
        private ImageView markImage;
        private TextView titleText;

        private MenuItemData menuData;
        private PublicMenuPopup popupMenu;
        private int roleId = 0;

        PublicMenuItem(OutTimeLayout timeLayout, ImageView markImage, TextView titleText) {
            this.timeLayout = timeLayout;
            this.markImage = markImage;
            this.titleText = titleText;
            this.timeLayout.setTimeoutMillis(500);
        }

        /**
         * A null item hides the slot, drops its listener and popup, and blanks the title. Items
         * with sub-items get a popup that each click toggles, recording the shown key and
         * confirming the click id. Leaf items pass clicks to MenuItemData.handleClick.
         */
        void bindMenuItem(MenuItemData menuItem, final int roleId) {
            menuData = menuItem;
            this.roleId = roleId;

            if (menuData == null) {
                timeLayout.setVisibility(View.GONE);
                timeLayout.clearListener();
                titleText.setText("");
                popupMenu = null;
            } else {
                timeLayout.setVisibility(View.VISIBLE);
                titleText.setText(menuData.getTitle());

                final ArrayList<MenuItemData> menuList = menuData.getSubItems();

                if (menuList != null && menuList.size() > 0) {
                    popupMenu = new PublicMenuPopup(activity, FullScreenChatFootBar.this, menuList, this.roleId);

                    markImage.setVisibility(View.VISIBLE);
                    timeLayout.setOutTimeClickListener(new OutTimeClickListener.Listener() {
                        @Override
                        public void onClick(int id) {
                            if (popupMenu != null) {
                                if (popupMenu.isShowing()) {
                                    popupMenu.dismiss();
                                } else {
                                    popupMenu.show(timeLayout);
                                    MenuItemData.onSubMenuShown(menuData.getKey());
                                }
                            }

                            timeLayout.confirmStamp(id);
                        }
                    });
                } else {
                    markImage.setVisibility(View.GONE);
                    timeLayout.setOutTimeClickListener(new OutTimeClickListener.Listener() {
                        @Override
                        public void onClick(int id) {
                            MenuItemData.handleClick(activity, FullScreenChatFootBar.this, timeLayout, menuData, id,
                                    PublicMenuItem.this.roleId);
                        }

                        // On confirm, a leaf item with a URL opens it. The stored hint callbacks
                        // are then cleared, whether or not a URL was present.
                        @Override
                        public void onConfirm() {
                            // 处理公众号的URL消息
                            if (!TextUtils.isEmpty(menuData.getUrl())) {
                                ActivityHelper.openUrl(activity, menuData.getUrl(), menuData.getKey());
                            }

                            // 按下按钮，立即清空回调缓存
                            hintCallbacks.clear();
                        }
                    });
                }

            }
        }

        /**
         * Only dismisses an open popup. The bound item and listener stay until the next
         * bindMenuItem.
         */
        void clearMenuItem() {
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        }
    }

    /**
     * Registered per hint type through putHintCallback. invokeHintCallback runs it once with the
     * type and command string.
     */
    public interface HintCallback {
        void onHint(int type, String hint);
    }
}
