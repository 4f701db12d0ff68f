package main;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import screens.LogoScreen;
import screens.elements.MenuField;

/**
 * Starts the game as MicroEmulator runs it headless, and plays it with the window's keys. Each test
 * class runs in a JVM of its own (the game's state is static).
 */
public abstract class GameTest {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

	/** Starts main.Main with the JAD and waits for the flashing prompt. */
	protected static void start(String jad) {
		Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad, "main.Main"});
		waitFor(() -> LogoScreen.loadingProgress == 100 && LogoScreen.requestSecondLogoDisplayed
				|| GameManager.currentScreen == GameManager.SCREEN_ERROR, 20000);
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
		paint();
		GameManager.current.keyPressed(code);
		settle();
	}

	protected static void settle() {
		sleep(150);
		waitFor(() -> !MenuField.isAnimationFieldResizeInProgress, 5000);
		sleep(100);
	}

	/** The error screen's message, or null; clears it so that the next error shows. */
	protected static String takeError() throws Exception {
		java.lang.reflect.Field message = GameManager.class.getDeclaredField("errorMessage");
		java.lang.reflect.Field shown = GameManager.class.getDeclaredField("isErrorShown");
		message.setAccessible(true);
		shown.setAccessible(true);
		if (GameManager.currentScreen != GameManager.SCREEN_ERROR) {
			return null;
		}
		String error = (String) message.get(GameManager.current);
		GameManager.currentScreen = -1;
		message.set(GameManager.current, "");
		shown.set(GameManager.current, false);
		return error;
	}

	protected static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	protected interface Condition {
		boolean holds();
	}

	protected static void waitFor(Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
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
