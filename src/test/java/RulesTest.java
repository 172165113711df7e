/*
 * Game classes are called directly rather than through keys. Host.start does not wait for the
 * menu, since only the loaded resources are needed.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, with GameMIDlet started in the host for its fonts, images and store. */
public class RulesTest
{
	static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception
	{
		game = Host.start();
	}

	/**
	 * overlaps is private, so it is looked up with eight int parameters and invoked on the started
	 * canvas, with the arguments boxed by hand.
	 */
	private static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) throws Exception
	{
		Class i = Integer.TYPE;
		Method m = GameCanvas.class.getDeclaredMethod("overlaps", new Class[] {i, i, i, i, i, i, i, i});
		m.setAccessible(true);
		Object[] args = {new Integer(ax), new Integer(ay), new Integer(aw), new Integer(ah),
			new Integer(bx), new Integer(by), new Integer(bw), new Integer(bh)};
		return ((Boolean)m.invoke(game, args)).booleanValue();
	}

	@Test
	public void boxesTouchingAtAnEdgeOverlap() throws Exception
	{
		// Touching edges count as overlap: box A spans x 0 to 10, so B overlaps when it starts at
		// 10 but not at 11. Vertically, B spans 10 to 20 and A overlaps when it starts at 20 but
		// not at 21.
		assertTrue(overlaps(0, 0, 10, 10, 10, 0, 5, 5));
		assertFalse(overlaps(0, 0, 10, 10, 11, 0, 5, 5));
		assertTrue(overlaps(0, 20, 10, 10, 0, 10, 5, 10));
		assertFalse(overlaps(0, 21, 10, 10, 0, 10, 5, 10));
	}

	@Test
	public void sortingKeepsEachNameWithItsScoreAndASavedStoreReadsBack() throws Exception
	{
		RecordStorage storage = new RecordStorage();
		int[] scores = {10, 30, 20};
		String[] names = {"AAA", "CCC", "BBB"};
		// sortRecords orders the scores high to low in place and moves each name along with its
		// score.
		storage.sortRecords(scores, names);
		assertArrayEquals(new int[] {30, 20, 10}, scores);
		assertArrayEquals(new String[] {"CCC", "BBB", "AAA"}, names);
		// The "rules" store is opened by the first readStore, then saved. A fresh RecordStorage
		// reads back the options and the scores high to low, 9 with YYY before 5 with XXX.
		storage.readStore(new byte[] {1, 0}, new String[] {"XXX", "YYY"}, new int[] {5, 9}, "rules");
		storage.saveStore(new byte[] {0, 2}, new String[] {"XXX", "YYY"}, new int[] {5, 9});
		byte[] options = new byte[2];
		String[] readNames = {"---", "---"};
		int[] readScores = new int[2];
		new RecordStorage().readStore(options, readNames, readScores, "rules");
		assertArrayEquals(new byte[] {0, 2}, options);
		assertArrayEquals(new String[] {"YYY", "XXX"}, readNames);
		assertArrayEquals(new int[] {9, 5}, readScores);
		// Stage info round-trips one int, and the score record still reads the same afterwards.
		storage.saveStageInfo(new int[] {2});
		assertArrayEquals(new int[] {2}, storage.readStageInfo());
		readNames = new String[] {"---", "---"};
		storage.readStore(options, readNames, readScores, "rules");
		assertArrayEquals(new String[] {"YYY", "XXX"}, readNames);
	}

	@Test
	public void textWrapsDropsTheCharacterBeforeANewlineAndScrollsWithinItsLimits() throws Exception
	{
		// In "ab\r\n", the character before the newline is dropped, leaving ab. The spaceless run
		// of wide glyphs is then cut by width alone, so the later lines join back into it exactly.
		TextPager pager = new TextPager(128, 128, true);
		String word = "高分榜高分榜高分榜高分榜高分榜高分榜高分榜高分榜高分榜高分榜高分榜高分榜";
		pager.layout(5, 5, 123, 40, Fonts.MEDIUM_FONT, "ab\r\n" + word, null);
		assertEquals("ab", pager.lines[0].trim());
		assertTrue(pager.lineCount > 2);
		String wrapped = "";
		for(int i = 1; i < pager.lineCount; i++)
		{
			wrapped += pager.lines[i];
		}
		assertEquals(word, wrapped);
		int top = pager.textY;
		// Direction 1 at the top leaves textY where it is. A hundred steps in direction 2 stop
		// less than one 10-pixel step past totalHeight.
		pager.scroll((byte)1);
		assertEquals(top, pager.textY);
		for(int i = 0; i < 100; i++)
		{
			pager.scroll((byte)2);
		}
		assertTrue(pager.scrollOffset >= pager.totalHeight);
		assertTrue(pager.scrollOffset < pager.totalHeight + 10);
		// Each leading newline gives an empty line, so two newlines and ab make three lines.
		pager.layout(5, 5, 123, 40, Fonts.MEDIUM_FONT, "\n\nab", null);
		assertEquals(3, pager.lineCount);
		assertEquals("", pager.lines[1].trim());
		// This pager pages instead of scrolling, and its box is two lines tall plus 6 pixels.
		// Three page steps over four lines stop at scrollIndex 2.
		TextPager pages = new TextPager(128, 128, false);
		pages.layout(5, 5, 123, 6 + 2 * (Fonts.MEDIUM_FONT.getHeight() + 2), Fonts.MEDIUM_FONT, "a\r\nb\r\nc\r\nd", null);
		for(int i = 0; i < 3; i++)
		{
			pages.scroll((byte)5);
		}
		assertEquals(2, pages.scrollIndex);
	}

	@Test
	public void sheetFramesAreBoundedWrapAndResetOnANewAnimation() throws Exception
	{
		// getFrame returns -1 for a first argument of -1 or 3, or a second argument of 1, and
		// returns 1 for the arguments 1, 0.
		SpriteSheet sheet = new SpriteSheet((short)128, (short)128);
		sheet.load("/Image/Game/monk");
		assertEquals(1, sheet.getFrame(1, 0));
		assertEquals(-1, sheet.getFrame(-1, 0));
		assertEquals(-1, sheet.getFrame(3, 0));
		assertEquals(-1, sheet.getFrame(1, 1));
		// On a fresh op, setAnimation for 2 fills in {2, 2, 0, 0} and returns false. Asking for
		// animation 2 again returns true.
		int[] op = {-1, -1, -1, 0};
		assertFalse(sheet.setAnimation(2, false, op, true));
		assertArrayEquals(new int[] {2, 2, 0, 0}, op);
		assertTrue(sheet.setAnimation(2, false, op, true));
		boolean looped = false;
		int calls = 0;
		// advanceFrame returns true when the animation wraps, which takes ten calls here, and op
		// is then back at its starting values.
		while(!looped)
		{
			looped = sheet.advanceFrame(op);
			calls++;
		}
		assertEquals(10, calls);
		assertArrayEquals(new int[] {2, 2, 0, 0}, op);
	}

	@Test
	public void digitsPowersAndRandomBounds() throws Exception
	{
		// digitAt counts from the ones digit: for 1234, index 0 is 4, index 3 is 1, and index 4,
		// past the top digit, is 0.
		assertEquals(4, MathUtil.digitAt(1234, (byte)0));
		assertEquals(1, MathUtil.digitAt(1234, (byte)3));
		assertEquals(0, MathUtil.digitAt(1234, (byte)4));
		assertEquals(1, MathUtil.power(10, 0));
		assertEquals(1024, MathUtil.power(2, 10));
		// A low bound not below the high bound gives 0. Otherwise results fall within both bounds
		// inclusive.
		assertEquals(0, MathUtil.randomInt(5, 5));
		assertEquals(0, MathUtil.randomInt(6, 5));
		for(int i = 0; i < 50; i++)
		{
			int r = MathUtil.randomInt(3, 5);
			assertTrue(r >= 3 && r <= 5);
		}
	}
}
