/*
 * Checks stage play through the Phone harness. WAYS holds one key script per stage, in play's
 * "N*k" form, that leads from the spawn point to the exit. Tests unlock stages with progress,
 * start them from the menu the way a player would, and then read flashTimer, the menu rows, the
 * saved record, the demo's recording, the barrier's state and painted pixels. Each test returns to
 * the title with toMenu, because the next one's setUp starts from there.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class StageTest extends Phone
{
	// a way from the spawn to the exit of each stage, 0 to 18
	static final String[] WAYS = {
		"40*6", "30*6", "22*6 24*8 40*6", "20*6 8 6*6 5 15*6", "12*8 18*6 40*. 7*6 220*.",
		"62*6", "80*6", "14*4 60*6", "4*. 60*6", "60*6",
		"5*8 70*6", "60*6", "70*6", "14*6 8 6*6 8 6*6 5 40*6", "25*6 40*8 50*4",
		"6*6 30*8 72*6 5 20*6", "62*6", "- . 6 . 6 . 6 . 5 80*6", "10*. 50*6 - . 6 . 6 . 5 80*6"
	};

	@Before
	public void setUp() throws Exception
	{
		start();
	}

	@Test
	public void stageZeroFinishedUnlocksStageOneAndKeepsIt() throws Exception
	{
		// With 0 saved as the highest stage, finishing stage 0 should add a Stage 1 entry, move
		// the selection to it, and store byte 1 in record 1.
		progress(0);
		startStage(0);
		play(WAYS[0]);
		assertTrue(menu.flashTimer < 0);
		toMenu();
		assertArrayEquals(new String[] {"Stage 0", "Stage 1"}, menu.menuItems[1]);
		assertEquals(1, menu.selected);
		assertEquals(1, menu.getSelection(1));
		RecordStore save = RecordStore.openRecordStore("TheEntity", false);
		assertEquals(1, save.getRecord(1)[0]);
		save.closeRecordStore();
		// Zeroing maxLevel first means the 1 can only come from reading the record store.
		EntityMidlet.maxLevel = 0;
		EntityMidlet.leerNivMax();
		assertEquals(1, EntityMidlet.maxLevel);

		// Finishing stage 0 again neither lowers the saved stage nor adds a duplicate row entry.
		startStage(0);
		play(WAYS[0]);
		toMenu();
		assertEquals(1, EntityMidlet.maxLevel);
		assertEquals(2, menu.menuItems[1].length);
	}

	@Test
	public void everyStageLoadsFromTheMenuAndCanBeFinished()
	{
		progress(EntityMidlet.levelCount);
		// The loop covers stages 0 to levelCount, so WAYS needs levelCount + 1 scripts.
		for (int level = 0; level <= EntityMidlet.levelCount; level++)
		{
			startStage(level);
			// "& ~1" clears the lowest bit, so the spawn is compared with an even x: 33 becomes
			// 32.
			assertEquals(menu.spawnX, menu.player.x & ~1);
			play(WAYS[level]);
			assertTrue("stage " + level, menu.flashTimer < 0);
			toMenu();
		}
		assertEquals(EntityMidlet.levelCount + 1, menu.menuItems[1].length);
	}

	@Test
	public void theDemosPlayTheirRecordingsToTheExit() throws Exception
	{
		Set<String> played = new HashSet<String>();
		// Each demo run shows one recording; up to 60 runs are allowed for all four shipped ones
		// to turn up.
		for (int run = 0; run < 60 && played.size() < 4; run++)
		{
			// UP twice reaches the Demo row, and FIRE starts it.
			play("8 8 5");
			assertTrue(menu.demoMode);
			played.add(recording(new String(menu.demoData, 0, menu.demoLength)));
			int startX = menu.player.x;
			// The demo runs on its own, with no key held, for at most 2000 frames or until the
			// stage ends.
			for (int i = 0; i < 2000 && menu.flashTimer == 0; i++)
			{
				press('.');
			}
			assertTrue(menu.player.x != startX);
			assertTrue(menu.flashTimer < 0);
			toMenu();
			Thread.sleep(1);
		}
		assertEquals(4, played.size());
	}

	@Test
	public void hashLeavesTheDemo()
	{
		// After one demo frame, # ends the demo; atMenu is true because only the title animates
		// its background.
		play("8 8 5");
		press('.');
		press('-');
		assertFalse(menu.demoMode);
		assertTrue(atMenu());
	}

	// which of the shipped recordings the demo is playing
	static String recording(String keys) throws Exception
	{
		// Compares the demo's bytes, as US-ASCII, with each shipped .dem resource and returns the
		// matching name, or fails with AssertionError.
		String[] levels = {"5", "10", "13", "18"};
		for (int i = 0; i < levels.length; i++)
		{
			InputStream in = StageTest.class.getResourceAsStream("/" + levels[i] + ".dem");
			String shipped = new String(in.readAllBytes(), "US-ASCII");
			if (shipped.equals(keys))
			{
				return levels[i];
			}
		}
		throw new AssertionError("not a shipped recording: " + keys);
	}

	@Test
	public void touchingSpikesMoversChasersOrAnActiveBarrierEndsTheStage()
	{
		progress(EntityMidlet.levelCount);
		// stage 7's barrier is one tile wide and four high, across the way
		String[][] deaths = {{"1", "40*4"}, {"8", "40*6"}, {"9", "80*."}, {"7", "40*6"}};
		for (int i = 0; i < deaths.length; i++)
		{
			startStage(Integer.parseInt(deaths[i][0]));
			play(deaths[i][1]);
			assertTrue("stage " + deaths[i][0], menu.flashTimer > 0);
			// For ten frames after the death, the title menu has not yet come back.
			for (int n = 0; n < 10; n++)
			{
				assertFalse(atMenu());
			}
			toMenu();
		}
	}

	// a colour tile keeps the kind its row gives it, and a map that is not there ends its load
	@Test(timeout = 10000)
	public void colourTilesKeepTheirKindAndAMissingMapEndsItsLoad()
	{
		menu.map.load("colour.map", 0);
		assertEquals(1, menu.map.tileAt(0, 0));
		// The 10 second timeout fails the test if loading a missing map never returns, while a
		// RuntimeException from it is accepted.
		try
		{
			menu.map.load("none.map", 0);
		}
		catch (RuntimeException e)
		{
			// no rows were read to lay out
		}
	}

	@Test
	public void touchingTheKeyOpensTheBarrier()
	{
		progress(EntityMidlet.levelCount);
		startStage(7);
		// On stage 7 the barrier is level object 0: it stays active after eight LEFT frames and
		// turns off once six more reach the key.
		TiledEffect barrier = (TiledEffect) GameCanvas.levelObjects[0];
		play("8*4");
		assertTrue(barrier.active);
		play("6*4");
		assertFalse(barrier.active);
		play("60*6");
		assertTrue(menu.flashTimer < 0);
		toMenu();
	}

	@Test
	public void starPausesAndResumesAndHidingPauses()
	{
		progress(0);
		startStage(0);
		play("2*6");
		// '*' pauses the game: the paused frame shows yellow near (20, 20), and x holds over five
		// RIGHT frames until a second '*' resumes play.
		press('*');
		int x = menu.player.x;
		assertTrue(yellowAt(20, 20));
		play("5*6");
		assertEquals(x, menu.player.x);
		press('*');
		play("5*6");
		assertTrue(menu.player.x > x);

		// hideNotify pauses the game like '*', and '*' resumes it before stage 0 is finished.
		menu.hideNotify();
		frame();
		x = menu.player.x;
		play("5*6");
		assertEquals(x, menu.player.x);
		press('*');
		play(WAYS[0]);
		toMenu();
	}

	static boolean yellowAt(int x, int y)
	{
		// Scans a 40 × 12 block at (x, y) of the last painted frame; the mask drops alpha, so only
		// RGB FFFF00 counts.
		int[] rgb = new int[40 * 12];
		screen.getRGB(rgb, 0, 40, x, y, 40, 12);
		for (int i = 0; i < rgb.length; i++)
		{
			if ((rgb[i] & 0xFFFFFF) == 0xFFFF00)
			{
				return true;
			}
		}
		return false;
	}
}
