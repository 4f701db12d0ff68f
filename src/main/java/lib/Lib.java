/*
 * Static helpers built on the MIDP lcdui Graphics and Image API: loading images with or without an
 * error screen, drawing a clipped region of a sprite sheet, drawing centred multi-line and
 * outlined VectorFont text, and a modulo that never returns a negative result.
 */
package lib;

import font.VectorFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameManager;

public class Lib  {
  /**
   * Load image using createImage; returns null if the image can't be loaded.
   */
  public static Image loadImageNOTHROWERR(final String fileName) {

    try {
      return Image.createImage(fileName);
    } catch (Throwable ex) {
      return null;
    }
  }

  /**
   * Works like loadImageNOTHROWERR, but first shows the file name and exception on the error
   * screen, then returns null.
   */
  public static Image loadImage(String fileName) {
    try {
      return Image.createImage(fileName);
    } catch (Throwable ex) {
      GameManager.showErrorScreen("Can't load image:\\" + fileName + "\\" + ex.toString() + "\\" + ex.getMessage());
      return null;
    }
  }

  /**
   * Two raised to the powers 0 through 7.
   */
  public static final int[] POWERS = {1, 2, 4, 8, 16, 32, 64, 128};

  /**
   * Draws the width by height region of the image that starts at offsetX, offsetY so that it
   * appears at posX, posY, limited to the caller's clip; with a 240-wide clip, posX 230 and width
   * 20, only 10 columns are drawn.
   */
  public static void drawSprite(Graphics g, Image img,
                                int posX, int posY,
                                int width, int height,
                                int offsetX, int offsetY) {
    int x = g.getClipX();
    int y = g.getClipY();
    int w = g.getClipWidth();
    int h = g.getClipHeight();
    int xp = Math.max(posX, x);
    int yp = Math.max(posY, y);
    int xr = Math.min(posX + width, x + w);
    int yr = Math.min(posY + height, y + h);

    g.setClip(xp, yp, xr - xp, yr - yp);

    // Nothing is drawn when the intersection is empty or starts left of or above the origin; the
    // saved clip is restored on both paths.
    if (xp < 0 || yp < 0 || xr - xp <= 0 || yr - yp <= 0) {
      g.setClip(x, y, w, h);
      g.clipRect(x, y, w, h);
      return;
    }

    g.clipRect(xp, yp, xr - xp, yr - yp);
    g.drawImage(img, posX - offsetX, posY - offsetY, Graphics.TOP | Graphics.LEFT);
    g.setClip(x, y, w, h);
    g.clipRect(x, y, w, h);
  }

  /**
   * Draw text (in int[][] lines format) centered at posX, and centered at posY if isCenteredVertically.
   * @param posX - center
   * @param posY - center or top
   * @param isCenteredVertically if true - posY - center else posY - top
   */
  public static final void drawTextLines(Graphics g, int[][] textLines, int posX, int posY, VectorFont font, boolean isCenteredVertically, int interline) {
    int topY = 0;
    if (isCenteredVertically) {
      // With 3 lines, font height 10 and interline 2, the block starts 18 pixels above posY.
      topY = posY - textLines.length * (font.getHeight() + interline) / 2;
    } else {
      topY = posY;
    }

    for (int i = 0; i < textLines.length; i++) {
      font.drawString(g, textLines[i], posX, topY + i * (font.getHeight() + interline), Graphics.TOP | Graphics.HCENTER);
    }
  }


  /**
   * Mod function for positive and negative numbers.
   */
  public static int mod(final int value, final int divisor) {
    if (value >= 0) {
      return value % divisor;
    } else {
      // Adds enough multiples of divisor to make the value non-negative before taking the
      // remainder: mod(-7, 3) adds 9 and returns 2; a zero divisor throws ArithmeticException.
      return (value + ((-value / divisor) + 1) * divisor) % divisor;
    }
  }

  public static void drawStringOutlined(Graphics g, int[] string, int posX, int posY, int align, int colorOutline, VectorFont font) {
    int colorPrev = g.getColor();
    // The outline copies are drawn one pixel out on each side and diagonal before the main copy,
    // so the text sits on top in the previous colour.
    g.setColor(colorOutline);
    //outline
    font.drawString(g, string, posX + 1, posY + 1, align);
    font.drawString(g, string, posX - 1, posY, align);
    font.drawString(g, string, posX + 1, posY, align);
    font.drawString(g, string, posX, posY - 1, align);
    font.drawString(g, string, posX, posY + 1, align);
    font.drawString(g, string, posX - 1, posY - 1, align);
    font.drawString(g, string, posX - 1, posY + 1, align);
    font.drawString(g, string, posX + 1, posY - 1, align);
    font.drawString(g, string, posX + 1, posY + 1, align);
    g.setColor(colorPrev);
    //draw regular
    font.drawString(g, string, posX, posY, align);
  }
}
