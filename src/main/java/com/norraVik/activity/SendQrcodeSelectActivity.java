/*
 * Lets the user pick a recipient for a QR code image and send it. popMenuAndSendQrcode shows a
 * confirm dialog. Confirming calls realSendQrcodeAndJumpToChat, which builds a hash-key-and-name
 * pair from the chosen QrcodeInfo, takes the image path from the app's temp list, and calls
 * onSend. onSend works out a thumbnail path and posts a send message to the background process;
 * then a toast is shown and the previous activity is reopened.
 */
package com.norraVik.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.zallarix.implayer.R;
import com.norraVik.util.HashUtil;
import com.norraVik.manager.module.MessageFactory;
import com.norraVik.viewdata.QrcodeInfo;
import com.norraVik.view.SendQrcodeSelectView;
import com.norraVik.widget.menu.DialogCallback;
import com.norraVik.widget.menu.DialogHelper;

import java.io.File;

public class SendQrcodeSelectActivity extends BaseActivity
{
	private SendQrcodeSelectView m_SendQrcodeSelectView = null;

	//从哪里进来的key值
	public static final String LAST_FROM_WHERE = "last_from_where";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate(SendQrcodeSelectActivity.class);
        super.onCreate(savedInstanceState);
		setReleaseOnSwitchOut(true);

		m_SendQrcodeSelectView = SendQrcodeSelectView.newSendQrcodeSelectView(this);


		setContentView(m_SendQrcodeSelectView);
    }

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackActivity();
		return true;
	}


	@Override
	protected void registerBackGroundMsgHandlers()
	{

	}

	@Override
	public void onBackActivity()
	{
		setReleaseOnSwitchOut(true);
		switchToLastActivity(0);
	}

    @Override
    protected void onBasePause() {
    }

	@Override
    protected void onBaseStop() {

    }

	/**
	 * The QrcodeInfo is final so the dialog callback can use it later. Any position other than 0
	 * leaves without sending.
	 */
	public void popMenuAndSendQrcode(final QrcodeInfo info)
	{
		//需要弹框
		DialogHelper.showConfirmDialog(this,
				getString(R.string.is_sure_send),
				getString(R.string.ensure),
				getString(R.string.cancel), new DialogCallback(){
					@Override
					public void onClick(int position){
						//取确定按钮 position ＝＝ 0
						if (position == 0) {
							realSendQrcodeAndJumpToChat(info);
						}
					}
				});
	}

	private void realSendQrcodeAndJumpToChat( QrcodeInfo info)
	{
		String _hashkey = info.getHashKey();
		String name = info.getName();
		// The recipient is passed as a two-item array: the hash key first, then the display name.
		String[] object = new String[]{_hashkey, name};
		// Requires the first temp-list entry to be the String path of the image to send; both the
		// get(0) and the cast depend on that.
		String filePath = (String)getMainApp().getTempList().get(0);
		onSend(object, filePath);
		Log.d("qrcode", "SendQrcodeSelectActivity _hashkey::"+_hashkey);
		Log.d("qrcode", "SendQrcodeSelectActivity name::"+name);
		Log.d("qrcode", "SendQrcodeSelectActivity path::"+filePath);

		showToast("已发送");
		// Navigation happens right after the message is posted; the send completes in the
		// background process.
		switchToLastActivity(0);
	}


	@SuppressWarnings("deprecation")
	private void onSend(String[] objectNames, String path) {
		// The thumbnail directory is under the external storage root, and the file name is the
		// hash of the source path. The same source therefore always maps to the same thumbnail,
		// for example thumQrcode/<hash>.jpg.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "thumQrcode";
		String name = HashUtil.hash(path) + ".jpg";
		File file = new File(dir, name);
		// Only the parent directory is created here; no thumbnail is written, and only its path
		// goes into the message.
		if (!file.exists()){
			file.getParentFile().mkdirs();
		}

		String uri = dir + File.separator + name;
		Log.d("qrcode","thumpath:"+uri);
		//发送消息
		sendMessageToBackGroundProcess(MessageFactory.createSendQrcodeMessage(objectNames, path, uri));
	}


}
