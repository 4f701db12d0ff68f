/*
 * Walks the main menu. LEFT from Start wraps to Exit and RIGHT comes back, then FIRE opens each
 * item, which is checked and closed with FIRE, ending in a new game at frame 0.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import screens.DialogScreen;
import screens.HelpScreen;
import screens.MenuScreen;

/** The main menu. */
public class MainMenuTest extends GameTest {

	@Test
	public void iconsSlideAndFireOpensEachItem() throws Exception {
		start();
		toMainMenu();
		assertEquals("Start", menuItem());
		key(LEFT);
		assertEquals("Exit", menuItem());
		// Waits for the icons to finish sliding, so the next key starts from a settled menu.
		waitFor(() -> MenuScreen.itemSelected == MenuScreen.itemDest, 3000);
		key(RIGHT);
		assertEquals("Start", menuItem());
		waitFor(() -> MenuScreen.itemSelected == MenuScreen.itemDest, 3000);

		choose("Options");
		assertEquals(GameManager.SCREEN_MENU_OPTIONS, GameManager.currentScreen);
		key(FIRE);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
		choose("Instructions");
		assertEquals(GameManager.SCREEN_MENU_HELP, GameManager.currentScreen);
		// Instructions and About share the help screen. The array it holds, compared by identity,
		// tells which text it shows.
		assertSame(HelpScreen.HELP_TEXT_LINES, HelpScreen.helpAboutTextLines);
		key(FIRE);
		choose("About");
		assertSame(HelpScreen.ABOUT_TEXT_LINES, HelpScreen.helpAboutTextLines);
		key(FIRE);
		choose("Start");
		assertEquals(GameManager.SCREEN_GAME_DIALOG, GameManager.currentScreen);
		assertEquals(0, DialogScreen.currentFrame.id);
	}
}
