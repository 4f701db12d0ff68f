/*
 * Draws the hint with the given id, word-wrapped to 216 pixels and centered as a block at y 160;
 * shownHintId holds the requested id, and -1 means none.
 */
package screens.elements;

import game.Apearance;

import javax.microedition.lcdui.Graphics;

import lib.Fonts;
import lib.Lib;

public class Hint {

	public static int shownHintId = -1;
	public static boolean hintUsed[] = new boolean[10];
	
	public static int[][] HINTS_TEXTS;
	
	public static void enableShowHint(int requestedHintId) {
		shownHintId = requestedHintId;
	}

	public static void drawHint(Graphics g, int hintId) {
		// Negative ids draw nothing.
		if (hintId >= 0) {
			int[][] hintLines = Fonts.fontDialog.wrapString(HINTS_TEXTS[hintId], 
					216, Fonts.SPLIT_CHAR_INT, 
					Fonts.BREAK_LINE_CHAR_INT);
			for (int i = 0; i < hintLines.length; i++) {
				g.setColor(Apearance.COLOR_WHITE);
				// For three lines of height 10, the tops fall at 145, 155 and 165.
				Lib.drawStringOutlined(g, hintLines[i], 
					120, 
					160 - hintLines.length * Fonts.fontDialog.getHeight() / 2 + i * Fonts.fontDialog.getHeight(), 
					Graphics.TOP | Graphics.HCENTER,
					Apearance.COLOR_BLACK,
					Fonts.fontHelpPlain
					);
			}
		}
	}

}
