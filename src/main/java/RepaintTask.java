import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public final class RepaintTask
extends TimerTask 
{

	public MenuCanvas canvas;
	public Timer timer;

	public RepaintTask(MenuCanvas canvas, int delay) 
	{
		this.canvas = canvas;
		this.timer = new Timer();
		this.timer.schedule(this, delay, delay);
	}

	public final void run()
	{
		((Canvas) canvas).repaint();
	}

}
