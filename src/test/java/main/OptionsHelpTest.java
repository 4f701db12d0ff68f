/*
 * Covers options, instructions and about, all reached from a main menu opened once before the
 * tests. Each test returns to the main menu with FIRE, so the next one can choose its item. Going
 * down, the option rows follow 0, 2, 1, and going up they run 0, 1, 2. The help test scrolls past
 * the end to check that the first line stays within bounds.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import screens.HelpScreen;
import screens.OptionsScreen;

/** Options, instructions and about, opened from the main menu. */
public class OptionsHelpTest extends GameTest {

	@BeforeClass
	public static void startGame() {
		start();
		toMainMenu();
	}

	@Test
	public void optionsSwitchTheMusicAndOkReturns() throws Exception {
		choose("Options");
		assertEquals(0, OptionsScreen.optionItemSelected);
		key(DOWN);
		// DOWN from row 0 reaches row 2 first, and row 1 after it.
		assertEquals(2, OptionsScreen.optionItemSelected);
		key(DOWN);
		assertEquals(1, OptionsScreen.optionItemSelected);
		key(LEFT);
		assertFalse(MusicManager.isEnabledMusic);
		// The player's state changes some time after the switch, hence the wait.
		waitFor(() -> MusicManager.playerMusic.getState() != Player.STARTED, 3000);
		key(RIGHT);
		assertTrue(MusicManager.isEnabledMusic);
		waitFor(() -> MusicManager.playerMusic.getState() == Player.STARTED, 3000);
		// UP from the music row reaches the volume row.
		key(UP);
		int volume = MusicManager.volumeMusic;
		key(LEFT);
		assertEquals(volume - 1, MusicManager.volumeMusic);
		key(UP);
		assertEquals(0, OptionsScreen.optionItemSelected);
		key(FIRE);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
		assertEquals("Options", menuItem());
	}

	@Test
	public void volumeStaysWithinOneToTen() throws Exception {
		choose("Options");
		// Two UPs from OK pass the music row and reach the volume row.
		key(UP);
		key(UP);
		// Twelve presses each way go beyond the range, showing the volume stops at 1 and at
		// VOLUME_MAX.
		for (int i = 0; i < 12; i++) {
			key(LEFT);
		}
		assertEquals(1, MusicManager.volumeMusic);
		for (int i = 0; i < 12; i++) {
			key(RIGHT);
		}
		assertEquals(MusicManager.VOLUME_MAX, MusicManager.volumeMusic);
		key(UP);
		key(FIRE);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
	}

	@Test
	public void instructionsAndAboutWrapScrollWithinBoundsAndReturn() throws Exception {
		choose("Instructions");
		assertEquals(GameManager.SCREEN_MENU_HELP, GameManager.currentScreen);
		// The highest first line is the number of lines beyond one screen. It must be positive for
		// scrolling to be tested at all.
		int last = HelpScreen.HELP_TEXT_LINES.length - HelpScreen.helpTextLinesOnScreen;
		assertTrue(last > 0);
		key(UP);
		assertEquals(0, HelpScreen.helpTextFirstLine);
		// Two DOWNs past the last position show that scrolling stops there.
		for (int i = 0; i < last + 2; i++) {
			key(DOWN);
		}
		assertEquals(last, HelpScreen.helpTextFirstLine);
		key(UP);
		assertEquals(last - 1, HelpScreen.helpTextFirstLine);
		key(FIRE);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);

		choose("About");
		// About opens at its first line, whose leading star marks it bold.
		assertEquals(0, HelpScreen.helpTextFirstLine);
		assertEquals("*Photo Session", text(HelpScreen.helpAboutTextLines[0]));
		key(FIRE);
		assertEquals("About", menuItem());
	}
}
