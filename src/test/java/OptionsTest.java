/*
 * Walks the game menu that the left soft key opens from play. Its four entries wrap, entry 2
 * toggles sound and saves it, and the right soft key resumes. SELECT straight after opening
 * continues play, and up to entry 3 then SELECT quits.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest
{
	@Test
	public void theGameMenuResumesReturnsTogglesSoundAndQuits() throws Exception
	{
		GameCanvas game = Host.startGame();
		Host.press(Host.SOFT_LEFT);
		assertEquals(GameCanvas.STATE_OPTIONS, GameCanvas.state);
		Host.press(Host.UP);
		assertEquals(3, game.menuIndex);
		Host.press(Host.DOWN);
		assertEquals(0, game.menuIndex);
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.SELECT);
		assertEquals(0, game.options[0]);
		assertEquals(0, Host.record(1)[0]);
		Host.press(Host.SOFT_LEFT);
		assertEquals(1, game.options[0]);
		assertEquals(1, Host.record(1)[0]);
		Host.press(Host.SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.state);
		Host.press(Host.SOFT_LEFT);
		Host.press(Host.SELECT);
		assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.state);
		Host.backToMenu();
		Host.playFromMenu();
		// The thread is kept before quitting so the test can join it after the canvas stops it.
		Thread loop = game.gameThread;
		Host.press(Host.SOFT_LEFT);
		Host.press(Host.UP);
		Host.press(Host.SELECT);
		loop.join(2000);
		assertFalse(loop.isAlive());
	}
}
