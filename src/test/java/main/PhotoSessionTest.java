/*
 * Plays to the photo session and misses a shot, which leads to a target frame and back to the same
 * pose. Then it hits, and two more texts lead to frame 9.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import screens.DialogScreen;
import screens.elements.Hint;

/** The photo session, lost, taken again (a 999 target) and won. */
public class PhotoSessionTest extends GameTest {

	@Test
	public void lostShotGoesToItsTargetAndAWonShotToThePosesFrame() throws Exception {
		start();
		toMainMenu();
		choose("Start");
		fire(2);
		key(RIGHT);
		// The second choice at frame 1 leads through frames 3 and 5 to frame 6.
		fire(6);
		assertEquals(6, DialogScreen.currentFrame.id);
		assertEquals(DialogScreen.ARCADE_STATE_DIALOG, DialogScreen.arcadeState);
		key(RIGHT);
		assertEquals("Sit on the chair.", shownText());
		key(FIRE);
		assertEquals("Is this good?", shownText());
		key(FIRE);
		assertEquals(DialogScreen.ARCADE_STATE_PROMPT, DialogScreen.arcadeState);
		assertEquals("Hold still...", shownText());
		assertEquals(12, DialogScreen.currentClothes);
		assertEquals(0xC8643C, pixel(paint(), 30, 100)); // part4.png, of this pose alone
		key(FIRE);
		assertEquals(3, Hint.shownHintId);
		// The first FIRE on the prompt shows hint 3. The next key clears it to -1 and starts the
		// horizontal marker.
		key(LEFT);
		assertEquals(-1, Hint.shownHintId);
		assertEquals(DialogScreen.ARCADE_STATE_HORIZONTAL, DialogScreen.arcadeState);

		shoot(false);
		// A missed shot blurs the image. Its pixel is kept to tell the sharp image from it later.
		assertTrue(DialogScreen.isImageBlured);
		int blurred = pixel(paint(), 120, 60);
		key(FIRE);
		assertEquals(7, DialogScreen.currentFrame.id);
		assertEquals(DialogScreen.ARCADE_STATE_NONE, DialogScreen.arcadeState); // the shot's presentation ended
		key(FIRE);
		key(FIRE); // "Let us try again" leads to 999: back to the photo session, at the same pose
		assertEquals(6, DialogScreen.currentFrame.id);
		assertEquals(DialogScreen.ARCADE_STATE_PROMPT, DialogScreen.arcadeState);
		assertEquals(12, DialogScreen.currentClothes);
		key(FIRE);
		assertEquals(DialogScreen.ARCADE_STATE_HORIZONTAL, DialogScreen.arcadeState);

		// The same pose again, now hit: the image stays sharp and its pixel differs from the
		// blurred one.
		shoot(true);
		assertFalse(DialogScreen.isImageBlured);
		assertNotEquals(blurred, pixel(paint(), 120, 60));
		key(FIRE);
		assertEquals("Perfect shot!", shownText());
		// Two FIREs past the shot's text reach frame 9.
		key(FIRE);
		key(FIRE);
		assertEquals(9, DialogScreen.currentFrame.id);
	}
}
