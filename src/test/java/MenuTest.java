/*
 * Checks the title menu through the Phone harness: each test starts at the title menu, drives it
 * with key presses, and reads the menu's fields or compares painted frames. The highest stage
 * reached, kept as one byte in record 1 of the "TheEntity" record store, decides how many entries
 * the Stage row lists.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends Phone
{
	@Before
	public void setUp() throws Exception
	{
		start();
	}

	@Test
	public void startBuildsTheRowsFromTheSavedProgress() throws Exception
	{
		RecordStore save = RecordStore.openRecordStore("TheEntity", true);
		// Byte 2 as the highest stage reached should give three stage entries, Stage 0 to Stage 2,
		// with stage 2 picked.
		save.setRecord(1, new byte[] {2}, 0, 1);
		save.closeRecordStore();

		midlet.startApp();
		// startApp can show the canvas again, so takeOver hides it once more and frames come only
		// from the test.
		takeOver();

		assertArrayEquals(new String[] {"Demo"}, menu.menuItems[0]);
		assertArrayEquals(new String[] {"Stage 0", "Stage 1", "Stage 2"}, menu.menuItems[1]);
		assertArrayEquals(new String[] {"How to play"}, menu.menuItems[2]);
		assertEquals(1, menu.selected);
		assertEquals(2, menu.getSelection(1));
	}

	@Test
	public void keysMoveBetweenRowsAndStagesStoppingAtTheEnds()
	{
		progress(2);
		// '8' is UP: one press from row 1 reaches row 0, and a second one stays there.
		press('8');
		assertEquals(0, menu.selected);
		press('8');
		assertEquals(0, menu.selected);
		// Three DOWN presses from row 0 stop at row 2, the last row.
		press('2');
		press('2');
		press('2');
		assertEquals(2, menu.selected);
		press('8');
		assertEquals(1, menu.selected);

		// RIGHT at the highest unlocked stage stays at 2; three LEFT presses reach 0 and stop.
		press('6');
		assertEquals(2, menu.getSelection(1));
		press('4');
		press('4');
		press('4');
		assertEquals(0, menu.getSelection(1));
		press('6');
		assertEquals(1, menu.getSelection(1));
	}

	@Test
	public void fireOnHowToPlayOpensTheHelpWhichScrollsAndCloses()
	{
		play("2 2");
		int[] title = shot();
		press('5');
		int[] help = shot();
		assertFalse(Arrays.equals(title, help));
		// DOWN scrolls the help and UP brings back the same image; FIRE then restores the title
		// frame with How to play still picked.
		press('2');
		int[] scrolled = shot();
		assertFalse(Arrays.equals(help, scrolled));
		press('8');
		assertArrayEquals(help, shot());
		press('5');
		assertArrayEquals(title, shot());
		assertEquals(2, menu.selected);
	}

	// the screen with the background held still
	static int[] shot()
	{
		// Zeroing animPhase before each frame makes two shots of the same screen equal pixel for
		// pixel.
		menu.animPhase = 0;
		frame();
		int[] rgb = new int[screen.getWidth() * screen.getHeight()];
		screen.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		return rgb;
	}
}
