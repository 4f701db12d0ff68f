/*
 * Shows the help or about text in a scrolling window on the menu background: showHelpAbout picks
 * the text and saves the current screen, paint_HelpAbout draws helpTextLinesOnScreen lines from
 * helpTextFirstLine with up and down arrows when more text lies beyond, and keyPressed_HelpAbout
 * scrolls by one line or pops back to the saved screen.
 */
package screens;

import game.Apearance;

import font.VectorFont;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lib.Fonts;
import lib.Lib;

import main.GameManager;

import screens.elements.MenuField;

public class HelpScreen
{
	
	public static int HELP_FIELD_HEIGHT;
	public static int ABOUT_FIELD_HEIGHT;
	public static int HELP_TEXT_WIDTH;
	public static int HELP_TEXT_INTERLINE=0;
	
	public static int[][] HELP_TEXT_LINES = null;
	public static int[][] ABOUT_TEXT_LINES = null;
	
	/**
	 * current help text mode
	 */
	public static int[][] helpAboutTextLines = null;
	/**
	 * first help line
	 */
	public static int helpTextFirstLine=0;
	/**
	 * lines for draw in help form
	 */
	public static int helpTextLinesOnScreen=0;
	public static int HELP_TEXT_TOP_MARGIN = 1;
	
	/**
	 * Show help/about screen
	 * @param type SCREEN_MENU_HELP shows the help text, any other value the about text
	 */
	public static void showHelpAbout(int type) 
	{
		GameManager.previousScreenStack.addElement(new Integer(GameManager.currentScreen));
		// SCREEN_MENU_HELP selects the help lines and any other value the about lines; scrolling
		// always restarts at the top.
		helpAboutTextLines=(type==GameManager.SCREEN_MENU_HELP?HELP_TEXT_LINES:ABOUT_TEXT_LINES);
		helpTextFirstLine=0;	
        	   
		GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, GameManager.SCREEN_MENU_HELP);
	}

	/**
	 * Paint help/about screen
	 * @param g - graphics context
	 */
	public static void paint_HelpAbout(Graphics g)
	{
		if(!MenuField.paint_MenuBackground(g))
			return;

		g.setColor(0);
		
		// helpTextFirstLine stays within 0 to the line count minus the lines on screen, so the
		// index never passes the end: with 20 lines and 8 shown, the first line runs 0 to 12 and
		// the last drawn is 19.
		for(int i=0;i<helpTextLinesOnScreen && i<helpAboutTextLines.length;i++)
		{
			int[] line=helpAboutTextLines[i+helpTextFirstLine];
			
			// what font draw
			VectorFont currentLineFont;
			// A line whose first character has the bold marker in its low byte is drawn bold,
			// without that marker.
			if(line!=null && line.length>0 && (line[0]&0xFF)==Fonts.SPECIAL_CHAR_BOLD)
			{
				line=VectorFont.substring(line,1);
				currentLineFont=Fonts.fontHelpBold;
			}
			else
				currentLineFont=Fonts.fontHelpPlain;
			
			// Rows use the plain font height for bold lines too, and a row is drawn only when it
			// overlaps the band of 160 plus or minus the field's current height, so lines appear
			// as the field opens.
			int top=160-HELP_FIELD_HEIGHT+HELP_TEXT_TOP_MARGIN+i*(Fonts.fontHelpPlain.getHeight()+HELP_TEXT_INTERLINE);
			if(top+Fonts.fontHelpPlain.getHeight()>160-MenuField.menuFieldHeightCurrentBlocked && top<160+MenuField.menuFieldHeightCurrentBlocked)
				currentLineFont.drawString(  g,
									line,
									120-GameManager.imgArrows.getWidth()/4,
									top,
									Graphics.TOP|Graphics.HCENTER);
		}
		
		// draw arrows
		if(helpTextFirstLine>0)
			Lib.drawSprite(g,
							GameManager.imgArrows,
							Apearance.SCREEN_WIDTH-GameManager.imgArrows.getWidth()/2-2,
							160-HELP_FIELD_HEIGHT+MenuScreen.arrowOffset/2,
							GameManager.imgArrows.getWidth()/2,
							GameManager.imgArrows.getHeight()/2,
							0,
							GameManager.imgArrows.getHeight()/2);
		// The down arrow uses the same limit as DOWN scrolling, so it disappears exactly when the
		// last line is shown.
		if(helpTextFirstLine<helpAboutTextLines.length-helpTextLinesOnScreen)
			Lib.drawSprite(g,
							GameManager.imgArrows,
							Apearance.SCREEN_WIDTH-GameManager.imgArrows.getWidth()/2-2,
							160+HELP_FIELD_HEIGHT-GameManager.imgArrows.getHeight()/2-MenuScreen.arrowOffset/2,
							GameManager.imgArrows.getWidth()/2,
							GameManager.imgArrows.getHeight()/2,
							GameManager.imgArrows.getWidth()/2,
							GameManager.imgArrows.getHeight()/2);
							
		MenuField.drawMenuBorders(g);
	}

	/**
	 * Keyboard handler on help/about screen
	 */
	public static void keyPressed_HelpAbout(int key)
	{
		if(MenuField.isAnimationFieldResizeInProgress)
			return;

		switch(GameManager.current.getGameAction(key))
		{
			case Canvas.UP:
				if(helpTextFirstLine>0)
					helpTextFirstLine--;
				GameManager.repaintCurrent();	
				break;
			case Canvas.DOWN:
				if(helpTextFirstLine<helpAboutTextLines.length-helpTextLinesOnScreen)
					helpTextFirstLine++;
				GameManager.repaintCurrent();	
				break;
			case Canvas.FIRE:		
				// FIRE pops the screen saved by showHelpAbout; every show pushes one entry, so
				// each show is matched by one pop.
				GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN,  ((Integer)GameManager.previousScreenStack.pop()).intValue());
				break;
		}
	}
	
}
