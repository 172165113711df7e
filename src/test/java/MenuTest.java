/*
 * Drives the title menu of one GameMIDlet, started once for the whole class, by pressing keys
 * through Host. It checks the cursor and its scroll markers, the help and about panels, the high
 * score table read from record 2, and the sound option saved in record 1. The tests share one
 * menu, so each test ends back on the main screen with the right soft key, and Host.choose starts
 * from wherever the cursor was left.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception
	{
		game = Host.startAtMenu();
	}

	/**
	 * The private screen field is read by reflection and comes back boxed as an Integer.
	 */
	private static int screen() throws Exception
	{
		return ((Integer)Host.field(game.menuScreen, "screen")).intValue();
	}

	/**
	 * One pixel is copied into a one-element array and its alpha byte is masked off, so only pure
	 * white counts as a drawn marker.
	 */
	private static boolean white(Image img, int x, int y)
	{
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return (rgb[0] & 0xFFFFFF) == 0xFFFFFF;
	}

	@Test
	public void upAndDownMoveScrollAndWrapTheSixEntries() throws Exception
	{
		MenuScreen menu = game.menuScreen;
		// The cursor may have been left on any entry, so up is pressed until entry 0 is
		// highlighted.
		while(menu.cursor != 0)
		{
			Host.press(Host.UP);
		}
		// The menu is rendered into a 128 by 128 offscreen image. With entry 0 showing, y 47 is
		// dark and y 120 is white, so 47 is the up marker and 120 the down marker.
		Image img = Image.createImage(128, 128);
		menu.render(img.getGraphics());
		assertFalse(white(img, 64, 47));
		assertTrue(white(img, 64, 120));
		// Up from entry 0 wraps to entry 5 and the window jumps to the last entries, so only the
		// up marker is drawn.
		Host.press(Host.UP);
		assertEquals(5, menu.cursor);
		menu.render(img.getGraphics());
		assertTrue(white(img, 64, 47));
		assertFalse(white(img, 64, 120));
		Host.press(Host.DOWN);
		assertEquals(0, menu.cursor);
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		assertEquals(3, menu.cursor);
		menu.render(img.getGraphics());
		// entries 1..3 show, so both triangles do
		assertTrue(white(img, 64, 47));
		assertTrue(white(img, 64, 120));
		// moving inside the window leaves it where it is
		Host.press(Host.UP);
		Host.press(Host.UP);
		assertEquals(1, menu.cursor);
		menu.render(img.getGraphics());
		assertTrue(white(img, 64, 47));
		// Up from entry 1 to entry 0 pushes the window back to the top, and the up marker goes
		// away.
		Host.press(Host.UP);
		menu.render(img.getGraphics());
		assertFalse(white(img, 64, 47));
	}

	@Test
	public void helpShowsTheFirstTextInAScrollingPanel() throws Exception
	{
		Host.choose(1);
		// The first help line is its title, and more lines than fit on one page is what makes the
		// panel scroll.
		assertEquals(MenuScreen.SCREEN_HELP, screen());
		TextPager panel = game.menuScreen.panel;
		assertEquals("游戏帮助", panel.lines[0].trim());
		assertTrue(panel.lineCount > panel.linesPerPage);
		int top = panel.textY;
		// Each down press moves the text up by 10 pixels, and up moves it back.
		Host.press(Host.DOWN);
		assertEquals(top - 10, panel.textY);
		Host.press(Host.UP);
		assertEquals(top, panel.textY);
		Host.press(Host.SOFT_RIGHT);
		assertEquals(MenuScreen.SCREEN_MENU, screen());
	}

	@Test
	public void aboutShowsTheSecondText() throws Exception
	{
		Host.choose(3);
		TextPager panel = game.menuScreen.panel;
		assertEquals("关于", panel.lines[0].trim());
		Host.press(Host.SOFT_RIGHT);
		assertEquals(MenuScreen.SCREEN_MENU, screen());
	}

	@Test
	public void highScoresAreReadFromTheRecordStore() throws Exception
	{
		// Record 2 is built in the layout the game reads: five ints, then one UTF string with
		// three letters per name. So GHI is the third name and pairs with 700.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int[] scores = {900, 800, 700, 600, 50};
		for(int i = 0; i < scores.length; i++)
		{
			out.writeInt(scores[i]);
		}
		out.writeUTF("ABCDEFGHIJKLMNO");
		Host.setRecord(2, bytes.toByteArray());
		// The record is written before the entry is chosen, so the table shown must be read from
		// the store when High Scores opens.
		Host.choose(2);
		assertEquals(MenuScreen.SCREEN_HISCORE, screen());
		assertEquals(700, GameCanvas.highScores[2]);
		assertEquals("GHI", GameCanvas.highScoreNames[2]);
		assertEquals(50, GameCanvas.highScores[4]);
		Host.press(Host.SOFT_RIGHT);
		assertEquals(MenuScreen.SCREEN_MENU, screen());
	}

	@Test
	public void soundOptionTogglesAndSavesAtOnce() throws Exception
	{
		// Sound starts on (1). SELECT turns it off and the left soft key turns it on again, and
		// each change is in byte 0 of record 1 once the press has been handled.
		Host.choose(4);
		assertEquals(1, game.options[0]);
		Host.press(Host.SELECT);
		assertEquals(0, game.options[0]);
		assertEquals(0, Host.record(1)[0]);
		Host.press(Host.SOFT_LEFT);
		assertEquals(1, game.options[0]);
		assertEquals(1, Host.record(1)[0]);
		Host.press(Host.SOFT_RIGHT);
		assertEquals(MenuScreen.SCREEN_MENU, screen());
	}
}
