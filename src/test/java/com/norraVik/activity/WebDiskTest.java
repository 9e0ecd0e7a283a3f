/*
 * Exercises the web disk screens and the local file pickers under Robolectric. Files reach a disk
 * either through bob's raw server calls with 27 or through ann's pick screens. The tests read
 * lists back as row text: the name, two spaces, the size in bytes and, on a disk, the uploader in
 * brackets. Local files are written straight into the app's download folder before the screens are
 * built.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.norraVik.activity.webdisk.FileSelectActivity;
import com.norraVik.activity.webdisk.FileSelectPhotoPreviewActivity;
import com.norraVik.activity.webdisk.FileSelectPhotoSelectActivity;
import com.norraVik.activity.webdisk.LocalFileActivity;
import com.norraVik.activity.webdisk.WebFileActivity;
import com.norraVik.activity.webdisk.WebFileListActivity;
import com.norraVik.activity.webdisk.WebFileLocalActivity;
import com.norraVik.activity.webdisk.WebFilePreviewActivity;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** The web disks (a chat's, the own) and the local files: from the chat, the contacts tab and a download's notice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebDiskTest extends ChatScreens {
	/**
	 * Both the disk list and the file detail screen show their rows in the list with this id.
	 */
	private static final int LIST = R.id.contacts_list;

	/**
	 * The folder the app's path store resolves for U_DOWNLOAD. Downloads are saved here and the
	 * local screens list it.
	 */
	private static File downloads() {
		return new File(((com.norraVik.core.MainApp) org.robolectric.RuntimeEnvironment.getApplication()).getPathStore().getPath("U_DOWNLOAD"));
	}

	@Test
	public void chatDiskShowsBobsFileToDownloadAndPreview() throws Exception {
		// The 10 bytes of hello disk go up as Base64, so the disk row shows 10B.
		String data = Base64.encodeToString("hello disk".getBytes(), Base64.NO_WRAP);
		// Result code 0 is asserted for the file bob puts on the disk of his chat with ann.
		assertEquals(0, code(m_bob, 27, "{\"op\":\"upload\",\"chat\":\"0_" + m_ann + "\",\"name\":\"notes.txt\",\"data\":\"" + data + "\"}"));
		WebFileListActivity disk = tool(chat(m_bob.key()), R.string.chat_tool_webdisk);
		waitFor(() -> rows(disk, LIST).size() == 1);
		assertEquals("notes.txt  10B  (bob)", rows(disk, LIST).get(0));
		WebFileActivity file = openRow(disk, LIST, 0);
		// Bob's file opens with three rows. Tapped by ann, the third only gives a toast, while the
		// first downloads the file and adds a fourth row.
		waitFor(() -> rows(file, LIST).size() == 3);
		tapRow(file, LIST, 2);
		assertEquals("another's file", toast());
		tapRow(file, LIST, 0);
		waitFor(() -> rows(file, LIST).size() == 4);
		assertEquals("Saved to Downloaded files", toast());
		File copy = new File(file.getMainApp().getPathStore().getPath("U_DOWNLOAD"), "notes.txt");
		// The saved copy must hold exactly the bytes uploaded.
		assertEquals("hello disk", new String(Files.readAllBytes(copy.toPath())));
		// With four rows, row 2 now opens the text preview, which fills in once the bytes are
		// read.
		WebFilePreviewActivity preview = openRow(file, LIST, 2);
		waitFor(() -> text(preview, R.id.photo_preview_text).equals("hello disk"));
		assertEquals("notes.txt", text(preview, R.id.contacts_title));
	}

	@Test
	public void ownDiskTakesTheFilesCheckedInAFolder() throws Exception {
		File docs = new File(downloads(), "docs");
		docs.mkdirs();
		Files.write(new File(docs, "a.txt").toPath(), "abc".getBytes());
		// Two files, of 3 and 0 bytes. Only the 3-byte file ends up on the disk.
		Files.write(new File(docs, "empty.txt").toPath(), new byte[0]);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_contacts).performClick();
		WebFileListActivity disk = click(main, R.id.main_contacts_webdisk);
		waitFor(() -> text(disk, R.id.contacts_empty).equals("No files on this web disk yet"));
		// Option 2 of the action's picker opens a folder list rooted at the download folder, so
		// docs/ is its only entry.
		FileSelectActivity folder = pick(click(disk, R.id.contacts_action), 2);
		assertEquals("[docs/]", pageRows(folder).toString());
		tapRow(folder, R.id.chat_page_list, 0);
		assertEquals("[a.txt  3B, empty.txt  0B]", pageRows(folder).toString());
		// Acting with nothing checked is refused with a toast.
		folder.findViewById(R.id.chat_page_action).performClick();
		assertEquals("Check a file first", toast());
		tapRow(folder, R.id.chat_page_list, 0);
		tapRow(folder, R.id.chat_page_list, 1);
		folder.findViewById(R.id.chat_page_action).performClick();
		assertEquals("Uploading 2 files…", toast());
		// One upload fails with this toast, and afterwards only a.txt is listed.
		waitForToast("no file or not a web disk operation");
		assertEquals("[a.txt  3B  (ann)]", rows(disk, LIST).toString());
		// The picker sits one level down, in docs: the first step up succeeds, and the second, at
		// the root, returns false.
		assertTrue(folder.getFileSelectView().backToUpperPath());
		assertFalse(folder.getFileSelectView().backToUpperPath());
		WebFileActivity file = openRow(disk, LIST, 0);
		waitFor(() -> rows(file, LIST).size() == 3);
		// On ann's own file, the same third row deletes the file and closes the detail screen.
		tapRow(file, LIST, 2);
		waitFor(() -> file.isFinishing());
		assertEquals("a.txt deleted", toast());
	}

	@Test
	public void albumPicturesPickedGoUpToTheChatDisk() throws Exception {
		PhotosTest.devicePictures("a.png", "b.png");
		WebFileListActivity disk = tool(chat(m_bob.key()), R.string.chat_tool_webdisk);
		LocalFileActivity local = click(disk, R.id.contacts_action);
		FileSelectPhotoSelectActivity photos = pick(pick(local, LocalFileActivity.OPTION_PHOTO), 1);
		assertEquals("[a.png, b.png]", pageRows(photos).toString());
		// Only b.png is checked. The preview then shows a picture not yet picked with one to
		// upload, and its action picks it, making two.
		tapRow(photos, R.id.chat_page_list, 1);
		FileSelectPhotoPreviewActivity preview = click(photos, R.id.chat_page_text);
		assertEquals("Not picked, 1 to upload", text(preview, R.id.photo_preview_text));
		preview.findViewById(R.id.photo_preview_action).performClick();
		assertEquals("Picked, 2 to upload", text(preview, R.id.photo_preview_text));
		photos.findViewById(R.id.chat_page_action).performClick();
		assertTrue(photos.isFinishing());
		// the same bytes again take the place of the file uploaded first
		waitFor(() -> rows(disk, LIST).size() == 1 && rows(disk, LIST).get(0).startsWith("a.png"));
		// Bob's own listing of the chat disk confirms that the server holds a single file.
		assertEquals(1, m_bob.call(27, "{\"op\":\"list\",\"chat\":\"0_" + m_ann + "\"}").getJSONArray("files").length());
	}

	@Test
	public void localFilesOpenToLookAt() throws Exception {
		PhotosTest.devicePictures("clip.mp4");
		LocalFileActivity local = click(tool(chat(m_bob.key()), R.string.chat_tool_webdisk), R.id.contacts_hint);
		// The SD card option gives this toast on the test device.
		tapRow(local, R.id.chat_page_list, LocalFileActivity.OPTION_SD);
		assertEquals("No SD card in this phone", toast());
		android.app.Activity videos = pick(pick(local, LocalFileActivity.OPTION_VIDEO), 0);
		tapRow(videos, R.id.chat_page_list, 0);
		// Tapping the first video starts a player with the file's path in video_url.
		Intent play = org.robolectric.Shadows.shadowOf(videos).getNextStartedActivity();
		assertEquals(PhotosTest.s_pictures.get(0).getPath(), play.getStringExtra("video_url"));
	}

	@Test
	public void downloadedFileOpensAndIsDeleted() throws Exception {
		File copy = new File(downloads(), "x.txt");
		Files.write(copy.toPath(), "some text".getBytes());
		// A start with download_success true leads straight to the download folder's list.
		Intent notice = new Intent().putExtra("download_success", true);
		FileSelectActivity folder = follow(Robolectric.buildActivity(StartActivity.class, notice).setup().get());
		assertEquals("[x.txt  9B]", pageRows(folder).toString());
		WebFileLocalActivity file = pick(folder, 0);
		WebFilePreviewActivity preview = pick(file, 0);
		assertEquals("some text", text(preview, R.id.photo_preview_text));
		// Row 1 of the file screen deletes the file from disk, and the folder list then comes back
		// empty.
		tapRow(file, R.id.chat_page_list, 1);
		assertFalse(copy.exists());
		assertEquals("[]", pageRows(follow(file)).toString());
	}
}
