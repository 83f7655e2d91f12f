/*
 * Steers a sprite through three modes kept in state: 0 walks and falls, 1 moves up and down while
 * its centre is on tile -120, and 2 swings on a rope around an anchor point. setInput takes the
 * pressed buttons, updates position, dir and pos, and may switch modes. paint then picks a frame
 * from dir and draws the rope and an upward aiming line whose length depends on pos. Holding up
 * raises pos, which makes setInput search above the sprite for a tile 2 to anchor to.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChaserSprite extends Form {

  /**
   * pos above 0 triggers the anchor search in setInput and makes paint draw the aiming line.
   */
  public int  frameIndex, state, anchorX, anchorY, pos, dir, swingDir;

  public int idleX = 64,  idleY = 64,  walkX  = 96, walkY = 64,
              turnX = 112, turnY = 64,  climbX = 80, climbY = 64;

  /**
   * Offsets from the anchor for the nine swing frames. They are points about 32 pixels away on the
   * half circle below it, running from straight left through straight down (index 4) to straight
   * right.
   */
  public static final int
          ox[] = { -32, -29, -23, -12,  0, 12, 23, 29, 32 },
          oy[] = {   0,  12,  23,  29, 32, 29, 23, 12,  0 };


	public ChaserSprite(Image bitmap, Viewport level, int px, int py) {

	  super(bitmap, level, px, py, 2);
    state  = 0;
    pos    = 0;
	}

	public final void setInput(boolean up, boolean down, boolean left, boolean right, boolean jump) {
  
    int     tile0, tile1, startX, startY, nextX, nextY, moving;

    tile0 = 0;
    tile1 = 0;
    moving = 0;
    startX = x;
    startY = y;

		// These are the tiles under the left and right bottom corners of the 16-pixel box. Walking
		// sideways in state 0 needs one of them in 1 to 5, and moveY(4) under up is skipped when
		// either is -120.
		tile0 = level.tileAt(x >> 4, (y + 16) >> 4);
		tile1 = level.tileAt((x + 15) >> 4, (y + 16) >> 4);

    // This is rechecked on each call outside a swing, so a centre off tile -120 drops back to
    // state 0.
    if (state != 2)
		  if (level.tileAt((x + 8) >> 4, (y + 8) >> 4) == -120) {
  			state = 1;
 	  		pos   = 0;
			}
   		else
   			state = 0;
 			
		switch (state) {

			case 0:
        if (up) {
          if ((tile0 != -120) && (tile1 != -120))  moveY(4);
          // Pressing up from rest sets the aim to 3. Holding it steps pos to 2 and then keeps it
          // at 1. Releasing lets it fall back to 0.
          if (pos == 0) {
          	pos = 3;
			    }
          else {
            if (pos > 1)  pos--;
          }
        }
        else {
          moveY(4);
          pos--;
          if (pos < 0)  pos = 0;
			  }
  			break; // state = 0

			case 1:
        if (up) {
          moving = 1;
          moveY(-3);
          if (!(left | right)) {
            dir++;
            if (dir > 3)  dir = 0;
          }
			  }
        else {
          if (down) {
            moving = 1;
            moveY(4);
            if (!(left | right)) {
              dir--;
            	if (dir < 0) dir = 3;
			      }
          }
          else
            moveY(1);
        }
				break; // state = 1

			case 2:
        moving = 1;

				if (left)  swingDir = 2;
				if (right) swingDir = 1;

				// Down returns to the lowest frame and clears swingDir, so the switch below leaves
				// frameIndex still.
				if (down) {
					swingDir = 0;
					frameIndex = 4;
				}

				if (up) {
				  pos = 3;
				}
        else
				  if (--pos < 0)  pos = 0;

				// state becomes 0, but this case still runs to its end. The sprite takes one more
				// swing step, and the left and right handling below then runs as state 0.
				if (jump) state = 0;
				
				// swingDir 1 counts frameIndex up to 8 and 2 counts it down to 0, reversing at
				// each end. Right wins over left above because it is checked later.
				switch (swingDir) {
					case 1:
						if (frameIndex == 8)
							swingDir = 2;
						else
							frameIndex++;
						break;
						
					case 2:
						if (frameIndex == 0)
							swingDir = 1;
						else
							frameIndex--;
						break;
				}
				
				switch (frameIndex) {
					case 0:
						dir = 1;
						break;
						
					case 3:
					case 4:
					case 5:
						dir = 0;
						break;

					case 8:
						dir = 3;
						break;

					default:
						dir = 2;
				}

				// swing around the anchor point, let go when hitting a solid tile
				nextX = anchorX + ox[frameIndex] - 7;
				// anchorX and anchorY carry +7, so subtracting 7 gives the top-left whose point
				// x+7, y+7 lies on the circle.
				nextY = anchorY + oy[frameIndex] - 7;
				if ((level.tileAt(nextX >> 4, nextY >> 4) >= 1) && (level.tileAt(nextX >> 4, nextY >> 4) <= 5)) {
					state = 0;
					// This leaves the state switch before x and y change, so the sprite stays at
					// its last swing position.
					break;
				}
				x = nextX;
				y = nextY;
				break;
		}

		if (right) {
			moving = 1;
			switch (state) {
				case 0:
					dir--;
					if (dir < 0)  dir = 3;
					// In state 1 the sideways move is unconditional. In state 2 no case matches,
					// so left and right do nothing while swinging.
					if ((((tile0 >= 1) && (tile0 <= 5))) || (((tile1 >= 1) && (tile1 <= 5)))) 
						moveX(3);
					break;
					
				case 1:
					dir--;
					if (dir < 0)  dir = 3;
					moveX(3);
					break;
			}
		}

		if (left) {
			moving = 1;
			switch (state) {
				case 0:
					dir++;
					if (dir > 3)  dir = 0;
					if ((((tile0 >= 1) && (tile0 <= 5))) || (((tile1 >= 1) && (tile1 <= 5))) 
						)
				  	moveX(-3);
					break;
					
				case 1:
					dir++;
					if (dir > 3)  dir = 0;
					moveX(-3);
					break;
			}
		}

    // look for an anchor tile two or three tiles above the start position
    if (pos > 0) {
			// Both searches measure from the start-of-call position. The three-tile search runs
			// only when the tile two above is not 2, and each search needs a tile 0 just below the
			// anchor row's gap.
			if (level.tileAt((startX+7) >> 4, (startY+7-32) >> 4) == 2) {
				if (level.tileAt((startX+7) >> 4, (startY+7) >> 4) == 0) {
					pos = 0;
					// Worked example: startX 37, startY 70 gives centre 44,77, anchorX 32+7 = 39
					// and anchorY 64-32+7 = 39. Attaching then sets x 32 and y 64, hanging 32
					// pixels straight below.
					anchorX  = (startX+7) & 0x00FFFFF0;
					anchorY  = ((startY+7) & 0x00FFFFF0) - 16*2;
					anchorX += 7; anchorY += 7;
				}
			}
			else
				if (level.tileAt((startX+7) >> 4, (startY+7-32-16) >> 4) == 2)
					if (level.tileAt((startX+7) >> 4, (startY+7-16) >> 4) == 0) {
						pos = 0;
						anchorX  = (startX+7) & 0x00FFFFF0;
						anchorY  = ((startY+7) & 0x00FFFFF0) - 16*3;
						anchorX += 7; anchorY += 7;
					}
	
	 		// pos was above 0 on entry, so 0 here means an anchor was just set. The swing starts
	 		// at rest on the lowest frame.
	 		if (pos == 0) {
				frameIndex = 4;
				swingDir   = 0;
				state      = 2;
				x = anchorX + ox[frameIndex] - 7;
				y = anchorY + oy[frameIndex] - 7;
			}
		}

		// When no button moved the sprite, paint shows the dir 0 frame.
		if (moving == 0)  dir = 0;
	}

	public final void onCollide(boolean up, boolean down, boolean right, boolean left, boolean ul, boolean ur, boolean bl, boolean br) {

	}

	public final void paint(Graphics g) {

    switch (dir) {
      case 0:
        drawAt(g, x, y, idleX, idleY);
        break;
      case 1:
        drawAt(g, x, y, climbX, climbY);
        break;
      case 2:
        drawAt(g, x, y, walkX, walkY);
        break;
      case 3:
        drawAt(g, x, y, turnX, turnY);
        break;
			}

	  // rope to the anchor point and the aiming line
		int drawX = x - level.scrollX + level.originX;
		int drawY = y - level.scrollY + level.originY;
		g.setColor(0x007FFF7F);
		// The clip is a 96 by 84 box reaching 48 pixels left of and 32 pixels above the sprite's
		// top-left.
		g.setClip(drawX - 48, drawY - 32, 16*6, 16*4+20);
		if (state == 2)
		  g.drawLine(drawX+7, drawY+7, anchorX - level.scrollX + level.originX, anchorY - level.scrollY + level.originY);
		// pos 1 draws from 32 pixels above the sprite, pos 2 from 24 and pos 3 from 16, each down
		// to 4 pixels below its top edge.
		switch (pos) {
			case 1:
				g.drawLine(drawX+7, drawY-32, drawX+7, drawY+4);
			break;

			case 2:
				g.drawLine(drawX+7, drawY-24, drawX+7, drawY+4);
			break;

			case 3:
				g.drawLine(drawX+7, drawY-16, drawX+7, drawY+4);
			break;
		}

	}
}
