package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import lib.Lib;
import screens.DialogScreen;
import screens.LogoScreen;
import screens.MenuScreen;
import screens.elements.MenuField;
import screens.elements.PhotoSessionModus;

/**
 * Starts the game as MicroEmulator runs it headless, and plays it with the window's keys. Each test
 * class runs in a JVM of its own (the game's state is static).
 */
public abstract class GameTest {

	/**
	 * Key codes passed to the canvas's keyPressed.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT2 = -7;

	/** Starts main.Main with the JAD and waits for the flashing prompt. */
	protected static void start(String jad) {
		launch(jad);
		// Also stops on the error screen, so tests of bad settings can read its message.
		waitFor(() -> LogoScreen.loadingProgress == 100 && LogoScreen.requestSecondLogoDisplayed
				|| GameManager.currentScreen == GameManager.SCREEN_ERROR, 20000);
	}

	protected static void launch(String jad) {
		// The system class loader keeps the game's statics the same ones the tests read.
		Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad, "main.Main"});
	}

	protected static void start() {
		start("src/main/jad/game.jad");
	}

	/** Draws the canvas as the device would, into a 240x320 image. */
	protected static Image paint() {
		Image img = Image.createImage(240, 320);
		GameManager.current.paint(img.getGraphics());
		return img;
	}

	/** Presses a key on the drawn screen and waits for the menu field to settle. */
	protected static void key(int code) {
		// Paints first, so the key acts on the screen as last drawn.
		paint();
		GameManager.current.keyPressed(code);
		settle();
	}

	protected static void settle() {
		// Waits first so an animation the key starts has begun before its flag is checked, then
		// lets one more frame pass.
		sleep(150);
		waitFor(() -> !MenuField.isAnimationFieldResizeInProgress, 5000);
		sleep(100);
	}

	/** From the flashing prompt through the sound prompt (FIRE on the preselected item) to the main menu. */
	protected static void toMainMenu() {
		key(FIRE);
		key(FIRE);
		assertEquals(GameManager.SCREEN_MENU_MAIN, GameManager.currentScreen);
	}

	/** The label of the menu item in the frame. */
	protected static String menuItem() throws Exception {
		int[][] items = (int[][]) get(MenuScreen.class, "itemsNonWrap");
		// itemDest is reduced with Lib.mod to index the list.
		return text(items[Lib.mod(MenuScreen.itemDest, items.length)]);
	}

	/** Presses RIGHT until the menu shows the item, then FIRE. */
	protected static void choose(String item) throws Exception {
		// At most 8 presses; the main menu has 6 items.
		for (int i = 0; i < 8 && !item.equals(menuItem()); i++) {
			key(RIGHT);
			// Waits for each slide to end before the label is read again.
			waitFor(() -> MenuScreen.itemSelected == MenuScreen.itemDest, 3000);
			sleep(300);
		}
		assertEquals(item, menuItem());
		key(FIRE);
	}

	/** Stops the two sweeping markers in the winning area, or far outside it. */
	protected static void shoot(boolean hit) {
		for (int marker = 0; marker < 2; marker++) {
			// A hit waits for the marker at the centre (offset 0); a miss waits until it is 8 or
			// more pixels away.
			waitFor(() -> hit ? PhotoSessionModus.arrowHudOffset == 0 : Math.abs(PhotoSessionModus.arrowHudOffset) >= 8, 5000);
			key(FIRE);
		}
		assertEquals(DialogScreen.ARCADE_STATE_PRESENTATION, DialogScreen.arcadeState);
	}

	/** The dialog text the box shows. */
	protected static String shownText() throws Exception {
		int[][][] texts = (int[][][]) get(DialogScreen.class, "curentTextShownWrapped");
		// Only the text of the selected choice is read.
		int[][] lines = texts[(Integer) get(DialogScreen.class, "playerTextSelected")];
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			// Wrapped lines are joined with single spaces, so the whole sentence can be compared.
			shown.append(i > 0 ? " " : "").append(text(lines[i]));
		}
		return shown.toString();
	}

	protected static String text(int[] codes) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < codes.length; i++) {
			text.append((char) codes[i]);
		}
		return text.toString();
	}

	protected static Object get(Class<?> owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** The message the error screen keeps. */
	protected static String errorMessage() throws Exception {
		java.lang.reflect.Field message = GameManager.class.getDeclaredField("errorMessage");
		message.setAccessible(true);
		return (String) message.get(GameManager.current);
	}

	/** The error screen's message, or null; clears it so that the next error shows. */
	protected static String takeError() throws Exception {
		if (GameManager.currentScreen != GameManager.SCREEN_ERROR) {
			return null;
		}
		String error = errorMessage();
		java.lang.reflect.Field message = GameManager.class.getDeclaredField("errorMessage");
		java.lang.reflect.Field shown = GameManager.class.getDeclaredField("isErrorShown");
		message.setAccessible(true);
		shown.setAccessible(true);
		// Leaving the error screen lets the next error open it again.
		GameManager.currentScreen = -1;
		message.set(GameManager.current, "");
		shown.set(GameManager.current, false);
		return error;
	}

	protected static void fire(int times) {
		for (int i = 0; i < times; i++) {
			key(FIRE);
		}
	}

	protected static void assertFrame(int id, String text) throws Exception {
		assertEquals(id, DialogScreen.currentFrame.id);
		assertEquals(text, shownText());
	}

	/** Whether a row from top to bottom (exclusive) has a black pixel: text, on these screens. */
	protected static boolean hasText(Image screen, int top, int bottom) {
		for (int row = top; row < bottom; row++) {
			for (int x = 0; x < 240; x++) {
				// Black is 0 once pixel drops the alpha.
				if (pixel(screen, x, row) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** The URL of the first platformRequest that MicroEmulator reported. */
	protected static String requestedUrl(java.util.List<String> messages) {
		waitFor(() -> !messages.isEmpty(), 3000);
		String text = messages.get(0);
		// The URL is everything after "URL: " in the message.
		return text.substring(text.indexOf("URL: ") + 5);
	}

	protected static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte, so colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	protected interface Condition {
		boolean holds();
	}

	protected static void waitFor(Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			// The condition is tried at least once; after the deadline the test fails with "timed
			// out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
