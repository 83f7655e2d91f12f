/*
 * Moves a sprite that either clings to tile 2 or falls and walks. While wall is false, setInput
 * lets it fall with growing speed and walk on tiles 1 to 5. It sets wall when a pressed direction
 * points at an adjacent tile 2. While wall is true the sprite slides 2 pixels along tile 2 until
 * jump clears the flag. paint picks a two-image animation from wall and frameIndex.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PatrolSprite extends Form {

  /**
   * wall is set only in the non-clinging branch, so clinging starts on the call after touching a
   * tile 2.
   */
  public boolean wall;
  /**
   * autoSlip is the fall distance added to y on each non-clinging call.
   */
  public int frameIndex, autoSlip;

  public int smallX = 32, smallY = 64, largeX = 48, largeY = 64,
              altX = 0,    altY = 64,   runX = 16,   runY = 64;

	public PatrolSprite(Image bitmap, Viewport level, int px, int py) {

	  super(bitmap, level, px, py, 1);

    wall     = false;
    frameIndex     = 0;
    autoSlip = 0;
	}

	public final void setInput(boolean up, boolean down, boolean left, boolean right, boolean jump) {
	
    int dir, newX, newY;

    // Later buttons override earlier ones, so right beats left, down and up.
    dir = 0;
    if (up)    dir = 1;
    if (down)  dir = 2;
    if (left)  dir = 3;
    if (right) dir = 4;

    if (jump) wall = false;

		if (wall)
			switch (dir) {
			case 1:
        // Each move probes four points just outside the sprite, shifted two pixels the way of
        // travel. It moves only if one of them is tile 2, so the sprite cannot slide past the end
        // of the tile it clings to.
        if ((level.tileAt((x - 1) >> 4, (y - 2) >> 4) == 2) ||
            (level.tileAt((x + 16) >> 4, (y - 2) >> 4) == 2) ||
            (level.tileAt((x - 1) >> 4, (y + 13) >> 4) == 2) ||
            (level.tileAt((x + 16) >> 4, (y + 13) >> 4) == 2)
            )
				  moveY(-2);
				break;
			case 2:
        if ((level.tileAt((x - 1) >> 4, (y + 2) >> 4) == 2) ||
            (level.tileAt((x + 16) >> 4, (y + 2) >> 4) == 2) ||
            (level.tileAt((x - 1) >> 4, (y + 17) >> 4) == 2) ||
            (level.tileAt((x + 16) >> 4, (y + 17) >> 4) == 2)
            )
  			  moveY(2);
				break;
			case 3:
        if ((level.tileAt((x - 2) >> 4, (y - 1) >> 4) == 2) ||
            (level.tileAt((x - 2) >> 4, (y + 16) >> 4) == 2) ||
            (level.tileAt((x + 13) >> 4, (y - 1) >> 4) == 2) ||
            (level.tileAt((x + 13) >> 4, (y + 16) >> 4) == 2)
           )
				  moveX(-2);
				break;
			case 4:
        if ((level.tileAt((x + 2) >> 4, (y - 1) >> 4) == 2) ||
            (level.tileAt((x + 2) >> 4, (y + 16) >> 4) == 2) ||
            (level.tileAt((x + 17) >> 4, (y - 1) >> 4) == 2) ||
            (level.tileAt((x + 17) >> 4, (y + 16) >> 4) == 2)
           )
				  moveX(2);
				break;
			}
		else {
		 
			switch (dir) {
			case 1:
        if ((level.tileAt(x >> 4, (y - 1) >> 4) == 2) ||
            (level.tileAt((x + 15) >> 4, (y - 1) >> 4) == 2)
        		)	wall = true;
				break;
			case 2:
        if ((level.tileAt(x >> 4, (y + 16) >> 4) == 2) ||
            (level.tileAt((x + 15) >> 4, (y + 16) >> 4) == 2)
            )
        	wall = true;
				break;
			case 3:
        if ((level.tileAt((x - 1) >> 4, y >> 4) == 2) ||
            (level.tileAt((x - 1) >> 4, (y + 15) >> 4) == 2)
           )
				  wall = true;
				break;
			case 4:
        if ((level.tileAt((x + 16) >> 4, y >> 4) == 2) ||
            (level.tileAt((x + 16) >> 4, (y + 15) >> 4) == 2)
            )
				  wall = true;
				break;
			}

      // Outside tile -120 the fall speeds up by 1 per call to at most 8. Inside it the fall is
      // capped at 2, dropping at once from any higher value.
      if (level.tileAt((x + 8) >> 4, (y + 8) >> 4) != -120) {
        if (autoSlip < 8)  autoSlip++;
      }
			else {
        autoSlip++;
        if (autoSlip > 2) autoSlip = 2;
      }

      // all tile checks below use the position from before this step
      newX = x;
      newY = y;

		  // Standing on tile 1 to 5 under either bottom corner stops the fall and allows a 4-pixel
		  // step, with left winning over right. Example: falling from rest gives drops of 1, 2, 3
		  // and so on up to 8 pixels, then 8 per call until landing.
		  if (((level.tileAt(x >> 4, (y + 16) >> 4) >= 1) && (level.tileAt(x >> 4, (y + 16) >> 4) <= 5)) ||
          ((level.tileAt((x + 15) >> 4, (y + 16) >> 4) >= 1) && (level.tileAt((x + 15) >> 4, (y + 16) >> 4) <= 5))
        ) {
        autoSlip = 0;
		  	if (left) 
    			newX -=  4;
				else if (right)
				  newX +=  4;
			}

      newY += autoSlip;


      if (wall)
        if ((level.tileAt(x >> 4, (y - 1) >> 4) != 2) &&
            (level.tileAt((x + 15) >> 4, (y - 1) >> 4) != 2) &&
            (level.tileAt(x >> 4, (y + 16) >> 4) != 2) &&
            (level.tileAt((x + 15) >> 4, (y + 16) >> 4) != 2) &&
            (level.tileAt((x - 1) >> 4, y >> 4) != 2) &&
            (level.tileAt((x - 1) >> 4, (y + 15) >> 4) != 2) &&
            (level.tileAt((x + 16) >> 4, y >> 4) != 2) &&
            (level.tileAt((x + 16) >> 4, (y + 15) >> 4) != 2)
            )
          wall = false;

      // Position is assigned directly rather than through moveX or moveY.
      x = newX;
      y = newY;
		}
	}

	public final void onCollide(boolean up, boolean down, boolean right, boolean left, boolean ul, boolean ur, boolean bl, boolean br) {		
	}

	public final void paint(Graphics g) {
		// frameIndex runs 0 to 3 across paints, so each image of the chosen pair stays for two
		// paints.
		if (wall)
			if (frameIndex < 2) {
        drawAt(g, x, y, altX, altY);
			}
			else {
        drawAt(g, x, y, runX, runY);
			}
	 	else
			if (frameIndex < 2) {
        drawAt(g, x, y, smallX, smallY);
			}
			else {
   			drawAt(g, x, y, largeX, largeY);
			}

    if (++frameIndex > 3)  frameIndex = 0;
	}
}
