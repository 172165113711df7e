/*
 * A sound-off setting survives a restart. A three-byte record 2, too short for five scores, makes
 * the next start end in the error state.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RecordStoreTest
{
	@Test
	public void optionsPersistAcrossRestartsAndAFailingStoreShowsTheErrorScreen() throws Exception
	{
		Host.startAtMenu();
		Host.choose(4);
		Host.press(Host.SELECT);
		Host.press(Host.SOFT_RIGHT);
		GameCanvas game = Host.restart();
		assertEquals(0, game.options[0]);
		Host.waitState(GameCanvas.STATE_MENU);
		Host.setRecord(2, new byte[] {0, 0, 1});
		Host.restart();
		assertEquals(GameCanvas.STATE_ERROR, GameCanvas.state);
	}
}
