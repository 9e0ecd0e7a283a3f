/*
 * Hosts the barcode scan screen. onCreate builds a full-screen RelativeLayout root and hands it to
 * a CaptureManager, with this activity as its ScanResultListener. The lifecycle, activity-result
 * and permission callbacks are all forwarded to that manager. The scan ends through returnResult,
 * which sends back the scan type and text with RESULT_OK, or through cancel, which sends back
 * RESULT_CANCELED; both then finish the activity.
 */
package zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import zxing.callback.ScanResultListener;
import zxing.view.CaptureManager;

/**
 * 扫码Activity
 */
public class ScanActivity extends Activity implements ScanResultListener{

    /**
     * 扫码管理
     */
	private CaptureManager capture = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);        //无标题

		RelativeLayout mRootView = new RelativeLayout(this);
		// -1 is MATCH_PARENT, so the root fills the window in both directions.
		setContentView(mRootView,new RelativeLayout.LayoutParams(-1,-1));

		capture = new CaptureManager(this);
		capture.initialize(mRootView,this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		capture.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
        capture.onPause();
	}
	@Override
	protected void onDestroy() {
		// The manager is shut down before the activity's own teardown runs.
		capture.onDestroy();
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// capture stays null until onCreate creates it, hence the check before forwarding.
		if(capture != null){
			capture.onActivityResult(requestCode, resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(capture != null){
			capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

    /**
     * 返回扫码结果
     * @param type 扫码类型
     * @param result 扫码结果
     */
	@Override
	public void returnResult(int type, String result) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		// These keys must match the ones the starting activity reads from the result intent.
		bundle.putInt("type",type);
		bundle.putString("result",result);
		data.putExtras(bundle);
		setResult(RESULT_OK,data);
		finish();
	}

    /**
     * 关闭扫码Activity
     */
	@Override
	public void cancel() {
		setResult(RESULT_CANCELED,new Intent());
		finish();
	}

}
