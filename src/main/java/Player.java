/**
 * Builds the player's sprite from a level record and holds its movement, timing and scoring state.
 * The constructor copies cell, start position, tier, speed index and variant from the record and
 * takes points from tierPoints by tier. It starts the player alive and not engaged, in mode 0,
 * with travelFrames set to 5.
 */
public class Player extends Sprite
{
    byte tier;
    byte variant;
    int cell;
    int startX;
    int startY;
    int points;
    int recoverTime;
    int stunTimer;
    byte mode;
    byte travelFrames;
    static final int DEFAULT_HP = 100;
    boolean engaged;
    boolean alive;
    static final byte MODE_JUMP = 0;
    static final byte MODE_FALL = 1;
    static final byte MODE_DEAD = 0;
    static final byte MODE_HIT = 1;
    static final byte MODE_WIN = 2;
    static final byte MODE_LOSE = 3;
    static final byte MODE_IDLE = 0;
    static final byte MODE_MOVE = 1;
    static final byte MODE_ATTACK = 2;
    int[] tierPoints = {10, 20, 60, 100};
    static final int[][] projectileBoxes = { { 0, 0, 20, 12 }, { 0, 0, 20, 12 }, { 0, 0, 20, 12 }, { 0, 0, 30, 12 }};
    int drawX;
    int timer;
    int elapsed;
    int velX;
    int velY;
    
    /**
     * playerStruct layout: [0] cell, [1] x, [2] y, [3] tier, [4] speedIndex, [6] variant; [5] is not
     * read here.
     */
    public Player(int[] playerStruct)
    {
        super();
        // Unlike Enemy, this constructor doesn't call setScreenY, so screenY stays 0, and the
        // record's position goes into startX and startY rather than posX and posY.
        this.countdown = 0;
        this.cell = playerStruct[0];
        this.startX = playerStruct[1];
        this.startY = playerStruct[2];
        this.tier = (byte)playerStruct[3];
        this.speedIndex = (byte)playerStruct[4];
        this.variant = (byte)playerStruct[6];
        // points come from the tier, not from playerStruct[0]; tier must be 0..3, e.g. tier 2
        // gives 60.
        this.points = this.tierPoints[this.tier];
        this.engaged = false;
        this.alive = true;
        this.mode = 0;
        this.travelFrames = 5;
    }
}
