/*
 * An enemy that bounces. setInput stores the pressed directions as bits (1 up, 2 down, 4 left, 8
 * right), moves by the current velocity, then changes velY according to the tile under its centre.
 * onCollide is given the touched sides; it picks the sprite state and new velocities, reading the
 * keys left by the latest setInput call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy
extends Form
{

	private int idleX;
	private int idleY;
	private int rightX;
	private int rightY;
	private int leftX;
	private int leftY;
	private int velX;
	private int velY;
	private int turns;
	private int state;
	private int keys;
	private int lastY;

	public Enemy(Image image, Viewport level, int x, int y) 
	{
		super(image, level, x, y, 0);
		lastY = y;
		idleX = 240;
		idleY = 48;
		rightX = 224;
		rightY = 32;
		leftX = 240;
		leftY = 32;
		velX = 0;
		velY = 0;
		turns = 1;
		state = 0;
		keys = 0;
	}
	
	public final void setInput(boolean up, boolean down, boolean left, boolean right, boolean fire) 
	{
		keys = 0;
		if (up)
		{
			keys |= 1;
		}
		if (down)
		{
			keys |= 2;
		}
		if (left)
		{
			keys |= 4;
		}
		if (right)
		{
			keys |= 8;
		}				
	
		moveX(velX);
		moveY(velY);		
		
		// Tile under the centre point, in 16-pixel cells. Any tile other than -120 adds one to
		// velY, up to 12. Tile -120 pulls velY toward -12, resets turns and steers with left and
		// right.
		int under = level.tileAt((this.x + 8) >> 4, (this.y + 8) >> 4);
		if ( under != -120 )
		{
			if (velY < 12)
			{
				velY++;	
			}			
		}
		else
		{
			turns = 1;
		    if (velY > -12)
		    {
		    	velY--;		
		    }
			velX = 0;
			if (left)
			{
				velX = -3;
			}		
			if (right)
			{
				velX = 3;
			}
			if ((up) && (velY > -12))
			{
				velY -= 2;
			}
		}
	}

	public final void paint(Graphics g)
	{
		int rx = this.x;
		int ry = this.y;
		
		switch (state)
		{
		case 0:
			drawAt(g, rx, ry, idleX, idleY);
			break;			
			
		case 1:
		
			drawAt(g, rx, ry, leftX, leftY);
			break;	
			
		case 2:
			drawAt(g, rx, ry, rightX, rightY);
			break;
		}	
	}	
	
	public final void onCollide(	boolean up,
									boolean down,
									boolean right,
									boolean left,
									boolean ul,
									boolean ur,
									boolean bl,
									boolean br )
	{
		// Later checks override earlier ones: touching ul sets state 1 and then 2.
		state = 0;
		
		if ( left | ul | bl )
		{
			state = 1;
			velX = 3;
		}
		
		if ( right | ur | br  )
		{
			state = 1;
			velX = -3;
		}
		
		if ( up | ul | ur  )
		{
			velX = 0;
			velY = -velY;
			state = 2;
			
			if ((keys&4)>0)
			{
				velX = -3;
			}		
			if ((keys&8)>0)
			{
				velX = 3;
			}
		}
		
		if ( down | br | bl )
		{
			velX = 0;
			state = 2;
			
			
			if ((keys&1)>0 && turns < 4)
			{
				turns++;
			}
			if ((keys&2)>0 && turns > 0)
			{
				turns--;
			}
			
			if ((keys&4)>0)
			{
				velX = -3;
			}
			if ((keys&8)>0)
			{
				velX = 3;
			}
			
			// Bounce speed grows with turns, which the up and down keys keep between 0 and 4;
			// turns 3 gives velY -9. If lastY exceeds y by more than 8, the bounce is -3 and turns
			// resets to 1.
			if ( lastY <=  y + 8 )
			{
				velY = - ( turns * 3 );
			}
			else
			{
				velY = -3;
				turns = 1;
			}
			lastY = y;
		}
	}
}
