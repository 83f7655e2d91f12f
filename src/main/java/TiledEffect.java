/*
 * An animated block of w by h 16-pixel tiles from the map image, plus a static key icon at keyX,
 * keyY. update clears active once the player is within 12 pixels of the key on both axes. From
 * then on the block neither animates nor draws, and nothing shown sets active back to true.
 */
import javax.microedition.lcdui.Graphics;

public final class TiledEffect
extends Effect
{
	public boolean active;
	public int keyX;
	public int keyY;
	public int keyFrameX;
	public int keyFrameY;
	public int w;
	public int h;

	public TiledEffect(GameCanvas stage, int x, int y, int keyX, int keyY, int w, int h) 
	{
		super(stage, x, y, 0);
		this.active = true;
		this.w = w;
		this.h = h;
		this.keyX = keyX;
		this.keyY = keyY;
		frameAX = 192;
		frameAY = 64;
		frameBX = 176;
		frameBY = 64;
		keyFrameX = 224;
		keyFrameY = 48;
	}

	public final void update()
	{
		int ix = stage.player.x;
		int iy = stage.player.y;
		// The bounds are strict: a gap of exactly 12 pixels on either axis does not count.
		if (
				( keyX < ix + 12 ) 
				&& 
				( keyX > ix - 12 ) 
				&& 
				( keyY < iy + 12)
				&& 
				( keyY > iy - 12)
			)
		{
			active = false;
		}
		if (active)
		{
			nextFrame();
		}
	}
	
	public final void render(Graphics g)
	{
		if (active)  
		{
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
			
			a = a + ofx;
			b = b + ofy;
			
			// Tile wi, i sits 16*wi and 16*i from x, y and uses the current frame's cell. Each
			// tile is culled only by the view's right and bottom edges.
			for ( int wi = 0; wi < w; wi++)
			{			
				for ( int i = 0; i < h; i++)
				{
					if (( x - ofx + (wi<<4) - stage.map.originX < stage.map.viewWidth ) && (  y - ofy + (i<<4) - stage.map.originY < stage.map.viewHeight ))
					{
						g.setClip(x - ofx + (wi<<4), y - ofy + (i<<4), 16, 16);
						g.clipRect(stage.map.originX, stage.map.originY, stage.map.viewWidth, stage.map.viewHeight);
						g.drawImage(image, x-a + (wi<<4), y + (i<<4) - b, Graphics.TOP|Graphics.LEFT);
					}
				}
			}
			
			if (( keyX - ofx - stage.map.originX < stage.map.viewWidth ) && (  keyY - ofy - stage.map.originY < stage.map.viewHeight ))
			{
				g.setClip(keyX - ofx, keyY - ofy, 16, 16);
				g.clipRect(stage.map.originX, stage.map.originY, stage.map.viewWidth, stage.map.viewHeight);
				// The key always uses cell keyFrameX, keyFrameY, so it does not animate.
				g.drawImage(image, keyX-keyFrameX - ofx, keyY - keyFrameY - ofy, Graphics.TOP|Graphics.LEFT);
			}

		}
	}
}
