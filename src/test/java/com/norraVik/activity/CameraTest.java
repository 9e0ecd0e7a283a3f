/*
 * Tests the capture screen, the photo editor and the feedback page's picture list, and taking a
 * photo in a chat through the system camera, under Robolectric with native graphics. The nested
 * shadows swap the GPU image library's offscreen buffer and renderer, so the bitmap read back is a
 * copy of the one last given to the renderer. The @Before method registers a back camera, mounted
 * storage and OpenGL ES 2.0, and turns the beauty setting off. Helpers drive the capture: shoot
 * fires the surface callbacks, presses capture and feeds one preview frame, device reaches the
 * screen's Camera by reflection, and systemCamera answers the image-capture intent with a written
 * PNG.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.norraVik.core.MainApp;
import com.zallarix.implayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The camera, the photo editor and the feedback's pictures, on a device whose camera the shadow stands in for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { CameraTest.ShadowPixelBuffer.class, CameraTest.ShadowGpuRenderer.class }, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class CameraTest extends ChatScreens {
	/** The device's GPU, which is no part of the host: it renders the picture as it is. */
	@Implements(PixelBuffer.class)
	public static class ShadowPixelBuffer {
		/**
		 * Set by the library before reading; getBitmap extracts this renderer's shadow, so
		 * setRenderer must come first.
		 */
		private GLSurfaceView.Renderer m_renderer;

		/**
		 * Empty, so no GL context is made for the given size.
		 */
		@Implementation
		protected void __constructor__(int width, int height) {
		}

		@Implementation
		protected void setRenderer(GLSurfaceView.Renderer renderer) {
			m_renderer = renderer;
		}

		@Implementation
		protected Bitmap getBitmap() {
			return ((ShadowGpuRenderer) Shadow.extract(m_renderer)).m_image;
		}

		@Implementation
		protected void destroy() {
		}
	}

	@Implements(GPUImageRenderer.class)
	public static class ShadowGpuRenderer {
		/**
		 * Package-private so ShadowPixelBuffer can read it; a new ARGB_8888 copy, so whatever
		 * becomes of the bitmap passed in leaves the stored picture unchanged.
		 */
		Bitmap m_image;

		@Implementation
		protected void setImageBitmap(Bitmap bitmap, boolean recycle) {
			m_image = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	@Before
	public void device() {
		// One back-facing camera at id 0; noCameraOrBackLeavesTheFeedbackAsItWas clears it to make
		// opening fail.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ConfigurationInfo gl = new ConfigurationInfo();
		// 0x20000 is how reqGlEsVersion encodes OpenGL ES 2.0, the major version in the upper 16
		// bits.
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		((MainApp) RuntimeEnvironment.getApplication()).getDataStore().setStringValue("CAMERA_BEAUTY", "off");
	}

	/** Lays the screen out and draws it, as the device shows it. */
	static void drawn(Activity act) {
		// Idling the main looper runs pending layout first; Math.max(1, ...) keeps createBitmap
		// from getting a zero size, which it rejects, when the window has no size yet.
		ShadowLooper.idleMainLooper();
		View decor = act.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	static void pickDialog(int position) {
		// In the add-picture dialog, position 0 leads to the camera screen and 1 to the picture
		// picker, as the tests use them.
		tapItem(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView(), position);
	}

	/** The camera screen shows its preview and shoots the frame the camera gives next (grey). */
	static void shoot(CameraCaptureActivity camera) throws Exception {
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.normal_surface_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
		// No real surface exists, so surfaceCreated is called by hand to start the camera; with no
		// camera this is where the failure toast comes from.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		camera.findViewById(R.id.iv_camera_capture).performClick();
		// A 640 x 480 frame in a YUV 4:2:0 layout takes 640 * 480 * 3 / 2 = 460800 bytes; all 128
		// gives mid grey, and the tests later check the 640 width and 480 height.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		shadowOf(device(camera)).invokePreviewCallback(frame);
	}

	/** The device's camera the screen opened. */
	static Camera device(Activity camera) throws Exception {
		Object widget = camera.findViewById(R.id.camera_capture_view);
		// Reads the capture view's camera manager and then its Camera field by name; renaming
		// either field breaks this lookup.
		java.lang.reflect.Field field = widget.getClass().getDeclaredField("mCameraManager");
		field.setAccessible(true);
		Object manager = field.get(widget);
		field = manager.getClass().getDeclaredField("m_camera");
		field.setAccessible(true);
		return (Camera) field.get(manager);
	}

	/** The system camera the screen started writes a photo (a PNG, 1 x 1) where it was asked, and answers ok. */
	static void systemCamera(Activity act) throws Exception {
		ShadowActivity.IntentForResult started;
		// Skips results-wanted starts up to the image-capture one, which the screen must have
		// started.
		do {
			started = shadowOf(act).getNextStartedActivityForResult();
		} while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
		// Drains the plain start queue up to the same intent, so the next started activity read
		// afterwards came after the camera.
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(act).getNextStartedActivity().getAction())) {
			// the screens started before it
		}
		Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), Base64.decode(PNG, Base64.DEFAULT));
		// With EXTRA_OUTPUT set the picture is read from that file, so RESULT_OK is sent with no
		// data intent.
		shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null);
	}

	private SettingFeedbackActivity feedback() {
		return Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
	}

	/** The feedback's camera shoots and the picture goes back to the feedback page. */
	private SettingFeedbackActivity shootForFeedback(boolean edit) throws Exception {
		SettingFeedbackActivity feedback = feedback();
		feedback.findViewById(R.id.feedback_add_picture).performClick();
		pickDialog(0);
		CameraCaptureActivity camera = follow(feedback);
		shoot(camera);
		// Lets the main looper handle the shot frame before the confirm or edit button is pressed.
		ShadowLooper.idleMainLooper();
		if (edit) {
			return edit((EditPhotoActivity) click(camera, R.id.iv_photo_edit));
		}
		return click(camera, R.id.iv_photo_confirm);
	}

	/** Paints a red stroke across the middle, adds a text and crops to the frame, then Done. */
	private SettingFeedbackActivity edit(EditPhotoActivity editor) throws Exception {
		// Drawing first gives the painting view its size, so the stroke can run from x = 60 to
		// width - 60 at mid height in 10 px steps.
		drawn(editor);
		editor.findViewById(R.id.edit_photo_paint).performClick();
		View painting = editor.findViewById(R.id.edit_photo_painting);
		int y = painting.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		painting.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, y, 0));
		for (int x = 70; x < painting.getWidth() - 60; x += 10) {
			painting.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		painting.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, painting.getWidth() - 60, y, 0));
		editor.findViewById(R.id.edit_photo_add_text).performClick();
		// OK with no text typed only toasts; after "Hi" it adds exactly one sticker view.
		editor.findViewById(R.id.edit_photo_text_ok).performClick();
		assertEquals("Type the text first", toast());
		type(editor, R.id.edit_photo_text, "Hi");
		editor.findViewById(R.id.edit_photo_text_ok).performClick();
		assertEquals(1, ((ViewGroup) editor.findViewById(R.id.edit_photo_stickers)).getChildCount());
		// The first crop press shows the crop cover; the second applies the crop before Done.
		editor.findViewById(R.id.edit_photo_crop).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_photo_cover).getVisibility());
		editor.findViewById(R.id.edit_photo_crop).performClick();
		drawn(editor);
		return click(editor, R.id.edit_photo_done);
	}

	private static Bitmap picture(SettingFeedbackActivity feedback, int index) {
		return com.norraVik.misc.ImageSaver.decodeFile(pictures(feedback).get(index), null);
	}

	private static List<String> pictures(SettingFeedbackActivity feedback) {
		return com.norraVik.view.FeedbackPicDelView.getPictures(feedback);
	}

	@Test
	public void photoTakenGoesWithTheFeedback() throws Exception {
		// The shot is saved at the frame's 640 width; after sending, the base64 JPEG still decodes
		// to 480 high, so it goes out unscaled.
		SettingFeedbackActivity feedback = shootForFeedback(false);
		assertEquals("Pictures (1)", text(feedback, R.id.feedback_pictures_text));
		assertEquals(640, picture(feedback, 0).getWidth());
		type(feedback, R.id.feedback_content, "The camera works");
		feedback.findViewById(R.id.feedback_send).performClick();
		waitFor(() -> m_server.getFeedback().size() == 1);
		List<?> sent = (List<?>) m_server.getFeedback().get(0).get("pictures");
		byte[] jpeg = Base64.decode((String) sent.get(0), Base64.DEFAULT);
		assertEquals(480, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());
	}

	@Test
	public void editedPhotoIsWhatTheCallerGets() throws Exception {
		Bitmap edited = picture(shootForFeedback(true), 0);
		// the frame (4/5 of the screen's width) cut the 320 x 240 picture shown
		assertEquals(256, edited.getWidth());
		assertEquals(240, edited.getHeight());
		// (64, 120) lies on the painted stroke: strongly red, little blue.
		int stroke = edited.getPixel(edited.getWidth() / 4, edited.getHeight() / 2);
		assertTrue(Color.red(stroke) > 200 && Color.blue(stroke) < 80);
		boolean text = false;
		// Scans x 96..159, y 80..159 for any near-white pixel, where the typed text was placed.
		for (int x = 96; x < 160; x++) {
			for (int y = 80; y < 160; y++) {
				int c = edited.getPixel(x, y);
				text |= Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230;
			}
		}
		assertTrue(text);
	}

	@Test
	public void focusAndFlashShowTheirHints() throws Exception {
		SettingFeedbackActivity feedback = feedback();
		feedback.findViewById(R.id.feedback_add_picture).performClick();
		pickDialog(0);
		CameraCaptureActivity camera = follow(feedback);
		shoot(camera);
		// Cancel drops the shot and returns to the live preview, where a tap at (100, 100) shows
		// the focus view.
		camera.findViewById(R.id.iv_photo_cancel).performClick();
		View focus = camera.findViewById(R.id.camera_focus_view);
		View preview = camera.findViewById(R.id.camera_capture_view);
		long now = SystemClock.uptimeMillis();
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(View.VISIBLE, focus.getVisibility());
		// A successful autofocus callback swaps the focus view to its focused drawable.
		shadowOf(device(camera)).invokeAutoFocusCallback(true, device(camera));
		assertEquals(R.drawable.focus_focused, shadowOf(focus.getBackground()).getCreatedFromResId());
		camera.findViewById(R.id.rl_flash_mode).performClick();
		View hint = camera.findViewById(R.id.rl_camera_flash_mode_hint);
		assertEquals("Flash auto", ((android.widget.TextView) hint.findViewById(R.id.tv_camera_beauty_hint)).getText().toString());
	}

	@Test
	public void noCameraOrBackLeavesTheFeedbackAsItWas() throws Exception {
		// With no camera registered, opening fails with code 1; back then returns to the feedback
		// page with no picture added.
		ShadowCamera.clearCameraInfo();
		SettingFeedbackActivity feedback = feedback();
		feedback.findViewById(R.id.feedback_add_picture).performClick();
		pickDialog(0);
		CameraCaptureActivity camera = follow(feedback);
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.normal_surface_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertEquals("The camera failed (1)", toast());
		camera.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("Pictures (0)", text(follow(camera), R.id.feedback_pictures_text));
	}

	@Test
	public void chosenFeedbackPictureIsDeleted() throws Exception {
		PhotosTest.devicePictures("a.png", "b.png");
		SettingFeedbackActivity feedback = feedback();
		feedback.findViewById(R.id.feedback_add_picture).performClick();
		pickDialog(1);
		SelectPhotoActivity picker = follow(feedback);
		android.widget.GridView grid = PhotosTest.grid(picker, 2);
		tapItem(grid, 0);
		tapItem(grid, 1);
		// Confirming returns to the feedback page with both chosen pictures.
		feedback = click(picker, R.id.select_photo_confirm);
		assertEquals("Pictures (2)", text(feedback, R.id.feedback_pictures_text));
		((ViewGroup) feedback.findViewById(R.id.feedback_pictures)).getChildAt(1).performClick();
		FeedbackPicDelActivity del = follow(feedback);
		assertEquals("2 / 2", text(del, R.id.contacts_title));
		// Waits until the delete screen is on show before pressing its action, which removes the
		// current picture and leaves "1 / 1".
		waitFor(() -> shown(del.findViewById(android.R.id.content)));
		del.findViewById(R.id.photo_preview_action).performClick();
		assertEquals("1 / 1", text(del, R.id.contacts_title));
		del.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(del.isFinishing());
		// The feedback page reloads its pictures on resume, leaving a.png, the one not deleted.
		feedback.onResume();
		assertEquals("Pictures (1)", text(feedback, R.id.feedback_pictures_text));
		assertTrue(pictures(feedback).get(0).endsWith("a.png"));
	}

	@Test
	public void photoTakenInTheChatIsSent() throws Exception {
		ChatActivity chat = chat(m_bob.key());
		TakePhotoTmpActivity take = tool(chat, R.string.take_photo);
		systemCamera(take);
		PhotoPreviewActivity send = follow(take);
		assertEquals("Send", text(send, R.id.photo_preview_action));
		send.findViewById(R.id.photo_preview_action).performClick();
		// The image relayed to the contact is the same base64 PNG the camera wrote, and the chat
		// screen opens next.
		assertEquals(PNG, relayed(m_bob).getString("image"));
		assertEquals(ChatActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void photoTakenInTheChatIsSentWhenTheCameraStoppedTheScreen() throws Exception {
		TakePhotoTmpActivity take = tool(chat(m_bob.key()), R.string.take_photo);
		// Keeps the camera request, then clears the start queue so any later start would show up.
		ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
		shadowOf(take).clearNextStartedActivities();
		// the camera app in front stops the screen; it starts again, then has the result, when the camera returns
		android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(take);
		system.callActivityOnStop(take);
		system.callActivityOnRestart(take);
		system.callActivityOnStart(take);
		// Restarting must not launch the camera a second time.
		assertNull(shadowOf(take).getNextStartedActivityForResult());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), Base64.decode(PNG, Base64.DEFAULT));
		shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The result comes between start and resume, as when the camera app returns; resume then
		// opens the send preview.
		system.callActivityOnResume(take);
		PhotoPreviewActivity send = follow(take);
		send.findViewById(R.id.photo_preview_action).performClick();
		assertEquals(PNG, relayed(m_bob).getString("image"));
	}
}
