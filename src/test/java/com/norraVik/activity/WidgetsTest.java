/*
 * Drives shared widgets through the screens that hold them, then builds single widgets on their
 * own and checks their rules under Robolectric. The screen tests start from the inherited setUp,
 * which has already made ann and bob friends and keeps bob's raw connection in m_bob. They seed
 * the server with raw calls, sign in through the base helpers, and read the result back from the
 * views. The widget tests need no server: they inflate a layout or build the widget on the
 * application context, give it touches, states, padding or attributes, and read back its visible
 * state.
 */
package com.norraVik.activity;

import static com.norraVik.core.BackgroundServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norraVik.core.RawUser;
import com.norraVik.widget.CustomImageTextView;
import com.norraVik.widget.CustomLinearLayoutManager;
import com.norraVik.widget.DoubleClickRL;
import com.norraVik.widget.DownloadProgressBar;
import com.norraVik.widget.StatusBarResizeLayout;
import com.norraVik.widget.menu.ClickPoupMenuItem;
import com.norraVik.widget.menu.MenuItemLayoutNew;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The common widgets on the screens that use them (ann and her friend bob), then their own rules. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends ZoneScreens {
	/**
	 * The application Robolectric sets up for the test. It is the context for the widgets built or
	 * inflated outside a screen.
	 */
	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void signatureCountsWordsStopsAtTheLimitAndClears() throws Exception {
		// The profile screen opens from the main screen, and the signature editor opens from its
		// row; each click returns the screen the tap led to.
		MyInfomationActivity info = click(signIn("ann"), R.id.main_my_info);
		ModifySignatureActivity edit = click(info, R.id.my_info_signature_row);
		// Mixed input of two escaped characters, a space and two letters must read as 4 units of
		// the 25-unit limit.
		type(edit, R.id.count_edittext, "\u4f60\u597d ok");
		assertEquals("4/25", text(edit, R.id.tv_mul_num));
		// Sixty letters are cut to 50 characters while the counter shows the full 25, so at the
		// limit two such letters make one unit.
		type(edit, R.id.count_edittext, String.join("", java.util.Collections.nCopies(60, "a")));
		assertEquals(50, text(edit, R.id.count_edittext).length());
		assertEquals("25/25", text(edit, R.id.tv_mul_num));
		// The clear button empties the field and is then hidden.
		edit.findViewById(R.id.count_delete).performClick();
		assertEquals("", text(edit, R.id.count_edittext));
		assertEquals(View.GONE, edit.findViewById(R.id.count_delete).getVisibility());
	}

	@Test
	public void theCurrentSexIsTheCheckedRow() throws Exception {
		MyInfomationActivity info = click(signIn("ann"), R.id.main_my_info);
		SexSelectActivity sex = click(info, R.id.my_info_sex_row);
		// The tap goes to the row's inner menu_item_root view, not to the row itself.
		sex.findViewById(R.id.sex_select_female).findViewById(R.id.menu_item_root).performClick();
		// Choosing closes the picker, so the profile screen has to open it again to show the saved
		// value.
		waitFor(sex::isFinishing);
		SexSelectActivity again = click(info, R.id.my_info_sex_row);
		View female = again.findViewById(R.id.sex_select_female);
		// The check mark is waited for because the reopened picker may mark its rows only after it
		// starts; the saved choice also takes the rich_gold label colour, while the other row's
		// check stays gone.
		waitFor(() -> female.findViewById(R.id.iv_item_check).getVisibility() == View.VISIBLE);
		assertEquals(again.getColor(R.color.rich_gold), ((TextView) female.findViewById(R.id.tv_item_label)).getCurrentTextColor());
		assertEquals(View.GONE, again.findViewById(R.id.sex_select_male).findViewById(R.id.iv_item_check).getVisibility());
	}

	@Test
	public void aPickedFriendStaysCheckedAsTheListChanges() throws Exception {
		MainActivity main = signIn("ann");
		// The more-menu entry starts the group picker, and follow returns the screen the main
		// screen started.
		moreMenu(main, R.string.main_more_disgroup);
		DisGroupCreateOrAddMemeberActivity pick = follow(main);
		// At first ann's only friend is bob, and he is ticked before the list changes.
		waitFor(() -> rows(pick, R.id.disgroup_add_member_list).equals(Arrays.asList("bob")));
		tapRow(pick, R.id.disgroup_add_member_list, 0);
		// The raw user al makes a call carrying ann's account, and it must answer code 0; after
		// that the picker refills with two rows.
		RawUser al = raw("al");
		assertEquals(0, code(al, 16, "{\"account\":\"ann\"}"));
		waitFor(() -> rows(pick, R.id.disgroup_add_member_list).size() == 2);
		// bob's index is looked up because the new row may come before him. The other row is 1 -
		// bob: if bob is at 1, the other row is 0.
		int bob = rows(pick, R.id.disgroup_add_member_list).indexOf("bob");
		assertTrue(checked(pick, bob));
		assertTrue(!checked(pick, 1 - bob));
	}

	/** Whether the list's row at position shows its friend checked. */
	private static boolean checked(android.app.Activity act, int position) {
		// A fresh row view is asked from the adapter instead of reading the list's children, so
		// the tick reflects the adapter's own state whether or not the list has laid that row out.
		android.widget.ListView list = act.findViewById(R.id.disgroup_add_member_list);
		return ((CheckedTextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).isChecked();
	}

	@Test
	public void factionNewsListShowsTheEmptyTextUntilNewsComes() throws Exception {
		RawUser ann = raw("ann");
		// ann creates faction 1 and bob joins it through raw calls. ann's raw connection is closed
		// before she signs in on the screens.
		assertEquals(0, ann.call(1200, "{\"op\":\"create\",\"name\":\"Wolves\",\"purpose\":\"hunt\"}").getInt("code"));
		assertEquals(0, m_bob.call(1200, "{\"op\":\"join\",\"id\":1}").getInt("code"));
		ann.close();
		// ann's single faction opens its info screen, and its feed button opens the news page.
		FactionListActivity list = click(signIn("ann"), R.id.main_contacts_factions);
		waitFor(() -> rows(list, R.id.group_list_list).size() == 1);
		tapRow(list, R.id.group_list_list, 0);
		FactionVpFeedActivity feed = click(follow(list), R.id.faction_info_feed);
		// With no news, the empty text shows and the list stays hidden.
		assertEquals(View.VISIBLE, feed.findViewById(R.id.faction_feed_empty).getVisibility());
		assertEquals(View.GONE, feed.findViewById(R.id.faction_feed_list).getVisibility());
		// News that bob posts while the page is open must reach it, and the page then swaps the
		// empty text for the list.
		m_bob.call(1200, "{\"op\":\"news\",\"id\":1,\"text\":\"war at nine\"}");
		waitFor(() -> feed.findViewById(R.id.faction_feed_list).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, feed.findViewById(R.id.faction_feed_empty).getVisibility());
	}

	@Test
	public void aFeedWithoutPicturesHidesItsPictureRow() throws Exception {
		// bob posts a text-only feed and then one with a picture. The zone lists newest first, so
		// row 0 holds the picture feed and row 1 the text-only one.
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"words\"}");
		m_bob.call(82, "{\"op\":\"post\",\"text\":\"look\",\"pics\":[\"cGljdHVyZQ==\"]}");
		ZoneFeedNewsActivity zone = zone(2);
		for (int i = 0; i < 2; i++) {
			View row = row(zone, i);
			// Each row is measured at an exact 480-pixel width, with its height left free, before
			// its picture row is checked.
			row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.zone_item_pics).getVisibility());
		}
	}

	// ---- the widgets' own rules, where no screen of the build reaches them ----

	@Test
	public void theHeaderButtonShowsItsTextOrItsPicture() {
		// The web title bar is inflated with no parent, and its right button starts in text mode
		// showing web_more.
		View bar = LayoutInflater.from(context()).inflate(R.layout.web_title_bar, null);
		CustomImageTextView right = (CustomImageTextView) bar.findViewById(R.id.web_title_right);
		assertEquals(context().getString(R.string.web_more), ((TextView) right.findViewById(R.id.tv_text)).getText().toString());
		// Setting a picture switches the button to image mode: the text is hidden and the image is
		// shown.
		right.setImage(context().getDrawable(R.drawable.login_input_close));
		assertEquals(View.GONE, right.findViewById(R.id.tv_text).getVisibility());
		assertEquals(View.VISIBLE, right.findViewById(R.id.iv_image).getVisibility());
	}

	@Test
	public void aDoubleClickFiresOnceAndNoSingleClick() {
		DoubleClickRL layout = new DoubleClickRL(context(), null);
		layout.setClickable(true);
		// Slot 0 counts double clicks and slot 1 counts single taps.
		int[] clicks = new int[2];
		layout.setOnDoubleClickListner(v -> clicks[0]++);
		layout.setOnTopClickListner(v -> clicks[1]++);
		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart make one double click. Idling the main looper for a second runs
		// whatever the layout has posted, and still no single click may appear.
		tap(layout, t);
		tap(layout, t + 100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, clicks[0]);
		assertEquals(0, clicks[1]);
		// A lone tap after that, once the looper has idled, counts as one single click and leaves
		// the double count at 1.
		tap(layout, SystemClock.uptimeMillis());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, clicks[0]);
		assertEquals(1, clicks[1]);
	}

	private static void tap(View view, long time) {
		// A down event at time, then an up 50 ms later at the same point (10, 10). Both events
		// share time as their down time.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void theDownloadProgressIsKeptOnlyWhileDownloadingOrPaused() {
		DownloadProgressBar bar = new DownloadProgressBar(context(), null, android.R.attr.progressBarStyleHorizontal);
		// Progress set in state 3 is kept across the change to state 4. The change to state 1
		// resets it to 0.
		bar.setDownloadState(3);
		bar.setProgress(40);
		bar.setDownloadState(4);
		assertEquals(40, bar.getProgress());
		bar.setDownloadState(1);
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void theStatusBarLayoutDropsOnlyItsTopAndBottomPadding() {
		StatusBarResizeLayout layout = new StatusBarResizeLayout(context());
		// Padding of 1, 2, 3, 4 set before measuring ends as 1, 0, 3, 0: measuring clears the top
		// and bottom and keeps the left and right.
		layout.setPadding(1, 2, 3, 4);
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(Arrays.asList(1, 0, 3, 0),
				Arrays.asList(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom()));
	}

	@Test
	public void aFailedLayoutPassIsDropped() {
		RecyclerView list = new RecyclerView(context());
		list.setLayoutManager(new CustomLinearLayoutManager(context()));
		// Every row creation throws. For the test to pass, the measure and layout below must
		// finish without the exception and add no child, which falls to CustomLinearLayoutManager.
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				throw new IllegalStateException("no row");
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			}

			@Override
			public int getItemCount() {
				// Three items, so the layout pass has rows to try to create.
				return 3;
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void menuRowsTakeTheirTextIconAndLinesFromAttributes() {
		// Only text and colour are given. With no icon the left image is hidden, "#ff0000ff" reads
		// as 0xff0000ff, and the bottom line stays hidden.
		ClickPoupMenuItem popup = new ClickPoupMenuItem(context(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.pwiText, "Share").addAttribute(R.attr.pwiTextColor, "#ff0000ff").build());
		assertEquals(View.GONE, popup.findViewById(R.id.iv_left).getVisibility());
		assertEquals(0xff0000ff, ((TextView) popup.findViewById(R.id.tv_mid)).getCurrentTextColor());
		assertEquals(View.GONE, popup.findViewById(R.id.rl_bottom_line).getVisibility());
		// The top-line attribute shows the top line. setBottomLineVisible(false) gives INVISIBLE
		// rather than GONE, so the line keeps its space.
		MenuItemLayoutNew row = new MenuItemLayoutNew(context(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.pwiText, "Wi-Fi only").addAttribute(R.attr.pwiTopLine, "true").build());
		assertEquals("Wi-Fi only", ((TextView) row.findViewById(R.id.TextLabel)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.top_line).getVisibility());
		row.setBottomLineVisible(false);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.bottom_line).getVisibility());
	}
}
