package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import screens.DialogScreen;
import screens.elements.Hint;

/** Job 4: the dialog game, and the rules its frames rest on. */
public class DialogGameTest extends GameTest {

	@BeforeClass
	public static void startGame() {
		start();
		toMainMenu();
	}

	/** From wherever the last test left the game, back to the main menu and into a new game. */
	private static void newGame() throws Exception {
		if (GameManager.currentScreen == GameManager.SCREEN_GAME_DIALOG) {
			key(SOFT2);
			choose("Main menu");
		}
		choose("Start");
		assertEquals(0, DialogScreen.currentFrame.id);
	}

	private static void fire(int times) {
		for (int i = 0; i < times; i++) {
			key(FIRE);
		}
	}

	private static void assertFrame(int id, String text) throws Exception {
		assertEquals(id, DialogScreen.currentFrame.id);
		assertEquals(text, shownText());
	}

	@Test
	public void storyPassesEveryFrameTypeToTheFinishScreen() throws Exception {
		newGame();
		Image screen = paint();
		assertEquals(0x5A825A, pixel(screen, 120, 60)); // background A
		assertEquals(0xE6B496, pixel(screen, 20, 280)); // the player's face
		assertFrame(0, "Hi, I am your photographer today.");
		assertEquals(0, Hint.shownHintId);
		fire(1);
		assertFrame(0, "Hello! Nice to meet you.");
		key(UP);
		assertEquals(1, Hint.shownHintId);
		fire(1);
		assertFrame(1, "You look lovely today.");
		assertEquals(2, Hint.shownHintId);
		fire(2);
		assertFrame(2, "That red outfit suits you.");
		screen = paint();
		assertEquals(0xC8283C, pixel(screen, 30, 7)); // clothes part 1 on background B
		assertEquals(0x5A5A8C, pixel(screen, 120, 60));
		fire(2);
		assertFrame(3, "You really do look lovely.");
		fire(2);
		assertFrame(4, "Let me check the light.");
		fire(2);
		key(LEFT);
		assertFrame(5, "Tell me about yourself.");
		fire(2);
		assertFrame(10, "She laughs and tells you about her first shoot.");
		fire(2);
		fire(2);
		assertFrame(6, "Lean on the window.");
		fire(3);
		assertEquals(3, Hint.shownHintId);
		key(FIRE);
		shoot(false);
		fire(1);
		assertFrame(7, "Let us try again.");
		key(RIGHT);
		fire(2);
		assertEquals(GameManager.SCREEN_FINISH_GAME, GameManager.currentScreen);
		assertEquals("See you next time!", text(DialogScreen.currentFrame.textLady[0][0]));
		fire(1);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
		assertEquals("Start", menuItem());
	}

	@Test
	public void choiceCyclingWrapsBothWays() throws Exception {
		newGame();
		fire(2);
		key(LEFT);
		assertFrame(1, "Shall we get to work?");
		key(RIGHT);
		assertFrame(1, "You look lovely today.");
		key(RIGHT);
		key(RIGHT);
		assertFrame(1, "You look lovely today.");
	}

	@Test
	public void jFrameFollowsEachStoredChoice() throws Exception {
		newGame();
		fire(4);
		fire(2);
		assertFrame(3, "You really do look lovely.");
		fire(2);
		assertEquals(4, DialogScreen.currentFrame.id);
		newGame();
		fire(2);
		key(RIGHT);
		fire(2);
		assertFrame(3, "Straight to work, then.");
		fire(2);
		assertEquals(4, DialogScreen.currentFrame.id);
	}

	@Test
	public void vFrameTextChangesWithEachVisit() throws Exception {
		newGame();
		fire(2);
		key(RIGHT);
		fire(4);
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
