package com.norraVik.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.EditPhotoActivity;
import com.norraVik.misc.DensityUtil;
import com.norraVik.misc.ImageSaver;
import com.norraVik.widget.editPicture.EditPhotoCoverView;
import com.norraVik.widget.editPicture.PaintingPictureViewNew;
import com.norraVik.widget.editPicture.TextStickerView;
import com.photopicker.PhotoSelector;
import com.zallarix.implayer.R;

import java.util.Collections;

/**
 * The photo editor (layout edit_photo) of a picture (KEY_PATH): the edit bar's Paint draws red
 * strokes, Mosaic blurs what it is drawn over, Undo takes the last stroke back, Text adds a text
 * sticker (dragged, turned, scaled or deleted on the picture), Crop shows the cover with the
 * frame in the middle (the picture moved and pinched under it) and a second tap cuts the picture
 * to it. Done writes the picture with its strokes and stickers to a file in the user's picture
 * folder and gives the photo selector's callback its path; back leaves a mode first, then the
 * editor. Edit modes: 0 none, 1 paint, 2 text input, 3 crop, 4 mosaic.
 */
public class EditPhotoView extends BaseView implements View.OnClickListener {
	public static final String KEY_PATH = "path";

	private PaintingPictureViewNew m_painting = null;
	private EditPhotoCoverView m_cover = null;
	private ViewGroup m_stickers = null;
	private EditText m_text = null;
	private final Rect m_frame = new Rect();
	private int m_mode = 0;

	public EditPhotoView() {
		setResID(R.layout.edit_photo);
	}

	public static EditPhotoView create(EditPhotoActivity act) {
		EditPhotoView view = new EditPhotoView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_painting = (PaintingPictureViewNew) m_view.findViewById(R.id.edit_photo_painting);
		m_cover = (EditPhotoCoverView) m_view.findViewById(R.id.edit_photo_cover);
		m_stickers = (ViewGroup) m_view.findViewById(R.id.edit_photo_stickers);
		m_text = (EditText) m_view.findViewById(R.id.edit_photo_text);
		for (int id : new int[] { R.id.edit_photo_cancel, R.id.edit_photo_done, R.id.edit_photo_paint, R.id.edit_photo_mosaic,
				R.id.edit_photo_add_text, R.id.edit_photo_crop, R.id.edit_photo_undo, R.id.edit_photo_text_ok }) {
			m_view.findViewById(id).setOnClickListener(this);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		String path = getActivity().getIntent().getStringExtra(KEY_PATH);
		ImageSaver.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max((options.outWidth + DensityUtil.getScreenWidth() - 1) / DensityUtil.getScreenWidth(),
				(options.outHeight + DensityUtil.getScreenHeight() - 1) / DensityUtil.getScreenHeight()));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = ImageSaver.decodeFile(path, options);
		if (bitmap == null) {
			getActivity().showToast(getActivity().getString(R.string.crop_no_picture));
		} else {
			m_painting.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
		}
		return m_view;
	}

	public boolean isEditing() {
		return m_mode != 0;
	}

	public int getEditMode() {
		return m_mode;
	}

	/** Keys while the text is typed: back closes the text input, the others go to the text. */
	public boolean handleKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				setMode(0);
			}
			return true;
		}
		return m_text.dispatchKeyEvent(event);
	}

	/** Back: leaves the mode, or the editor when none. */
	public void handleBackPress() {
		if (m_mode != 0) {
			if (m_mode == 3) {
				m_painting.restoreChangeStatus();
			}
			setMode(0);
		} else {
			getActivity().onBackActivity();
		}
	}

	private void setMode(int mode) {
		m_mode = mode;
		m_painting.setCanDraw(mode == 1 || mode == 4);
		m_view.findViewById(R.id.edit_photo_text_row).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		m_cover.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
		if (mode == 2) {
			m_text.setText("");
			m_text.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.edit_photo_cancel) {
			handleBackPress();
		} else if (id == R.id.edit_photo_done) {
			done();
		} else if (id == R.id.edit_photo_paint) {
			m_painting.setColor(Color.RED);
			setMode(m_mode == 1 ? 0 : 1);
		} else if (id == R.id.edit_photo_mosaic) {
			m_painting.setMosaic();
			setMode(m_mode == 4 ? 0 : 4);
		} else if (id == R.id.edit_photo_undo) {
			m_painting.undo();
		} else if (id == R.id.edit_photo_add_text) {
			setMode(2);
		} else if (id == R.id.edit_photo_text_ok) {
			addSticker(m_text.getText().toString().trim());
		} else if (id == R.id.edit_photo_crop) {
			crop();
		}
	}

	private void addSticker(String text) {
		if (text.isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.edit_photo_no_text));
			return;
		}
		final TextStickerView sticker = new TextStickerView(getActivity());
		sticker.setText(text);
		sticker.setTextColor(R.color.edit_photo_text);
		sticker.setOperateTextListener(new TextStickerView.OperateTextListener() {
			@Override
			public void onTextTouch(View view) {
			}

			@Override
			public void onDeleteClick(View view) {
				m_stickers.removeView(view);
			}

			@Override
			public void onSelectChanged(View view, boolean selected) {
			}
		});
		m_stickers.addView(sticker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setMode(0);
	}

	/** First tap: the cover shows the frame; second: the picture is cut to it. */
	private void crop() {
		if (m_mode != 3) {
			m_painting.saveChangeStatus();
			m_painting.saveCropStatus();
			int side = Math.min(m_view.getWidth(), m_view.getHeight()) * 4 / 5;
			m_frame.set((m_view.getWidth() - side) / 2, (m_view.getHeight() - side) / 2, (m_view.getWidth() + side) / 2,
					(m_view.getHeight() + side) / 2);
			m_frame.intersect(m_painting.getBitmapShowRect());
			m_cover.setShowRect(new Rect(m_frame));
			setMode(3);
			return;
		}
		RectF cut = new RectF(m_frame);
		m_painting.getChangeMatrixInvert().mapRect(cut);
		m_painting.changeBitmapShowRect(0, 0, 1, 0, 0, cut);
		setMode(0);
	}

	/** The picture as edited to a file; the selector's callback gets its path. */
	private void done() {
		BaseActivity act = getActivity();
		Matrix toPicture = m_painting.getChangeMatrixInvert();
		RectF shown = new RectF(m_painting.getBitmapShowRect());
		toPicture.mapRect(shown);
		toPicture.postTranslate(-shown.left, -shown.top);
		Bitmap picture = m_painting.getBitmap();
		if (picture == null) {
			act.showToast(act.getString(R.string.crop_not_saved));
			return;
		}
		picture = picture.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(picture);
		canvas.setMatrix(toPicture);
		int[] origin = new int[2];
		m_painting.getLocationOnScreen(origin);
		for (int i = 0; i < m_stickers.getChildCount(); i++) {
			TextStickerView sticker = (TextStickerView) m_stickers.getChildAt(i);
			sticker.setOperateTextViewChecked(false);
			Rect place = sticker.getTextBitmapRect();
			place.offset(-origin[0], -origin[1]);
			canvas.drawBitmap(sticker.getTextBitmap(), null, place, null);
		}
		String dir = act.getMainApp().getPathStore().getPath("U_IMG");
		String path = dir + "e" + System.currentTimeMillis() + ".jpg";
		if (dir == null || !ImageSaver.saveBitmap(picture, path)) {
			act.showToast(act.getString(R.string.crop_not_saved));
			return;
		}
		PhotoSelector selector = act.getMainApp().getSelectorManager().getPhotoSelector();
		if (selector == null) {
			act.onBackActivity();
			return;
		}
		act.getMainApp().getSelectorManager().setPhotoSelector(null);
		selector.getCallback().onHandleSuccess(act, Collections.singletonList(path));
	}

	@Override
	public void onDestroy() {
		m_painting.release();
	}
}
