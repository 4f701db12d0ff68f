/*
 * Checks the settings loader, the story header checks and the photo session's capture rule against
 * a game started once for the whole class. Each error is read and cleared through takeError, so
 * the next load can put up its own message. The capture test never waits for the markers to move.
 * It writes each marker offset directly and runs one update step while the matching arcade state
 * is set.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import game.Scenario;
import screens.DialogScreen;
import screens.elements.PhotoSessionModus;

/**
 * Rules the jobs rest on, tried at the flashing prompt: the settings files, the story's headers, and
 * the photo session's capture (here no game animates the markers).
 */
public class DataRulesTest extends GameTest {

	@BeforeClass
	public static void startGame() {
		start();
	}

	@Test
	public void laterSettingsFileWinsAndMissingKeyShowsError() throws Exception {
		Configuration.loadConfFile("/first.txt");
		assertEquals(52, Configuration.getConfInt("MENU_FIELD_HEIGHT"));
		assertEquals("first=value", Configuration.getConfString("ONLY_IN_FIRST"));
		// Both keys above were found, so the error screen is still empty.
		assertEquals(null, takeError());
		// A missing key reads as 0 and shows its message, which takeError then clears.
		assertEquals(0, Configuration.getConfInt("NO_SUCH_KEY"));
		assertEquals("Can't read NO_SUCH_KEY", takeError());
	}

	@Test
	public void badScenarioHeadersShowErrors() throws Exception {
		Scenario.loadScenario("/duplicate_frame.txt");
		assertEquals("Frame 0 already exists!", takeError());
		// takeError cleared the duplicate frame's error, so the short header can show its own.
		Scenario.loadScenario("/short_header.txt");
		assertEquals("Can't parse header at\\#01", takeError());
	}

	@Test
	public void isWonUpToTheRadiusOnBothMarkers() {
		int radius = PhotoSessionModus.WINNING_AREA_RADIUS;
		// Exactly the radius on both axes, with one sign each, still wins. One step past it on
		// either axis loses.
		assertTrue(capture(radius, -radius));
		assertFalse(capture(radius + 1, 0));
		assertFalse(capture(0, -radius - 1));
	}

	/**
	 * Turns capture on, then hands each offset to its own state, horizontal first and vertical
	 * second. It leaves the arcade state at none before asking whether the shot is won.
	 */
	private static boolean capture(int horizontal, int vertical) {
		PhotoSessionModus.enableHudArrowCapture = true;
		DialogScreen.arcadeState = DialogScreen.ARCADE_STATE_HORIZONTAL;
		PhotoSessionModus.arrowHudOffset = horizontal;
		PhotoSessionModus.doUpdateParameteres();
		DialogScreen.arcadeState = DialogScreen.ARCADE_STATE_VERTICAL;
		PhotoSessionModus.arrowHudOffset = vertical;
		PhotoSessionModus.doUpdateParameteres();
		DialogScreen.arcadeState = DialogScreen.ARCADE_STATE_NONE;
		return PhotoSessionModus.isWon();
	}
}
