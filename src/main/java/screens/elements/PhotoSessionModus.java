/*
 * Runs an aiming minigame: doAnimateArcade sweeps arrowHudOffset back and forth over time,
 * doUpdateParameteres freezes that sweep into the horizontal or vertical offset according to
 * DialogScreen.arcadeState, paint draws a bar for each offset, and isWon checks that both offsets
 * lie within WINNING_AREA_RADIUS. The horizontal bar is drawn in both states and the vertical bar
 * only in the vertical one. init reads the ARCADE_* offsets and WINNING_AREA_RADIUS, which nothing
 * here assigns, so they must be set first.
 */
package screens.elements;

import game.Apearance;

import javax.microedition.lcdui.Graphics;

import main.GameManager;

import screens.DialogScreen;

public class PhotoSessionModus {
	public static int ARCADE_PARAM_MARG_X;
	public static int ARCADE_PARAM_MARG_Y;
	public static int ARCADE_PARAM_COLOR;
	
	public static int ARCADE_ARROW_OFFSET_X;
	public static int ARCADE_ARROW_OFFSET_Y;
	public static int ARCADE_ARROW_MOVEMENT_SIZE;
	public static int ARCADE_ARROW_MOVEMENT_SPEED;
	public static int ARCADE_ARROW_MOVEMENT_STEP;
	public static int WINNING_AREA_RADIUS;
	
	public static boolean enableHudArrowCapture = false;
	/**
	 * Offsets start at -5, so isWon is false before any capture unless the radius is at least 5.
	 */
	public static int arrowHudOffset = -5;
	private static int arrowHudOffsetHorizontal = -5;
	public static int arrowHudOffsetVertical = -5;
	private static int arrowHudMovementDirection;
	private static int prevArrowHudOffsetHorizontal = 0;
	private static int prevArrowHudOffsetVertical = 0;
	private static int prevArrowHX = 0;
	private static int prevArrowHY = 0;
	private static int prevArrowHW = 0;
	private static int prevArrowHH = 0;
	private static int prevArrowVX = 0;
	private static int prevArrowVY = 0;
	private static int prevArrowVW = 0;
	private static int prevArrowVH = 0;
	private static int HUD_LINES_SPACE = 5;
	private static int HUD_LINES_CENTER_SIZE = 1;
	private static int HUD_OFFSET_XY = 1;
	private static int HUD_LINES_HEIGHT = 6;
	private static int HUD_LINES_WIDTH = 2;
	
	public static void init() {
		// Places the bars (radius+2)*SPACE pixels past center, beyond the winning area; with
		// radius 2 and zero arrow offsets the x is 142.
		prevArrowHX = 120 + HUD_OFFSET_XY + ARCADE_ARROW_OFFSET_X + HUD_LINES_CENTER_SIZE + (WINNING_AREA_RADIUS + 2)*HUD_LINES_SPACE;
		prevArrowVY = 160 + HUD_OFFSET_XY + ARCADE_ARROW_OFFSET_Y + HUD_LINES_CENTER_SIZE + (WINNING_AREA_RADIUS + 2)*HUD_LINES_SPACE;
	}

	public static void doUpdateParameteres() {
		// The horizontal state freezes the horizontal offset and the vertical state the vertical
		// one, each at the current sweep position.
		if (enableHudArrowCapture 
				&& DialogScreen.arcadeState == DialogScreen.ARCADE_STATE_HORIZONTAL) {
			arrowHudOffsetHorizontal = arrowHudOffset;
		} else if (enableHudArrowCapture 
				&& DialogScreen.arcadeState == DialogScreen.ARCADE_STATE_VERTICAL) {
			arrowHudOffsetVertical = arrowHudOffset;
		}
	}

	public static void doAnimateArcade() throws InterruptedException {
		// triangle wave: the offset sweeps from -SIZE to +SIZE and back once per STEP milliseconds
		int position = (int)(System.currentTimeMillis() % ARCADE_ARROW_MOVEMENT_STEP * (ARCADE_ARROW_MOVEMENT_SIZE << 2) / ARCADE_ARROW_MOVEMENT_STEP);
		// With SIZE 10 and STEP 1000, a time remainder of 300 gives 12, and 700 gives 28, which
		// folds to 12; both yield offset 2, and the full range is -10 to 10.
		if (position > ARCADE_ARROW_MOVEMENT_SIZE << 1) {
			position = (ARCADE_ARROW_MOVEMENT_SIZE << 2) - position; 
		}
		arrowHudOffset = position - ARCADE_ARROW_MOVEMENT_SIZE;
		
		GameManager.current.repaint();
		GameManager.pause(ARCADE_ARROW_MOVEMENT_SPEED);
		Thread.yield();
	}
	
	public static boolean isWon() {
		// With radius 2, offsets -2 and 1 win, while 3 loses.
		return Math.abs(arrowHudOffsetHorizontal) <= WINNING_AREA_RADIUS 
			&& Math.abs(arrowHudOffsetVertical) <= WINNING_AREA_RADIUS;
	}

	public static void paint(Graphics g) {
		if (DialogScreen.arcadeState == DialogScreen.ARCADE_STATE_HORIZONTAL 
				|| DialogScreen.arcadeState == DialogScreen.ARCADE_STATE_VERTICAL) {
			if (arrowHudOffsetHorizontal != 0) { 
				// The bar moves SPACE pixels per offset unit and the sign term pulls it one pixel
				// back toward center: offset 0 is at x 119, 3 at 133 and -3 at 105, with zero
				// arrow offset.
				prevArrowHX = 120 - HUD_OFFSET_XY - HUD_LINES_CENTER_SIZE * (arrowHudOffsetHorizontal / Math.abs(arrowHudOffsetHorizontal)) + arrowHudOffsetHorizontal * HUD_LINES_SPACE + ARCADE_ARROW_OFFSET_X;
			} else {
				prevArrowHX = 120 - HUD_OFFSET_XY + ARCADE_ARROW_OFFSET_X;
			}
			// Bar length grows with distance: an absolute offset of 3 or 4 gives 8, and 5 or 6
			// gives 10.
			prevArrowHH = HUD_LINES_HEIGHT + 2 * ((Math.abs(arrowHudOffsetHorizontal) - 1)>>1);
			prevArrowHY = 160 - (prevArrowHH >> 1) + ARCADE_ARROW_OFFSET_Y;
			
			g.setColor(Apearance.COLOR_BLACK);
			g.fillRect(prevArrowHX, prevArrowHY, HUD_LINES_WIDTH, prevArrowHH);
			
			prevArrowHudOffsetHorizontal = arrowHudOffsetHorizontal;
		}
		
		if (DialogScreen.arcadeState == DialogScreen.ARCADE_STATE_VERTICAL) {
			if (arrowHudOffsetVertical != 0) { 
				// Same placement as the horizontal bar, applied along y.
				prevArrowVY = 160 - HUD_OFFSET_XY - HUD_LINES_CENTER_SIZE * (arrowHudOffsetVertical / Math.abs(arrowHudOffsetVertical)) + arrowHudOffsetVertical * HUD_LINES_SPACE + ARCADE_ARROW_OFFSET_Y;
			} else {
				prevArrowVY = 160 - HUD_OFFSET_XY + ARCADE_ARROW_OFFSET_Y;
			}
			prevArrowVW = HUD_LINES_HEIGHT + 2 * ((Math.abs(arrowHudOffsetVertical) - 1) / 2);
			prevArrowVX = 120 - (prevArrowVW >> 1) + ARCADE_ARROW_OFFSET_X;
			
			g.setColor(Apearance.COLOR_BLACK);
			g.fillRect(prevArrowVX, prevArrowVY, prevArrowVW, HUD_LINES_WIDTH);
			
			prevArrowHudOffsetVertical = arrowHudOffsetVertical;
		}
	}
	
}
