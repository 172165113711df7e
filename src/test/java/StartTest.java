/*
 * Startup clears the two logo flags in turn, enters the title state and then reaches the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void showsThreeLogosInTurnThenTheMenu() throws Exception
	{
		GameCanvas game = Host.start();
		// titleScreen is private, so it is read by reflection.
		LoadingScreen logos = (LoadingScreen)Host.field(game, "titleScreen");
		assertTrue(logos.showFirst);
		while(logos.showFirst)
		{
			Thread.sleep(10);
		}
		assertTrue(logos.showSecond);
		while(logos.showSecond)
		{
			Thread.sleep(10);
		}
		assertEquals(GameCanvas.STATE_TITLE, GameCanvas.state);
		Host.waitState(GameCanvas.STATE_MENU);
		assertNotNull(game.menuScreen);
	}
}
