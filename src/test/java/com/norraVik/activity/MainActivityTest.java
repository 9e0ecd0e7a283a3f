/*
 * Checks the main screen's tab bar and page switching without the background server: each test
 * builds MainActivity directly and taps tabs or sends intents. One test signs a user in through
 * the application, one feeds new intents through the activity controller, and one taps the entries
 * of the Me page and checks which screen each starts.
 */
package com.norraVik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norraVik.core.MainApp;
import com.zallarix.implayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen after sign-in: its tabs and the page switch of a later navigation. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void signedInMainScreenShowsItsTabs() {
		((MainApp) RuntimeEnvironment.getApplication()).setCurrentUser("10001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] {R.id.main_tab_rec, R.id.main_tab_my, R.id.main_tab_contacts}) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		// The rec tab is selected and its page shown when the screen first opens.
		assertTrue(main.findViewById(R.id.main_tab_rec).isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_page_rec).getVisibility());

		main.findViewById(R.id.main_tab_contacts).performClick();
		assertTrue(main.findViewById(R.id.main_tab_contacts).isSelected());
		assertFalse(main.findViewById(R.id.main_tab_rec).isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_page_contacts).getVisibility());
		// Selecting one tab clears the others and hides their pages.
		assertEquals(View.GONE, main.findViewById(R.id.main_page_rec).getVisibility());
	}

	@Test
	public void newIntentSwitchesToItsPageUnlessMinusOne() {
		ActivityController<MainActivity> ctrl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctrl.get();
		// INIT_PAGE 1 selects the Me tab.
		ctrl.newIntent(new Intent().putExtra(MainActivity.INIT_PAGE, 1));
		assertTrue(main.findViewById(R.id.main_tab_my).isSelected());
		// INIT_PAGE -1 leaves the page as it was, so the Me tab stays selected.
		ctrl.newIntent(new Intent().putExtra(MainActivity.INIT_PAGE, -1));
		assertTrue(main.findViewById(R.id.main_tab_my).isSelected());
	}

	@Test
	public void mePageOpensTheUsersOwnScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_my).performClick();
		int[] entries = {R.id.main_my_info, R.id.main_my_account, R.id.main_my_roles, R.id.main_my_about};
		Class<?>[] screens = {MyInfomationActivity.class, AccountCenterActivity.class, MyRoleActivity.class,
				AboutActivity.class};
		for (int i = 0; i < entries.length; i++) {
			// Each entry starts its own screen; getNextStartedActivity removes that intent, so the
			// next check sees only the next entry's screen.
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
