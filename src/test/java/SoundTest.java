/*
 * A recording Sound is placed in the game's sound holder and followed through play, pause, the
 * game menu's sound toggle and the return to the menu.
 */
import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

public class SoundTest
{
	/**
	 * Only play and stop are recorded. The stubbed Sound ignores its data, so an empty melody
	 * serves.
	 */
	static class Speaker extends Sound
	{
		boolean playing;

		Speaker()
		{
			super(new byte[0], 1);
		}

		public void play(int loop)
		{
			playing = true;
		}

		public void stop()
		{
			playing = false;
		}
	}

	@Test
	public void theMelodyPlaysWhileTheSettingIsOnAndStopsOffPlay() throws Exception
	{
		Host.startAtMenu();
		Speaker speaker = new Speaker();
		// This is set once the menu is up and before Start, so the melody started by play goes to
		// this object.
		GameCanvas.sound.sound = speaker;
		Host.playFromMenu();
		assertTrue(speaker.playing);
		Host.press(Host.SOFT_RIGHT);
		assertFalse(speaker.playing);
		Host.press(Host.SOFT_RIGHT);
		assertTrue(speaker.playing);
		// sound off in the game menu, then continue
		Host.press(Host.SOFT_LEFT);
		assertFalse(speaker.playing);
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.SELECT);
		// Continuing with sound off stays silent. Turning sound back on and continuing starts the
		// melody again.
		Host.press(Host.SOFT_RIGHT);
		assertFalse(speaker.playing);
		Host.press(Host.SOFT_LEFT);
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.SELECT);
		Host.press(Host.SOFT_RIGHT);
		assertTrue(speaker.playing);
		Host.backToMenu();
		assertFalse(speaker.playing);
	}
}
