/*
 * Shared drawing constants: a 240 by 320 screen, white and black colours, and parallel eight-entry
 * X and Y clothes-part offset tables.
 */
package game;

public class Apearance {
  
   public final static int[] CLOTHES_PARTS_POSITIONS_X = {28, 44, 9, 23, 1, 0, 21, 0};
   public final static int[] CLOTHES_PARTS_POSITIONS_Y = {5, 10, 18, 56, 2, 0, 0, 3};
   
   public final static int SCREEN_WIDTH = 240;
   public final static int SCREEN_HEIGHT = 320;
   
   public static int COLOR_WHITE = 0xFFFFFF;
   public static int COLOR_BLACK = 0x000000;
}
