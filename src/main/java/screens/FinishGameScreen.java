/*
 * Shows the end-of-game screen and leaves it on FIRE: showFinish asks the game manager to switch
 * screens, paint_Finish draws the current dialog frame's first text line (when there is one) above
 * the closing text on the menu background, and keyPressed_Finish clears the game's dialog state
 * and returns to the main menu.
 */
package screens;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lib.Fonts;

import main.GameManager;

import screens.elements.MenuField;

public class FinishGameScreen
{

	public static int 		FINISH_FIELD_HEIGHT;
	public static int 		FINISH_MARGIN;
	public static int[] 	FINISH_END_TEXT;
   

	/**
	 * Show finish screen.
	 */
	public static void showFinish() 
	{
		GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, GameManager.SCREEN_FINISH_GAME);
	}

	/**
	 * Paint finish screen
	 * @param g 
	 */
	public static void paint_Finish(Graphics g)
	{
		if(!MenuField.paint_MenuBackground(g))
			return;
				
		int cursorPosY=160-FINISH_FIELD_HEIGHT+FINISH_MARGIN;
		// The frame's line is skipped when its first character equals the first mapped character
		// of "(-)"; the closing text then sits half a font height below the centre instead of a
		// margin above the field's bottom edge.
		if(DialogScreen.currentFrame!=null && DialogScreen.currentFrame.textLady[0][0][0]!=Fonts.fontMapper.mapString("(-)")[0])
		{
			Fonts.fontMenu.drawString(g,
									DialogScreen.currentFrame.textLady[0][0],
									120,
									cursorPosY,
									Graphics.TOP|Graphics.HCENTER);
			cursorPosY=160+FINISH_FIELD_HEIGHT-FINISH_MARGIN;
		}
		else
			cursorPosY=160+Fonts.fontMenu.getHeight()/2;
   		   		
		Fonts.fontMenu.drawString(g,
								FINISH_END_TEXT,
								120,
								cursorPosY,
								Graphics.BOTTOM|Graphics.HCENTER);
		MenuField.drawMenuBorders(g);
	}

	/**
	 * Handle key pressed on finish screen 
	 * @param key Pressed game keycode
	 */
	public static void keyPressed_Finish(int key)
	{
		if(MenuField.isAnimationFieldResizeInProgress)
			return;		
		
		switch(GameManager.current.getGameAction(key))
		{
			case Canvas.FIRE:
				DialogScreen.stopAnimateGame=true;
				DialogScreen.currentFrame= null;
				DialogScreen.currentClothesVisible = false; 
				GameManager.imgCurrentBackground = null;
				System.gc(); 
				MenuScreen.showMainMenu(true);
				break;
		}
	}
	
	
}
