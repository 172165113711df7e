/**
 * Names the key codes that the screens compare against: small values for the arrow, select and
 * soft keys, and character codes for the digit, star and hash keys.
 */
public class KeyCodes
{
  /**
   * GameCanvas.keyPressed passes on the absolute value of the Nokia codes: arrows 1 to 4, select
   * 5, soft keys 6 and 7.
   */
  public static final int KEY_SOFT_LEFT = 6; 
  public static final int KEY_SOFT_RIGHT = 7;

  public static final int KEY_ENTER = 10;
  public static final int KEY_FIRE = 5;

  public static final int KEY_LEFT = 3;
  public static final int KEY_RIGHT  = 4;
  public static final int KEY_DOWN  = 2;
  public static final int KEY_UP  = 1;

  /**
   * Digit keys use their character codes, so KEY_0 is '0' (48) up to KEY_9 as '9' (57); MenuScreen
   * treats KEY_2 and KEY_8 like up and down.
   */
  public static final int KEY_0 = 48;
  public static final int KEY_1 = 49;
  public static final int KEY_2 = 50;
  public static final int KEY_3 = 51;
  public static final int KEY_4 = 52;
  public static final int KEY_5 = 53;
  public static final int KEY_6 = 54;
  public static final int KEY_7 = 55;
  public static final int KEY_8 = 56;
  public static final int KEY_9 = 57;

  public static final int KEY_STAR = 42;
  public static final int KEY_HASH = 35;

}
