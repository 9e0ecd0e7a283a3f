/*
 * Robolectric tests of the zone post's camera screen and the zone's video players. device() sets
 * up one back camera, grants camera and audio, adds an H.264 encoder that copies each input buffer
 * to its output, and gives every media source the player opens a 2000 ms duration. camera() opens
 * the camera screen from the post screen and fires the preview surface's callbacks by hand.
 * press() and tap() then drive its capture layout through reflected fields, so each test calls
 * camera() before pressing or tapping.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.implayer.R;
import com.zallarix.videomodule.recordViewGroup.RecordVideoView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Photos and videos of the camera screen for the zone's post, and the zone's video players. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends ZoneScreens {
	@Before
	public void device() {
		// A new CameraInfo keeps the default facing of 0, which the platform defines as
		// CAMERA_FACING_BACK.
		Camera.CameraInfo back = new Camera.CameraInfo();
		// Registered under id 0, this is the only camera the shadow reports;
		// cameraRefusedOrMissingSaysSo clears it to reach the no-camera path.
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// the device's H.264 encoder takes a frame at a time
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
		microphone();
		// MediaInfo(duration, preparationDelay): every source lasts 2000 ms and is prepared at
		// once, so idling 3 s plays a clip past its end and idling 1500 ms stops short of it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/** The camera screen of the zone's post, its preview shown. */
	private TakePhotoAndVideoActivity camera(ZoneSendFeedActivity send) throws Exception {
		TakePhotoAndVideoActivity camera = click(send, R.id.photo_layout);
		// The preview SurfaceView is taken as the first child of the videoRl container.
		SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.videoRl)).getChildAt(0);
		// Robolectric creates no real surface, so the shadow's fake holder, which holds the
		// callbacks the screen registered, is used to raise the creation event.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// Each registered callback hears surfaceCreated, as it would when a device surface became
		// ready.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return camera;
	}

	/** Presses the capture button for ms, the camera giving a frame each 100 ms meanwhile. */
	private static void press(TakePhotoAndVideoActivity camera, long ms) throws Exception {
		View view = camera.findViewById(R.id.camera_view);
		// The capture button is a private field of the captureLayout field of the camera view, so
		// it is reached by reflection.
		View button = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "captureLayout"), "captureButton");
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		// The button's centre in screen coordinates; the same x and y are used for the down and
		// the up event.
		float x = at[0] + button.getWidth() / 2f;
		float y = at[1] + button.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The touch goes to the camera view rather than the button, so that view's own touch
		// handling dispatches it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The open device sits in recorder.m_camera.m_camera and may be null when no camera was
		// opened, which the frame runnable checks.
		Camera device = ReflectionHelpers.getField(ReflectionHelpers.getField(
				ReflectionHelpers.getField(view, "recorder"), "m_camera"), "m_camera");
		// Frame buffer of 640 × 480 × 3 / 2 = 460800 bytes, the 12-bits-per-pixel size of a
		// 640×480 preview frame.
		byte[] data = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(data, (byte) 128);
		Runnable frame = () -> {
			if (device != null) {
				shadowOf(device).invokePreviewCallback(data);
			}
		};
		// One looper step of 100 ms and then one frame per step: ms 2000 gives 20 frames, 900
		// gives 9, and 0 skips the loop, so the down and up form a plain tap.
		for (long t = 0; t < ms; t += 100) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			frame.run();
		}
		// The clock is read again because idling the looper moved it forward.
		now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// The looper is idled on both sides of the final frame so that work posted by the release
		// and by that frame both run before returning.
		ShadowLooper.idleMainLooper();
		frame.run();
		ShadowLooper.idleMainLooper();
	}

	private static void tap(TakePhotoAndVideoActivity camera, String button) {
		// The named button is a field of captureLayout; after the click the main looper is idled
		// so posted work runs before the caller checks the result.
		View layout = ReflectionHelpers.getField(camera.findViewById(R.id.camera_view), "captureLayout");
		((View) ReflectionHelpers.getField(layout, button)).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void videoRecordedIsPlayedBackAndPostedToTheZone() throws Exception {
		ZoneFeedNewsActivity zone = zone(0);
		ZoneSendFeedActivity send = click(zone, R.id.contacts_action);
		TakePhotoAndVideoActivity camera = camera(send);
		// A 2000 ms hold feeds 20 frames, long enough to be kept as a video, unlike the 900 ms of
		// videoTooShortIsDropped.
		press(camera, 2000);
		tap(camera, "confirmButton");
		// Confirming sends the recording back by starting the post screen again.
		assertEquals(ZoneSendFeedActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
		View video = send.findViewById(R.id.zone_send_video);
		assertEquals(View.VISIBLE, video.getVisibility());
		// Starting playback hides the play button.
		video.findViewById(R.id.btn_play).performClick();
		assertEquals(View.GONE, video.findViewById(R.id.btn_play).getVisibility());
		// Three seconds is past the 2000 ms duration set in device(), so the player reaches its
		// completion.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		// played to its end, its cover and play button are back
		assertEquals(View.VISIBLE, video.findViewById(R.id.btn_play).getVisibility());
		// The post screen's action button sends the post; the test then waits until the zone's
		// feed list shows it.
		send.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> feeds(zone).getAdapter().getCount() == 1);
		JSONObject feed = feedOf(1);
		// The recorded file's path is read from the m_video field of the post screen's current
		// view.
		File recorded = new File(((String) ReflectionHelpers.getField(send.getCurrentView(), "m_video")));
		// The file must hold more than 640 × 480 = 307200 bytes.
		assertTrue(recorded.length() > 640 * 480);
		// The posted feed's video URL is fetched and must match the local recording byte for byte.
		try (InputStream in = new URL(feed.getString("video")).openStream()) {
			assertArrayEquals(Files.readAllBytes(recorded.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void photoTakenIsEditedAndJoinsThePost() throws Exception {
		ZoneFeedNewsActivity zone = zone(0);
		ZoneSendFeedActivity send = click(zone, R.id.contacts_action);
		TakePhotoAndVideoActivity camera = camera(send);
		// A zero-length press sends down and up with no frames between them, which the screen
		// takes as a photo.
		press(camera, 0);
		tap(camera, "editButton");
		EditPhotoActivity editor = follow(camera);
		CameraTest.drawn(editor);
		editor.findViewById(R.id.edit_photo_done).performClick();
		// The edited photo shows as one thumbnail on the post screen.
		assertEquals(1, ((ViewGroup) send.findViewById(R.id.zone_send_pics)).getChildCount());
		assertEquals(ZoneSendFeedActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void videoTooShortIsDropped() throws Exception {
		TakePhotoAndVideoActivity camera = camera(click(zone(0), R.id.contacts_action));
		// 900 ms gives 9 frames, under the screen's minimum, so a toast shows and the recording is
		// removed.
		press(camera, 900);
		assertEquals("The video is too short", toast());
		Object recorder = ReflectionHelpers.getField(camera.findViewById(R.id.camera_view), "recorder");
		// The path comes from the recorder's getVideoPath, and that file must no longer exist.
		assertFalse(new File((String) ReflectionHelpers.callInstanceMethod(recorder, "getVideoPath")).exists());
	}

	@Test
	public void cameraScreenTrimsItsFolderToTheThirtyNewestFiles() throws Exception {
		ZoneSendFeedActivity send = click(zone(0), R.id.contacts_action);
		File dir = new File(send.getMainApp().getPathStore().getPath("U_IMG"));
		dir.mkdirs();
		long now = System.currentTimeMillis();
		// Files SV_0 to SV_34 are modified 35 down to 1 minutes ago, so SV_0 is the oldest and
		// SV_34 the newest.
		for (int i = 0; i < 35; i++) {
			File file = new File(dir, "SV_" + i + ".jpg");
			Files.write(file.toPath(), new byte[] { (byte) i });
			file.setLastModified(now - (35 - i) * 60000L);
		}
		// Opening the camera screen prunes U_IMG: of the 35 files, 30 must remain.
		camera(send);
		assertEquals(30, dir.listFiles().length);
		for (int i = 0; i < 35; i++) {
			// the five oldest go, the thirty newest stay
			assertEquals("SV_" + i + ".jpg", i >= 5, new File(dir, "SV_" + i + ".jpg").exists());
		}
	}

	@Test
	public void cameraRefusedOrMissingSaysSo() throws Exception {
		ZoneSendFeedActivity send = click(zone(0), R.id.contacts_action);
		TakePhotoAndVideoActivity camera = camera(send);
		// A denied CAMERA result for the camera-and-audio request shows a dialog carrying the
		// camera-and-audio failure tip.
		camera.onRequestPermissionsResult(VoiceCallback.REQUEST_CAMERA_AUDIO, new String[] { Manifest.permission.CAMERA },
				new int[] { android.content.pm.PackageManager.PERMISSION_DENIED });
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(camera.getString(R.string.permission_camera_audio_fail_tip), shadowOf(dialog).getMessage().toString());
		// With no camera registered, the next camera screen cannot open a device, so the
		// recorder's camera field stays null, which press() allows for.
		ShadowCamera.clearCameraInfo();
		camera = camera(send);
		press(camera, 0);
		dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// A press with no device shows the recorder failure dialog instead.
		assertEquals(camera.getString(R.string.video_recorder_fail_please_check), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void rowVideoPlaysInTheListAndGoesOnOnItsScreen() throws Exception {
		// bob posts the text "clip" with a one-byte video, Base64 encoded as the JSON body
		// expects.
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"clip\",\"video\":\"" + java.util.Base64.getEncoder().encodeToString("v".getBytes()) + "\"}");
		// With play mode set to always, the row's player starts without asking.
		new com.norraVik.preference.SettingPreferences((com.norraVik.core.MainApp) RuntimeEnvironment.getApplication()).setPlayMode(
				com.norraVik.preference.SettingPreferences.PLAY_ALWAYS);
		ZoneFeedNewsActivity zone = zone(1);
		View row = row(zone, 0);
		ViewGroup frame = (ViewGroup) row.findViewById(R.id.zone_item_player);
		// Tapping the row's player frame starts inline playback, which shows the time view.
		frame.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.time).getVisibility());
		// 1500 ms of the 2000 ms clip are played before the list player is paused.
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		frame.performClick();
		frame.findViewById(R.id.pause).performClick();
		// Pausing the zone screen, as leaving it would, lets the full-screen screen take over the
		// clip.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(zone);
		row.findViewById(R.id.zone_item_video).performClick();
		com.norraVik.activity.zone.ZoneVideoActivity video = follow(zone);
		ShadowLooper.idleMainLooper();
		// The full-screen player resumes at or after 1500 ms, where the list stopped.
		assertTrue(((android.widget.MediaController.MediaPlayerControl) video.findViewById(R.id.zone_video_player)).getCurrentPosition() >= 1500);
		video.findViewById(R.id.fullscreen_btn).performClick();
		// While in full screen, Back only leaves it: the screen stays open and returns to
		// portrait.
		video.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse(video.isFinishing());
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
		// The left button closes the video screen.
		video.findViewById(R.id.left_btn).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void deletedVideoFileSaysSo() throws Exception {
		// The video_url extra names a file that does not exist, so the screen shows its
		// deleted-video tip.
		com.norraVik.activity.zone.ZoneVideoActivity video = org.robolectric.Robolectric.buildActivity(
				com.norraVik.activity.zone.ZoneVideoActivity.class, new android.content.Intent().putExtra("video_url", "/sdcard/gone.mp4")).setup().get();
		assertEquals("The video has been deleted", text(video, R.id.tv_error_tip));
	}
}
