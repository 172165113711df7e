import static org.junit.Assert.*;

import org.junit.Test;

public class NameEntryTest
{
	@Test
	public void theEnteredNameIsStoredAtItsRankAndKeptAfterARestart() throws Exception
	{
		GameCanvas game = Host.startGame();
		// ties the third score, so it ranks below it
		game.score = 300;
		game.lives = 0;
		Host.waitState(GameCanvas.STATE_LOST);
		Host.waitTenFrames();
		Host.press(Host.SELECT);
		assertEquals(GameCanvas.STATE_NAME_ENTRY, GameCanvas.state);
		assertEquals(3, game.rankIndex);
		// A wraps up to Z and Z down to A; the cursor stops at both ends
		int[] keys = {Host.UP, Host.RIGHT, Host.DOWN, Host.RIGHT, Host.RIGHT, Host.DOWN, Host.DOWN,
			Host.LEFT, Host.LEFT, Host.LEFT, Host.DOWN, Host.SELECT};
		for(int i = 0; i < keys.length; i++)
		{
			Host.press(keys[i]);
		}
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);
		assertEquals("FAN", GameCanvas.highScoreNames[2]);
		assertEquals("ABC", GameCanvas.highScoreNames[3]);
		assertEquals(300, GameCanvas.highScores[3]);
		assertEquals(200, GameCanvas.highScores[4]);
		// a new run of the program starts from the initial tables and reads the store
		GameCanvas.highScores = new int[] {500, 400, 300, 200, 100};
		GameCanvas.highScoreNames = new String[] {"FAN", "FAN", "FAN", "FAN", "FAN"};
		Host.restart();
		assertEquals("ABC", GameCanvas.highScoreNames[3]);
		assertEquals(300, GameCanvas.highScores[3]);
	}
}
