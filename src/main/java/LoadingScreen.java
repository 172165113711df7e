/*
 * Shows three logos in turn, centred on a white screen, advancing one frame for each render call.
 * Each logo holds until frameTimer reaches its limit: HOLD_FRAMES for the first and third logos,
 * twice that for the second. After the third logo it frees the images, builds the menu screen and
 * switches GameCanvas.state, so render must be called every frame for the sequence to move on.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen
{
  GameCanvas game;
  public int width;
  public int height;
  

  private Image operatorLogo;
  private Image spLogo;
  private Image cpLogo;
  public boolean showFirst = true;
  public boolean showSecond = false;
  private byte frameTimer = 0;
  public static final long HOLD_FRAMES = 20;
  
  public LoadingScreen(int width, int height, GameCanvas game)
  {
	  this.width = width;
	  this.height = height;
	  this.game = game;
	  loadImages();
  }

  private void loadImages()
  {
	GameCanvas.debugMessage = "Loading.init";
    operatorLogo = DrawUtil.loadImageFromPath("/Image/cmcc.png");
    spLogo = DrawUtil.loadImageFromPath("/Image/sp.png");
    cpLogo = DrawUtil.loadImageFromPath("/Image/cp.png");
    frameTimer = 0;
  }

  public void render(Graphics g)
  { 
	GameCanvas.debugMessage = "Loading.render";
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, this.width, this.height);
    try
    {
	 if(showFirst)
	  {
		 g.drawImage(operatorLogo, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
	   if(frameTimer == HOLD_FRAMES)
		{
		 showFirst = false;
		 showSecond = true;
		 frameTimer = 0;
		}
	  }else
	  if(showSecond)
	  {
		 g.drawImage(spLogo, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
	   if(frameTimer == HOLD_FRAMES * 2)
		{
		 showSecond = false;
		 frameTimer = 0;
		}
	  }
	  else
	  {
		 g.drawImage(cpLogo, this.width / 2 - 5, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
	   if(frameTimer == HOLD_FRAMES)
		{
		  frameTimer = 0;
		  // The logos are dropped before MenuScreen loads its own images; setting GameCanvas.state
		  // to STATE_MENU is what moves off this screen.
		  releaseImages();
		  game.menuScreen = new MenuScreen(this.width, this.height, this.game);
		  GameCanvas.state = GameCanvas.STATE_MENU;
		}
	  }
	  // The increment also runs right after a reset, so each later phase starts counting at 1; the
	  // logos show for 21, 40 and 20 calls in turn.
	  frameTimer++;
	}
	catch(Exception ex)
	{
	ex.printStackTrace();
	}
  }

  public void releaseImages()
  {
	GameCanvas.debugMessage = "Loading.clean";
	operatorLogo = null;
	spLogo = null;
	cpLogo = null;
	// Drops this object's references to the three logos and requests a collection before the menu
	// loads its own images.
	System.gc();
  }
}
