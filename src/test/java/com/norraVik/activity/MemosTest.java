package com.norraVik.activity;

import static com.norraVik.activity.PhotosTest.devicePictures;
import static com.norraVik.activity.PhotosTest.grid;
import static com.norraVik.activity.PhotosTest.tapGrid;
import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.norraVik.activity.memorandum.MemorandumDetailActivity;
import com.norraVik.activity.memorandum.MemorandumIndexActivity;
import com.norraVik.activity.memorandum.MemorandumPhotoOriginalViewActivity;
import com.norraVik.activity.memorandum.MemorandumPhotoPreviewActivity;
import com.norraVik.activity.memorandum.MemorandumSearchActivity;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The memos, from the "me" tab: written, found, shown with their photos, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MemosTest extends GroupScreens {
	private MemorandumIndexActivity memos() throws Exception {
		MemorandumIndexActivity index = click(signIn("ann"), R.id.main_my_memos);
		waitFor(() -> text(index, R.id.contacts_empty).equals("No memos yet"));
		return index;
	}

	/** Writes the memo text on its new detail and saves it. */
	private static void write(MemorandumDetailActivity detail, String text) throws Exception {
		type(detail, R.id.contacts_edit_text, text);
		detail.findViewById(R.id.contacts_edit_save).performClick();
		waitFor(() -> detail.isFinishing());
	}

	@Test
	public void memoWrittenFoundAndDeleted() throws Exception {
		MemorandumIndexActivity index = memos();
		MemorandumDetailActivity detail = click(index, R.id.contacts_action);
		detail.findViewById(R.id.contacts_edit_save).performClick();
		assertEquals("Write something first", toast());
		write(detail, "Buy milk\nand bread");
		assertEquals("Memo saved", toast());
		waitFor(() -> rows(index, R.id.contacts_list).size() == 1);
		assertTrue(rows(index, R.id.contacts_list).get(0).startsWith("Buy milk  "));

		MemorandumSearchActivity search = click(index, R.id.contacts_hint);
		search.findViewById(R.id.contacts_search_go).performClick();
		assertEquals("Type what to search for", toast());
		type(search, R.id.contacts_search_text, "BREAD");
		search.findViewById(R.id.contacts_search_go).performClick();
		assertEquals(1, rows(search, R.id.contacts_list).size());
		type(search, R.id.contacts_search_text, "tea");
		search.findViewById(R.id.contacts_search_go).performClick();
		assertEquals("No memo holds that", text(search, R.id.contacts_empty));

		MemorandumDetailActivity shown = openRow(index, R.id.contacts_list, 0);
		assertEquals("Buy milk\nand bread", text(shown, R.id.contacts_edit_text));
		shown.findViewById(R.id.contacts_action).performClick();
		waitFor(() -> rows(index, R.id.contacts_list).isEmpty());
	}

	@Test
	public void photosAddedToAMemoArePreviewedAtFullSize() throws Exception {
		devicePictures("a.png", "b.png");
		MemorandumIndexActivity index = memos();
		MemorandumDetailActivity detail = click(index, R.id.contacts_action);
		type(detail, R.id.contacts_edit_text, "Trip");
		SelectPhotoActivity picker = openRow(detail, R.id.contacts_list, 0);
		GridView grid = grid(picker, 2);
		tapGrid(grid, 0);
		tapGrid(grid, 1);
		MemorandumDetailActivity again = click(picker, R.id.select_photo_confirm);
		assertEquals("Trip", text(again, R.id.contacts_edit_text));
		assertEquals(Arrays.asList("Photo 1: a.png", "Photo 2: b.png", "Add photos"), rows(again, R.id.contacts_list));
		write(again, "Trip");
		waitFor(() -> rows(index, R.id.contacts_list).size() == 1 && rows(index, R.id.contacts_list).get(0).startsWith("Trip (2 photos)"));

		MemorandumPhotoPreviewActivity preview = openRow(openRow(index, R.id.contacts_list, 0), R.id.contacts_list, 1);
		assertEquals("2 / 2", text(preview, R.id.contacts_title));
		MemorandumPhotoOriginalViewActivity original = click(preview, R.id.photo_preview_action);
		assertEquals("Original", text(original, R.id.contacts_title));
		original.findViewById(R.id.contacts_back).performClick();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("index", -1));
		assertTrue(original.isFinishing());
	}
}
