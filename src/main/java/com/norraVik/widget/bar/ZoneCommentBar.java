/*
 * A comment bar for a feed list that works like CommentBarLayout, but sends the text itself as a
 * background-process message instead of calling back. showComment, showReply and showTransFeed
 * each set the target kind, the feed and the hint, clear the input, then call showBar. showBar
 * records the anchor position, raises the keyboard and starts keyboardWatcher, which reports
 * overlap to the FeedListCallback once the keyboard settles. sendComment picks the message type
 * from commentType, fills it from the stored feed, reply target and feedListHashkey, then clears
 * and hides. attachActivity must run first: it creates the Handler and applies the hash key, which
 * can hide the @ button.
 */
package com.norraVik.widget.bar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.util.DateUtils;
import com.norraVik.message.AtUserList;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.widget.ZoneCommentEditText;
import com.norraVik.widget.bar.zone.AutoHeightLayout;
import com.norraVik.zone.text.FaceTextBuilder;
import com.norraVik.zone.data.ZoneCommentController;
import com.norraVik.zone.data.ZoneDraftController;
import com.norraVik.zone.helper.FeedTypeHelper;

import java.util.ArrayList;

/**
 * barState, commentType, feed and replyTarget are shared between the show methods, sendComment and
 * the keyboard callbacks; each show call overwrites them, and hideBar leaves the last target in
 * place.
 */
public class ZoneCommentBar extends AutoHeightLayout implements View.OnClickListener, ZoneCommentEditText.ZoneCommentEditTextCallback
{

    enum CommentTarget
    {
        FEED,
        REPLY,
        TRANS_FEED,
    }


    public ZoneCommentController replyTarget = null; // 回复目标评论
    private ZoneDraftController feed = null; // 评论的动态本身
    private CommentTarget commentType = null;
    /**
     * Copied into every outgoing message and used by setFeedListHashkey to decide whether the @
     * button is shown.
     */
    private String feedListHashkey = "";

    private BaseActivity activity = null;

    private RelativeLayout inputLayout = null; // 输入条+@按钮+评论按钮
    private ImageView atButton = null; // @按钮
    private ImageView emotionButton = null; // 表情按钮
    private Button sendButton = null; // 评论按钮
    private ZoneCommentEditText inputText = null; // 输入框
    private LinearLayout footLayout = null; // 在输入条下部, 放表情面板
    private FacePanel emotionPanel = null; // 表情面板
    private View anchorView = null; // 定位参考的View，最新评论/回复的View
    /**
     * isBarVisible-style checks in dismissIfShowing and restoreFocus read this, and OnSoftClose
     * acts only in TEXT.
     */
    private BarState barState = BarState.HIDE; // 底栏的状态
    /**
     * Read once in initState; keyboardWatcher treats a visible frame bottom equal to it as no
     * keyboard.
     */
    private int screenHeight = 0;
    /**
     * Set back to 0 whenever keyboardWatcher settles, so each showBar starts a fresh series of
     * readings.
     */
    private int lastDecorViewHeight = 0; // 上一次统计View高度的数据，用于监控键盘的升降
    private int anchorScreenY = 0; // anchorView的屏幕纵坐标

    private FeedListCallback callback = null;

    private Handler handler = null;

    /**
     * Every call is null-guarded. Unlike the other bar there is no send hook, because sendComment
     * dispatches the message itself.
     */
    public interface FeedListCallback
    {
        public void transToAtActivity();

        public void afterHideAllView();

        public void onScrollDistance(int distance); // 让FeedList往上/下移动
    }

    enum BarState
    {
        HIDE,
        TEXT,
        EMOTION,
    }

    /**
     * Only inflates the layout and finds children; state, listeners and the emotion panel wait for
     * attachActivity.
     */
    public ZoneCommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_keyboardbar, this);

        this.initViews();
    }

    /**
     * Must run before any show method, because initState creates the Handler that showBar posts
     * to. The hash key is applied last, after the views and listeners exist.
     */
    public void attachActivity(BaseActivity activity, String feedHashKey) {
        this.activity = activity;
        this.initState();
        this.initListeners();
        this.initEmotionPanel();
        this.setFeedListHashkey(feedHashKey);
    }

    private void initViews() {
        this.inputLayout = (RelativeLayout) this.findViewById(R.id.input_layout);
        this.atButton = (ImageView) this.findViewById(R.id.input_btn_at);
        this.emotionButton = (ImageView) this.findViewById(R.id.input_btn_emotion);
        this.sendButton = (Button) this.findViewById(R.id.btn_send);
        this.inputText = (ZoneCommentEditText) this.findViewById(R.id.input_tv);
        this.footLayout = (LinearLayout) this.findViewById(R.id.ly_foot_func);
        // Registers footLayout, which will hold the emotion panel, with the AutoHeightLayout base.
        this.setAutoHeightLayoutView(this.footLayout);
    }

    private void initListeners() {
        // Registers this bar as the input's ZoneCommentEditTextCallback, the interface whose
        // onFocusChange, onHeightChanged and onBackPressed are implemented below.
        this.inputText.setZoneCommentEditTextCallback(this);
        this.inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                // The keyboard's send action takes the same path as the send button; returning
                // false leaves the action unconsumed.
                case EditorInfo.IME_ACTION_SEND:
                    sendComment();
                    break;
                }
                return false;
            }
        });

        this.inputText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Focus is switched off in initState and hideBar, so the first tap restores
                // focusability; returning false lets the EditText still take the tap.
                if (!inputText.isFocused()) {
                    inputText.setFocusable(true);
                    inputText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        this.emotionButton.setOnClickListener(this);
        this.atButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this.emotionButton) { // 点击表情按钮
            // EMOTION is set before hideInput, so a resulting OnSoftClose, which reacts only to
            // TEXT, does not collapse anything.
            this.setBarState(BarState.EMOTION);
            // mKeyboardState is held by the base layout. 100 and 103 show the foot panel and hide
            // the keyboard, 102 calls showInput, and other values only change barState.
            switch (this.mKeyboardState) {
            case 100:
            case 103:
                // 键盘未显示/显示了自定义的内容UI，显示表情面板并隐藏键盘
                this.showAutoView();
                this.inputText.hideInput(); // 隐藏键盘
                break;
            case 102:
                this.inputText.showInput();
                break;
            default:
                break;
            }

        } else if (v == this.atButton) { // 点击@按钮
            if (this.callback != null) {
                // Hides the keyboard before leaving for the @ screen, but only in TEXT and only
                // when a callback exists; barState is left at TEXT, which lets restoreFocus reopen
                // the keyboard later.
                if (this.barState == BarState.TEXT) {
                    this.inputText.hideInput(); // 跳转前收起键盘
                }
                this.callback.transToAtActivity();
            }
        } else if (v == this.sendButton) { // 点击评论按钮
            this.sendComment();
        }
    }

    /**
     * Suppresses the lint warning for Display.getSize, which the SDK check below guards.
     */
    @SuppressLint("NewApi")
    private void initState() {
        this.barState = BarState.HIDE;
        this.inputText.setActivity(this.activity);
        // The input starts non-focusable until the touch listener or onFocusChange turns focus
        // back on.
        this.setEditableState(false);

        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        // Display.getSize exists from API 13; older devices use the deprecated width and height
        // getters.
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(screenSize);
        } else {
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }
        this.screenHeight = screenSize.y;
        this.handler = new Handler();
    }

    public void setFeedListHashkey(String hashKey) {
        this.feedListHashkey = hashKey;
        int feedType = FeedTypeHelper.getType(hashKey);
        // Type 3 hides the @ button. Every other type leaves its visibility as it is, so a button
        // hidden by an earlier key stays hidden.
        switch (feedType) {
        case 3: // 此类动态不显示@按钮
            this.atButton.setVisibility(View.GONE);
            break;
        }
    }

    public void setZoneCommentBarFeedListCallback(FeedListCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the bottom of the visible display frame, which moves up while the keyboard covers
     * the window.
     */
    protected int getDecorViewHeight() {
        Rect r = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * Stops only when two readings in a row match and differ from screenHeight. For example, on a
     * 1920 screen the readings 1920, 1100, 1100 settle on the third run, 20 + 10 + 10 ms after
     * showBar.
     */
    final Runnable keyboardWatcher = new Runnable() {
        @Override
        public void run() {
            int now = getDecorViewHeight();
            if (lastDecorViewHeight == now && now != screenHeight) { // 键盘稳定了
                int[] pos = new int[2];
                inputLayout.getLocationOnScreen(pos); // 输入条的屏幕坐标值
                // Positive when the anchor's bottom edge sits below the top of the input bar. For
                // example, anchor Y 800 plus height 300 minus bar top 1000 gives 100, so the list
                // is asked to move by 100.
                int dis = anchorScreenY + anchorView.getHeight() - pos[1];

                if (dis > 0 && callback != null) {
                    callback.onScrollDistance(dis);
                }

                lastDecorViewHeight = 0;
                handler.removeCallbacks(this);
            } else { // 键盘依然在弹起的过程中
                lastDecorViewHeight = now;
                // Repeats every 10 ms only while the input is active; if it is not, polling ends
                // silently.
                if (inputText.isInputActive()) {
                    handler.postDelayed(this, 10);
                }
            }
        }
    };

    protected void sendComment() {
        String strEdit = this.inputText.getSendingText();
        // Null or empty text returns at once, with the bar still open and its text kept.
        if (strEdit == null || strEdit.length() == 0) {
            return;
        }

        // FEED and REPLY share message type 4. Any other value, TRANS_FEED or a null left when
        // showBar is called directly, takes the type 16 branch.
        if (this.commentType == CommentTarget.FEED || this.commentType == CommentTarget.REPLY) {
            AtUserList sysMsg = AtUserList.obtain(4);
            sysMsg.setHashKey(this.feedListHashkey);
            sysMsg.setFlag(false);
            if (this.commentType == CommentTarget.FEED) {
                sysMsg.setIsFeedComment(true);
            } else {
                sysMsg.setIsFeedComment(false);
                // Only replies carry the target comment; a feed comment marks itself with
                // setIsFeedComment(true) instead.
                sysMsg.setReplyTarget(0, 0, this.replyTarget);
            }
            sysMsg.setFeed(0, this.feed);
            sysMsg.setContent(strEdit);
            sysMsg.setTime(DateUtils.now());

            this.activity.sendMessageToBackGroundProcess(sysMsg);
        } else { // 转发
            AtUserList sysMsg = AtUserList.obtain(16);
            sysMsg.setFlag(false);
            sysMsg.setHashKey(this.feedListHashkey);
            sysMsg.setTime(DateUtils.now());
            sysMsg.setFeed(0, this.feed);
            sysMsg.setContent(strEdit);

            this.activity.sendMessageToBackGroundProcess(sysMsg);
        }

        // Clearing happens after dispatch, and the message already holds its own copy of the
        // string.
        this.inputText.clearInput();
        this.hideBar();
    }

    // 评论对动态的评论
    public void showComment(View anchorView, ZoneDraftController feed) {
        this.commentType = CommentTarget.FEED;
        this.feed = feed;
        // Clearing drops any text typed for the previous target before the new hint appears.
        this.inputText.clearInput();
        this.inputText.setHint("回复" + feed.getName() + ":");
        this.showBar(anchorView);
    }

    // 评论对评论的回复
    public void showReply(View anchorView, ZoneCommentController replyTarget, ZoneDraftController feed) {
        // replyTarget is read by sendComment only for REPLY; the other show methods leave it set
        // to its old value.
        this.commentType = CommentTarget.REPLY;
        this.replyTarget = replyTarget;
        this.feed = feed;
        this.inputText.clearInput();
        this.inputText.setHint("回复" + replyTarget.getName() + ":");
        this.showBar(anchorView);
    }

    // 点击动态点击了转发事件
    public void showTransFeed(View anchorView, ZoneDraftController feedTarget) {
        this.commentType = CommentTarget.TRANS_FEED;
        // Stored in feed, which the repost branch of sendComment sends with setFeed.
        this.feed = feedTarget;
        this.inputText.clearInput();
        this.inputText.setHint("转发");
        this.showBar(anchorView);
    }

    // 一个需要被评论的View/feed
    public void showBar(View anchorView) {
        this.anchorView = anchorView; // 要回复的评论对象
        int[] pos = new int[2];
        this.anchorView.getLocationOnScreen(pos); // 要回复的评论对象的，屏幕坐标值
        // A one-time snapshot; keyboardWatcher later compares it with the bar's position after the
        // keyboard rises.
        this.anchorScreenY = pos[1]; // 参考View的屏幕纵坐标

        this.inputLayout.setVisibility(View.VISIBLE);
        this.inputText.showInput(); // 显示输入框界面
        this.setBarState(BarState.TEXT);
        // The first reading is taken after 20 ms so the keyboard has begun to move.
        this.handler.postDelayed(this.keyboardWatcher, 20);
    }

    public void setBarState(BarState state) {
        this.barState = state;
    }

    private void addFootView(View footView) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.footLayout.addView(footView, lp);
    }

    /**
     * Order: drop focus, hide the keyboard, collapse the foot panel, remove the input row, set
     * HIDE, then notify the list via afterHideAllView.
     */
    public void hideBar() {
        this.setEditableState(false);
        this.inputText.hideInput();
        this.hideAutoView();
        this.inputLayout.setVisibility(View.GONE);
        this.setBarState(BarState.HIDE);

        if (this.callback != null) {
            this.callback.afterHideAllView();
        }
    }

    private void initEmotionPanel() {
        // The guard keeps repeated attachActivity calls from stacking extra panels in footLayout.
        if (this.emotionPanel == null) {
            this.emotionPanel = new FacePanel(this.activity);

            this.emotionPanel.setFaceItemListener(new FaceItemListener() {

                @Override
                public void onFaceItemClick(BaseFaceItem faceItem_temp) {
                    FacePanel.FaceItem faceItem = (FacePanel.FaceItem) faceItem_temp;
                    // Only type 0 items are inserted; any other type does nothing.
                    switch (faceItem.getType()) {
                    case 0:
                        int index = inputText.getSelectionStart(); // 获取光标所在位置
                        Editable edit = inputText.getEditableText();// 获取EditText的文字
                        Log.d("ele1", "faceItem fn:" + faceItem.getText());

                        // 将表情文字转为Span后插入光标处
                        String text = faceItem.getText();
                        FaceTextBuilder textBuilder = new FaceTextBuilder(true);
                        textBuilder.setText(text);
                        // The builder can change the text, so the span range is taken from the
                        // returned string's length.
                        text = textBuilder.getText();
                        textBuilder.setRange(0, text.length());
                        SpannableString spannableString = new SpannableString(text);
                        textBuilder.applySpans(activity.getMainApp(), spannableString);
                        // Inserts at the cursor position. For example, with "ab" and the cursor at
                        // 1, the face is placed between "a" and "b".
                        edit.insert(index, spannableString);
                        break;
                    default:
                        break;
                    }
                }
            });
            this.addFootView(this.emotionPanel.getView());
        }
    }

    /**
     * Requesting focus happens only on the editable path; the other path just clears both
     * focusable flags.
     */
    public void setEditableState(boolean isEditable) {
        if (isEditable) {
            this.inputText.setFocusable(true);
            this.inputText.setFocusableInTouchMode(true);
            this.inputText.requestFocus();
        } else {
            this.inputText.setFocusable(false);
            this.inputText.setFocusableInTouchMode(false);
        }
    }

    // 评论条显示时将其隐藏，返回是否进行了隐藏
    public boolean dismissIfShowing() {
        // Returns true only when it hid a bar in TEXT or EMOTION; in HIDE it returns false, so the
        // caller can fall back to its own handling.
        boolean isDismiss = false;
        switch (this.barState) {
        case EMOTION: // 表情UI展开了,撤销
        case TEXT: // 键盘输入状态，撤销
            this.hideBar();
            isDismiss = true;
            break;
        default:
            break;

        }
        return isDismiss;
    }

    public void restoreFocus() {
        // Reopens the keyboard only in TEXT; EMOTION and HIDE are left alone.
        if (this.barState == BarState.TEXT) {
            inputText.showInput();
        }
    }

    @Override
    public void onFocusChange(boolean isFocus) {
        if (isFocus) {
            this.setEditableState(true);
        } else {
            this.setEditableState(false);
        }
    }

    @Override
    public void onHeightChanged(int distanceH) {
        Log.d("ele1", "onEdittextSizeChanged distanceH:" + distanceH);
    }

    @Override
    public void onBackPressed() {
        this.hideBar();
    }

    // 从AT人界面，返回了要@的玩家并插入到EditText中
    public void applyAtList(AtUserList atUserList) {
        // A count of zero or less inserts nothing. Names and ids are copied index by index into
        // parallel lists, so for count 2 entry i of each list belongs to the same user.
        int atNum = atUserList.getAtCount();
        if (atNum > 0) {
            ArrayList<String> atNameList = new ArrayList<String>(); // 所有要@的玩家名
            ArrayList<String> atIdList = new ArrayList<String>(); // 所有要@的玩家id
            for (int i = 0; i < atNum; i++) {
                String word = atUserList.getAtName(i);
                String fid = atUserList.getAtId(i);

                atNameList.add(word);
                atIdList.add(fid);
            }

            this.inputText.insertMentions(atNameList, atIdList);
        }
    }

    @Override
    public void OnSoftPop(int height) {
        // A keyboard pop moves the state to TEXT even if the emotion panel was open.
        super.OnSoftPop(height);
        this.setBarState(BarState.TEXT);
    }

    @Override
    public void OnSoftClose(int heightView) {
        super.OnSoftClose(heightView);
        // Unlike CommentBarLayout, closing the keyboard in TEXT only collapses the foot panel and
        // keeps the bar visible in TEXT, which is what restoreFocus relies on.
        if (this.barState == BarState.TEXT) {
            this.hideAutoView();
        }
    }
}
