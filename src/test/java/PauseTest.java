/*
 * The right soft key pauses and resumes, SELECT is ignored while paused, and showing another
 * Displayable also pauses.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest
{
	@Test
	public void theRightSoftKeyOrHidingPausesAndTheRightSoftKeyGoesBack() throws Exception
	{
		GameCanvas game = Host.startGame();
		Host.press(Host.SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_PAUSED, GameCanvas.state);
		Host.press(Host.SELECT);
		assertEquals(GameCanvas.STATE_PAUSED, GameCanvas.state);
		Host.press(Host.SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.state);
		Host.press(Host.SOFT_LEFT);
		// the host hides the canvas behind another screen, and shows it again
		Display display = Display.getDisplay(Host.midlet);
		display.setCurrent(new Form("call"));
		Host.waitState(GameCanvas.STATE_PAUSED);
		display.setCurrent(game);
		// Resuming returns to the state that was current before the pause, which here is the game
		// menu opened before hiding.
		Host.press(Host.SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_OPTIONS, GameCanvas.state);
	}
}
