package screens;

import game.Apearance;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lib.Fonts;
import lib.Lib;

import main.GameManager;
import main.MusicManager;

import screens.elements.MenuField;

/**
 * Class used to handle the menu and its properties for various menu views (in-game,
 * main, sound etc.)
 */
public class MenuScreen {
    
    public static int MENU_FIELD_HEIGHT;
    public static int MENU_FIELD_BORDER_COLOR;
    public static int MENU_TEXT_MARGIN; //Distance of menu text from the bottom of the menu field
    public static int MENU_ICONS_POSITION; //y offset of menu icons from the top of the menu field
    public static int MENU_ANIMATION_BASE_INTERVAL;
    public static int MENU_ANIMATION_OPENING_SPEED; //px/step when opening menu bar
    public static int MENU_ANIMATION_CLOSING_SPEED; //px/step when closing menu bar
    //min speed used when opening menu bar
    public static int MENU_ANIMATION_OPENING_MIN_SPEED;
    //menu icons settings
    public static int MENU_ICONS_ON_SCREEN = 3; //how many icons are displayed on the screen, the odd number please :)
    public static int MENU_ICONS_WIDTH; //width of single menu icon
    public static int MENU_ICONS_SMALL_WIDTH;
    //remaining distance is divided by this to get the icons step, the step is never less than the min speed
    public static int MENU_ICONS_ANIMATION_SPEED = 6;
    public static int MENU_ICONS_ANIMATION_MIN_SPEED = 4;
    //arrows animation settings
    public static int MENU_ARROW_MOVEMENT_SIZE;
    public static int MENU_ARROW_MOVEMENT_STEP;
    public static int MENU_ARROW_SIDE_MARGIN = 3;
    // menu item text definitions
    public static int[] TEXT_MENU_MAIN_START;
    public static int[] TEXT_MENU_INSTRUCTIONS;
    public static int[] TEXT_MENU_ABOUT;
    public static int[] TEXT_MENU_EXIT;
    public static int[] TEXT_MENU_CONTINUE;
    public static int[] TEXT_MENU_OPTIONS;
    public static int[] TEXT_MENU_GOTO_MAIN;
    public static int[] TEXT_MENU_ARCADE;
    public static int[] TEXT_MENU_FOTO_DEBUG_1;
    public static int[] TEXT_MENU_FOTO_DEBUG_2;
    public static int[] TEXT_MUSIC_ON;
    public static int[] TEXT_MUSIC_OFF;
    public static int[] TEXT_LANG_EN;
    public static int[] TEXT_LANG_SP;
    public static int[] TEXT_LANG_FR;
    public static int[] TEXT_LANG_IT;
    public static int[] TEXT_LANG_DE;
    // menu type (how items are displayed, open/close behaviour and so on)
    public static final int MENU_TYPE_MAIN = 1; //main menu icons type
    public static final int MENU_TYPE_INGAME = 2;
    public static final int MENU_TYPE_ENABLE_SOUND = 3; //enable/disable sound options
    public static final int MENU_TYPE_LANGUAGE_SELECT = 4;
    private static int menuTypeCurrent = 0;
    private static int menuTypeRequested = 0; //applied in changeItems(), used for changing items
    // menu items selection
    public static int itemSelected = 0;
    public static int itemDest = 0;
    private static int itemSelectedRequested = -1; //used for changing items
    // menu items data
    private static int[][] items = null;
    private static int[][] itemsNonWrap = null; //original items, before fontMenu.wrapString()
    private static int[][] items2 = null; //when string is wrapped, its the second part
    private static int[] itemsIconIndexes = null;
    private static int[][] itemsRequested = new int[0][]; //used for changing items, none before the first menu
    private static int[] itemsIconIndexesRequested = null;
    //animation thread
    public static boolean isAnimationIconsInProgress = false;
    public static boolean stopMenuAnimation = false;
    private static int interIcon; //the distance between 2 adjacent icons
    private static int itemOffset = 0; //animation shift of the current icon and the dest icon
    public static int arrowOffset = 0; //arrow current offset
    public static int arrowMovementDirection; //if positive, arrows are moving to center, if negative, arrows are moving outside
    public static int FRAME_COLOR_DARK = (0x20 << 16) + (0x20 << 8) + 0x20;
    //frame color change per animation step
    public static int FRAME_COLOR_STEP = ((0x10 << 16)/* R */ + (0x10 << 8)/* G */ + 0x10)/* B */;
    public static int frameColor = FRAME_COLOR_DARK;
    private static int frameColorChangeDirection = FRAME_COLOR_STEP;
    public boolean isFrameColorAnimating = false;
    public static boolean stopFrameColorAnimation = false;
    /**
     * Main menu
     */
    public static int[][] MENU_ITEMS_MAIN;
    /**
     * List of icons indexes used in the MENU_ITEMS_MAIN menu
     */
    public static int[] MENU_ITEMS_MAIN_ICONS_INDEXES;
    /**
     * Main menu when the continue item is enabled
     */
    public static int[][] MENU_ITEMS_MAIN_WITH_ARCADE;
    /**
     * List of icons indexes used in the MENU_ITEMS_MAIN_WITH_ARCADE menu
     */
    public static int[] MENU_ITEMS_MAIN_ARCADE_ICONS_INDEXES;
    /**
     * in-game
     */
    public static int[][] MENU_ITEMS_INGAME;
    /**
     * List of icons indexes used in the MENU_ITEMS_INGAME menu
     */
    public static int[] MENU_ITEMS_INGAME_ICONS_INDEXES;
    /**
     * enabling/disabling sound options
     */
    public static int[][] MENU_ITEMS_ENABLE_SOUND;
    /**
     * List of icons indexes used in the MENU_ITEMS_ENABLE_SOUND menu
     */
    public static int[] MENU_ITEMS_ENABLE_SOUND_ICONS_INDEXES;
    /**
     * language selection menu
     */
    public static int[][] MENU_ITEMS_LANG_MENU;
    /**
     * List of icons indexes used in the MENU_ITEMS_LANG_MENU menu
     */
    public static int[] MENU_ITEMS_LANG_MENU_ICONS_INDEXES;

    // get more games menu
    public static int[] TEXT_MENU_GET_MORE_GAMES;

    /**
     * Keys are blocked while the request is set up so input cannot act on half-changed state. The
     * items are applied later by changeItems().
     */
    public static void showMainMenu(boolean reset) {
        GameManager.keysBlocked = true;
        
        if (LogoScreen.imgLogoGame != null )
        {
            GameManager.imgCurrentImage = LogoScreen.imgLogoGame;
            // The logo image is handed over to the current image and cleared here. A later call
            // therefore loads the title image from resources instead.
            LogoScreen.imgLogoGame = null; //clear game logo
        }
        else
        {
            GameManager.imgCurrentImage = Lib.loadImage("/title.png");    
        }
       
        menuTypeRequested = MENU_TYPE_MAIN;
        if (GameManager.isContinueIconEnabled) {
            itemsRequested = MENU_ITEMS_MAIN_WITH_ARCADE;
            itemsIconIndexesRequested = MENU_ITEMS_MAIN_ARCADE_ICONS_INDEXES;
        } else {
            itemsRequested = MENU_ITEMS_MAIN;
            itemsIconIndexesRequested = MENU_ITEMS_MAIN_ICONS_INDEXES;
        }
        // Gap between icons so MENU_ICONS_ON_SCREEN icons fill 240 px. With width 60 and 3 icons
        // this gives (240-180)/3 = 20.
        interIcon = (Apearance.SCREEN_WIDTH - MENU_ICONS_WIDTH * MENU_ICONS_ON_SCREEN) / MENU_ICONS_ON_SCREEN;
        DialogScreen.isImageBlured = false; //disable blur in main menu
        if (reset) {
            // When not resetting, the previous selection is kept because itemSelectedRequested
            // stays -1.
            itemSelectedRequested = 0;
        }
        GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, GameManager.SCREEN_MENU_MAIN);
        GameManager.keysBlocked = false;
    }

    public static void showInGameMain(boolean reset) {
        // The current screen is pushed so "continue" can pop it and return there. Every call adds
        // an entry.
        GameManager.previousScreenStack.addElement(new Integer(GameManager.currentScreen));

        if (reset) {
            itemSelectedRequested = 0; //set first menu line selection
        }
        menuTypeRequested = MENU_TYPE_INGAME;
        itemsRequested = MENU_ITEMS_INGAME;
        itemsIconIndexesRequested = MENU_ITEMS_INGAME_ICONS_INDEXES;
        DialogScreen.stopAnimateGame = true;
        GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, GameManager.SCREEN_MENU_MAIN);
    }

    public static void showEnableSound() {
        if (MusicManager.isEnabledMusic) {
            // Preselects item 1 when music is on, otherwise item 0. This assumes the sound menu
            // lists off then on, matching TEXT_MUSIC_OFF and TEXT_MUSIC_ON.
            itemSelectedRequested = 1;
        }
        else {
            itemSelectedRequested = 0;
        }
        menuTypeRequested = MENU_TYPE_ENABLE_SOUND;
        itemsRequested = MENU_ITEMS_ENABLE_SOUND;
        itemsIconIndexesRequested = MENU_ITEMS_ENABLE_SOUND_ICONS_INDEXES;
        // Here the spacing uses the icon sheet height rather than MENU_ICONS_WIDTH.
        interIcon = (Apearance.SCREEN_WIDTH - GameManager.imgIconsMain.getHeight() * MENU_ICONS_ON_SCREEN) / MENU_ICONS_ON_SCREEN;
        GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, GameManager.SCREEN_MENU_MAIN);
    }

    /**
     * The language menu currently shows the sound menu.
     */
    public static void showLangMenu() {
        showEnableSound();
    }

    public static void paint_Menu(Graphics g) {
        // draw menu background
        if (!MenuField.paint_MenuBackground(g)) {
            return;
        }

        final int iconX = 120 - MENU_ICONS_WIDTH / 2;
        int cursorPosY = 160 - MENU_FIELD_HEIGHT + MENU_ICONS_POSITION;

        if (menuTypeCurrent == MENU_TYPE_ENABLE_SOUND) {
            // In the sound menu, icons are clipped to the frame and to the currently opened field
            // height, so neighbours stay hidden during resize.
            g.setClip(iconX - 2,
                    Math.max(cursorPosY - 2, 160 - MenuField.menuFieldHeightCurrentBlocked + 1),
                    MENU_ICONS_WIDTH + 4,
                    Math.min(GameManager.imgIconsMain.getHeight() + 4, 2 * MenuField.menuFieldHeightCurrentBlocked - 1));
        }

        // One extra icon is drawn on each side so icons sliding in by itemOffset are already
        // present. With 3 on screen, i runs from -2 to 2.
        for (int i = -MENU_ICONS_ON_SCREEN / 2 - 1; i <= MENU_ICONS_ON_SCREEN / 2 + 1; i++) {
            Lib.drawSprite(g, GameManager.imgIconsMain,
                    iconX + i * (MENU_ICONS_WIDTH + interIcon) - itemOffset, cursorPosY,
                    MENU_ICONS_WIDTH, GameManager.imgIconsMain.getHeight(),
                    itemsIconIndexes[Lib.mod(i + itemSelected, items.length)] * MENU_ICONS_WIDTH, 0);
        }

        if (menuTypeCurrent == MENU_TYPE_ENABLE_SOUND) {
            g.setClip(0, 160 - MenuField.menuFieldHeightCurrentBlocked + 1,
                    Apearance.SCREEN_WIDTH, 2 * MenuField.menuFieldHeightCurrentBlocked - 1);
        }
        // draw menu frame
        g.drawRect(iconX - 4, cursorPosY - 4, MENU_ICONS_WIDTH + 7, GameManager.imgIconsMain.getHeight() + 7);
        g.drawRect(iconX - 3, cursorPosY - 3, MENU_ICONS_WIDTH + 5, GameManager.imgIconsMain.getHeight() + 5);

        // draw menu texts
        cursorPosY = 160 + MENU_FIELD_HEIGHT - MENU_TEXT_MARGIN;
        // Wrapped labels are shown as two lines, offset half a font height above and below the
        // baseline. Single-line labels sit on the baseline.
        if (items2[Lib.mod(itemDest, items.length)] == null || items2[Lib.mod(itemDest, items.length)].length == 0) {
            Fonts.fontMenu.drawString(
                    g,
                    items[Lib.mod(itemDest, items.length)],
                    120,
                    cursorPosY,
                    Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            Fonts.fontMenu.drawString(
                    g,
                    items[Lib.mod(itemDest, items.length)],
                    120,
                    cursorPosY - Fonts.fontMenu.getHeight() / 2,
                    Graphics.HCENTER | Graphics.BOTTOM);

            Fonts.fontMenu.drawString(
                    g,
                    items2[Lib.mod(itemDest, items.length)],
                    120,
                    cursorPosY + Fonts.fontMenu.getHeight() / 2,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }

        // draw menu arrows
        cursorPosY -= Fonts.fontMenu.getHeight() / 2 + GameManager.imgArrows.getHeight() / 4;
        Lib.drawSprite(g, GameManager.imgArrows, MENU_ARROW_SIDE_MARGIN + arrowOffset,
                cursorPosY, GameManager.imgArrows.getWidth() / 2, GameManager.imgArrows.getHeight() / 2, 0, 0);

        // The right arrow mirrors the left offset and uses the right half of the sheet.
        Lib.drawSprite(g, GameManager.imgArrows, Apearance.SCREEN_WIDTH - MENU_ARROW_SIDE_MARGIN - arrowOffset - GameManager.imgArrows.getWidth() / 2,
                cursorPosY, GameManager.imgArrows.getWidth() / 2, GameManager.imgArrows.getHeight() / 2, GameManager.imgArrows.getWidth() / 2, 0);

        MenuField.drawMenuBorders(g);
    }

    public static void keyPressed_Menu(int key) {
        // check if resize in progress or animations in progress

        if (MenuField.isAnimationFieldResizeInProgress) {
            //do not process key pressed during animation
            return;
        }
        // Input is ignored once the pending scroll reaches a full cycle. This keeps itemDest
        // within one lap of itemSelected.
        if (Math.abs(itemSelected - itemDest) >= items.length) {
            return;
        }

        switch (GameManager.current.getGameAction(key)) {
            case Canvas.LEFT:
                if (menuTypeCurrent == MENU_TYPE_ENABLE_SOUND) {
                    // The sound menu jumps immediately with no slide animation. Other menus only
                    // move the target and let the animation thread catch up.
                    itemDest = --itemSelected;
                } else {
                    itemDest--;
                }
                return;
            case Canvas.RIGHT:
                if (menuTypeCurrent == MENU_TYPE_ENABLE_SOUND) {
                    itemDest = ++itemSelected;
                } else {
                    itemDest++;
                }
                return;
            case Canvas.FIRE: {
                // Fire acts only when no scroll is pending, so the action matches the visible
                // item.
                if (itemSelected == itemDest) //current item has been focused
                {
                    //normalize itemSelected
                    itemDest = itemSelected = Lib.mod(itemSelected, items.length);

                    // Items are matched by array reference against the unwrapped originals, not by
                    // content. The wrapped copies would never match.
                    if (itemsNonWrap[itemSelected] == TEXT_MENU_MAIN_START) {
                        DialogScreen.showGameScreen(true);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_ARCADE) {
                        DialogScreen.currentClothes = DialogScreen.continueInitialClothes;
                        DialogScreen.showGameScreen(DialogScreen.continueFrameId);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_FOTO_DEBUG_1) {
                        DialogScreen.showGameScreen(53);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_FOTO_DEBUG_2) {
                        DialogScreen.showGameScreen(59);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_CONTINUE) {
                        // Returns to the screen pushed by showInGameMain. An empty stack would
                        // throw here.
                        GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN,
                                ((Integer) GameManager.previousScreenStack.pop()).intValue());
                        GameManager.current.startOperation(GameManager.OperationThread.OP_ANIMATE_GAME);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_INSTRUCTIONS) {
                        HelpScreen.showHelpAbout(GameManager.SCREEN_MENU_HELP);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_ABOUT) {
                        HelpScreen.showHelpAbout(GameManager.SCREEN_MENU_ABOUT);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_OPTIONS){
                        OptionsScreen.showOptions();
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_EXIT) {
                        stopMenuAnimation = true;
                        GameManager.current.startOperation(GameManager.OperationThread.OP_EXIT);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MUSIC_OFF) {
                        MusicManager.isEnabledMusic = false;
                        GameManager.gameStarted = true;
                        showMainMenu(true);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MUSIC_ON) {
                        MusicManager.isEnabledMusic = true;
                        GameManager.gameStarted = true;
                        // if music is enabled, start it separately
                        GameManager.current.startOperation(GameManager.OperationThread.OP_START_MUSIC);
                        showMainMenu(true);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_GOTO_MAIN) {
                        DialogScreen.closeGame();
                        // select first menu item
                        GameManager.isContinueIconEnabled = false;
                        showMainMenu(true);
                    } else if (itemsNonWrap[itemSelected] == TEXT_MENU_GET_MORE_GAMES){
                        if ( GetMoreGamesScreen.gmgMenuMode == GetMoreGamesScreen.GMG_MODE_LINK){
                            GetMoreGamesScreen.invokeGmgWapPage();
                        }
                        else if (( GetMoreGamesScreen.gmgMenuMode == GetMoreGamesScreen.GMG_MODE_SPLASHES) ||
                                ( GetMoreGamesScreen.gmgMenuMode == GetMoreGamesScreen.GMG_MODE_SPLASHES_FULL_SCREEN)){
                            GetMoreGamesScreen.showGmgScreen();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Performs menu icons and arrows animation, repaints screen
     */
    public static void opAnimateIconsAndArrows() throws InterruptedException {
        // Re-entry guard so only one animation loop runs. It is cleared when stopMenuAnimation
        // ends the loop.
        if (isAnimationIconsInProgress) {
            return;
        }
        isAnimationIconsInProgress = true;

        arrowMovementDirection = MENU_ARROW_MOVEMENT_STEP;
        arrowOffset = 0;
        frameColor = FRAME_COLOR_DARK;
        frameColorChangeDirection = FRAME_COLOR_STEP;
        // clear stop menu animation field
        stopMenuAnimation = false;
        // start arrows and menu icons animation
        while (!stopMenuAnimation) {
            // if menu screen is displayed
            if (GameManager.currentScreen == GameManager.SCREEN_MENU_MAIN) {
                animIcons:
                // if menu icons are animating
                {
                    // execute only the gmg animation
                    if (itemDest == itemSelected && itemOffset == 0) {
                        // Leaves the labelled block when idle, so only the description scroll and
                        // arrows still animate.
                        break animIcons;
                    }
                    // define animation direction
                    int direction = 1;
                    if (itemDest != itemSelected) {
                        direction = (itemDest - itemSelected) / Math.abs(itemDest - itemSelected);
                    } else if (itemOffset != 0) {
                        direction = -itemOffset / Math.abs(itemOffset);
                    }
                    // Remaining pixels to the target. Each step covers a sixth of it but at least
                    // the min speed. For example, 240 px gives a step of 40, and 12 px gives 4.
                    int distance = (itemDest - itemSelected) * (MENU_ICONS_WIDTH + interIcon) - itemOffset;
                    int step = direction * Math.max(Math.abs(distance / MENU_ICONS_ANIMATION_SPEED), MENU_ICONS_ANIMATION_MIN_SPEED);

                    itemOffset += step;
                    // When a whole icon width has been scrolled, the selection advances by that
                    // many items and the remainder stays in itemOffset.
                    if (Math.abs(itemOffset) >= Math.abs(MENU_ICONS_WIDTH + interIcon)) {
                        itemSelected += itemOffset / (MENU_ICONS_WIDTH + interIcon);
                        itemOffset -= (itemOffset / (MENU_ICONS_WIDTH + interIcon)) * (MENU_ICONS_WIDTH + interIcon);
                        if (itemSelected == itemDest) {
                            // Once the target is reached both indices are normalized into range so
                            // they cannot grow without bound.
                            itemSelected = Lib.mod(itemSelected, items.length);
                            itemDest = itemSelected;
                            itemOffset = 0;
                        }
                    } else {
                        // A step that overshoots past the resting position snaps to zero, so the
                        // icons do not oscillate.
                        if (itemSelected == itemDest && itemOffset * direction > 0) {
                            itemOffset = 0;
                        }
                    }
                }// end animIcons:
            }
            // scroll get more games description
            GetMoreGamesScreen.gmgDescOffset += GetMoreGamesScreen.gmgMoveDirectionAndStep;
            if (GetMoreGamesScreen.gmgDescOffset > (GetMoreGamesScreen.gmgDescOverHeight / 2 + GetMoreGamesScreen.gmgDescWaitTime * Fonts.fontGMG.getHeight())) {
                // After passing its end plus the wait time, the description restarts four lines
                // above its start.
                GetMoreGamesScreen.gmgDescOffset = -(GetMoreGamesScreen.gmgDescOverHeight / 2 + Fonts.fontGMG.getHeight() * 4);
            }
            opAnimateArrows();
            GameManager.current.repaint();

            Thread.sleep(MENU_ANIMATION_BASE_INTERVAL);
        }
        isAnimationIconsInProgress = false;
        stopMenuAnimation = false;
    }

    /**
     * Performs arrows animation (frame color as well)
     */
    public static void opAnimateArrows() {
        arrowOffset += arrowMovementDirection;
        frameColor += frameColorChangeDirection;
        // if arrows reach end of movement
        if (arrowOffset <= 0 || arrowOffset >= MENU_ARROW_MOVEMENT_SIZE) {
            // At either end of travel, arrow movement and frame colour reverse together, keeping
            // the colour pulse in step with the arrows.
            arrowMovementDirection = -arrowMovementDirection;
            frameColorChangeDirection = -frameColorChangeDirection;
        }
    }

    /**
     * Changes menu items when closing current menu
     */
    public static void changeItems() {

        // A negative value means no selection change was requested. It is reset so the next change
        // keeps the selection.
        if (itemSelectedRequested >= 0) {
            itemSelected = itemDest = itemSelectedRequested;
            itemSelectedRequested = -1;
        }

        int[][] newItems = new int[itemsRequested.length][];
        int[][] newItems2 = new int[itemsRequested.length][];

        for (int i = 0; i < itemsRequested.length; i++) {
            // Labels wrap to the width left between both arrows at full swing. Only the first two
            // lines are kept, and any further lines are not shown.
            int[][] menu_lines = Fonts.fontMenu.wrapString(
                    itemsRequested[i], Apearance.SCREEN_WIDTH -
                    MENU_ARROW_MOVEMENT_SIZE * 2 - MENU_ARROW_SIDE_MARGIN * 2 - GameManager.imgArrows.getWidth() - 4, Fonts.SPLIT_CHAR_INT, Fonts.BREAK_LINE_CHAR_INT);
            if (menu_lines.length == 1) {
                newItems[i] = menu_lines[0];
                newItems2[i] = null;
            } else {
                newItems[i] = menu_lines[0];
                newItems2[i] = menu_lines[1];
            }
        }

        // Item sets and type switch together at the end so paint never mixes old and new arrays.
        items = newItems;
        items2 = newItems2;
        itemsNonWrap = itemsRequested;
        itemsIconIndexes = itemsIconIndexesRequested;
        menuTypeCurrent = menuTypeRequested;
    }
}
