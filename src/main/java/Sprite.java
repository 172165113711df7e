/**
 * Base state shared by the player, enemies and plain sprites: position, animation and speed
 * fields, a four-slot timer array starting at -1, -1, -1, 0, and setScreenY, which stores its
 * argument plus baseOffset.
 */
public abstract class Sprite
{
	int posX;
	int posY;
	int frameWidth;
	int frameIndex;
	int countdown;
	int screenY;
	byte speedIndex;
	byte animKind;
	byte groupId;
	boolean onGround;
	int[] timers = { -1, -1, -1, 0 };
	boolean dead;
	byte baseOffset;

	public void setScreenY(int spd)
	{
		this.screenY = spd + this.baseOffset;
	}

	static final byte TYPE_NORMAL = 0;
	static final byte TYPE_FAST = 1;
	static final byte TYPE_SLOW = 2;
	static final byte TYPE_BOSS = 3;
	static final byte DIR_LEFT = 0;
	static final byte DIR_RIGHT = 1;
	static final byte DIR_UP = 2;
	static final byte LAYER_BACK = 0;
	static final byte LAYER_MID = 1;
	static final byte LAYER_FRONT = 2;
	static final byte LAYER_TOP = 3;

}
