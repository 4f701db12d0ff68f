/*
 * Keeps the half-height of a menu band centered at y 160 and animates it open and shut.
 * paint_MenuBackground draws the background, clips to the band and reports whether it is open;
 * drawMenuBorders then clears the clip and draws the band's edges. The two animation loops grow or
 * shrink menuFieldHeightCurrent, with a repaint and a sleep for each step on the calling thread.
 */
package screens.elements;

import game.Apearance;

import javax.microedition.lcdui.Graphics;

import main.GameManager;

import screens.MenuScreen;

public class MenuField {
	public static int menuFieldHeightCurrent = 0;
	public static int menuFieldHeightCurrentBlocked = 0;
	public static int menuFieldHeightCurrentMax = -1;
	public static int menuFieldHeightRequested = -1;
	public static boolean isAnimationFieldResizeInProgress = false;

	public static boolean paint_MenuBackground(Graphics g) {
		if (GameManager.imgCurrentImage != null) {
			g.drawImage(GameManager.imgCurrentImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		
		if (menuFieldHeightCurrent <= 0) return false;
		g.setColor(MenuScreen.MENU_FIELD_BORDER_COLOR);
		// Snapshot so that the clip here and the border lines drawn later by drawMenuBorders use
		// the same height, even if an animation loop changes menuFieldHeightCurrent in between.
		menuFieldHeightCurrentBlocked = menuFieldHeightCurrent;
		// restrict drawing to the band of the open menu field around the screen center
		int cliptop = 160 - menuFieldHeightCurrentBlocked;
		// A half-height of 60 clips rows 100 to 219, and drawMenuBorders puts its lines on those
		// same rows.
		g.setClip(0, cliptop, Apearance.SCREEN_WIDTH, menuFieldHeightCurrentBlocked*2);
		
		g.drawImage(GameManager.imgTransparent, 0, 0, 0);

		return true;
		
	}
	
	public static void drawMenuBorders(Graphics g) {
		g.setClip(0, 0, Apearance.SCREEN_WIDTH, Apearance.SCREEN_HEIGHT);
		g.setColor(0x000000);
		g.drawLine(0, 160 - menuFieldHeightCurrentBlocked, Apearance.SCREEN_WIDTH, 160 - menuFieldHeightCurrentBlocked);
		g.drawLine(0, 160 + menuFieldHeightCurrentBlocked - 1, Apearance.SCREEN_WIDTH, 160 + menuFieldHeightCurrentBlocked - 1);
	}

	public static void menuOpenAnimation() throws InterruptedException {
		while (menuFieldHeightCurrent < menuFieldHeightRequested) {
			// Requested 100, speed 5 and minimum 4 give steps of 20 that reach 100 in five frames;
			// any last step is clamped to the target.
			int animationStep = Math.max(
					menuFieldHeightRequested/MenuScreen.MENU_ANIMATION_OPENING_SPEED, 
					MenuScreen.MENU_ANIMATION_OPENING_MIN_SPEED);
			menuFieldHeightCurrent += animationStep;
			menuFieldHeightCurrent = Math.min(menuFieldHeightCurrent, menuFieldHeightRequested);
			GameManager.current.repaint();
			Thread.sleep(MenuScreen.MENU_ANIMATION_BASE_INTERVAL);
		}
	}

	public static void menuCloseAnimation() throws InterruptedException {
		if (menuFieldHeightRequested < 0) {
			menuFieldHeightRequested = menuFieldHeightCurrent;
		}
		while (menuFieldHeightCurrent > 0) {
			int animationStep = menuFieldHeightCurrentMax / MenuScreen.MENU_ANIMATION_CLOSING_SPEED;
			menuFieldHeightCurrent -= animationStep;
			menuFieldHeightCurrent = Math.max(menuFieldHeightCurrent, 0);
			GameManager.current.repaint();
			Thread.sleep(MenuScreen.MENU_ANIMATION_BASE_INTERVAL);
		}
	}
}
