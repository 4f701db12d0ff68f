package font;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's fonts: texts are arrays of glyph codes, measured and drawn with a device font.
 */
public class VectorFont {

	private Font font;

	public VectorFont(int face, int style, int size) {
		font = Font.getFont(face, style, size);
	}

	public int getHeight() {
		return font.getHeight();
	}

	public void drawString(Graphics g, int[] text, int x, int y, int anchor) {
		g.setFont(font);
		// Each glyph code becomes one char by a cast, so only its low 16 bits are drawn.
		g.drawString(toString(text, 0, text.length), x, y, anchor);
	}

	/**
	 * Breaks the text into lines: a new line at each breakChar, otherwise as many words (split at
	 * splitChar) as fit in width pixels; a word too wide stands alone.
	 */
	public int[][] wrapString(int[] text, int width, int splitChar, int breakChar) {
		Vector lines = new Vector();
		int lineStart = 0;
		int lineEnd = 0; // end of the last word that fits on the current line
		// The loop runs one step past the end, so the end of the text closes the last word and
		// line like a break.
		for (int i = 0; i <= text.length; i++) {
			if (i < text.length && text[i] != splitChar && text[i] != breakChar) {
				continue;
			}
			// Only a line that already holds a fitting word is flushed; the first word of a line
			// is never measured alone, so a word wider than width stands on its own line.
			if (lineEnd > lineStart && font.stringWidth(toString(text, lineStart, i - lineStart)) > width) {
				lines.addElement(copy(text, lineStart, lineEnd));
				// The new line starts after the split char that ended the flushed line.
				lineStart = lineEnd + 1;
			}
			lineEnd = i;
			// A break char always ends the line, even an empty one; text ending in a break, or
			// empty text, adds a last empty line.
			if (i == text.length || text[i] == breakChar) {
				lines.addElement(copy(text, lineStart, i));
				lineStart = lineEnd = i + 1;
			}
		}
		int[][] result = new int[lines.size()][];
		lines.copyInto(result);
		return result;
	}

	public static int[] substring(int[] text, int begin) {
		return copy(text, begin, text.length);
	}

	private static int[] copy(int[] text, int begin, int end) {
		int[] part = new int[end - begin];
		System.arraycopy(text, begin, part, 0, part.length);
		return part;
	}

	private static String toString(int[] text, int begin, int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) text[begin + i];
		}
		return new String(chars);
	}
}
