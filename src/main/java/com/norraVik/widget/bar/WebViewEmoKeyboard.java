/*
 * Runs a bar that appears over a WebView. It has a tool row (an emotion/keyboard switch, an image
 * button and an at button), a text input row with a send button, and a function panel that holds
 * the face pager and the selected-image grid. These parts are shown or hidden from the show-type
 * values and tool ids the host passes in, and user actions are reported through
 * WebViewBarClickListener. Calls must follow a set order: the constructor inflates the layout and
 * creates the empty image list, bindActivity looks up the views and wires their listeners, and
 * then one of the two init*ScreenKeyboard methods builds the panel, the face pager and the image
 * grid. State is shared across these steps: barState decides what a soft-keyboard hide does,
 * showType and toolIds are recorded by updateViewByShowType and replayed later, and selectedImages
 * is one list shared with the grid adapter.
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
import android.text.style.RelativeSizeSpan;
import com.norraVik.misc.KeyboardConst;
import com.norraVik.misc.EmotionInputFilter;
import com.norraVik.misc.Logger;
import com.norraVik.util.SpecialTextUtil;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.widget.ZoneCommentEditText;
import com.norraVik.widget.cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import com.norraVik.widget.cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.norraVik.widget.cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;
import com.norraVik.widget.cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * WebViewEmoKeyboard 用于与webview交互的网页版软键盘、表情键盘bar。一般情况下隐藏所有的bar，仅在webview聚焦编辑或输入时才显示bar。
 * */
public class WebViewEmoKeyboard extends RelativeLayout implements ZoneCommentEditText.CommentEditCallback {
	/**
	 * Panel root created by whichever init*ScreenKeyboard ran last, and null before that.
	 * closeSoftInput, showSoftInput, hideKeyboardPanel and the at click all hand it to
	 * KPSwitchConflictUtil.
	 */
	private View keyboardPanel;
	/**
	 * Read when the soft keyboard hides. TEXT hides every bar and notifies the host, HIDE only
	 * notifies the host, and TOOL leaves the bars as they are.
	 */
	private BarState barState = BarState.HIDE;

	private LinearLayout barLayout;// bar总体布局
	private RelativeLayout toolBarLayout;// 工具栏总体布局
	private LinearLayout keyboardButtonLayout;// 表情按钮布局
	private ImageView keyboardImage;// 用于键盘和表情切换的图标
	private LinearLayout imageToolLayout;// 图片按钮布局
	private TextView imageCountText;// 显示选择图片数量
	private LinearLayout atToolLayout;// at按钮布局

	private RelativeLayout inputBarLayout;// 输入框总体布局
	private ZoneCommentEditText inputEditText;// 输入框
	private Button sendButton;// 发送按钮

	private LinearLayout functionBarLayout;// 下方功能总体布局
	private RelativeLayout faceContainer;
	private FacePanel faceKeyboardPager;// 表情页面管理
	private GridView imageGrid;
	private EmoImageAdapter imageAdapter;

	private WebViewBarClickListener barClickListener;

	private BaseActivity activity;

	/**
	 * When true, the send click passes the text through SpecialTextUtil.handle before reporting
	 * it.
	 */
	private boolean needSpecialHandling;

	private boolean isFullScreenKeyboard = false; // 输入键盘是否正在显示
	/**
	 * Only the latest listener is kept here, so each init method detaches the previous one before
	 * it stores its own.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener; // 输入键盘全局监听

	public WebViewEmoKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_webview_emo_key_board, this);

		// Sets showType to 2 and clears the tool ids and the selection types before any view is
		// bound.
		resetState();

		// Creates selectedImages here, because initFacePanel later hands this same list to the
		// adapter. inputEditText and imageCountText are still null at this point, so those steps
		// are skipped.
		clearImages();
	}

	/**
	 * Must run before either init method and before any public setter, because those methods use
	 * activity and the views looked up here.
	 */
	public void bindActivity(BaseActivity activity) {
		this.activity = activity;

		this.barLayout = (LinearLayout) findViewById(R.id.layout_bar);
		this.toolBarLayout = (RelativeLayout) findViewById(R.id.layout_tool_bar);
		this.keyboardButtonLayout = (LinearLayout) findViewById(R.id.tool_key_board);
		this.keyboardImage = (ImageView) findViewById(R.id.tool_key_board_img);
		this.imageToolLayout = (LinearLayout) findViewById(R.id.tool_image);
		this.imageCountText = (TextView) findViewById(R.id.tool_image_img_num);
		this.atToolLayout = (LinearLayout) findViewById(R.id.tool_at);

		this.inputBarLayout = (RelativeLayout) findViewById(R.id.layout_input_bar);
		this.inputEditText = (ZoneCommentEditText) findViewById(R.id.input_edit_text);
		this.sendButton = (Button) findViewById(R.id.input_send);

		this.functionBarLayout = (LinearLayout) findViewById(R.id.layout_function_bar);
		inputEditText.setActivity(activity);
		inputEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);

		// The button stays disabled until onSendStateChanged(true) arrives from the edit text
		// callback.
		this.sendButton.setEnabled(false);

		bindListeners();
		// Runs last because setTextLimit needs activity to be set in order to build the filter.
		setTextLimit(1, 2000);// 长度限定
	}

	/**
	 * 全屏输入键盘状态收起和唤起的两处全局监听中都要明确 真正显示不显示处理输入键盘这部分内容
	 * 而不仅仅是处理箭头该哪个样式显示
	 */
	public void initFullScreenKeyboard() {
		// Full-screen variant. It leaves the soft input mode without adjustResize and clears the
		// edit text's focus whenever the keyboard hides.
		Logger.d("WebViewEmoKeyboard initFulScreenKeyboard");

		if (keyboardLayoutListener != null) {
			KeyboardUtil.detach(activity, keyboardLayoutListener);
			keyboardLayoutListener = null;
		}

		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

		KPSwitchFSPanelLinearLayout panelRoot = (KPSwitchFSPanelLinearLayout) LayoutInflater
				.from(getContext()).inflate(R.layout.layout_webview_fullscreen_keyboard, null, false)
				.findViewById(R.id.function);
		keyboardPanel = panelRoot;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Removes any panel from an earlier init call, so that only one panel root sits in the
		// function bar.
		functionBarLayout.removeAllViews();
		functionBarLayout.addView(panelRoot, lp);
		initFacePanel(functionBarLayout);

		keyboardLayoutListener = KeyboardUtil.attach(activity, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
			@Override
			public void onKeyboardShowing(boolean visiable) {
				Logger.d("keyboard fullscreen 键盘：" + visiable);
				// The stored flag is later passed to onToolClick and used to choose the switch
				// icon.
				isFullScreenKeyboard = visiable;
				updateSwitchIcon(visiable); //切换键盘图标
				refreshViewState();
				if (visiable) {
					barLayout.setVisibility(View.VISIBLE);
					setBarState(BarState.TEXT);
					// sendDraft is reset only here and through setSendDraft, and it is passed
					// unchanged to every onBarsHidden call.
					sendDraft = true;
				} else {
					inputEditText.clearFocus();
					// When the keyboard hides in TEXT state, the whole bar is torn down. post runs
					// this only after the current listener callback has returned.
					if (barState == BarState.TEXT) {
						post(new Runnable() {
							@Override
							public void run() {
								hideAllBarsAndNotify();
							}
						});
					} else if (barState == BarState.HIDE) {
						if (barClickListener != null) {
							barClickListener.onBarsHidden(sendDraft);
						}
						clearImages();
					}
				}

			}
		});

		KPSwitchConflictUtil.attach(panelRoot, inputEditText, new KPSwitchConflictUtil.SwitchClickListener() {
			@Override
			public void onClickSwitch(View panel, int status) {
				// With status 2 and the emotion/keyboard trigger, the edit text is refocused and
				// onToolClick reports false for both flags. With status 1 the bar enters TOOL
				// state and the trigger's own callback fires.
				if (status == 2) {
					if (panel == keyboardButtonLayout) {
						inputEditText.setFocusable(true);
						inputEditText.setFocusableInTouchMode(true);
						inputEditText.requestFocus();
						if (barClickListener != null) {
							barClickListener.onToolClick(panel, false, false);
						}
					}
				} else if (status == 1) {
					setBarState(BarState.TOOL);//显示工具栏
					if (panel == keyboardButtonLayout) {
						if (barClickListener != null) {
							barClickListener.onToolClick(panel, false, isFullScreenKeyboard);
						}
					} else if (panel == imageToolLayout) {
						if (barClickListener != null) {
							barClickListener.onPhotoTypeClick(panel, selectPhotoType);
						}
					}
				}
				// Runs for every status, so the image count badge follows whether the grid is
				// showing.
				refreshViewState();
			}

			@Override
			public boolean isSwitchEnabled(View panel) {
				return true;
			}
		}, new KPSwitchConflictUtil.SubPanelAndTrigger(faceContainer, keyboardButtonLayout),
		 new KPSwitchConflictUtil.SubPanelAndTrigger(imageGrid, imageToolLayout));
	}

	/**
	 * Normal-screen variant. It adds adjustResize to the soft input mode, and it clears the edit
	 * text's focus on a status-1 switch rather than on keyboard hide.
	 */
	public void initNormalScreenKeyboard() {
		Logger.d("WebViewEmoKeyboard initNormalScreenKeyboard");

		if (keyboardLayoutListener != null) {
			KeyboardUtil.detach(activity, keyboardLayoutListener);
			keyboardLayoutListener = null;
		}

		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
			 | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		KPSwitchPanelLinearLayout panelRoot = (KPSwitchPanelLinearLayout)
				LayoutInflater.from(getContext()).inflate(R.layout.layout_webview_normalscreen_keyboard, null, false)
						.findViewById(R.id.function);
		keyboardPanel = panelRoot;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		functionBarLayout.removeAllViews();
		functionBarLayout.addView(panelRoot, lp);
		initFacePanel(functionBarLayout);

		// Handles keyboard show and hide in the same way as the full-screen listener, except that
		// focus is not cleared on hide.
		keyboardLayoutListener = KeyboardUtil.attach(activity, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
			@Override
			public void onKeyboardShowing(boolean visiable) {
				isFullScreenKeyboard = visiable;
				updateSwitchIcon(visiable);
				refreshViewState();
				if (visiable) {
					barLayout.setVisibility(View.VISIBLE);
					setBarState(BarState.TEXT);
					sendDraft = true;
				} else {
					if (barState == BarState.TEXT) {
						post(new Runnable() {
							@Override
							public void run() {
								hideAllBarsAndNotify();
							}
						});
					} else if (barState == BarState.HIDE) {
						if (barClickListener != null) {
							barClickListener.onBarsHidden(sendDraft);
						}
						clearImages();
					}
				}
			}
		});

		KPSwitchConflictUtil.attach(panelRoot, inputEditText, new KPSwitchConflictUtil.SwitchClickListener() {
			@Override
			public void onClickSwitch(View panel, int status) {
				if (status == 2) {
					if (panel == keyboardButtonLayout) {
						inputEditText.setFocusable(true);
						inputEditText.setFocusableInTouchMode(true);
						inputEditText.requestFocus();
						if (barClickListener != null) {
							barClickListener.onToolClick(panel, false, false);
						}
					}
				} else if (status == 1) {
					inputEditText.clearFocus();
					setBarState(BarState.TOOL);//显示工具栏
					if (panel == keyboardButtonLayout) {
						if (barClickListener != null) {
							barClickListener.onToolClick(panel, false, isFullScreenKeyboard);
						}
					} else if (panel == imageToolLayout) {
						if (barClickListener != null) {
							barClickListener.onPhotoTypeClick(panel, selectPhotoType);
						}
					}
				}
				refreshViewState();
			}

			@Override
			public boolean isSwitchEnabled(View panel) {
				return true;
			}
		}, new KPSwitchConflictUtil.SubPanelAndTrigger(faceContainer, keyboardButtonLayout),
				new KPSwitchConflictUtil.SubPanelAndTrigger(imageGrid, imageToolLayout));
	}

	private void initFacePanel(View contentView) {
		faceContainer = (RelativeLayout) contentView.findViewById(R.id.layout_face_pager_container);
		// A new FacePanel and a new EmoImageAdapter are created on each init call, and they
		// replace the earlier ones.
		faceKeyboardPager = new FacePanel(activity, functionBarLayout);

		imageGrid = (GridView) contentView.findViewById(R.id.gv_image);
		// The adapter shares the selectedImages list by reference, so clearing or adding to that
		// list only has to be followed by notifyDataSetChanged or setImages.
		imageAdapter = new EmoImageAdapter(activity, selectedImages);
		imageGrid.setAdapter(imageAdapter);

		faceKeyboardPager.setFaceItemListener(new FaceItemListener() {
			@Override
			public void onFaceItemClick(BaseFaceItem item) {
				// Only FacePanel.FaceItem clicks are handled. Type 0 reports the clicked face,
				// type 1 reports an emotion type change, and any other type is ignored.
				if (item instanceof FacePanel.FaceItem) { // 表情工具条点击
					FacePanel.FaceItem emoFaceItem = (FacePanel.FaceItem) item;
					switch (emoFaceItem.getType()) {
						case 0:
							if (barClickListener != null) {
								barClickListener.onFaceItemClick(emoFaceItem, selectEmotionType);
							}
							break;
						case 1:
							if (barClickListener != null) {
								barClickListener.onEmotionTypeChanged(selectEmotionType);
							}
							break;

						default:
							break;
					}
				}
			}
		});

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EmoImageAdapter adapter = (EmoImageAdapter) parent.getAdapter();
				String path = adapter.getPath(position);
				int tag = adapter.getItemViewType(position);
				// The count is 9 minus the images already selected. For example, with 3 images
				// selected the listener receives 6.
				int allowNum = 9 - selectedImages.size();
				Logger.d("setOnItemClickListener : " + path + " - " + tag + "-" + allowNum);

				if (barClickListener != null) {
					barClickListener.onEmotionItemClick(view, path, tag, allowNum);
				}
			}
		});

		imageAdapter.setOnImageRemoveListener(new EmoImageAdapter.ImageRemoveListener() {
			@Override
			public void onRemove(View view, int position) {
				// Ignores positions at or beyond the end of the list, for example a stale click
				// after the list was cleared.
				if (selectedImages == null || (selectedImages.size() <= position)) {
					return;
				}

				selectedImages.remove(position);
				imageAdapter.notifyDataSetChanged();
			}
		});
	}

	// **************************************事件监听**************************************

	private void bindListeners() {
		// 设置文字输入监听
		inputEditText.setZoneCommentEditTextCallback(this);
		// 设置输入框点击时事件监听
		inputEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Restores focusability that setEditableState(false) removed. Returning false lets
				// the edit text still handle the touch itself.
				if (!inputEditText.isFocused()) {
					inputEditText.setFocusable(true);
					inputEditText.setFocusableInTouchMode(true);
				}
				return false;
			}
		});

		atToolLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The refresh after the panel is hidden (refreshViewState_) replays the recorded
				// showType with last type 0. That puts the bar in TOOL state and closes the text
				// row when showType is 1 or 3.
				refreshViewState();
				KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
				refreshViewState_();
				updateSwitchIcon(false);
				setBarState(BarState.TOOL);
				if (barClickListener != null) {
					barClickListener.onAtClick(view, selectFriendType, sendRoleId);
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// selectedImages is passed by reference and then cleared by clearImages right
				// after the callback returns. A listener that needs the paths later must copy the
				// list.
				setBarState(BarState.TOOL);
				if (barClickListener != null) {
					String msgText = inputEditText.getSendingText();
					if (needSpecialHandling) {
						msgText = SpecialTextUtil.handle(msgText);
					}
					barClickListener.onSendClick(v, msgText, selectedImages);
				}
				clearImages();
			}
		});
	}

	// ******************************对外接口********************************

	public void setWebViewBarClickListener(WebViewBarClickListener listener) {
		this.barClickListener = listener;
	}

	/**
	 * Checks only the tool row and the input row. barLayout itself is not consulted, because
	 * updateViewByShowType sets it from this result.
	 */
	public boolean isAnyBarVisible() {
		return toolBarLayout.getVisibility() == View.VISIBLE || inputBarLayout.getVisibility() == View.VISIBLE;
	}// 任意一个bar显示都算显示该界面

	public void hideDefaultFaceKeyboard() {
		Logger.d("hideDefaultFaceKeyBoard");
		setBarState(WebViewEmoKeyboard.BarState.TEXT);
		showDefaultLayout();
		changeEmoKeyboardVisible(false);
	}

	public void showDefaultFaceKeyboard() {
		Logger.d("showDefaultFaceKeyBoard");
		setBarState(WebViewEmoKeyboard.BarState.TOOL);
		showDefaultLayout();
		changeEmoKeyboardVisible(true);
	}

	private void showDefaultLayout() {
		// Default layout: the input row is hidden through applyInputState(2, 0), and the tool row
		// is shown with only the emotion/keyboard button (tool id 1) through
		// updateBarVisibility(1, 2, {1}).
		this.toolIds = new int[]{1};
		applyInputState(2, 0);
		updateBarVisibility(1, 2, toolIds);
		this.barLayout.setVisibility(View.VISIBLE);
	}

	private void changeEmoKeyboardVisible(boolean visible) {
		if (visible) {
			if (barClickListener != null) {
				barClickListener.onKeyboardShow();
			}
			Logger.d("changeEmoKeyboardVisible true");
		} else {
			if (barClickListener != null) {
				barClickListener.onKeyboardHide();
			}
			Logger.d("changeEmoKeyboardVisible false");
		}
	}

	@Override
	public void onEditableChanged(boolean isWrite) {
		setEditableState(isWrite);
	}

	private int showType;

	/**
	 * true makes the edit text focusable and focused, then replays the recorded showType with last
	 * type 1, which keeps the soft keyboard path open instead of closing it. false only removes
	 * focusability.
	 */
	public void setEditableState(boolean isWrite) {
		if (isWrite) {
			inputEditText.setFocusable(true);
			inputEditText.setFocusableInTouchMode(true);
			inputEditText.requestFocus();
			updateViewByShowType(showType, 1, toolIds);
		} else {
			inputEditText.setFocusable(false);
			inputEditText.setFocusableInTouchMode(false);
		}
	}

	@Override
	public void onSendStateChanged(boolean isEnable) {
		Logger.d("onSendStateChange: " + isEnable);
		if (isEnable) {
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
	 * Types 1 and 3 show the input row. With lastType 0 the soft input is closed; with any other
	 * value the edit text is made focusable and the keyboard is shown. Type 2 and unknown types
	 * hide the row.
	 */
	private void applyInputState(int pendingType, int lastType) {
		switch (pendingType) {
			case 1:
				setInputLayoutVisiable(View.VISIBLE);
				if (lastType == 0) {
					closeSoftInput();
				} else {
					inputEditText.setFocusable(true);
					inputEditText.setFocusableInTouchMode(true);
					showSoftInput(inputEditText);
				}
				break;

			case 2:
				setInputLayoutVisiable(View.GONE);
				break;

			case 3:
				setInputLayoutVisiable(View.VISIBLE);
				if (lastType == 0) {
					closeSoftInput();
				} else {
					inputEditText.setFocusable(true);
					inputEditText.setFocusableInTouchMode(true);
					showSoftInput(inputEditText);
				}
				break;

			default:
				setInputLayoutVisiable(View.GONE);
				break;
		}
	}

	private void setInputLayoutVisiable(int visibleState) {
		inputBarLayout.setVisibility(visibleState);
		inputEditText.setVisibility(visibleState);
		sendButton.setVisibility(visibleState);
	}

	public void setBarState(BarState state) {
		Logger.d("state : " + state);
		this.barState = state;
	}

	/**
	 * Only pendingType 1 or 0 changes the tool row. For example, (1, 3, {2, 3}) shows the row with
	 * the image and at buttons, (1, 1, ids) hides it, and pendingType -1 leaves it untouched.
	 */
	private void updateBarVisibility(int pendingType, int lastType, int[] showbars) {
		if (pendingType == 1) {
			switch (lastType) {
				case 1:
					toolBarLayout.setVisibility(View.GONE);
					break;

				case 2:
					toolBarLayout.setVisibility(View.VISIBLE);
					setToolVisibility(showbars);
					break;

				case 3:
					toolBarLayout.setVisibility(View.VISIBLE);
					setToolVisibility(showbars);
					break;

				default:
					toolBarLayout.setVisibility(View.GONE);
					break;
			}
		} else if (pendingType == 0) {
			toolBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Every button is hidden first, then each listed id is switched on again. A null array leaves
	 * all three hidden.
	 */
	private void setToolVisibility(int[] toolBarIds) {
		keyboardButtonLayout.setVisibility(View.GONE);
		imageToolLayout.setVisibility(View.GONE);
		atToolLayout.setVisibility(View.GONE);
		if (toolBarIds != null) {
			for (int id : toolBarIds) {
				setToolVisibilityById(id);
			}
		}
	}

	private void setToolVisibilityById(int id) {
		switch (id) {
			case 1:
				keyboardButtonLayout.setVisibility(View.VISIBLE);
				break;

			case 2:
				imageToolLayout.setVisibility(View.VISIBLE);
				break;

			case 3:
				atToolLayout.setVisibility(View.VISIBLE);
				break;

			// An unknown id hides all three buttons, including any shown by earlier ids in the
			// same array. For example, {1, 5} ends with none visible.
			default:
				keyboardButtonLayout.setVisibility(View.GONE);
				imageToolLayout.setVisibility(View.GONE);
				atToolLayout.setVisibility(View.GONE);
				break;
		}
	}

	// 隐藏所有bar
	private void hideAllBars() {
		// The input row is hidden, but the edit text and send button inside it are left as they
		// are. applyInputState sets those explicitly when the row is shown again.
		barLayout.setVisibility(View.GONE);
		toolBarLayout.setVisibility(View.GONE);
		keyboardButtonLayout.setVisibility(View.GONE);
		imageToolLayout.setVisibility(View.GONE);
		atToolLayout.setVisibility(View.GONE);
		inputBarLayout.setVisibility(View.GONE);
		imageCountText.setText("");
		imageCountText.setVisibility(View.GONE);
		updateSwitchIcon(false);
	}

	// 重置全部状态并隐藏所有bar
	public void hideAllKeyboardBars() {
		Logger.d("hideAllKeyBoardBar");
		// Also sets barState to HIDE, so a later keyboard-hide event only notifies the host.
		resetState();

		hideAllBars();
	}

	// 重置全部状态并隐藏所有bar，同时回调通知网页端
	public void hideAllBarsAndNotify() {
		Logger.d("hideAllKeyBoardBarWithCallWeb");
		// Both the host notification and clearImages run after the views are hidden. clearImages
		// also empties the edit text.
		resetState();

		hideAllBars();

		if (barClickListener != null) {
			barClickListener.onBarsHidden(sendDraft);
		}
		clearImages();
	}

	private int pendingShowType;
	private int[] toolIds;
	private int selectEmotionType;
	private int selectPhotoType;
	private int selectFriendType;

	/**
	 * showType 2 means the input row stays hidden on replay. -1 for the pending type and the
	 * selection types matches none of the handled cases. sendDraft is not reset here.
	 */
	private void resetState() {
		showType = 2;
		pendingShowType = -1;
		toolIds = null;
		selectEmotionType = -1;
		selectPhotoType = -1;
		selectFriendType = -1;

		setBarState(BarState.HIDE);
	}

	/**
	 * true shows the emotion icon and false shows the keyboard icon.
	 */
	public void updateSwitchIcon(boolean isFullScreen) {
		if (isFullScreen) {
			keyboardImage.setImageResource(R.drawable.zone_bar_emotion);
		} else {
			keyboardImage.setImageResource(R.drawable.zone_bar_keyboard);
		}
	}

	public void setInputHint(String hint, int color) {
		// A blank or whitespace-only hint leaves the current hint and its color unchanged.
		if (!TextUtils.isEmpty(hint.trim())) {
			inputEditText.setHint(hint);
			inputEditText.setHintTextColor(parseColor(color));
		}
	}

	public void setInputText(String initInputText, int color) {
		if (initInputText != null) {
			inputEditText.setText(initInputText);
			inputEditText.setSelection(initInputText.length());

			// -1 keeps the current text color. Any other value goes through parseColor.
			if (color != -1) {
				inputEditText.setTextColor(parseColor(color));
			}
		}
	}

	/**
	 * Keeps only the low 24 bits and always returns an opaque color. For example, 0x80FF8000 gives
	 * red 0xFF, green 0x80 and blue 0x00, with the 0x80 byte dropped.
	 */
	private int parseColor(int color) {
		int red = (color >> 16) & 0xFF;
		int green = (color >> 8) & 0xFF;
		int blue = color & 0xFF;
		return Color.rgb(red, green, blue);
	}

	/**
	 * Only type 1 with an existing face pager loads DEFAULT_FACES. The showType field is not
	 * changed here.
	 */
	public void setShowType(int type) {
		if (type == 1) {
			if (faceKeyboardPager != null) {
				faceKeyboardPager.setFaces(KeyboardConst.DEFAULT_FACES);
			}
		}
	}

	public void updateViewByShowType(int pendingType, int lastType, int[] showbars) {
		Logger.d("updateVIewByShowType");
		this.showType = pendingType;
		if (showbars != null) {
			// Copies the array so that later changes by the caller do not alter the ids that are
			// replayed.
			toolIds = Arrays.copyOf(showbars, showbars.length);
		} else {
			toolIds = null;
		}
		this.pendingShowType = lastType;
		// lastType 0 clears focus and selects TOOL. Any other value selects TEXT.
		if (this.pendingShowType == 0) {
			inputEditText.clearFocus();
			this.setBarState(BarState.TOOL);
		} else {
			this.setBarState(BarState.TEXT);
		}
		// With lastType 0, updateBarVisibility hides the tool row. If showType is also 2, no bar
		// stays visible and the else branch resets the state and notifies the host.
		applyInputState(showType, pendingShowType);// 先处理输入框，再处理工具栏
		updateBarVisibility(pendingShowType, showType, toolIds);

		//刷新barLayout的状态
		if (isAnyBarVisible()) {
			barLayout.setVisibility(View.VISIBLE);
		} else {
			barLayout.setVisibility(View.GONE);
			resetState();
			if (barClickListener != null) {
				barClickListener.onBarsHidden(sendDraft);
			}
			clearImages();
		}
		// Icon follows the last keyboard-visibility event rather than the type values passed in.
		updateSwitchIcon(isFullScreenKeyboard);
	}

	public void setSelectPhotoType(int type) {
		this.selectPhotoType = type;
	}

	public void setSelectEmotionType(int type) {
		this.selectEmotionType = type;
	}

	public void setSelectFriendType(int type) {
		this.selectFriendType = type;
	}

	public void setEmoPickerData(ArrayList<String> localEmoIconIndexList, ArrayList<String> localEmoIconMappingList) {
		inputEditText.setEmotionLists(localEmoIconMappingList, localEmoIconIndexList);
	}

	/**
	 * Inserts at the selection start. FaceTextBuilder turns the code into text, and spans are
	 * applied over the whole converted string before it goes into the editable.
	 */
	public void insertEmotion(String emoCode) {// 网页端发送表情，转换表情码而已
		int index = inputEditText.getSelectionStart();
		Editable editable = inputEditText.getEditableText();
		Logger.d("insertEmotion " + emoCode);
        /* 获取表情分享文字内容*/
		FaceTextBuilder encoder = new FaceTextBuilder(true);
		encoder.setText(emoCode);
		String inputMsg = encoder.getText();
		encoder.setRange(0, inputMsg.length());
		SpannableString spannable = new SpannableString(inputMsg);
		encoder.applySpans(this.activity.getMainApp(), spannable);
		editable.insert(index, spannable);
	}

	public void resetInput() {
		inputEditText.clearInput();
	}

	public void setTextLimit(int minLen, int maxLen) {
		inputEditText.setMinTextLength(minLen);
		// setFilters replaces any filters already on the edit text with this single filter, so
		// calling this again swaps the limit rather than stacking limits.
		EmotionInputFilter filter = new EmotionInputFilter<>(maxLen, maxLen, maxLen, ImageSpan.class,
				RelativeSizeSpan.class, null, this.activity.getMainApp(), 2);
		InputFilter[] filters = {filter};
		inputEditText.setFilters(filters);
	}

	// **************************************图片附加**************************************

	private List<String> selectedImages;

	// To avoid referring to null.
	public void addImages(List<String> uriList) {
		// Does nothing until an init method has created the grid, or when the list is null.
		if (null == imageGrid || null == uriList) {
			return;
		}

		if (null == this.imageAdapter) { // 首次创建图片适配器
			Logger.d("create ImageAdapter");
			selectedImages.addAll(uriList);
			imageAdapter = new EmoImageAdapter(activity, this.selectedImages);
			imageGrid.setAdapter(imageAdapter);
		} else {
			Logger.d("addAll images");
			// Appends to the shared list, so the paths accumulate until clearImages or a remove.
			selectedImages.addAll(uriList);
			imageAdapter.setImages(selectedImages);
		}
	}

	// To avoid referring to null; shows the selected image count when the image grid is hidden.
	private void refreshViewState() {
		// Returns early while the views or the grid parent are missing, as in the constructor's
		// clearImages call.
		if (null == this.imageCountText) {
			return;
		}

		if (null == this.imageGrid) {
			return;
		}

		if (null == this.imageGrid.getParent()) {
			return;
		}

		View view = (View) this.imageGrid.getParent();

		// The badge is shown only when selectPhotoType is 0, the grid or its parent is not
		// visible, and images are selected. For example, 4 images with the grid hidden show "4".
		if (0 != this.selectPhotoType) {
			this.imageCountText.setText("");
			this.imageCountText.setVisibility(View.GONE);
			return;
		}

		if (view.getVisibility() == View.VISIBLE && this.imageGrid.getVisibility() == View.VISIBLE) {
			this.imageCountText.setText("");
			this.imageCountText.setVisibility(View.GONE);
			return;
		}

		if (this.selectedImages.size() != 0) {
			this.imageCountText.setText(String.valueOf(this.selectedImages.size()));
			this.imageCountText.setVisibility(View.VISIBLE);
			return;
		}

		this.imageCountText.setText("");
		this.imageCountText.setVisibility(View.GONE);
	}

	/**
	 * Clears the list in place instead of replacing it, so the adapter keeps pointing at the same
	 * list. The list is created only when it is null, on the first call from the constructor.
	 */
	private void clearImages() {
		if (null != selectedImages) {
			selectedImages.clear();
		} else {
			selectedImages = new ArrayList<>();
		}

		if (null != imageAdapter) {
			imageAdapter.notifyDataSetChanged();
		}

		if (null != inputEditText) {
			inputEditText.setText("");//置空输入框
		}
		refreshViewState();
	}

	@Override
	public void onCountChanged(int inputLength) {

	}

	/**
	 * Enters TOOL state, runs closeSoftInput, then replays showType with last type 0. With the
	 * default showType of 2, that replay hides every bar and notifies the host.
	 */
	public void restoreLastBarState() {
		Logger.d("showLastKeyBoardBarState");
		this.setBarState(BarState.TOOL);//显示工具栏
		closeSoftInput();
		updateViewByShowType(showType, 0, toolIds);
	}

	public void setSendRoleId(String roleId) {
		this.sendRoleId = roleId;
	}

	private String sendRoleId;

	public void setNeedSpecialHandling(boolean need) {
		this.needSpecialHandling = need;
	}

	//隐藏输入软键盘
	public void closeSoftInput() {
		Logger.d("closeSoftInput: " + showType);
		// showType 2 calls showPanel on the panel root, and every other value calls
		// hidePanelAndKeyboard.
		if (showType == 2) {
			KPSwitchConflictUtil.showPanel(keyboardPanel);
		} else {
			KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
		}
	}

	public void hideKeyboardPanel() {
		KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanel);
	}

	public void showSoftInput(View etContent) {
		Logger.d("showSoftInput: " + showType);
		// Only showType 2 uses the passed view. Every other value targets inputEditText and
		// ignores the argument.
		if (showType == 2) {
			KPSwitchConflictUtil.showKeyboard(keyboardPanel, etContent);
		} else {
			KPSwitchConflictUtil.showKeyboard(keyboardPanel, inputEditText);
		}
	}

	/**
	 * Returns null when bindActivity has not run. Otherwise it returns the sending text and
	 * empties the input, so a second call returns the cleared text.
	 */
	public String getInputPanelDraft() {
		String inputDraft = null;
		if (inputEditText != null) {
			inputDraft = inputEditText.getSendingText();
			inputEditText.clearInput();
		}
		return inputDraft;
	}

	public void setSendDraft(boolean sendDraft) {
		this.sendDraft = sendDraft;
	}

	public boolean isFullScreenKeyboard() {
		return isFullScreenKeyboard;
	}

	private boolean sendDraft = false;

	// 按记录的显示类型和工具栏恢复bar状态
	public void refreshViewState_() {
		updateViewByShowType(showType, 0, toolIds);
	}

	/**
	 * HIDE, TEXT and TOOL select the three keyboard-hide outcomes described on barState.
	 */
	enum BarState {
		HIDE, TEXT, TOOL
	}

	/**
	 * Host callbacks for every user action in the bar. All of them are skipped while no listener
	 * is set.
	 */
	public interface WebViewBarClickListener {
		void onSendClick(View view, String s, List<String> selectedImages);

		void onToolClick(View view, boolean commitPageData, boolean isSoftInputShow);

		void onAtClick(View view, int selectType, String roleId);

		void onEmotionTypeChanged(int selectEmotionType);

		void onKeyboardShow();

		void onBarsHidden(boolean sendDraft);

		void onKeyboardHide();

		void onPhotoTypeClick(View view, int selectPhotoType);

		void onFaceItemClick(FacePanel.FaceItem emoFaceItem, int selectEmotionType);

		void onEmotionItemClick(View view, String path, int tag, int allowNum);
	}
}
