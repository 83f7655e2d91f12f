/*
 * Schedules itself on a new Timer when built, calling the canvas's repaint every delay
 * milliseconds after an initial delay.
 */
import java.util.Timer;
import java.util.TimerTask;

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
		canvas.repaint();
	}

}
