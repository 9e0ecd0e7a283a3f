/*
 * The handlers registered by the factory store values in fields even before the widgets exist.
 * onShow asks for a fresh profile each time. showProfile copies the answer and draws the account,
 * head and sex, then showTexts draws the texts, which the signature handler also redraws. One
 * click listener serves all six rows, and openEditor dispatches on the row id, passing the stored
 * values to the editor screens.
 */
package com.norraVik.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.MyInfomationActivity;
import com.norraVik.core.BackGroundCore;
import com.norraVik.message.SetInfoMessage;
import com.norraVik.message.SignatureMessage;
import com.photopicker.PhotoSelector;
import com.zallarix.implayer.R;

import java.util.List;

/**
 * The signed-in user's information: account, nick name, signature, sex, region (province and
 * city) and current area, as the server keeps them. Each time the screen shows it asks the
 * background service for the profile (SetInfoMessage sub-type 0); the answers of the editors
 * (every SetInfoMessage and SignatureMessage that succeeded) show at once. Each row but the
 * account opens its editor with the current value; the head's offers a photo taken (cropped in
 * CropHeadImageActivity), one from the device's albums (cropped in CropHeadActivity) or a
 * default head.
 */
public class MyInformationView extends AccountBaseView {
	private static final int RES_ID = R.layout.my_information;

	/**
	 * Same object as the view's activity, kept with its concrete type for navigation and
	 * onBackActivity.
	 */
	private MyInfomationActivity m_activity = null;
	private TextView m_accountText = null;
	private TextView m_nickText = null;
	private TextView m_signatureText = null;
	private TextView m_sexText = null;
	private TextView m_locationText = null;
	private TextView m_areaText = null;
	private ImageView m_head = null;

	/**
	 * These start empty so that showTexts and openEditor work before the first profile arrives.
	 */
	private String m_nick = "";
	private String m_signature = "";
	private String m_province = "";
	private String m_city = "";
	private String m_area = "";

	public MyInformationView() {
		setResID(RES_ID);
	}

	public static MyInformationView newMyInfomationView(MyInfomationActivity act) {
		final MyInformationView view = new MyInformationView();
		view.setActivity(act);
		view.m_activity = act;
		act.registerBackGroundMsgHandler(SetInfoMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SetInfoMessage info = SetInfoMessage.parse(msg.getData());
				// Any successful SetInfoMessage, whatever its sub-type, redraws the whole profile.
				// A failure is shown here only for the load request.
				if (info.isOk()) {
					view.showProfile(info);
				} else if (info.getSubType() == SetInfoMessage.SUB_LOAD) {
					view.toast(info.getError());
				}
			}
		});
		act.registerBackGroundMsgHandler(SignatureMessage.TYPE, new BackGroundCore.MessageHandler() {
			@Override
			public void handle(Message msg) {
				SignatureMessage signature = SignatureMessage.parse(msg.getData());
				if (signature.isOk()) {
					// Only the signature changed, so the head and sex stay as they are and just
					// the texts are redrawn.
					view.m_signature = signature.getSignature();
					view.showTexts();
				}
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(R.string.my_info_title, 0);
		m_accountText = (TextView) m_view.findViewById(R.id.my_info_account);
		m_nickText = (TextView) m_view.findViewById(R.id.my_info_nick);
		m_signatureText = (TextView) m_view.findViewById(R.id.my_info_signature);
		m_sexText = (TextView) m_view.findViewById(R.id.my_info_sex);
		m_locationText = (TextView) m_view.findViewById(R.id.my_info_location);
		m_areaText = (TextView) m_view.findViewById(R.id.my_info_area);
		m_head = (ImageView) m_view.findViewById(R.id.my_info_head);
		// Shown until the first profile answer replaces it.
		m_accountText.setText(R.string.account_loading);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEditor(v.getId());
			}
		};
		// v is the row the listener was set on, so its id picks the editor.
		for (int id : new int[] {R.id.my_info_head_row, R.id.my_info_nick_row, R.id.my_info_signature_row, R.id.my_info_sex_row,
				R.id.my_info_location_row, R.id.my_info_area_row}) {
			m_view.findViewById(id).setOnClickListener(listener);
		}
		return m_view;
	}

	@Override
	public void onShow() {
		// Asked on every show, so values changed in the editor screens come back when they close.
		m_activity.sendMessageToBackGroundProcess(SetInfoMessage.create(SetInfoMessage.SUB_LOAD));
	}

	/** The back key and the header's back: the activity decides where back leads. */
	public void onBackKeyDown() {
		m_activity.onBackActivity();
	}

	private void openEditor(int rowId) {
		if (rowId == R.id.my_info_head_row) {
			// The tapped index goes to changeHead as is, so the order of R.array.my_head_options
			// must match its 0, 1 and 2.
			new AlertDialog.Builder(m_activity).setItems(R.array.my_head_options, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					changeHead(which);
				}
			}).show();
		} else if (rowId == R.id.my_info_nick_row) {
			ActivityNavigator.switchToModifyNickNameActivity(m_activity, m_nick);
		} else if (rowId == R.id.my_info_signature_row) {
			ActivityNavigator.switchToModifySignatureActivity(m_activity, m_signature);
		} else if (rowId == R.id.my_info_sex_row) {
			ActivityNavigator.switchToSexSelectActivity(m_activity);
		} else if (rowId == R.id.my_info_location_row) {
			Resources res = m_activity.getResources();
			// The stored names become positions in the resource arrays. The city is looked up only
			// among the cities of that province.
			int province = indexOf(res.getStringArray(R.array.account_provinces), m_province);
			int city = indexOf(citiesOf(res, province), m_city);
			ActivityNavigator.switchToUserLocationProvinceActivity(m_activity, province, city);
		} else if (rowId == R.id.my_info_area_row) {
			ActivityNavigator.switchToXiaoXinCurrentAreaActivity(m_activity, m_area);
		}
	}

	/** 0 a photo taken, 1 one of the device's albums, 2 a default head. */
	private void changeHead(int option) {
		if (option == 0) {
			ActivityNavigator.switchToTakePhotoForHead(m_activity, true);
		} else if (option == 2) {
			ActivityNavigator.switchToModifyMyDefaultHeadActivity(m_activity);
		} else {
			// Option 1, and any option other than 0 and 2, opens the picker. On success, the first
			// chosen path goes to the crop screen and the picker's activity finishes; on failure
			// it switches back.
			ActivityNavigator.openPhotoPicker(m_activity, new PhotoSelector(0, 1, null, new PhotoSelector.Callback() {
				@Override
				public void onHandleSuccess(BaseActivity act, List<String> paths) {
					ActivityNavigator.switchToCropHeadActivity(act, paths.get(0));
					act.finish();
				}

				@Override
				public void onHandleFailure(BaseActivity act, String reason) {
					act.switchToLastActivity(0);
				}
			}));
		}
	}

	private void showProfile(SetInfoMessage info) {
		m_nick = info.getNick();
		m_signature = info.getSignature();
		m_province = info.getProvince();
		m_city = info.getCity();
		m_area = info.getArea();
		// The fields are kept even without widgets, so openEditor still has the values.
		if (m_view == null) {
			return;
		}
		m_accountText.setText(info.getAccount());
		// The head picture comes Base64-encoded. When it is empty, a color is picked by the head
		// number, clamped into the array: with 5 colors, a head of 9 picks index 4 and a negative
		// head picks 0.
		byte[] picture = Base64.decode(info.getHeadPic(), Base64.DEFAULT);
		if (picture.length > 0) {
			m_head.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
		} else {
			TypedArray colors = m_activity.getResources().obtainTypedArray(R.array.norgroup_head_colors);
			// The image is cleared so that the background color shows.
			m_head.setImageDrawable(null);
			m_head.setBackgroundColor(colors.getColor(Math.max(0, Math.min(info.getHead(), colors.length() - 1)), 0));
			colors.recycle();
		}
		int sex = info.getSex();
		// Any value other than male or female shows as not set.
		m_sexText.setText(sex == SetInfoMessage.SEX_MALE ? R.string.sex_male
				: sex == SetInfoMessage.SEX_FEMALE ? R.string.sex_female : R.string.account_not_set);
		showTexts();
	}

	private void showTexts() {
		if (m_view == null) {
			return;
		}
		Resources res = m_activity.getResources();
		String notSet = res.getString(R.string.account_not_set);
		m_nickText.setText(m_nick);
		// The nick shows as given. The signature, region and area fall back to the not-set text
		// when empty, and the region is formatted from the province with its city.
		m_signatureText.setText(m_signature.length() > 0 ? m_signature : notSet);
		m_locationText.setText(m_province.length() > 0 ? res.getString(R.string.location_value, m_province, m_city) : notSet);
		m_areaText.setText(m_area.length() > 0 ? areaText(res, m_area) : notSet);
	}
}
