/*
 * Loads key=value text resources into one static table and then copies the values into the static
 * fields of the screen classes, mapping texts to font codes and pre-wrapping long texts. The order
 * is loadConfFile, then initializeConstants, then clear. initializeConstants also needs Fonts and
 * GameManager.imgArrows ready, because it wraps text and measures the arrows image. A missing or
 * unreadable key shows an error screen and yields 0 or null, so startup goes on.
 */
package main;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import game.Apearance;

import lib.Fonts;
import lib.TextInputStream;

import screens.FinishGameScreen;
import screens.HelpScreen;
import screens.LogoScreen;
import screens.MenuScreen;
import screens.OptionsScreen;
import screens.elements.Hint;
import screens.elements.PhotoSessionModus;

public class Configuration {

  /**
   * Holds the keys and values from all loaded files in a single table.
   */
  private static Hashtable conf = new Hashtable();

  public static void loadConfFile() {
    loadConfFile("/lang.txt");
  }

  public static void loadConfFile(String langFile) {
    TextInputStream tis = null;
    // Each load starts from an empty table, so keys from an earlier load do not carry over.
    conf = new Hashtable();
    // The files are read in this order, so a key in /about.txt replaces the same key from the
    // language file.
    String[] conf_files = {langFile, "/conf.txt", "/about.txt"};

    for (int i = 0; i < conf_files.length; i++) {
      try {
        tis = new TextInputStream(Main.currentMidlet.getClass().getResourceAsStream(conf_files[i]));
        if (tis == null) {
          GameManager.showErrorScreen("Can't load conf file!");
          return;
        }
        String line = null;
        while ((line = tis.readLine()) != null) {
          // The key is the text before the first '=' and the value is everything after it, so
          // values may contain '='; lines with no '=' are skipped.
          if (line.length() > 0 && line.indexOf('=') >= 0) {
            conf.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
          }
        }
      } catch (UnsupportedEncodingException ex) {
        // A failing file shows an error, but the loop still goes on to the next file.
        GameManager.showErrorScreen("Wrong encoding for reading text file!!");
      } catch (EOFException ex) {
      } catch (IOException ex) {
        GameManager.showErrorScreen("IOExeption reading text file!!");
      } catch (Exception ex) {
        GameManager.showErrorScreen("Another exceprion reading text file!!");
      } finally {
        // Closes the file on every path, the EOFException that ends each file included.
        try {
          if (tis != null) tis.close();
        } catch (IOException ex) {
        }
      }
    }
  }

  public static void initializeConstants() {
    //sets the static values of screens from the loaded configuration
    MenuScreen.MENU_FIELD_HEIGHT = getConfInt("MENU_FIELD_HEIGHT");
    MenuScreen.MENU_FIELD_BORDER_COLOR = getConfInt("MENU_FIELD_BORDER_COLOR");
    MenuScreen.MENU_TEXT_MARGIN = getConfInt("MENU_TEXT_MARGIN");
    MenuScreen.MENU_ICONS_POSITION = getConfInt("MENU_ICONS_POSITION");
    MenuScreen.MENU_ANIMATION_BASE_INTERVAL = getConfInt("MENU_ANIMATION_BASE_INTERVAL");
    MenuScreen.MENU_ANIMATION_OPENING_SPEED = getConfInt("MENU_ANIMATION_OPENING_SPEED");
    MenuScreen.MENU_ANIMATION_CLOSING_SPEED = getConfInt("MENU_ANIMATION_CLOSING_SPEED");
    MenuScreen.MENU_ANIMATION_OPENING_MIN_SPEED = getConfInt("MENU_ANIMATION_OPENING_MIN_SPEED");
    MenuScreen.MENU_ICONS_WIDTH = getConfInt("MENU_ICONS_WIDTH");
    MenuScreen.MENU_ICONS_SMALL_WIDTH = getConfInt("MENU_ICONS_SMALL_WIDTH");
    MenuScreen.MENU_ARROW_MOVEMENT_SIZE = getConfInt("MENU_ARROW_MOVEMENT_SIZE");
    MenuScreen.MENU_ARROW_MOVEMENT_STEP = getConfInt("MENU_ARROW_MOVEMENT_STEP");

    MenuScreen.TEXT_MENU_MAIN_START = Fonts.fontMapper.mapString(getConfString("TEXT_MENU_MAIN_START"));
    MenuScreen.TEXT_MENU_INSTRUCTIONS = Fonts.fontMapper.mapString(getConfString("TEXT_MENU_INSTRUCTIONS"));
    MenuScreen.TEXT_MENU_ABOUT = Fonts.fontMapper.mapString(getConfString("TEXT_MENU_ABOUT"));
    MenuScreen.TEXT_MENU_EXIT = Fonts.fontMapper.mapString(getConfString("TEXT_MENU_EXIT"));
    MenuScreen.TEXT_MENU_CONTINUE = Fonts.fontMapper.mapString(getConfString("TEXT_MENU_CONTINUE"));
    MenuScreen.TEXT_MENU_OPTIONS = Fonts.fontMapper.mapString(getConfString("TEXT_MENU_OPTIONS"));
    MenuScreen.TEXT_MENU_GOTO_MAIN = Fonts.fontMapper.mapString(getConfString("TEXT_MENU_GOTO_MAIN"));
    MenuScreen.TEXT_MENU_ARCADE = Fonts.fontMapper.mapString(getConfString("TEXT_MENU_ARCADE"));
    // These two come from fixed literals rather than from the configuration.
    MenuScreen.TEXT_MENU_FOTO_DEBUG_1 = Fonts.fontMapper.mapString("azjatka");
    MenuScreen.TEXT_MENU_FOTO_DEBUG_2 = Fonts.fontMapper.mapString("ciemna");

    MenuScreen.TEXT_MUSIC_ON = Fonts.fontMapper.mapString(getConfString("TEXT_MUSIC_ON"));
    MenuScreen.TEXT_MUSIC_OFF = Fonts.fontMapper.mapString(getConfString("TEXT_MUSIC_OFF"));
    MenuScreen.TEXT_MENU_GET_MORE_GAMES = Fonts.fontMapper.mapString(getConfString("TEXT_MENU_GET_MORE_GAMES"));

    MenuScreen.MENU_ITEMS_MAIN = new int[][]{
      MenuScreen.TEXT_MENU_MAIN_START,
      MenuScreen.TEXT_MENU_OPTIONS, MenuScreen.TEXT_MENU_INSTRUCTIONS,
      MenuScreen.TEXT_MENU_ABOUT,
      MenuScreen.TEXT_MENU_EXIT
    };
    // Each icon index array has the same length as the item array built just before it.
    MenuScreen.MENU_ITEMS_MAIN_ICONS_INDEXES = new int[]{0, 3, 1, 2,
              5
    };
    MenuScreen.MENU_ITEMS_MAIN_WITH_ARCADE = new int[][]{MenuScreen.TEXT_MENU_ARCADE, MenuScreen.TEXT_MENU_MAIN_START, MenuScreen.TEXT_MENU_OPTIONS, MenuScreen.TEXT_MENU_INSTRUCTIONS, MenuScreen.TEXT_MENU_ABOUT, MenuScreen.TEXT_MENU_EXIT};
    MenuScreen.MENU_ITEMS_MAIN_ARCADE_ICONS_INDEXES = new int[]{6, 0, 3, 1, 2, 5};
    MenuScreen.MENU_ITEMS_INGAME = new int[][]{MenuScreen.TEXT_MENU_CONTINUE, MenuScreen.TEXT_MENU_OPTIONS, MenuScreen.TEXT_MENU_INSTRUCTIONS, MenuScreen.TEXT_MENU_ABOUT, MenuScreen.TEXT_MENU_GOTO_MAIN};
    MenuScreen.MENU_ITEMS_INGAME_ICONS_INDEXES = new int[]{6, 3, 1, 2, 4};

    // TEXT_MUSIC_OFF sits at index 0 and TEXT_MUSIC_ON at index 1.
    MenuScreen.MENU_ITEMS_ENABLE_SOUND = new int[][]{MenuScreen.TEXT_MUSIC_OFF, MenuScreen.TEXT_MUSIC_ON};
    MenuScreen.MENU_ITEMS_ENABLE_SOUND_ICONS_INDEXES = new int[]{8, 7};

    OptionsScreen.OPTION_TEXT_MUSIC = getConfString("OPTION_TEXT_MUSIC");
    OptionsScreen.OPTION_TEXT_SOUND = getConfString("OPTION_TEXT_SOUND");
    OptionsScreen.OPTION_TEXT_ENABLE_SOUND = getConfString("OPTION_TEXT_ENABLE_SOUND");
    OptionsScreen.OPTION_TEXT_OK = getConfString("OPTION_TEXT_OK");
    OptionsScreen.OPTION_TEXT_OFF = getConfString("OPTION_TEXT_OFF");
    OptionsScreen.OPTION_TEXT_YES = getConfString("OPTION_TEXT_YES");
    OptionsScreen.OPTION_TEXT_NO = getConfString("OPTION_TEXT_NO");
    OptionsScreen.OPTIONS_TEXTS = new String[]{OptionsScreen.OPTION_TEXT_OK, OptionsScreen.OPTION_TEXT_ENABLE_SOUND,
      OptionsScreen.OPTION_TEXT_MUSIC
    };
    OptionsScreen.optionInterline = 6;
    // This is half the options field height: with three texts, font height 12 and interline 6, (3
    // * 18 + 12) / 2 = 33.
    OptionsScreen.OPTIONS_FIELD_HEIGHT = ((OptionsScreen.OPTIONS_TEXTS.length * (Fonts.fontMenu.getHeight() + OptionsScreen.optionInterline) + OptionsScreen.optionInterline * 2)) / 2;

    HelpScreen.HELP_FIELD_HEIGHT = getConfInt("HELP_FIELD_HEIGHT");
    HelpScreen.HELP_TEXT_WIDTH = getConfInt("HELP_TEXT_WIDTH");
    HelpScreen.ABOUT_FIELD_HEIGHT = getConfInt("ABOUT_FIELD_HEIGHT");
    // The wrap width is HELP_TEXT_WIDTH percent of the screen less half the arrows width; 90
    // percent with a 20-pixel arrows image gives 216 - 10 = 206.
    HelpScreen.HELP_TEXT_LINES = Fonts.fontHelpPlain.wrapString(Fonts.fontMapper.mapString(getConfString("help.text")), (Apearance.SCREEN_WIDTH * HelpScreen.HELP_TEXT_WIDTH / 100) - GameManager.imgArrows.getWidth() / 2, Fonts.SPLIT_CHAR_INT, Fonts.BREAK_LINE_CHAR_INT);
    // Reads the configured HELP_FIELD_HEIGHT as a half height, so it must run before the next line
    // overwrites it; 100 with line height 15 gives 200 / 15 = 13 lines.
    HelpScreen.helpTextLinesOnScreen = HelpScreen.HELP_FIELD_HEIGHT * 2 / (Fonts.fontHelpPlain.getHeight() + HelpScreen.HELP_TEXT_INTERLINE);
    // Snaps the half height to whole lines: 13 lines of 15 with top margin 4 give (195 + 8 + 1) /
    // 2 + 1 = 103.
    HelpScreen.HELP_FIELD_HEIGHT = ((Fonts.fontHelpPlain.getHeight() + HelpScreen.HELP_TEXT_INTERLINE) * HelpScreen.helpTextLinesOnScreen + HelpScreen.HELP_TEXT_TOP_MARGIN * 2 + 1) / 2 + 1;
    String aboutTextString = getConfString("ABOUT_TEXT");
    String nameToken = "%%app-spec%%";
    // Only the first occurrence of the token is removed.
    int index = aboutTextString.indexOf(nameToken);
    if (index != -1) {
      aboutTextString = aboutTextString.substring(0, index) + aboutTextString.substring(index + nameToken.length(), aboutTextString.length());
    }
    HelpScreen.ABOUT_TEXT_LINES = Fonts.fontHelpPlain.wrapString(Fonts.fontMapper.mapString(aboutTextString), (Apearance.SCREEN_WIDTH * HelpScreen.HELP_TEXT_WIDTH / 100) - GameManager.imgArrows.getWidth() / 2, Fonts.SPLIT_CHAR_INT, Fonts.BREAK_LINE_CHAR_INT);
 
    PhotoSessionModus.ARCADE_ARROW_OFFSET_X = getConfInt("ARCADE_ARROW_OFFSET_X");
    PhotoSessionModus.ARCADE_ARROW_OFFSET_Y = getConfInt("ARCADE_ARROW_OFFSET_Y");
    PhotoSessionModus.ARCADE_ARROW_MOVEMENT_SIZE = getConfInt("ARCADE_ARROW_MOVEMENT_SIZE");
    PhotoSessionModus.ARCADE_ARROW_MOVEMENT_SPEED = getConfInt("ARCADE_ARROW_MOVEMENT_SPEED");
    PhotoSessionModus.ARCADE_ARROW_MOVEMENT_STEP = getConfInt("ARCADE_ARROW_MOVEMENT_STEP");

    PhotoSessionModus.WINNING_AREA_RADIUS = getConfInt("WINNING_AREA_RADIUS");
    // Called only after every PhotoSessionModus value above has been assigned.
    PhotoSessionModus.init();

    // Hint keys run from HINT_TEXT_0 to HINT_TEXT_(n-1); a missing count gives 0 and an empty
    // array.
    final int hintsCount = getConfInt("HINTS_COUNT");
    Hint.HINTS_TEXTS = new int[hintsCount][];
    for (int i = 0; i < hintsCount; i++) {
      Hint.HINTS_TEXTS[i] = Fonts.fontMapper.mapString(getConfString("HINT_TEXT_" + i));
    }

    FinishGameScreen.FINISH_FIELD_HEIGHT = getConfInt("FINISH_FIELD_HEIGHT");
    FinishGameScreen.FINISH_MARGIN = getConfInt("FINISH_MARGIN");
    FinishGameScreen.FINISH_END_TEXT = Fonts.fontMapper.mapString(getConfString("FINISH_END_TEXT"));


    LogoScreen.LOGO_TEXT_LOADING = Fonts.fontMapper.mapString(getConfString("LOGO_TEXT_LOADING"));
    // Wrapped at 228 pixels; only the first two lines are kept, and LOGO_TEXT_PRESS_2 keeps its
    // old value when the text fits on one line.
    int[][] pressLines = Fonts.fontHelpPlain.wrapString(Fonts.fontMapper.mapString(getConfString("LOGO_TEXT_PRESS")), 228, Fonts.SPLIT_CHAR_INT, Fonts.BREAK_LINE_CHAR_INT);
    LogoScreen.LOGO_TEXT_PRESS = pressLines[0];
    if (pressLines.length > 1) {
      LogoScreen.LOGO_TEXT_PRESS_2 = pressLines[1];
    }
    // Expects hex digits with no prefix, because parseInt with radix 16 rejects a leading 0x.
    LogoScreen.LOGO_BAR_COLOR = getConfHex("LOGO_BAR_COLOR");
    LogoScreen.LOGO_BAR_WIDTH = getConfInt("LOGO_BAR_WIDTH");
    LogoScreen.LOGO_BAR_HEIGHT = getConfInt("LOGO_BAR_HEIGHT");
    LogoScreen.LOGO_BAR_POS = getConfInt("LOGO_BAR_POS");
    LogoScreen.LOGO_TEXT_POS = getConfInt("LOGO_TEXT_POS");

    GameManager.KEY_SOFTKEY1 = getConfInt("KEY_SOFTKEY1");
    GameManager.KEY_SOFTKEY2 = getConfInt("KEY_SOFTKEY2");
    GameManager.KEY_SOFTKEY3 = getConfInt("KEY_SOFTKEY3");
  }

  /**
   * A missing key reaches parseInt as null and throws, so missing and non-numeric values both show
   * an error and return 0.
   */
  public static int getConfInt(Object name) {
    try {
      return Integer.parseInt((String) conf.get(name));
    } catch (Exception ex) {
      GameManager.showErrorScreen("Can't read " + name);
      return 0;
    }
  }

  /**
   * Same as getConfInt but parses base 16, so "FF8800" gives 0xFF8800.
   */
  public static int getConfHex(Object name) {
    try {
      return Integer.parseInt((String) conf.get(name), 16);
    } catch (Exception ex) {
      GameManager.showErrorScreen("Can't read " + name);
      return 0;
    }
  }

  /**
   * Unlike the number getters, a missing key returns null to the caller after the error screen.
   */
  public static String getConfString(Object name) {
    String val = (String) conf.get(name);
    if (val == null) {
      GameManager.showErrorScreen("Can't read '" + name);
      return null;
    } else {
      return val;
    }
  }

  /**
   * Clear all configuration - must be invoked after initialization of all constants
   */
  public static void clear() {
    // Afterwards getConfString throws NullPointerException until loadConfFile builds a new table,
    // while the number getters report an error and return 0.
    conf.clear();
    conf = null;
  }
}
