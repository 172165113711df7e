import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless launcher, as the host runs it, and presses keys
 * through the host's display, which hands them to the canvas on its own event thread.
 */
public class Host
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static GameMIDlet midlet;
	static GameCanvas game;

	static GameCanvas start() throws Exception
	{
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
		return launched();
	}

	/** Quits through the menu's Exit entry and launches GameMIDlet again in the same host. */
	static GameCanvas restart() throws Exception
	{
		Thread loop = game.gameThread;
		choose(5);
		loop.join(2000);
		((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return launched();
	}

	private static GameCanvas launched() throws Exception
	{
		GameMIDlet old = midlet;
		game = null;
		for(int i = 0; i < 400 && game == null; i++)
		{
			Thread.sleep(25);
			if(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet && MIDletBridge.getCurrentMIDlet() != old)
			{
				midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
				game = (GameCanvas)Display.getDisplay(midlet).getCurrent();
			}
		}
		return game;
	}

	/** Starts the game and waits until the logos have given way to the title menu. */
	static GameCanvas startAtMenu() throws Exception
	{
		start();
		waitState(GameCanvas.STATE_MENU);
		return game;
	}

	/** Starts the game, then from the menu Start and Restart, and waits for level 0 to be playing. */
	static GameCanvas startGame() throws Exception
	{
		startAtMenu();
		return playFromMenu();
	}

	static GameCanvas playFromMenu() throws Exception
	{
		choose(0);
		press(SELECT);
		waitState(GameCanvas.STATE_PLAYING);
		return game;
	}

	/** From play: the game menu's Return entry. */
	static void backToMenu() throws Exception
	{
		press(SOFT_LEFT);
		press(DOWN);
		press(SELECT);
		waitState(GameCanvas.STATE_MENU);
	}

	/** Moves the menu's highlight down to the entry and selects it. */
	static void choose(int entry) throws Exception
	{
		for(int i = 0; i < 6 && game.menuScreen.cursor != entry; i++)
		{
			press(DOWN);
		}
		press(SELECT);
	}

	static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * MicroEmulator keeps one open flag per store, shared with the game's own handle, so these
	 * leave the store open rather than close it under a save on the game's thread, and read again
	 * when the game has just closed it.
	 */
	static byte[] record(int id) throws Exception
	{
		for(int i = 0; ; i++)
		{
			try
			{
				return RecordStore.openRecordStore("run", false).getRecord(id);
			}
			catch(RecordStoreNotOpenException e)
			{
				if(i == 100)
				{
					throw e;
				}
				Thread.sleep(5);
			}
		}
	}

	static void setRecord(int id, byte[] data) throws Exception
	{
		RecordStore.openRecordStore("run", false).setRecord(id, data, 0, data.length);
	}

	static void press(int key) throws Exception
	{
		DisplayAccess host = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		Display display = Display.getDisplay(midlet);
		host.keyPressed(key);
		host.keyReleased(key);
		final boolean[] done = {false};
		display.callSerially(new Runnable()
		{
			public void run()
			{
				done[0] = true;
			}
		});
		for(int i = 0; i < 1000 && !done[0]; i++)
		{
			Thread.sleep(5);
		}
	}

	/** The win and lose screens take keys after ten frames. */
	static void waitTenFrames() throws Exception
	{
		for(int i = 0; i < 400 && game.frameCount < 10; i++)
		{
			Thread.sleep(25);
		}
	}

	static void waitState(byte state) throws Exception
	{
		for(int i = 0; i < 1200 && GameCanvas.state != state; i++)
		{
			Thread.sleep(25);
		}
		if(GameCanvas.state != state)
		{
			throw new AssertionError("state " + GameCanvas.state + ", expected " + state);
		}
	}
}
