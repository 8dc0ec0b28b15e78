/*
 * Checks where the launcher sends the user and how the first-use menu and exit dialog behave. Each
 * activity is built in Robolectric and the intent it starts next is read back. The launcher's
 * choice depends on state left by earlier activities in the same test, so the order of setups
 * inside a test matters.
 */
package com.pn.elreza.tinke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elreza.tinke.R;
import com.pn.elreza.tinke.view.TinkeDialogAppExitView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher routes first runs to the first-use screen and later runs to the
 * welcome screen; Back on the first-use screen asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void attachHost() {
		stubs.Host.attach();
	}

	/**
	 * The splash screen finishes during setup, and the class name of the activity it started is
	 * returned.
	 */
	private static String launch() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunOpensFirstUseAndLaterRunsOpenWelcome() {
		assertEquals(FirstUseActivity.class.getName(), launch());
		// Setting up the first-use screen, with no click at all, is enough to send the next launch
		// to the welcome screen.
		Robolectric.buildActivity(FirstUseActivity.class).setup();
		assertEquals(WelcomeActivity.class.getName(), launch());
	}

	private static String openFirstUseMenu(int submenu) {
		// Each call builds a new first-use screen, so every submenu starts from the same state:
		// the vita button opens the menu, then the chosen entry starts its screen.
		FirstUseActivity firstUse = Robolectric.buildActivity(FirstUseActivity.class).setup().get();
		firstUse.findViewById(R.id.imb_firstuse_menuvita).performClick();
		firstUse.findViewById(submenu).performClick();
		return shadowOf(firstUse).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstUseMenuLeadsToLoginGuestAndRegister() {
		assertEquals(LoginActivity.class.getName(), openFirstUseMenu(R.id.rl_firstuse_submenu1));
		assertEquals(GuestModeActivity.class.getName(), openFirstUseMenu(R.id.rl_firstuse_submenu2));
		assertEquals(com.pn.elreza.tinke.register.RegisterActivity.class.getName(),
				openFirstUseMenu(R.id.rl_firstuse_submenu3));
	}

	@Test
	public void backOnFirstUseAsksAndYesLeaves() {
		FirstUseActivity firstUse = Robolectric.buildActivity(FirstUseActivity.class).setup().get();
		// The exit dialog is a view inside the first-use layout. Back shows it and leaves the
		// screen open, and only its positive button finishes the screen.
		TinkeDialogAppExitView exit = (TinkeDialogAppExitView) firstUse.findViewById(R.id.tinkeDialogAppExitFirstUseView);
		assertFalse(exit.isShowing());
		firstUse.onBackPressed();
		assertTrue(exit.isShowing());
		assertFalse(firstUse.isFinishing());
		exit.findViewById(R.id.app_exit_poistive_btn).performClick();
		assertTrue(firstUse.isFinishing());
	}
}
