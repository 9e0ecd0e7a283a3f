/*
 * Runs the bottom input bar of a chat screen. The bar switches between plain text entry, a face
 * panel, a tools grid, a gallery panel and an SMS entry state, all through setMode and one integer
 * mode field. The soft-keyboard callbacks inherited from AutoHeightLayout use the panelPending
 * flag to decide whether closing the keyboard also collapses the function area below the input
 * row. Drafts, @-mention insertion and a short-lived quick-send thumbnail of a freshly taken photo
 * are handled here too. After the constructor inflates the layout, attach must run before any
 * other call, because it finds the child views, builds the photo helper and fills the tool lists.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatActivity;
import com.norraVik.core.KeyboardHelper;
import com.norraVik.core.MainApp;
import com.norraVik.data.ChatSessionInfo;
import com.norraVik.data.Draft;
import com.norraVik.data.span.EmojiItem;
import com.norraVik.data.span.EmoticonTag;
import com.norraVik.zone.text.FaceTextBuilder;
import com.norraVik.data.type.EmojiType;
import com.norraVik.manager.XiaoHuangJiHelper;
import com.norraVik.manager.module.MediaManager;
import com.norraVik.model.ChatMessage;
import com.norraVik.model.PhotoGroup;
import com.norraVik.model.PhotoInfo;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.util.AlbumManager;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.Logger;
import com.norraVik.misc.MessageCallback;
import com.norraVik.misc.MessageDispatcher;
import com.norraVik.view.AudioView;
import com.norraVik.viewdata.AtMemberData;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.CCEditText;
import com.norraVik.widget.DownloadProgressBar;
import com.norraVik.widget.ChatKeyboardListener;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.widget.bar.zone.AutoHeightLayout;
import com.norraVik.widget.bar.zone.Utils;

import java.util.ArrayList;

public class ChatFootBar extends AutoHeightLayout implements View.OnClickListener {

    /**
     * Set in attach by casting the given BaseActivity, so attach fails with a ClassCastException
     * for any other activity type.
     */
    private ChatActivity activity = null;
    private KeyboardHelper keyboardHelper = null;
    /**
     * Chat list view. Its own view hierarchy holds the quick-send photo layout, and it is asked
     * whether the soft input is showing and how far to scroll.
     */
    private AudioView chatList = null;

    private RelativeLayout inputBarLayout = null;
    private RelativeLayout recordLayout = null;
    private Button recordButton = null;
    private TextView sendButton = null;
    private ImageButton faceButton = null;
    private ImageButton toolButton = null;
    private RelativeLayout fastPhotoSendLayout = null;
    private ImageButton fastPhotoButton = null;
    private RecentPhotoHelper recentPhotoHelper = null;
    private CCEditText editText = null;
    private LinearLayout functionLayout = null;
    private FacePanel emoticonPager = null;
    private View xiaoHuangJiView = null;
    private XiaoHuangJiPanel xiaoHuangJiPager = null;
    private ToolsPager toolsPager = null;
    private RelativeLayout notReadLayout = null;      //未读消息的提示
    private RelativeLayout emotionCategoriesLayout = null;
    private RelativeLayout faceCategoryContainer = null;
    private RelativeLayout classicEmotionLayout = null;
    private RelativeLayout xiaoHuangJiLayout = null;
    /**
     * Decides which view setEmotionPager places in the face category container. It keeps its value
     * between openings of the face panel, so the last chosen category reopens.
     */
    private int emoPagerOption = 1; // 1:经典表情，2:小黄鸡未授权页面，3：小黄鸡授权页面

    private GalleryPanel galleryPager = null;

    /**
     * Starts out true. While it is false, every click handled by the shared listener in attach is
     * ignored.
     */
    private boolean chatAble = true;
    /**
     * Two thirds of the screen height in pixels, worked out in attach and passed to the gallery
     * panel. For example, a 1920 px screen gives 1280.
     */
    private int panelHeight = 0;
    /**
     * allTools and reducedTools both start with the picture and camera tools. Only reducedTools
     * may also get the @ tool. currentTools points at one of the two, chosen by setChatObjectType.
     */
    private ArrayList<BaseFaceItem> allTools = null;
    private ArrayList<BaseFaceItem> reducedTools = null;
    private ArrayList<BaseFaceItem> currentTools = null;

    // -1:无, 0:文字, 1:表情, 2:工具, 3:录音, 4:短信
    private int mode = -1;
    /**
     * Makes onToolClick call initOnce only the first time it runs.
     */
    private boolean needInit = true; // 避免重复加载

    /**
     * Shared keyboard height in dp, used as the height of every opened panel. It starts from the
     * base class default, where anything up to 100 is replaced by 250. It is later overwritten
     * with measured keyboard heights, converted from px.
     */
    public static int keyboardHeight;

    private boolean callingVoip = false;
    private int pendingState = -1;
    /**
     * While true, a keyboard close (closeInput or OnSoftClose) leaves the panel open instead of
     * calling hidePanel. Opening a face, tools or gallery panel sets it to true. OnSoftPop sets it
     * again from isToolsShowing.
     */
    private boolean panelPending = false;

    /**
     * Only inflates the bar's layout into itself. No child view is looked up until attach calls
     * initViews.
     */
    public ChatFootBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // For example, a default of 80 dp is replaced by 250, while 300 is kept.
        keyboardHeight = getDefaultKeyboardHeightDp(context);
        if (keyboardHeight <= 100) {
            keyboardHeight = 250;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_view_foot_bar, this);
    }

    /**
     * Looks up the child views. It needs activity and chatList to be set already, because the
     * quick-send views are found inside chatList's view rather than inside this bar.
     */
    private void initViews() {
        keyboardHelper = new KeyboardHelper(this.activity);

        this.inputBarLayout = (RelativeLayout) findViewById(R.id.input_bar_layout);

        this.recordLayout = (RelativeLayout) findViewById(R.id.record);
        this.recordButton = (Button) findViewById(R.id.record_button);
        this.sendButton = (TextView) findViewById(R.id.tv_send);
        this.faceButton = (ImageButton) findViewById(R.id.face);
        this.toolButton = (ImageButton) findViewById(R.id.tool);
        this.fastPhotoSendLayout = (RelativeLayout) chatList.getView().findViewById(R.id.fast_photo_send);
        this.fastPhotoButton = (ImageButton) chatList.getView().findViewById(R.id.fast_photo);
        this.editText = (CCEditText) findViewById(R.id.edit_msg);
        this.functionLayout = (LinearLayout) findViewById(R.id.function);
        // Hands functionLayout to the AutoHeightLayout base as the view whose height it drives
        // from keyboard events.
        this.setAutoHeightLayoutView(this.functionLayout);

        this.notReadLayout = (RelativeLayout) findViewById(R.id.not_read);

        // The category layout is inflated without attaching it. setEmotionPager adds it to
        // functionLayout only when the face panel opens.
        this.emotionCategoriesLayout = (RelativeLayout) this.activity.getLayoutInflater().inflate(R.layout.chat_emotion_categories, this.functionLayout, false);
        this.faceCategoryContainer = (RelativeLayout) this.emotionCategoriesLayout.findViewById(R.id.layout_face_pager_container);
        this.classicEmotionLayout = (RelativeLayout) this.emotionCategoriesLayout.findViewById(R.id.layout_emotion_classic);
        this.xiaoHuangJiLayout = (RelativeLayout) this.emotionCategoriesLayout.findViewById(R.id.layout_emotion_xiao_huang_ji);
    }

    /**
     * Entry point that must follow construction. It stores the activity and list, then finds
     * views, creates the photo helper, installs the listeners and builds the tool lists in that
     * order, since each later step uses fields set by an earlier one.
     */
    public void attach(final BaseActivity activity, AudioView chatList) {

        this.activity = (ChatActivity) activity;
        this.chatList = chatList;

        initViews();

        // The helper is created after initViews because its callback and methods touch
        // fastPhotoSendLayout and fastPhotoButton.
        recentPhotoHelper = new RecentPhotoHelper();
        setNotReadVisible(false);

        // 点击快速选取图片发送
        this.fastPhotoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path comes from the helper's latest photo. With no photo, or an
                        // empty path, the click does nothing.
                        String photoPath = recentPhotoHelper.getPhotoPath();

                        if (photoPath == null || photoPath.equals("")) {
                            return;
                        }

                        // Hides the thumbnail before the album lookup, so it disappears even if no
                        // photo group is found.
                        fastPhotoSendLayout.setVisibility(View.GONE);

                        AlbumManager albumManager = AlbumManager.getInstance();
                        albumManager.init(ChatFootBar.this.activity.getApplicationContext());
                        // Forces the album to be reloaded so the group read next includes the
                        // photo just shown in the thumbnail.
                        albumManager.setNeedReload(true);

                        // Only the album group with key "-1" is used. The preview opens only if
                        // that group exists and has a photo list.
                        PhotoGroup photoGroup = albumManager.getPhotoGroup("-1");
                        if (photoGroup != null && photoGroup.getPhotos() != null) {

                            String activityLaunchSessionKey = ChatFootBar.this.activity.getMainApp().getDbManager().getCurrentHashKey();
                            String activityLaunchToken = ChatFootBar.this.activity.getMainApp().getDbManager().getLaunchToken();

                            // 缓存数据
                            ChatFootBar.this.activity.getMainApp().getContactCache().setLaunchInfo(activityLaunchSessionKey, activityLaunchToken);
                            ChatFootBar.this.activity.getMainApp().getContactCache().setPhotos(photoGroup.getPhotos());
                            ChatFootBar.this.activity.getMainApp().getContactCache().setGroupName(photoGroup.getName());
                            ChatFootBar.this.activity.getMainApp().getContactCache().setSelectedIndex(0);
                            // Preselects the group's first photo. This relies on the list being
                            // non-empty, since get(0) on an empty list throws.
                            ChatFootBar.this.activity.getMainApp().getContactCache().setSelectedPhoto((PhotoInfo) photoGroup.getPhotos().get(0));

                            ActivityNavigator.openPhotoPreview(ChatFootBar.this.activity, activityLaunchSessionKey, activityLaunchToken);
                        }
                    }
                });


        // One listener shared by the record/send area, the face and tool buttons, the edit box and
        // the unread hint.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ChatFootBar.this.chatAble) {
                    return;
                }
                // While the account is frozen, only the face button and the edit box still work.
                // Every other control shows the frozen toast and stops.
                if (ChatFootBar.this.activity.getMainApp().getDbManager().isFrozen() && v != ChatFootBar.this.faceButton && v != ChatFootBar.this.editText) {
                    ChatFootBar.this.activity.showToast(ChatFootBar.this.activity.getResourceString(R.string.freeze_cogroup_please_check));
                    return;
                }
                if (v == recordLayout) {
                    onRecordOrSendClick();
                } else if (v == faceButton) {
                    onFaceClick();
                } else if (v == toolButton) {
                    onToolClick();
                } else if (v == notReadLayout) {
                    ChatFootBar.this.chatList.jumpToLast(false);
                } else if (v == editText) {
                    if (ChatFootBar.this.chatAble) {
                        // Tapping the edit box switches to text mode (0), except in SMS mode (4),
                        // which stays as it is so the SMS hint and buttons remain.
                        if (mode != 4) {
                            setMode(0);
                        }
                    } else {
                        setMode(-1);
                    }

                } else {
                    hideToolsPanel();
                }
            }
        };

        recordLayout.setOnClickListener(onClickListener);
        faceButton.setOnClickListener(onClickListener);
        toolButton.setOnClickListener(onClickListener);
        editText.setOnClickListener(onClickListener);
        notReadLayout.setOnClickListener(onClickListener);

        // Whenever the keyboard changes while the account is frozen, the panel is hidden. The
        // toast is shown only when the keyboard has just appeared.
        this.keyboardHelper.setListener(new ChatKeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown) {
                if (ChatFootBar.this.activity.getMainApp().getDbManager().isFrozen()) {
                    hidePanel();
                    if (shown) {
                        ChatFootBar.this.activity.showToast(ChatFootBar.this.activity.getResourceString(R.string.freeze_cogroup_please_check));
                    }
                }
            }
        });

        // Gives the edit box a back-reference to this bar.
        editText.setChatFootBar(this);

        panelHeight = DensityUtil.getScreenHeight() * 2 / 3;

        initTools();
    }

    /**
     * Does nothing if the value is unchanged. Turning chat off also closes any open panel.
     */
    public void setIsChatAble(boolean chatAble) {
        if (chatAble == this.chatAble) {
            return;
        }
        this.chatAble = chatAble;
        if (this.chatAble) {
            this.editText.setChatAble(true);
        } else {
            this.editText.setChatAble(false);
            this.hidePanel();
        }
    }

    /**
     * Rebuilds both tool lists and resets currentTools to allTools, so any earlier
     * setChatObjectType choice is cleared.
     */
    public void initTools() {
        allTools = new ArrayList<BaseFaceItem>();
        reducedTools = new ArrayList<BaseFaceItem>();
        // This is a reference to allTools, not a copy, so later additions to allTools show up
        // through currentTools.
        currentTools = allTools;

        ToolItem pictureTool = new ToolItem(activity.getString(R.string.picture),
                R.drawable.new_tool_pic, new ToolsPager.OnItemClickListener() {
            @Override
            public void onItemClick(ToolItem item) {
                ChatFootBar.this.recentPhotoHelper.hideThumbnail();
                // Stores the current session key and launch token in the contact cache, resets the
                // selected index, and then opens the photo picker.
                MainApp app = ChatFootBar.this.activity.getMainApp();
                String activityLaunchSessionKey = app.getDbManager().getCurrentHashKey();
                String activityLaunchToken = app.getDbManager().getLaunchToken();

                // 1. 缓存数据
                app.getContactCache().setLaunchInfo(activityLaunchSessionKey, activityLaunchToken);
                ChatFootBar.this.activity.getMainApp().getContactCache().setSelectedIndex(0);

                // 2. 打开图库
                ActivityNavigator.openPhotoPicker(ChatFootBar.this.activity, activityLaunchSessionKey, 9);
            }
        });

        allTools.add(pictureTool);
        this.reducedTools.add(pictureTool);

        ToolItem cameraTool = new ToolItem(activity.getString(R.string.take_photo),
                R.drawable.new_tool_photo, new ToolsPager.OnItemClickListener() {
            @Override
            public void onItemClick(ToolItem item) {
                ChatFootBar.this.recentPhotoHelper.hideThumbnail();
                // Reads the launch token and session key of the current chat from the database
                // manager and passes them to the camera activity.
                ChatSessionInfo dbManager = ChatFootBar.this.activity.getMainApp().getDbManager();

                String activityLaunchToken = dbManager.getLaunchToken();
                String activityLaunchSessionKey = dbManager.getCurrentHashKey();

                ActivityNavigator.openCamera(ChatFootBar.this.activity, 0, activityLaunchSessionKey, activityLaunchToken);
            }
        });

        allTools.add(cameraTool);
        reducedTools.add(cameraTool);

        ToolItem atTool = new ToolItem(activity.getString(R.string.remind),
                R.drawable.new_tool_at,
                new ToolsPager.OnItemClickListener() {
                    @Override
                    public void onItemClick(ToolItem item) {
                        // Uses the current chat's hash key to open the activity for choosing
                        // members to mention.
                        ChatFootBar.this.recentPhotoHelper.hideThumbnail();     // 单击@按钮后立即隐藏'快捷发送图片'按钮

                        final String chatHashKey = ChatFootBar.this.activity.getMainApp().getDbManager().getCurrentHashKey();

                        ActivityNavigator.switchToAtActivity(ChatFootBar.this.activity, chatHashKey);
                    }
                });

        // The @ tool is added only to reducedTools, and only when the current session's type is
        // not 3. allTools never holds it.
        if (HashkeyHelper.getSessionType(activity.getMainApp().getDbManager().getCurrentHashKey()) != 3) {
            reducedTools.add(atTool);
        }

    }

    /** A tool of the chat screen's own, offered in every chat after the bar's tools. */
    public void addTool(ToolItem tool) {
        // Added to both lists, so the tool appears whichever list setChatObjectType selects.
        allTools.add(tool);
        reducedTools.add(tool);
    }

    /**
     * Works out what the record/send area does from the current mode. In mode 3 it goes back to
     * text. In mode 4 it sends the text as SMS, or shows a toast if the box is empty. Otherwise it
     * sends the text, or enters mode 3 when the box is empty.
     */
    private void onRecordOrSendClick() {
        if (mode == 3) {
            setMode(0);
        } else if (mode == 4) {
            if (editText.hasTextContent()) {
                editText.send(true);
            } else {
                this.activity.showToast(this.activity.getString(R.string.can_not_send_empty_sms));
            }
        } else {
            if (editText.hasTextContent()) {
                editText.send(false);
            } else {
                setMode(3);
            }
        }
    }

    /**
     * Toggles the face panel. A second tap while it is open (mode 1) returns to text entry.
     */
    private void onFaceClick() {
        if (mode == 1) {
            setMode(0);
        } else {
            setMode(1);
        }
    }

    /**
     * Toggles the tools panel. In SMS mode it leaves SMS instead: it goes to text entry if the
     * soft input is showing, and to mode -1 if it is not.
     */
    private void onToolClick() {
        if (this.needInit) {
            this.initOnce();
            this.needInit = false;
        }

        if (mode == 2) {
            this.recentPhotoHelper.hideThumbnail(); // 取消快捷发送图片按钮
            setMode(-1);

        } else if (mode == 4) {
            if (chatList.isShowSoftInput()) {
                setMode(0);
            } else {
                setMode(-1);
            }
        } else {
            setMode(2);
        }
    }

    public void refreshMode() {
        refreshSendButton(this.mode);
    }

    private void hideToolsPanel() {
        hidePanel();
    }

    /**
     * Always closes the soft keyboard. It also hides the panel only when no panel is waiting to
     * take the keyboard's place.
     */
    public void closeInput() {
        this.activity.closeSoftInput(this.editText);
        if (panelPending == false) {
            this.hidePanel();
        }
    }

    /**
     * Takes a height in dp and stores it as px on functionLayout. A value of 0 collapses the
     * function area.
     */
    private void setFunctionHeight(int dpHeight) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.functionLayout.getLayoutParams();
        param.height = DensityUtil.dpToPx(dpHeight, this.activity);
        this.functionLayout.setLayoutParams(param);
    }

    /**
     * The unauthorized view is inflated once and reused. Each call resets which of its three
     * children is visible from canDownload.
     */
    private void initXiaoHuangJiPanel() {
        if (this.xiaoHuangJiView == null) {
            this.xiaoHuangJiView = this.activity.getLayoutInflater().inflate(R.layout.chat_emotion_xiao_huang_ji_unauthorized, null);
        }

        final TextView tv_please_buy_xiao_huang_ji_in_game = (TextView) this.xiaoHuangJiView.findViewById(R.id.tv_please_buy_xiao_huang_ji_in_game);
        final Button btn_download_xiao_huang_ji = (Button) this.xiaoHuangJiView.findViewById(R.id.btn_download_xiao_huang_ji);
        final ProgressBar pb_downloading = (ProgressBar) this.xiaoHuangJiView.findViewById(R.id.pb_downloading);

        boolean isShowDownload = this.activity.getMainApp().getMediaManager().canDownload();

        if (isShowDownload) {//显示下载按钮
            tv_please_buy_xiao_huang_ji_in_game.setVisibility(View.GONE);
            pb_downloading.setVisibility(View.GONE);

            btn_download_xiao_huang_ji.setVisibility(View.VISIBLE);
            btn_download_xiao_huang_ji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("dev_xiaoHuangJi", "ChatFootBar，点击下载小黄鸡");
                    btn_download_xiao_huang_ji.setVisibility(View.GONE);
                    pb_downloading.setVisibility(View.VISIBLE);
                    ((DownloadProgressBar) pb_downloading).setDownloadState(3);
                    activity.getMainApp().getMediaManager().startDownload(activity);
                }
            });
        } else {
            btn_download_xiao_huang_ji.setVisibility(View.GONE);
            pb_downloading.setVisibility(View.GONE);

            tv_please_buy_xiao_huang_ji_in_game.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the XiaoHuangJi panel once, but sets a new listener on each call. A tap builds an
     * EmoticonTag whose id is the item index and sends it at once as a message, instead of
     * inserting it into the edit box.
     */
    private void initXiaoHuangJiList() {
        if (this.xiaoHuangJiPager == null) {
            this.xiaoHuangJiPager = new XiaoHuangJiPanel(this.activity);
        }
        this.xiaoHuangJiPager.setListener(new FaceItemListener() {
            @Override
            public void onFaceItemClick(BaseFaceItem item) {
                XiaoHuangJiPanel.XiaoHuangJiItem xiaoHuangJiItem = (XiaoHuangJiPanel.XiaoHuangJiItem) item;
                Log.e("dev_xiaoHuangJi", "小黄鸡点击 item " + xiaoHuangJiItem.getIndex());
                EmoticonTag emoticonTag = new EmoticonTag();
                emoticonTag.setId("" + xiaoHuangJiItem.getIndex());
                String content = emoticonTag.toTagString();
                MediaManager mediaManager = activity.getMainApp().getMediaManager();
                ChatMessage m = mediaManager.createMessage(activity, content);
                mediaManager.sendMessage(activity, m);
            }
        });
    }

    /**
     * Creates the classic face pager and its listener only once. Item type 0 inserts a face at the
     * cursor, type 1 deletes one character, and type 2 sends the text and scrolls the list to the
     * end.
     */
    private void initEmoPager() {
        if (this.emoticonPager == null) {
            this.emoticonPager = new FacePanel(this.activity);
            this.emoticonPager.setFaceItemListener(new FaceItemListener() {
                @Override
                public void onFaceItemClick(BaseFaceItem baseItem) {
                    FacePanel.FaceItem item = (FacePanel.FaceItem) baseItem;
                    switch (item.getType()) {
                        // 插入表情
                        case 0: {
                            int index = editText.getSelectionStart();
                            Editable editable = editText.getEditableText();
                            String path = item.getPath();
                            // Keeps only the last path segment. For example, "faces/smile.png"
                            // becomes "smile.png". A path with no slash is used whole.
                            int startIndex = path.lastIndexOf("/");
                            if (startIndex != -1) {
                                path = path.substring(startIndex + 1);
                            }

                            FaceTextBuilder parser = new FaceTextBuilder(true);
                            parser.setText(path);
                            path = parser.getText();
                            // If FaceTextBuilder gives back null text, nothing is inserted.
                            if (path != null) {
                                parser.setRange(0, path.length());
                                SpannableString spannableString = new SpannableString(path);
                                parser.applySpans(activity.getMainApp(), spannableString);
                                editable.insert(index, spannableString);
                            }
                            break;
                        }
                        // 删除
                        case 1: {
                            editText.deleteChar();
                            break;
                        }
                        // 发送
                        case 2: {
                            editText.send(false);
                            chatList.jumpToLast(false);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Built once. It shares this bar's KeyboardHelper and gets the two-thirds screen height worked
     * out in attach.
     */
    private void initPhotoPanel() {
        if (this.galleryPager == null) {
            this.galleryPager = new GalleryPanel(this.activity);
            this.galleryPager.setKeyboardHelper(this.keyboardHelper);
            this.galleryPager.setPanelHeight(this.panelHeight);
        }
    }

    /**
     * The items are set on every call, so a change made by setChatObjectType shows up the next
     * time the tools panel opens.
     */
    private void initToolsPager() {
        if (toolsPager == null) {
            toolsPager = new ToolsPager(this.activity);
        }
        toolsPager.setItems(this.currentTools);
    }

    /**
     * Fully closes the function area. It sets mode to -1, clears the hint, restores both button
     * icons, removes the panel views and hides the quick-send thumbnail.
     */
    public void hidePanel() {
        this.setFunctionHeight(0);
        this.mode = -1;
        this.editText.setHint("");
        this.toolButton.setImageResource(R.drawable.new_expand_tool);
        this.faceButton.setVisibility(View.VISIBLE);
        this.faceButton.setImageResource(R.drawable.new_face);
        functionLayout.removeAllViews();
        this.recentPhotoHelper.hideThumbnail();
        Logger.debug("隐藏工具视图");
    }

    /**
     * Restores only the button icons. It leaves the function area's height and contents unchanged.
     */
    private void resetToolButtons() {
        toolButton.setImageResource(R.drawable.new_expand_tool);
        faceButton.setVisibility(View.VISIBLE);
        faceButton.setImageResource(R.drawable.new_face);
    }

    /**
     * True for modes 1, 2 and 3, the modes that show a panel in the function area. It is false for
     * -1, 0 and 4.
     */
    public boolean isToolsShowing() {
        Logger.debug("正在显示工具视图");
        return (this.mode == 1
                || this.mode == 3
                || this.mode == 2);
    }

    public void setNotReadVisible(boolean show) {
        notReadLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Type 0 selects the full tool list, and any other type selects the reduced list. This takes
     * effect the next time initToolsPager runs.
     */
    public void setChatObjectType(int type) {
        if (type == 0) {
            this.currentTools = this.allTools;
        } else {
            this.currentTools = reducedTools;
        }
    }

    /**
     * Text made only of spaces, tabs and newlines is stored as empty. For example, " \n\t" becomes
     * "". The summary text then has its emoticon tags replaced, while the editable and selection
     * are passed on unchanged.
     */
    public Draft getDraft() {
        String text = editText.getText().toString();
        if (text.replace("\n", "").replace(" ", "").replace("\t", "").equals("")) {
            text = "";
        }
        text = replaceEmoticonTags(text);
        return new Draft(editText.getEditableText(), text, editText.getSelectionStart(),
                editText.getSelectionEnd());

    }

    /**
     * Clears the box first. A null draft leaves it empty, and otherwise the draft's content is
     * appended.
     */
    public void setDraft(Draft draft) {
        editText.setText("");
        if (draft != null) {
            editText.getEditableText().append(draft.getContent());
        }
    }

    /**
     * Replaces tags with type 2 by the bracketed picture string and tags with type 1 by the
     * bracketed face string. For example, "hi @!#1&smile#!@" becomes "hi [" plus the face string
     * plus "]".
     */
    public String replaceEmoticonTags(String text) {
        String result = new String(text);
        result = result.replaceAll(
                "@!#[2]&[\\w\\$\\#\\=\\-\\.]+#!@", "[" + activity.getResourceString(R.string.picture) + "]");
        result = result.replaceAll(
                "@!#[1]&[\\w\\$\\#\\=\\.\\-]+#!@", "[" + activity.getResourceString(R.string.face) + "]");
        return result;
    }

    // 从成员列表插入@到编辑框
    public void setInsertAtMember(AtMemberData atMemberData) {

        Editable editable = editText.getEditableText();
        int accountCount = atMemberData.getCount();
        boolean isAutoReturn = atMemberData.isAutoReturn();

        // A count of zero or less changes nothing. With auto-return on, onToolClick runs first to
        // toggle the tools panel.
        if (accountCount > 0) {
            if (isAutoReturn) {
                onToolClick();
            }

            for (int count = 0; count < accountCount; ++count) {
                String memberAccountID = atMemberData.getAccountId(count);
                String userName = atMemberData.getUserName(count);

                // A user name equal to the R.string.protal resource is replaced by the current
                // user's display name, when there is a current user.
                if (this.activity.getResources().getString(R.string.protal).equals(userName)
                        && this.activity.getMainApp().getCurrentUser() != null) {
                    userName = this.activity.getMainApp().getCurrentUser().getDisplayName();
                }
                // Each mention is inserted as "@name;" in a span that records the account id. The
                // cursor then moves past it so the next mention follows on.
                userName = "@" + userName + ";";

                int index = editText.getSelectionStart();
                EmojiItem emojiItem = new EmojiItem();
                emojiItem.setEditable(true);
                emojiItem.setId(memberAccountID);
                emojiItem.setText(userName);
                emojiItem.setType(EmojiType.DEFAULT);
                emojiItem.setRange(0, userName.length());
                SpannableString spannableString = new SpannableString(userName);
                emojiItem.applySpans(activity.getMainApp(), spannableString);
                editText.putEmoji(userName, emojiItem);
                editable.insert(index, spannableString);
                int newIndex = index + spannableString.length();
                // If the text did not grow by the full span length, the partial mention is removed
                // and no further members are inserted. For example, if a span of 5 is inserted at
                // 5 but the text ends at 8, characters 5 to 8 are deleted and the cursor goes back
                // to 5.
                if (newIndex > editable.length()) {
                    editable.delete(index, editable.length());
                    editText.setSelection(index);
                    break;
                } else {
                    editText.setSelection(newIndex);
                }
            }
            if (isAutoReturn) {            // 如果触发自动弹键盘
                // After one second, the bar switches to text mode, asks for the keyboard and puts
                // the cursor at the end of the text.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMode(0);
                        showInput();
                        editText.setSelection(editText.length());
                    }
                }, 1000);
            }
        }
    }

    public void showInput() {
        this.editText.setFocusableInTouchMode(true);
        this.activity.showSoftInputDelay(editText);
    }

    public void clearInputFocus() {
        this.editText.clearFocus();
        this.closeInput();
    }

    /**
     * Returns false before attach has created the KeyboardHelper.
     */
    public boolean isKeyboardShowing() {
        if (keyboardHelper == null) {
            return false;
        }
        return keyboardHelper.isShowing();
    }

    /**
     * Sets which of the record and send controls is visible. Mode 3 shows the record button with
     * the write icon, and mode 4 shows send. Any other mode shows send when there is text, and the
     * record button with the rec icon when there is none.
     */
    public void refreshSendButton(int mode) {
        switch (mode) {
            case 3: {
                sendButton.setVisibility(View.INVISIBLE);
                recordButton.setVisibility(View.VISIBLE);
                recordButton.setBackgroundResource(R.drawable.new_write);
                break;
            }
            case 4: {
                recordButton.setVisibility(View.INVISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                break;
            }
            default:
                if (editText.hasTextContent()) {
                    recordButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.INVISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                    recordButton.setBackgroundResource(R.drawable.new_rec);
                }
                break;
        }
    }

    /**
     * Central state switch. It first shows or hides the tool button for the current chat and
     * refreshes the send/record controls, then stores the mode and sets up the function area for
     * it.
     */
    public void setMode(int mode) {
        String chatHashKey = chatList.getChatObjHashKey();
        Logger.info("chatFootBar onClick tool chatHashKey= " + chatHashKey);
        if (chatHashKey != null) {
            int type = HashkeyHelper.getSessionType(chatHashKey);
            // The tool button is hidden for the chat whose key is made from 0 and "1002", and for
            // session type 3. Nothing changes when the chat has no hash key.
            if (chatHashKey.equals(HashkeyHelper.makeKey(0, "1002")) || type == 3) {
                this.toolButton.setVisibility(View.GONE);
            } else {
                this.toolButton.setVisibility(View.VISIBLE);
            }
        }

        refreshSendButton(mode);
        // The mode is stored before the switch runs, so calls made inside it, such as closeInput,
        // see the new mode.
        this.mode = mode;
        Logger.info("ChatFootBar setMode : " + mode);

        switch (mode) {
            // 停止输入
            case -1: {
                this.closeInput();
                // Hides the panel only when the keyboard is down. If the keyboard is still up,
                // OnSoftClose handles hiding once it closes.
                if (!keyboardHelper.isShowing()) {
                    hidePanel();
                }
                break;
            }
            // 输入文字，关闭其他面板
            case 0: {
                this.showInput();
                this.resetToolButtons();
                break;
            }
            // 选择表情
            case 1: {
                this.recentPhotoHelper.hideThumbnail(); // 取消快捷发送图片面板
                // Marked pending before closeInput, so closing the keyboard does not hide the face
                // panel that is about to be shown.
                this.panelPending = true;
                this.closeInput();
                this.editText.setHint("");
                // The panel takes the last saved keyboard height. Blocking touch focus on the edit
                // box stops a tap there from reopening the keyboard while the panel is up.
                this.setFunctionHeight(keyboardHeight);
                this.editText.setFocusableInTouchMode(false);
                this.toolButton.setImageResource(R.drawable.new_expand_tool);
                this.faceButton.setVisibility(View.VISIBLE);
                this.faceButton.setImageResource(R.drawable.new_write);
                this.initEmotionPanel();
                this.chatList.smoothScrollList(true, keyboardHeight);
                break;
            }
            // 选择图片、拍照等工具
            case 2: {

                // The quick-send thumbnail is shown only for a newly found photo added in the last
                // 30 seconds.
                if (this.recentPhotoHelper.checkNewPhoto()) {               // 检查快照区的照片是否最新, 若是刚拍照的图片则显示快照
                    this.recentPhotoHelper.showThumbnail();
                }
                this.panelPending = true;
                // If the keyboard is up with the edit box focused, the method only closes it and
                // stops here. The mode is already 2 and pending is set, but the tools view is not
                // added on this call.
                if (this.editText.isFocused() && this.chatList.isShowSoftInput()) {
                    this.closeInput();
                    break;
                }

                this.editText.setHint("");
                this.toolButton.setImageResource(R.drawable.new_write);
                this.faceButton.setVisibility(View.VISIBLE);
                this.faceButton.setImageResource(R.drawable.new_face);

                this.closeInput();
                this.setFunctionHeight(keyboardHeight);
                functionLayout.removeAllViews();
                editText.setFocusableInTouchMode(false);
                this.initToolsPager();


                functionLayout.addView(this.toolsPager.getView());
                this.chatList.smoothScrollList(true, keyboardHeight);

                break;
            }
            // 选择发短信
            case 4: {
                // SMS mode uses the collapse icon on the tool button, hides the face button, shows
                // the SMS hint, and collapses the function area while the keyboard is opened.
                this.toolButton.setImageResource(R.drawable.collapse_sms);
                this.faceButton.setVisibility(View.GONE);
                this.editText.setHint(activity.getString(R.string.send_sms));
                this.showInput();
                this.setFunctionHeight(0);
                functionLayout.removeAllViews();
                break;
            }
            // 选择录音
            case 3: {
                // Works like mode 2, but fills the function area with the gallery panel's view.
                this.panelPending = true;
                if (this.editText.isFocused() && this.chatList.isShowSoftInput()) {
                    this.closeInput();
                    break;
                }
                this.editText.setHint("");
                this.toolButton.setImageResource(R.drawable.new_expand_tool);
                this.faceButton.setVisibility(View.VISIBLE);
                this.faceButton.setImageResource(R.drawable.new_face);

                this.closeInput();
                this.setFunctionHeight(keyboardHeight);
                functionLayout.removeAllViews();
                this.editText.setFocusableInTouchMode(false);
                this.initPhotoPanel();

                functionLayout.addView(this.galleryPager.getView());

                this.chatList.smoothScrollList(true, keyboardHeight);

                break;
            }
            default:
                break;
        }
    }

    public int getCurrentMode() {
        return this.mode;
    }

    /**
     * Goes through setMode(-1), which closes the keyboard and hides the panel if the keyboard is
     * already down.
     */
    public void resetToKeyboard() {
        this.setMode(-1);
    }

    public void setCallingVoipState(boolean isCalling) {
        this.callingVoip = isCalling;
    }

    public void clearCallingVoip() {
        this.callingVoip = false;
    }

    // 初始化单次的操作
    private void initOnce() {

    }

    public void setEmoPagerOption(int option) {
        this.emoPagerOption = option;
    }

    // 1:经典表情，2:小黄鸡未授权页面，3：小黄鸡授权页面
    public void setEmotionPager(int option) {
        this.emoPagerOption = option;
        View faceView = null;
        if (this.emoPagerOption == 1) {
            faceView = this.emoticonPager.getView();
        } else if (this.emoPagerOption == 2) {
            faceView = this.xiaoHuangJiView;
        } else if (this.emoPagerOption == 3) {
            faceView = this.xiaoHuangJiPager.getView();
        }

        this.functionLayout.removeAllViews();
        // A view can have only one parent, so the chosen view is detached from its old container
        // before being added again.
        if (faceView.getParent() != null) {
            ((ViewGroup) faceView.getParent()).removeView(faceView);
        }

        this.faceCategoryContainer.removeAllViews();
        this.faceCategoryContainer.addView(faceView);
        this.functionLayout.addView(this.emotionCategoriesLayout);
    }

    /**
     * The three face views are prepared before setEmotionPager, which needs the one for the stored
     * option to exist.
     */
    private void initEmotionPanel() {
        this.initEmoPager();
        this.initXiaoHuangJiPanel();
        this.initXiaoHuangJiList();

        this.classicEmotionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassicEmotions();
            }
        });
        this.xiaoHuangJiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showXiaoHuangJi();
            }
        });

        setEmotionPager(this.emoPagerOption);
    }

    private void showClassicEmotions() {
        setEmotionPager(1);
    }

    /**
     * Shows option 3 only when a download is possible and XiaoHuangJiHelper has no plugin. Every
     * other case shows option 2.
     */
    private void showXiaoHuangJi() {
        if (this.activity.getMainApp().getMediaManager().canDownload()) {
            if (XiaoHuangJiHelper.getPlugin() == null) {
                setEmotionPager(3);
            } else {
                setEmotionPager(2);
            }
        } else {
            setEmotionPager(2);
        }
    }

    // AutoHeightLayout's interface
    @Override
    public void onClick(View view) {
    }

    @Override
    public void OnSoftPop(final int height) {
        if (height == 0) {
            return;
        }

        mKeyboardState = 103;

        if (!isToolsShowing()) {
            this.chatList.smoothScrollList(true, height);
        }

        // Posted so that it runs after the current layout pass. It saves the height in dp, resizes
        // the auto view, and makes panelPending match whether a panel mode is active.
        this.post(new Runnable() {
            @Override
            public void run() {
                saveKeyboardHeight(height);
                setAutoViewHeight(height);
                if (isToolsShowing()) {
                    panelPending = true;
                } else {
                    panelPending = false;
                }
            }
        });
    }

    @Override
    public void OnSoftClose(int statusBarHeight) {
        mKeyboardState = (103 == mKeyboardState) ? 102 : 100;

        if (!panelPending) {
            this.hidePanel();
        }
    }

    @Override
    public void OnSoftChanegHeight(final int softKeybardHeight) {
        this.post(new Runnable() {
            @Override
            public void run() {
                saveKeyboardHeight(softKeybardHeight);
                setAutoViewHeight(softKeybardHeight);
            }
        });
    }

    /**
     * Returns the bottom edge, in px, of the window's visible frame, which moves up when the
     * keyboard covers part of the window.
     */
    protected int getDecorViewHeight() {
        Rect outRect = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.bottom;
    }

    /**
     * Stores the height as dp, the unit setFunctionHeight expects. For example, 750 px at density
     * 3 gives 250.
     */
    private void saveKeyboardHeight(int px) {
        keyboardHeight = Utils.px2dip(this.mContext, px);
    }

    public CCEditText getCCEditText() {
        return this.editText;
    }

    /**
     * Tracks the newest photo on the device and runs the quick-send thumbnail over the chat list,
     * which hides itself after a delay.
     */
    private class RecentPhotoHelper {
        private PhotoInfo latestPhoto = null;
        private MessageDispatcher thumbnailLoader = null;
        private Runnable hideRunnable = null;
        private long photoAgeMs;                    // 图片拍摄到现在为止过去的时长

        public RecentPhotoHelper() {
            // Starts from the photo last stored in the database manager, so a photo found earlier
            // is not reported as new again.
            this.latestPhoto = ChatFootBar.this.activity.getMainApp().getDbManager().getLatestPhoto();

            this.thumbnailLoader = new MessageDispatcher();
            this.thumbnailLoader.setCallback(new MessageCallback() {
                @Override
                public void onMessage(int msgType, int what, Object obj) {
                    fastPhotoSendLayout.setVisibility(View.GONE);
                }
            });

            // The timed hide goes through the dispatcher, whose callback hides the layout.
            this.hideRunnable = new Runnable() {
                @Override
                public void run() {
                    thumbnailLoader.send();
                }
            };
        }

        // 判断是否最近一张拍摄的图片
        public boolean checkNewPhoto() {
            boolean returnVal = false;
            PhotoInfo info = queryLatestPhoto(ChatFootBar.this.activity);

            if (info != null && (this.latestPhoto == null || this.latestPhoto.getPath() == null
                    || !this.latestPhoto.getPath().equals(info.getPath()))) {
                this.latestPhoto = info;
                ChatFootBar.this.activity.getMainApp().getDbManager().setLatestPhoto(this.latestPhoto);
                // The media store's date added is in seconds, so it is multiplied by 1000 before
                // comparing. For example, a photo added 12 s ago gives 12000, which is within
                // 30000.
                this.photoAgeMs = Math.abs(this.latestPhoto.getDateAdded() * 1000L - System.currentTimeMillis());
                if (this.photoAgeMs <= 30 * 1000) {
                    returnVal = true;
                }
            }

            return returnVal;
        }

        // 搜索手机中最新的图片
        private PhotoInfo queryLatestPhoto(Context ctx) {
            PhotoInfo info = null;

            if (ctx != null) {
                Cursor cursor = ctx.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        info = new PhotoInfo();
                        info.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                        info.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                    }
                    cursor.close();
                }
            }
            return info;
        }

        // 渲染出缩略图片, 显示"快速发送"选项
        public void showThumbnail() {
            if (this.latestPhoto == null) {
                return;
            }
            String path = this.latestPhoto.getPath();     // 获取最新拍摄图片的绝对路径进行渲染
            if (path == null || path.equals("")) {
                return;
            }

            // Decodes the full image file and scales it to a 60 by 60 thumbnail for the button.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 60, 60);

            ChatFootBar.this.fastPhotoButton.setImageBitmap(bitmap);
            ChatFootBar.this.fastPhotoSendLayout.setVisibility(View.VISIBLE);
            // Schedules the thumbnail to hide itself after 10 seconds. hideThumbnail cancels this.
            ChatFootBar.this.fastPhotoSendLayout.postDelayed(this.hideRunnable, 10 * 1000);
        }

        public void hideThumbnail() {
            // Hides the thumbnail at once and removes the pending timed hide, so a stale timer
            // does not fire later.
            ChatFootBar.this.fastPhotoSendLayout.setVisibility(View.GONE);      // 隐藏"快速发送"面板
            ChatFootBar.this.fastPhotoSendLayout.removeCallbacks(this.hideRunnable);
        }

        public String getPhotoPath() {
            return this.latestPhoto == null ? null : this.latestPhoto.getPath();
        }
    }
}
