/*
 * Changes ann's head through the my-information screen in three ways, a camera photo, an album
 * picture or a default head, and checks what the server then holds as bob sees ann. Each test taps
 * the head row, picks from the dialog, follows the screens the app starts and reads the server's
 * record of ann through the base's server. One test also checks that a picture that cannot be read
 * is refused.
 */
package com.norraVik.activity;

import static com.norraVik.activity.CameraTest.drawn;
import static com.norraVik.activity.CameraTest.pickDialog;
import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.norraVik.core.CoService;
import com.zallarix.implayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** My head: a photo taken or one of the albums, cropped, or a default head; the server keeps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadTest extends GroupScreens {
	@Before
	public void signInAnn() throws Exception {
		// bob's account must exist, since head() reads ann's record as bob; mounted storage lets
		// the picture screens use the device's files.
		raw("bob").close();
		signIn("ann");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	private MyInfomationActivity myInfo() {
		return Robolectric.buildActivity(MyInfomationActivity.class, new Intent()).setup().get();
	}

	/** The head the server keeps for ann, as another user sees it. */
	private Map<?, ?> head() {
		// Reads ann's record, found by the uid of the service's signed-in user, as the server
		// gives it to bob.
		return (Map<?, ?>) m_server.userInfoOf("bob", CoService.instance.getUserState().uid).get("user");
	}

	private void saveCrop(android.app.Activity crop) throws Exception {
		drawn(crop);
		crop.findViewById(R.id.contacts_action).performClick();
		// The server holds a picture for ann once the crop is saved, so the wait ends only after
		// the save has reached it.
		waitFor(() -> head().get("picture") != null);
	}

	@Test
	public void photoTakenIsCroppedAsMyHead() throws Exception {
		MyInfomationActivity info = myInfo();
		info.findViewById(R.id.my_info_head_row).performClick();
		pickDialog(0);
		TakePhotoOrChoosePicForHeadTmpActivity take = follow(info);
		CameraTest.systemCamera(take);
		CropHeadImageActivity crop = follow(take);
		saveCrop(crop);
		// With a cropped picture the server records head -1.
		assertEquals(-1L, ((Number) head().get("head")).longValue());
		MyInfomationActivity back = follow(crop);
		waitFor(() -> ((ImageView) back.findViewById(R.id.my_info_head)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void albumPictureIsCroppedAsMyHead() throws Exception {
		PhotosTest.devicePictures("a.png");
		MyInfomationActivity info = myInfo();
		info.findViewById(R.id.my_info_head_row).performClick();
		pickDialog(1);
		SelectPhotoActivity picker = follow(info);
		// Grid 1 holds the one device picture, a.png, at position 0.
		tapItem(PhotosTest.grid(picker, 1), 0);
		CropHeadActivity crop = click(picker, R.id.select_photo_confirm);
		assertEquals("Crop the head", text(crop, R.id.contacts_title));
		// The crop screen shows the picked picture, whose centre pixel is the red of the tests'
		// PNG.
		waitFor(() -> shown(crop.findViewById(android.R.id.content)));
		saveCrop(crop);
		assertEquals("Saved", toast());
	}

	@Test
	public void defaultHeadIsSetAndGivingUpAsks() throws Exception {
		MyInfomationActivity info = myInfo();
		info.findViewById(R.id.my_info_head_row).performClick();
		pickDialog(2);
		ModifyMyDefaultHeadActivity heads = follow(info);
		heads.findViewById(R.id.chat_page_action).performClick();
		assertEquals("Pick a head first", toast());
		// Saving before any pick only gives a toast; row 2 is then picked.
		tapRow(heads, R.id.chat_page_list, 2);
		heads.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// The negative answer keeps the screen open instead of leaving, so the pick can still be
		// saved.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		heads.findViewById(R.id.chat_page_action).performClick();
		waitFor(heads::isFinishing);
		// Saving finishes the screen and the server records the picked row as head 2.
		assertEquals(2L, ((Number) head().get("head")).longValue());
		info.onResume();
		// A default head is shown as a colour background rather than a bitmap.
		waitFor(() -> info.findViewById(R.id.my_info_head).getBackground() instanceof ColorDrawable);
	}

	@Test
	public void unreadablePictureIsNotCropped() throws Exception {
		// A path to no file; the screen must refuse it with a toast and finish.
		CropHeadActivity crop = Robolectric.buildActivity(CropHeadActivity.class,
				new Intent().putExtra(CropHeadImageActivity.IAMGE_FULL_PATH, "/nowhere.png")).setup().get();
		assertEquals("The picture cannot be read", toast());
		assertTrue(crop.isFinishing());
		assertNotNull(crop);
	}
}
