/**
 * Builds one enemy sprite from a seven-int level record and holds its per-enemy state flags, draw
 * position and shot timing. Most fields are copied straight from the record, while animKind is
 * looked up in GameCanvas.enemyKinds.
 */
public class Enemy extends Sprite
{
	int cell;
	boolean stunned;
	boolean active;
	int spriteIndex;
	int drawX;
	int drawY;
	boolean drawn;
	boolean animEnded;
	byte animation = ANIM_IDLE;
	static final byte ANIM_IDLE = 0;
	static final byte ANIM_HIT = 0;
	static final byte ANIM_DIE = 0;
	static final byte ANIM_WALK = 3;
	static final byte ANIM_ATTACK = 6;
	static final byte ANIM_FALL = 11;
	/**
	 * Twelve rows of four ints; in all rows but the eighth, the second value is minus the fourth.
	 */
	static final int[][] ENEMY_HITBOXES = { 
		{ 0, -56, 20, 56 }, 
		{ -12, -64, 60, 64 }, 
		{ 0, -28, 40, 28 }, 
		{ 0, -28, 40, 28 }, 
		{ 24, -24, 20, 24 }, 
		{ 12, -64, 88, 64 },  
		{ 35, -8, 10, 8 }, 
		{ 4, -24, 40, 20 }, 
		{ 4, -40, 24, 40 },
		{ 4, -48, 48, 48 },
		{ 8, -30, 48, 30  }, 
		{ 4, -30, 44, 30 }, 
	};
	int shotTimer;
	int shotDelay;
	
	/**
	 * enemyStruct layout: [0] cell, [1] posX, [2] posY, [3] type, [4] speedIndex, [5] baseOffset, [6]
	 * groupId; diff selects the row of GameCanvas.enemyKinds.
	 */
	public Enemy(int[] enemyStruct, byte diff)
	{
		super();
		this.cell = enemyStruct[0];
		this.posX = enemyStruct[1];
		this.posY = enemyStruct[2];
		this.spriteIndex = enemyStruct[3];
		// Both diff and enemyStruct[3] must be valid indices into GameCanvas.enemyKinds, or this
		// lookup throws.
		this.animKind = GameCanvas.enemyKinds[diff][enemyStruct[3]];
		this.speedIndex = (byte)enemyStruct[4];
		this.baseOffset = (byte)enemyStruct[5];
		this.groupId = (byte)enemyStruct[6];
		this.stunned = false;
		this.active = true;
		// Must run after speedIndex and baseOffset are set, since setScreenY adds baseOffset to
		// its argument; e.g. speed 2 and offset 5 give screenY 7.
		super.setScreenY(this.speedIndex);
	}
}
