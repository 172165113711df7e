/*
 * Starts level 0 from seed 7 and checks that the layer scrolls. Up, down, right and SELECT pick
 * the monkey, pansy, pig and monk lanes. The monk then falls into a hole, which costs one life and
 * deactivates that hole.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class PlayTest
{
	@Test
	public void keysPickThePiecesAndAHoleCostsTheMonkALife() throws Exception
	{
		MathUtil.random = new Random(7);
		GameCanvas game = Host.startGame();
		assertEquals(3, game.lives);
		int scrolled = game.scrollLayer.scrollOffset[0];
		Thread.sleep(200);
		assertTrue(game.scrollLayer.scrollOffset[0] > scrolled);
		Host.press(Host.UP);
		assertEquals(GameCanvas.LANE_MONKEY, game.activeLane);
		Host.press(Host.DOWN);
		assertEquals(GameCanvas.LANE_PANSY, game.activeLane);
		Host.press(Host.RIGHT);
		assertEquals(GameCanvas.LANE_PIG, game.activeLane);
		Host.press(Host.SELECT);
		assertEquals(GameCanvas.LANE_MONK, game.activeLane);
		boolean fell = false;
		for(int i = 0; i < 1200 && game.lives == 3; i++)
		{
			// Pose 2 lasts only a few frames, so it is sampled every 25 ms while waiting. Once the
			// life is gone, the pose is back to 0.
			fell |= game.pieces[GameCanvas.LANE_MONK].pose == 2;
			Thread.sleep(25);
		}
		assertTrue(fell);
		assertEquals(2, game.lives);
		Enemy hole = (Enemy)game.enemies.elementAt(game.hitIndex);
		assertEquals(6, hole.animKind);
		assertFalse(hole.active);
		assertEquals(0, game.pieces[GameCanvas.LANE_MONK].pose);
	}
}
