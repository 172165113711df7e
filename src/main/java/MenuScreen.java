/*
 * Runs the main menu and its sub-screens as one state machine. The screen field decides what
 * render draws and how handleKey reacts, and the right soft key returns each sub-screen to the
 * menu. The constructor loads the title and button images and the info text; the help and about
 * screens lay out one of those strings in a TextPager before they show it. Picking either button
 * on the two-button screen releases every menu resource and asks GameCanvas to load a level, so
 * this object can't draw the menu again after that.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{
	GameCanvas game;
	TextPager panel;

	private int screen;
	private int width;
	private int height;
	/**
	 * cursorRow is the first of the three visible menu entries and maxRow is the last, kept two
	 * apart. cursor is the selected entry: 0..5 on the menu and 0..1 on the two-button screen.
	 */
	private int cursorRow;
	private int maxRow;
	Image[] titleImages;
	Image[] spareImages;
	Image[] menuImages;
	Image[] pauseImages;
	byte cursor;
	byte subState;
	static final int DEFAULT_TINT = 55;
	public static final int SCREEN_MENU = 0;
	public static final int SCREEN_HELP = 1;
	public static final int SCREEN_HISCORE = 2;
	private static final int SCREEN_ABOUT = 3;
	private static final int SCREEN_OPTION = 4;
	private static final int SCREEN_EXIT = 5;
	public static final int SCREEN_PAUSE = 6;
	String[] infoLines;
  
	public MenuScreen(int width, int height, GameCanvas game)
	{
	  this.game = game;
	  this.width = width;
	  this.height = height;
	  loadResources();
	}

	public void onShow()
	{
	  
	}

	public void render(Graphics g)
	{
	  g.setFont(Fonts.MEDIUM_FONT);
	  g.setColor(0x8DE1);
	  g.fillRect(0, 0, width, height);
	  switch(screen)
	  {
	  case SCREEN_MENU:
		  g.drawImage(titleImages[1], width / 2, 4, Graphics.HCENTER | Graphics.TOP);
		  g.setColor(0xFFFFFF);
		  // An arrow appears only when entries lie outside the window: the upper one when the
		  // window doesn't start at 0, the lower one while its last row is below 5.
		  if(this.cursorRow > 0)
		  {
			  DrawUtil.drawTriangle(g, width / 2, 45, 6, 2);
		   }
		  if(this.maxRow < 5)
		  {
			  DrawUtil.drawTriangle(g, width / 2, 122, 6, 3);
		   }
		  // three visible entries out of six, scrolled by cursorRow
		  for(int i = 0; i < 3; i++)
		  {
			  // The selected entry gets a red bar behind its image; row i sits at y 55 + 19i, so
			  // row 2 is drawn at 93.
			  if(i + this.cursorRow == this.cursor)
			  {
				  g.setColor(0xFF0000);
				  g.fillRect(width / 2 - 30, 55 + i * 19, 60, 15);
			  }
			  g.drawImage(menuImages[i + this.cursorRow], width / 2, 55 + i * 19 + 1, Graphics.HCENTER | Graphics.TOP);
		  }
		  break;
	  case SCREEN_HELP:
		  panel.paint(g);
		  break;
	  case SCREEN_HISCORE:
		  DrawUtil.drawHighScores(-1, -1, 0, g);
		  break;
	  case SCREEN_ABOUT:
		  panel.paint(g);
		  break;
	  case SCREEN_OPTION:
		  g.setColor(0x000000);
		  // Draws the sound setting title, the current state of options[0] (0 shows the off label,
		  // anything else the on label) and a hint to press the 5 key.
		  g.drawString("声音设定", width / 2, 4, Graphics.HCENTER | Graphics.TOP);
		  if(this.game.options[0] == 0)
		  {
			  g.drawString("关", width / 2, 68, Graphics.HCENTER | Graphics.TOP);
		  }
		  else
		  {
			  g.drawString("开", width / 2, 68, Graphics.HCENTER | Graphics.TOP);
		  }
		  g.drawString("按5键控制", width / 2, 100, Graphics.HCENTER | Graphics.TOP);
		  break;
	  case SCREEN_PAUSE:
		  for(int i = 0; i < 2; i++)
		  {
			  if(i == this.cursor)
			  {
				  g.setColor(0xFF0000);
				  g.fillRect(width / 2 - 30, 55 + i * 19, 60, 15);
			  }
			  g.drawImage(pauseImages[i], width / 2, 55 + i * 19 + 1, Graphics.HCENTER | Graphics.TOP);
		  }
		  break;
	  }
	}

	public void handleKey(int key)
	{
	  switch(screen)
	  {
	  case SCREEN_MENU:
		  switch(key)
		  {
		  // Fire, the left soft key and the 5 key all confirm the selected entry.
		  case KeyCodes.KEY_FIRE:
		  case KeyCodes.KEY_SOFT_LEFT:
		  case KeyCodes.KEY_5:
			  switch(this.cursor)
			  {
			  case 0:
				  // Entry 0 opens the two-button screen with its cursor back on the first button
				  // and loads the high scores.
				  this.screen = SCREEN_PAUSE;
				  this.cursor = 0;
				  this.game.loadHighScores();
				  break;
			  case 1:
				  // The help text is infoLines[0] and the about text is infoLines[1]; each is laid
				  // out with a 5-pixel margin before the screen switches.
				  this.panel.layout(5, 5, this.width - 5, this.height - 12, Fonts.MEDIUM_FONT, this.infoLines[0], null);
				  this.screen = SCREEN_HELP;
				  break;
			  case 2:
				  this.game.loadHighScores();
				  this.screen = SCREEN_HISCORE;
				  break;
			  case 3:
				  this.panel.layout(5, 5, this.width - 5, this.height - 12, Fonts.MEDIUM_FONT, this.infoLines[1], null);
				  this.screen = SCREEN_ABOUT;
				  break;
			  case 4:
				  this.screen = SCREEN_OPTION;
				  break;
			  case 5:
				  // Ends the application through GameMIDlet.quit, which stops the game and
				  // destroys the MIDlet.
				  this.game.midlet.quit();
				  break;
			  }
			  break;
		  // Leaving the window scrolls it by one row; from entry 0 it wraps to entry 5 with rows
		  // 3..5 visible.
		  case KeyCodes.KEY_2:
		  case KeyCodes.KEY_UP:
			  if(this.cursor > 0)
			  {
				  this.cursor--;
				  // E.g. with rows 2..4 showing, moving from entry 2 to entry 1 shifts the window
				  // to rows 1..3.
				  if(this.cursor < this.cursorRow)
				  {
					  this.cursorRow--;
					  this.maxRow--;
				   }
			  }
			  else
			  {
				  this.cursor = 5;
				  this.cursorRow = 3;
				  this.maxRow = 5;
			   }
			  break;
		  // From entry 5 it wraps to entry 0 with rows 0..2 visible.
		  case KeyCodes.KEY_8:
		  case KeyCodes.KEY_DOWN:
			  if(this.cursor < 5)
			  {
				  this.cursor++;
				  // E.g. with rows 0..2 showing, moving from entry 2 to entry 3 shifts the window
				  // to rows 1..3.
				  if(this.cursor > this.maxRow)
				  {
					  this.cursorRow++;
					  this.maxRow++;
				   }
			  }
			  else
			  {
				  this.cursor = 0;
				  this.cursorRow = 0;
				  this.maxRow = 2;
			   }
			  break;
		  }
		  break;
	  case SCREEN_HELP:
		  // The right soft key returns to the menu; any other key scrolls the text panel.
		  if(key == KeyCodes.KEY_SOFT_RIGHT)
		  {
			  this.screen = SCREEN_MENU;
			  this.subState = 0;
		  }
		  else
		  {
			  this.panel.scroll((byte)key);
		  }
		  break;
	  case SCREEN_HISCORE:
		  if(key == KeyCodes.KEY_SOFT_RIGHT)
		  {
			  this.screen = SCREEN_MENU;
		  }
		  break;
	  case SCREEN_ABOUT:
		  if(key == KeyCodes.KEY_SOFT_RIGHT)
		  {
			  this.screen = SCREEN_MENU;
			  this.subState = 0;
		  }
		  else
		  {
			  this.panel.scroll((byte)key);
		  }
		  break;
	  case SCREEN_OPTION:
		  if(key == KeyCodes.KEY_SOFT_RIGHT)
		  {
			  this.screen = SCREEN_MENU;
		  }
		  else
		  {
			  switch(key)
			  {
			  case KeyCodes.KEY_5:
			  case KeyCodes.KEY_FIRE:
			  case KeyCodes.KEY_SOFT_LEFT:
				  // XOR with 1 turns 0 into 1 and 1 into 0; saveHighScores is called right after
				  // each change.
				  this.game.options[0] ^= 1;
				  this.game.saveHighScores();
				  break;
			  }
		  }
		  break;
	  case SCREEN_PAUSE:
		  switch(key)
		  {
		  case KeyCodes.KEY_SOFT_RIGHT:
			  this.screen = SCREEN_MENU;
			  this.cursor = 0;
			  break;
		  case KeyCodes.KEY_FIRE:
		  case KeyCodes.KEY_5:
		  case KeyCodes.KEY_SOFT_LEFT:
			  switch(this.cursor)
			  {
			  // Entry 0 starts at level 0 and entry 1 at the level stored in options[1]. Both free
			  // the menu resources and set firstRun before loadLevel, and mark the game as loaded
			  // afterwards.
			  case 0:
				  this.releaseImages();
				  this.game.level = 0;
				  this.game.firstRun = true;
				  this.game.loadLevel();
				  this.game.loaded = true;
				  break;
			  case 1:
				  this.releaseImages();
				  this.game.level = this.game.options[1];
				  this.game.firstRun = true;
				  this.game.loadLevel();
				  this.game.loaded = true;
				  break;
			  }
			  // Resetting screen and cursor here means a later handleKey call on this object acts
			  // on the main menu.
			  this.screen = SCREEN_MENU;
			  this.cursor = 0;
			  break;
		  case KeyCodes.KEY_2:
		  case KeyCodes.KEY_UP:
			  if(this.cursor > 0)
			  {
				  this.cursor--;
			  }
			  break;
		  case KeyCodes.KEY_8:
		  case KeyCodes.KEY_DOWN:
			  // This screen doesn't wrap: the cursor stops at 0 and at 1.
			  if(this.cursor < 1)
			  {
				  this.cursor++;
			  }
			  break;
		  }
		  break;
	  }
	}

	/**
	 * Nulls each slot and then each array, for the three image sets and the info strings, and then
	 * requests a collection. After this call, the menu, help and about paths of this object find
	 * null arrays.
	 */
	public void releaseImages()
	{
		for(int i = 0; i < this.titleImages.length; i++)
		  {
		  this.titleImages[i] = null;
		  }
		this.titleImages = null;
		for(int i = 0; i < this.menuImages.length; i++)
		  {
		  this.menuImages[i] = null;
		  }
		this.menuImages = null;
		for(int i = 0; i < this.pauseImages.length; i++)
		  {
		  this.pauseImages[i] = null;
		  }
		this.pauseImages = null;
		for(int i = 0; i < this.infoLines.length; i++)
		  {
		  this.infoLines[i] = null;
		  }
		this.infoLines = null;
		System.gc();
	}

	// Reads a count followed by '^'-terminated strings stored as 16-bit chars.
	public String[] loadInfo(String path)
	{
		try
		  {
		  InputStream is = getClass().getResourceAsStream("/" + path + ".bin");
		  DataInputStream dis = new DataInputStream(is);
		  int c = 0, i = 0;
		  StringBuffer sb = new StringBuffer();
		  // The leading count sizes the result. With a count of 0, the first '^' writes past the
		  // empty array, so the method returns null.
		  int line = dis.readShort();
		  String[] tmp = new String[line];
		  do
		  {
		  // Each character is a big-endian 16-bit value cast to char, so 0x005E reads as '^'.
		  c = dis.readShort();
		  char ch = (char)c;
		  if(ch == '^')
		  {
		  tmp[i] = new String(sb);
		  // Deleting up to the capacity clears the whole buffer, because delete treats an end
		  // index past the length as the length.
		  sb.delete(0, sb.capacity());
		  i++;
		  // Stops after the declared number of strings, so any data after the last expected '^' is
		  // never read.
		  if(i == line)
		  {
		  break;
		   }
		  }
		  else
		  {
		  sb.append(ch);
		   }
		   } while(true);
		  dis.close();
		  return tmp;
		   }
		catch(Exception e)
		  {
		   // Any read failure, including a missing resource or a file that ends too early, is
		   // printed and gives null.
		   e.printStackTrace();
		   return null;
		   }
	}

	public void loadResources()
	{
		// Loaded first because the help and about entries index this array at 0 and 1.
		this.infoLines = this.loadInfo("info");
		this.panel = new TextPager(this.width, this.height, true);
		this.screen = SCREEN_MENU;
		// Only index 1 is filled; render draws it as the title.
		this.titleImages = new Image[4];
		this.titleImages[1] = DrawUtil.loadImageFromPath("/Image/title.png");
		this.menuImages = new Image[6];
		this.menuImages[0] = DrawUtil.loadImageFromPath("/Image/start.png");
		this.menuImages[1] = DrawUtil.loadImageFromPath("/Image/help.png");
		this.menuImages[2] = DrawUtil.loadImageFromPath("/Image/hiscore.png");
		this.menuImages[3] = DrawUtil.loadImageFromPath("/Image/about.png");
		this.menuImages[4] = DrawUtil.loadImageFromPath("/Image/option.png");
		this.menuImages[5] = DrawUtil.loadImageFromPath("/Image/exit.png");
		this.pauseImages = new Image[2];
		this.pauseImages[0] = DrawUtil.loadImageFromPath("/Image/restart.png");
		this.pauseImages[1] = DrawUtil.loadImageFromPath("/Image/resume.png");
		// Starts on entry 0 with rows 0..2 visible, the same state the down key wraps to.
		this.cursor = 0;
		this.cursorRow = 0;
		this.maxRow = 2;
	}
}
