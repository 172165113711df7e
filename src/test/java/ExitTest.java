import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void exitEndsTheGameLoopAndNotifiesTheHost() throws Exception
	{
		GameCanvas game = Host.startAtMenu();
		Thread loop = game.gameThread;
		assertTrue(loop.isAlive());
		// up from the first entry wraps to the last, exit
		Host.press(Host.UP);
		Host.press(Host.SELECT);
		loop.join(2000);
		assertFalse(loop.isAlive());
		assertNull(MIDletBridge.getMIDletContext(Host.midlet));
	}
}
