import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil
{
    private static byte[] imageBytes;
    private static InputStream resourceStream;
    private static Font font = Fonts.MEDIUM_FONT;
    private static int totalBytes;
	public static final byte TRIANGLE_TOP = 0;
	public static final byte TRIANGLE_BOTTOM = 1;
	public static final byte TRIANGLE_LEFT = 2;
	public static final byte TRIANGLE_RIGHT = 3;
    public static byte digitSpacing;
    public static byte imgapart;
    public static byte glyphWidth;
    public static byte glyphHeight;
    private static final String ANCHOR_ERROR_MESSAGE = "anchor must be LEFT|TOP";

	// Parameter images: target picture array. imageStart: first index in images to fill. path: path of the packed picture file.
	// length: byte length of each packed picture; the number of bytes read is its last entry.
	// start, end: first and last packed picture to create. parent: object whose class is used to find the resource.
    public static void loadImages(Image images[], int imageStart, String path, short length[], int start, int end, Object parent)
    {
		GameCanvas.debugMessage = "createImage";
		// The last entry of length is the number of bytes read from the pack, and the pictures lie
		// back to back.
		totalBytes = length[length.length - 1];
		try
		{
			imageBytes = null;
			imageBytes = new byte[totalBytes];
			resourceStream = parent.getClass().getResourceAsStream("/" + path);
			DataInputStream dataInputStream = new DataInputStream(resourceStream);
			// read returns -1 at the end of the stream, and that is stored as byte -1.
			for(int i = 0; i < totalBytes; i++)
			{
			    imageBytes[i] = (byte)dataInputStream.read();
			}
			dataInputStream.close();

			int offset = 0;
			for(int i = 0; i <= end; i++)
			{
			    if(i >= start)
				{
					// Picture start goes to images[imageStart].
					images[imageStart + i - start] = Image.createImage(imageBytes, offset, length[i]);
			    }
			    // offset adds up all earlier pictures, including those before start. With lengths
			    // 100, 200, 50 and start 1, picture 1 begins at 100 and picture 2 at 300.
			    offset += length[i];
			}

		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
    }

	// Parameter index: number of the picture in the pack. length: byte length of each packed picture.
	// path: path of the packed picture file. parent: object whose class is used to find the resource.
    public static Image loadImage(int index, short length[], String path, Object parent)
    {
	GameCanvas.debugMessage = "createImage2";
	Image tempImage = null;
	try
	{
	    DataInputStream dataInputStream = new DataInputStream(parent.getClass().getResourceAsStream("/" + path));
	    // This skips past the pictures before index to reach its bytes.
	    for(int i = 0; i < index; i++)
		{
		    dataInputStream.skipBytes(length[i]);
	    }

	    byte[] temp = new byte[length[index]];
	    dataInputStream.readFully(temp, 0, length[index]);
	    dataInputStream.close();
	    tempImage = Image.createImage(temp, 0, length[index]);
	    temp = null;
	    return tempImage;
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	// Returns null when reading or decoding fails.
	return null;
    }
	// Parameter imagefilename: the resource path of the image.
    public static Image loadImageFromPath(String imagefilename)
    {
		GameCanvas.debugMessage = "createImage3";
		Image tempImage = null;
		try
		{
		    tempImage = Image.createImage(imagefilename);
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		    System.out.println("  "+imagefilename);
		}
		// This is null when the image cannot be created, and the path is printed.
		return tempImage;
    }

	// Parameter g: drawing tool. x, y: the tip of the triangle. height: triangle height. direction: 0, 1, 2 or 3, the way the triangle points.
    public static void drawTriangle(Graphics g, int x, int y, int height, int direction)
    {
		GameCanvas.debugMessage = "drawTriangel";
		// i is a byte, so height must be at most 126 or the loops never end.
		byte i;
		switch(direction)
		{
		    // Vertical lines of length 2i are drawn at x + i, widening to the right of the tip.
		    case 0:
		    for(i = 0; i <= height; i++)
			{
			    g.drawLine(x + i, y - i, x + i, y + i);
			}
	
		    break;
	
		    // This mirrors case 0 and widens to the left.
		    case 1:
				for(i = 0; i <= height; i++)
				{
				    g.drawLine(x - i, y + i, x - i, y - i);
				}
		    break;
	
		    // Horizontal lines are drawn at y + i, widening downward.
		    case 2:
				for(i = 0; i <= height; i++)
				{
				    g.drawLine(x + i, y + i, x - i, y + i);
				}
		    break;
	
		    // This widens upward. Any other direction draws nothing.
		    case 3:
				for(i = 0; i <= height; i++)
				{
				    g.drawLine(x - i, y - i, x + i, y - i);
				}
			    break;
		}
    }


	// Parameter g: drawing tool. cbox: corner image whose size sets the size of the corners. x, y: top left corner of the box.
	// innerWidth, innerHeight: size of the middle part of the box. cornerColor: colors of the border lines, from the outside in.
	// color: inside color, -1 for no fill.
    public static void paintDialogBox(Graphics g, Image cbox, int x, int y, int innerWidth, int innerHeight, int[] cornerColor, int color)
    {
		GameCanvas.debugMessage = "paintDialogBox";
		int cboxWid = cbox.getWidth();
		int cboxHei = cbox.getHeight();
		if(x != 0 && y != 0)
		{
			// Each color draws one line on each side, one pixel further in than the color before
			// it. The corner areas of cbox size are not drawn here.
			for(int i = 0; i < cornerColor.length; i++)
			{
				g.setColor(cornerColor[i]);
				g.drawLine(x + i, y + cboxHei, x + i, y + cboxHei + innerHeight);
				g.drawLine(x + cboxWid, y + cboxHei * 2 + innerHeight - i - 1, x + cboxWid + innerWidth, y + cboxHei * 2 + innerHeight - i - 1);
				g.drawLine(x + cboxWid * 2 + innerWidth - i - 1, y + cboxHei + innerHeight, x + innerWidth + cboxWid * 2 - i - 1, y + cboxHei);
				g.drawLine(x + cboxWid + innerWidth, y + i, x + cboxWid, y + i);
			}
	
		}else
		{
			for(int i = 0; i < cornerColor.length; i++)
			{
				g.setColor(cornerColor[i]);
				g.drawLine(x + i, y + cboxHei, x + i, y + cboxHei + innerHeight);
				g.drawLine(x + cboxWid, y + cboxHei * 2 + innerHeight - i - 1, x + cboxWid + innerWidth, y + cboxHei * 2 + innerHeight - i - 1);
				g.drawLine(x + cboxWid * 2 + innerWidth - i - 1, y + cboxHei + innerHeight, x + innerWidth + cboxWid * 2 - i - 1, y + cboxHei);
				g.drawLine(x + cboxWid + innerWidth, y + i, x + cboxWid, y + i);
			}		
		}
		// Any negative color leaves the box unfilled.
		if(color >= 0)
		{
			g.setColor(color);
			// This middle band spans the whole width inside the borders; for example, cbox width
			// 8, 2 colors and inner width 100 give 100 + 12 = 112.
			g.fillRect(x + cornerColor.length, y + cboxHei - 1, innerWidth + (cboxWid - cornerColor.length) * 2, innerHeight + 1);
			g.fillRect(x + cboxWid, y + cornerColor.length, innerWidth, cboxHei + cornerColor.length);
			g.fillRect(x + cboxWid, y + cboxHei + innerHeight, innerWidth, cboxHei - cornerColor.length);
		}
    }

	// Parameter val: the value to draw. digits: the number of digits to draw, placed from midX to the left.
	// cdigit: digit image. topY: y coordinate of the digits. anchor: must be Graphics.TOP | Graphics.LEFT.
	// Throws IllegalStateException for any other anchor.
    public static void drawNumbers(int val, byte digits, Image cdigit, int midX, int topY, int anchor, Graphics g) throws IllegalStateException
    {
		g.setColor(0x00FF0000);
		// Spacing uses the small font's digit width plus one pixel, whatever font g holds.
		digitSpacing = (byte)(Fonts.SMALL_FONT.charWidth('0') + 1);
		byte i = 0;
		byte w;
		while(i < digits)
		{
			w = (byte)MathUtil.digitAt(val, i);
			switch(anchor)
			{
			    case Graphics.TOP | Graphics.LEFT:
			    // Digit i is drawn digitSpacing * i pixels left of midX, and every digit is drawn,
			    // zeros included.
			    g.drawString(w+"", midX - (digitSpacing * i), topY, Graphics.TOP | Graphics.LEFT);
				break;
			    default:
				throw new IllegalStateException(ANCHOR_ERROR_MESSAGE);
			}
			i++;
		}
    }
	// Parameter c: the letter to display. cimage: strip of letter images. topX, topY: top left corner.
	// anchor: must be Graphics.TOP | Graphics.LEFT. Throws IllegalStateException for any other anchor.
    public static void drawGlyph(char c, Image cimage, int topX, int topY, int anchor, Graphics g) throws IllegalStateException
    {
	int whichChar = 0;
	// Lower and upper case map to the same strip cell, counted from A.
	if(c >= 'a')
	{
	    whichChar = c - 'a';
	} else
	{
		whichChar = c - 'A';
	}
	switch(anchor)
	{
	    case Graphics.TOP | Graphics.LEFT:
		// glyphWidth and glyphHeight must be set to one letter's size. The strip is shifted so
		// that cell whichChar shows; for example, C with glyphWidth 8 moves it 16 pixels left.
		g.setClip(topX, topY, glyphWidth, glyphHeight);
		g.drawImage(cimage, topX - whichChar * glyphWidth, topY, anchor);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	    break;
	    default:
		throw new IllegalStateException(ANCHOR_ERROR_MESSAGE);

	}
    }

	// Parameter g: drawing tool. s: the string to draw. topX, topY: position of the string.
	// eColor: color of the edge. color: inside color. anchor: the anchor of the string.
    public static void drawOutlinedString(Graphics g, String s, int topX, int topY, int eColor, int color, int anchor)
    {
	// The edge color is drawn at all eight neighbors, then the inside color is drawn on top.
	g.setColor(eColor);
	g.drawString(s, topX + 1, topY, anchor);
	g.drawString(s, topX - 1, topY, anchor);
	g.drawString(s, topX, topY + 1, anchor);
	g.drawString(s, topX, topY - 1, anchor);
	g.drawString(s, topX + 1, topY + 1, anchor);
	g.drawString(s, topX - 1, topY - 1, anchor);
	g.drawString(s, topX + 1, topY - 1, anchor);
	g.drawString(s, topX - 1, topY + 1, anchor);
	g.setColor(color);
	g.drawString(s, topX, topY, anchor);
    }

	// Parameter selectedIndex: the row being entered, drawn in red. selectedLetter: the letter under the cursor.
	// all: the color of the screen text.
    public static void drawHighScores(int selectedIndex,int selectedLetter, int all, Graphics g)
    {
		g.setFont(Fonts.MEDIUM_FONT);
		g.setColor(all);
		g.drawString("高分榜", GameCanvas.screenWidth / 2, 4, Graphics.HCENTER | Graphics.TOP);
		// Metrics come from the medium font, which is also set on g above.
		int nameX = GameCanvas.screenWidth / 4 - (font.charWidth('A') * GameCanvas.nameLetters.length);
		// Rows start at y 40 and share the rest of the screen; a 208 pixel screen with 6 names
		// gives 28 pixels per row.
		int rowHeight = (GameCanvas.screenHeight - 40) / GameCanvas.highScoreNames.length;
		int scoreX = GameCanvas.screenWidth / 4 * 3 - ((font.charWidth('0') * 6) / 2);
		byte i = 0;
		while(i < GameCanvas.highScoreNames.length)
		{
			if(i == selectedIndex)
			{
				g.setColor(0x00FF0000);
				byte j = 0;
				// The row being entered shows nameLetters, as many as the stored name's length.
				while(j < GameCanvas.highScoreNames[i].length())
				{
					g.drawChar(GameCanvas.nameLetters[j], nameX + j * font.charWidth('A') * 2, 40 + rowHeight * i, Graphics.TOP | Graphics.LEFT);
					j++;
				}
				g.setColor(0x00FFFF00);
				// The cursor line sits just under the selected letter, and letters are two A
				// widths apart.
				int t = 40 + rowHeight * i + font.getHeight() + 1;
				int s = nameX + selectedLetter * font.charWidth('A') * 2 - 1;
				g.drawLine(s, t, s + font.charWidth('A'), t);
				g.setColor(all);
			} else
			{
				byte j = 0;
				while(j < GameCanvas.highScoreNames[i].length())
				{
					g.drawChar(GameCanvas.highScoreNames[i].charAt(j), nameX + j * font.charWidth('A') * 2, 40 + rowHeight * i, Graphics.TOP | Graphics.LEFT);
					j++;
				}
		    }
		    g.drawString("" + GameCanvas.highScores[i], scoreX, 40 + rowHeight * i, Graphics.TOP | Graphics.LEFT);
		    i++;
		}
    }
}
