package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import lib.Fonts;

/** Job 12: a bad setting shows its message, wrapped, and any key ends the MIDlet. */
public class ErrorScreenTest extends GameTest {

	@Test
	public void unknownMenuModeShowsItsMessageAndAnyKeyEnds() throws Exception {
		start("src/test/resources/jad/bad_mode.jad");
		assertEquals(GameManager.SCREEN_ERROR, GameManager.currentScreen);
		assertEquals("GMG-Menu-Mode error.\\Unknown mode: Bogus", errorMessage());
		Image screen = paint();
		int height = Fonts.fontDialog.getHeight();
		assertTrue(hasText(screen, 160 - height) && hasText(screen, 160)); // two lines
		key(DOWN);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != Main.currentMidlet, 3000);
	}

	/** Whether the line of text starting at y has a dark pixel. */
	private static boolean hasText(Image screen, int y) {
		for (int row = y; row < y + Fonts.fontDialog.getHeight(); row++) {
			for (int x = 0; x < 240; x++) {
				if (pixel(screen, x, row) == 0) {
					return true;
				}
			}
		}
		return false;
	}
}
