/*
 * Ties the camera's lifetime to this surface through its own holder callback. The camera opens
 * when the surface is created, the preview is attached to the holder each time the surface's
 * format or size changes, and the camera is released when the surface is destroyed. All camera
 * work goes through static CameraController calls.
 */
package zxing.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraSurfaceView";

    private SurfaceHolder surfaceHolder;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initHolder();
    }

    private void initHolder() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraController.openCamera(30);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Android calls surfaceChanged at least once after surfaceCreated, so the preview display
        // is set only after the camera has been opened.
        CameraController.setPreviewDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraController.release();
    }



}
