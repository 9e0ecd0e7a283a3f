/*
 * Bottom toolbar for composing a zone feed. It owns no text field: attach receives the edit field
 * from the caller, and the bar then drives that field's focus and keyboard. Its layout has
 * emotion, picture, photo and mention areas. The last three only forward taps to the callback,
 * while emotion shows the face panel in the foot area and inserts tapped faces at the cursor. A
 * HIDE, TEXT or EMOTION state, moved by keyboard pop and close events, decides whether back
 * presses and keyboard close hide the bar. attach must precede any other use, because every
 * handler touches the given field.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import java.util.ArrayList;

public class ZoneSendFeedBar extends AutoHeightLayout implements android.view.View.OnClickListener, ZoneCommentEditText.ZoneCommentEditTextCallback {

    private BaseActivity activity = null;
    private RelativeLayout emotionLayout = null;
    private ImageView emotionButton = null;
    private TextView emotionText = null;
    private RelativeLayout picLayout = null;
    private RelativeLayout photoLayout = null;
    private RelativeLayout atLayout = null;
    /**
     * Supplied by attach rather than found in this layout, and null until then.
     */
    private ZoneCommentEditText commentEditText = null;
    private LinearLayout footLayout = null;
    private FacePanel facePanel = null;

    /**
     * Stays HIDE after attach, becomes TEXT on keyboard pop and EMOTION on the emotion tap, and
     * returns to HIDE in hideInputBar.
     */
    private ZoneSendFeedBarState state = ZoneSendFeedBarState.HIDE;

    enum ZoneSendFeedBarState {
        HIDE, TEXT, EMOTION;
    }

    /**
     * Optional; each use checks it for null.
     */
    private ZoneSendFeedBarCallback callback = null;

    public ZoneSendFeedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_keyboard_send_bar, this);
        findViews();

    }


    /**
     * Picture, photo and mention taps are only forwarded here; afterHideAllView reports that
     * hiding finished.
     */
    public interface ZoneSendFeedBarCallback {
        public void afterHideAllView();

        public void onClickPic();

        public void onClickPhoto();

        public void transToAtActivity();
    }

    /**
     * editText must be non-null, since enterTextMode, setListeners and initFacePanel use it at
     * once. Call once before the other methods.
     */
    public void attach(BaseActivity _activity, ZoneCommentEditText editText) {
        this.activity = _activity;
        this.commentEditText = editText;
        enterTextMode();
        setListeners();
        initFacePanel();
    }

    private void findViews() {
        emotionLayout = (RelativeLayout) findViewById(R.id.emotion_layout);
        emotionButton = (ImageView) findViewById(R.id.input_btn_emotion);
        emotionText = (TextView)findViewById(R.id.input_text_emotion);
        picLayout = (RelativeLayout)findViewById(R.id.pic_layout);
        photoLayout = (RelativeLayout)findViewById(R.id.photo_layout);
        atLayout = (RelativeLayout)findViewById(R.id.at_layout);
        footLayout = (LinearLayout) findViewById(R.id.ly_foot_func);

        // Gives the foot area, which later holds the face panel, to the inherited auto-height
        // logic.
        setAutoHeightLayoutView(footLayout);
    }

    private void setListeners() {
        commentEditText.setZoneCommentEditTextCallback(this);
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every IME action returns false, so none sends anything and default handling
                // proceeds.
                return false;
            }
        });

        commentEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Re-enables focusability removed by setEditableState(false) so the touch can
                // focus the field. Returning false keeps the normal touch handling.
                if (commentEditText.isFocused() == false) {
                    commentEditText.setFocusable(true);
                    commentEditText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        emotionLayout.setOnClickListener(this);
        picLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        atLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // EMOTION is set before hideInput so the resulting keyboard close does not hide the bar,
        // since OnSoftClose acts only in TEXT.
        if (view == emotionLayout) {
            setBarState(ZoneSendFeedBarState.EMOTION);
            // 100 and 103 show the foot panel and hide the keyboard, and 102 raises the keyboard.
            // Other values change only the state.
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
        } else if (view == picLayout) {
            if(callback != null){
                callback.onClickPic();
            }
        } else if (view == photoLayout) {
            if(callback != null){
                callback.onClickPhoto();
            }
        } else if (view == atLayout) {
            if (callback != null){
                callback.transToAtActivity();
            }
        }
    }

    private void enterTextMode() {
        // State stays HIDE while the field is made focusable and asked for focus. No keyboard call
        // is made, and state turns TEXT only when OnSoftPop reports the keyboard.
        state = ZoneSendFeedBarState.HIDE;
        commentEditText.setActivity(activity);
        setEditableState(true);
    }

    public void setZoneCommentBarFeedListCallback(ZoneSendFeedBarCallback callback) {
        this.callback = callback;
    }


    /**
     * Bottom edge in pixels of the window's visible frame, which moves up while the keyboard
     * covers the screen. It needs attach to have set the activity.
     */
    protected int getDecorViewHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    public void setBarState(ZoneSendFeedBarState state) {
        this.state = state;
    }

    private void addFootView(View v) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        footLayout.addView(v, params);
    }

    /**
     * Order matters: the field stops being focusable, then the keyboard and panel close, then
     * state is HIDE before afterHideAllView fires.
     */
    public void hideInputBar() {
        setEditableState(false);
        // 隐藏键盘输入法
        commentEditText.hideInput();
        // 隐藏键盘显示界面
        hideAutoView();
        setBarState(ZoneSendFeedBarState.HIDE);
        if (callback != null) {
            callback.afterHideAllView();
        }
    }

    
    /**
     * Created once. A type 0 face is converted by FaceTextBuilder, spanned over its full length
     * and inserted at the cursor of the supplied field. Other types do nothing.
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
                            // Spans the whole built text, e.g. 0 to 3 for a three-character
                            // result.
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

    public void setEditableState(boolean editable) {
        // Logs every change of editability.
        Log.d("ele1", "setEditableState " + editable);
        if (editable) {
            commentEditText.setFocusable(true);
            commentEditText.setFocusableInTouchMode(true);
            commentEditText.requestFocus();
        } else {
            commentEditText.setFocusable(false);
            commentEditText.setFocusableInTouchMode(false);
        }
    }

    // 输入栏显示时将其隐藏，返回是否已处理返回键
    public boolean handleBackPressed() {
        // EMOTION and TEXT hide the bar and consume the back press. HIDE returns false so the
        // caller handles it.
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
        // Focus and focusability move together, so the field loses focusability when it loses
        // focus.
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

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        // A keyboard pop always sets TEXT, even from EMOTION.
        setBarState(ZoneSendFeedBarState.TEXT);
    }


    @Override
    public void OnSoftClose(int height) {
        super.OnSoftClose(height);
        // Hides only from TEXT, so closing the keyboard for the face panel keeps EMOTION.
        if (state == ZoneSendFeedBarState.TEXT) {
            hideInputBar();
        }
    }


    public void setAtUsers(AtUserList atUsers) {
        // Builds parallel lists where index i is the same user in both. A count of zero leaves the
        // field untouched.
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
        // GONE removes the mention area and its space.
        atLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
