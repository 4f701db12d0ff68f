/*
 * Drives the sound prompt with key presses, checking that confirming music on opens the main menu
 * and starts the melody.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** The sound prompt. */
public class SoundPromptTest extends GameTest {

	@Test
	public void musicOnStartsTheMelodyAndOpensTheMainMenu() throws Exception {
		start();
		key(DOWN);
		assertEquals("Music on", menuItem());
		// Left then right toggles the item off and back on, so fire confirms music on.
		key(LEFT);
		assertEquals("Music off", menuItem());
		key(RIGHT);
		assertEquals("Music on", menuItem());
		key(FIRE);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
		assertEquals("Start", menuItem());
		assertTrue(MusicManager.isEnabledMusic);
		// Waits with a limit of 3000 for the player to reach STARTED, instead of asserting its
		// state at once.
		waitFor(() -> MusicManager.playerMusic.getState() == Player.STARTED, 3000);
	}
}
