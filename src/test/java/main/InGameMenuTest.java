/*
 * Opens the in-game menu on the second dialog text and checks that Continue brings back that same
 * text. Then checks that Main menu ends the game.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import screens.DialogScreen;

/** The in-game menu. */
public class InGameMenuTest extends GameTest {

	@Test
	public void continueReturnsToTheTextAndMainMenuClosesTheGame() throws Exception {
		start();
		toMainMenu();
		choose("Start");
		key(FIRE);
		assertEquals("Hello! Nice to meet you.", shownText());
		// SOFT2 opens the in-game menu on the main menu screen, with Continue in the frame.
		key(SOFT2);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
		assertEquals("Continue", menuItem());
		key(FIRE);
		assertEquals(GameManager.SCREEN_GAME_DIALOG, GameManager.currentScreen);
		assertEquals("Hello! Nice to meet you.", shownText());

		key(SOFT2);
		choose("Main menu");
		// Leaving through Main menu drops the current frame, so Start is the item shown again.
		assertNull(DialogScreen.currentFrame);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
		assertEquals("Start", menuItem());
	}
}
