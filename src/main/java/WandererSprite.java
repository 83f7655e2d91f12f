/*
 * Moves a sprite that walks or flies by reading the tile under its centre and next to each edge.
 * setInput samples eight edge points and the centre and turns them into codes sens0 to sens4. It
 * then either flies in 2-pixel steps where those codes allow, or walks, falls and climbs. The
 * flying flag switches when the centre tile changes. paint draws one of five two-image animations
 * chosen by flying and dir.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WandererSprite extends Form {
  public boolean flying = false;
  /**
   * dir is 1 for left, 2 for right and 0 otherwise. While walking with nothing below, it becomes
   * 3.
   */
  public int frameIndex = 0, dir;

  public int
    dir0SmallX = 0x20, dir0LargeX = 0x30, dir0SmallY = 0x30, dir0LargeY = 0x30,
    dir2SmallX = 0x00, dir2LargeX = 0x10, dir2SmallY = 0x30, dir2LargeY = 0x30,
    dir1SmallX = 0x40, dir1LargeX = 0x50, dir1SmallY = 0x30, dir1LargeY = 0x30,
    dir3SmallX = 0x60, dir3LargeX = 0x70, dir3SmallY = 0x30, dir3LargeY = 0x30,
    altSmallX  = 0x80, altLargeX  = 0x90, altSmallY  = 0x30, altLargeY  = 0x30;

  public WandererSprite(Image bitmap, Viewport level, int cx, int cy) {
    // Clearing bit 0 rounds each start coordinate down to an even value, e.g. 37 becomes 36 and -3
    // becomes -4. setInput moves only in steps of 2.
    super(bitmap, level, cx & (~1), cy & (~1), 3);
  }

  public final void setInput(boolean up, boolean down, boolean left, boolean right, boolean jump) {
    int tile0, tile1, tile2, tile3, tile4, tile5, tile6, tile7, tile8;
		int sens0, sens1, sens2, sens3, sens4;
    int startX = x, startY = y;

    // current direction
    if (left)       dir = 1;
    else if (right) dir = 2;
    else            dir = 0;

    // probe the tiles above, below, left and right
    if (flying) {
      // Flying samples points inset 2 pixels from each corner along the edge, while walking
      // samples the corners themselves. Each point lies one pixel outside the 16-pixel box.
      tile0 = level.tileAt((x + 2) >> 4, (y - 1) >> 4);
      tile1 = level.tileAt((x + 13) >> 4, (y - 1) >> 4);
      tile2 = level.tileAt((x + 2) >> 4, (y + 16) >> 4);
      tile3 = level.tileAt((x + 13) >> 4, (y + 16) >> 4);
      tile4 = level.tileAt((x - 1) >> 4, (y + 2) >> 4);
      tile5 = level.tileAt((x - 1) >> 4, (y + 13) >> 4);
      tile6 = level.tileAt((x + 16) >> 4, (y + 2) >> 4);
      tile7 = level.tileAt((x + 16) >> 4, (y + 13) >> 4);
    }
    else {
      tile0 = level.tileAt(x >> 4, (y - 1) >> 4);
      tile1 = level.tileAt((x + 15) >> 4, (y - 1) >> 4);
      tile2 = level.tileAt(x >> 4, (y + 16) >> 4);
      tile3 = level.tileAt((x + 15) >> 4, (y + 16) >> 4);
      tile4 = level.tileAt((x - 1) >> 4, y >> 4);
      tile5 = level.tileAt((x - 1) >> 4, (y + 15) >> 4);
      tile6 = level.tileAt((x + 16) >> 4, y >> 4);
      tile7 = level.tileAt((x + 16) >> 4, (y + 15) >> 4);
    }
    tile8 = level.tileAt((x + 8) >> 4, (y + 8) >> 4);

    sens4 = 4;
    sens3 = 4;
    sens2 = 4;
    sens1 = 4;
    sens0 = 4;
    // Centre codes: tile 4 gives 1, tile 5 gives 2, tile 3 gives 3, and tiles 1 and 2 give 5.
    // Anything else stays 4.
    switch (tile8) {
      case 5:
        sens0 = 2;
        break;
      case 4:
        sens0 = 1;
        break;
      case 3:
        sens0 = 3;
        break;
      case 1:
      case 2:
        sens0 = 5;
    }

    // Later lines override earlier ones. So 5 (either probe on tile 1 or 2) wins over 2 and 3,
    // which need both probes to match, and those win over 1, which needs only one. Example: tiles
    // 4 and 3 give 1, and tiles 3 and 1 give 5.
    if ((tile0 == 4) || (tile1 == 4)) sens1 = 1;
    if ((tile0 == 3) && (tile1 == 3)) sens1 = 3;
    if ((tile0 == 5) && (tile1 == 5)) sens1 = 2;
    if ((tile0 == 1) || (tile1 == 1)) sens1 = 5;
    if ((tile0 == 2) || (tile1 == 2)) sens1 = 5;

    if ((tile2 == 4) || (tile3 == 4)) sens2 = 1;
    if ((tile2 == 3) && (tile3 == 3)) sens2 = 3;
    if ((tile2 == 5) && (tile3 == 5)) sens2 = 2;
    if ((tile2 == 1) || (tile3 == 1)) sens2 = 5;
    if ((tile2 == 2) || (tile3 == 2)) sens2 = 5;

    if ((tile4 == 4) || (tile5 == 4)) sens3 = 1;
    if ((tile4 == 3) && (tile5 == 3)) sens3 = 3;
    if ((tile4 == 5) && (tile5 == 5)) sens3 = 2;
    if ((tile4 == 1) || (tile5 == 1)) sens3 = 5;
    if ((tile4 == 2) || (tile5 == 2)) sens3 = 5;

    if ((tile6 == 4) || (tile7 == 4)) sens4 = 1;
    if ((tile6 == 3) && (tile7 == 3)) sens4 = 3;
    if ((tile6 == 5) && (tile7 == 5)) sens4 = 2;
    if ((tile6 == 1) || (tile7 == 1)) sens4 = 5;
    if ((tile6 == 2) || (tile7 == 2)) sens4 = 5;

    // flying mode
    if (flying) {
      // With the centre on tile 4 or 5, the sprite may move toward any edge not coded 5, with up
      // before down and left before right.
      switch (sens0) {
        case 1:
        case 2:
          if (up) {
            if (sens1 != 5) moveY(-2);
          }
          else
          if (down) {
            if (sens2 != 5) moveY(2);
          }
          if (left) {
            if (sens3 != 5) moveX(-2);
          }
          else
          if (right) {
            if (sens4 != 5) moveX(2);
          }
          break;
        case 4:
          // A centre off tiles 1 to 5 ends flying, and the sprite walks from the next call.
          flying = false;
          break;
        default:
          // With the centre coded 3 or 5, the sprite can move only toward edges coded 3 or 1.
          if (up) {
            if ((sens1 == 3) || (sens1 == 1)) moveY(-2);
          }
          else
          if (down) {
            if ((sens2 == 3) || (sens2 == 1)) moveY(2);
          }
          if (left) {
            if ((sens3 == 3) || (sens3 == 1)) moveX(-2);
          }
          else
          if (right) {
            if ((sens4 == 3) || (sens4 == 1)) moveX(2);
          }
      }
    }
    // walking mode
    else {
    	// Any tile 3 under a corner counts as 3, even when the other corner is tile 1 or 2.
    	if ((tile2 == 3) || (tile3 == 3)) sens2 = 3;

    	// With nothing below, the sprite falls 2 pixels and up and down are dropped, unless tile 4
    	// lies above it.
    	if (sens2 == 4) {
    	  dir = 3;
    	  if (sens1 != 1) {
    	    down = false;
    	    up   = false;
    	    moveY(2);
    	  }
  		}

      switch (sens0) {
        case 1:
        case 2:
          // A centre on tile 4 or 5 switches to flying without moving this call.
          flying = true;
          break;

        case 3:
        case 5:
          // A centre on tile 3, 1 or 2 pushes the sprite up 2 pixels per call.
          moveY(-2);
          break;

        case 4:
          int dh;
          dh = 0;
          if (up) {
            if ((sens1 == 2) || (sens2 == 2) || (sens1 == 1) || (sens2 == 1)) dh = -2;
          }
          else
          if (down) {
            if (((sens1 == 1) || (sens2 == 1) || (sens2 == 2)) && (sens2 != 5) && (sens2 != 3)) dh = 2;
          }
          else {
            // With neither up nor down held, a tile 3 in the box's bottom row lifts the sprite 2
            // pixels. The check uses the start position, which ignores any fall step already taken
            // this call.
            tile0 = level.tileAt(startX >> 4, (startY + 15) >> 4);
            tile1 = level.tileAt((startX + 15) >> 4, (startY + 15) >> 4);
            if ((tile0 == 3) || (tile1 == 3)) dh = -2;
          }
          moveY(dh);

          if (left) {
            // Sideways moves are blocked by edges coded 5 or 3.
            if ((sens3 == 4) || (sens3 == 1) || (sens3 == 2)) moveX(-2);
          }
          else
          if (right) {
            if ((sens4 == 4) || (sens4 == 1) || (sens4 == 2)) moveX(2);
          }
          break;
      }
    }
  }

  public final void onCollide(boolean up, boolean down, boolean right, boolean left, boolean ul, boolean ur, boolean bl, boolean br) {
  }

  public final void paint(Graphics g) {
	  // frameIndex runs 0 to 7 across paints, so each image of a pair stays for four paints.
	  if (flying) {
			if (frameIndex < 4)
	    	drawAt(g, x, y, altSmallX, altSmallY);
			else
    		drawAt(g, x, y, altLargeX, altLargeY);
		}
    else
      switch (dir) {
        case 0:
  		  	if (frameIndex < 4)
	  	  		drawAt(g, x, y, dir0SmallX, dir0SmallY);
	  	    else
	          drawAt(g, x, y, dir0LargeX, dir0LargeY);
        	break;
        case 1:
  		  	if (frameIndex < 4)
	  	  		drawAt(g, x, y, dir1SmallX, dir1SmallY);
  	      else
            drawAt(g, x, y, dir1LargeX, dir1LargeY);
        	break;
        case 2:
  		  	if (frameIndex < 4)
	  	  		drawAt(g, x, y, dir2SmallX, dir2SmallY);
  	      else
            drawAt(g, x, y, dir2LargeX, dir2LargeY);
    	    break;
        case 3:
  		  	if (frameIndex < 4)
	  	  		drawAt(g, x, y, dir3SmallX, dir3SmallY);
  	      else
            drawAt(g, x, y, dir3LargeX, dir3LargeY);
  	      break;
      }
	
		if (++frameIndex > 7)  frameIndex = 0;
  }
}
