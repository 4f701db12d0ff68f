/*
 * Checks where the Get more games item stands in the main menu, then the splash screen it opens in
 * Image mode from the game's own descriptor. A listener added before start collects the messages
 * MicroEmulator reports, so requestedUrl can read the first one. The description box is compared
 * as raw pixels to tell a scrolling text from a still one.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import screens.GetMoreGamesScreen;
import screens.MenuScreen;

/** Get more games in Image mode, from the descriptor the game ships. */
public class GetMoreGamesTest extends GameTest {

	/**
	 * Shared by both tests and never cleared, so requestedUrl reads the first message added.
	 */
	static final Vector<String> messages = new Vector<String>();

	@BeforeClass
	public static void startGame() {
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		start();
		toMainMenu();
	}

	@Test
	public void itemStandsBeforeTheLastMainMenuItem() {
		assertEquals(6, MenuScreen.MENU_ITEMS_MAIN.length);
		assertSame(MenuScreen.TEXT_MENU_GET_MORE_GAMES, MenuScreen.MENU_ITEMS_MAIN[4]);
		assertSame(MenuScreen.TEXT_MENU_EXIT, MenuScreen.MENU_ITEMS_MAIN[5]);
		// Icons match the items by position, so Get more games at index 4 uses icon 9.
		assertArrayEquals(new int[] {0, 3, 1, 2, 9, 5}, MenuScreen.MENU_ITEMS_MAIN_ICONS_INDEXES);
	}

	@Test
	public void splashesChangeDescriptionsScrollAndF2OpensTheItemsPage() throws Exception {
		choose("Get more games");
		assertEquals(GameManager.SCREEN_GET_MORE_GAMES, GameManager.currentScreen);
		int[] first = description();
		waitFor(() -> !java.util.Arrays.equals(first, description()), 8000); // the long text scrolls
		key(RIGHT);
		assertEquals(1, get(GetMoreGamesScreen.class, "currentGmgItem"));
		int[] still = description();
		// Long enough for a scrolling text to move, yet the second item's box stays the same.
		sleep(1500);
		assertArrayEquals(still, description()); // the short one stands still
		// With two items, RIGHT from 1 wraps to 0 and LEFT from 0 wraps back to 1.
		key(RIGHT);
		assertEquals(0, get(GetMoreGamesScreen.class, "currentGmgItem"));
		key(LEFT);
		assertEquals(1, get(GetMoreGamesScreen.class, "currentGmgItem"));
		key(SOFT2);
		assertEquals("http://localhost/games/2", requestedUrl(messages));
		key(FIRE);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
		assertEquals("Get more games", menuItem());
	}

	/** The pixels of the description box, below the splash and between the buttons. */
	private static int[] description() {
		int[] rgb = new int[140 * 68];
		// Copies the 140x68 area at (50, 232) with a scanline of 140, so the rows pack back to
		// back into the array.
		paint().getRGB(rgb, 0, 140, 50, 232, 140, 68);
		return rgb;
	}
}
