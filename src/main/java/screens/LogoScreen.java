/*
 * Paints the startup logo screen and handles its key presses. Until requestSecondLogoDisplayed is
 * set and the game logo image is loaded, it paints only the brand logo on a white screen. After
 * that, it paints the game logo with a loading bar driven by loadingProgress, then a press prompt
 * once loading reaches 100. A key press does something only in that final state: it moves the game
 * logo into GameManager's image fields and opens either the get-more-games screen or the language
 * menu.
 */
package screens;

import game.Apearance;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Fonts;
import lib.Lib;

import main.GameManager;
import main.Main;

public class LogoScreen {

    public static int[] LOGO_TEXT_LOADING;
    public static int[] LOGO_TEXT_PRESS = null;
    public static int[] LOGO_TEXT_PRESS_2 = null;
    public static int LOGO_BAR_POS;
    public static int LOGO_BAR_COLOR;
    public static int LOGO_TEXT_POS;
    public static int LOGO_BAR_WIDTH;
    public static int LOGO_BAR_HEIGHT;
    public static int BRAND_LOGO_DISPLAY_TIME = 1500;
    public static boolean requestSecondLogoDisplayed = false;
    public static int loadingProgress = 0;
    public static Image imgLogoGame = null, imgLogoBrand =null;

    public static void paint_LogoScreen(Graphics g)
    {
        System.gc(); //collect garbage on logo screen
        if (requestSecondLogoDisplayed && imgLogoGame != null)
        {
            g.drawImage(imgLogoGame, 0, 0, Graphics.LEFT | Graphics.TOP);

            int width = Apearance.SCREEN_WIDTH;
            // Any value below 100 keeps the bar visible, and the press prompt replaces it only
            // from 100 upward.
            if (loadingProgress < 100)
            {               
                //draw progress bar
                g.setColor(Apearance.COLOR_WHITE);
                //display loading text
                Lib.drawStringOutlined(g, LOGO_TEXT_LOADING, width / 2, 160, Graphics.HCENTER | Graphics.BOTTOM, Apearance.COLOR_BLACK, Fonts.fontHelpPlain);
                g.setColor(Apearance.COLOR_BLACK);
                // Black outline first, then a white outline one pixel outside it, framing a bar
                // that spans 2 * LOGO_BAR_WIDTH centred on the screen.
                g.drawRect(width / 2 - LOGO_BAR_WIDTH - 1, 160 + LOGO_BAR_HEIGHT + 1, 2 * (LOGO_BAR_WIDTH + 2) - 3, LOGO_BAR_HEIGHT + 1);
                g.setColor(Apearance.COLOR_WHITE);
                g.drawRect(width / 2 - LOGO_BAR_WIDTH - 2, 160 + LOGO_BAR_HEIGHT - 1 + 1, 2 * (LOGO_BAR_WIDTH + 2) - 1, LOGO_BAR_HEIGHT + 3);
                // Multiplying before dividing keeps precision, e.g. progress 50 with
                // LOGO_BAR_WIDTH 40 fills 50*80/100 = 40 pixels of 80.
                g.fillRect(width / 2 - LOGO_BAR_WIDTH, 160 + LOGO_BAR_HEIGHT - 1 + 2 + 1, loadingProgress * 2 * LOGO_BAR_WIDTH / 100, LOGO_BAR_HEIGHT);
            } else
            {
                // The prompt is drawn only while flashState is true, so nothing covers the logo in
                // the other phase.
                if (GameManager.flashState)
                {
                    g.setColor(Apearance.COLOR_WHITE);
                    // Two lines sit one dialog-font height apart around y 160, while a single line
                    // is raised by half a height to stay centred there.
                    if (LOGO_TEXT_PRESS_2 != null && LOGO_TEXT_PRESS_2.length != 0)
                    {
                        Lib.drawStringOutlined(g, LOGO_TEXT_PRESS, width / 2, 160 - Fonts.fontDialog.getHeight() + 1, Graphics.HCENTER | Graphics.TOP, Apearance.COLOR_BLACK, Fonts.fontHelpPlain);
                        Lib.drawStringOutlined(g, LOGO_TEXT_PRESS_2, width / 2, 160 + 1, Graphics.HCENTER | Graphics.TOP, Apearance.COLOR_BLACK, Fonts.fontHelpPlain);
                    } else //single line press message
                    {
                        Lib.drawStringOutlined(g, LOGO_TEXT_PRESS, width / 2, 160 - Fonts.fontDialog.getHeight() / 2 + 1, Graphics.HCENTER | Graphics.TOP, Apearance.COLOR_BLACK, Fonts.fontHelpPlain);
                    }
                }
            }
        } else 
        {
            // With get-more-games startup on and the logo disabled, the brand branch paints
            // nothing.
            if(GetMoreGamesScreen.gmgStartupEnabled && GetMoreGamesScreen.logoDisabled )
            {
                return;
            }
            if (imgLogoBrand != null) {
                
                g.setColor(Apearance.COLOR_WHITE);
                g.fillRect(0,0,Apearance.SCREEN_WIDTH,Apearance.SCREEN_HEIGHT);
                g.drawImage(imgLogoBrand, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    public static void keyPressed_LogoScreen(int key)
    {
        // Loading must equal exactly 100, so key presses during loading are ignored.
        if (loadingProgress == 100 && requestSecondLogoDisplayed)
        {
            GameManager.stopFlashing = true;
            imgLogoBrand = null;
            GameManager.imgCurrentBackground = imgLogoGame; //set background image
            GameManager.imgCurrentImage = imgLogoGame;

            // Only the exact string "true" opens get-more-games, and a missing property or any
            // other value opens the language menu.
            String gmgStartupEnabledStr = Main.currentMidlet.getAppProperty( "GMG-Show-At-Startup" );
            if (gmgStartupEnabledStr != null && gmgStartupEnabledStr.equals("true") )
            {
                        GetMoreGamesScreen.showGmgScreen();
            }
            else
            {
                MenuScreen.showLangMenu();
            }
        }
    }
}
