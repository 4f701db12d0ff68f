package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import lib.Fonts;
import screens.DialogScreen;
import screens.FinishGameScreen;
import screens.elements.Hint;

/** The dialog game, through the frame types D, C, J, V and I to the end frame and the finish screen. */
public class DialogGameTest extends GameTest {

	@Test
	public void storyPassesTheDialogFrameTypesToTheFinishScreen() throws Exception {
		start();
		toMainMenu();
		choose("Start");
		// Flat colours of the test images, sampled at fixed spots.
		Image screen = paint();
		assertEquals(0x5A825A, pixel(screen, 120, 60)); // background A
		assertEquals(0xE6B496, pixel(screen, 20, 280)); // the player's face
		assertFrame(0, "Hi, I am your photographer today.");
		assertEquals(0, Hint.shownHintId);
		// One FIRE shows the lady's reply; the frame stays 0.
		fire(1);
		assertFrame(0, "Hello! Nice to meet you.");
		// UP shows the next hint.
		key(UP);
		assertEquals(1, Hint.shownHintId);
		fire(1);
		assertFrame(1, "You look lovely today.");
		assertEquals(2, Hint.shownHintId);
		fire(2);
		assertFrame(2, "That red outfit suits you.");
		screen = paint();
		assertEquals(0xC8503C, pixel(screen, 12, 50)); // the frame's clothes, part 3, on background B
		assertEquals(0x5A5A8C, pixel(screen, 120, 60));
		fire(2);
		assertFrame(3, "You really do look lovely.");
		fire(2);
		assertFrame(4, "Let me check the light.");
		fire(2);
		// LEFT picks the other choice of frame 5.
		key(LEFT);
		assertFrame(5, "Tell me about yourself.");
		fire(2);
		assertFrame(10, "She laughs and tells you about her first shoot.");
		fire(2);
		assertEquals(GameManager.SCREEN_FINISH_GAME, GameManager.currentScreen);
		screen = paint();
		// The finish field is centred on row 160. Its first text line starts a margin below its
		// top, and its last ends a margin above its bottom.
		int line = 160 - FinishGameScreen.FINISH_FIELD_HEIGHT + FinishGameScreen.FINISH_MARGIN;
		int end = 160 + FinishGameScreen.FINISH_FIELD_HEIGHT - FinishGameScreen.FINISH_MARGIN;
		int height = Fonts.fontMenu.getHeight();
		assertTrue(hasText(screen, line, line + height)); // "See you next time!"
		assertTrue(hasText(screen, end - height, end)); // "The end"
		// FIRE leaves the finish screen. The game is over, so the menu opens at Start rather than
		// Continue.
		fire(1);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
		assertEquals("Start", menuItem());
	}
}
