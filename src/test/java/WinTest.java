/*
 * A score of 900000 brings up the win screen. After ten frames, SELECT opens name entry at rank 0,
 * with the score already placed at the top of the table.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class WinTest
{
	@Test
	public void aScoreOf900000WinsAndLeadsToNameEntry() throws Exception
	{
		GameCanvas game = Host.startGame();
		game.score = 900000;
		Host.waitState(GameCanvas.STATE_WON);
		Host.waitTenFrames();
		Host.press(Host.SELECT);
		assertEquals(GameCanvas.STATE_NAME_ENTRY, GameCanvas.state);
		assertEquals(0, game.rankIndex);
		assertEquals(900000, GameCanvas.highScores[0]);
	}
}
