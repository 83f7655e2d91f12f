/*
 * A player sprite steered by acceleration. Velocities are kept in sixteenths of a pixel and capped
 * at ±48, which is 3 pixels per call; setInput both updates them and moves the sprite. paint draws
 * the sprite for the last facing, overlays two flashing line pairs, and then resets facing to 0,
 * so a direction shows only if setInput set it since the previous paint. onCollide reverses
 * velocities on contact.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player
extends Form
{

	public int idleX;
	public int idleY;
	public int rightX;
	public int rightY;
	public int leftX;
	public int leftY;
	public int velX;
	public int velY;
	public int frame;
	public int facing;
	public int tick;
	
	public Player(Image image, Viewport level, int x, int y) 
	{
		super(image, level, x, y, 4);
		idleX = 128;
		idleY = 64;
		rightX = 144;
		rightY = 64;
		leftX = 160;
		leftY = 64;
		frame = 0;
		facing = 0;
		velY = 0;
		velX = 0;
		tick = 0;
	}
	
	/**
	 * Each axis takes one branch: up wins over down and left wins over right.
	 */
	public final void setInput(boolean up, boolean down, boolean left, boolean right, boolean fire)
	{
		if (up)
		{
			if (this.velY > -48)
			{
				this.velY = this.velY - 3;
			}
		}
		else if (down)
		{
			if (this.velY < 48)
			{
				this.velY = this.velY + 3;
			}
		}
		else 
		{
			// With no vertical key, velY settles at 5, a slow downward drift; horizontally it
			// settles at 0.
			if (this.velY < 5)
			{
				this.velY++;
			}
			if (this.velY > 5)
			{
				this.velY--;
			}
		}
		
		if (left)
		{
			if (this.velX > -48)
			{
				this.velX = this.velX - 3;
			}
			this.facing = 1;			
		}
		else if (right)
		{
			if (this.velX < 48)
			{
				this.velX = this.velX + 3;
			}
			this.facing = 2;
		}
		else
		{
			if (this.velX < 0)
			{
				this.velX++;
			}
			if (this.velX > 0)
			{
				this.velX--;
			}
		}
		
		// Over tile -120, a downward velY is cut by 5 plus half of itself: 10 becomes 0 and 20
		// becomes 5.
		if (level.tileAt((this.x + 8) >> 4, (this.y + 8) >> 4) == -120)
		{
			if (this.velY > 0)
			{
				this.velY = this.velY - (5 + (this.velY >> 1));
			}
		}
		
		// bit-reversed tick spreads the sub-pixel part of the velocity over frames
		int prescaler = ((tick & 1) << 3) | ((tick & 2) << 1) | ((tick & 4) >> 1) | ((tick & 8) >> 3);
		// Adding the reversed tick before the shift rounds up on some frames. With velX 4 the
		// sprite moves one pixel when prescaler is 12 to 15, which is four ticks in sixteen,
		// averaging 4/16 pixel per call. Negative values use the same rounding, mirrored.
		int xshift; 
		if (this.velX > 0) 
		{
			xshift = (this.velX + prescaler) >> 4; 			
		}
		else
		{
			xshift = -((prescaler - this.velX) >> 4);		
		}
		
		int yshift; 
		if (this.velY > 0) 
		{
			yshift = (this.velY + prescaler) >> 4; 			
		}
		else
		{
			yshift = -((prescaler - this.velY) >> 4);		
		}
		
		this.moveX(xshift);
		this.moveY(yshift);
                
		// tick cycles from 0 to 15, matching the four bits reversed above.
		tick++;
		if (tick > 15)
		{
			tick = 0;
		}
	}

	public final void paint(Graphics g)
	{
		int rx = this.x;
		int ry = this.y;
		
		switch (facing)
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
                
                // Screen position of the sprite, from the level's scroll and origin.
                int absx = rx-((level.scrollX-level.originX));
                int absy = ry-((level.scrollY-level.originY));
                
                // Clipping to the 16 by 16 cell trims overlay lines that reach past it.
                g.setClip(absx, absy, 16, 16);

		// frame runs from 0 to 3 and swaps the two greys every two paints.
		if (frame < 2)
		{
			switch (facing)
			{
			case 0:
				g.setColor(0xCFCFCF);
				g.drawLine(absx + 7, absy + 1, absx + 7, absy + 5);
				g.drawLine(absx + 9, absy + 1, absx + 16, absy + 1);
				g.setColor(0x7F7F7F);
				g.drawLine(absx + 8, absy + 1, absx + 8, absy + 5);
				g.drawLine(absx  - 1, absy + 1, absx + 6, absy + 1);
				break;
			case 1:
				g.setColor(0xCFCFCF);
				g.drawLine(absx + 5, absy + 2, absx + 7, absy + 6);
				g.drawLine(absx + 7, absy + 2, absx + 16, absy);
				g.setColor(0x7F7F7F);
				g.drawLine(absx + 6, absy + 2, absx + 8, absy + 6);
				g.drawLine(absx - 2, + absy + 4, absx + 5, absy + 2);
				break;
			case 2:
				g.setColor(0xCFCFCF);
				g.drawLine(absx + 10, absy + 2, absx + 8, absy + 6);
				g.drawLine(absx + 10, absy + 2, absx + 17, absy + 4);
				g.setColor(0x7F7F7F);
				g.drawLine(absx + 11, absy + 2, absx + 9, absy + 6);
				g.drawLine(absx - 1, + absy, absx + 8, absy + 2);
				break;
			}
		}
		else
		{
			switch (facing)
			{
			case 0:
                                g.setColor(0x7F7F7F);
				g.drawLine(absx + 7, absy + 1, absx + 7, absy + 5);
				g.drawLine(absx + 9, absy + 1, absx + 14, absy + 1);
				g.setColor(0xCFCFCF);
				g.drawLine(absx + 8, absy + 1, absx + 8, absy + 5);
				g.drawLine(absx + 1, absy + 1, absx + 6, absy + 1);
				break;
			case 1:
                                g.setColor(0x7F7F7F);
				g.drawLine(absx + 5, absy + 2, absx + 7, absy + 6);
				g.drawLine(absx + 7, absy + 2, absx + 12, absy);
				g.setColor(0xCFCFCF);
				g.drawLine(absx + 6, absy + 2, absx + 8, absy + 6);
				g.drawLine(absx, + absy + 4, absx + 5, absy + 2);
				break;
			case 2:
                                g.setColor(0x7F7F7F);
				g.drawLine(absx + 10, absy + 2, absx + 8, absy + 6);
				g.drawLine(absx + 10, absy + 2, absx + 15, absy + 4);
				g.setColor(0xCFCFCF);
				g.drawLine(absx + 11, absy + 2, absx + 9, absy + 6);
				g.drawLine(absx + 4, + absy, absx + 8, absy + 2);
				break;
			}
		}	
		
		frame++;
		if (frame > 3)
		{
			frame = 0;
		}
		
		facing = 0;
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
		// Only bottom contacts flip velY and only side contacts flip velX; up, ul and ur change
		// nothing.
		if ( down | br | bl )
		{
			velY = -velY;
		}
		
		if ( right | left )
		{
			velX = -velX;
		}
	}
}
