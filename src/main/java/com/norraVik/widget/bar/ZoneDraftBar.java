/*
 * Bottom input bar for writing a zone comment. It inflates its own layout with an edit field, a
 * mention button, an emotion button and a send button. A face panel is hosted in a foot area
 * handed to the inherited auto-height logic. attach must run after construction, because it binds
 * the activity, enters text mode, wires listeners and builds the face panel. A state of HIDE, TEXT
 * or EMOTION is moved by keyboard pop and close events, button taps and back presses. Sending
 * reads the text, clears the field, hides the bar and passes the text to the callback.
 */
package com.norraVik.widget.bar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.AtUserList;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.widget.ZoneCommentEditText;
import com.norraVik.widget.bar.zone.AutoHeightLayout;
import com.norraVik.zone.text.FaceTextBuilder;
import com.norraVik.zone.data.ZoneCommentController;
import com.norraVik.zone.data.ZoneDraftController;

import java.util.ArrayList;

public class ZoneDraftBar extends AutoHeightLayout implements android.view.View.OnClickListener, ZoneCommentEditText.ZoneCommentEditTextCallback {

    public ZoneCommentController zoneCommentController = null;
    private ZoneDraftController zoneDraftController = null;
    private BaseActivity activity = null;
    private RelativeLayout inputLayout = null;
    private ImageView atButton = null;
    private ImageView emotionButton = null;
    private Button sendButton = null;
    private ZoneCommentEditText commentEditText = null;
    private LinearLayout footLayout = null;
    private FacePanel facePanel = null;

    /**
     * Starts as HIDE. enterTextMode and OnSoftPop set TEXT, the emotion button sets EMOTION, and
     * hideInputBar resets to HIDE. handleBackPressed and OnSoftClose branch on it.
     */
    private ZoneDraftBarState state = ZoneDraftBarState.HIDE;

    enum ZoneDraftBarState {
        HIDE, TEXT, EMOTION;
    }

    /**
     * Optional listener; every call site checks it for null, so the bar works without one.
     */
    private ZoneDraftBarCallback callback = null;

    public ZoneDraftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_keyboardbar, this);
        findViews();

    }


    /**
     * Receives what the bar does not handle itself: the end of hiding, the text to send, and a
     * request to open mention selection.
     */
    public interface ZoneDraftBarCallback {
        public void afterHideAllView();

        public void onSend(String content);

        public void transToAtActivity();
    }

    /**
     * Call once before use, since every listener and the face panel need the activity and the
     * views found in the constructor. A second call re-registers listeners, but initFacePanel
     * keeps the existing panel.
     */
    public void attach(BaseActivity _activity) {
        this.activity = _activity;
        enterTextMode();
        setListeners();
        initFacePanel();
    }

    private void findViews() {
        inputLayout = (RelativeLayout) findViewById(R.id.input_layout);

        atButton = (ImageView) findViewById(R.id.input_btn_at);
        emotionButton = (ImageView) findViewById(R.id.input_btn_emotion);
        sendButton = (Button) findViewById(R.id.btn_send);
        commentEditText = (ZoneCommentEditText) findViewById(R.id.input_tv);
        footLayout = (LinearLayout) findViewById(R.id.ly_foot_func);

        // Hands the foot area, where the face panel is added later, to the inherited auto-height
        // logic.
        setAutoHeightLayoutView(footLayout);
    }

    private void setListeners() {
        commentEditText.setZoneCommentEditTextCallback(this);
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action sends. Returning false leaves the default handling in place
                // for every action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendComment();
                        break;
                }
                return false;
            }
        });

        commentEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Restores focusability that setEditableState(false) removed, so this touch can
                // focus the field. Returning false lets the field process the touch as usual.
                if (commentEditText.isFocused() == false) {
                    commentEditText.setFocusable(true);
                    commentEditText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        emotionButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // EMOTION is set before hideInput below, so a keyboard close that follows does not hide
        // the bar, because OnSoftClose only does so in TEXT.
        if (view == emotionButton) {
            setBarState(ZoneDraftBarState.EMOTION);
            // Keyboard states 100 and 103 show the foot panel and hide the keyboard, and 102
            // raises the keyboard. Any other value changes only the bar state.
            switch (mKeyboardState) {
                case 100:
                case 103:
                    showAutoView();
                    commentEditText.hideInput();
                    break;
                case 102:
                    commentEditText.showInput();
                    break;
            }
        } else if (view == atButton) {
            if(callback != null){
                callback.transToAtActivity();
            }
        } else if (view == sendButton) {
            sendComment();
        }
    }

    @SuppressLint("NewApi")
    private void enterTextMode() {
        // The field is left unfocusable here, so it gains focus through the touch listener, while
        // showInput is still asked to raise the keyboard.
        state = ZoneDraftBarState.TEXT;
        commentEditText.setActivity(activity);
        inputLayout.setVisibility(View.VISIBLE);
        setEditableState(false);
        commentEditText.showInput();
    }

    /**
     * Keeps a single listener; a later call replaces it and null removes it.
     */
    public void setZoneCommentBarFeedListCallback(ZoneDraftBarCallback callback) {
        this.callback = callback;
    }


    /**
     * Null or empty text returns early with nothing changed. Otherwise the field is cleared and
     * the bar hidden first, so afterHideAllView runs before onSend receives the text.
     */
    protected void sendComment() {
        String content = commentEditText.getSendingText();
        if (content == null || content.length() == 0) {
            return;
        }
        commentEditText.clearInput();
        hideInputBar();

        if (callback != null) {
            callback.onSend(content);
        }
    }

    public void setBarState(ZoneDraftBarState state) {
        this.state = state;
    }

    private void addFootView(View v) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        footLayout.addView(v, params);
    }

    /**
     * The field becomes unfocusable, then the keyboard and foot panel are hidden, and state is
     * HIDE before afterHideAllView runs, so the callback sees the final state.
     */
    public void hideInputBar() {
        setEditableState(false);
        // 隐藏键盘输入法
        commentEditText.hideInput();
        // 隐藏键盘显示界面
        hideAutoView();
        setBarState(ZoneDraftBarState.HIDE);
        if (callback != null) {
            callback.afterHideAllView();
        }
    }


    /**
     * Builds the panel only once. A tap on a type 0 face runs its text through FaceTextBuilder,
     * spans the whole result and inserts it at the cursor. Other types are ignored.
     */
    private void initFacePanel() {
        if (facePanel == null) {
            facePanel = new FacePanel(activity);
            facePanel.setFaceItemListener(new FaceItemListener() {

                @Override
                public void onFaceItemClick(final BaseFaceItem mBaseFaceItem) {
                    FacePanel.FaceItem faceItem = (FacePanel.FaceItem) mBaseFaceItem;
                    switch (faceItem.getType()) {
                        case 0:
                            int index = commentEditText.getSelectionStart();// 获取光标所在位置
                            Editable edit = commentEditText.getEditableText();// 获取EditText的文字
                            Log.d("ele1", "faceItem fn:" + faceItem.getText());
                            String inputString = faceItem.getText();
                            FaceTextBuilder builder = new FaceTextBuilder(true);
                            builder.setText(inputString);
                            String editableContent = builder.getText();
                            // The range covers the built text end to end; a four-character result
                            // gives 0 to 4.
                            builder.setRange(0, editableContent.length());
                            SpannableString spannableString = new SpannableString(editableContent);
                            builder.applySpans(activity.getMainApp(), spannableString);
                            edit.insert(index, spannableString);
                            break;
                    }
                }


            });
            addFootView(facePanel.getView());
        }
    }

    /**
     * true makes the field focusable and requests focus. false only removes focusability and
     * requests nothing.
     */
    public void setEditableState(boolean editable) {
        if (editable) {
            commentEditText.setFocusable(true);
            commentEditText.setFocusableInTouchMode(true);
            commentEditText.requestFocus();
        } else {
            commentEditText.setFocusable(false);
            commentEditText.setFocusableInTouchMode(false);
        }
    }


    public ZoneCommentEditText getEdittext() {
        return commentEditText;
    }


    // 输入栏显示时将其隐藏，返回是否已处理返回键
    public boolean handleBackPressed() {
        // EMOTION and TEXT both hide the bar and report the back press as handled. HIDE returns
        // false so the caller handles it.
        switch (state) {
            case EMOTION:
                hideInputBar();
                return true;
            case TEXT:
                hideInputBar();
                return true;
        }
        return false;
    }


    @Override
    public void onFocusChange(boolean hasFocus) {
        // Focusability follows focus, so after losing focus the field stays unfocusable until
        // touched again.
        if (hasFocus) {
            setEditableState(true);
        } else {
            setEditableState(false);
        }
    }

    @Override
    public void onHeightChanged(int distanceH) {
        Log.d("ele1", "onEdittextSizeChanged distanceH:" + distanceH);
    }


    @Override
    public void onBackPressed() {
        hideInputBar();
    }


    public void setAtUsers(AtUserList atUsers) {
        // Ids and names are collected in the same order, so index i of both lists is the same
        // user. A count of zero inserts nothing.
        int count = atUsers.getAtCount();
        if (count > 0) {
            ArrayList<String> userNumber = new ArrayList<String>();
            ArrayList<String> userName = new ArrayList<String>();
            for (int i = 0; i < count; ++i) {
                userNumber.add(atUsers.getAtId(i));
                userName.add(atUsers.getAtName(i));
            }
            commentEditText.insertMentions(userName, userNumber);
        }
    }

    public void setIsShowAt(boolean isShow) {
        // GONE also removes the button's space from the row.
        atButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        setBarState(ZoneDraftBarState.TEXT);
    }


    @Override
    public void OnSoftClose(int height) {
        super.OnSoftClose(height);
        if (state == ZoneDraftBarState.TEXT) {
            hideInputBar();
        }
    }
}
