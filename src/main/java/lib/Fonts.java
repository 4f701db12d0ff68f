package lib;

import font.VectorFont;

import javax.microedition.lcdui.Font;

/**
 * The game's fonts, and the mapping of texts to the glyph codes they draw.
 */
public class Fonts {

	public static final int SPLIT_CHAR_INT = ' ';
	/**
	 * One backslash character. Texts such as error messages use it to split into lines.
	 */
	public static final int BREAK_LINE_CHAR_INT = '\\';
	/** A help line that starts with this mark is drawn bold. */
	public static final int SPECIAL_CHAR_BOLD = '*';

	public static VectorFont fontDialog;
	public static VectorFont fontMenu;
	public static VectorFont fontHelpPlain;
	public static VectorFont fontHelpBold;
	public static VectorFont fontGMG;

	/**
	 * mapString is not static, so callers go through this shared instance.
	 */
	public static final Fonts fontMapper = new Fonts();

	/**
	 * Must run before any text is measured or drawn; until then every font field is null.
	 */
	public static void init() {
		fontDialog = new VectorFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		fontMenu = new VectorFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		fontHelpPlain = new VectorFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fontHelpBold = new VectorFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		fontGMG = new VectorFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/** Turns a text into the glyph codes the fonts draw: one code per character. */
	public int[] mapString(String text) {
		int[] codes = new int[text.length()];
		for (int i = 0; i < codes.length; i++) {
			// One code per UTF-16 char, so a character outside the Basic Multilingual Plane gives
			// two codes.
			codes[i] = text.charAt(i);
		}
		return codes;
	}
}
