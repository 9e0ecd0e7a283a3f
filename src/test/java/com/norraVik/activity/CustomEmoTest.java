/*
 * Ann adds a picture bob sent her to her own emoticons, from the picture's menu and its preview.
 * The emoticon screen can then send that picture or delete it. A second add of the same picture is
 * refused as one that already exists.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user's own emoticons: a chat's picture added to them, sent from them, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CustomEmoTest extends ChatScreens {

	/** Bob's picture in the chat, added to ann's emoticons from its preview; her emoticons. */
	private EmotionCollectActivity addedPicture() throws Exception {
		// The image sent with id "b-3" becomes the chat's only row, which the menu acts on.
		m_bob.call(5, "{\"to\":" + m_ann + ",\"image\":\"" + PNG + "\",\"id\":\"b-3\"}");
		ChatActivity chat = chat(m_bob.key());
		waitFor(() -> rows(chat, R.id.chat_list).size() == 1);
		menu(chat, 0, R.string.chat_emo_add);
		CustomEmoPreviewActivity preview = follow(chat);
		preview.findViewById(R.id.right_layout).performClick();
		assertEquals(preview.getString(R.string.chat_emo_added), ShadowToast.getTextOfLatestToast());
		// Adding the same picture again only reports that it already exists.
		preview.findViewById(R.id.right_layout).performClick();
		assertEquals(preview.getString(R.string.chat_emo_exists), ShadowToast.getTextOfLatestToast());
		return tool(chat, R.string.chat_tool_emoticons);
	}

	@Test
	public void pictureAddedToMyEmoticonsIsSentFromThem() throws Exception {
		EmotionCollectActivity mine = addedPicture();
		GridView emoticons = ChatInputTest.grid(mine.findViewById(R.id.emo_list));
		assertEquals(1, emoticons.getAdapter().getCount());
		// Clicking the emoticon relays the same image to bob and closes the screen.
		emoticons.performItemClick(null, 0, 0);
		assertEquals(PNG, relayed(m_bob).getString("image"));
		assertTrue(mine.isFinishing());
	}

	@Test
	public void myEmoticonIsDeleted() throws Exception {
		EmotionCollectActivity mine = addedPicture();
		mine.findViewById(R.id.right_layout).performClick();
		// Once the right button has been pressed, a click on the item deletes it instead of
		// sending it.
		ChatInputTest.grid(mine.findViewById(R.id.emo_list)).performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.emo_empty).getVisibility());
		// With no emoticons left, the empty view shows and the right button is hidden.
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.right_layout).getVisibility());
	}
}
