package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import screens.DialogScreen;
import screens.elements.Hint;
import screens.elements.PhotoSessionModus;

/** Job 5: the photo session, lost, taken again (a 999 target) and won. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the capture rule first, while no game animates the markers
public class PhotoSessionTest extends GameTest {

	@Test
	public void lostShotGoesToItsTargetAndAWonShotToThePosesFrame() throws Exception {
		toMainMenu();
		choose("Start");
		int[] keys = {FIRE, FIRE, RIGHT, FIRE, FIRE, FIRE, FIRE, FIRE, FIRE, FIRE, FIRE};
		for (int i = 0; i < keys.length; i++) {
			key(keys[i]);
		}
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
		assertEquals(0xC8503C, pixel(paint(), 10, 20)); // part3.png drawn
		key(FIRE);
		assertEquals(3, Hint.shownHintId);
		key(LEFT);
		assertEquals(-1, Hint.shownHintId);
		assertEquals(DialogScreen.ARCADE_STATE_HORIZONTAL, DialogScreen.arcadeState);

		shoot(false);
		assertTrue(DialogScreen.isImageBlured);
		int blurred = pixel(paint(), 120, 60);
		key(FIRE);
		assertEquals(7, DialogScreen.currentFrame.id);
		key(FIRE);
		key(FIRE); // "Let us try again" leads to 999: back to the photo session, at the same pose
		assertEquals(6, DialogScreen.currentFrame.id);
		assertEquals(DialogScreen.ARCADE_STATE_PROMPT, DialogScreen.arcadeState);
		assertEquals(12, DialogScreen.currentClothes);
		key(FIRE);
		assertEquals(DialogScreen.ARCADE_STATE_HORIZONTAL, DialogScreen.arcadeState);

		shoot(true);
		assertFalse(DialogScreen.isImageBlured);
		assertNotEquals(blurred, pixel(paint(), 120, 60));
		key(FIRE);
		assertEquals("Perfect shot!", shownText());
		key(FIRE);
		key(FIRE);
		assertEquals(9, DialogScreen.currentFrame.id);
	}

	@Test
	public void isWonUpToTheRadiusOnBothMarkers() {
		start();
		assertEquals(2, PhotoSessionModus.WINNING_AREA_RADIUS);
		assertTrue(capture(2, -2));
		assertFalse(capture(3, 0));
		assertFalse(capture(0, -3));
		PhotoSessionModus.enableHudArrowCapture = false;
		DialogScreen.arcadeState = DialogScreen.ARCADE_STATE_NONE;
	}

	private static boolean capture(int horizontal, int vertical) {
		PhotoSessionModus.enableHudArrowCapture = true;
		DialogScreen.arcadeState = DialogScreen.ARCADE_STATE_HORIZONTAL;
		PhotoSessionModus.arrowHudOffset = horizontal;
		PhotoSessionModus.doUpdateParameteres();
		DialogScreen.arcadeState = DialogScreen.ARCADE_STATE_VERTICAL;
		PhotoSessionModus.arrowHudOffset = vertical;
		PhotoSessionModus.doUpdateParameteres();
		return PhotoSessionModus.isWon();
	}
}
