/*
 * Runs the options menu: showOptions saves the current screen on GameManager.previousScreenStack
 * and requests the options screen, paint_Options draws the entries inside the open menu field, and
 * keyPressed_Options changes the selection, the music volume or the music on/off flag, and on FIRE
 * over OK returns to the saved screen. Entries are matched by reference against the OPTION_TEXT_*
 * fields, so OPTIONS_TEXTS must hold those same String objects, not equal copies.
 */
package screens;

import game.Apearance;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import lib.Fonts;
import lib.Lib;

import main.GameManager;
import main.MusicManager;

import screens.elements.MenuField;

public class OptionsScreen {
	/**
	 * Index into OPTIONS_TEXTS of the highlighted entry; index 0 is drawn lowest on screen.
	 */
	public static int optionItemSelected = 0;
	public static int OPTIONS_FIELD_HEIGHT;
	public static String OPTION_TEXT_MUSIC;
	public static String OPTION_TEXT_SOUND;
	public static String OPTION_TEXT_ENABLE_SOUND;
	public static String OPTION_TEXT_OK;
	public static String OPTION_TEXT_OFF;
	public static String OPTION_TEXT_YES;
	public static String OPTION_TEXT_NO;
	public static String[] OPTIONS_TEXTS;
	
	public static int optionInterline;

	public static void showOptions() {
		optionItemSelected = 0;
		// Pushed before switching so that the FIRE handler for OK can pop it and return to this
		// screen.
		GameManager.previousScreenStack.push(new Integer(GameManager.currentScreen));
		GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, GameManager.SCREEN_MENU_OPTIONS);
		GameManager.current.startOperation(GameManager.OperationThread.OP_ANIMATE_COLORS);
	}

	public static void paint_Options(Graphics g) {
		if (!MenuField.paint_MenuBackground(g)) return;
		
		for (int i = 0; i < OPTIONS_TEXTS.length; i++) {
			int menuEntryY;
			// entries are laid out bottom-up: index 0 is the lowest line
			menuEntryY = 160 - OPTIONS_FIELD_HEIGHT + 3*optionInterline/2 - 1 + (OPTIONS_TEXTS.length-1-i) * (Fonts.fontMenu.getHeight() + optionInterline);
			
			// Worked example for the y above: field height 60, interline 4, font height 12 and
			// three entries give y 105 for index 2 and 137 for index 0, since each step is font
			// height plus interline.
			String text = OPTIONS_TEXTS[i];
			if (OPTIONS_TEXTS[i] == OPTION_TEXT_MUSIC) {
				text += ": " + MusicManager.volumeMusic;
			} else if (OPTIONS_TEXTS[i] == OPTION_TEXT_ENABLE_SOUND) {
				if (MusicManager.isEnabledMusic) {
					text += ": " + OPTION_TEXT_YES;
				} else {
					text += ": " + OPTION_TEXT_NO;
				}
			}
			
			Fonts.fontMenu.drawString(g, Fonts.fontMapper.mapString(text), 120, menuEntryY, Graphics.TOP | Graphics.HCENTER);
			if (optionItemSelected == i) {
				g.setColor(MenuScreen.frameColor);
				g.drawRect(2, menuEntryY, Apearance.SCREEN_WIDTH - 5, Fonts.fontMenu.getHeight() + 1);
				g.drawRect(1, menuEntryY-1, Apearance.SCREEN_WIDTH - 3, Fonts.fontMenu.getHeight() + 3);
				
				// Index 0 gets the frame but no side arrows; both arrows are centered vertically
				// on the text line and mirror each other in x.
				if (optionItemSelected > 0) {
					Lib.drawSprite(g, GameManager.imgArrows, 
							MenuScreen.MENU_ARROW_SIDE_MARGIN + MenuScreen.arrowOffset / 2, 
							menuEntryY + 1 + Fonts.fontMenu.getHeight()/2 - GameManager.imgArrows.getHeight()/4, 
							GameManager.imgArrows.getWidth() / 2, GameManager.imgArrows.getHeight() / 2, 
							0, 0);
					Lib.drawSprite(g, GameManager.imgArrows, 
							Apearance.SCREEN_WIDTH - MenuScreen.MENU_ARROW_SIDE_MARGIN - MenuScreen.arrowOffset / 2 - GameManager.imgArrows.getWidth()/2, 
							menuEntryY + 1 + Fonts.fontMenu.getHeight()/2 - GameManager.imgArrows.getHeight()/4, 
							GameManager.imgArrows.getWidth() / 2, GameManager.imgArrows.getHeight() / 2,
							GameManager.imgArrows.getWidth() / 2, 0);
				}
				
				g.setColor(0x000000);
			}
		}
		
		MenuField.drawMenuBorders(g);
	}

	
	public static void keyPressed_Options(int keyCode) {
		// Keys are ignored while the field is still opening or closing.
		if (MenuField.isAnimationFieldResizeInProgress) return;
		
		int gameAction = GameManager.current.getGameAction(keyCode);

		switch (gameAction) {
		case Canvas.UP:
			// UP increments because higher indexes sit higher on screen; Lib.mod with the entry
			// count wraps the index, so with three entries 2 becomes 0.
			optionItemSelected = Lib.mod(++optionItemSelected, OPTIONS_TEXTS.length);
			GameManager.repaintCurrent();
			break;
			
		case Canvas.DOWN:
			optionItemSelected = Lib.mod(--optionItemSelected, OPTIONS_TEXTS.length);
			GameManager.repaintCurrent();
			break;
			
		case Canvas.LEFT:
			if (OPTIONS_TEXTS[optionItemSelected] == OPTION_TEXT_MUSIC 
				&& MusicManager.volumeMusic > 1) {
				MusicManager.volumeMusic--;
			}
			if (OPTIONS_TEXTS[optionItemSelected] == OPTION_TEXT_ENABLE_SOUND) {
				MusicManager.isEnabledMusic = ! MusicManager.isEnabledMusic;
				if (MusicManager.isEnabledMusic) {
					MusicManager.musicStart();
				} else {
					MusicManager.musicStop();
				}
			}
			GameManager.current.repaint();
			break;
			
		case Canvas.RIGHT:
			if (OPTIONS_TEXTS[optionItemSelected] == OPTION_TEXT_MUSIC 
				&& MusicManager.volumeMusic < MusicManager.VOLUME_MAX) {
				MusicManager.volumeMusic++;
			}
			if (OPTIONS_TEXTS[optionItemSelected] == OPTION_TEXT_ENABLE_SOUND) {
				MusicManager.isEnabledMusic = ! MusicManager.isEnabledMusic;
				if (MusicManager.isEnabledMusic) {
					MusicManager.musicStart();
				} else {
					MusicManager.musicStop();
				}
			}
			GameManager.repaintCurrent();
			break;
		
		case Canvas.FIRE:
			// FIRE acts only on OK and also raises MenuScreen.stopFrameColorAnimation.
			if (OPTIONS_TEXTS[optionItemSelected] == OPTION_TEXT_OK) {
				GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, 
						((Integer)GameManager.previousScreenStack.pop()).intValue());
				MenuScreen.stopFrameColorAnimation = true;
			}
			break;
		}
		
		// Runs after every key while music is enabled, UP and DOWN included: left and right apply
		// the volume to both music and effects, then the sound entry swaps music for the effects
		// player and any other entry restarts music if it is stopped, with a 200 ms wait between
		// stop and start; player errors are printed and ignored.
		if (MusicManager.isEnabledMusic) {
			switch (gameAction) {
			case Canvas.LEFT:
			case Canvas.RIGHT:
				MusicManager.setMusicVolume(MusicManager.volumeMusic);
				MusicManager.setFxVolume(MusicManager.volumeMusic);
				break;
			}
			
			if (OPTIONS_TEXTS[optionItemSelected] == OPTION_TEXT_SOUND) {
				try {
					MusicManager.playerMusic.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				GameManager.pause(200);
				
				try {
					if (MusicManager.playerFx.getState() != Player.STARTED) {
						MusicManager.playerFx.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (MusicManager.playerMusic.getState() != Player.STARTED) {
					try {
						MusicManager.playerFx.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					GameManager.pause(200);
					
					try {
						MusicManager.playerMusic.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
