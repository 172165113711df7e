import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest
{
	@Test
	public void theLastCellLoadsTheNextLevelKeepingScoreAndLives() throws Exception
	{
		GameCanvas game = Host.startGame();
		game.score = 1234;
		game.lives = 2;
		byte[] next = {1, 2, 0};
		for(int i = 0; i < next.length; i++)
		{
			// scrolled on to the level's last cell, which the player would reach in 38 seconds
			game.scrollLayer.scrollOffset[0] = (game.levelLength[game.level] - 1) * GameCanvas.screenWidth;
			// the level is saved once it has started
			for(int t = 0; t < 400 && Host.record(1)[1] != next[i]; t++)
			{
				Thread.sleep(25);
			}
			assertEquals(next[i], game.level);
			assertEquals(GameCanvas.STATE_PLAYING, GameCanvas.state);
			assertTrue(game.scrollLayer.scrollCell < 2);
			assertEquals(1234, game.score);
			assertEquals(2, game.lives);
		}
	}
}
