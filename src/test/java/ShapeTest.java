/*
 * Plays stages through the Phone harness to check the entity's shapes: which ones the shape menu
 * lets it take, and how each one moves. setUp unlocks every stage, and each test picks a stage
 * with startStage, drives it with play scripts, and reads the player's position, class and kind
 * and the menu's fields. The tests read a negative flashTimer as reaching the exit and a positive
 * one as a death. Each test ends with toMenu, so the next startStage begins at the title menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ShapeTest extends Phone
{
	@Before
	public void setUp() throws Exception
	{
		start();
		progress(EntityMidlet.levelCount);
	}

	@Test
	public void shapeMenuOpensOnTheCurrentShapeAndTakesOnlyWhatCanBeTaken()
	{
		// stage 18 allows all but the triangle; the entity, a square, stands against a wall
		startStage(18);
		// '.' maps to no key, so "10*." lets ten frames pass; '-' is # and opens the shape menu on
		// selection 1, the current shape.
		play("10*. 50*6 -");
		assertTrue(menu.menuOpen);
		assertEquals(1, menu.selection);
		// RIGHT moves to 2, but FIRE there leaves the player a PatrolSprite.
		play("6 . 5");
		assertEquals(2, menu.selection);
		assertTrue(menu.player instanceof PatrolSprite);
		// Three RIGHT presses from 2 give 0, so the selection wraps after 4.
		play("6 . 6 . 6");
		assertEquals(0, menu.selection);
		// LEFT from 0 wraps to 4; FIRE on 4 neither changes the player nor closes the menu.
		play(". 4 . 5");
		assertEquals(4, menu.selection);
		assertTrue(menu.player instanceof PatrolSprite);
		assertTrue(menu.menuOpen);
		// FIRE on 3 is taken: the player becomes a kind 3 WandererSprite and the menu closes.
		play("4 . 5");
		assertTrue(menu.player instanceof WandererSprite);
		assertEquals(3, menu.player.kind);
		assertFalse(menu.menuOpen);
		play("80*6");
		assertTrue(menu.flashTimer < 0);
		toMenu();

		// stage 10 allows the ball and the slime beside the flyer: over water only the ball
		startStage(10);
		play("20*6 10*. - 4 . 5");
		assertTrue(menu.player instanceof Player);
		play("6 . 6 . 5");
		assertTrue(menu.player instanceof Enemy);
		assertEquals(0, menu.player.kind);
		play("60*6");
		toMenu();
	}

	@Test
	public void ballBouncesHigherOnUpNotAtAllOnDownAndFloatsInWater()
	{
		startStage(5);
		assertEquals(0, menu.player.kind);
		// y grows downward, so a smaller top is higher: idle bounces peak at y 57, while holding
		// UP reaches y 16.
		assertEquals(57, highest("30*."));
		assertEquals(16, highest("60*8"));
		play("100*2");
		// Holding DOWN keeps the peak no higher than y 63.
		assertTrue(highest("20*2") >= 63);

		// into the pool: it bobs at the surface and never sinks to the bottom
		play("30*6");
		// Over 60 idle frames in the pool, top and bottom hold the least and greatest y: it stays
		// between 72 and 90, still rises to 64 or above, and flashTimer stays 0.
		int top = menu.player.y;
		int bottom = menu.player.y;
		for (int i = 0; i < 60; i++)
		{
			press('.');
			top = Math.min(top, menu.player.y);
			bottom = Math.max(bottom, menu.player.y);
		}
		assertTrue(bottom > 72 && bottom < 90);
		assertTrue(top <= 64);
		assertEquals(0, menu.flashTimer);
		play("60*6");
		toMenu();
	}

	/**
	 * Takes one "N*k" token only, presses k N times and returns the smallest y seen, counting the
	 * starting y.
	 */
	static int highest(String keys)
	{
		int top = menu.player.y;
		String[] parts = keys.split("\\*");
		for (int i = 0; i < Integer.parseInt(parts[0]); i++)
		{
			press(parts[1].charAt(0));
			top = Math.min(top, menu.player.y);
		}
		return top;
	}

	@Test
	public void squareWalksClimbsTheClimbableWallAndFireLetsGo()
	{
		startStage(2);
		play("5*6");
		assertEquals(36, menu.player.x);
		play("16*6 8*8");
		assertEquals(96, menu.player.x);
		assertEquals(64, menu.player.y);
		// FIRE lets go of the wall, and ten idle frames drop the square from y 64 to 80.
		play("5 10*.");
		assertEquals(80, menu.player.y);
		// After letting go, holding UP no longer lifts it.
		play("22*8");
		assertEquals(80, menu.player.y);
		play("6 24*8 40*6");
		assertTrue(menu.flashTimer < 0);
		toMenu();
	}

	@Test
	public void triangleHooksTheAnchorSwingsAndFireLetsGo()
	{
		startStage(3);
		play("20*6 8");
		assertEquals(96, menu.player.x);
		assertEquals(96, menu.player.y);
		play("6*6");
		assertEquals(128, menu.player.x);
		assertEquals(64, menu.player.y);
		// Three LEFT frames swing it below and left of the anchor, at (128, 64); six RIGHT frames
		// bring x back to 128.
		play("3*4");
		assertTrue(menu.player.x < 128 && menu.player.y > 64);
		play("6*6");
		assertEquals(128, menu.player.x);
		// After FIRE lets go, it comes to rest at (120, 64).
		play("5 10*.");
		assertEquals(120, menu.player.x);
		assertEquals(64, menu.player.y);
		play("15*6");
		assertTrue(menu.flashTimer < 0);
		toMenu();
	}

	@Test
	public void slimeGoesThroughPipesAndGridsAndDiesInWater()
	{
		startStage(6);
		play("60*6");
		assertTrue(menu.player.x > 144);
		assertEquals(64, menu.player.y);
		play("20*6");
		toMenu();

		// On stage 14, walking left into the water kills the slime.
		startStage(14);
		play("20*4");
		assertTrue(menu.flashTimer > 0);
		toMenu();
	}

	@Test
	public void flyerFliesFloatsOnWaterAndDiesWhenThePropellerHitsTheCeiling()
	{
		startStage(10);
		play("20*6");
		// The flyer stays above y 80 on every idle frame over the water.
		for (int i = 0; i < 60; i++)
		{
			press('.');
			assertTrue(menu.player.y < 80);
		}
		play("60*6");
		toMenu();

		// left alone it sinks 5/16 of a pixel a frame
		startStage(4);
		play("5*.");
		int y = menu.player.y;
		play("32*.");
		// 32 frames at 5/16 of a pixel each give 32 × 5 / 16 = 10 pixels.
		assertEquals(y + 10, menu.player.y);
		y = menu.player.y;
		play("6*8");
		assertTrue(menu.player.y < y);
		// Sixty more UP frames carry it into the ceiling, and the death sets flashTimer above 0.
		play("60*8");
		assertTrue(menu.flashTimer > 0);
		toMenu();
	}
}
