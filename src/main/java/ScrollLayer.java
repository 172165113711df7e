/*
 * Draws the level backdrop and the score bar, and advances the horizontal scroll each frame. reset
 * picks per-level values from GameCanvas.level, so the level must be 0, 1 or 2, and the game's
 * background must be loaded, before construction or reset. render takes a layer number: 0 fills
 * the sky colour and tiles the background, 2 draws the score and life icons, and any other value
 * draws nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollLayer
{
	Image bgTile;
	Image lifeIcon;
	short width;
	short height;
	short scoreX;
	short scoreY;
	short iconX;
	short iconY;
	short maxLives = 3;
	short stage = 3;
	boolean paused;
	int scrollCell;
	int panelHeight;
	/**
	 * In both arrays, update adds element 2 to element 0 each frame; scrollOffset[1] is the y at
	 * which the tile is drawn.
	 */
	int[] scrollPos = { 0, 0, 0 };
	int[] scrollOffset = { 0, 0, 0 };
	byte phase;
	byte mode = 2;
	byte[] frames = { 0, 1 };
	byte cycle;
	byte cycleLength;
	int[] bgColors = { 0x8AFF, 0x61FB, 0x48A0F8 };
	GameCanvas game;

	public ScrollLayer(short width, short height, GameCanvas game)
	{
		this.width = width;
		this.height = height;
		this.game = game;
		this.init();
	}

	public void render(Graphics g, byte layer)
	{
		switch(layer)
		{
		  case 0:
			  g.setColor(this.bgColors[this.game.level]);
			  // The fill reaches down to panelHeight plus the game's scrollOffset, which shifts
			  // the tile vertically by the same amount.
			  g.fillRect(0, 0, this.width, this.panelHeight + this.game.scrollOffset);
			  // The tile is drawn four times, in two pairs 64 pixels apart: the first pair at the
			  // wrapped offset, the second one screen width further. E.g. width 176 and offset 200
			  // put the copies at -24, 40, 152 and 216.
			  g.drawImage(this.bgTile, -this.scrollOffset[0] % this.width, this.scrollOffset[1] + this.game.scrollOffset, Graphics.TOP | Graphics.LEFT);
			  g.drawImage(this.bgTile, -this.scrollOffset[0] % this.width + 64, this.scrollOffset[1] + this.game.scrollOffset, Graphics.TOP | Graphics.LEFT);
			  g.drawImage(this.bgTile, this.width - this.scrollOffset[0] % this.width, this.scrollOffset[1] + this.game.scrollOffset, Graphics.TOP | Graphics.LEFT);
			  g.drawImage(this.bgTile, this.width - this.scrollOffset[0] % this.width + 64, this.scrollOffset[1] + this.game.scrollOffset, Graphics.TOP | Graphics.LEFT);
			  break;
		  case 2:
			  g.setColor(0xFF0000);
			  DrawUtil.drawNumbers(this.game.score, (byte)6, null, this.scoreX, this.scoreY, Graphics.TOP | Graphics.LEFT, g);
			  // One icon per life, each placed one icon width plus one pixel right of the last;
			  // e.g. 3 lives with a 10-pixel icon start at x 0, 11 and 22.
			  for(byte i = 0; i < this.game.lives; i++)
			  {
				  g.drawImage(this.lifeIcon, this.iconX + i * (this.lifeIcon.getWidth() + 1), this.iconY, Graphics.TOP | Graphics.LEFT);
			   }
			  break;
		}
	}

	public void update()
	{
		// All three levels scroll the same way: while not paused, both positions step by their
		// third element, which reset sets to 1 and 10.
		switch(this.game.level)
		{
		  case 0:
			  if(this.paused)
			  {
				  break;
			   }
			  this.scrollPos[0] += this.scrollPos[2];
			  this.scrollOffset[0] += this.scrollOffset[2];
			  break;
		  case 1:
			  if(this.paused)
			  {
				  break;
			   }
			  this.scrollPos[0] += this.scrollPos[2];
			  this.scrollOffset[0] += this.scrollOffset[2];
			  break;
		  case 2:
			  if(this.paused)
			  {
				  break;
			   }
			  this.scrollPos[0] += this.scrollPos[2];
			  this.scrollOffset[0] += this.scrollOffset[2];
			  break;
		}
		// Counts whole screen widths scrolled and is recomputed even while paused; e.g. offset 360
		// on a 176-wide screen gives 2.
		this.scrollCell = this.scrollOffset[0] / this.width;
	}

	private void init()
	{
		// Takes its images from the game, so they must be loaded before this layer is built; reset
		// then needs the tile's height.
		this.bgTile = game.background;
		this.lifeIcon = game.lifeImage;
		this.reset();
	}

	public void reset()
	{
		this.scoreX = 100;
		this.scoreY = 3;
		this.iconX = 0;
		this.iconY = 3;
		this.scrollCell = 0;
		this.paused = false;
		this.phase = 0;
		this.cycle = 0;
		this.cycleLength = 10;
		switch(this.game.level)
		{
		  case 0:
			  this.panelHeight = 100;
			  this.scrollPos[0] = 0;
			  this.scrollPos[1] = 50;
			  this.scrollPos[2] = 1;
			  this.scrollOffset[0] = 0;
			  // Places the tile's bottom edge on the bottom of the layer; a tile taller than the
			  // layer gets a negative offset.
			  this.scrollOffset[1] = this.height - this.bgTile.getHeight();
			  this.scrollOffset[2] = 10;
			  break;
		  case 1:
			  this.panelHeight = 100;
			  this.scrollPos[0] = 0;
			  this.scrollPos[1] = 60;
			  this.scrollPos[2] = 1;
			  this.scrollOffset[0] = 0;
			  this.scrollOffset[1] = this.height - this.bgTile.getHeight();
			  this.scrollOffset[2] = 10;
			  break;
		  case 2:
			  this.panelHeight = 100;
			  this.scrollPos[0] = 0;
			  this.scrollPos[1] = 8;
			  this.scrollPos[2] = 1;
			  this.scrollOffset[0] = 0;
			  this.scrollOffset[1] = this.height - this.bgTile.getHeight();
			  this.scrollOffset[2] = 10;
			  break;
		}
	}
}
