public class Player extends Sprite
{
    byte tier;
    byte variant;
    int hp;
    int maxHp;
    int recoverTime;
    int stunTimer;
    byte facing;
    byte idleFrames;
    static final int DEFAULT_HP = 100;
    boolean hit;
    boolean ready;
    static final byte MODE_JUMP = 0;
    static final byte MODE_FALL = 1;
    static final byte MODE_DEAD = 0;
    static final byte MODE_HIT = 1;
    static final byte MODE_WIN = 2;
    static final byte MODE_LOSE = 3;
    static final byte MODE_IDLE = 0;
    static final byte MODE_MOVE = 1;
    static final byte MODE_ATTACK = 2;
    int[] tierHp = {10, 20, 60, 100};
    static final int[][] PLAYER_FRAMES = { { 0, 0, 20, 12 }, { 0, 0, 20, 12 }, { 0, 0, 20, 12 }, { 0, 0, 30, 12 }};
    int frame;
    int timer;
    
    /**
     * playerStruct layout: [0] hp, [1] x, [2] y, [3] tier, [4] speedIndex, [6] variant; [5] is not
     * read here.
     */
    public Player(int[] playerStruct)
    {
        super();
        this.countdown = 0;
        this.hp = playerStruct[0];
        this.posX = playerStruct[1];
        this.posY = playerStruct[2];
        this.tier = (byte)playerStruct[3];
        this.speedIndex = (byte)playerStruct[4];
        this.variant = (byte)playerStruct[6];
        // maxHp comes from the tier, not from playerStruct[0]; tier must be 0..3, e.g. tier 2
        // gives 60.
        this.maxHp = this.tierHp[this.tier];
        this.hit = false;
        this.ready = true;
        this.facing = 0;
        this.idleFrames = 5;
    }
}
