/*
 * A comment input bar, inflated from a layout, whose input text, @ button, emotion button and send
 * button sit above a foot area that holds an emotion panel. The constructor only finds the views,
 * and attachActivity must run before the bar is shown, because it reads the screen height, creates
 * the Handler and wires the listeners. showBar records where the anchor view sits on screen, shows
 * the keyboard and starts keyboardWatcher. keyboardWatcher polls the visible window frame until
 * the keyboard settles, then asks the callback to scroll by the overlap. barState (HIDE, TEXT,
 * EMOTION) is set by clicks and keyboard pop/close events, and isBarVisible and dismissIfShowing
 * read it.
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
import com.norraVik.util.AppProcessHelper;
import com.norraVik.misc.Logger;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.widget.ZoneCommentEditText;
import com.norraVik.widget.bar.zone.AutoHeightLayout;
import com.norraVik.zone.text.FaceTextBuilder;
import com.norraVik.zone.data.ZoneCommentController;
import com.norraVik.zone.data.ZoneDraftController;

import java.util.ArrayList;

/**
 * Listens to its own buttons and implements the edit text callback, so focus, height, back and
 * keyboard events all update the same barState.
 */
public class CommentBarLayout extends AutoHeightLayout implements View.OnClickListener, ZoneCommentEditText.ZoneCommentEditTextCallback
{
    public enum CommentTarget
    {
        FEED,
        REPLY,
        TRANS_FEED,
    }


    public ZoneCommentController replyTarget = null; // 回复目标评论
    private ZoneDraftController feed = null; // 评论的动态本身
    private CommentTarget commentType = null;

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
     * isBarVisible and dismissIfShowing treat any value other than HIDE as shown, and OnSoftClose
     * only acts when the value is TEXT.
     */
    private BarState barState = BarState.HIDE; // 底栏的状态
    /**
     * Read once in initState from the default display; keyboardWatcher treats a visible frame
     * bottom equal to it as meaning no keyboard is covering the window.
     */
    private int screenHeight = 0;
    /**
     * keyboardWatcher sets this back to 0 after each settled reading, so the next showBar needs
     * two fresh equal readings before it can report a distance.
     */
    private int lastDecorViewHeight = 0; // 上一次统计View高度的数据，用于监控键盘的升降
    private int anchorScreenY = 0; // anchorView的屏幕纵坐标

    private FeedListCallback callback = null;

    private Handler handler = null;

    /**
     * Every call into this interface is null-guarded: the @ button calls transToAtActivity,
     * hideBar ends with afterHideAllView, keyboardWatcher calls onScrollDistance, and sendComment
     * calls onSend.
     */
    public interface FeedListCallback
    {
        public void transToAtActivity();

        public void afterHideAllView();

        public void onScrollDistance(int distance); // 让FeedList往上/下移动

        public void onSend(String content);
    }

    enum BarState
    {
        HIDE,
        TEXT,
        EMOTION,
    }

    /**
     * Only inflates view_keyboardbar into this layout and looks up its children; the Handler,
     * screen height and listeners stay unset until attachActivity.
     */
    public CommentBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_keyboardbar, this);
        this.initViews();
    }

    /**
     * Must run before showBar or any click, since initState creates the Handler that showBar posts
     * to. initEmotionPanel skips work once the panel exists, so calling this again does not add a
     * second panel.
     */
    public void attachActivity(BaseActivity activity) {
        this.activity = activity;
        this.initState();
        this.initListeners();
        this.initEmotionPanel();
    }

    private void initViews() {
        this.inputLayout = (RelativeLayout) this.findViewById(R.id.input_layout);
        this.atButton = (ImageView) this.findViewById(R.id.input_btn_at);
        this.emotionButton = (ImageView) this.findViewById(R.id.input_btn_emotion);
        this.sendButton = (Button) this.findViewById(R.id.btn_send);
        this.inputText = (ZoneCommentEditText) this.findViewById(R.id.input_tv);
        this.footLayout = (LinearLayout) this.findViewById(R.id.ly_foot_func);
        // Hands footLayout, the container of the emotion panel, to the AutoHeightLayout base.
        this.setAutoHeightLayoutView(this.footLayout);
    }

    private void initListeners() {
        this.inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEND goes through the same sendComment path as the send button;
                // returning false leaves the action unconsumed.
                switch (actionId) {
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
                // initState and hideBar make the input non-focusable. The first touch turns
                // focusability back on, and returning false lets the EditText still handle that
                // touch and take focus.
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
        // The state is set to EMOTION before the keyboard is hidden, so a following OnSoftClose
        // (which hides the whole bar only in TEXT) leaves the bar and panel up.
        if (v == this.emotionButton) { // 点击表情按钮
            this.setBarState(BarState.EMOTION);
            // mKeyboardState comes from the base layout. With 100 or 103 the foot panel is shown
            // and the keyboard hidden, with 102 showInput is called, and any other value only
            // changes barState.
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
                this.callback.transToAtActivity();
            }
        } else if (v == this.sendButton) { // 点击评论按钮
            this.sendComment();
        }
    }

    /**
     * The NewApi warning comes from Display.getSize, which the SDK check below guards.
     */
    @SuppressLint("NewApi")
    private void initState() {
        this.barState = BarState.HIDE;
        this.inputText.setActivity(this.activity);
        // The input starts non-focusable; the touch listener turns focus back on when the user
        // taps it.
        this.setEditableState(false);

        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        // Display.getSize exists from API 13; older devices fall back to the deprecated
        // getWidth/getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(screenSize);
        } else {
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }
        this.screenHeight = screenSize.y;
        this.handler = new Handler();
    }

    public void setZoneCommentBarFeedListCallback(FeedListCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the bottom edge of the window's visible display frame rather than a height; it moves
     * up when the keyboard covers part of the window.
     */
    protected int getDecorViewHeight() {
        Rect r = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * Polls until two readings in a row match and differ from screenHeight. For example, readings
     * of 1920, 1200 and 1200 on a 1920 screen settle on the third run, and only then is the
     * overlap measured and reported.
     */
    final Runnable keyboardWatcher = new Runnable() {
        @Override
        public void run() {
            int now = getDecorViewHeight();
            if (lastDecorViewHeight == now && now != screenHeight) { // 键盘稳定了
                int[] pos = new int[2];
                inputLayout.getLocationOnScreen(pos); // 输入条的屏幕坐标值
                // Overlap of the anchor's bottom edge with the top of the input bar. For example,
                // anchorScreenY 900 plus height 200 minus bar top 1050 gives 50, so the list is
                // asked to scroll by 50; zero or a negative value means no overlap and nothing is
                // sent.
                int dis = anchorScreenY + anchorView.getHeight() - pos[1];

                if (dis > 0 && callback != null) {
                    callback.onScrollDistance(dis);
                }

                lastDecorViewHeight = 0;
                handler.removeCallbacks(this);
            } else { // 键盘依然在弹起的过程中
                lastDecorViewHeight = now;
                // Keeps polling every 10 ms only while the input is active; otherwise the watcher
                // stops without reporting.
                if (inputText.isInputActive()) {
                    handler.postDelayed(this, 10);
                }
            }
        }
    };

    protected void sendComment() {
        String strEdit = this.inputText.getSendingText();
        // Null or empty text returns early, so the bar stays open and nothing is cleared.
        if (strEdit == null || strEdit.length() == 0) {
            return;
        }

        if (this.callback != null) {
            this.callback.onSend(strEdit);
        }

        // The text was already captured in strEdit and passed to onSend, so clearing and hiding
        // afterwards does not affect what was sent.
        this.inputText.clearInput();
        this.hideBar();
    }

    // 一个需要被评论的View/feed
    public void showBar(View anchorView) {
        this.anchorView = anchorView; // 要回复的评论对象
        int[] pos = new int[2];
        this.anchorView.getLocationOnScreen(pos); // 要回复的评论对象的，屏幕坐标值
        // This is a snapshot taken when the bar is shown; keyboardWatcher compares it with the
        // bar's later position, so any scrolling in between is not seen.
        this.anchorScreenY = pos[1]; // 参考View的屏幕纵坐标

        this.inputLayout.setVisibility(View.VISIBLE);
        this.inputText.showInput(); // 显示输入框界面
        this.setBarState(BarState.TEXT);
        // The first reading is taken 20 ms later, giving the keyboard time to start rising.
        this.handler.postDelayed(this.keyboardWatcher, 20);
    }

    public void setBarState(BarState state) {
        // Logs the new state through both helpers before storing it.
        AppProcessHelper.log("rubick", state);

        Logger.logWithTag("rubick", "");

        this.barState = state;
    }

    private void addFootView(View footView) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        this.footLayout.addView(footView, lp);
    }

    /**
     * Drops focusability, hides the keyboard and foot panel and removes the input row, then sets
     * HIDE, and only after that notifies the callback.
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

    /**
     * 当前评论条是否已显示在界面上
     *
     * @return 如果显示 true 否则 false
     */
    public boolean isBarVisible() {
        AppProcessHelper.log("rubick", "barState = " + this.barState);

        // TEXT and EMOTION both count as visible.
        return this.barState != BarState.HIDE;
    }

    private void initEmotionPanel() {
        // The null check keeps a second attachActivity from adding another panel to footLayout.
        if (this.emotionPanel == null) {
            this.emotionPanel = new FacePanel(this.activity);

            this.emotionPanel.setFaceItemListener(new FaceItemListener() {

                @Override
                public void onFaceItemClick(BaseFaceItem faceItem_temp) {
                    FacePanel.FaceItem faceItem = (FacePanel.FaceItem) faceItem_temp;
                    // Only items of type 0 are inserted; every other type is ignored.
                    switch (faceItem.getType()) {
                    case 0:
                        int index = inputText.getSelectionStart(); // 获取光标所在位置
                        Editable edit = inputText.getEditableText();// 获取EditText的文字
                        Log.d("ele1", "faceItem fn:" + faceItem.getText());

                        // 将表情文字转为Span后插入光标处
                        String text = faceItem.getText();
                        FaceTextBuilder textBuilder = new FaceTextBuilder(true);
                        textBuilder.setText(text);
                        // The builder's output may differ from the item text, so the span range
                        // and the SpannableString are built from the returned text, not from the
                        // original.
                        text = textBuilder.getText();
                        textBuilder.setRange(0, text.length());
                        SpannableString spannableString = new SpannableString(text);
                        textBuilder.applySpans(activity.getMainApp(), spannableString);
                        // Inserts at the cursor. For example, with "hello world" and the cursor at
                        // 5, the face span lands between "hello" and " world".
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
     * true makes the input focusable and requests focus; false only clears the two focusable
     * flags.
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
        // Hides the bar when it is in TEXT or EMOTION and returns true; in HIDE it does nothing
        // and returns false, so the caller can tell whether the event was used.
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
    public void setAtData(ArrayList<String> atNameList, ArrayList<String> atIdList) {
        // Passes the id list first and the name list second to insertMentions.
        this.inputText.insertMentions(atIdList, atNameList);
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        // A keyboard pop always moves the state to TEXT, including from EMOTION.
        this.setBarState(BarState.TEXT);
    }

    @Override
    public void OnSoftClose(int heightView) {
        super.OnSoftClose(heightView);
        // Hides the whole bar only in TEXT; after the emotion button sets EMOTION, a keyboard
        // close keeps the bar and panel open.
        if (this.barState == BarState.TEXT) {
            this.hideBar();
        }
    }
}
