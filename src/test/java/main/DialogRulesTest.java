package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import screens.DialogScreen;

/** The rules the dialog game rests on: choices cycling, a J frame's branch, a V frame's visits. */
public class DialogRulesTest extends GameTest {

	@BeforeClass
	public static void startGame() {
		start();
		toMainMenu();
	}

	/** From wherever the last test left the game, back to the main menu and into a new game. */
	private static void newGame() throws Exception {
		// SOFT2 opens the in-game menu, and "Main menu" ends the running game.
		if (GameManager.currentScreen == GameManager.SCREEN_GAME_DIALOG) {
			key(SOFT2);
			choose("Main menu");
		}
		choose("Start");
		assertEquals(0, DialogScreen.currentFrame.id);
	}

	@Test
	public void choiceCyclingWrapsBothWays() throws Exception {
		newGame();
		fire(2);
		// LEFT from the first choice wraps to the last.
		key(LEFT);
		assertFrame(1, "Shall we get to work?");
		key(RIGHT);
		assertFrame(1, "You look lovely today.");
		// Two RIGHT presses come back to the first choice, so frame 1 has two choices.
		key(RIGHT);
		key(RIGHT);
		assertFrame(1, "You look lovely today.");
	}

	/** The story test takes the first choice, to 004; the second leads elsewhere. */
	@Test
	public void jFrameFollowsTheSecondStoredChoice() throws Exception {
		newGame();
		fire(2);
		key(RIGHT);
		fire(2);
		assertFrame(3, "Straight to work, then.");
		fire(2);
		assertFrame(5, "Let us start the photo session.");
	}

	@Test
	public void vFrameTextChangesWithEachVisit() throws Exception {
		newGame();
		// From a new game, 8 FIREs reach frame 4.
		fire(8);
		String[] visits = {"Let me check the light.", "The light is still perfect.", "The light is still perfect."};
		for (int visit = 0; visit < visits.length; visit++) {
			assertFrame(4, visits[visit]);
			fire(2);
			key(RIGHT);
			assertTrue(shownText().startsWith("I will check"));
			fire(2);
		}
	}
}
