/*
 * Loads a tile map from a resource of 6-byte records, each filling an inclusive rectangle
 * x0,y0,x1,y1 with a tile and a ref byte, and paints the visible part through an offscreen buffer.
 * Each cell packs the tile it held before in bits 0-7 (255 if none), the newest tile in bits 8-15
 * and the ref in bits 16-23; tileAt returns the ref. paint reuses the previous frame by sliding
 * the buffer and redrawing only the strips that scrolled in.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap2
{

	private boolean[] hidden;
	public Image image;
	private boolean[] solid;
	private Image buffer;
	private Graphics bufferGraphics;
	private int frame,prevScrollX,prevScrollY,viewX,viewY,width,height,maxX,maxY,mapX,mapY,minX,minY;
	private int[][] cells;
	private boolean redrawAll;
	/**
	 * Shifts the image's own pixels by sx-dx, sy-dy through a copy, limited to the w by h area at
	 * sx,sy; paint passes values that slide the last frame by minus the scroll change.
	 */
	private void copyRegion(Image im,int w,int h, int dx, int dy, int sx, int sy)
	{
		Image im2=Image.createImage(im);
		Graphics g=im.getGraphics();
		g.setClip(sx,sy,w,h);
		g.drawImage(im2,sx-dx,sy-dy,Graphics.TOP|Graphics.LEFT);
	}
	public TileMap2(String filename,int vwidth,int vheight,int vx,int vy)
	{
		try
		{
			
			// A missing image or failed buffer is ignored, leaving those fields null.
			image=Image.createImage(filename);
			initBuffer(vwidth,vheight,vx,vy);
		}
		catch(Exception e)
		{

		}
		solid=new boolean[128];
	}
	private byte[][] appendRow(byte[][] r,byte[] w)
	{
		byte[][] rows;
		if(r!=null)
		{
			rows=new byte[r.length+1][];
			for(int i=0;i<r.length;i++)
			{
				rows[i]=r[i];
			}
			rows[rows.length-1]=w;
		}
		else
		{
			rows=new byte[1][];
			rows[0]=w;
		}
		return rows;
	}
	/**
	 * Listed tiles, all below 128, are painted over the cell's lower tile in paint.
	 */
	public final void setSolidTiles(int[] tids)
	{
		for(int i=0;i<tids.length;i++)
		{
			solid[tids[i]]=true;
		}
	}

	public final  void load(String file,int maxw)
	{
		
		frame=0;
		mapX=0;
		mapY=0;
		scrollX=0;
		scrollY=0;
		prevScrollX=0;
		prevScrollY=0;
		maxX=0;
		maxY=0;
		minX=127;
		minY=127;
		redrawAll=true;
		hidden=new boolean[256];
		byte[][] r=null;
		boolean goon=true;
		
		InputStream is=getClass().getResourceAsStream(file);
		while(goon)
		{
			try
			{
				byte[] ret=new byte[6];
				// Each read is one record; end of stream or any error stops loading.
				goon=(is.read(ret)>0);
				if(goon)
				{
					r=appendRow(r,ret);

					if(maxX<ret[2])
						maxX=ret[2];
					if(maxY<ret[3])
						maxY=ret[3];
					if(minX>ret[0])
						minX=ret[0];
					if(minY>ret[1])
						minY=ret[1];
				
				}
				else
				{
					is.close();
				}
			}
			catch(Exception e)
			{
				goon=false;
			}
		}
			
		
		maxX++;maxY++;
		int mxx=maxX;
		int mxy=maxY;
		// a non-zero maxw folds the map into bands of maxw rows (positive) or -maxw columns (negative)
		if(maxw>0)
		{
			// Example: rows 0-24 with maxw 10 give div 2, so the map becomes three 10-row bands
			// side by side.
			int div=(maxY)/maxw;
			maxX=maxX*(div+1);
			maxY=maxw;
			minX=0;
			minY=0;
		}
		if(maxw<0)
		{
			int div=(maxX)/(-maxw);
			maxY=maxY*(div+1);
			maxX=-maxw;
			minX=0;
			minY=0;
		}
		int tw=maxX-minX;
		int th=maxY-minY;
		cells=new int[tw][th];
		for(int cy=0;cy<th;cy++)
		{
			for(int cx=0;cx<tw;cx++)
			{
				cells[cx][cy]=0x00ffffff;
			}
		}
		for(int i=0;i<r.length;i++)
		{
			for(byte y=r[i][1];y<=r[i][3];y++)
			{
				for(byte x=r[i][0];x<=r[i][2];x++)
				{
					int tx=x;
					int ty=y;
					if(maxw>0)
					{
						int div=ty/maxw;
					
						tx=tx + (mxx*div);
						ty=ty - (maxw*div);
					}
					if(maxw<0)
					{
					
						int div=tx/(-maxw);
					
						ty=ty + (mxy*div);
						tx=tx + (maxw*div);
					}
					// Moves the old upper tile into the lower byte before storing this record's
					// tile and ref, so overlapping records form two layers.
					cells[tx-minX][ty-minY]=((cells[tx-minX][ty-minY]>>8)&255) | (r[i][4]&255)<<8 | r[i][5]<<16;
				}
			}
		}
	}
	public final byte tileAt(int x,int y)
	{
		// Cells outside the map report ref 0.
		if((x-minX<0) || (y-minY<0) || (x-minX>=cells.length) || (y-minY>=cells[0].length))
		{
			return 0;
		}
		else
		{
			return (byte)((cells[x-minX][y-minY]>>16)&255);
		}
	}
	public int scrollX,scrollY;

	public final void setScroll(int x,int y)
	{
		scrollX=x;
		scrollY=y;
	}
	private void initBuffer(int w,int h,int x,int y)
	{
		viewX=x;
		viewY=y;
		width=w;
		height=h;
		buffer=Image.createImage(w,h);
		bufferGraphics=buffer.getGraphics();
	}
	public final void drawTile(Graphics g,int id,int x,int y)
	{
		// The sheet is 16 tiles across: id 0x23 reads from x 48, y 32, drawn by clipping to the
		// 16-pixel target and offsetting the whole image.
		int srcx=(id&0xf)<<4;
		int srcy=id&0xf0;
		if(id<128)
		{
			g.setClip(x,y,16,16);
			g.drawImage(image,x-srcx,y-srcy,Graphics.TOP|Graphics.LEFT);
		}
		else
		{
			int i;
			// ids from 128 up are plain colour tiles
			if((i=(-((byte)id))-1)<64)
			{
				// i runs 63 down to 0 for ids 192 to 255, two bits per channel; i 63 gives
				// 0xC0C0C0 and id 255 gives black, while ids 128 to 191 draw nothing.
				g.setColor((i&3)<<22  |  (i&12)<<12 | (i&48)<<2);
				g.setClip(0,0,width,height);
				g.fillRect(x,y,16,16);

			}
		}
	}

	public final void paint(Graphics g)
	{
		Graphics g2=bufferGraphics;
		frame++;
		frame&=15;
		int startX=scrollX&15;
		int startY=scrollY&15;
		int tx;
		int ty;
	
		int moveX=scrollX-prevScrollX;
		int moveY=scrollY-prevScrollY;
		
		int dx=mapY-minX;
		int dy=mapX-minY;
		// A jump of 16 pixels or more on an axis redraws everything, since the edge strips would
		// not cover the gap.
		if(moveX>15 || moveX<-15 || moveY>15 || moveY<-15)
			redrawAll=true;
		if(!redrawAll)
			copyRegion(buffer,width+16,height+16,-startX,-startY,-startX-moveX,-startY-moveY);
		for(int y=0;y<height+16;y+=16)
		{
			for(int x=0;x<width+16;x+=16)
			{
				boolean update=false;
				tx=(((x+(scrollX-startX))>>4))+dx;
				ty=(((y+(scrollY-startY))>>4))+dy;
				int sx=x-startX;
				int sy=y-startY;
				int tileId;
				
				int tile;
				int tileRef;
				if((tx>=0) && 
				(ty>=0) && 
				(tx<cells.length) && 
				(ty<cells[0].length))
				{
					tile=(cells[tx][ty]>>8)&255;
					tileId=(cells[tx][ty])&255;
					tileRef=(cells[tx][ty]>>16)&255;
				}
				else
				{
					// Cells outside the map paint tile 255, a black fill.
					tile=255;
					tileId=0;
					tileRef=0;
				}
				int tileMode;
				// Mode 0 draws only the upper tile, mode 1 draws the lower tile under it, mode 2
				// animates refs 129 to 136.
				if(tile>127)
				{
					tileMode=0;
				}
				else
					if(solid[tile])
					{
						tileMode=1;
					}
					else
						if(tileRef<=136 && tileRef>=129)
						{
							
							tileMode=2;
						}
						else
						{
							
							tileMode=0;
						}
			
				// Only the two tile columns or rows at the edge being scrolled in are redrawn.
				if((moveX<0) && x<=16)
					update=true;
				if((moveX>0) && x>=width-16)
					update=true;
				if((moveY<0) && y<=16)
					update=true;
				if((moveY>0) && y>=height-16)
					update=true;
				if(update || redrawAll)
				{
					
					switch(tileMode)
					{
						case 0:
							
						break;
						case 1:
							drawTile(g2,tileId,sx,sy);
						break;
						case 2:
							// animated tiles skip the overlay below
							if( ((frame>>2)&1)==(((tx+ty)&1)))
							{	
								// Cells alternate in a checkerboard by tx+ty, showing tile or
								// tile+1; at frame 4, cells with odd tx+ty show the base tile.
								int mf=(frame>>3);
								drawTile(g2,tile+mf,sx,sy);
							}
							else
							{
								int mf=(((frame+8)>>3)&1);
								drawTile(g2,tile+mf,sx,sy);
							}
						continue;
					}
					if(!hidden[tileRef])
					{
						drawTile(g2,tile,sx,sy);
					}
				}
				else
				{
					// Animated cells outside the redrawn strips refresh every fourth frame on
					// their checkerboard phase.
					if(((tileMode==2) && (((frame>>2)&1)==(((tx+ty)&1)))) && ((frame&3)==0))
					{	
						int mf=(frame>>3);
						drawTile(g2,tile+mf,sx,sy);
					}
				} 
			}
		}
		prevScrollX=scrollX;
		prevScrollY=scrollY;
		g.setClip(viewX,viewY,width,height);
		g.drawImage(buffer,viewX,viewY,Graphics.TOP|Graphics.LEFT);
		redrawAll=false;
	}
}
