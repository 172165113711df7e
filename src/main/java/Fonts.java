/*
 * Holds two shared system fonts, plain small and plain medium, created once when the class first
 * loads.
 */
import javax.microedition.lcdui.Font;

public class Fonts
{
  static final Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  static final Font MEDIUM_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
}
