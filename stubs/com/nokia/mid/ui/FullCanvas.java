// Stand-in for the Nokia UI API's FullCanvas, which no reachable registry serves:
// a MIDP 2.0 Canvas that takes the whole screen, with only what the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, addCommand here does not throw.
 */
public abstract class FullCanvas
extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
