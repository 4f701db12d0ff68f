/*
 * Adds an optional "get more games" entry to the main menus and runs its screen, all driven by
 * application properties. init reads the on/off flags, then applyGMGIcon inserts the menu item and
 * picks the mode; in link mode invokeGmgWapPage opens one URL, while showGmgScreen loads numbered
 * splash images and per-item descriptions, and the paint and key handlers page through them.
 * currentGmgItem serves first as a load counter and then as the shown item's index, and the
 * description fields are recalculated whenever it changes.
 */
package screens;

import game.Apearance;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Fonts;
import lib.Lib;

import main.GameManager;
import main.Main;

import screens.elements.MenuField;

public class GetMoreGamesScreen
{
	public static final int GMG_MODE_NONE = 0;
	public static final int GMG_MODE_LINK = 1;
	public static final int GMG_MODE_SPLASHES = 2;
	public static final int GMG_MODE_SPLASHES_FULL_SCREEN = 3;
	
	private static boolean gmgMenuEnabled = false;
	public static boolean gmgStartupEnabled = false;
	public static boolean logoDisabled = false;
	private static boolean gmgButtonsDisabled = false;
	
	public static int gmgMenuMode = GMG_MODE_NONE;
//---link mode	
	private static String gmgLinkUrl = null;	
//---
	public static final int MAX_GMG_ITEM = 5; 
	private static int currentGmgItem = 0;

//---gmg screen	
	private static Image[] imgGmgSplashes = null;
	private static Image imgGmgIcons = null;
	private static String[] gmgDesc = null;
	private static int[][][] 	gmgDescWrapped = null;	
	private static String[] gmgUrl = null;		
	private static int maxGmgDescLines = 0;
	public static int gmgDescOverHeight = 0;
	public static int gmgDescOffset = 0;
	public static int gmgMoveDirectionAndStep = 1;
	public static int gmgDescWaitTime = 4;
//---

	public static void applyGMGIcon()
	{
		// Needs init to have run first, since gmgMenuEnabled is only set there, and each call
		// inserts one more entry. The new item goes just before the last one: with a four-item
		// menu, items 0 to 2 are copied, index 3 becomes the get-more-games text with icon index
		// 9, and the old last item moves to index 4; the arcade menu below gets the same
		// insertion.
		if (gmgMenuEnabled)
		{
//---main menu
			int[][] tmpStr = new int[MenuScreen.MENU_ITEMS_MAIN.length+1][];
			int[] tmpIcons = new int[MenuScreen.MENU_ITEMS_MAIN.length+1];

//---insert get more games before the last item
			for(int i=0;i< MenuScreen.MENU_ITEMS_MAIN.length-1;i++)
			{
				tmpStr[i] = MenuScreen.MENU_ITEMS_MAIN[i];					
				tmpIcons[i] = MenuScreen.MENU_ITEMS_MAIN_ICONS_INDEXES[i];
			}
			tmpStr[tmpStr.length-2] = MenuScreen.TEXT_MENU_GET_MORE_GAMES;
			tmpIcons[tmpIcons.length-2] = 9;
			tmpStr[tmpStr.length-1] = MenuScreen.MENU_ITEMS_MAIN[MenuScreen.MENU_ITEMS_MAIN.length-1];
			tmpIcons[tmpIcons.length-1] = MenuScreen.MENU_ITEMS_MAIN_ICONS_INDEXES[MenuScreen.MENU_ITEMS_MAIN_ICONS_INDEXES.length-1];
			MenuScreen.MENU_ITEMS_MAIN = tmpStr;
			MenuScreen.MENU_ITEMS_MAIN_ICONS_INDEXES = tmpIcons;
			tmpStr = null;
			tmpIcons = null;
			
//---main menu with arcade items		
			tmpStr = new int[MenuScreen.MENU_ITEMS_MAIN_WITH_ARCADE.length+1][];
			tmpIcons = new int[MenuScreen.MENU_ITEMS_MAIN_WITH_ARCADE.length+1];
			for(int i=0;i< MenuScreen.MENU_ITEMS_MAIN_WITH_ARCADE.length-1;i++)
			{
				tmpStr[i] = MenuScreen.MENU_ITEMS_MAIN_WITH_ARCADE[i];					
				tmpIcons[i] = MenuScreen.MENU_ITEMS_MAIN_ARCADE_ICONS_INDEXES[i];
			}
			tmpStr[tmpStr.length-2] = MenuScreen.TEXT_MENU_GET_MORE_GAMES;
			tmpIcons[tmpIcons.length-2] = 9;				
			tmpStr[tmpStr.length-1] = MenuScreen.MENU_ITEMS_MAIN_WITH_ARCADE[MenuScreen.MENU_ITEMS_MAIN_WITH_ARCADE.length-1];
			tmpIcons[tmpIcons.length-1] = MenuScreen.MENU_ITEMS_MAIN_ARCADE_ICONS_INDEXES[MenuScreen.MENU_ITEMS_MAIN_ARCADE_ICONS_INDEXES.length-1];
			MenuScreen.MENU_ITEMS_MAIN_WITH_ARCADE = tmpStr;
			MenuScreen.MENU_ITEMS_MAIN_ARCADE_ICONS_INDEXES = tmpIcons;			
			tmpStr = null;
			tmpIcons = null;
			
//---
			String gmgModeStr = Main.currentMidlet.getAppProperty("GMG-Menu-Mode");
			
			// Only "Link", "Image" and "Full" are accepted; a missing or other value shows the
			// error screen, but the menu entries added above stay in place.
			if (gmgModeStr == null)
				gmgMenuMode = GMG_MODE_NONE;
			else if (gmgModeStr.equals("Link"))
				gmgMenuMode = GMG_MODE_LINK;
			else if (gmgModeStr.equals("Image"))
				gmgMenuMode = GMG_MODE_SPLASHES;
			else if (gmgModeStr.equals("Full"))
				gmgMenuMode = GMG_MODE_SPLASHES_FULL_SCREEN;
			else 
				gmgMenuMode = GMG_MODE_NONE;				
			if (gmgMenuMode == GMG_MODE_NONE)
			{
				GameManager.showErrorScreen("GMG-Menu-Mode error.\\Unknown mode: "+ gmgModeStr);	
				return;				
			}
				
			
			if (gmgMenuMode == GMG_MODE_LINK)
			{
				gmgModeStr = Main.currentMidlet.getAppProperty("GMG-Link-URL");
				if ((gmgModeStr == null)||(!gmgModeStr.startsWith("http://")))
				{
					GameManager.showErrorScreen("GMG-Link-URL error.\\Empty or incorect URL.\\"+ gmgModeStr);	
					return;							
				}
				gmgLinkUrl = gmgModeStr;				
			}

		}
	
	}
	
	
	/**
	 * Each flag is set only when its property is exactly "true" and is never cleared here, so a
	 * missing property leaves the default false.
	 */
	public static void init()
	{		
		String checkGMG = Main.currentMidlet.getAppProperty("GMG-Show-At-Menu");	
		if ((checkGMG != null)&&(checkGMG.equals("true")))
			gmgMenuEnabled = true;
			
		String checkStartupGMG = Main.currentMidlet.getAppProperty("GMG-Show-At-Startup");	
		if((checkStartupGMG != null)&&(checkStartupGMG.equals("true")))	
			gmgStartupEnabled = true;			

		String logoDisabledStr = Main.currentMidlet.getAppProperty("GMG-Disable-Logo");	
		if((logoDisabledStr != null)&&(logoDisabledStr.equals("true")))	
			logoDisabled = true;	

		String buttonsDisabledStr = Main.currentMidlet.getAppProperty("GMG-Disable-Buttons");	
		if((buttonsDisabledStr != null)&&(buttonsDisabledStr.equals("true")))	
			gmgButtonsDisabled = true;	
	}
	
	
	public static void unload()
	{		
		// Only images are released; descriptions, wrapped lines and URLs stay until the next
		// showGmgScreen replaces them.
		imgGmgIcons = null;
		if (imgGmgSplashes != null)
		{
			for (int i = 0; i < imgGmgSplashes.length; i++)
				imgGmgSplashes[i] = null; 
			imgGmgSplashes = null;
		}
		System.gc();
	}
	
	public static void showGmgScreen()
	{		
		LogoScreen.loadingProgress = 0;
		currentGmgItem = 0;
		imgGmgSplashes = new Image[MAX_GMG_ITEM];
		boolean endOfImages = false; 
		// Loads /gmg_1.png, /gmg_2.png and so on until a load returns null or throws. The array
		// holds MAX_GMG_ITEM images, so a sixth image makes the store throw and the catch ends
		// loading with five.
		while (!endOfImages)
		{
			try { 											
				if (Lib.loadImageNOTHROWERR("/gmg_"+(currentGmgItem+1)+".png") != null)
				{
					imgGmgSplashes[currentGmgItem] = Lib.loadImageNOTHROWERR("/gmg_"+(currentGmgItem+1)+".png");
					currentGmgItem++;						
				} else
					endOfImages = true; 									
			} catch (Throwable ex) {
				System.out.println("catched: "+currentGmgItem);
				endOfImages = true; 				
			}	
		}
		if (currentGmgItem == 0)
		{
			GameManager.showErrorScreen("GMG Error.\\No GMG images.");					
			return;
		}

		if (GameManager.imgArrows == null)
			GameManager.imgArrows = Lib.loadImage("/arrows.png");

		imgGmgIcons = Lib.loadImage("/gmgi.png");		
		GameManager.current.startOperation(GameManager.OperationThread.OP_ANIMATE_ICONS_AND_ARROWS);
		
//---process item descriptions		
		gmgDesc = new String[currentGmgItem];
		gmgDescWrapped = new int[currentGmgItem][][];	
		gmgUrl = new String[currentGmgItem];
		// Properties are numbered from 1 to match the image files. A missing description becomes a
		// single space, and each is wrapped to the screen width less three button widths, a button
		// being half of the two-frame icon strip.
		for(int i=0;i<currentGmgItem;i++)
		{		
			gmgDesc[i] = Main.currentMidlet.getAppProperty("GMG-Item-"+(i+1)+"-Desc");					
			gmgUrl[i] = Main.currentMidlet.getAppProperty("GMG-Item-"+(i+1)+"-URL");			

			if (gmgDesc[i] ==null)
				gmgDesc[i] = " ";				
			
			gmgDescWrapped[i] = Fonts.fontGMG.wrapString(Fonts.fontMapper.mapString(gmgDesc[i]),						
                             		Apearance.SCREEN_WIDTH - (3*imgGmgIcons.getWidth()/2), 
                     		        Fonts.SPLIT_CHAR_INT,
                             		Fonts.BREAK_LINE_CHAR_INT);			
		}			
			
		currentGmgItem = 0;
		LogoScreen.loadingProgress = 100;
		// The current screen is pushed only when its id is above zero; with an empty stack, FIRE
		// later takes the startup path instead of popping.
		if(GameManager.currentScreen>0)
			GameManager.previousScreenStack.addElement(new Integer(GameManager.currentScreen));		

		gmgRecalculateDescription();			
		GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, GameManager.SCREEN_GET_MORE_GAMES);				
	}
	
	private static void gmgRecalculateDescription()
	{
		// The description box is the lower three quarters of the space under the splash. Example:
		// screen height 320, splash 200 and font height 15 give a box of 90, six lines; ten
		// wrapped lines overflow by 60, and the offset starts at -30 - 60 = -90, four line heights
		// past the lower clamp of -30, so the text holds its first lines until the offset has
		// risen by that much.
		int maxDescHeight = (3*(Apearance.SCREEN_HEIGHT-imgGmgSplashes[currentGmgItem].getHeight())/4);
		maxGmgDescLines = maxDescHeight/Fonts.fontGMG.getHeight();
		gmgDescOverHeight = Fonts.fontGMG.getHeight()*Math.max(gmgDescWrapped[currentGmgItem].length-maxGmgDescLines,0);
		gmgDescOffset = -gmgDescOverHeight/2-Fonts.fontGMG.getHeight()*4;			
	}
	
	
	public static void paint_GetMoreGames(Graphics g)
	{
		if(!MenuField.paint_MenuBackground(g))
			return;	
		
		g.drawImage(imgGmgSplashes[currentGmgItem],
					120,  
					160,    
					Graphics.HCENTER|Graphics.VCENTER);  
		
		// Paging arrows appear only with more than one item; both come from one sprite sheet, the
		// left from its first frame column and the right from the second, and both shift with
		// MenuScreen.arrowOffset.
		if(gmgDesc.length>1)
		{
			Lib.drawSprite(g,
				GameManager.imgArrows,
				0+ MenuScreen.MENU_ARROW_SIDE_MARGIN+MenuScreen.arrowOffset,    
				160-Fonts.fontGMG.getHeight(),        
				(GameManager.imgArrows.getWidth()/2),    
				(GameManager.imgArrows.getHeight()/2),
				0,    
				0);
				
			Lib.drawSprite(g,
	 				 GameManager.imgArrows,
					 Apearance.SCREEN_WIDTH-MenuScreen.MENU_ARROW_SIDE_MARGIN - MenuScreen.arrowOffset-GameManager.imgArrows.getWidth()/2,    
					 160-Fonts.fontGMG.getHeight(),        
					 (GameManager.imgArrows.getWidth()/2),    
					 (GameManager.imgArrows.getHeight()/2),
					 (GameManager.imgArrows.getWidth()/2),
					 0);		
		}
		
		// The left button is drawn whenever buttons are enabled; the right one, from the second
		// frame, only when the item has a non-empty URL.
		if(!gmgButtonsDisabled)
		{
			Lib.drawSprite(g,
	 				 imgGmgIcons,
					 2,    
					 Apearance.SCREEN_HEIGHT- imgGmgIcons.getHeight()-2,        
					 (imgGmgIcons.getWidth()/2),    
					 (imgGmgIcons.getHeight()),
					 0,    
					 0);
			if(gmgUrl[currentGmgItem] != null && !gmgUrl[currentGmgItem].equals(""))
				Lib.drawSprite(g, 
                       			   imgGmgIcons,
				                     Apearance.SCREEN_WIDTH-imgGmgIcons.getWidth()/2-2,    
				                     Apearance.SCREEN_HEIGHT- imgGmgIcons.getHeight()-2,        
				                     (imgGmgIcons.getWidth()/2),    
				                     (imgGmgIcons.getHeight()),
				                     (imgGmgIcons.getWidth()/2),    
				                     0);			
		}		
		
		// Clips the description to its box between the buttons; drawMenuBorders then lifts the clip.
		g.clipRect(imgGmgIcons.getWidth()/2+4,   
		 	   imgGmgSplashes[currentGmgItem].getHeight()+(Apearance.SCREEN_HEIGHT-imgGmgSplashes[currentGmgItem].getHeight())/4,
		 	   Apearance.SCREEN_WIDTH-2*(imgGmgIcons.getWidth()/2+4),
                           (3*(Apearance.SCREEN_HEIGHT-imgGmgSplashes[currentGmgItem].getHeight())/4));
		
		// The text is centred in the box and moved up by the offset, held within half the
		// over-height either way: a longer text scrolls from its first line to its last and waits
		// at both ends, a text that fits stands still.
		int splashHeight = imgGmgSplashes[currentGmgItem].getHeight();
		int descOffset = Math.max(-gmgDescOverHeight/2, Math.min(gmgDescOffset, gmgDescOverHeight/2));
		g.setColor(0);
		Lib.drawTextLines(g, gmgDescWrapped[currentGmgItem], 120,
				splashHeight+(Apearance.SCREEN_HEIGHT-splashHeight)/4+3*(Apearance.SCREEN_HEIGHT-splashHeight)/8-descOffset,
				Fonts.fontGMG, true, 0);
		                                     
		MenuField.drawMenuBorders(g);
	}
	
	public static void keyPressed_GetMoreGames(int key)
	{
		// Soft key 2 opens the item's URL on its own thread, so the key handler returns at once; a
		// SecurityException is dropped silently and other failures show the error screen. The
		// checks below still run for the same key.
		if(key == GameManager.KEY_SOFTKEY2||GameManager.current.getGameAction(key)== GameManager.KEY_SOFTKEY2)
		{									
			Thread thr = new Thread()
			{
				public void run()
				{
					try
					{
						Main.currentMidlet.platformRequest(gmgUrl[currentGmgItem]);
						return ;
					}
					catch (SecurityException exs) {
						return ;
					}
					catch (Throwable ex)
					{
						GameManager.showErrorScreen("Error launching WAP browser.\\ \\"+ex.getMessage()+"\\"+ex.toString());
					}
				}
			};
			thr.start();																									
		}			
		if(GameManager.current.getGameAction(key) == Canvas.FIRE)
		{
			// With nothing to return to, the game logo becomes the current image and the
			// enable-sound prompt follows; otherwise the saved screen id is popped.
			if(GameManager.previousScreenStack.empty())
			{
				GameManager.imgCurrentImage = LogoScreen.imgLogoGame;
				MenuScreen.showEnableSound();
			}
			else
			{
				GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, ((Integer)GameManager.previousScreenStack.pop()).intValue());
			}
		}	
		if(GameManager.current.getGameAction(key)== Canvas.LEFT)
		{
			// Paging wraps around: with three items, LEFT from 0 goes to 2 and RIGHT from 2 goes
			// to 0; the description is recalculated before the repaint so its scroll position
			// restarts for the new item.
			currentGmgItem--;
			if(currentGmgItem<0)
				currentGmgItem=gmgDesc.length-1;
			gmgRecalculateDescription();
			GameManager.current.repaint();
			return;
		}	
		if(GameManager.current.getGameAction(key)== Canvas.RIGHT)
		{
			currentGmgItem++;
			if(currentGmgItem>gmgDesc.length-1)
				currentGmgItem=0;	
			gmgRecalculateDescription();			
			GameManager.current.repaint();				
			return;
		}						
	}	
	
	/**
	 * Opens gmgLinkUrl, set by applyGMGIcon in link mode, on a separate thread; a
	 * SecurityException is ignored, while a missing connection or any other failure prints its
	 * stack trace and shows the error screen.
	 */
	public static void invokeGmgWapPage()
	{
		Thread thr = new Thread()
		{
			public void run()
			{
				try
				{
					Main.currentMidlet.platformRequest(gmgLinkUrl);
	 				return;
			    }
			    catch (SecurityException exs)
			    {
			    }
			    catch (ConnectionNotFoundException ex)
			    {
			        ex.printStackTrace();
			        GameManager.showErrorScreen("ConnectionNotFoundException\\"+ex.getMessage());
			    }
			    catch (Throwable t)
			    {
			        t.printStackTrace();
			        GameManager.showErrorScreen(t.getMessage());
			    }

			}
		};
		thr.start();
	}

}
