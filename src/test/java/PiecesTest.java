/*
 * Each test seeds MathUtil.random with 3 before Start, so level 0 has the same layout each time,
 * and goes back to the menu afterwards. Each test then picks one piece with a key: up for the
 * monkey, down for the pansy, right for the pig. It then polls lives, enemies or projectiles until
 * the expected meeting happens.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** What each piece meets, each on a new level 0 laid out from a seeded Random. */
public class PiecesTest
{
	static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception
	{
		game = Host.startAtMenu();
	}

	@Before
	public void play() throws Exception
	{
		MathUtil.random = new Random(3);
		Host.playFromMenu();
	}

	@After
	public void menu() throws Exception
	{
		Host.backToMenu();
	}

	/**
	 * This polls every 5 ms for up to about 30 seconds until lives drop to the given count. A
	 * timeout shows as the assertion failing.
	 */
	private static void waitLives(int lives) throws Exception
	{
		for(int i = 0; i < 6000 && game.lives > lives; i++)
		{
			Thread.sleep(5);
		}
		assertEquals(lives, game.lives);
	}

	@Test
	public void theMonkeyLosesALifeOnAPlaneAndCollectsItsLeaves() throws Exception
	{
		Host.press(Host.UP);
		waitLives(2);
		// hitIndex points at the enemy that cost the life. Here it has animKind 3, the plane, and
		// it is inactive once hit.
		Enemy plane = (Enemy)game.enemies.elementAt(game.hitIndex);
		assertEquals(3, plane.animKind);
		assertFalse(plane.active);
		Player leaf = null;
		// The projectiles are scanned for one in mode 1, a leaf, for up to about 20 seconds.
		for(int i = 0; i < 4000 && leaf == null; i++)
		{
			for(int a = 0; a < game.projectiles.size(); a++)
			{
				Player p = (Player)game.projectiles.elementAt(a);
				if(p.mode == 1)
				{
					leaf = p;
				}
			}
			Thread.sleep(5);
		}
		assertEquals(0, leaf.variant);
		int score = game.score;
		assertTrue(leaf.alive);
		// The test waits up to one second for the leaf to be collected. The score only has to grow
		// by at least its points, since other points may arrive meanwhile.
		for(int i = 0; i < 200 && leaf.alive; i++)
		{
			Thread.sleep(5);
		}
		assertTrue(game.score >= score + leaf.points);
	}

	@Test
	public void thePansyLosesALifeOnAPit() throws Exception
	{
		Host.press(Host.DOWN);
		waitLives(2);
		assertEquals(11, ((Enemy)game.enemies.elementAt(game.hitIndex)).animKind);
	}

	@Test
	public void thePigFillsAHoleForTheMonkAndFiresTheSpecialShot() throws Exception
	{
		Host.press(Host.RIGHT);
		// guardActive comes on when the pig fills a hole, and control moves to the monk's lane by
		// itself.
		for(int i = 0; i < 1200 && !game.guardActive; i++)
		{
			Thread.sleep(5);
		}
		assertTrue(game.guardActive);
		assertEquals(GameCanvas.LANE_MONK, game.activeLane);
		Enemy hole = (Enemy)game.enemies.elementAt(game.hitIndex);
		assertEquals(6, hole.animKind);
		// no piece can be changed to the pig while the guard is on
		Host.press(Host.RIGHT);
		assertEquals(GameCanvas.LANE_MONK, game.activeLane);
		for(int i = 0; i < 200 && game.score == 0; i++)
		{
			Thread.sleep(5);
		}
		// Filling the hole is worth exactly 20 points.
		assertEquals(20, game.score);
		// the monk passes the filled hole
		for(int i = 0; i < 400 && hole.active; i++)
		{
			Thread.sleep(5);
		}
		assertFalse(hole.active);
		assertEquals(3, game.lives);
	}
}
