/*
 * Starts the game and checks that loading ends on the logo screen with no error, the prompt
 * flashing and the whole story read.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import game.Scenario;
import screens.LogoScreen;

/** Start and loading. */
public class LoadingTest extends GameTest {

	@Test
	public void loadingReachesTheFlashingPromptWithNoError() throws Exception {
		start();
		assertNull(takeError());
		assertEquals(100, LogoScreen.loadingProgress);
		assertEquals(GameManager.SCREEN_LOGO, GameManager.currentScreen);
		waitFor(() -> GameManager.isFlashing, 2000);
		// Twelve frames are read, and the last one has type E.
		assertEquals(12, Scenario.size());
		assertEquals('E', Scenario.elementAt(11).type);
		// the title image is drawn, not the brand logo's white
		assertEquals(0x783C5A, pixel(paint(), 5, 5));
	}
}
