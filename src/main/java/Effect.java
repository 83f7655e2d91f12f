/*
 * Draws a 16-pixel sprite from the map's tile image at world position x, y. It uses cell A while
 * frame is 0 to 2 and cell B while it is 3 to 5; subclasses set the cells and override update.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effect {

	public int x;
	public int y;
	public int frameAX;
	public int frameAY;
	public int frameBX;
	public int frameBY;
	public int speed;
	public int frame;
	public GameCanvas stage;
	public Image image;

	public Effect(GameCanvas stage, int x, int y, int speed) 
	{
		this.stage = stage;
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.frame = 0;
		this.image = stage.map.image;
	}

	public final void nextFrame() {
		frame++;
		if (frame > 5) {
			frame = 0;
		}
	}
	
	public void update()
	{
	}

	public void render(Graphics g) {
		int rlx = stage.player.level.scrollX;
		int rly = stage.player.level.scrollY;
		int a = 0;
		int b = 0;
				
		if (frame < 3) {
			a = frameAX;
			b = frameAY;
		} else {
			a = frameBX;
			b = frameBY;
		}
		
		int ofx = rlx-stage.map.originX;
		int ofy = rly-stage.map.originY;
		
		// Adding ofx to the cell offset keeps the image lined up with the clip. With frameAX 192,
		// ofx 20 and x 100, the clip starts at 80 and the image at -112, so image column 192 lands
		// in the clip.
		a = a + ofx;
		b = b + ofy;
			
		// Culls only at the view's right and bottom edges.
		if (( x - ofx - stage.map.originX < stage.map.viewWidth ) && (  y - ofy - stage.map.originY < stage.map.viewHeight ))
		{	
			g.setClip(x - ofx, y - ofy, 16, 16);
			g.clipRect(stage.map.originX, stage.map.originY, stage.map.viewWidth, stage.map.viewHeight);
			g.drawImage(image, x-a, y - b, Graphics.TOP|Graphics.LEFT);
		}
	}
}
