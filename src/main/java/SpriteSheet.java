import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet
{
    static final int SCALE = 2;
    static final int BYTES_PER_ENTRY = 4;
    static final int CELL_PIXELS = 4;
    static final int TILE_SIZE = 4;
    static final int ROW_STRIDE = 4;
    static final int SPRITE_GAP = 4;
    /**
     * These are shared by all instances, and the last constructor call sets them.
     */
    static short screenWidth;
    static short screenHeight;
    Image sheet;
    short rectangles[];
    byte frameIndices[][];
    public byte frameCounts[];//How many frames does each animation have?
    byte drawCommands[][];
	//Releases the sheet image and the loaded tables
	public void unload()
	{
	    rectangles = null;
	    frameIndices = null;
	    frameCounts = null;
	    drawCommands = null;
	    sheet = null;
	    System.gc();
	}
	// Parameter screenWide: the width of the screen. screenHigh: the height of the screen.
    public SpriteSheet(short screenWide, short screenHigh)
    {
	screenWidth = screenWide;
	screenHeight = screenHigh;
    }
	// Parameter filename: resource name without extension; the .png image and the .bin data are loaded.
    public void load(String filename)
    {
	try
	{
	    DataInputStream dis = null;
	    sheet = DrawUtil.loadImageFromPath(filename + ".png");
	    dis = new DataInputStream(getClass().getResourceAsStream(filename + ".bin"));
	    // The file starts with a cell count, then x, y, width and height as unsigned bytes for
	    // each cell.
	    int cells = dis.readUnsignedShort();
	    rectangles = new short[cells * 4];
	    for(int i = 0; i < cells; i++)
	    {
		rectangles[4 * i] = (short)(dis.readByte() & 0xff);
		rectangles[4 * i + 1] = (short)(dis.readByte() & 0xff);
		rectangles[4 * i + 2] = (short)(dis.readByte() & 0xff);
		rectangles[4 * i + 3] = (short)(dis.readByte() & 0xff);
	    }

	    int sprites = dis.readUnsignedShort();
	    drawCommands = new byte[sprites][];
	    for(int i = 0; i < sprites; i++)
	    {
		// Each sprite has a cell count, then four bytes per cell: cell index, flip bits, and
		// signed x and y offsets.
		int numCells = dis.readUnsignedByte();
		drawCommands[i] = new byte[numCells * 4];
		dis.readFully(drawCommands[i], 0, numCells * 4);
	    }

	    int animations = dis.readUnsignedShort();
	    frameCounts = new byte[animations];
	    frameIndices = new byte[animations][];
	    for(int i = 0; i < animations; i++)
	    {
		// Each animation has a frame count, then two bytes per frame: the sprite index and the
		// duration in ticks.
		int numFrames = dis.readUnsignedByte();
		frameCounts[i] = (byte)numFrames;
		frameIndices[i] = new byte[numFrames * 2];
		dis.readFully(frameIndices[i], 0, numFrames * 2);
	    }

	    dis.close();
	    dis = null;
	    System.gc();
	    System.out.println(filename + " loading completed");
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}
    }

	//returns the sprite and corresponding frame of the specified animation
	//if there is no such sprite or frame, it returns -1
    public int getFrame(int state, int time)
    {
	if(state < 0 || state >= frameCounts.length)
	{
	    return -1;
	}
	if(time < 0 || time >= frameCounts[state])
	{
	    return -1;
	} else
	{
	    return frameIndices[state][time << 1] & 0xff;
	}
    }

	//Draws a sprite at the specified location
    public void drawFrame(Graphics g, int x, int y, int sprite)
    {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		byte draw[] = drawCommands[sprite];
		for(int i = 0; i < drawCommands[sprite].length; i += 4)
		{
		    int s = (draw[i] & 0xff) << 2;
		    int t = draw[i + 1] & 0xff;
		    short rx = rectangles[s];
		    short ry = rectangles[s + 1];
		    short rw = rectangles[s + 2];
		    short rh = rectangles[s + 3];
		    boolean hflip = (t & 1) != 0;
		    boolean vflip = (t & 2) != 0;
		    int dx = x;
		    int dy = y;
		    dx += draw[i + 2];
		    dy += draw[i + 3];
		    // A flipped cell is moved back by its size, so its offset marks its far edge.
		    dx -= !hflip ? 0 : rw;
		    dy -= !vflip ? 0 : rh;
			if(t == 0)
		    {
				// The clip limits the whole-sheet draw to one cell, and the sheet is placed so
				// that cell lands on dx, dy.
				g.setClip(dx, dy, rw, rh);
				dg.drawImage(sheet, dx - rx, dy - ry, 0, 0);
				g.setClip(0, 0, screenWidth, screenHeight);
			} else
			if(t == 1)
			{
				g.setClip(dx, dy, rw, rh);
				// In the mirrored sheet the cell starts at width - (rx + rw), for example
				// 64 - (10 + 8) = 46.
				dg.drawImage(sheet, dx - (sheet.getWidth() - (rx + rw)), dy - ry, 0, DirectGraphics.FLIP_HORIZONTAL);
				g.setClip(0, 0, screenWidth, screenHeight);
			} else
			if(t == 2)
			{
				g.setClip(dx, dy, rw, rh);
				// The cell's y is mirrored the same way.
				dg.drawImage(sheet, dx - rx, dy - (sheet.getHeight() - (ry + rh)), 0, DirectGraphics.FLIP_VERTICAL);
				g.setClip(0, 0, screenWidth, screenHeight);
			} else
			if(t == 3)
			{
				g.setClip(dx, dy, rw, rh);
				// Both flips mirror the cell's x and y.
				dg.drawImage(sheet, dx - (sheet.getWidth() - (rx + rw)), dy - (sheet.getHeight() - (ry + rh)), 0, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL);
				g.setClip(0, 0, screenWidth, screenHeight);
			}
	    }

    }

	//op holds the current sprite, animation, frame index and tick count of an entity
	//returns true when the animation wraps around to its first frame
    public boolean advanceFrame(int op[])
    {
	boolean looped = false;
		op[3]++;
		// A frame holds for its duration; with a duration of 3 the frame changes on the third
		// call.
		if(op[3] < frameIndices[op[1]][(op[2] << 1) + 1])
			return false;
		op[2]++;
		if(op[2] > frameCounts[op[1]] - 1)
		{
		    op[2] = 0;
		    looped = true;
		}
		op[0] = getFrame(op[1], op[2]);
		op[3] = 0;
		return looped;
    }

	//op holds the current sprite, animation, frame index and tick count of an entity
    public boolean setAnimation(int i, boolean resetIfChanged, int op[],boolean rtn)
    {
	// This returns rtn unchanged only when the animation is the same and no reset is asked.
	// Otherwise it restarts at frame 0 and returns false.
	if(i != op[1] || resetIfChanged)
	{
	    op[1] = i;
	    op[2] = 0;
	    op[3] = 0;
	    op[0] = getFrame(op[1], op[2]);
	    rtn = false;
	}
	return rtn;
    }

    /**
     * Returns -1 when the two bytes match, otherwise returns test.
     */
    public static byte filterEqual(byte test, byte t)
    {
	if(test == t)
	{
	    return -1;
	} else
	{
	    return test;
	}
    }

}
