import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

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
		RecordStore store = RecordStore.openRecordStore("run", false);
		store.setRecord(2, new byte[] {0, 0, 1}, 0, 3);
		store.closeRecordStore();
		Host.restart();
		assertEquals(GameCanvas.STATE_ERROR, GameCanvas.state);
	}
}
