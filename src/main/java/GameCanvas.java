/*
 * Runs a side-scrolling game on a fixed 128 by 128 canvas, with one thread that calls updateState
 * and then paints every 50 ms or so. The static state byte chooses what updateState does, what
 * paint draws and how keyPressed reacts, and all three can change it. A level is set up by
 * loadLevel: it builds random spawn tables from the per-level patterns, loads the sheets, creates
 * Enemy and Player objects in cell order, and hands over to startLevel. Each playing frame,
 * updateState scrolls and checks collisions. paint then draws seven layers in drawOrder, and the
 * piece layer ends finished hit animations, which can cost a life or end the game. enemyIndex and
 * projectileIndex are shared cursors that let every loop skip objects already scrolled past.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
  /**
   * Each entry point (keyPressed, keyReleased, startGame, stopGame) overwrites this with its own
   * name. The catch blocks print it and the error screen shows it.
   */
  static String debugMessage = "";
  long startTime;
  /**
   * The state that the right soft key returns to when leaving STATE_PAUSED. It is set by the right
   * soft key during play and by hideNotify.
   */
  byte previousState = STATE_TITLE;
  Thread gameThread;
  GameMIDlet midlet;
  /**
   * Shared store for the options array and the high score table. It is read once, in the
   * constructor.
   */
  static RecordStorage scoreStore;
  static SoundPlayer sound;
  /**
   * The run loop tests this before each frame, and only stopGame sets it.
   */
  private boolean stopped = false;
  /**
   * When the value is 2 or 3, paint draws black bars and shifts drawing down by 6 px. The
   * constructor sets it to 0.
   */
  public static byte screenMode;
  /**
   * Used in more than one way. During play it scales scrollOffset and stops at 3. On the won and
   * lost screens it counts up to 10 before keys are accepted. unloadLevel resets it to 0.
   */
  byte frameCount;
  
  /**
   * Rebuilt by each loadLevel. scrollCell, scrollOffset[0], paused and scoreY drive the placement,
   * hit and pickup code here.
   */
  ScrollLayer scrollLayer;
  /**
   * Set to true by startLevel. Until then the piece-selection keys are ignored.
   */
  boolean inputEnabled = false;
  
  /**
   * The high score slot that the finished score reached, or -1 when it reached none. Name entry
   * writes the typed name into this slot.
   */
  int rankIndex;
  /**
   * Position in nameLetters being edited. The left and right keys keep it between 0 and
   * nameLetters.length-1.
   */
  int nameCursor;
  
  /**
   * Number of rows in the options menu. drawMenu uses it for row height, and the up and down keys
   * wrap around it.
   */
  int menuSize = 4;
  int menuIndex;
  
  /**
   * Eight images loaded in loadLevel for the options menu. Index 4+options[0] picks off.png (value
   * 0) or on.png (value 1).
   */
  Image[] uiImages;
  boolean loaded = false;
  
  /*Level data*/
  //latest interacted enemy
  byte hitIndex;
  //enemy to start checking for collision
  byte enemyIndex;
  //pickup to start checking for collision
  byte projectileIndex;
  //currently selected piece
  byte activeLane;
  //kind 6 enemies are drawn as the pig and can be passed
  boolean guardActive;
  //draw order to apply next, -1 for none
  byte selectedType;
  //remaining lives
  byte lives;

  //enemy spawn patterns per level; the first value is replaced by the cell,
  //the fourth picks the enemy sprite. -1 marks a pattern without enemies
  int[][][][] enemySpawnTable = {
  {
	{{-1}},
	{{4,30,128,2,0,0,2}},
	{{2,70,74,1,0,0,1}},
	{{-1}},
	{{2,70,74,1,0,0,1}},
	{{-1}},
	{{6,60,30,0,0,0,0}}, 
	{{2,70,74,1,0,0,1}},
	{{-1}},
	{{4,30,128,2,0,0,2}},
	},
  { 
	{{-1}},
	{{4,30,128,2,0,0,2}},
	{{2,70,74,1,0,0,1}},
	{{-1}},
	{{2,70,74,1,0,0,1}},
	{{-1}},
	{{6,60,30,0,0,0,0}}, 
	{{2,70,74,1,0,0,1}},
	{{-1}},
	{{4,30,128,2,0,0,2}},
	},
  { 
	{{-1}},
	{{4,30,128,2,0,0,2}},
	{{2,70,74,1,0,0,1}},
	{{-1}},
	{{2,70,74,1,0,0,1}},
	{{-1}},
	{{6,60,30,0,0,0,0}}, 
	{{2,70,74,1,0,0,1}},
	{{-1}},
	{{4,30,128,2,0,0,2}},
	},
	};
  
  //pickup spawn patterns per level, picked together with the enemy pattern
  //of the same index; the first value is replaced by the cell
  int[][][][] pickupSpawnTable = {
  {
	{{-1}},
	{{-1}},
	{{-1}},
	{{3,50,20,2,0,0,0},{3,90,20,0,0,0,0},{3,95,90,1,0,0,2}},
    {{-1}},
	{{5,45,20,0,0,0,0},{5,15,20,2,0,0,0}},
	{{-1}},
	{{7,40,20,0,0,0,0}},
	{{8,95,90,1,0,0,2}},
	{{-1}},
                                         },
  {
	{{-1}},
	{{-1}},
	{{-1}},
	{{3,50,20,2,0,0,0},{3,90,20,0,0,0,0},{3,95,90,1,0,0,2}},
    {{-1}},
	{{5,45,20,0,0,0,0},{5,15,20,2,0,0,0}},
	{{-1}},
	{{7,40,20,0,0,0,0}},
	{{8,95,90,1,0,0,2}},
	{{-1}},
                                        },
  {
	{{-1}},
	{{-1}},
	{{-1}},
	{{3,50,20,2,0,0,0},{3,90,20,0,0,0,0},{3,95,90,1,0,0,2}},
    {{-1}},
	{{5,45,20,0,0,0,0},{5,15,20,2,0,0,0}},
	{{-1}},
	{{7,40,20,0,0,0,0}},
	{{8,95,90,1,0,0,2}},
	{{-1}},
                                        }
				};

  //enemy kind (row of Enemy.ENEMY_HITBOXES) of each enemy sprite, per level
  static final byte[][] enemyKinds = {
    {3,6,11},{3,6,11},{3,6,11},
  };
  
  //spawn tables
  int[][] enemySpawns;
  //number of cells in each level
  int[] levelLength = new int[]{
    60,
    60,
    60
  };
  /**
   * Built by buildSpawnTables, with one row of 7 ints per pickup and its cell in [0]. loadLevel
   * makes a Player from every row and also reads row 0 for specialShot.
   */
  int[][] pickupSpawns;
    
  //enemy sprite names for each level
  String[][] enemyNames = {
    {"plane","hole","pit"},
    {"plane","hole","pit"},
    {"plane","hole","pit"}
  };

  /**
   * One x,y start position per lane constant. Both values are restored after a hit, but selecting
   * a piece by key resets only x.
   */
  int[][] startPositions = {{17,74},{17,40},{17,74},{17,129}};
   
  //Saved options: first is the sound setting, second is the current level
  public byte[] options = {1,1};
  //The highest scores, and their names
  public static int[] highScores = {500,400,300,200,100};
  /**
   * Kept parallel to highScores: sortRecords receives both arrays, and name entry writes into the
   * same index as the score.
   */
  public static String[] highScoreNames = {"FAN","FAN","FAN","FAN","FAN"};
  //name entry character array. initially set to "AAA"
  public static char[] nameLetters = {'A','A','A'};	   

  //Current level being played
  byte level = 0;
  //Game(MIDlet) state
  static byte state;
  long lastUpdate = 0;
  //Score
  int score;
  //if this is the first run
  boolean firstRun;
  //The current step of loading
  public byte loadingStep;
  
  String label = "example";
  
  //Piece indeces
  public static final byte LANE_MONK = 0;
  /**
   * The lane constants index pieces, sprites and startPositions together. Key 2/up selects the
   * monkey, 8/down the pansy, 6/right the pig and 5/fire the monk.
   */
  public static final byte LANE_MONKEY = 1;
  public static final byte LANE_PIG = 2;
  public static final byte LANE_PANSY = 3;
  
  //Screens
  private LoadingScreen titleScreen;
  /**
   * Not created here. In STATE_MENU it gets every key and renders the screen, and loadResources is
   * called each time the game returns to the menu.
   */
  public MenuScreen menuScreen;

  //Milliseconds per frame
  private static byte frameDelay = 50;
  /**
   * Set to 128 in the constructor. The enemy and pickup code takes positions modulo screenWidth,
   * so it treats one cell as screenWidth pixels of scroll.
   */
  public static short screenWidth;
  public static short screenHeight;
  
  //Game state values
  //The title screen
  public static final byte STATE_TITLE        = 0;
  //The state used when playing actively
  public static final byte STATE_PLAYING      = 1;
  //The loss screen
  public static final byte STATE_LOST         = 2;
  //Name entry screen
  public static final byte STATE_NAME_ENTRY   = 3;
  //Title menu
  public static final byte STATE_MENU   = 4;
  //Paused screen
  public static final byte STATE_PAUSED   = 5;
  //Win screen
  public static final byte STATE_WON   = 6;
  //Results screen
  public static final byte STATE_RESULTS = 7;
  //Error screen
  public static final byte STATE_ERROR = 8;
  //Loading audio + level data
  public static final byte STATE_LOADING = 11;
  //Options menu
  public static final byte STATE_OPTIONS = 12;
  //Set while collisions are being checked
  boolean moving = false;
  
  /**
   * A permutation of the layer ids 0 to 6 that paint passes to drawLayer in order. setDrawOrder
   * rewrites it for the active piece's group.
   */
  byte[] drawOrder = new byte[7];
  
  /**
   * Vertical shift added to the y of every sprite drawn in play. It equals pieceSpeed*frameCount
   * and only becomes non-zero for the monkey.
   */
  short scrollOffset;
  
  boolean roundOver;
  /**
   * 14 for the monkey and 0 for the other pieces. See keyPressed.
   */
  short pieceSpeed;
  
  //Level-specific resources
  Image background;
  Image leafImage;
  Image lifeImage;
  SpriteSheet[] sprites;
  SpriteData[] pieces;

  /**
   * Enemies in buildSpawnTables order, which is ascending cell order. The draw loops depend on
   * this, because they stop at the first enemy beyond the next cell.
   */
  Vector enemies;
  SpriteSheet[] enemySprites;
  /**
   * Pickups in the same ascending cell order as enemies. They are walked from projectileIndex in
   * the same way.
   */
  Vector projectiles;
  /**
   * An extra pickup that is already in mode 1 and worth 20 points. targetSpecial launches it when
   * a pig pose 1 animation ends.
   */
  Player specialShot;

  /**
   * Loading-screen title for each level, indexed by level.
   */
  String[] regionNames = {
    "美丽夏威夷",
    "狂野非洲",
    "神秘波斯",
  };

  /**
   * Sets a fixed 128 by 128 size and starts on the title screen. It creates the sound player and
   * the store, then reads the saved options and scores at once. firstRun makes the first
   * startLevel reset lives and score.
   */
  public GameCanvas(GameMIDlet midlet) {
    screenWidth = 128;
    screenHeight = 128;
    screenMode = 0;
    titleScreen = new LoadingScreen(screenWidth, screenHeight, this);
    this.midlet = midlet;
    
    //Title screen to start
    state = STATE_TITLE;
    firstRun = true;
    
    sound = new SoundPlayer(0);
    scoreStore = new RecordStorage();
    loadHighScores();
  }

  /**
   * Game logic for one frame. Only the won and lost screens, play and the menu do any work here.
   */
  private void updateState() {
    //Actions to take when updating game logic, according to current state
    switch(state) {
      case STATE_LOST:
      case STATE_WON:
        // The paint code also increments frameCount on these screens, up to 10. This step alone
        // stops at 5.
        if(frameCount < 5) frameCount++;
        break;
      case STATE_PLAYING:
        // A score of 900000 or more ends the game as a win at once, whatever cell has been
        // reached.
        if(score>=900000) {
          unloadLevel();
          state = STATE_WON;
        } else if(scrollLayer.scrollCell==levelLength[level]) {
          // Reaching the last cell moves to the next level. After the third level, level wraps
          // back to 0. Both branches reload, and lives and score carry over because firstRun is
          // already false.
          level++;
          if(level==3) {
            level = 0;
            loadLevel();
          } else {
            loadLevel();
          }
        } else {
          // With pieceSpeed 14 and frameCount starting at 1, scrollOffset goes 14, 28 and then
          // holds at 42 once frameCount stops at 3. With pieceSpeed 0 it stays 0.
          scrollOffset = (short)(pieceSpeed*frameCount);
          if(frameCount < 3) frameCount++;
          scrollLayer.update();
          // moving is true only while checkCollisions runs.
          moving = true;
          checkCollisions();
          moving = false;
        }
        break;
     case STATE_MENU:
        menuScreen.onShow();
      break;
   }
  }
  
  /**
   * Draws one layer and also advances its animations. Layers 0 to 2 are the scroll layer planes, 3
   * is the active piece only, 4 holds enemies outside group 2, 5 holds group 2 enemies, and 6
   * holds pickups plus specialShot.
   */
  private void drawLayer(Graphics g,byte index) {
    switch(index) {
      case 0:
      scrollLayer.render(g, (byte)0);
      break;
      case 1:
      scrollLayer.render(g, (byte)1);
      break;
      case 2:
      scrollLayer.render(g, (byte)2);
      break;
      case 3://piece layer
      sprites[activeLane].drawFrame(g,
                                    pieces[activeLane].posX,pieces[activeLane].posY+scrollOffset,
                                    pieces[activeLane].timers[0]);
      // animEnded reports that the current animation finished on this frame. The lane switch below
      // acts only then.
      pieces[activeLane].animEnded = sprites[activeLane].advanceFrame(pieces[activeLane].timers);
      switch(activeLane) {
        case LANE_MONK:
        // A monk animation finishing in pose 1 or 2 is a hit. Pose 2 is set by checkCollisions
        // when the monk meets a group 1 kind 6 enemy.
        if(pieces[activeLane].animEnded) {
          switch(pieces[activeLane].pose) {
            case 1:
            case 2:
            // The game is lost only once lives drops below 0. Starting from 3, hits leave 2, 1 and
            // 0, and the fourth hit ends the game.
            lives--;
            if(lives < 0) {
              unloadLevel();
              state = STATE_LOST;
              // The level has just been unloaded, so nothing more may be read here. paint's layer
              // loop sees STATE_LOST and stops.
              return;
            }
            pieces[activeLane].pose = 0;
            pieces[activeLane].posX = startPositions[activeLane][0];
            pieces[activeLane].posY = startPositions[activeLane][1];
	    scrollLayer.paused = false;
            // The enemy that was hit is removed from play. The cursor then moves to the first
            // still-active enemy at or after it, and stays put if there is none.
            Enemy enemy = (Enemy)enemies.elementAt(hitIndex);
            enemy.active = false;
            enemy.drawn = false;
            for(byte a = enemyIndex; a < enemies.size(); a++) {
              if(((Enemy)enemies.elementAt(a)).active) {
                enemyIndex = a;
                break;
              }
            }
            break;
         }
         // For any other pose this simply restarts the pose's animation. After a hit, pose is 0
         // again, so the idle animation starts.
         pieces[activeLane].setPose(pieces[activeLane].pose);
         sprites[activeLane].setAnimation(
           pieces[activeLane].animation,false, pieces[activeLane].timers,false);
        }
        break;
        case LANE_MONKEY:
          if(pieces[activeLane].animEnded) {
            pieces[activeLane].setPose(pieces[activeLane].pose);
            sprites[activeLane].setAnimation(
              pieces[activeLane].animation,false,pieces[activeLane].timers,false);
          }
        break;
        case LANE_PIG:
          if(pieces[activeLane].animEnded) {
            switch(pieces[activeLane].pose) {
              case 1:
                // The pig's pose 1 animation has ended. Kind 6 enemies are now passable (see
                // drawEnemy and checkCollisions), control goes back to the monk, and specialShot
                // flies from the enemy that was hit.
                guardActive = true;
                // From here on pieces[activeLane] refers to the monk, so the pose reset and the
                // animation restart below act on the monk.
                activeLane = LANE_MONK;
                pieces[activeLane].pose = 0;
		scrollLayer.paused = false;
                targetSpecial((Enemy)enemies.elementAt(hitIndex));
              break;
           }
           pieces[activeLane].setPose(pieces[activeLane].pose);
           sprites[activeLane].setAnimation(
             pieces[activeLane].animation,false,pieces[activeLane].timers,false);
          }
        break;
        case LANE_PANSY:
          if(pieces[activeLane].animEnded) {
            pieces[activeLane].setPose(pieces[activeLane].pose);
            sprites[activeLane].setAnimation(
              pieces[activeLane].animation,false,pieces[activeLane].timers,false);
          }
        break;
      }
      break;
      case 4:
      //hold off on displaying stuff that's too far away
        for(byte a=enemyIndex;a<enemies.size();a++) {
        Enemy enemy= (Enemy)enemies.elementAt(a);
          // drawEnemy returns true at the first enemy beyond the next cell. Because enemies are in
          // cell order, no later one can be visible either, so the loop stops.
          if(enemy.active && enemy.groupId!=2 && drawEnemy(g, enemy)) break;
        }
      break;
      case 5:
      // Same walk as layer 4 but only for group 2, so the draw order can put these enemies on a
      // different side of the piece.
      for(byte i=enemyIndex;i<enemies.size();i++) {
        Enemy enemy= (Enemy)enemies.elementAt(i);
        if(enemy.groupId==2 && enemy.active) {
          if(drawEnemy(g, enemy)) break;
        }
      }
      break;
      case 6:
      for(byte a=projectileIndex;a<projectiles.size();a++) {
        Player pickup = (Player)projectiles.elementAt(a);
        // Pickups that are no longer alive are skipped, but they do not stop the walk.
        if(pickup.alive) if(updateProjectile(g, pickup)) break;
      }
      if(specialShot.engaged)
        updateProjectile(g,specialShot);
      break;
      default:
    }
  }
  //draw any enemies in the set location
  private boolean drawEnemy(Graphics g, Enemy enemy) {
    // Returns true only when the enemy's cell is beyond the next one, which tells the caller to
    // stop walking. Enemies in the current or next cell get an x position, are drawn and have
    // their animation advanced. Enemies in a cell already passed are retired.
    boolean breakNow = false;
    if(enemy.cell <= scrollLayer.scrollCell+1) {
      if(scrollLayer.scrollCell+1==enemy.cell) {
        // The next cell starts just right of the screen edge. With scrollOffset[0] 300: 300%128 =
        // 44, so x = 128-44+posX = 84+posX.
        enemy.drawX = (screenWidth-scrollLayer.scrollOffset[0]%screenWidth)+enemy.posX;
        enemy.drawY = enemy.posY;
        enemySprites[enemy.spriteIndex].drawFrame(g,
                                                  enemy.drawX, enemy.drawY+scrollOffset,
                                                  enemy.timers[0]);
        //advance the animation
        enemy.animEnded = enemySprites[enemy.spriteIndex].advanceFrame(enemy.timers);
        enemy.drawn = true;
      } else if(scrollLayer.scrollCell==enemy.cell) {
        // With the same 300 the current cell gives x = -44+posX, so the enemy has scrolled 44 px
        // to the left.
        enemy.drawX = (-scrollLayer.scrollOffset[0]%screenWidth)+enemy.posX;
        enemy.drawY = enemy.posY;
        // Guard mode ends once a kind 6 enemy's x plus 40 reaches 0, that is, once it has passed
        // the left edge by that margin.
        if(enemy.animKind == 6 && guardActive && enemy.drawX+40<=0)
          guardActive = false;
        // While guarding, a kind 6 enemy is drawn as frame 6 of the pig sheet, and its own
        // animation does not advance.
        if(enemy.animKind == 6 && guardActive) {
          sprites[LANE_PIG].drawFrame(g, enemy.drawX,enemy.drawY+scrollOffset,6);
          enemy.drawn = true;
          return breakNow;
        }
        enemySprites[enemy.spriteIndex].drawFrame(g,
                                                  enemy.drawX, enemy.drawY+scrollOffset,
                                                  enemy.timers[0]);
        //advance the animation
        enemy.animEnded = enemySprites[enemy.spriteIndex].advanceFrame(enemy.timers);
        enemy.drawn = true;
      } else if(scrollLayer.scrollCell>enemy.cell) {
        // The enemy's cell has fully scrolled past, so it is retired and the cursor moves to the
        // next active enemy. breakNow stays false, so the caller keeps walking.
        enemy.active = false;
        enemy.drawn = false;
        for(byte a=enemyIndex;a<enemies.size();a++) {
          if(((Enemy)enemies.elementAt(a)).active) {
            enemyIndex = a;
            return breakNow;
          }
        }
      }
    } else {
      // The enemy lies two or more cells ahead.
      breakNow = true;
    }
    return breakNow;
  }
  
  /* Drawing code */
  public void paint(Graphics g) {
    // Modes 2 and 3 black out two 6 px bands, 176 px wide, at y 0 and y 214. Drawing is then
    // shifted 6 px down and clipped to the 128 by 128 game area. The shift is undone at the end.
    if(screenMode == 2
       || screenMode == 3) {
      g.setColor(0);
      g.fillRect(0,0,176,6);
      g.fillRect(0,214,176,6);
      g.translate(0,6);
      g.setClip(0,0,screenWidth,screenHeight);
    }
    // Any exception while drawing is printed and that frame is dropped, and painting goes on from
    // the next frame.
    try {
      switch(state) {
        case STATE_LOADING: 
          drawLoading(g);
        break;
        case STATE_PLAYING:
          //force the objects to render in the same order every time
          for(byte i = 0; i < drawOrder.length; i++) {
            drawLayer(g, drawOrder[i]);
            // Layer 3 can unload the level in the middle of a frame when the last life is lost.
            // Stopping here keeps the later layers from reading the cleared fields.
            if(state == STATE_LOST || state == STATE_WON) break;
          }
          // A piece change queued by keyPressed in selectedType takes effect only after a whole
          // frame is drawn, so no frame mixes two orders. The value -1 leaves the order as it is.
          setDrawOrder(selectedType);
        break;
        case STATE_LOST:
          drawLose(g);
        break;
        case STATE_WON:
          drawWin(g);
        break;
        case STATE_TITLE:
          titleScreen.render(g);
        break;
        case STATE_NAME_ENTRY:
        g.setColor(0);g.fillRect(0,0,screenWidth,screenHeight);
           DrawUtil.drawHighScores(rankIndex,
                                   nameCursor,
                                   0xFFFF00,g);
        break;
        case STATE_OPTIONS: 
          drawMenu(g);
        break;
        case STATE_MENU:
          menuScreen.render(g);
        break;
        case STATE_PAUSED:
          g.setColor(0);
          g.fillRect(0,0,screenWidth,screenHeight);
          g.setColor(0xFFFFFF);
          g.drawString("暂停",screenWidth/2,screenHeight/2,Graphics.HCENTER|Graphics.TOP);
          break;
        case STATE_ERROR:
        g.setColor(0x000000);
        g.drawString(""+debugMessage,50,50,Graphics.TOP|Graphics.LEFT);
        g.drawString(""+state,50,70,Graphics.TOP|Graphics.LEFT);
        break;
      }
    } catch(Exception e) {
      e.printStackTrace();
      System.out.println(""+debugMessage);
    }
    if(screenMode == 2
       || screenMode == 3)
    g.translate(0,-6);
  }
  
  /* Game loop code */
  public void run() {
    // Each pass updates, paints synchronously through serviceRepaints, runs the collector, then
    // sleeps for what is left of frameDelay. For example, a frame that took 30 ms sleeps 20 ms,
    // and one that took 60 ms does not sleep.
    long prevTime = 0,currentFrame;
    long progTime;
    try {
      while(!stopped) {
        if(state!=STATE_PAUSED) prevTime = System.currentTimeMillis();
        updateState();
        /* Draw changes to the screen */
        repaint();
        serviceRepaints();
        // Garbage collection is requested on every frame.
        System.gc();
        /* Update the time since last frame */
        currentFrame = System.currentTimeMillis();
        progTime = currentFrame - prevTime;
        try {
          //sleep only if time elapsed since last frame is under 50ms
          if(progTime < frameDelay) {
            Thread.sleep(frameDelay-progTime);
          }
        } catch(InterruptedException ex) {
          ex.printStackTrace();
          System.out.println(""+debugMessage+"   "+state);
          // An interrupted sleep switches to the error screen, but the loop keeps running and
          // keeps painting that screen.
          state = STATE_ERROR;
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
      System.out.println(""+debugMessage);
      // Any other exception leaves the loop, which ends the thread in the error state.
      state = STATE_ERROR;
    }
  }

  /* Key handling code */
  protected void keyPressed(int keyCode) {
    // A code and its negation map to the same value, so each KeyCodes case matches either sign.
    keyCode = Math.abs(keyCode);
    debugMessage = "keyPressed";
    switch(state) {
    case STATE_MENU:
      menuScreen.handleKey(keyCode);
      break;
    case STATE_PLAYING:
      //left soft key opens the options menu
      if(keyCode == KeyCodes.KEY_SOFT_LEFT) {
        // In play, the left soft key opens the options menu and the right soft key pauses. Both
        // stop the sound and are checked before the input guards below.
        sound.stop();
        state = STATE_OPTIONS;
        break;
      } else if(keyCode==KeyCodes.KEY_SOFT_RIGHT) {
        sound.stop();
        // Remembered so that the right soft key on the pause screen comes back to play.
        previousState = state;
        state = STATE_PAUSED;
        break;
      }
      
      // The piece cannot be changed before startLevel, or within the last three cells, while
      // checkCollisions pushes it to the right.
      if(!inputEnabled || scrollLayer.scrollCell > levelLength[level]-3) break;
      // It also cannot be changed while the active piece is in a hit pose, so the pose can finish
      // in drawLayer.
      if(pieces[activeLane].pose != 0) break;
      switch (keyCode) {
        case KeyCodes.KEY_UP:
        //up key
        case KeyCodes.KEY_2: 
        // Each select key does nothing when that piece is already active. Otherwise it resets the
        // piece's x, restarts its idle animation and queues its groupId for setDrawOrder.
        if(activeLane == LANE_MONKEY) break;
        activeLane = LANE_MONKEY;
        pieces[activeLane].posX = startPositions[activeLane][0];
        pieces[activeLane].pose = 0;
        pieces[activeLane].setPose(pieces[activeLane].pose);
        sprites[activeLane].setAnimation(
          pieces[activeLane].animation,false,pieces[activeLane].timers,false);
        selectedType = pieces[activeLane].groupId;
        // Only the monkey gets a speed. frameCount 1 starts the scrollOffset ramp traced in
        // updateState.
        pieceSpeed = 14;
        frameCount = 1;
        break;
        case KeyCodes.KEY_DOWN:
        //down key
        case KeyCodes.KEY_8:
        if(activeLane == LANE_PANSY) break;
        activeLane = LANE_PANSY;
        pieces[activeLane].posX = startPositions[activeLane][0];
        pieces[activeLane].pose = 0;
        pieces[activeLane].setPose(pieces[activeLane].pose);
        sprites[activeLane].setAnimation(
          pieces[activeLane].animation,false,pieces[activeLane].timers,false);
        selectedType = pieces[activeLane].groupId;
        pieceSpeed = 0;
        break;
        case KeyCodes.KEY_RIGHT:
        //right key
        case KeyCodes.KEY_6:
        // The pig cannot be picked while guardActive is set.
        if(activeLane == LANE_PIG || guardActive) break;
        activeLane = LANE_PIG;
        pieces[activeLane].posX = startPositions[activeLane][0];
        pieces[activeLane].pose = 0;
        pieces[activeLane].setPose(pieces[activeLane].pose);
        sprites[activeLane].setAnimation(
          pieces[activeLane].animation,false,pieces[activeLane].timers,false);
        selectedType = pieces[activeLane].groupId;
        pieceSpeed = 0;
        break;
        case KeyCodes.KEY_FIRE:
        //select key
        case KeyCodes.KEY_5:
        if(activeLane == LANE_MONK) break;
        activeLane = LANE_MONK;
        pieces[activeLane].posX = startPositions[activeLane][0];
        pieces[activeLane].pose = 0;
        pieces[activeLane].setPose(pieces[activeLane].pose);
        sprites[activeLane].setAnimation(
          pieces[activeLane].animation,false,pieces[activeLane].timers,false);
        selectedType = pieces[activeLane].groupId;
        pieceSpeed = 0;
        break;
      }
      break;
    case STATE_LOST:
    case STATE_WON:
    // Keys are ignored until frameCount reaches 10, which is when drawWin or drawLose shows the
    // prompt.
    if(frameCount >= 10) {
      rankIndex = -1;
      // Takes the first slot whose score is strictly lower. With the defaults 500..100, a score of
      // 350 gives rankIndex 2, and a score of 100 gives -1, so ties do not enter the table.
      for(byte i = 0;i<highScores.length;i++)
        if(score>highScores[i]) {
          rankIndex = i;
          break;
        }
      if(rankIndex>-1) {
        //move them to the bottom ranked slot, then to the name entry screen
        highScores[highScores.length-1] = score;
        // The new score replaces the lowest entry and the table is re-sorted. Name entry then
        // writes the name at rankIndex, which expects the score to have landed there.
        highScoreNames[highScoreNames.length-1] = "AAA";
        scoreStore.sortRecords(highScores,highScoreNames);
        unloadLevel();
        state = STATE_NAME_ENTRY;
        nameCursor = 0;
      } else {
        //move them back to the menu
        unloadLevel();
        menuScreen.loadResources();
        state = STATE_MENU;sound.stop();
        menuIndex = 0;
      }
    }
    break;
    case STATE_NAME_ENTRY:
      // Up steps the letter back and down steps it forward, with Z and A wrapping to each other.
      // Right and left move the cursor, and select saves.
      switch(keyCode) {
        case KeyCodes.KEY_UP:
        case KeyCodes.KEY_2:
        //up key
          if(nameLetters[nameCursor] == 'A') {
            nameLetters[nameCursor] = 'Z';
          } else {
            nameLetters[nameCursor]--;
          }
        break;
        case KeyCodes.KEY_DOWN:
        case KeyCodes.KEY_8:
        //down key
          if(nameLetters[nameCursor] == 'Z') {
            nameLetters[nameCursor] = 'A';
          } else {
            nameLetters[nameCursor]++;
          }
        break;
        case KeyCodes.KEY_RIGHT:
        case KeyCodes.KEY_6:
        //right key
          if(nameCursor<nameLetters.length-1) {
            nameCursor++;
          }
        break;
        case KeyCodes.KEY_LEFT:
        case KeyCodes.KEY_4:
        //left key
          if(nameCursor>0) {
            nameCursor--;
          }
        break;
        case KeyCodes.KEY_FIRE:
        case KeyCodes.KEY_5:
        //Select key
          //Build String from char array
          StringBuffer nameString = new StringBuffer();
          // nameLetters is not reset afterwards, so the next name entry starts from this name.
          for(int a = 0;a<nameLetters.length;a++) {
            nameString.append(nameLetters[a]);
          }
          //adds results to high score
          highScoreNames[rankIndex] = new String(nameString);
          // The table is saved together with the options, and the game then returns to the title
          // menu.
          scoreStore.saveStore(options,
                               highScoreNames,
                               highScores);
          unloadLevel();
          menuScreen.loadResources();
          menuIndex = 0;
          state = STATE_MENU;
         sound.stop();
        break;
      }
    break;
  case STATE_PAUSED:
      switch(keyCode) {
      case KeyCodes.KEY_SOFT_RIGHT:
      // Only the right soft key leaves the pause screen. It restores the saved state and restarts
      // the sound with the current setting.
      state = previousState;
      sound.play(options[0]);
      break;
    }
  break;
  case STATE_OPTIONS:
     switch(keyCode) {
      case KeyCodes.KEY_2:
      case KeyCodes.KEY_UP:
      // Up from row 0 wraps to row menuSize-1, which is 3, and down from 3 wraps to 0.
      if(menuIndex>0) menuIndex--;
      else menuIndex=menuSize-1;
      break;
      
      case KeyCodes.KEY_DOWN:
      case KeyCodes.KEY_8:
      if(menuIndex<menuSize-1) menuIndex++;
      else menuIndex=0;
      break;
      
      case KeyCodes.KEY_FIRE:
      case KeyCodes.KEY_5:
      // Select and the left soft key both activate the item: 0 resumes, 1 leaves for the title
      // menu, 2 toggles sound and 3 quits.
      case KeyCodes.KEY_SOFT_LEFT:
      switch(menuIndex) {
      case 0:
      state = STATE_PLAYING;
      menuIndex = 0;
      sound.play(options[0]);
      break;
      
      case 1:
        unloadLevel();          
          menuScreen.loadResources();
          state = STATE_MENU;sound.stop();
          menuIndex = 0;
      break;
      
      case 2:
      // Flips the sound setting between 0 and 1 and saves it through the score store at once. The
      // sound restarts with the new setting only when play resumes.
      options[0] ^= 1;
      saveHighScores();
      break;

      case 3:
      // Row 3 quits through the MIDlet.
      midlet.quit();
      break;
      }
      break;
      
      case KeyCodes.KEY_SOFT_RIGHT:
      state = STATE_PLAYING;
      menuIndex = 0;
      sound.play(options[0]);
      break;
    }
    break;
  }
}

  /* Key handling code */
  protected void keyReleased(int keyCode) {
    // Only records the event. No state reacts to key releases.
    debugMessage = "keyReleased";
    switch(state) {
    case STATE_PLAYING:
      break;
    }
  }

  private void drawMenu(Graphics g) {
    // The panel is 70 px wide and centered, so x = 64-35 = 29. It spans y 14 to 94. Each row is
    // 60/4 = 15 px high, and row a starts at 14+15a+11, which puts row 0 at 25 and row 3 at 70.
    // The selected row gets a darker band behind its images.
    int width = 70;
    int outer = 0x8CFF23;
    int top = 14;
    int x = screenWidth/2-width/2;
    int menuHeight = 60;
    g.setColor(outer);
    g.fillRect(x,top,width,menuHeight+20);
    
    g.setColor(0xFFFFFF);
    g.setFont(Fonts.SMALL_FONT);
    
    for(int a=0;a<menuSize;a++) {
    if(a==menuIndex) {
    g.setColor(0x054775);
    g.fillRect(x,top+(menuHeight/menuSize)*a+2+9,width,(menuHeight/menuSize));
    }
    switch(a) {
    case 0:
    g.drawImage(uiImages[0],screenWidth/2,top+(menuHeight/menuSize)*a+2+9,Graphics.RIGHT|Graphics.TOP);
    g.drawImage(uiImages[6],screenWidth/2,top+(menuHeight/menuSize)*a+2+9,Graphics.LEFT|Graphics.TOP);
    break;
    case 1:
    g.drawImage(uiImages[1],screenWidth/2,top+(menuHeight/menuSize)*a+2+9,Graphics.HCENTER|Graphics.TOP);
    break;
    case 2:
    g.drawImage(uiImages[7],screenWidth/2,top+(menuHeight/menuSize)*a+2+9,Graphics.RIGHT|Graphics.TOP);
    // The sound row places the on/off image 12 px right of center, next to the label.
    g.drawImage(uiImages[4+options[0]],screenWidth/2+2+10,top+(menuHeight/menuSize)*a+2+9,Graphics.LEFT|Graphics.TOP);
    break;
    case 3:
    g.drawImage(uiImages[3],screenWidth/2,top+(menuHeight/menuSize)*a+2+9,Graphics.RIGHT|Graphics.TOP);
    g.drawImage(uiImages[6],screenWidth/2,top+(menuHeight/menuSize)*a+2+9,Graphics.LEFT|Graphics.TOP);
    break;
    }
    }
  }
  
  private void setDrawOrder(byte group) {
    // Sets the layer order for a piece group. Groups 0 and 3 draw the piece under both enemy
    // layers. Group 1 draws non-group-2 enemies under it. Group 2 draws the piece above both enemy
    // layers. Any non-negative group clears selectedType, so each queued change is applied once.
    if(group < 0) return;
    switch(group) {
      case 0:
      drawOrder[0] = 0;
      drawOrder[1] = 1;
      drawOrder[2] = 3;
      drawOrder[3] = 4;
      drawOrder[4] = 2;
      drawOrder[5] = 5;
      drawOrder[6] = 6;
      break;
      case 1:
      drawOrder[0] = 0;
      drawOrder[1] = 1;
      drawOrder[2] = 4;
      drawOrder[3] = 3;
      drawOrder[4] = 2;
      drawOrder[5] = 5;
      drawOrder[6] = 6;
      break;
      case 2:
      drawOrder[0] = 0;
      drawOrder[1] = 1;
      drawOrder[2] = 4;
      drawOrder[3] = 2;
      drawOrder[4] = 5;
      drawOrder[5] = 3;
      drawOrder[6] = 6;
      break;
      case 3:
      drawOrder[0] = 0;
      drawOrder[1] = 1;
      drawOrder[2] = 3;
      drawOrder[3] = 4;
      drawOrder[4] = 2;
      drawOrder[5] = 5;
      drawOrder[6] = 6;
      break;
    }
    selectedType = -1;
  }

  /*Set minigame values for level*/
  public void startLevel() {
    // Resets every piece to its start, sets the per-lane groups and cursors, and enters play. It
    // needs loadLevel to have created pieces, sprites and the enemy list. Lives and score reset
    // only on the first run, so later levels keep them.
    inputEnabled = true;
    moving = false;
    if(firstRun) {
      lives = 3;
      score = 0;
      firstRun=false;
    }
    roundOver = false;
    // Each piece gets pose 0, its start position and its idle animation.
    for(byte a=0;a<pieces.length;a++) {
      pieces[a].pose = 0;
      pieces[a].moveTimer = 0;
      pieces[a].posX = startPositions[a][0];
      pieces[a].posY = startPositions[a][1];
      // animKind is set to the lane index, so sprites[pieces[a].animKind] is that lane's own
      // sheet.
      pieces[a].animKind = a;
      pieces[a].setPose(pieces[a].pose);
      sprites[pieces[a].animKind].setAnimation(
        pieces[a].animation,false,pieces[a].timers,false);
    }
    // These groups pick both the draw order and what each piece reacts to. The monk and pig react
    // to group 1 enemies, the monkey to group 0 and the pansy to group 2. A pickup can be
    // collected only by a piece whose group equals the pickup's variant.
    pieces[0].groupId = 1;
    pieces[1].groupId = 0;
    pieces[2].groupId = 1;
    pieces[3].groupId = 2;
    activeLane = LANE_MONK;
    selectedType = -1;
    enemyIndex = 0;
    projectileIndex = 0;
    guardActive = false;
    hitIndex = 0;
    //per level values
    switch(level) {
      case 0:
      setDrawOrder(pieces[activeLane].groupId);
      break;
      case 1:
      setDrawOrder(pieces[activeLane].groupId);
      break;
      case 2:
      setDrawOrder(pieces[activeLane].groupId);
      break;
    }
    pieceSpeed = 0;
    state = STATE_PLAYING;
    // The level number is stored in options[1] and saved with the scores.
    options[1] = level;
    saveHighScores();
  }
  
  /* Build tables of pickup and enemy spawns with each level */
  private void buildSpawnTables() {
    // Fills oversized scratch tables and then copies only the used rows into exactly sized arrays.
    // Cells a = 0 to levelLength-4 each draw one pattern index. The same index chooses from both
    // tables, so enemies and pickups in a cell come from the same pattern.
    int[][] eTemp = new int[levelLength[level]*2][7];
    int[][] pTemp = new int[levelLength[level]*2][7];
    byte eIndex = 0;
    byte pIndex = 0;
    //a random spawn pattern for each cell
    for(byte a = 0; a < (levelLength[level]-3); a++) {
        // One pattern index is drawn for each cell, and it is used for both the enemy table and
        // the pickup table.
        byte random = (byte)MathUtil.randomInt(0,enemySpawnTable[level].length-1);
        if(enemySpawnTable[level][random][0][0] != -1) { 
          for(byte b=0;b<enemySpawnTable[level][random].length;b++) {
            System.arraycopy(enemySpawnTable[level][random][b],0,eTemp[eIndex],0,7);
            // The pattern's first value is replaced by the cell number a+1. With levelLength 60,
            // spawns fall in cells 1 to 57, leaving the last cells empty.
            eTemp[eIndex][0] = a + 1;
            eIndex++;
          }
        }
        if(pickupSpawnTable[level][random][0][0] != -1) {
          for(byte b=0;b<pickupSpawnTable[level][random].length;b++) {
            System.arraycopy(pickupSpawnTable[level][random][b],0,pTemp[pIndex],0,7);
            pTemp[pIndex][0] = a + 1;
            pIndex++;
          }
        }
    } 
    // Rows are added in increasing cell order, which is the order the draw loops depend on.
    enemySpawns = new int[eIndex][7];
    pickupSpawns = new int[pIndex][7];
    for(byte a = 0; a < eIndex; a++) {
      System.arraycopy(eTemp[a],0,enemySpawns[a],0,7);
    }
    for(byte b = 0; b < pIndex; b++) {
      System.arraycopy(pTemp[b],0,pickupSpawns[b],0,7);
    }
  }
  
  public void drawWin(Graphics g) {
    // Draws the win message and, once frameCount reaches 10, the continue prompt.
    g.setColor(0);g.fillRect(0,0,screenWidth,screenHeight);
    g.setColor(0xFFFFFF);g.drawString("胜利了!",
          screenWidth/2,screenHeight/2,
          Graphics.HCENTER|Graphics.TOP);
    // updateState also adds to frameCount until it reaches 5. Counting from 0, the first three
    // frames each gain 2 and later frames gain 1, so the prompt appears on the seventh frame,
    // about 350 ms at 50 ms a frame.
    if(frameCount<10) frameCount++;
    if(frameCount >= 10) {
      g.setColor(0xFFFFFF);g.drawString("按任意键继续",
            screenWidth/2,screenHeight,
            Graphics.HCENTER|Graphics.BOTTOM);
    }
  }
  
  public void drawLose(Graphics g) {
    g.setColor(0);g.fillRect(0,0,screenWidth,screenHeight);
    g.setColor(0xFFFFFF);g.drawString("失败...",
          screenWidth/2,screenHeight/2,
          Graphics.HCENTER|Graphics.TOP);
    // Counts frames the same way as drawWin, so the continue prompt appears after the same delay.
    if(frameCount<10) frameCount++;
    if(frameCount >= 10) {
      g.setColor(0xFFFFFF);g.drawString("按任意键继续",
            screenWidth/2,screenHeight,
            Graphics.HCENTER|Graphics.BOTTOM);
    }
  }
  
  private void drawProjectile(Graphics g, Player p) {
    // Mode 0 is a pickup waiting in the level. Mode 1 flies toward the score and awards its points
    // on arrival.
    g.setFont(Fonts.SMALL_FONT);
    g.setColor(0xFF0000);
    switch(p.mode) {
      //leaf
      case 0:
      System.out.println("leaf");
      // The leaf image is centered horizontally on drawX and raised by a third of its height. Its
      // points are drawn beside it.
      g.drawImage(leafImage,p.drawX-leafImage.getWidth()/2,
                            p.posY+scrollOffset-leafImage.getHeight()/3,
                            Graphics.TOP|Graphics.LEFT);
      DrawUtil.drawNumbers(p.points,
                           (byte) 2,
                           null,
                           p.drawX,
                           p.posY+scrollOffset,
                           Graphics.TOP|Graphics.LEFT,g);
      break;
      //collected, moving towards the score
      case 1:
      DrawUtil.drawNumbers(p.points,
                           (byte) 2,
                           null,
                           p.drawX,
                           p.posY+scrollOffset,
                           Graphics.TOP|Graphics.LEFT,g);
      // The flight takes travelFrames steps, and on the last step the pickup disappears.
      if(p.elapsed < p.travelFrames) {
        p.elapsed++;
        // Each step is velocity/1000, so travelFrames equal steps reach the score. With velX 8000
        // every frame moves 8 px.
        p.drawX+=p.velX/1000;
        p.posY+=p.velY/1000;
      } else {
        // The pickup is removed and its points are added only on arrival, not at the moment of the
        // hit.
        p.alive = false;
        p.engaged = false;
        score+=p.points;
        // The cursor moves to the first pickup still alive at or after it. If none is alive, it
        // keeps its value.
        if(p.points<100)
        for(byte b = projectileIndex;b<projectiles.size();b++) {
          if(((Player)projectiles.elementAt(b)).alive) {
            projectileIndex = b;
            break;
          }
        }
      }
      break;
    }
  }
  private boolean updateProjectile(Graphics g, Player p) {
    // Works like drawEnemy for pickups: returns true when the pickup is two or more cells ahead,
    // draws it when it is in the current or next cell, and retires it once its cell is passed.
    // Only mode 0 pickups take their x from the scroll. Mode 1 pickups keep their flight position.
    boolean breakNow = false;
    if(p.cell <= scrollLayer.scrollCell+1) {
      if(scrollLayer.scrollCell+1==p.cell) {
        if(p.mode == 0) {
          // The same next-cell formula as in drawEnemy, measured from startX.
          p.drawX = (screenWidth-scrollLayer.scrollOffset[0]%screenWidth)+p.startX;
          p.posY = p.startY;
        }
        p.engaged = true;
        drawProjectile(g,p);
      } else if(scrollLayer.scrollCell==p.cell) {
        if(p.mode == 0) {
          // The same current-cell formula as in drawEnemy, measured from startX.
          p.drawX = (-scrollLayer.scrollOffset[0]%screenWidth)+p.startX;
          p.posY = p.startY;
        }
        p.engaged = true;
        drawProjectile(g,p);
      } else if(scrollLayer.scrollCell>p.cell) {
        // A pickup whose cell has scrolled past is dropped, even in mid-flight, and its points are
        // not added.
        p.alive = false;
        p.engaged = false;
        for(byte b = projectileIndex;b<projectiles.size();b++) {
          if(((Player)projectiles.elementAt(b)).alive) {
            projectileIndex = b;
            return breakNow;
          }
        }
      }
    } else {
        // The pickup is two or more cells ahead, so the walk can stop.
        breakNow = true;
    }
    return breakNow;
    
  }
  
  /*Loading and unloading level resources*/
  public void loadLevel() {
    // Loads all resources for the current level. The order matters: spawn tables come before the
    // Enemy and Player objects, enemy sheets before the enemies that read their first frames, and
    // everything before startLevel. Each repaint with serviceRepaints redraws the loading screen
    // between slow steps.
    sound.stop();
    // Called even before the first level exists. unloadLevel catches the failure from its null
    // fields and still resets frameCount.
    unloadLevel();
    showLoading();
    repaint();
    serviceRepaints();
    //ui
    uiImages = new Image[8];
    // The options menu images are loaded again for every level.
    uiImages[0] = DrawUtil.loadImageFromPath("/Image/continue.png");
    uiImages[1] = DrawUtil.loadImageFromPath("/Image/return.png");
    uiImages[2] = DrawUtil.loadImageFromPath("/Image/option.png");
    uiImages[3] = DrawUtil.loadImageFromPath("/Image/exit.png");
    uiImages[4] = DrawUtil.loadImageFromPath("/Image/off.png");
    uiImages[5] = DrawUtil.loadImageFromPath("/Image/on.png");
    uiImages[6] = DrawUtil.loadImageFromPath("/Image/game.png");
    uiImages[7] = DrawUtil.loadImageFromPath("/Image/sound.png");
    // Built before any sheet is loaded, because the enemy and pickup lists are sized from its
    // tables.
    buildSpawnTables();
    //background
    background = DrawUtil.loadImageFromPath("/Image/Game/bg"+level+".png");
    repaint();
    serviceRepaints();
    sprites = new SpriteSheet[4];
    //monk
    sprites[LANE_MONK] = new SpriteSheet(screenWidth,screenHeight);
    sprites[LANE_MONK].load("/Image/Game/monk");
    //monkey
    sprites[LANE_MONKEY] = new SpriteSheet(screenWidth,screenHeight);
    sprites[LANE_MONKEY].load("/Image/Game/monkey");
    //pig
    sprites[LANE_PIG] = new SpriteSheet(screenWidth,screenHeight);
    sprites[LANE_PIG].load("/Image/Game/pig");
    //pansy
    sprites[LANE_PANSY] = new SpriteSheet(screenWidth,screenHeight);
    sprites[LANE_PANSY].load("/Image/Game/pansy");
    pieces = new SpriteData[4];
    for(byte i=0;i<pieces.length;i++) {
      pieces[i] = new SpriteData();
    }
    // Enemy sheets load before the enemies, since each enemy's first frame comes from
    // enemySprites[its fourth spawn value]. That value must stay below enemyNames[level].length,
    // which is 3.
    enemySprites = new SpriteSheet[enemyNames[level].length];
    for(byte i=0;i<enemySprites.length;i++) {
      enemySprites[i] = new SpriteSheet(screenWidth,screenHeight);
      enemySprites[i].load("/Image/Game/"+enemyNames[level][i]);
    }
    repaint();
    serviceRepaints();
    // A new Vector's capacity equals the size given here, so the loop makes exactly one Enemy per
    // spawn row.
    enemies = new Vector(enemySpawns.length);
    for(byte i=0;i<enemies.capacity();i++) {
      Enemy e = new Enemy(enemySpawns[i],level);
      //intialise timers
      e.timers[1] = e.animation;
      // timers[1] holds the animation, [2] and [3] start at 0, and [0] becomes the sheet's frame
      // for that state. drawFrame later reads [0].
      e.timers[2] = 0;
      e.timers[3] = 0;
      e.timers[0] = enemySprites[enemySpawns[i][3]].getFrame(e.timers[1],e.timers[2]);
      enemies.addElement(e);
    }
    repaint();
    serviceRepaints();
    projectiles = new Vector(pickupSpawns.length);
    for(byte i=0;i<projectiles.capacity();i++) {
      Player p = new Player(pickupSpawns[i]);
      projectiles.addElement(p);
    }
    // Copies row 0 of the pickup spawns and then switches to flight mode with 20 points.
    // targetSpecial later replaces its cell and position.
    specialShot = new Player(pickupSpawns[0]);
    specialShot.points = 20;
    specialShot.mode = 1;
    leafImage = DrawUtil.loadImageFromPath("/Image/Game/leaf.png");
    lifeImage = DrawUtil.loadImageFromPath("/Image/Game/life.png");
    // Created last, once all resources exist.
    scrollLayer = new ScrollLayer(screenWidth,screenHeight,this);
    sound.play(options[0]);
    repaint();
    serviceRepaints();
    // Ends in STATE_PLAYING, so the next updateState starts scrolling.
    startLevel();
  }
    
  private void checkCollisions() {
    // Tests the active piece against drawn enemies from enemyIndex, stopping at the first overlap.
    // The piece, the enemy's group and the enemy's kind decide what happens. If no enemy overlaps,
    // it then tests the piece against pickups.
    if(scrollLayer.scrollCell>levelLength[level]-3) {
    // In the last three cells the piece moves 15 px right each frame.
    pieces[activeLane].posX+=15;
    }
    boolean breakNow = false;
    switch(activeLane) {
      //Monk
      case LANE_MONK:
      switch(pieces[activeLane].pose) {
        case 0:
        // Only enemies marked drawn this frame can be hit. Hit boxes are offsets and sizes from
        // the piece and enemy tables.
        for(byte a=enemyIndex;a<enemies.size();a++) {
          Enemy e = (Enemy)enemies.elementAt(a);
          if(e.drawn && overlaps(pieces[activeLane].posX+SpriteData.HITBOXES[activeLane][0],
                                                         pieces[activeLane].posY+SpriteData.HITBOXES[activeLane][1],
                                                         SpriteData.HITBOXES[activeLane][2],
                                                         SpriteData.HITBOXES[activeLane][3],
                                 e.drawX+Enemy.ENEMY_HITBOXES[e.animKind][0],
                                 e.drawY+Enemy.ENEMY_HITBOXES[e.animKind][1],
                                 Enemy.ENEMY_HITBOXES[e.animKind][2],
                                 Enemy.ENEMY_HITBOXES[e.animKind][3])) {
            // While guarding, overlapping a kind 6 enemy ends the enemy loop without a hit.
            // Pickups are still checked on this frame.
            if(e.animKind == 6&&guardActive) {
              break;
            }
            breakNow = true;
            // hitIndex records the enemy that was hit, and drawLayer deactivates it once the hit
            // animation ends.
            hitIndex = a;
            switch(e.groupId) {
              case 1:
                switch(e.animKind) {
                  case 6:
                    // The monk is placed on the enemy and takes pose 2. The scroll pauses until
                    // drawLayer ends the pose and takes a life.
                    pieces[activeLane].pose = 2;
                    pieces[activeLane].posX = e.drawX;
                    break;
                }
                pieces[activeLane].setPose(pieces[activeLane].pose);
                sprites[activeLane].setAnimation(
                  pieces[activeLane].animation,false,pieces[activeLane].timers,false);
		scrollLayer.paused = true;
                break;
              }
            break;
          }
        }
      break;
      }
      break;
      //Monkey
      case LANE_MONKEY:
      switch(pieces[activeLane].pose) {
        case 0:
        for(byte a=enemyIndex;a<enemies.size();a++) {
          Enemy e = (Enemy)enemies.elementAt(a);
          if(e.drawn && overlaps(pieces[activeLane].posX+SpriteData.HITBOXES[activeLane][0],
                                                         pieces[activeLane].posY+SpriteData.HITBOXES[activeLane][1],
                                                         SpriteData.HITBOXES[activeLane][2],
                                                         SpriteData.HITBOXES[activeLane][3],
                                 e.drawX+Enemy.ENEMY_HITBOXES[e.animKind][0],
                                 e.drawY+Enemy.ENEMY_HITBOXES[e.animKind][1],
                                 Enemy.ENEMY_HITBOXES[e.animKind][2],
                                 Enemy.ENEMY_HITBOXES[e.animKind][3])) {
            breakNow = true;
            hitIndex = a;
            switch(e.groupId) {
              //normal enemy
              case 0:
                switch(e.animKind) {
                  //can hit the plane, but dies
                  case 3:
                    // A monkey meeting a group 0 kind 3 enemy loses a life at once, with no hit
                    // animation. The piece reset and the enemy removal match drawLayer's monk
                    // branch.
                    lives--;
                    if(lives<0) {
                      unloadLevel();
                      state = STATE_LOST;
                      return;
                    }
                    pieces[activeLane].pose = 0;
                    pieces[activeLane].posX = startPositions[activeLane][0];
                    pieces[activeLane].posY = startPositions[activeLane][1];
		    scrollLayer.paused = false;
                    Enemy enemy = (Enemy)enemies.elementAt(hitIndex);
                    enemy.active = false;
                    enemy.drawn = false;
                    for(byte b = enemyIndex; b < enemies.size(); b++) {
                      if(((Enemy)enemies.elementAt(b)).active) {
                        enemyIndex = b;
                        break;
                      }
                    }
                    break;
              }
              break;
            }
            break;
          }
        }
      break;
      }
      break;
      //Pig
      case LANE_PIG:
      switch(pieces[activeLane].pose) {
        case 0:
        for(byte a=enemyIndex;a<enemies.size();a++) {
          Enemy e = (Enemy)enemies.elementAt(a);
          if(e.drawn && overlaps(pieces[activeLane].posX+SpriteData.HITBOXES[activeLane][0],
                                                         pieces[activeLane].posY+SpriteData.HITBOXES[activeLane][1],
                                                         SpriteData.HITBOXES[activeLane][2],
                                                         SpriteData.HITBOXES[activeLane][3],
                                 e.drawX+Enemy.ENEMY_HITBOXES[e.animKind][0],
                                 e.drawY+Enemy.ENEMY_HITBOXES[e.animKind][1],
                                 Enemy.ENEMY_HITBOXES[e.animKind][2],
                                 Enemy.ENEMY_HITBOXES[e.animKind][3])) {
            breakNow = true;
            hitIndex = a;
            switch(e.groupId) {
              case 1:
                switch(e.animKind) {
                  case 6:
                    // The pig snaps onto the kind 6 enemy and pauses the scroll. When pose 1 ends,
                    // drawLayer starts guard mode and launches specialShot.
                    pieces[activeLane].pose = 1;
                    pieces[activeLane].setPose(pieces[activeLane].pose);
                    sprites[activeLane].setAnimation(
                      pieces[activeLane].animation,false,pieces[activeLane].timers,false);
                    pieces[activeLane].posX = e.drawX;
		    scrollLayer.paused = true;
                    break;
                }
                break;
              }
            break;
          }
        }
      break;
      }
      break;
      //Pansy
      case LANE_PANSY:
      switch(pieces[activeLane].pose) {
        case 0:
        for(byte a=enemyIndex;a<enemies.size();a++) {
          Enemy e = (Enemy)enemies.elementAt(a);
          if(e.drawn && overlaps(pieces[activeLane].posX+SpriteData.HITBOXES[activeLane][0],
                                                         pieces[activeLane].posY+SpriteData.HITBOXES[activeLane][1],
                                                         SpriteData.HITBOXES[activeLane][2],
                                                         SpriteData.HITBOXES[activeLane][3],
                                 e.drawX+Enemy.ENEMY_HITBOXES[e.animKind][0],
                                 e.drawY+Enemy.ENEMY_HITBOXES[e.animKind][1],
                                 Enemy.ENEMY_HITBOXES[e.animKind][2],
                                 Enemy.ENEMY_HITBOXES[e.animKind][3])) {
            breakNow = true;
            hitIndex = a;
            switch(e.groupId) {
              case 2:
                switch(e.animKind) {
                  //can hit the plane, but dies
                  case 11:
                    // A pansy meeting a group 2 kind 11 enemy loses a life at once, the same way
                    // as the monkey branch.
                    lives--;
                    if(lives<0) {
                      unloadLevel();
                      state = STATE_LOST;
                      return;
                    }
                    pieces[activeLane].pose = 0;
                    pieces[activeLane].posX = startPositions[activeLane][0];
                    pieces[activeLane].posY = startPositions[activeLane][1];
		    scrollLayer.paused = false;
                    Enemy enemy = (Enemy)enemies.elementAt(hitIndex);
                    enemy.active = false;
                    enemy.drawn = false;
                    for(byte b = enemyIndex; b < enemies.size(); b++) {
                      if(((Enemy)enemies.elementAt(b)).active) {
                        enemyIndex = b;
                        break;
                      }
                    }
                    break;
                  }
                break;
              }
            break;
          }
        }
      break;
      }
      break;
    }
    // An enemy overlap on this frame means no pickup is collected.
    if(breakNow) return;
    for(byte b = projectileIndex;b<projectiles.size();b++) {
          Player p = (Player)projectiles.elementAt(b);
          // Only waiting pickups that are on screen and whose variant matches the active piece's
          // group can be collected.
          if(p.engaged && p.mode==0 && pieces[activeLane].groupId==p.variant) {
            if(overlaps(p.drawX+Player.projectileBoxes[p.tier][0],
                           p.posY+Player.projectileBoxes[p.tier][1],
                           Player.projectileBoxes[p.tier][2],
                           Player.projectileBoxes[p.tier][3],
                           pieces[activeLane].posX+SpriteData.HITBOXES[activeLane][0],
                           pieces[activeLane].posY+SpriteData.HITBOXES[activeLane][1],
                           SpriteData.HITBOXES[activeLane][2],
                           SpriteData.HITBOXES[activeLane][3]
              )) {
              // Collection turns the pickup into a flying one. drawProjectile adds its points when
              // it arrives.
              p.mode = 1;
              p.elapsed = 0;
              // Velocities are stored times 1000 so integer division keeps the fraction. They aim
              // at x = screenWidth/2+40 = 104 and at scrollLayer.scoreY.
              p.velX = ((screenWidth/2+40)-p.drawX)*1000/p.travelFrames;
              p.velY = (scrollLayer.scoreY-(p.posY+scrollOffset))*1000/p.travelFrames;
              break;
            }
          }
    }
  }
  
  private void targetSpecial(Enemy e) {
    // Starts specialShot at the hit enemy, aimed at the same score point as collected pickups. Its
    // cell is set to the enemy's cell so updateProjectile keeps drawing it while that cell is on
    // screen.
    specialShot.engaged = true;
    specialShot.cell = e.cell;
    specialShot.elapsed = 0;
    specialShot.startY = e.posY;
    specialShot.drawX = e.drawX;
    specialShot.posY = e.drawY;
    specialShot.velX = ((screenWidth/2+40)-specialShot.drawX)*1000/specialShot.travelFrames;
    specialShot.velY = (scrollLayer.scoreY-(specialShot.posY+scrollOffset))*1000/specialShot.travelFrames;
  }
  
  private boolean overlaps(int aX,int aY,int aWidth,int aHeight,int bX,int bY,int bWidth,int bHeight) {
    // Edges count as touching. With aX 0 and aWidth 10, a box at bX 10 still overlaps, because 10
    // > 0+10 is false.
    if(aX > bX+bWidth) return false;
    else if(bX > aX+aWidth) return false;
    else if(aY > bY+bHeight) return false;
    else if(bY > aY+aHeight) return false;
    return true;
  }
  
  /* Loading and unloading level resources */
  private void unloadLevel() {
    // Drops the level's images, sheets, pieces, enemies and scroll layer. If any field is still
    // null, for example before the first load, the first failure ends the clearing early, yet
    // frameCount is still reset. Callers set the next state themselves.
    try {
    for(byte a=0;a<uiImages.length;a++) {
    uiImages[a] = null;
    }
    for(int a=0;a<enemySprites.length;a++) {
      enemySprites[a].unload();
      enemySprites[a] = null;
    }
    enemySprites = null;
    enemies.removeAllElements();
    background = null;
    leafImage = null;
    for(int a=0;a<pieces.length;a++) {
        pieces[a] = null;
        sprites[a].unload();
        sprites[a] = null;
    }
    pieces = null;
    sprites = null;
    lifeImage = null;
    scrollLayer = null;
    enemySpawns = null;
    } catch(Exception e) {
    return;
    } finally {
    // Runs on both normal and early exits.
    frameCount = 0;
    System.gc();}
  }

  public void showLoading() {
    // Resets the loading step and switches to the loading state, so paint shows drawLoading.
    loadingStep = 0;
    state = STATE_LOADING;
  }

  public void drawLoading(Graphics g) {
    // Shows the level's region name at a quarter of the height (y 32) and the loading text at
    // three quarters (y 96).
    g.setColor(0);
    g.fillRect(0,0,screenWidth,screenHeight);
    g.setColor(0xFFFFFF);
    g.drawString(regionNames[level],
                 screenWidth/2,screenHeight/4,
                 Graphics.HCENTER|Graphics.TOP);
    g.drawString("载入中...",
                 screenWidth/2,screenHeight/4*3,
                 Graphics.HCENTER|Graphics.TOP);
  }

  /*High scores*/
  public void loadHighScores() {
    // Hands the options and both score arrays to the store. The constructor calls this once.
    scoreStore.readStore(options,
                         highScoreNames,
                         highScores,
                         "run");
  }

  public void saveHighScores() {
    // Saves the options with the scores, so both the sound toggle and startLevel use this path.
    scoreStore.saveStore(options,highScoreNames,highScores);
  }

  /*Interruptions(Telephone calls, message reciption etc.)*/
  //Pause game
  protected void hideNotify() {
    // When the canvas is hidden, it remembers the current state unless already paused, then stops
    // the sound and pauses. showNotify does nothing, so the player resumes with the right soft
    // key.
    if(state!=STATE_PAUSED) {
    previousState = state;
    sound.stop();
    state = STATE_PAUSED;
    }
  }
  //Resume game
  protected void showNotify() {
  }

  public final void startGame() {
    // Starts a new thread running run().
    debugMessage = "gameStart()";
    gameThread = new Thread(this);
    gameThread.start();
  }

  public final void stopGame() {
    // run checks the stopped flag before each frame, so the loop ends at its next check. Nothing
    // here clears stopped, so a thread started later would exit its loop at once.
    debugMessage = "gameStop()";
    sound.stop();
    stopped = true;
    gameThread = null;
  }
}
