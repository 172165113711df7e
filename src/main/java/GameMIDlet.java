/*
 * Shows the game canvas and starts the game as soon as the MIDlet is constructed. Quitting goes
 * through destroyApp, which stops the game before telling the platform the MIDlet has ended.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{
    private GameCanvas game = new GameCanvas(this);

    public GameMIDlet()
    {
        Display.getDisplay(this).setCurrent(this.game);
        this.game.startGame();
    }

    public void pauseApp()
    {
    }

    public void startApp()
    {
    }

    public void quit()
    {
        destroyApp(true);
    }

    public void destroyApp(boolean unconditional)
    {
        this.game.stopGame();
        notifyDestroyed();
    }
}
