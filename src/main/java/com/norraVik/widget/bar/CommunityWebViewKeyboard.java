/*
 * A bottom input bar for a web page: a text field with a send button, a tool row (keyboard/emotion
 * toggle, image, mention) and a switchable panel holding an emotion pager and an image grid.
 * Callers run initViews, then initNormalScreenKeyboard, then drive the layout through
 * updateViewByShowType and the show and hide methods. User actions go out to a
 * WebViewBarClickListener. The keyboard-showing callback and the tool clicks move a shared
 * barState between HIDE, TEXT and TOOL, and that state decides whether a closing keyboard hides
 * the whole bar. Picked image paths live in one list that is cleared, together with the typed
 * text, when the bar is fully hidden or a message is sent.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.zone.text.FaceTextBuilder;
import com.norraVik.misc.EmotionInputFilter;
import com.norraVik.misc.KeyboardConst;
import com.norraVik.misc.Logger;
import com.norraVik.util.SpecialTextUtil;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.widget.ZoneCommentEditText;
import com.norraVik.widget.cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import com.norraVik.widget.cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.norraVik.widget.cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityWebViewKeyboard extends RelativeLayout implements ZoneCommentEditText.CommentEditCallback {
    // at most 9 images can be picked
    private static final int MAX_IMAGE_COUNT = 9;

    /**
     * Set to 2 by resetState and otherwise only by updateViewByShowType; it picks the case in
     * applyInputState and in applyToolBarState, and decides whether closeSoftInput shows the panel
     * or hides both panel and keyboard.
     */
    private int showType;
    /**
     * -1 after resetState; 0 means tool mode with the text field unfocused, and any other value
     * means text mode; it also gates applyToolBarState.
     */
    private int inputType;
    /**
     * Tool codes to show in the tool row: 1 keyboard toggle, 2 image tool, 3 mention tool; null
     * shows none of them.
     */
    private int[] toolBarTypes;

    /**
     * The three select types are -1 after resetState and are passed through unchanged to the
     * listener callbacks; updateImageCount also shows the image badge only when selectPhotoType is
     * 0.
     */
    private int selectPhotoType;
    private int selectEmotionType;
    private int selectFriendType;

    /**
     * Sent along with mention-tool clicks through onToolItemClickWithRole.
     */
    private String sendRoleId;

    private BaseActivity activity;

    private WebViewBarClickListener barClickListener;

    /**
     * HIDE, TEXT or TOOL; read by the keyboard-showing callback to choose what happens when the
     * keyboard closes.
     */
    private BarState barState = BarState.HIDE;

    /**
     * Last value reported by the KeyboardUtil listener; updateViewByShowType uses it to pick the
     * toggle icon.
     */
    private boolean keyboardVisible;
    /**
     * Null until initNormalScreenKeyboard runs; every soft-input helper passes it to
     * KPSwitchConflictUtil.
     */
    private View panelLayout;
    /**
     * Kept so that a repeat initNormalScreenKeyboard can detach the previous listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private ZoneCommentEditText inputEditText;
    private Button sendButton;

    private LinearLayout barLayout;
    private RelativeLayout toolBar;
    private LinearLayout toolKeyBoard;
    private ImageView keyboardToggleImage;
    private LinearLayout imageTool;
    private TextView imageCountText;
    private LinearLayout atTool;
    private LinearLayout functionBar;
    private RelativeLayout inputBar;
    private RelativeLayout facePagerContainer;
    private GridView imageGrid;

    private FacePanel faceManager;
    private EmoImageAdapter imageAdapter;
    /**
     * Created once by clearImageList and afterwards only edited in place (addAll, remove, clear),
     * never replaced; the same object is handed to EmoImageAdapter and to onSendClick.
     */
    private List<String> imageList;

    /**
     * Set true each time the keyboard shows and reported through onSendDraftChanged when the bar
     * is fully hidden; only setSendDraft sets it back to false.
     */
    private boolean sendDraft = false;

    /**
     * When true, the text sent by the send button first goes through SpecialTextUtil.handle.
     */
    private boolean needSpecialHandling;

    /**
     * Child views are not looked up yet, so inputEditText and imageCountText are still null here;
     * clearImageList and updateImageCount check for that, and this call creates the image list and
     * leaves the state at HIDE.
     */
    public CommunityWebViewKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        flater.inflate(R.layout.layout_webview_emo_key_board, this);
        this.resetState();
        this.clearImageList();
    }

    /**
     * TEXT is set while the user types, and a keyboard close in this state hides the whole bar;
     * TOOL is set by tool, send and mention clicks, and the bar stays up when the keyboard closes;
     * HIDE is the reset state.
     */
    enum BarState {
        HIDE, TEXT, TOOL
    }

    /**
     * Must run before any other method that touches child views; activity is stored first because
     * setInputFilters reads it. The send button starts disabled until onSendStateChanged reports
     * that sending is possible.
     */
    public final void initViews(BaseActivity act) {
        this.activity = act;
        this.barLayout = (LinearLayout) this.findViewById(R.id.layout_bar);
        this.toolBar = (RelativeLayout) this.findViewById(R.id.layout_tool_bar);
        this.toolKeyBoard = (LinearLayout) this.findViewById(R.id.tool_key_board);
        this.keyboardToggleImage = (ImageView) this.findViewById(R.id.tool_key_board_img);
        this.imageTool = (LinearLayout) this.findViewById(R.id.tool_image);
        this.imageCountText = (TextView) this.findViewById(R.id.tool_image_img_num);
        this.atTool = (LinearLayout) this.findViewById(R.id.tool_at);
        this.inputBar = (RelativeLayout) this.findViewById(R.id.layout_input_bar);
        this.inputEditText = (ZoneCommentEditText) this.findViewById(R.id.input_edit_text);
        this.sendButton = (Button) this.findViewById(R.id.input_send);
        this.functionBar = (LinearLayout) this.findViewById(R.id.layout_function_bar);
        this.inputEditText.setActivity(this.activity);
        // No IME action, so the keyboard's enter key does not trigger a send.
        this.inputEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        this.sendButton.setEnabled(false);

        this.bindListeners();

        // Minimum of 1 character and a limit of 2000 for the filter.
        this.setInputFilters(1, 2000);
    }

    /**
     * Requires initViews first. On a repeat call, the previous layout listener is handed to KeyboardUtil.detach
     * and dropped, and the function bar's children are replaced, so the panel and its listeners
     * are rebuilt each time.
     */
    public void initNormalScreenKeyboard() {
        Logger.d("WebViewEmoKeyboard initNormalScreenKeyboard");
        if (this.globalLayoutListener != null) {
            KeyboardUtil.detach(activity, globalLayoutListener);
            this.globalLayoutListener = null;
        }
        // Resize mode makes the window shrink when the soft keyboard opens, which the KeyboardUtil
        // listener below relies on to detect it.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        LayoutInflater flater = LayoutInflater.from(this.getContext());
        KPSwitchPanelLinearLayout panelLayout = (KPSwitchPanelLinearLayout) flater.inflate(R.layout.layout_webview_normalscreen_keyboard, null, false).findViewById(R.id.function);
        this.panelLayout = panelLayout;
        LinearLayout.LayoutParams parems = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Clearing first keeps a repeat call from stacking a second panel inside functionBar.
        this.functionBar.removeAllViews();
        this.functionBar.addView(panelLayout, parems);

        // Must run before the KPSwitchConflictUtil.attach call below. facePagerContainer and imageGrid are only assigned
        // in initFacePager, and that call takes both.
        this.initFacePager(functionBar);

        // When the keyboard shows, the bar appears in TEXT state and sendDraft becomes true. When
        // it hides: in TEXT the whole bar is hidden and reported; in HIDE only the draft flag is
        // reported and the images and text are cleared; in TOOL nothing happens, so the bar stays
        // for the open panel.
        this.globalLayoutListener = KeyboardUtil.attach(activity, panelLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean shown) {
                CommunityWebViewKeyboard.this.keyboardVisible = shown;
                CommunityWebViewKeyboard.this.updateEmotionIcon(shown);
                if (shown) {
                    CommunityWebViewKeyboard.this.barLayout.setVisibility(View.VISIBLE);
                    CommunityWebViewKeyboard.this.updateImageCount();
                    CommunityWebViewKeyboard.this.setBarState(BarState.TEXT);
                    CommunityWebViewKeyboard.this.sendDraft = true;
                } else {
                    if (CommunityWebViewKeyboard.this.barState == BarState.TEXT) {
                        // Queued with post so the full hide runs after this callback returns
                        // instead of inside it.
                        CommunityWebViewKeyboard.this.post(new Runnable() {
                            @Override
                            public void run() {
                                CommunityWebViewKeyboard.this.hideAllAndNotify();
                            }
                        });
                    } else {
                        if (CommunityWebViewKeyboard.this.barState == BarState.HIDE) {
                            if (CommunityWebViewKeyboard.this.barClickListener != null) {
                                CommunityWebViewKeyboard.this.barClickListener.onSendDraftChanged(CommunityWebViewKeyboard.this.sendDraft);
                            }

                            CommunityWebViewKeyboard.this.clearImageList();
                        }
                    }
                }
            }
        });

        KPSwitchConflictUtil.attach(panelLayout, this.inputEditText, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View view, int eventCode) {
                // Code 2 from the keyboard toggle puts focus back on the text field and reports
                // onToolBarChanged(view, false, false); code 1 clears focus, moves to TOOL and
                // reports the toggle or the image tool; other codes change nothing but the badge.
                if (eventCode == 2) {
                    if (view == CommunityWebViewKeyboard.this.toolKeyBoard) {
                        CommunityWebViewKeyboard.this.inputEditText.setFocusable(true);
                        CommunityWebViewKeyboard.this.inputEditText.setFocusableInTouchMode(true);
                        CommunityWebViewKeyboard.this.inputEditText.requestFocus();
                        if (CommunityWebViewKeyboard.this.barClickListener != null) {
                            CommunityWebViewKeyboard.this.barClickListener.onToolBarChanged(view, false, false);
                        }
                    }
                } else {
                    if (eventCode == 1) {
                        CommunityWebViewKeyboard.this.inputEditText.clearFocus();
                        CommunityWebViewKeyboard.this.setBarState(BarState.TOOL);
                        if (view == CommunityWebViewKeyboard.this.toolKeyBoard) {
                            if (CommunityWebViewKeyboard.this.barClickListener != null) {
                                CommunityWebViewKeyboard.this.barClickListener.onToolBarChanged(view, false, CommunityWebViewKeyboard.this.keyboardVisible);
                            }
                        } else if (view == CommunityWebViewKeyboard.this.imageTool) {
                            if (CommunityWebViewKeyboard.this.barClickListener != null) {
                                CommunityWebViewKeyboard.this.barClickListener.onToolItemClick(view, CommunityWebViewKeyboard.this.selectPhotoType);
                            }
                        }
                    }
                }

                // Runs for every code, so the image badge follows whether the image grid is now
                // shown or gone.
                CommunityWebViewKeyboard.this.updateImageCount();
            }

            @Override
            public boolean isSwitchEnabled(View view) {
                return true;
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(this.facePagerContainer, this.toolKeyBoard), new KPSwitchConflictUtil.SubPanelAndTrigger(this.imageGrid, this.imageTool));
    }

    /**
     * Receives functionBar, so it looks up the pager container and image grid inside the panel
     * just added; the grid adapter is built on the shared imageList.
     */
    private void initFacePager(View view) {
        this.facePagerContainer = (RelativeLayout) view.findViewById(R.id.layout_face_pager_container);
        this.faceManager = new FacePanel(this.activity, this.functionBar);

        this.imageGrid = (GridView) view.findViewById(R.id.gv_image);
        this.imageAdapter = new EmoImageAdapter(this.activity, this.imageList);
        this.imageGrid.setAdapter(this.imageAdapter);

        this.faceManager.setFaceItemListener(new FaceItemListener() {
            @Override
            public void onFaceItemClick(BaseFaceItem item) {
                if (item instanceof FacePanel.FaceItem) {
                    FacePanel.FaceItem faceItem = (FacePanel.FaceItem) item;
                    // Type 0 forwards the picked face with selectEmotionType, type 1 reports an
                    // index change, and any other type is ignored.
                    switch (faceItem.getType()) {
                        case 0:
                            if (CommunityWebViewKeyboard.this.barClickListener != null) {
                                CommunityWebViewKeyboard.this.barClickListener.onFaceItemClick(faceItem, CommunityWebViewKeyboard.this.selectEmotionType);
                            }
                            break;
                        case 1:
                            if (CommunityWebViewKeyboard.this.barClickListener != null) {
                                CommunityWebViewKeyboard.this.barClickListener.onFaceIndexChanged(CommunityWebViewKeyboard.this.selectEmotionType);
                            }
                            break;
                    }
                }
            }
        });
        this.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final EmoImageAdapter imageAdapter = (EmoImageAdapter) parent.getAdapter();
                final String path = imageAdapter.getPath(position);
                final int type = imageAdapter.getItemViewType(position);
                // Slots left: with 3 images already picked, 9 − 3 = 6 is passed as remainingCount.
                // addImages adds without a cap, so with more than 9 entries the value is negative.
                int maxCount = CommunityWebViewKeyboard.MAX_IMAGE_COUNT - CommunityWebViewKeyboard.this.imageList.size();
                Logger.d("setOnItemClickListener : " + path + " - " + type + "-" + maxCount);
                if (CommunityWebViewKeyboard.this.barClickListener != null) {
                    CommunityWebViewKeyboard.this.barClickListener.onImageClick(view, path, type, maxCount);
                }
            }
        });

        this.imageAdapter.setOnImageRemoveListener(new EmoImageAdapter.ImageRemoveListener() {
            @Override
            public void onRemove(View view, int position) {
                // Positions outside the list are ignored, so a stale click from the grid cannot
                // remove the wrong entry or throw.
                if (CommunityWebViewKeyboard.this.imageList != null && CommunityWebViewKeyboard.this.imageList.size() > position) {
                    CommunityWebViewKeyboard.this.imageList.remove(position);
                    CommunityWebViewKeyboard.this.imageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void bindListeners() {
        this.inputEditText.setZoneCommentEditTextCallback(this);

        this.inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Restores focusability that setEditableState(false) may have removed; returning
                // false lets the text field still handle the touch itself.
                if (!CommunityWebViewKeyboard.this.inputEditText.isFocused()) {
                    CommunityWebViewKeyboard.this.inputEditText.setFocusable(true);
                    CommunityWebViewKeyboard.this.inputEditText.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        this.atTool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityWebViewKeyboard.this.updateImageCount();

                // Hides panel and keyboard, resets the toggle icon, and moves to TOOL so the
                // keyboard-close callback does not hide the bar before the listener gets the
                // click.
                KPSwitchConflictUtil.hidePanelAndKeyboard(CommunityWebViewKeyboard.this.panelLayout);

                CommunityWebViewKeyboard.this.updateEmotionIcon(false);

                CommunityWebViewKeyboard.this.setBarState(BarState.TOOL);

                if (CommunityWebViewKeyboard.this.barClickListener != null) {
                    CommunityWebViewKeyboard.this.barClickListener.onToolItemClickWithRole(v, CommunityWebViewKeyboard.this.selectFriendType, CommunityWebViewKeyboard.this.sendRoleId);
                }

            }
        });

        this.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // TOOL keeps the bar up if the keyboard closes after sending.
                CommunityWebViewKeyboard.this.setBarState(BarState.TOOL);
                if (CommunityWebViewKeyboard.this.barClickListener != null) {
                    String originText = CommunityWebViewKeyboard.this.inputEditText.getSendingText();
                    String text = CommunityWebViewKeyboard.this.needSpecialHandling ? SpecialTextUtil.handle(originText) : originText;
                    // The listener gets the live imageList, which clearImageList empties in place
                    // right after this call together with the text, so a kept reference ends up
                    // empty.
                    CommunityWebViewKeyboard.this.barClickListener.onSendClick(v, text, CommunityWebViewKeyboard.this.imageList);
                }
                CommunityWebViewKeyboard.this.clearImageList();
            }
        });
    }

    public void setWebViewBarClickListener(WebViewBarClickListener listener) {
        this.barClickListener = listener;
    }

    /**
     * True if either the tool row or the input row is showing; updateViewByShowType uses it to
     * decide whether to hide everything.
     */
    public boolean isBarVisible() {
        return this.toolBar.getVisibility() == View.VISIBLE || this.inputBar.getVisibility() == View.VISIBLE;
    }

    /**
     * TEXT state, input row hidden and a tool row holding only the keyboard toggle, then the
     * listener is told the emotion keyboard is hidden.
     */
    public void hideDefaultFaceKeyboard() {
        Logger.d("hideDefaultFaceKeyBoard");
        setBarState(BarState.TEXT);
        resetBarViews();
        this.setEmoKeyboardVisible(false);
    }

    /**
     * Same layout as hideDefaultFaceKeyboard but in TOOL state, with the listener told the emotion
     * keyboard is shown.
     */
    public void showDefaultFaceKeyboard() {
        Logger.d("showDefaultFaceKeyBoard");
        setBarState(BarState.TOOL);

        resetBarViews();
        this.setEmoKeyboardVisible(true);
    }

    private void resetBarViews() {
        // Overwrites the saved tool codes, so a later reapplyShowType or restoreLastBarState shows
        // only the keyboard toggle.
        this.toolBarTypes = new int[]{1};
        // Input state 2 hides the input row, and tool state 2 with input type 1 shows the tool row
        // filtered to toolBarTypes.
        this.applyInputState(2, 0);
        this.applyToolBarState(1, 2, this.toolBarTypes);
        this.barLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only notifies the listener; no view is changed here.
     */
    private void setEmoKeyboardVisible(boolean isShow) {
        if (isShow) {
            if (this.barClickListener != null) {
                this.barClickListener.onEmoKeyboardShown();
            }

            Logger.d("changeEmoKeyboardVisible true");
        } else {
            if (this.barClickListener != null) {
                this.barClickListener.onEmoKeyboardHidden();
            }

            Logger.d("changeEmoKeyboardVisible false");
        }
    }

    @Override
    public void onEditableChanged(boolean isEditable) {
        this.setEditableState(isEditable);
    }

    /**
     * Count changes need no action here.
     */
    @Override
    public void onCountChanged(int count) {
    }

    /**
     * Enabling focuses the field and re-runs updateViewByShowType in text mode (input type 1) with
     * the saved showType and tools, which opens the keyboard when showType is 1 or 3. Disabling
     * only removes focusability.
     */
    public void setEditableState(boolean isEditable) {
        if (isEditable) {
            this.inputEditText.setFocusable(true);
            this.inputEditText.setFocusableInTouchMode(true);
            this.inputEditText.requestFocus();
            this.updateViewByShowType(this.showType, 1, this.toolBarTypes);
        } else {
            this.inputEditText.setFocusable(false);
            this.inputEditText.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onSendStateChanged(boolean canSend) {
        Logger.d("onSendStateChange: " + canSend);
        if (canSend) {
            this.sendButton.setClickable(true);
            this.sendButton.setBackgroundResource(R.drawable.cc_btn_light_blue);
            this.sendButton.setEnabled(true);
        } else {
            this.sendButton.setClickable(false);
            this.sendButton.setBackgroundResource(R.drawable.cc_btn_unable_click);
            this.sendButton.setEnabled(false);
        }
    }

    /**
     * Input states 1 and 3 show the input row and then either close the soft input (editable 0) or
     * focus the field and open the keyboard; state 2 and any other value hide the row. Example:
     * (1, 1) shows the row and opens the keyboard, and (2, 0) hides it.
     */
    private void applyInputState(int inputState, int editable) {
        switch (inputState) {
            case 1:
                this.setInputLayoutVisiable(VISIBLE);
                if (editable == 0) {
                    this.closeSoftInput();
                } else {
                    this.inputEditText.setFocusable(true);
                    this.inputEditText.setFocusableInTouchMode(true);
                    this.showSoftInput(this.inputEditText);
                }
                break;
            case 2:
                this.setInputLayoutVisiable(GONE);
                break;
            case 3:
                this.setInputLayoutVisiable(VISIBLE);
                if (editable == 0) {
                    this.closeSoftInput();
                } else {
                    this.inputEditText.setFocusable(true);
                    this.inputEditText.setFocusableInTouchMode(true);
                    this.showSoftInput(this.inputEditText);
                }
                break;
            default:
                this.setInputLayoutVisiable(GONE);
        }
    }

    /**
     * The row, field and send button always share one visibility value.
     */
    private void setInputLayoutVisiable(int visiable) {
        this.inputBar.setVisibility(visiable);
        this.inputEditText.setVisibility(visiable);
        this.sendButton.setVisibility(visiable);
    }

    public void setBarState(BarState state) {
        Logger.d("state : " + state);
        this.barState = state;
    }

    /**
     * Only input type 1 can show the tool row, and then only for tool states 2 or 3, filtered by
     * toolBarTypes. Input type 0 hides it, and any other input type, such as the reset value -1,
     * leaves it as it was.
     */
    private void applyToolBarState(int inputType, int toolBarState, int[] toolBarTypes) {
        if (inputType == 1) {
            switch (toolBarState) {
                case 1:
                    this.toolBar.setVisibility(GONE);
                    break;
                case 2:
                    this.toolBar.setVisibility(VISIBLE);
                    this.setToolVisibility(toolBarTypes);
                    break;
                case 3:
                    this.toolBar.setVisibility(VISIBLE);
                    this.setToolVisibility(toolBarTypes);
                    break;
                default:
                    this.toolBar.setVisibility(GONE);
            }
        } else {
            if (inputType == 0) {
                this.toolBar.setVisibility(GONE);
            }
        }
    }

    /**
     * All three tools are hidden first, then each listed code is shown in order. Example: {1, 3}
     * shows the toggle and the mention tool. An unknown code hides all three, including those
     * shown by earlier entries, so {1, 5} shows none while {5, 1} shows the toggle.
     */
    private void setToolVisibility(int[] showToolBarTypes) {
        this.toolKeyBoard.setVisibility(GONE);
        this.imageTool.setVisibility(GONE);
        this.atTool.setVisibility(GONE);
        if (showToolBarTypes != null) {
            int[] toolBars = showToolBarTypes;
            int toolbarCount = showToolBarTypes.length;
            for (int i = 0; i < toolbarCount; i++) {
                int toolbar = toolBars[i];
                this.setToolVisibilityByType(toolbar);
            }
        }
    }

    private void setToolVisibilityByType(int toolbarType) {
        switch (toolbarType) {
            case 1:
                this.toolKeyBoard.setVisibility(VISIBLE);
                break;
            case 2:
                this.imageTool.setVisibility(VISIBLE);
                break;
            case 3:
                this.atTool.setVisibility(VISIBLE);
                break;
            default:
                this.toolKeyBoard.setVisibility(GONE);
                this.imageTool.setVisibility(GONE);
                this.atTool.setVisibility(GONE);
        }
    }

    /**
     * Leaves the function panel and the typed text untouched; only the bar rows, tools and badge
     * are hidden.
     */
    private void hideAllViews() {
        this.barLayout.setVisibility(View.GONE);
        this.toolBar.setVisibility(View.GONE);
        this.toolKeyBoard.setVisibility(View.GONE);
        this.imageTool.setVisibility(View.GONE);
        this.atTool.setVisibility(View.GONE);
        this.inputBar.setVisibility(View.GONE);
        this.imageCountText.setText("");
        this.imageCountText.setVisibility(View.GONE);
        this.updateEmotionIcon(false);
    }

    /**
     * Unlike hideAllAndNotify, it neither reports the draft flag nor clears images or text.
     */
    public void hideAllKeyboardBars() {
        Logger.d("hideAllKeyBoardBar");
        this.resetState();
        this.hideAllViews();
    }

    public void hideAllAndNotify() {
        Logger.d("hideAllKeyBoardBarWithCallWeb");
        this.resetState();
        this.hideAllViews();
        if (this.barClickListener != null) {
            this.barClickListener.onSendDraftChanged(this.sendDraft);
        }
        this.clearImageList();
    }

    /**
     * Leaves sendDraft, keyboardVisible, the images and the text unchanged.
     */
    private void resetState() {
        this.showType = 2;
        this.inputType = -1;
        this.toolBarTypes = null;
        this.selectEmotionType = -1;
        this.selectPhotoType = -1;
        this.selectFriendType = -1;
        this.setBarState(BarState.HIDE);
    }

    /**
     * True selects the emotion drawable, false the keyboard drawable; only the toggle image
     * changes.
     */
    public void updateEmotionIcon(boolean showEmotion) {
        if (showEmotion) {
            this.keyboardToggleImage.setImageResource(R.drawable.zone_bar_emotion);
        } else {
            this.keyboardToggleImage.setImageResource(R.drawable.zone_bar_keyboard);
        }
    }

    public void setHintText(String hintText, int hintColor) {
        // A blank or all-space hint is ignored and the previous hint and colour stay.
        if (!TextUtils.isEmpty(hintText.trim())) {
            this.inputEditText.setHint(hintText);
            this.inputEditText.setHintTextColor(this.toColor(hintColor));
        }
    }

    /**
     * Null text is ignored; otherwise the cursor moves to the end, and a colour of -1 keeps the
     * current text colour.
     */
    public void setInputText(String text, int textColor) {
        if (text != null) {
            this.inputEditText.setText(text);
            this.inputEditText.setSelection(text.length());
            if (textColor != -1) {
                this.inputEditText.setTextColor(this.toColor(textColor));
            }
        }
    }

    /**
     * Keeps the low 24 bits as RGB and forces full opacity. Example: 0x80FF8800 gives r 255, g
     * 136, b 0, returned as opaque 0xFFFF8800.
     */
    private int toColor(int color) {
        int r = color >> 16 & 255;
        int g = color >> 8 & 255;
        int b = color & 255;
        return Color.rgb(r, g, b);
    }

    /**
     * The showType field is left unchanged; value 1 loads the default faces once
     * initNormalScreenKeyboard has created faceManager, and other values do nothing.
     */
    public void setShowType(int showType) {
        if (showType == 1 && this.faceManager != null) {
            this.faceManager.setFaces(KeyboardConst.DEFAULT_FACES);
        }
    }

    /**
     * Main layout driver. The tool codes are copied so caller edits don't leak in, and then rows
     * are applied. Example: (2, 1, {1, 2}) hides the input row and shows the toggle and image
     * tools. With (2, 0, {1, 2}) both rows are gone, so the bar is hidden, state is reset, the
     * draft flag is reported and images and text are cleared.
     */
    public void updateViewByShowType(int showType, int inputType, int[] toolBar) {
        Logger.d("updateVIewByShowType");
        this.showType = showType;
        if (toolBar != null) {
            this.toolBarTypes = Arrays.copyOf(toolBar, toolBar.length);
        } else {
            this.toolBarTypes = null;
        }

        this.inputType = inputType;
        if (this.inputType == 0) {
            this.inputEditText.clearFocus();
            this.setBarState(BarState.TOOL);
        } else {
            this.setBarState(BarState.TEXT);
        }

        // showType is used as the input state, and below as the tool-bar state.
        this.applyInputState(this.showType, this.inputType);
        this.applyToolBarState(this.inputType, this.showType, this.toolBarTypes);
        if (this.isBarVisible()) {
            this.barLayout.setVisibility(View.VISIBLE);
        } else {
            this.barLayout.setVisibility(View.GONE);
            this.resetState();
            if (this.barClickListener != null) {
                this.barClickListener.onSendDraftChanged(this.sendDraft);
            }

            this.clearImageList();
        }

        // Runs on both branches, so the icon follows the last keyboard state.
        this.updateEmotionIcon(this.keyboardVisible);
    }

    public void setSelectPhotoType(int selectPhotoType) {
        this.selectPhotoType = selectPhotoType;
    }

    public void setSelectEmotionType(int selectEmotionType) {
        this.selectEmotionType = selectEmotionType;
    }

    public void setSelectFriendType(int selectFriendType) {
        this.selectFriendType = selectFriendType;
    }

    public void setEmotionLists(ArrayList<String> emotionNames, ArrayList<String> emotionDirs) {
        // The lists are passed on in the opposite order: directories first, then names.
        this.inputEditText.setEmotionLists(emotionDirs, emotionNames);
    }

    /**
     * FaceTextBuilder produces the tag text for data, spans are applied across the whole tag, and
     * the result is inserted at the selection start.
     */
    public void insertEmotion(String data) {
        int index = this.inputEditText.getSelectionStart();
        Editable editable = this.inputEditText.getEditableText();
        Logger.d("insertEmotion " + data);
        FaceTextBuilder encoder = new FaceTextBuilder(true);
        encoder.setText(data);
        String tag = encoder.getText();
        encoder.setRange(0, tag.length());
        SpannableString ss = new SpannableString(tag);
        encoder.applySpans(this.activity.getMainApp(), ss);
        editable.insert(index, ss);
    }

    public void clearInput() {
        this.inputEditText.clearInput();
    }

    /**
     * Does nothing before initNormalScreenKeyboard has created the grid, or for a null list;
     * images are appended without a count check.
     */
    public void addImages(List<String> images) {
        if (this.imageGrid == null || images == null) {
            return;
        }
        if (this.imageAdapter == null) {
            Logger.d("create ImageAdapter");
            this.imageList.addAll(images);
            this.imageAdapter = new EmoImageAdapter(this.activity, this.imageList);
            this.imageGrid.setAdapter(this.imageAdapter);
        } else {
            Logger.d("addAll images");
            this.imageList.addAll(images);
            this.imageAdapter.setImages(this.imageList);
        }
    }

    /**
     * The badge shows the count only when selectPhotoType is 0, the grid is gone and at least one
     * image is picked. Example: 3 images with the grid hidden shows "3". The null check covers the
     * constructor call before initViews.
     */
    private void updateImageCount() {
        if (this.imageCountText == null) {
            return;
        }
        if (this.selectPhotoType == 0 && this.imageGrid.getVisibility() == View.GONE && this.imageList.size() > 0) {
            this.imageCountText.setText(String.valueOf(this.imageList.size()));
            this.imageCountText.setVisibility(VISIBLE);
        } else {
            this.imageCountText.setText("");
            this.imageCountText.setVisibility(GONE);
        }
    }

    /**
     * Also empties the text field, so every caller that drops the images drops the typed text too.
     */
    private void clearImageList() {
        if (this.imageList != null) {
            this.imageList.clear();
        } else {
            this.imageList = new ArrayList<>();
        }
        if (this.imageAdapter != null) {
            this.imageAdapter.notifyDataSetChanged();
        }
        if (this.inputEditText != null) {
            this.inputEditText.setText("");
        }
        this.updateImageCount();
    }

    /**
     * Passes input type 0, which hides the tool row, so the bar stays only when the saved showType
     * is 1 or 3 and shows the input row; otherwise updateViewByShowType hides and resets
     * everything.
     */
    public void restoreLastBarState() {
        Logger.d("showLastKeyBoardBarState");
        this.setBarState(BarState.TOOL);
        this.closeSoftInput();
        this.updateViewByShowType(this.showType, 0, this.toolBarTypes);
    }

    public void setSendRoleId(String sendRoleId) {
        this.sendRoleId = sendRoleId;
    }

    public void setNeedSpecialHandling(boolean needSpecialHandling) {
        this.needSpecialHandling = needSpecialHandling;
    }

    public void closeSoftInput() {
        Logger.d("closeSoftInput: " + this.showType);
        // showType 2 switches to the panel instead of just closing, and other values hide both
        // panel and keyboard.
        if (this.showType == 2) {
            KPSwitchConflictUtil.showPanel(this.panelLayout);
        } else {
            KPSwitchConflictUtil.hidePanelAndKeyboard(this.panelLayout);
        }
    }

    public void hideSoftInput() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(this.panelLayout);
    }

    public void showSoftInput(View view) {
        Logger.d("showSoftInput: " + this.showType);
        // Only showType 2 honours the given view; other values always open the keyboard for
        // inputEditText.
        if (this.showType == 2) {
            KPSwitchConflictUtil.showKeyboard(this.panelLayout, view);
        } else {
            KPSwitchConflictUtil.showKeyboard(this.panelLayout, this.inputEditText);
        }
    }

    /**
     * Returns the text and empties the field, so a second call yields the emptied text; null
     * before initViews.
     */
    public String getInputPanelDraft() {
        if (this.inputEditText != null) {
            String content = this.inputEditText.getSendingText();
            this.inputEditText.clearInput();
            return content;
        }
        return null;
    }

    /**
     * Replaces every existing filter with one EmotionInputFilter that uses maxCount for all three
     * of its limits; needs activity, so it must follow initViews.
     */
    public void setInputFilters(int minRequiredCount, int maxCount) {
        this.inputEditText.setMinTextLength(minRequiredCount);
        EmotionInputFilter filter = new EmotionInputFilter<>(maxCount, maxCount, maxCount, ImageSpan.class, RelativeSizeSpan.class, null, this.activity.getMainApp(), 2);
        this.inputEditText.setFilters(new InputFilter[]{filter});
    }

    public void setSendDraft(boolean sendDraft) {
        this.sendDraft = sendDraft;
    }

    public boolean isKeyboardShowing() {
        return this.keyboardVisible;
    }

    /**
     * Same as restoreLastBarState without forcing TOOL or closing the soft input first.
     */
    public void reapplyShowType() {
        this.updateViewByShowType(this.showType, 0, this.toolBarTypes);
    }

    /**
     * Receives all user actions from the bar; every call site checks for a null listener, so none
     * is required.
     */
    public interface WebViewBarClickListener {
        void onToolBarChanged(View view, boolean panelShown, boolean keyboardVisible);

        void onToolItemClick(View view, int selectPhotoType);

        void onToolItemClickWithRole(View view, int selectFriendType, String sendRoleId);

        void onSendClick(View view, String text, List<String> images);

        void onFaceItemClick(FacePanel.FaceItem item, int selectEmotionType);

        void onFaceIndexChanged(int selectEmotionType);

        void onImageClick(View view, String path, int type, int remainingCount);

        void onEmoKeyboardShown();

        void onEmoKeyboardHidden();

        void onSendDraftChanged(boolean sendDraft);
    }

    /** Names the friends (names, hash keys) picked for the page at the cursor, as "@name". */
    public void addAtFriends(ArrayList<String> names, ArrayList<String> hashKeys) {
        this.inputEditText.insertMentions(names, hashKeys);
    }
}
