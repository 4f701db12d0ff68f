/*
 * Changes the music settings through the sound prompt and the options, then exits. Checks that
 * loadSettings reads back what the exit stored.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit, and the settings it saves for the next start. */
public class ExitTest extends GameTest {

	@Test
	public void exitEndsTheMidletAndTheNextStartReadsTheSettingsBack() throws Exception {
		start();
		// nothing stored yet: music on at half volume
		assertTrue(MusicManager.isEnabledMusic);
		assertEquals(5, MusicManager.volumeMusic);
		key(FIRE);
		// On the sound prompt, LEFT turns the preselected item to Music off and FIRE takes it.
		key(LEFT);
		assertEquals("Music off", menuItem());
		key(FIRE);
		choose("Options");
		// DOWN moves from the OK row to the volume row, two RIGHTs raise the volume from 5 to 7,
		// and UP returns to OK.
		key(DOWN);
		key(RIGHT);
		key(RIGHT);
		key(UP);
		key(FIRE);
		choose("Exit");
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != Main.currentMidlet, 3000);
		assertEquals(-1, GameManager.currentScreen);

		// Wrong values go in first, so the asserts pass only if loadSettings overwrites them.
		MusicManager.isEnabledMusic = true;
		MusicManager.volumeMusic = 0;
		MusicManager.loadSettings();
		assertFalse(MusicManager.isEnabledMusic);
		assertEquals(7, MusicManager.volumeMusic);
	}
}
