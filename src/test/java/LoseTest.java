import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class LoseTest
{
	@Test
	public void losingTheLastLifeShowsTheLoseScreenThenTheMenu() throws Exception
	{
		MathUtil.random = new Random(7);
		GameCanvas game = Host.startGame();
		game.lives = 0;
		Host.waitState(GameCanvas.STATE_LOST);
		// keys wait for ten frames
		Host.press(Host.SELECT);
		assertEquals(GameCanvas.STATE_LOST, GameCanvas.state);
		Host.waitTenFrames();
		// a score of 0 beats no high score
		Host.press(Host.SELECT);
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);
		assertEquals(500, GameCanvas.highScores[0]);
	}
}
