package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import screens.LogoScreen;

/** Get more games at startup: the splash screen after the brand logo, buttons shown; FIRE goes on to the sound prompt. */
public class GmgStartupTest extends GameTest {

	@Test
	public void splashScreenFollowsTheBrandLogoThenFireOpensTheSoundPrompt() throws Exception {
		launch("src/test/resources/jad/startup.jad");
		waitFor(() -> GameManager.currentScreen == GameManager.SCREEN_GET_MORE_GAMES, 10000);
		// The brand logo came first.
		assertTrue(LogoScreen.requestSecondLogoDisplayed);
		settle();
		assertEquals(0xFAFAFA, pixel(paint(), 20, 306)); // the left button
		key(FIRE);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
		// "Music on" is the sound prompt's item; it is drawn as the main menu screen.
		assertEquals("Music on", menuItem());
	}
}
