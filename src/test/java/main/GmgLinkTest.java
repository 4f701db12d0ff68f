package main;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Get more games in Link mode: the menu item hands GMG-Link-URL to the device. */
public class GmgLinkTest extends GameTest {

	@Test
	public void menuItemOpensTheLinkUrl() throws Exception {
		Vector<String> messages = new Vector<String>();
		// Added before start so the request's message is caught.
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		start("src/test/resources/jad/link.jad");
		toMainMenu();
		choose("Get more games");
		assertEquals("http://localhost/games", requestedUrl(messages));
		// After the request the game stays on the main menu.
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
	}
}
