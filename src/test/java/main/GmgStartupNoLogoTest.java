package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import screens.LogoScreen;

/** Get more games at startup without the logo and without buttons. */
public class GmgStartupNoLogoTest extends GameTest {

	@Test
	public void splashScreenOpensAtOnceWithoutButtons() throws Exception {
		// launch, not start: the splash opens before the flashing prompt.
		launch("src/test/resources/jad/startup_no_logo.jad");
		waitFor(() -> GameManager.currentScreen == GameManager.SCREEN_GET_MORE_GAMES, 10000);
		assertFalse(LogoScreen.requestSecondLogoDisplayed);
		// Painting while loading still runs must not fail.
		paint(); // while loading goes on
		waitFor(() -> LogoScreen.loadingProgress == 100 && LogoScreen.requestSecondLogoDisplayed, 10000);
		settle();
		// White where the left button would be.
		assertEquals(0xFFFFFF, pixel(paint(), 20, 306)); // no button
	}
}
