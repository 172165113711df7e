import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextPager
{
    GameCanvas game;
    int clipX;
    int clipY;
    int clipWidth;//Clipping window
    int clipHeight;
    int textY;//The starting y coordinate of the text, not necessarily the same as the y coordinate of the clipping window; it moves while scrolling
    int screenWidth;
    int screenHeight;//Screen size
    int reserved;
    int scrollIndex;//Scroll position
    int lineCount;//The number of rows that automatically wrap
    int linesPerPage;//How many lines per page
    String lines[] = new String[1];//Each row of data
    int scrollOffset;//The position of the scroll bar in pixels
    int thumbLength;//The length of the scroll bar in pixels
    int totalHeight;//The total height of text in pixels
    Image icon;
    int iconHeight;
    int scrollStep;//Amount of rolling offset at a time
    boolean scrollable;
    Font font = null;

    //Constructor, the parameters are the size of the screen, parameter scrollable: "scrolling" is true, "turning the page" is false
    public TextPager(int screenWidth, int screenHeight, boolean scrollable)
    {
	this.screenWidth = screenWidth;
	this.screenHeight = screenHeight;
	this.scrollable = scrollable;
	resetLineCount();
    }

	//Constructor, the parameters are the size of the screen and the canvas the pager belongs to
	//Parameter scrollable: "scrolling" is true, "turning the page" is false
    public TextPager(int screenWidth, int screenHeight, GameCanvas game, boolean scrollable)
    {
	this.screenWidth = screenWidth;
	this.screenHeight = screenHeight;
	this.game = game;
	this.scrollable = scrollable;
	resetLineCount();
    }
	//Reset the total number of rows
    private void resetLineCount()
    {
	lineCount = 0;

    }
	//Release all data
	public void release()
	{
		for(int i=0;i<lines.length;i++)
		{
			lines[i]=null;
		}
		lines=null;
		System.gc();
	}
    // Parameter left: the x coordinate of the text display area. top: the y coordinate.
    // width, height: the size of the text display area. font: text font.
    // text: the string that wraps automatically. icon: image whose height is kept free above the text.
    public void layout(int left, int top, int width, int height, Font font, String text, Image icon)
    {
		clipWidth = width;
		clipX = left;
		clipY = top;
		clipHeight = height;
		this.font = font;
		this.scrollStep = 10;
		textY = top + 4;
		this.icon = icon;
		if(icon == null)
		{
			iconHeight = 0;
		} else
		{
			iconHeight = this.icon.getHeight();
		}
		//Delete old data
		for(int i=0;i<lines.length;i++)
		{
			lines[i]=null;
		}
		lines=null;
		System.gc();
		Vector v = new Vector();
		StringBuffer sbin = new StringBuffer(text);
		int lineWidth = 0;
		lineCount = 0;
		// This is the room for text after the margins and the scroll bar; for example, a width of
		// 176 leaves 162 pixels.
		int maxLineWidth = (width - 4) - 5 - 5;
		StringBuffer sbout = new StringBuffer();
		for(int i = 0; i < sbin.length(); i++)
		{
			char c = sbin.charAt(i);
			if(c == '\n')
			{
				// The character before a newline on the line is dropped, and the line is padded with
				// spaces until the gap is no wider than one space. That makes the check below end
				// the line; an empty line ends as a blank one.
				if(sbout.length() > 0)
				{
					sbout.deleteCharAt(sbout.length() - 1);
				}
				for(; maxLineWidth - lineWidth > font.charWidth(' ');
					lineWidth += font.charWidth(' '))
				{
					sbout.append(' ');
					System.out.print(sbout.charAt(sbout.length() - 1));
				}
			} else
			{
				sbout.append(c);
				System.out.print(sbout.charAt(sbout.length() - 1));
				lineWidth += font.charWidth(c);
			}
			// A line ends once the room left is at most one space wide, or at the last character
			// so a short final line is kept. Empty text gives zero lines.
			if(maxLineWidth - lineWidth <= font.charWidth(' ') || i == sbin.length() - 1)
			{
				v.addElement(new String(sbout));
				// delete clamps its end to the length, so this empties the buffer.
				sbout.delete(0, sbout.capacity());
				lineWidth = 0;
				lineCount++;
			}
		}

		sbin.delete(0, sbin.length());
		sbin = null;
		sbout = null;
		// With a 12 pixel font, 10 lines and no icon this gives 14 * 10 + 4 + 0 + 2 = 146.
		totalHeight = (font.getHeight() + 2) * lineCount + 4 + iconHeight + 2;
		// With height 100 and a 12 pixel font this gives 94 / 14 = 6 lines.
		linesPerPage = (height - 4 - 2) / (font.getHeight() + 2); 
		scrollIndex = 0;
		// totalHeight is at least 6, so this never divides by zero. With height 100 and
		// totalHeight 146 the thumb is 68 pixels.
		thumbLength = (height * height) / totalHeight;
		// scrollOffset is the bottom of the view in text pixels. Scrolling up stops at clipHeight
		// and scrolling down stops at totalHeight.
		scrollOffset = height;
		lines = new String[lineCount];
		for(int i = 0; i < lineCount; i++)
		{
			lines[i] = (String)v.elementAt(i);
		}

		v.removeAllElements();
		v = null;
		System.gc();
    }

	//Scrolls or turns the page for the given key
    public void scroll(byte button)
    {
		switch(button)
		{
			case KeyCodes.KEY_UP:
			case KeyCodes.KEY_2:
			if(!scrollable)
		    {
				break;
			}
				if(scrollOffset > clipHeight)
				{
					scrollOffset -= scrollStep;
					textY += scrollStep;
				}
			break;
			case KeyCodes.KEY_DOWN:
			case KeyCodes.KEY_8:
			if(!scrollable)
		    {
				break;
			}
			if(scrollOffset < totalHeight)
		    {
				scrollOffset += scrollStep;
				textY -= scrollStep;
			}
			break;
			case KeyCodes.KEY_FIRE:
			case KeyCodes.KEY_5:
			if(scrollable)
		    {
				break;
			}
			// The page turns forward only while the next page starts within the text, and it never
			// turns back.
			if(scrollIndex + linesPerPage < lineCount)
		    {
				scrollIndex += linesPerPage;
			}
			break;
		}
    }

    public void paint(Graphics g)
    {
		if(scrollable)
		{
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.setColor(0xB7B8B8);
			g.fillRect(clipX + clipWidth - 5, clipY, 4, clipHeight);
			g.setColor(0xFF0000);
			// This is the bottom of the thumb in track pixels. At the start, 100 * 100 / 146 gives
			// 68, so a 68 pixel thumb begins at the top of the track.
			int offset = scrollOffset * clipHeight / totalHeight;
			g.fillRect(clipX + clipWidth - 5, clipY + offset - thumbLength, 4, thumbLength);
			g.setFont(font);
			g.setColor(0);
			for(int i = 0; i < lineCount; i++)
			{
				g.drawString(lines[i], clipX, textY + iconHeight + 2 + (font.getHeight() + 2) * i, Graphics.TOP | Graphics.LEFT);
			}

			g.setClip(0, 0, screenWidth, screenHeight);
		}else
		{
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.setFont(font);
			g.setColor(0);
			// This draws at most one page and stops at the last line.
			for(int i = scrollIndex; i < scrollIndex + linesPerPage && i <= lineCount-1; i++)
		        {
				g.drawString(lines[i], clipX, textY + (font.getHeight() + 2) * (i - scrollIndex), Graphics.TOP | Graphics.LEFT);
			}

			g.setClip(0, 0, screenWidth, screenHeight);
		}
    }
}
