/*
 * The Start submenu backs out to entry 0 with the right soft key. Its second entry resumes at the
 * level in record 1. Its first entry restarts at level 0 with three lives and no score, and saves
 * level 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartGameTest
{
	@Test
	public void resumeLoadsTheStoredLevelAndRestartLevelZero() throws Exception
	{
		GameCanvas game = Host.startAtMenu();
		Host.choose(0);
		Host.press(Host.SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_MENU, GameCanvas.state);
		assertEquals(0, game.menuScreen.cursor);
		// Byte 0 of record 1 is the sound option and byte 1 the stored level, so this resumes at
		// level 2.
		Host.setRecord(1, new byte[] {1, 2});
		Host.choose(0);
		Host.press(Host.DOWN);
		Host.press(Host.SELECT);
		Host.waitState(GameCanvas.STATE_PLAYING);
		assertEquals(2, game.level);
		game.score = 500;
		game.lives = 1;
		Host.backToMenu();
		Host.playFromMenu();
		assertEquals(0, game.level);
		assertEquals(3, game.lives);
		assertEquals(0, game.score);
		assertEquals(0, Host.record(1)[1]);
	}
}
