import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Plays the phone for the tests: starts the MIDlet in headless MicroEmulator once,
// then presses keys on its canvas and paints its frames on an offscreen Image.
public class Phone
{
	static EntityMidlet midlet;
	static GameCanvas menu;
	static Image screen;

	static synchronized void start() throws Exception
	{
		// The MIDlet starts once per JVM and later tests reuse it, which is why start always ends
		// in beginMain.
		if (midlet == null)
		{
			Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "EntityMidlet"});
			// The MIDlet comes up on the emulator's threads, and this waits with no time limit for
			// the canvas to exist.
			while (EntityMidlet.menu == null)
			{
				Thread.sleep(10);
			}
			midlet = (EntityMidlet) MIDletBridge.getCurrentMIDlet();
		}
		takeOver();
		// each test begins at the title menu, whatever the one before left running
		menu.beginMain();
	}

	// once the canvas is no longer shown the phone stops painting it, and each frame is the test's own
	static void takeOver() throws Exception
	{
		menu = EntityMidlet.menu;
		// Putting a TextBox on the display takes the canvas off screen, so only frame() paints it.
		Display.getDisplay(midlet).setCurrent(new TextBox("", "", 1, 0));
		while (menu.isShown())
		{
			Thread.sleep(10);
		}
		Thread.sleep(200);
		// Same size as the canvas, so a getRGB over the whole image is the whole screen.
		screen = Image.createImage(menu.getWidth(), menu.getHeight());
	}

	static void frame()
	{
		menu.paint(screen.getGraphics());
	}

	// keys as the demo recordings write them: 2 down, 8 up, 4 left, 6 right, 5 fire, - the # key
	static int code(char key)
	{
		switch (key)
		{
			// Game keys go through getKeyCode to fit the emulated device; # and * have fixed
			// codes.
			case '2': return menu.getKeyCode(Canvas.DOWN);
			case '8': return menu.getKeyCode(Canvas.UP);
			case '4': return menu.getKeyCode(Canvas.LEFT);
			case '6': return menu.getKeyCode(Canvas.RIGHT);
			case '5': return menu.getKeyCode(Canvas.FIRE);
			case '-': return Canvas.KEY_POUND;
			case '*': return Canvas.KEY_STAR;
		}
		// Any other character, such as '.', gives 0, and press then runs one frame with no key.
		return 0;
	}

	// one frame with the key held
	static void press(char key)
	{
		int code = code(key);
		if (code != 0)
		{
			// The key is down for this one frame only.
			menu.keyPressed(code);
		}
		frame();
		if (code != 0)
		{
			menu.keyReleased(code);
		}
	}

	// "N*k" holds k for N frames; stops early when the stage ends (exit or death)
	static void play(String keys)
	{
		String[] parts = keys.trim().split("\\s+");
		for (int i = 0; i < parts.length; i++)
		{
			int star = parts[i].indexOf('*');
			// Without '*', star is -1, so the key is the first character and it is pressed once.
			int count = star < 0 ? 1 : Integer.parseInt(parts[i].substring(0, star));
			char key = parts[i].charAt(star + 1);
			for (int n = 0; n < count; n++)
			{
				press(key);
				// The remaining keys are dropped, so they never reach the menu that follows the
				// stage.
				if (menu.flashTimer != 0)
				{
					return;
				}
			}
		}
	}

	// only the title menu draws the moving background
	static boolean atMenu()
	{
		int phase = menu.animPhase;
		frame();
		return menu.animPhase != phase;
	}

	static void toMenu()
	{
		// Up to 100 frames for the end of the stage to give way to the menu.
		for (int i = 0; i < 100; i++)
		{
			if (atMenu())
			{
				return;
			}
		}
		fail("the menu did not come back");
	}

	static void progress(int level)
	{
		EntityMidlet.maxLevel = level;
		EntityMidlet.escribirNivMax();
		EntityMidlet.recomponerNiveles();
	}

	// from the menu, as a player picks it: the Stage row, then LEFT/RIGHT to the stage, then FIRE
	static void startStage(int level)
	{
		// Three UPs reach row 0 from any row, and one DOWN lands on the Stage row; 20 LEFTs reach
		// stage 0 from any of the 19 stages.
		for (int i = 0; i < 3; i++)
		{
			press('8');
		}
		press('2');
		for (int i = 0; i < 20; i++)
		{
			press('4');
		}
		for (int i = 0; i < level; i++)
		{
			press('6');
		}
		assertTrue(menu.getSelection(1) == level);
		press('5');
	}
}
