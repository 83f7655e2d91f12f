/*
 * A full-screen canvas that runs a menu and the game screens through one state value: 0 menu, 1
 * game, 2 intro then game, 3 pause then 5, 4 back to game, 6 transition. Key presses keep a
 * held-key bitmask for the game. In the menu they move between rows or step through a row's
 * options, and selections holds the chosen option for each row. Subclasses supply the drawing and
 * onSelect, and a RepaintTask calls repaint at a fixed period. One row can be set with setDetails
 * to open a scrollable text view instead of calling onSelect.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuCanvas
extends FullCanvas
{

	private int state;
	/**
	 * Held keys: 1 up, 2 down, 4 left, 8 right, 16 fire, 32 pound.
	 */
	private int keys;
	public String[][] menuItems;
	private String title;
	private Image background;
	private int highlight;
	private int shadow;
	/**
	 * Index of the shown option for each row of menuItems, one entry per row.
	 */
	private int[] selections;
	public int selected;
	
	/**
	 * Row whose fire key toggles the detail view; -1 means no row does.
	 */
	private int detailSlot;
	private boolean expanded;
	private int scrollOffset;
	private String[] details; 
	private Image detailIcon;

	public MenuCanvas(  String[][] menuItems, 
						String background, 
						String title, 
						int highlight, 
						int shadow, 
						int speed ) 
	{
		this.detailSlot = -1;
		this.expanded = false;
		this.scrollOffset = 0;
		this.details = null;
		this.state = 0;
		this.keys = 0;
		this.highlight = highlight;
		// Halves each 8-bit channel. The mask drops bits shifted in from the next channel, so
		// 0xFFC080 becomes 0x7F6040.
		this.shadow = ((this.highlight>>1) & 0x7F7F7F7F);
		this.menuItems = menuItems;
		this.title = title;
		this.selections = new int[menuItems.length];
		if ( background != null )
		{			
			// A failed load leaves background null, and drawScreen then fills the screen black.
			try 
			{
				this.background = Image.createImage(background);
			}
			catch ( Exception e )
			{
			}
			
		}
		// The task schedules itself on its own Timer, so no reference is kept here; speed is the
		// repaint period in milliseconds.
		new RepaintTask(this, speed);
	}

	/**
	 * Draws a small triangle at rx, ry: five shadow lines form the outer shape and three highlight
	 * lines the inner one. For UP, row ry+2+i spans rx+4-i to rx+4+i, so the point is at the top.
	 */
	public final void drawArrow(Graphics g, int flavor, int rx, int ry) 
	{
		g.setColor(shadow);
		for (int i = 0; i < 5; i++) 
		{
			switch (flavor) 
			{
			case UP:
				g.drawLine(rx + 4 - i, ry + 2 + i, rx + 4 + i, ry + 2 + i);
				break;
			case LEFT:
				g.drawLine(rx + 2 + i, ry + 4 - i, rx + 2 + i, ry + 4 + i);
				break;
			case RIGHT:
				g.drawLine(rx + 6 - i, ry + 4 - i, rx + 6 - i, ry + 4 + i);
				break;
			case DOWN:
				g.drawLine(rx + 4 - i, ry + 6 - i, rx + 4 + i, ry + 6 - i);
				break;
			}
		}
		
		g.setColor(highlight);
		for (int i = 1; i < 4; i++) 
		{
			switch (flavor) 
			{
			case UP:
				g.drawLine(rx + 5 - i, ry + 2 + i, rx + 3 + i, ry + 2 + i);
				break;
			case LEFT:
				g.drawLine(rx + 2 + i, ry + 5 - i, rx + 2 + i, ry + 3 + i);
				break;
			case RIGHT:
				g.drawLine(rx + 6 - i, ry + 5 - i, rx + 6 - i, ry + 3 + i);
				break;
			case DOWN:
				g.drawLine(rx + 5 - i, ry + 6 - i, rx + 3 + i, ry + 6 - i);
				break;
			}
		}
	}

	public final void drawText(Graphics g, String msg, int x, int y, boolean hCenter, boolean huge, boolean white) 
	{
		int anchors = (hCenter ? Graphics.HCENTER | Graphics.TOP : Graphics.LEFT | Graphics.TOP);
		if (huge) 
		{
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		} 
		else 
		{
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		}
		if (white) 
		{
			g.setColor(0xFFFFFF);
			g.drawString(msg, x, y, anchors);
		} 
		else 
		{
			// Unless white, the text is drawn as a shadow copy plus a highlight copy one pixel
			// down and right. Huge text adds shadow copies on the other cells around that spot,
			// giving an outline.
			g.setColor(shadow);
			g.drawString(msg, x, y, anchors);
			if (huge) 
			{
				g.drawString(msg, x + 1, y, anchors);
				g.drawString(msg, x + 2, y, anchors);
				g.drawString(msg, x, y + 1, anchors);
				g.drawString(msg, x + 2, y + 1, anchors);
				g.drawString(msg, x, y + 2, anchors);
				g.drawString(msg, x + 1, y + 2, anchors);
				g.drawString(msg, x + 2, y + 2, anchors);
			}
			g.setColor(highlight);
			g.drawString(msg, x + 1, y + 1, anchors);
		}
	}

	public final void beginSelect() 
	{
		state = 2;
	}

	public final void beginMain() 
	{
		state = 0;
	}
	
	public final void beginTransition() 
	{
		state = 6;
	}

	/**
	 * States 2 and 3 draw once and then move on, and state 4 draws nothing before returning to 1.
	 * State 5 has no case, so nothing is painted until the star key moves it to 4.
	 */
	public final void paint(Graphics g) 
	{
		switch (state) 
		{
		case 0:
			drawScreen(g);
			break;
		case 1:
			drawGame(g);
			break;
		case 2:
			drawIntro(g, selections);
			state = 1;
			break;
		case 3:
			drawPause(g);
			state = 5;
			break;
		case 4:
			state = 1;
			break;
		case 6:		
			drawTransition(g);
			break;			
		}
		
	}

	/**
	 * Each direction sets its held bit in every state, but only state 0 changes the menu; the
	 * inner breaks just leave the switch early.
	 */
	public final void keyPressed(int keyCode) 
	{
		switch (this.getGameAction(keyCode)) 
		{
		case UP:
			{
				keys |= 1;
				if (state == 0) 
				{
					if ( expanded )
					{
						scrollOffset -= 5;
						if ( scrollOffset < 0 )
						{
							scrollOffset = 0;
							break;
						}
					}
					else
					{
						if (selected > 0) 
						{
							selected--;
							break;
						}
					}
				}
			}
			break;
		case LEFT:
			{
				keys |= 4;
				if (state == 0) 
				{
					if ( ! expanded )
					{
						if (  
								menuItems[selected].length > 1 
								&& 
								selections[selected] > 0 
							) 
						{
							selections[selected]--;
							break;
						}
					}
				}
			}
			break;
		case DOWN:
			{
				keys |= 2;
				if (state == 0) 
				{
					if ( expanded )
					{
						// Scrolls five lines down, capped so that five lines remain; lists shorter
						// than five clamp to 0.
						scrollOffset += 5;
						if ( scrollOffset > details.length - 5 )
					
						{
							scrollOffset = details.length - 5;
						}
						if ( scrollOffset < 0 )
						{
							scrollOffset = 0;
							break;
						}
					}
					else
					{					
						if (selected < selections.length - 1) 
						{
							selected++;
							break;
						}
					}
				}
			}
			break;
		case RIGHT:
			{
				keys |= 8;
				if (state == 0) 
				{
					if ( 
							! expanded
							&&
							menuItems[selected].length > 1 
							&& 
							(selections[selected] < (menuItems[selected].length - 1)) 
						)
					{
						selections[selected]++;
						break;
					}
				}	
			}
			break;
		case FIRE:
			{
				keys |= 16;
				if (state == 0) 
				{
					// The detail row toggles the text view instead of calling onSelect.
					if ( selected == detailSlot )
					{
						expanded = !expanded;
						break;
					}
					else
					{
						onSelect(selected);
					}
				}
			}
			break;
		default:
			switch( keyCode )
			{
				// Star pauses from state 1 (to 3) and resumes from state 5 (to 4).
				case KEY_STAR:
					if ( state == 5 )
					{
						this.state = 4;
					}
					if ( state == 1 )
					{
						this.state = 3;
					}				
					break;
					
				case KEY_POUND:
					keys |= 32;
					break;
			}
		}
	}

	public final void keyReleased(int keyCode) 
	{
		switch (this.getGameAction(keyCode)) 
		{
		case UP:
			keys &= 0xFE;
			break;
		case DOWN:
			keys &= 0xFD;
			break;
		case LEFT:
			keys &= 0xFB;
			break;
		case RIGHT:
			keys &= 0xF7;
			break;
		case FIRE:
			keys &= 0xEF;
			break;
		default:
			switch (keyCode) 
			{
			case KEY_POUND:			
				keys &= 0xDF;
				break;
			}
		}
	}

	public final boolean isUpHeld() 
	{
		if ((keys & 1) != 0) 
		{
			return true;
		}
		return false;
	}

	public final boolean isDownHeld() 
	{
		if ((keys & 2) != 0) 
		{
			return true;
		}
		return false;
	}

	public final boolean isLeftHeld() 
	{
		if ((keys & 4) != 0) 
		{
			return true;
		}
		return false;
	}

	public final boolean isRightHeld() 
	{
		if ((keys & 8) != 0) 
		{
			return true;
		}
		return false;
	}

	public final boolean isFireHeld() 
	{
		if ((keys & 16) != 0) 
		{
			return true;
		}
		return false;
	}

	/**
	 * slot is the row index that will toggle the view, details are its lines, and detailIcon is
	 * the 16-pixel tile sheet used by lines starting with '#'.
	 */
	public final void setDetails(int slot, String[] details, Image detailIcon )
	{
		this.detailSlot = slot;
		this.details = details;
		this.detailIcon = detailIcon;
	}
	public final boolean isHashHeld() 
	{
		if ((keys & 32) != 0) 
		{
			return true;
		}
		return false;
	}

    public abstract void drawContent(Graphics g);
	
	private void drawScreen(Graphics g) 
	{
		g.setColor( 0 );
		// Clears a fixed 1024-pixel square, so any screen up to that size is blanked before the
		// centred background is drawn.
		g.fillRect( 0, 0, 1024, 1024 );
		
		int h = this.getHeight();
		int w = this.getWidth();
		if (background != null) 
		{
			g.drawImage(background, w >> 1, h >> 1, Graphics.HCENTER | Graphics.VCENTER);
		} 
		else 
		{
			g.setColor(0);
			g.fillRect(0, 0, w, h);
		}
		
		drawContent( g );
		
		if ( expanded )
		{
			int startY = 0;
			// Shows at most 12 lines from scrollOffset, 12 pixels apart.
			int endY = scrollOffset + 12;
			if ( endY > details.length )
			{
				endY = details.length;
			}		
			for ( int i = scrollOffset; i < endY; i++ )
			{
				char[] det = details[i].toCharArray();
				try
				{	
					// lines starting with '#' hold three-digit tile indices of detailIcon
					if ( det[0] == '#' )
					{
						// Each icon group is four characters: three digits and a separator. x
						// starts left of centre and moves 32 pixels before each icon.
						int x = (w>>1) - ((det.length - 1) << 2) - 24;
						for ( int j = 1; j < det.length; j += 4 )
						{	
							// Example: digits 017 give ch 17, so sx is 16 and sy is 16. The low
							// four bits pick the column and the next four bits the row of 16-pixel
							// tiles.
							int ch = (det[j] - '0') * 100 + (det[j+1] - '0') * 10 + (det[j+2] - '0');
							x += 32;
							int sx = (ch & 15)<<4;
							int sy = (ch & 240);
							g.setClip(x, startY - 2, 16, 16);						
							g.drawImage(detailIcon, x - sx, startY - 2 - sy, Graphics.TOP|Graphics.LEFT);
						}
					}
					else
					{
						// Icon lines narrow the clip, so text lines reset it to the whole screen.
						g.setClip(0, 0, w, h);
		        		drawText(g, details[i], w >> 1, startY, true, false, false);				
					}
				}
				catch(Exception e)
				{
				}
				// A malformed line throws and is skipped, but it still takes its 12-pixel row.
				startY+=12;
			}
		}

		if ( ! expanded ) 
		{
			drawText(g, title, w >> 1, (h >> 1) - 50, true, true, false);
			drawText(g, menuItems[selected][selections[selected]], w >> 1, h >> 1, true, false, false);
	
			if (selected > 0) 
			{
				drawArrow(g, MenuCanvas.UP, (w >> 1) - 3, (h >> 1) - 10);
			}
			if (selected < (selections.length - 1)) 
			{
				drawArrow(g, MenuCanvas.DOWN, (w >> 1) - 3, (h >> 1) + 12);
			}
			if (selections[selected] > 0) 
			{
				drawArrow(g, MenuCanvas.LEFT, (w >> 1) - 63, h >> 1);
			}
			if (selections[selected] < (menuItems[selected].length - 1)) 
			{
				drawArrow(g, MenuCanvas.RIGHT, (w >> 1) + 53, h >> 1);
			}
		}
		
	}

	public final void setSelection(int num, int val) 
	{
		selections[num] = val;
	}

	/**
	 * Returns -1 for a row index out of range; setSelection has no such check.
	 */
	public final int getSelection(int num) 
	{
		if ((selections.length > num) && (num >= 0)) 
		{
			return selections[num];
		} 
		else 
		{
			return -1;
		}
	}

	/**
	 * Called on fire in state 0 with the selected row, unless that row is the detail row.
	 */
	public abstract void onSelect(int num);

	public abstract void drawGame(Graphics g);

	public abstract void drawTransition(Graphics g);
	
	public abstract void drawIntro(Graphics g, int[] sel);

	public abstract void drawPause(Graphics g);
}
