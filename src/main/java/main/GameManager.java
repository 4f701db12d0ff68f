/*
 * Runs the game's single full-screen canvas. It holds the current screen id, sends each paint and
 * key press to the static paint and key handlers of the screen classes for that id, and keeps the
 * images those screens share in static fields. Screen changes, animations, music control, loading
 * and exit each run on an OperationThread started for one operation code. These threads write the
 * same static fields (currentScreen, MenuField flags, flash state) that paint and key handling
 * read. startApp must be called after construction: it launches the loading thread, which fills
 * the images, raises LogoScreen.loadingProgress to 100 and then starts the flash loop.
 */
package main;

import game.Apearance;
import game.Scenario;

import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import lib.Fonts;
import lib.Lib;

import screens.DialogScreen;
import screens.FinishGameScreen;
import screens.GetMoreGamesScreen;
import screens.HelpScreen;
import screens.LogoScreen;
import screens.MenuScreen;
import screens.OptionsScreen;
import screens.elements.MenuField;

/**
 * One instance is expected. The constructor stores it in current, which repaintCurrent,
 * showErrorScreen and MusicManager use to reach the canvas.
 */
public class GameManager extends Canvas {

	/**
	 * Key codes that keyPressed compares against. Star is rewritten to KEY_SOFTKEY1 and pound to
	 * KEY_SOFTKEY2 before dispatch, and getGameAction reports KEY_SOFTKEY1 as FIRE.
	 */
	public static int KEY_SOFTKEY1;
	public static int KEY_SOFTKEY2;

	/**
	 * keyPressed treats a press of this key exactly like KEY_SOFTKEY1.
	 */
	public static int KEY_SOFTKEY3;

	/** Singleton instance of this class */
	public static GameManager current = null;

	/**
	 * Screen ids stored in currentScreen, which paint and keyPressed switch on. The value -1 (the
	 * start value, and the value set on exit) matches no case. SCREEN_LANG_MENU has a key case
	 * that only prints and no paint case.
	 */
	public static final int SCREEN_LOGO = 1;
	public static final int SCREEN_LANG_MENU = 2;
	public static final int SCREEN_MENU_MAIN = 3;
	public static final int SCREEN_MENU_ABOUT = 4;
	public static final int SCREEN_MENU_HELP = 5;
	public static final int SCREEN_MENU_OPTIONS = 6;
	public static final int SCREEN_GAME_DIALOG = 10;
	public static final int SCREEN_FINISH_GAME = 89;
	public static final int SCREEN_ERROR = 99;
	public static final int SCREEN_GET_MORE_GAMES = 12;

	public static boolean gameStarted = false;
	public static boolean gamePaused = false;

	/** Images for game screens */
	public static Image imgCurrentBackground = null;
	public static Image imgCurrentImage = null;
	public static Image imgIconsMain = null;
	public static Image imgFaces = null;
	public static Image imgArrows = null;
	/**
	 * One slot per clothes part, sized from the same position table that opLoadGame loops over to
	 * fill it.
	 */
	public static Image[] imgClothesParts = new Image[Apearance.CLOTHES_PARTS_POSITIONS_X.length];
	public static Image imgHud = null;
	public static Image imgFilmFrame = null;
	public static Image imgTransparent = null;

	public static int currentScreen = -1;

	public static Stack previousScreenStack = new Stack();

	/** Is continue menu item enabled */
	public static boolean isContinueIconEnabled = false;

	/** Is game sleeping */
	public static boolean isSleeping = false;

	/** Current flash toggle state */
	public static boolean flashState = false;

	/** Is flashing thread running */
	public static boolean isFlashing = false;

	/**
	 * Set to end the OP_FLASH loop. The loop clears it again when it exits, so a later flash
	 * thread can run.
	 */
	public static boolean stopFlashing = false;

	public long previousBeginTime = 0;

	/** Flash toggle interval in milliseconds */
	public static int FLASH_INTERVAL = 750;

	/** GameManager constructor */
	public GameManager() {
		// Set before anything else so that static helpers such as repaintCurrent, showErrorScreen
		// and the MusicManager start and stop calls can reach this canvas.
		GameManager.current = this;

		Fonts.init();

		GetMoreGamesScreen.init();

		// Starts on the logo screen. The images are loaded later by startApp's thread, so the
		// first paints happen before they are filled.
		currentScreen = SCREEN_LOGO;
		setFullScreenMode(true);
	}

	public static boolean keysBlocked = false;

	/**
	 * Draws only the screen named by currentScreen. Ids without a case, such as -1 or
	 * SCREEN_LANG_MENU, leave the canvas undrawn.
	 */
	public void paint(Graphics g) {
		{
			switch (currentScreen) {
				case SCREEN_LOGO: {
					LogoScreen.paint_LogoScreen(g);
				}
				break;

				case SCREEN_MENU_MAIN: {
					MenuScreen.paint_Menu(g);
				}
				break;

				case SCREEN_MENU_ABOUT: {
					HelpScreen.paint_HelpAbout(g);
				}
				break;

				case SCREEN_MENU_HELP: {
					HelpScreen.paint_HelpAbout(g);
				}
				break;

				case SCREEN_MENU_OPTIONS: {
					OptionsScreen.paint_Options(g);
				}
				break;

				case SCREEN_GAME_DIALOG: {
					DialogScreen.paint_GameDialog(g);
				}
				break;

				case SCREEN_FINISH_GAME: {
					FinishGameScreen.paint_Finish(g);
				}
				break;

				case SCREEN_ERROR: {
					paint_ErrorScreen(g);
				}
				break;

				case SCREEN_GET_MORE_GAMES: {
					GetMoreGamesScreen.paint_GetMoreGames(g);
				}
				break;

				default:
					break;
			}
			// Re-enables key handling after every paint, so keyPressed handles at most one press
			// per paint.
			keysBlocked = false;
		}
	}

	/**
	 * Static shortcut that repaints the single instance through current.
	 */
	public static void repaintCurrent() {
		current.repaint();
	}

	/**
	 * Drops the press while an earlier one is still waiting for a paint, or while the menu field
	 * resize animation runs. Otherwise it blocks further keys until the next paint and passes the
	 * code to the current screen's handler.
	 */
	protected void keyPressed(int keyCode) {
		if (!keysBlocked) {
			if (!MenuField.isAnimationFieldResizeInProgress) {
				keysBlocked = true;

				// Star and pound are handled exactly as the first and second softkey by every
				// screen handler.
				if (keyCode == KEY_STAR) {
					keyCode = KEY_SOFTKEY1;
				}
				if (keyCode == KEY_POUND) {
					keyCode = KEY_SOFTKEY2;
				}
				if (keyCode == KEY_SOFTKEY3) {
					keyCode = KEY_SOFTKEY1; // Map third softkey to the first softkey
				}

				switch (currentScreen) {
				case SCREEN_LOGO: {
					LogoScreen.keyPressed_LogoScreen(keyCode);
				}
					break;

				case SCREEN_LANG_MENU: {
					System.out.println("KeyOnLangMenuHandling");
				}
					break;
				case SCREEN_MENU_MAIN: {
					MenuScreen.keyPressed_Menu(keyCode);
				}
					break;
				case SCREEN_MENU_ABOUT: {
					HelpScreen.keyPressed_HelpAbout(keyCode);
				}
					break;
				case SCREEN_MENU_HELP: {
					HelpScreen.keyPressed_HelpAbout(keyCode);
				}
					break;
				case SCREEN_MENU_OPTIONS: {
					OptionsScreen.keyPressed_Options(keyCode);
				}
					break;
				case SCREEN_GAME_DIALOG: {
					// Any Throwable from the dialog handler is printed and dropped, so a failure
					// there leaves the current screen unchanged.
					try {
						DialogScreen.keyPressed_GameDialog(keyCode);
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
					break;
				case SCREEN_FINISH_GAME: {
					FinishGameScreen.keyPressed_Finish(keyCode);
				}
					break;

				case SCREEN_ERROR: {
					keyPressed_ErrorScreen(keyCode);
				}
					break;

				case SCREEN_GET_MORE_GAMES:
					GetMoreGamesScreen.keyPressed_GetMoreGames(keyCode);
					break;
				default:
					break;
				}// switch
			}// if !MenuField.isAnimationFieldResizeInProgress
		}// if !keysBlocked
	}

	/**
	 * Repeats act as new presses, with two exceptions. They are ignored while the menu icons are
	 * still moving towards a different item. They are also ignored for FIRE, so holding the select
	 * key or the first softkey (which getGameAction maps to FIRE) does not fire again.
	 */
	protected void keyRepeated(int keyCode) {
		if (MenuScreen.isAnimationIconsInProgress && (MenuScreen.itemSelected != MenuScreen.itemDest)) {
			return;
		}

		int action = getGameAction(keyCode);
		if (action == Canvas.FIRE) {
			return;
		}
		keyPressed(keyCode);
	}

	/**
	 * Reports the first softkey as FIRE. Codes the platform rejects with IllegalArgumentException
	 * return 0, so callers can compare the result without a try block.
	 */
	public int getGameAction(int keyCode) {
		if (keyCode == KEY_SOFTKEY1) {
			return Canvas.FIRE;
		}
		int action;
		try {
			action = super.getGameAction(keyCode);
		} catch (IllegalArgumentException er) {
			return 0;
		}
		return action;
	}

	/**
	 * Runs the whole loading sequence on its own thread, so the event thread keeps painting the
	 * logo and progress while images and data load.
	 */
	public void startApp() {
		OperationThread op = new OperationThread(this, OperationThread.OP_LOADING_APP);
		op.start();
	}

	/**
	 * The three-argument constructor sets the MenuField target height for nextScreen before the
	 * thread starts. The returned thread is already running.
	 */
	public OperationThread startOperation(int id, int nextScreen) {
		OperationThread op = new OperationThread(this, id, nextScreen);
		op.start();
		return op;
	}

	/**
	 * Starts an operation that needs no target screen; nextScreen stays -1.
	 */
	public OperationThread startOperation(int id) {
		OperationThread op = new OperationThread(this, id);
		op.start();
		return op;
	}

	/** Operation thread */
	public static class OperationThread extends Thread {

		/** Operation to do */
		public int operation = -1;

		/**
		 * Screen that OP_CHANGE_SCREEN switches to, or -1 when none was given.
		 */
		public int nextScreen = -1;

		/** Show second logo after a delay */
		public static final int OP_DELAYED_SECOND_LOGO = 0;

		/**
		 * Operation codes matched in run. A code with no case makes the thread end at once.
		 */
		public static final int OP_LOADING_APP = 1;

		public static final int OP_OPEN_MENU_ANIMATION = 2;
		public static final int OP_CLOSE_MENU_ANIMATION = 3;

		public static final int OP_CHANGE_SCREEN = 4;

		public static final int OP_ANIMATE_ICONS_AND_ARROWS = 5;

		public static final int OP_ANIMATE_GAME = 6;

		public static final int OP_FLASH = 7;

		public static final int OP_SLEEP = 8;

		public static final int OP_ANIMATE_COLORS = 9;

		public static final int OP_EXIT = 99;

		public static final int OP_START_MUSIC = 10;

		public static final int OP_STOP_MUSIC = 11;

		/**
		 * Canvas that loading and repaints act on; static screen state is reached directly.
		 */
		private final GameManager gameManager;

		/** Constructor for thread */
		public OperationThread(GameManager gameManager, int operaion) {
			this.gameManager = gameManager;
			this.operation = operaion;
		}

		/**
		 * Besides storing the target, records the current field height as
		 * menuFieldHeightCurrentMax and sets menuFieldHeightRequested for the target screen before
		 * the thread runs. A target with no case, such as SCREEN_GAME_DIALOG, keeps whatever
		 * height was requested before.
		 */
		public OperationThread(GameManager gameManager, int operaion, int nextScreen) {
			this.gameManager = gameManager;
			this.operation = operaion;
			this.nextScreen = nextScreen;

			MenuField.menuFieldHeightCurrentMax = MenuField.menuFieldHeightCurrent;
			switch (nextScreen) {
			case SCREEN_MENU_MAIN:
				MenuField.menuFieldHeightRequested = MenuScreen.MENU_FIELD_HEIGHT;
				System.out.println("Screen menu main requested");
				break;

			case SCREEN_MENU_ABOUT:
				MenuField.menuFieldHeightRequested = HelpScreen.HELP_FIELD_HEIGHT;
				break;
			case SCREEN_MENU_HELP:
				MenuField.menuFieldHeightRequested = HelpScreen.HELP_FIELD_HEIGHT;
				break;
			case SCREEN_MENU_OPTIONS:
				MenuField.menuFieldHeightRequested = OptionsScreen.OPTIONS_FIELD_HEIGHT;
				break;
			case SCREEN_FINISH_GAME:
				MenuField.menuFieldHeightRequested = FinishGameScreen.FINISH_FIELD_HEIGHT;
				break;

			case SCREEN_GET_MORE_GAMES:
				MenuField.menuFieldHeightRequested = 161;
				break;

			}
		}

		/** Thread operations */
		public synchronized void run() {
			// Every Throwable, including an interrupted sleep, is printed and ends the thread, so
			// a failed operation never propagates further.
			try {
				switch (operation) {
				case OP_DELAYED_SECOND_LOGO: {
					// Waits out the brand logo time, then flags the second logo. The startup
					// GetMoreGamesScreen opens here only when its logo is not disabled, while
					// opLoadGame opens it at once in the other case. The two checks differ only in
					// logoDisabled.
					sleep(LogoScreen.BRAND_LOGO_DISPLAY_TIME);
					LogoScreen.requestSecondLogoDisplayed = true;

					if (GetMoreGamesScreen.gmgStartupEnabled && !GetMoreGamesScreen.logoDisabled) {
						// -1 makes paint and key handling do nothing until currentScreen is set
						// again.
						currentScreen = -1;
						GetMoreGamesScreen.showGmgScreen();
					}

					gameManager.repaint();
					return;
				}

				case OP_LOADING_APP: {
					gameManager.opLoadGame();
					return;
				}

				case OP_OPEN_MENU_ANIMATION: {
					MenuField.menuOpenAnimation();
					return;
				}
				case OP_CLOSE_MENU_ANIMATION: {
					MenuField.menuCloseAnimation();
					return;
				}
				case OP_CHANGE_SCREEN: {
					// A change already in progress wins; this request is dropped, not queued.
					if (MenuField.isAnimationFieldResizeInProgress) {
						return;
					}

					MenuField.isAnimationFieldResizeInProgress = true;
					// Screens in this set share the resizable menu field, so the field is closed
					// before leaving any of them. Leaving the logo or the game dialog skips the
					// close.
					if (currentScreen == SCREEN_MENU_MAIN || currentScreen == SCREEN_MENU_ABOUT
							|| currentScreen == SCREEN_MENU_HELP || currentScreen == SCREEN_MENU_OPTIONS
							|| currentScreen == SCREEN_GET_MORE_GAMES
							|| currentScreen == SCREEN_LANG_MENU || currentScreen == SCREEN_FINISH_GAME) {
						MenuField.menuCloseAnimation();
					}
					if (currentScreen == SCREEN_GET_MORE_GAMES) {
						// GetMoreGamesScreen resources are released only when leaving that screen.
						GetMoreGamesScreen.unload();
					}

					// The new screen is painted from here on, between the close and open calls.
					currentScreen = nextScreen;
					gameManager.repaint();
					MenuScreen.changeItems();

					// After the assignment above, nextScreen equals currentScreen, so this opens
					// the field for the same set of screens checked before the switch.
					if (nextScreen == SCREEN_MENU_MAIN || currentScreen == SCREEN_MENU_ABOUT
							|| currentScreen == SCREEN_MENU_HELP || currentScreen == SCREEN_MENU_OPTIONS
							|| currentScreen == SCREEN_GET_MORE_GAMES
							|| currentScreen == SCREEN_LANG_MENU || currentScreen == SCREEN_FINISH_GAME) {
						MenuField.menuOpenAnimation();
					}
					// Icons and arrows animate on a separate thread, started only if none is
					// running. For example, a change to SCREEN_MENU_ABOUT or SCREEN_FINISH_GAME
					// starts none.
					if (nextScreen == SCREEN_MENU_MAIN || nextScreen == SCREEN_MENU_HELP
							|| nextScreen == SCREEN_MENU_OPTIONS || currentScreen == SCREEN_GET_MORE_GAMES) {
						if (!MenuScreen.isAnimationIconsInProgress) {
							OperationThread operationThread = new OperationThread(gameManager,
									OperationThread.OP_ANIMATE_ICONS_AND_ARROWS);
							operationThread.start();
						}
					}

					// Cleared only after the close and open calls return. Until then keyPressed
					// drops keys and new OP_CHANGE_SCREEN requests return at once.
					MenuField.isAnimationFieldResizeInProgress = false;
					return;
				}

				case OP_ANIMATE_ICONS_AND_ARROWS: {
					MenuScreen.opAnimateIconsAndArrows();
					return;
				}
				case OP_ANIMATE_GAME: {
					DialogScreen.opAnimateGame();
					return;
				}
				case OP_FLASH: {
					isFlashing = true;
					// flashState starts true and is flipped before the first sleep, so the first
					// interval shows false. After that it flips and repaints every FLASH_INTERVAL
					// milliseconds, 750 by default.
					flashState = true;

					while (!stopFlashing) {
						flashState = !flashState;
						sleep(GameManager.FLASH_INTERVAL);
						gameManager.repaint();
					}
					isFlashing = false;
					stopFlashing = false;

					return;
				}
				case OP_START_MUSIC: {
					MusicManager.opStartMusicInternal();
					return;
				}
				case OP_STOP_MUSIC: {
					MusicManager.opStopMusicInternal();
					return;
				}
				case OP_EXIT: {

					// Closes the field and waits 200 ms. It then sets the screen id to -1 so paint
					// stops drawing, before destroyApp saves settings and ends the MIDlet.
					MenuField.menuCloseAnimation();

					sleep(200);
					currentScreen = -1;
					Main.currentMidlet.destroyApp(false);
					return;
				}
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the loading thread. Loads the music players, then images and data in a fixed order,
	 * raising LogoScreen.loadingProgress from 10 up to 100 with a repaint after each step. It ends
	 * by starting the flash loop. The brand logo is loaded and painted first so it shows while the
	 * rest loads.
	 */
	private void opLoadGame() {
		MusicManager.init();

		LogoScreen.imgLogoBrand = Lib.loadImage("/brand_logo.png");

		repaint();

		imgArrows = Lib.loadImage("/arrows.png");
		// The three Configuration steps finish before the delayed-logo thread starts, so that
		// thread's checks run after them.
		Configuration.loadConfFile();
		Configuration.initializeConstants();
		Configuration.clear();
		GetMoreGamesScreen.applyGMGIcon();
		// Runs alongside the rest of loading and sleeps for the brand logo time, so loading
		// continues while the brand logo is shown.
		OperationThread delayedThread = new OperationThread(this, OperationThread.OP_DELAYED_SECOND_LOGO);
		delayedThread.start();

		LogoScreen.imgLogoGame = Lib.loadImage("/title.png");

		repaint();

		// Made before the get-more-games screen, which may open here at once and draws its field on
		// it. Fills a 240x320 image with white at alpha 0xCC (about 80% opaque).
		int[] pixels = new int[Apearance.SCREEN_WIDTH * Apearance.SCREEN_HEIGHT];
		for (int px = 0; px < pixels.length; px++) {
			pixels[px] = 0xCCFFFFFF;
		}
		imgTransparent = Image.createRGBImage(pixels, Apearance.SCREEN_WIDTH, Apearance.SCREEN_HEIGHT, true);

		if (GetMoreGamesScreen.gmgStartupEnabled && GetMoreGamesScreen.logoDisabled) {
			currentScreen = -1;
			GetMoreGamesScreen.showGmgScreen();
		}

		LogoScreen.loadingProgress = 10;
		repaint();

		Scenario.loadScenario();
		Scenario.initFrameStates();

		LogoScreen.loadingProgress = 35;
		repaint();

		imgFaces = Lib.loadImage("/heads.png");

		LogoScreen.loadingProgress = 40;
		repaint();

		imgIconsMain = Lib.loadImage("/icons_main.png");

		LogoScreen.loadingProgress = 45;
		repaint();

		LogoScreen.loadingProgress = 55;
		repaint();

		DialogScreen.imgLadyBlured = Lib.loadImage("/Zb.png");

		LogoScreen.loadingProgress = 65;
		repaint();

		imgHud = Lib.loadImage("/hud.png");

		LogoScreen.loadingProgress = 70;
		repaint();

		imgFilmFrame = Lib.loadImage("/film.png");

		LogoScreen.loadingProgress = 75;
		repaint();

		// These half-second pauses, here and after the parts, hold progress stages on screen and
		// add one second to every start.
		pause(500);


		for (int cp = 0; cp < Apearance.CLOTHES_PARTS_POSITIONS_X.length; cp++) {

			// Resource names are 1-based: slot 0 loads /part1.png.
			imgClothesParts[cp] = Lib.loadImage("/part" + (cp + 1) + ".png");

			// Spreads the parts over 80 to 99, with cp*20 divided by integer division before the
			// add. With four parts the values are 80, 85, 90 and 95.
			LogoScreen.loadingProgress = 80 + cp * 20 / Apearance.CLOTHES_PARTS_POSITIONS_X.length;
			repaint();
		}

		LogoScreen.loadingProgress = 99;
		repaint();
		pause(500);

		// 100 gets no repaint of its own; the repaint after the flash thread starts shows it.
		LogoScreen.loadingProgress = 100;

		// The flash loop runs until Main.destroyApp sets stopFlashing.
		OperationThread flashThread = new OperationThread(this, OperationThread.OP_FLASH);
		flashThread.start();

		repaint();
	}


	/**
	 * Marks the game paused. Once the game has started, it also stops enabled music that is
	 * playing. The stop runs on an OperationThread, so it may take effect after this returns.
	 */
	protected void hideNotify() {
		gamePaused = true;
		if (gameStarted && MusicManager.isEnabledMusic && MusicManager.playerMusic != null) {
			if (MusicManager.playerMusic.getState() == Player.STARTED) {
				MusicManager.musicStop();
			}
		}
	}

	/**
	 * Mirror of hideNotify: restarts enabled music that is not playing, then clears the pause
	 * flag.
	 */
	protected void showNotify() {
		if (gameStarted && MusicManager.isEnabledMusic && MusicManager.playerMusic != null) {
			if (MusicManager.playerMusic.getState() != Player.STARTED) {
				MusicManager.musicStart();
			}
		}
		gamePaused = false;
	}

	private String errorMessage = null;

	/**
	 * Reaches the single canvas through current, which the constructor sets.
	 */
	public static void showErrorScreen(String error) {
		current.showErrorScreenLoc(error);
	}

	private boolean isErrorShown = false;

	/**
	 * Only the first error message is kept; later calls still switch to the error screen but leave
	 * that text. For example, if both audio loads in MusicManager.init fail, the music message is
	 * the one shown.
	 */
	public void showErrorScreenLoc(String error) {
		currentScreen = SCREEN_ERROR;
		if (!isErrorShown) {
			errorMessage = error;
			isErrorShown = true;
		}
		repaint();

	}

	private void paint_ErrorScreen(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, Apearance.SCREEN_WIDTH, Apearance.SCREEN_HEIGHT);
		g.setColor(0x000000);
		// Wraps the mapped message to 216 px and draws it around the screen centre 120,160.
		Lib.drawTextLines(
				g,
				Fonts.fontDialog.wrapString(
						Fonts.fontMapper.mapString(errorMessage),
						216,
						Fonts.SPLIT_CHAR_INT,
						Fonts.BREAK_LINE_CHAR_INT),
				120,
				160,
				Fonts.fontDialog,
				true,
				0);
	}

	/**
	 * Any key on the error screen ends the MIDlet unconditionally, after destroyApp writes
	 * settings.
	 */
	private void keyPressed_ErrorScreen(int keyCode) {
		Main.currentMidlet.destroyApp(true);
	}

	/**
	 * Sleeps i milliseconds. An interruption is printed and only ends the pause early.
	 */
	public static void pause(int i) {
		try {
			Thread.sleep(i);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
