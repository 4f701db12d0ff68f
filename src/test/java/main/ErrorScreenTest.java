package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import lib.Fonts;

/** A bad setting shows its message, wrapped, and any key ends the MIDlet. */
public class ErrorScreenTest extends GameTest {

	@Test
	public void unknownMenuModeShowsItsMessageAndAnyKeyEnds() throws Exception {
		start("src/test/resources/jad/bad_mode.jad");
		assertEquals(GameManager.SCREEN_ERROR, GameManager.currentScreen);
		// The Java literal "\\" is the one break char between the message's lines.
		assertEquals("GMG-Menu-Mode error.\\Unknown mode: Bogus", errorMessage());
		Image screen = paint();
		// The middle of the 320-row screen is row 160.
		int height = Fonts.fontDialog.getHeight();
		// wrapped: two lines reach above and below the middle line's band, one centred line neither
		assertTrue(hasText(screen, 160 - height, 160 - height / 2) && hasText(screen, 160 + height / 2, 160 + height));
		key(DOWN);
		// Any key ends the MIDlet, after which the emulator no longer holds Main.currentMidlet.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != Main.currentMidlet, 3000);
	}
}
