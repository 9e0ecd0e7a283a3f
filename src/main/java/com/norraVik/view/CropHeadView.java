package com.norraVik.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.CropHeadActivity;
import com.norraVik.activity.CropHeadImageActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.SetInfoMessage;
import com.norraVik.misc.ImageSaver;
import com.zallarix.implayer.R;

/**
 * Crops a picture (a file) to the square frame of widget.crophead.CropHeadView: the picture is
 * dragged and pinched under the frame, Save takes what is inside it (at most 240 pixels a side)
 * and makes it my head (SetInfoMessage sub-type 5, its picture sent to the server); once the
 * server has it the screen goes back to my information. The crop screens of a head picture and
 * of a photo share it.
 */
public class CropHeadView extends ContactBaseView {
	private static final int MAX_SIDE = 240;

	protected String m_path = null;
	protected com.norraVik.widget.crophead.CropHeadView m_crop = null;
	private Bitmap m_source = null;

	protected CropHeadView(int titleId) {
		super(R.layout.crop_head, titleId);
	}

	/** The crop of the picture (CropHeadImageActivity.IAMGE_FULL_PATH) the album picker gave for my head. */
	public static CropHeadView create(CropHeadActivity act) {
		CropHeadView view = new CropHeadView(R.string.crop_head_title);
		view.setActivity(act);
		view.m_path = act.getIntent().getStringExtra(CropHeadImageActivity.IAMGE_FULL_PATH);
		view.listenHead();
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.account_save);
		m_crop = (com.norraVik.widget.crophead.CropHeadView) m_view.findViewById(R.id.crop_head_image);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		ImageSaver.decodeFile(m_path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
		options.inJustDecodeBounds = false;
		m_source = ImageSaver.decodeFile(m_path, options);
		if (m_source == null) {
			getActivity().showToast(getActivity().getString(R.string.crop_no_picture));
			getActivity().onBackActivity();
			return;
		}
		m_crop.setImageBitmap(m_source);
	}

	@Override
	protected void onAction() {
		double[] rate = m_crop.getCropImageRate();
		int x = (int) (rate[0] * m_source.getWidth());
		int y = (int) (rate[1] * m_source.getHeight());
		int width = (int) (rate[2] * m_source.getWidth()) - x;
		int height = (int) (rate[3] * m_source.getHeight()) - y;
		if (Double.isNaN(rate[0] + rate[1] + rate[2] + rate[3]) || width <= 0 || height <= 0) {
			getActivity().showToast(getActivity().getString(R.string.crop_no_picture));
			return;
		}
		Bitmap cropped = Bitmap.createBitmap(m_source, x, y, width, height);
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
		onCropped(Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true));
	}

	/** Writes the picture in the folder key's directory; its path, or null when it cannot. */
	protected String save(Bitmap picture, String key) {
		String dir = getActivity().getMainApp().getPathStore().getPath(key);
		String path = dir + "h" + System.currentTimeMillis() + ".jpg";
		if (dir == null || !ImageSaver.saveBitmap(picture, path)) {
			getActivity().showToast(getActivity().getString(R.string.crop_not_saved));
			return null;
		}
		return path;
	}

	/** The picture cropped becomes my head. */
	protected void onCropped(Bitmap head) {
		String path = save(head, "U_HEAD");
		if (path != null) {
			SetInfoMessage msg = SetInfoMessage.create(SetInfoMessage.SUB_HEAD);
			msg.setHeadPath(path);
			getActivity().sendMessageToBackGroundProcess(msg);
		}
	}

	/** The service's answer to the head sent: saved (back to my information) or why not. */
	protected void listenHead() {
		getActivity().registerBackGroundMsgHandler(SetInfoMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SetInfoMessage info = SetInfoMessage.parse(msg.getData());
				BaseActivity act = getActivity();
				if (info.getSubType() != SetInfoMessage.SUB_HEAD) {
					return;
				}
				if (info.isOk()) {
					act.showToast(act.getResourceString(R.string.account_saved));
					backToActivity();
				} else {
					act.showToast(info.getError());
				}
			}
		});
	}

	/** Back to my information. */
	public void backToActivity() {
		ActivityNavigator.switchToMyInfoActivity(getActivity(), 2, false);
	}
}
