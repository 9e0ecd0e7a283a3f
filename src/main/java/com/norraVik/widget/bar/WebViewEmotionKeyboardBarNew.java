/*
 * Drives a comment bar with a text input row, a tool row (keyboard/emotion toggle, image, @) and a
 * function area that holds either a face pager or a grid of picked images. Callers first call
 * bindActivity, then call updateViewByShowType to choose the visible rows from showType, inputType
 * and the tool types. Soft keyboard callbacks from AutoHeightLayout then move barState between
 * HIDE, TEXT and TOOL. OnSoftClose uses barState to decide whether the whole bar collapses. The
 * draft (typed text and selectedImages) is reported through BarClickListener and cleared after a
 * send or a hide.
 */
package com.norraVik.widget.bar;

import android.content.Context;
import android.text.InputFilter;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.EmotionInputFilter;
import com.norraVik.misc.KeyboardConst;
import com.norraVik.misc.Logger;
import com.norraVik.widget.BaseFaceItem;
import com.norraVik.widget.FaceItemListener;
import com.norraVik.widget.ZoneCommentEditText;
import com.norraVik.widget.bar.zone.AutoHeightLayout;
import com.norraVik.widget.bar.zone.Utils;
import com.norraVik.widget.cn.dreamtobe.kpswitch.util.KeyboardUtil;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard height is kept in dip in mAutoViewHeight, while the function area is sized in
 * pixels.
 */
public class WebViewEmotionKeyboardBarNew extends AutoHeightLayout implements ZoneCommentEditText.CommentEditCallback {

	private BarClickListener clickListener;// 点击回调
	private BaseActivity activity;

	// 布局
	private LinearLayout layoutBar;
	private RelativeLayout toolBarLayout;
	private RelativeLayout inputBarLayout;
	private LinearLayout functionBarLayout;

	// 工具导航布局
	private LinearLayout toolKeyboard;
	private ImageView toolKeyboardImg;
	private LinearLayout toolImage;
	private TextView toolImageNum;
	private LinearLayout toolAtLayout;

	// 输入框布局
	private ZoneCommentEditText inputEdit; // 输入框
	private Button inputSend; // 发送按钮

	// 功能布局
	private FacePanel functionBar;
	private RelativeLayout facePagerContainer;
	private GridView imageGrid;
	private EmoImageAdapter imageAdapter;

	private int showType; // 显示类型
	private int inputType; // 输入框显示类型
	private int[] toolTypes; // 工具显示类型（表情/图片/@）
	private int emotionType; // 表情显示类型
	private int photoType; // 图片显示类型
	private int friendType; // @好友类型

	// 缓存数据
	private List<String> selectedImages; // 选择的图片，用于显示数字并发送使用

	private final int minTextLength = 1;// 输入框最小输入字符长度
	private final int maxTextLength = 2000;// 输入框最大输入字符长度

	/**
	 * TEXT means the soft keyboard is driving the bar, so its closing hides everything. TOOL means
	 * the bar stays up after the keyboard closes.
	 */
	enum BarState {
		HIDE, // 全部隐藏状态
		TEXT, // 文字输入状态
		TOOL, // 工具选择状态
	};

	/**
	 * Read only by OnSoftClose. Every handler that hides the keyboard on purpose sets TOOL first.
	 */
	private BarState barState = BarState.HIDE;
	/**
	 * Passed to onBarHide. It becomes true when the keyboard pops and can be set by setSendDraft.
	 * clearDraft does not reset it.
	 */
	private boolean sendDraft = false;

	public WebViewEmotionKeyboardBarNew(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mAutoViewHeight = Utils.readSpKeyboardHeight(context, 200);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bar_webview_emotion_keyboard_new, this);

		// clearDraft creates the selectedImages list here, before bindActivity passes it to the
		// adapter. The views are still null, so clearDraft skips them.
		resetBarState();
		clearDraft();
	}

	/**
	 * Must be called before any other public method, because they all use the views and activity
	 * looked up here. setInputFilter needs activity, so it runs last.
	 */
	public final void bindActivity(BaseActivity activity) {
		this.activity = activity;
		this.layoutBar = (LinearLayout) this.findViewById(R.id.layout_bar);
		this.toolBarLayout = (RelativeLayout) this.findViewById(R.id.layout_tool_bar);
		this.toolKeyboard = (LinearLayout) this.findViewById(R.id.tool_key_board);
		this.toolKeyboardImg = (ImageView) this.findViewById(R.id.tool_key_board_img);
		this.toolImage = (LinearLayout) this.findViewById(R.id.tool_image);
		this.toolImageNum = (TextView) this.findViewById(R.id.tool_image_img_num);
		this.toolAtLayout = (LinearLayout) this.findViewById(R.id.tool_at);
		this.inputBarLayout = (RelativeLayout) this.findViewById(R.id.layout_input_bar);
		this.inputEdit = (ZoneCommentEditText) this.findViewById(R.id.input_edit_text);
		this.inputSend = (Button) this.findViewById(R.id.input_send);
		this.functionBarLayout = (LinearLayout) this.findViewById(R.id.layout_function_bar);
		this.facePagerContainer = (RelativeLayout) this.findViewById(R.id.layout_face_pager_container);
		this.functionBar = new FacePanel(this.activity, this.functionBarLayout);
		this.imageGrid = (GridView) this.findViewById(R.id.gv_image);
		// The adapter shares the same list instance. Removals and clearDraft change it in place
		// and then notify the adapter.
		imageAdapter = new EmoImageAdapter(getContext(), selectedImages);
		this.imageGrid.setAdapter(imageAdapter);

		this.inputEdit.setActivity(this.activity);
		// Stays disabled until onSendStateChanged turns it on.
		this.inputSend.setEnabled(false);
		this.setFunctionBarHeightDip(this.mAutoViewHeight);

		this.setAutoHeightLayoutView(this.layoutBar);

		this.initListeners();

		this.setInputFilter(minTextLength, maxTextLength);
	}

	private void initListeners() {
		// 输入框
		this.inputEdit.setZoneCommentEditTextCallback(this);
		// Restores the focusability that setEditableState(false) removes, so a tap can focus the
		// field again.
		this.inputEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!inputEdit.isFocused()) {
					inputEdit.setFocusable(true);
					inputEdit.setFocusableInTouchMode(true);
				}
				// Returning false lets the EditText handle the touch itself.
				return false;
			}
		});

		// 键盘
		this.toolKeyboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Logger.d("onCLick --> " + isFacePanelShowing() + " - " + isSoftInputShow());
				// Setting TOOL before the keyboard closes keeps OnSoftClose from collapsing the
				// bar.
				setBarState(BarState.TOOL);
				if ((clickListener != null)) {
					// Both flags are read before showPanelByType(1) changes the panel, so the
					// listener sees the state before the click.
					clickListener.onKeyboardToolClick(view, isFacePanelShowing(), isSoftInputShow());
				}
				showPanelByType(1);
				refreshImageCountBadge();
			}
		});

		// 图片
		this.toolImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if ((clickListener != null)) {
					clickListener.onPhotoClick(view, photoType);
				}
				refreshImageCountBadge();
			}
		});

		// @好友
		this.toolAtLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same order as the keyboard tool: TOOL is set so the keyboard close that follows
				// leaves the bar up.
				KeyboardUtil.hideKeyboard(WebViewEmotionKeyboardBarNew.this);
				updateToolIcon(false);
				setBarState(BarState.TOOL);
				if ((clickListener != null)) {
					clickListener.onAtClick(view, friendType);
				}
			}
		});

		// 发送
		this.inputSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setBarState(BarState.TOOL);
				if ((clickListener != null)) {
					clickListener.onSendClick(view, inputEdit.getSendingText(), selectedImages);
				}
				// The listener gets the selectedImages object itself, and clearDraft empties it
				// right after. A listener that needs the paths later must copy them.
				clearDraft();
			}
		});

		// 表情
		this.functionBar.setFaceItemListener(new FaceItemListener() {

			@Override
			public void onFaceItemClick(BaseFaceItem emoItem) {
				if (emoItem instanceof FacePanel.FaceItem) {
					FacePanel.FaceItem emoFaceItem = (FacePanel.FaceItem) emoItem;
					// Type 0 inserts a face and type 1 deletes one. Other types are ignored.
					switch (emoFaceItem.getType()) {
					case 0:
						if (clickListener != null) {
							clickListener.onEmotionSelected(emoFaceItem, emotionType);
						}
						break;
					case 1:
						if (clickListener != null) {
							clickListener.onEmotionDelete(emotionType);
						}
						break;
					}
				}
			}
		});

		// 图片选中
		this.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				EmoImageAdapter adapter = (EmoImageAdapter) adapterView.getAdapter();
				String path = adapter.getPath(position);

				int type = adapter.getItemViewType(position);

				// Remaining slots under a cap of 9, for example 3 picked images leaves 6.
				int leftImage = 9 - selectedImages.size();
				Logger.d("setOnItemClickListener : " + path + " - " + type + "-" + leftImage);
				if (clickListener != null) {
					clickListener.onEmotionItemClick(view, path, type, leftImage);
				}
			}
		});

		imageAdapter.setOnImageRemoveListener(new EmoImageAdapter.ImageRemoveListener() {
			@Override
			public void onRemove(View view, int selectedImagesIndex) {
				// An index past the end of the list is ignored.
				if ((selectedImages != null) && (selectedImages.size() > selectedImagesIndex)) {
					selectedImages.remove(selectedImagesIndex);
					imageAdapter.notifyDataSetChanged();
				}
			}

		});
	}

	// --------------------------------
	// 接口
	public void setWebViewBarClickListener(BarClickListener clickListener) {
		this.clickListener = clickListener;
	}

	// --------------------------------
	// 回调

	/** 是否有控件是显示的 **/
	public boolean hasVisibleBar() {
		return ((this.functionBarLayout.getVisibility() == View.VISIBLE)
				|| (this.toolBarLayout.getVisibility() == View.VISIBLE)
				|| (this.inputBarLayout.getVisibility() == View.VISIBLE));
	}

	public boolean isFacePanelShowing() {
		// Counts as showing only while the soft keyboard is hidden, even if both views are
		// visible.
		return (this.functionBarLayout.getVisibility() == View.VISIBLE)
				&& (this.facePagerContainer.getVisibility() == View.VISIBLE) && (!isSoftInputShow());
	}

	public void showFaceKeyBoard() {
		Logger.d("showFaceKeyBoard");
		setBarState(BarState.TOOL);
		showPanelByType(1);
	}

	@Override
	public void OnSoftPop(int softY) {
		Logger.d("OnSoftPop : " + softY);
		// softY is the keyboard height in pixels. The function area gets the same height so that
		// switching to faces does not move the bar.
		this.layoutBar.setVisibility(View.VISIBLE);
		this.functionBarLayout.setVisibility(View.VISIBLE);
		this.saveKeyboardHeight(softY);
		this.setFunctionBarHeight(softY);

		this.updateToolIcon(true);
		this.setBarState(BarState.TEXT);
		this.refreshImageCountBadge();
		sendDraft = true;
	}

	@Override
	public void OnSoftChanegHeight(int softY) {
		this.saveKeyboardHeight(softY);
		this.setFunctionBarHeight(softY);
	}

	@Override
	public void OnSoftClose(int height) {
		Logger.d("OnSoftClose");
		updateToolIcon(false);
		// TEXT collapses the whole bar. HIDE only reports and clears the draft. TOOL changes only
		// the icon.
		if (this.barState == BarState.TEXT) {
			// Posted so the hide runs on a later pass of the main looper, not inside the current
			// callback.
			this.post(new Runnable() {
				@Override
				public void run() {
					hideAllKeyBoardBarWithCallWeb();
				}
			});
		} else if (this.barState == BarState.HIDE) {
			if (clickListener != null) {
				clickListener.onBarHide(sendDraft);
			}
			clearDraft();
		}
	}

	// --------------------------------
	// 辅助工作
	private void saveKeyboardHeight(int hardHeight) {
		int sysheight = Utils.px2dip(getContext(), hardHeight);
		if(sysheight > 0 && sysheight != mAutoViewHeight) {
			mAutoViewHeight = sysheight;
			Utils.setDefKeyboardHeight(getContext(), this.mAutoViewHeight);
		}
	}

	private void setFunctionBarHeightDip(int dip) {
		// mAutoViewHeight is in dip, so it is converted to pixels first.
		this.setFunctionBarHeight(Utils.dip2px(this.getContext(), dip));
	}

	private void setFunctionBarHeight(int height) {
		ViewGroup.LayoutParams lp = functionBarLayout.getLayoutParams();
		lp.height = height;
		functionBarLayout.setLayoutParams(lp);
		functionBarLayout.requestLayout();
	}

	// --------------------------------
	// 输入框事件
	@Override
	public void onEditableChanged(boolean bIsFocus) {
		this.setEditableState(bIsFocus);
	}

	@Override
	public void onCountChanged(int inputContentHeight) {

	}

	@Override
	public void onSendStateChanged(boolean isInputSend) {
		Logger.d("onSendStateChange: " + isInputSend);
		// Clickable, background and enabled are switched together so the button looks and acts the
		// same way.
		if (isInputSend == true) {
			this.inputSend.setClickable(true);
			this.inputSend.setBackgroundResource(R.drawable.cc_btn_light_blue);
			this.inputSend.setEnabled(true);
		} else {
			this.inputSend.setClickable(false);
			this.inputSend.setBackgroundResource(R.drawable.cc_btn_unable_click);
			this.inputSend.setEnabled(false);
		}
	}

	public void setEditableState(boolean isEditable) {
		if (isEditable) {
			this.inputEdit.setFocusable(true);
			this.inputEdit.setFocusableInTouchMode(true);
			this.inputEdit.requestFocus();
			// Re-applies the current showType and toolTypes with inputType 1, which sets TEXT and
			// shows the soft input for showType 1 or 3.
			updateViewByShowType(showType, 1, toolTypes);
		} else {
			this.inputEdit.setFocusable(false);
			this.inputEdit.setFocusableInTouchMode(false);
		}
	}

	private void applyInputVisibility(int showType, int inputType) {
		// showType 1 and 3 show the input row, and inputType 0 closes the keyboard while any other
		// value opens it. 2 and unknown values hide the row.
		switch (showType) {
		case 1:
			setInputLayoutVisiable(View.VISIBLE);
			if (inputType == 0) {
				closeSoftInput();
			} else {
				// With showType 1 or 3, showSoftInput uses inputEdit, so the null WebView is not
				// read.
				showSoftInput(null);
			}
			break;
		case 2:
			setInputLayoutVisiable(View.GONE);
			break;
		case 3:
			setInputLayoutVisiable(View.VISIBLE);
			if (inputType == 0) {
				closeSoftInput();
			} else {
				showSoftInput(null);
			}
			break;
		default:
			setInputLayoutVisiable(View.GONE);
			break;
		}
	}

	private void setInputLayoutVisiable(int visiable) {
		this.inputBarLayout.setVisibility(visiable);
		this.inputEdit.setVisibility(visiable);
		this.inputSend.setVisibility(visiable);
	}

	public void setBarState(BarState state) {
		Logger.d("state : " + state);
		this.barState = state;
	}

	// --------------------------------
	// 工具控制
	private void applyToolVisibility(int inputType, int showType, int[] types) {
		// The tool row appears only for inputType 1 with showType 2 or 3. An inputType other than
		// 0 or 1, such as the reset value -1, leaves it as it is.
		if (inputType == 1) {
			switch (showType) {
			case 1:
				this.toolBarLayout.setVisibility(View.GONE);
				break;
			case 2:
				this.toolBarLayout.setVisibility(View.VISIBLE);
				applyToolItemVisibility(types);
				break;
			case 3:
				this.toolBarLayout.setVisibility(View.VISIBLE);
				applyToolItemVisibility(types);
				break;
			default:
				this.toolBarLayout.setVisibility(View.GONE);
				break;
			}
		} else if (inputType == 0) {
			this.toolBarLayout.setVisibility(View.GONE);
		}
	}

	private void applyFunctionBarVisibility(int inputType, int showType) {
		if (inputType == 1) {
			switch (showType) {
			case 1:
				// INVISIBLE keeps the area's height in the layout, so the bar keeps its place
				// while the keyboard covers it.
				this.functionBarLayout.setVisibility(View.INVISIBLE);
				break;
			case 2:
				this.functionBarLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				this.functionBarLayout.setVisibility(View.VISIBLE);
				break;
			default:
				this.functionBarLayout.setVisibility(View.GONE);
				break;
			}
		} else if (inputType == 0) {
			this.functionBarLayout.setVisibility(View.GONE);
		}
	}

	private void applyToolItemVisibility(int[] types) {
		// Every item is hidden first, so only the listed types end up visible.
		this.toolKeyboard.setVisibility(View.GONE);
		this.toolImage.setVisibility(View.GONE);
		this.toolAtLayout.setVisibility(View.GONE);
		if (types != null) {
			for (int type : types) {
				setToolItemVisible(type);
			}
		}
	}

	private void setToolItemVisible(int type) {
		switch (type) {
		case 1:
			this.toolKeyboard.setVisibility(View.VISIBLE);
			break;
		case 2:
			this.toolImage.setVisibility(View.VISIBLE);
			break;
		case 3:
			this.toolAtLayout.setVisibility(View.VISIBLE);
			break;
		// An unknown type hides all items, including ones shown earlier in the loop: {1, 0} ends
		// with none visible.
		default:
			this.toolKeyboard.setVisibility(View.GONE);
			this.toolImage.setVisibility(View.GONE);
			this.toolAtLayout.setVisibility(View.GONE);
			break;
		}
	}

	private void showPanelByType(int type) {
		switch (type) {
		case 1:
			this.facePagerContainer.setVisibility(View.VISIBLE);
			this.imageGrid.setVisibility(View.GONE);
			break;
		case 2:
			this.facePagerContainer.setVisibility(View.GONE);
			this.imageGrid.setVisibility(View.VISIBLE);
			break;
		// 3 (the @ tool) leaves the current panel as it is.
		case 3:
			break;
		default:
			this.facePagerContainer.setVisibility(View.GONE);
			this.imageGrid.setVisibility(View.GONE);
			break;
		}
	}

	// --------------------------------
	// 操作
	private void hideAllBars() {
		// imageGrid is not touched, so it keeps its last visibility for the next show.
		this.layoutBar.setVisibility(View.GONE);
		this.toolBarLayout.setVisibility(View.GONE);
		this.toolKeyboard.setVisibility(View.GONE);
		this.toolImage.setVisibility(View.GONE);
		this.toolAtLayout.setVisibility(View.GONE);
		this.inputBarLayout.setVisibility(View.GONE);
		this.functionBarLayout.setVisibility(View.GONE);
		this.facePagerContainer.setVisibility(View.GONE);
		toolImageNum.setText("");
		toolImageNum.setVisibility(View.GONE);
		updateToolIcon(false);
	}

	public void hideAllKeyBoardBar() {
		Logger.d("hideAllKeyBoardBar");
		this.resetBarState();
		this.hideAllBars();
	}

	public void hideAllKeyBoardBarWithCallWeb() {
		Logger.d("hideAllKeyBoardBarWithCallWeb");
		this.resetBarState();
		this.hideAllBars();
		// Unlike hideAllKeyBoardBar, this version reports the hide and drops the draft.
		if (clickListener != null) {
			clickListener.onBarHide(sendDraft);
		}
		clearDraft();
	}

	private void resetBarState() {
		// showType 2 makes closeSoftInput and showSoftInput work through KeyboardUtil. The -1
		// values match no case in the apply methods.
		this.showType = 2;
		this.inputType = -1;
		this.toolTypes = null;
		this.emotionType = -1;
		this.photoType = -1;
		this.friendType = -1;

		this.setBarState(BarState.HIDE);
	}

	/**
	 * 在显示/隐藏软键盘的时候需要去直接修改图标显示
	 */
	public void updateToolIcon(boolean isSoftInput) {
		// The emotion drawable shows while the keyboard is up, and the keyboard drawable shows
		// otherwise.
		if (isSoftInput == true) {
			this.toolKeyboardImg.setImageResource(R.drawable.zone_bar_emotion);
		} else {
			this.toolKeyboardImg.setImageResource(R.drawable.zone_bar_keyboard);
		}
	}

	public void setShowType(int showType) {
		// Only 1 has an effect: it loads the default face set into the face panel.
		if(showType == 1) {
			if(functionBar != null) {
				functionBar.setFaces(KeyboardConst.DEFAULT_FACES);
			}
		}
	}

	// --------------------------------
	// 对外接口
	public void updateViewByShowType(int showType, int inputType, int[] types) {
		Logger.d("updateVIewByShowType");

		// The fields are stored first because closeSoftInput and showSoftInput, called from
		// applyInputVisibility, branch on showType.
		this.showType = showType;
		this.toolTypes = types;
		this.inputType = inputType;

		// The state is set before the keyboard is shown or closed below, so the callbacks this
		// triggers see it.
		if (this.inputType == 0) {
			this.inputEdit.clearFocus();
			this.setBarState(BarState.TOOL);
		} else {
			this.setBarState(BarState.TEXT);
		}

		applyInputVisibility(this.showType, this.inputType);
		applyToolVisibility(this.inputType, this.showType, types);
		applyFunctionBarVisibility(this.inputType, this.showType);
		// The first tool type chooses the panel, so {2, 1} opens the image grid.
		if((this.toolTypes !=null) && (this.toolTypes.length > 0)) {
			showPanelByType(this.toolTypes[0]);
		}

		// When nothing is visible the bar resets to HIDE and reports the hide, as
		// hideAllKeyBoardBarWithCallWeb does.
		if (hasVisibleBar()) {
			this.layoutBar.setVisibility(View.VISIBLE);
		} else {
			this.layoutBar.setVisibility(View.GONE);
			this.resetBarState();
			if (clickListener != null) {
				clickListener.onBarHide(sendDraft);
			}
			clearDraft();
		}

		updateToolIcon(isSoftInputShow());
	}

	public void setSelectPhotoType(int photoType) {
		this.photoType = photoType;
	}

	public void setSelectEmotionType(int emotionType) {
		this.emotionType = emotionType;
	}

	public void setSelectFriendType(int friendType) {		this.friendType = friendType;
	}

	public void setInputFilter(int minLenght, int maxLength) {
		// Needs bindActivity to have run: it uses inputEdit and activity.
		this.inputEdit.setMinTextLength(minLenght);
		EmotionInputFilter filter = new EmotionInputFilter<>(maxLength, maxLength, maxLength, ImageSpan.class,
				RelativeSizeSpan.class, null, activity.getMainApp(), 2);
		this.inputEdit.setFilters(new InputFilter[] { filter });
	}

	private void refreshImageCountBadge() {
		if (toolImageNum == null) {
			return;
		}

		// The badge appears only for photoType 0 while the grid is hidden; with 3 images it reads
		// "3".
		if ((photoType == 0) && (imageGrid.getVisibility() == View.GONE)
				&& (selectedImages.size() > 0)) {
			toolImageNum.setText(String.valueOf(selectedImages.size()));
			toolImageNum.setVisibility(View.VISIBLE);
		} else {
			toolImageNum.setText("");
			toolImageNum.setVisibility(View.GONE);
		}
	}

	// --------------------------------
	// 草稿
	private void clearDraft() {
		// Checks each object for null because the constructor calls this before bindActivity.
		if (selectedImages != null) {
			selectedImages.clear();
		} else {
			selectedImages = new ArrayList<String>();
		}
		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		}
		if (inputEdit != null) {
			inputEdit.setText("");
		}
		refreshImageCountBadge();
	}

	public void closeSoftInput() {
		Logger.d("closeSoftInput");
		// showType 2 closes the keyboard through this view. Other types clear focus on the input
		// field and hide its input.
		if (showType == 2) {
			KeyboardUtil.hideKeyboard(this);
		} else if (this.inputEdit != null) {
			this.inputEdit.clearFocus();
			this.inputEdit.hideInput();
		}
	}

	public void showSoftInput(WebView web) {
		Logger.d("showSoftInput");
		// showType 2 opens the keyboard for the given WebView. Other types open it on the input
		// field.
		if (showType == 2) {
			KeyboardUtil.showKeyboard(web);
		} else if (this.inputEdit != null) {
			this.inputEdit.showInput();
		}
	}

	public String getInputPanelDraft() {
		if (this.inputEdit != null) {
			String text = this.inputEdit.getSendingText();
			// Reading the draft also clears the field, so a second call returns the text left
			// after clearing.
			this.inputEdit.clearInput();
			return text;
		}
		return null;
	}

	public void setSendDraft(boolean bSendDraft) {
		this.sendDraft = bSendDraft;
	}

	/**
	 * Each callback except onSendClick gets the matching type value that the caller set through
	 * the setSelect methods.
	 */
	public interface BarClickListener {
		public void  onPhotoClick(View view, int photoType);

		public void  onEmotionItemClick(View view, String filePath, int type, int leftImage);

		public void onSendClick(View view, String text, List<String> attachment);

		public void onKeyboardToolClick(View view, boolean isFacePanelShowing, boolean isSoftPanelShowing);

		public void onEmotionSelected(FacePanel.FaceItem emoFaceItem, int emotionType);

		public void onAtClick(View view, int friendType);

		public void onEmotionDelete(int emotionType);

		public void onBarHide(boolean sendDraft);

	}
}
