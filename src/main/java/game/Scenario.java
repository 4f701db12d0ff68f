/*
 * Parses the scenario text resource into FrameOfScenario records, each stored in a static Vector
 * at the index equal to its frame id, and keeps a separate int array of per-frame states. Each
 * frame is a header line followed by its dialog lines, which are mapped to font codes and
 * pre-wrapped to the screen width through Fonts. Call loadScenario first, then initFrameStates,
 * and only then getFramesStates or setFramesStates. A failure shows an error screen and returns,
 * and any frames read before it stay in place.
 */
package game;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import lib.Fonts;
import lib.TextInputStream;

import main.FrameOfScenario;
import main.GameManager;
import main.Main;

public class Scenario {

  /**
   * Ids that never appear leave null slots, because the Vector is grown with setSize.
   */
  private static Vector scenario = null;
  /**
   * Null until initFrameStates runs, and then fixed at the number of frame slots at that moment.
   */
  private static int[] framesStates;

  public static FrameOfScenario elementAt(int index) {
    return (FrameOfScenario) scenario.elementAt(index);
  }

  public static FrameOfScenario firstElement() {
    return (FrameOfScenario) scenario.firstElement();
  }

  public static int getFramesStates(int index) {
    return framesStates[index];
  }

  public static void initFrameStates() {
    framesStates = new int[scenario.size()];
  }

  public static void loadScenario() {
    loadScenario("/scenario.txt");
  }

  public static void loadScenario(String filename) {
    InputStream is = Main.currentMidlet.getClass().getResourceAsStream(filename);

    if (is == null) {
      GameManager.showErrorScreen("Scenario file missing!");
      return;
    }

    TextInputStream tis = null;
    try {
      tis = new TextInputStream(is);
    } catch (Throwable ex) {
      GameManager.showErrorScreen("Scenario file missing!");
      return;
    }

    if (tis == null) {
      GameManager.showErrorScreen("Scenario file missing!");
      return;
    }

    scenario = new Vector(100);
    String header = null;
    FrameOfScenario fos = null;
    try {
      // The loop has no exit of its own; running out of lines ends it through EOFException, which
      // is treated as success.
      while (true) {
        header = tis.readLine();
        if (header.length() == 0) //empty line
        {
          continue;
        }

        // Header columns are: 1-3 a three-digit id, 5 an image char kept as its char code, 6 the
        // type letter, 8 the dialog count digit, head letters from column 10, then three-digit
        // next ids every four columns.
        int id = Integer.parseInt(header.substring(1, 4));
        if (scenario.size() > id
                && scenario.elementAt(id) != null) {
          GameManager.showErrorScreen("Frame " + id + " already exists!");
          return;
        }
        int imageId = header.charAt(5);
        int type = header.charAt(6);
        int count = header.charAt(8) - '0'; //dialog lines count
        int paramCount = count; //count of next frame ids
        // The type letter changes both counts: with digit 2, 'A' gives paramCount 5 and count 4,
        // 'C' gives 3 and 2, and 'J' gives 4 and 3.
        if (type == 'A') {
          paramCount = count * 2 + 1;
          count = count + 2;
        } else if (type == 'C') {
          paramCount = count + 1;
        } else if (type == 'J') {
          paramCount = paramCount + 2;
          count = count + 1;
        }

        fos = new FrameOfScenario(id, imageId, type, count, paramCount);

        for (int i = 0; i < count * 2; i++) {
          fos.headIds[i] = header.charAt(10 + i) - 'A';
        }

        // Next ids start one column after the head letters, so with count 4 they sit at columns
        // 19-21, 23-25, 27-29 and so on.
        for (int i = 0; i < paramCount; i++) {
          fos.nextId[i] = Integer.parseInt(header.substring(11 + count * 2 + i * 4, 14 + count * 2 + i * 4));
        }

        for (int i = 0; i < count; i++) {
          // The text lines follow the header directly, so a blank line here is taken as text
          // rather than skipped.
          String text = tis.readLine();
          if (type == 'I') {
            final int textWidth = Apearance.SCREEN_WIDTH - 16;
            fos.textPlayer[i]
                    = Fonts.fontDialog.wrapString(Fonts.fontMapper.mapString(text), textWidth, Fonts.SPLIT_CHAR_INT, Fonts.BREAK_LINE_CHAR_INT);
          } else {
            final int textWidthSecond = Apearance.SCREEN_WIDTH - 16;
            int textWidthFirst = textWidthSecond;
            // Only for multi-line D, C, J and V frames, or 'A' frames with more than three lines,
            // is the first part narrowed to leave room for the arrows image.
            if ((count > 1 && (type == 'D' || type == 'C' || type == 'J' || type == 'V'))
                    || (count > 3 && type == 'A')) {
              textWidthFirst = Apearance.SCREEN_WIDTH - GameManager.imgArrows.getWidth() - 12;
            }
            // Text before the first '#' goes to textPlayer and the rest to textLady; a line with
            // no '#' throws StringIndexOutOfBoundsException and is reported as a header error.
            int[] textMappedFirst = Fonts.fontMapper.mapString(text.substring(0, text.indexOf('#')));
            int[] textMappedSecond = Fonts.fontMapper.mapString(text.substring(text.indexOf('#') + 1));
            fos.textPlayer[i] = Fonts.fontDialog.
                    wrapString(textMappedFirst, textWidthFirst, Fonts.SPLIT_CHAR_INT, Fonts.BREAK_LINE_CHAR_INT);
            fos.textLady[i] = Fonts.fontDialog.wrapString(textMappedSecond, textWidthSecond, Fonts.SPLIT_CHAR_INT, Fonts.BREAK_LINE_CHAR_INT);
          }
        }

        // setSize pads any skipped ids with null, so setElementAt can place the frame at its own
        // id.
        if (scenario.size() < id + 1) {
          scenario.setSize(id + 1);
        }

        scenario.setElementAt(fos, id);
      }

    } catch (EOFException e) {
    } catch (NumberFormatException e) {
      e.printStackTrace();
      GameManager.showErrorScreen("Can't parse some numbers at\\" + header);
      return;
    } catch (StringIndexOutOfBoundsException e) {
      e.printStackTrace();
      GameManager.showErrorScreen("Can't parse header at\\" + header);
      return;
    } catch (IOException e) {
      e.printStackTrace();
      GameManager.showErrorScreen("Can't read frame at\\" + header);
      return;
    } catch (Exception e) {
      e.printStackTrace();
      GameManager.showErrorScreen("Unknown error.\\" + e.getMessage());
      return;
    } finally {
      try {
        tis.close();
      } catch (IOException ex) {
      }
      tis = null;
      is = null;
    }
  }

  public static void setFramesStates(int id, int value) {
    framesStates[id] = value;
  }

  public static int size() {
    return scenario.size();
  }
}
