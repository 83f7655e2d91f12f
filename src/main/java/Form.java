/*
 * Abstract base for a movable shape on a Viewport grid of 16-pixel tiles, where tile values 1 to 5
 * block movement. Each frame, draw applies the subclass's input, pushes the shape out of blocking
 * tiles unless kind is 3, paints the level, updates and renders each of GameCanvas.levelObjects,
 * then paints the shape. morph swaps in another subclass at the same spot, sharing image and
 * level.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Form
{
	private Image image;
	public int x,y,screenX,screenY;
	public Viewport level;
	public int kind;
	public abstract void setInput(boolean up,boolean down,boolean left,boolean right,boolean fire);
	public abstract void paint(Graphics g);
	public final void moveY(int dy)
	{
		y+=dy;
	}
	public final void moveX(int dx)
	{
		x+=dx;
	}

	// Which of the five shapes can be taken at the current position
	public final boolean[] availableForms()
	{
		// Probes the centre and the four corners of the 16-pixel box; any blocking tile there
		// rules out every shape, and a tile of -120 rules out shape 3.
		boolean[] allowed={true,true,true,true,true};
		int[] t=new int[5];
		t[0]=level.tileAt((x+8)>>4,(y+8)>>4);
		t[1]=level.tileAt((x+15)>>4,y>>4);
		t[2]=level.tileAt(x>>4,(y+15)>>4);
		t[3]=level.tileAt((x+15)>>4,(y+15)>>4);
		t[4]=level.tileAt(x>>4,y>>4);
		for(int i=0;i<5;i++)
		{
			if(t[i]==-120)
			{
				allowed[3]=false;
			}
			if(t[i]>=1 && t[i]<=5)
			{
				for(int n=0;n<5;n++)
				{
					allowed[n]=false;
				}
			}
		}
		// a wall directly above blocks shape 4
		if(level.tileAt((x+7)>>4,(y-1)>>4)>=1 && level.tileAt((x+7)>>4,(y-1)>>4)<=5)
			allowed[4]=false;
		if(level.tileAt((x+16)>>4,(y-1)>>4)>=1 && level.tileAt((x+16)>>4,(y-1)>>4)<=5)
			allowed[4]=false;
		if(level.tileAt((x-1)>>4,(y-1)>>4)>=1 && level.tileAt((x-1)>>4,(y-1)>>4)<=5)
			allowed[4]=false;
		// The current kind stays allowed even if a probe ruled it out.
		allowed[kind]=true;
		return allowed;
	}

	/**
	 * Moves the box one pixel per hit away from blocking tiles and repeats until no probe hits,
	 * collecting touched sides for onCollide. Example: y 20 with a blocking tile in row 2 gives
	 * bottom probe (20+15)>>4 = 2, so y drops to 16.
	 */
	public final void resolveCollisions()
	{
		boolean up,down,right,left,ul,ur,bl,br;
		up=down=right=left=ul=ur=bl=br=false;
		boolean noCollision=false;
		while(!noCollision)
		{
			int cx=(x+8) >>4;
			int cy=(y+8) >>4;
			int x0=(x) >>4;
			int y0=(y) >>4;
			int x1=(x+15) >>4;
			int y1=(y+15) >>4;
			noCollision=true;
			byte t;
			if((t=level.tileAt(cx,y0))>=1 && t<=5)
			{
				
				up=true;
				y++;
				noCollision=false;
			}
			if((t=level.tileAt(cx,y1))>=1 && t<=5)
			{
				
				down=true;
				y--;
				noCollision=false;
			}
			// Kind 0 tests the bottom twice, so it rises two pixels per pass.
			if((kind==0) && ((t=level.tileAt(cx,y1))>=1 && t<=5))
			{
				
				down=true;
				y--;
				noCollision=false;
			}
			if((t=level.tileAt(x0,cy))>=1 && t<=5)
			{

				left=true;
				x++;
				noCollision=false;
			}
		
			if((t=level.tileAt(x1,cy))>=1 && t<=5)
			{

				right=true;
				x--;
				noCollision=false;
			}
		
			// Side flags persist across passes, so corners are probed only until some side has
			// been hit.
			if(!(up||down||right||left))
			{
				if((t=level.tileAt(x0,y0))>=1 && t<=5)
				{

					ul=true;
					y++;
					x++;
					noCollision=false;
				}
		
				if((t=level.tileAt(x0,y1))>=1 && t<=5)
				{

					bl=true;
					y--;
					x++;
					noCollision=false;
				}
		
				if((t=level.tileAt(x1,y0))>=1 && t<=5)
				{
			
					ur=true;
					y++;
					x--;
					noCollision=false;
				}
		
				if((t=level.tileAt(x1,y1))>=1 && t<=5)
				{
					br=true;
					y--;
					x--;
					noCollision=false;
				}
			}
			
		}
		onCollide(up,down,right,left,ul,ur,bl,br);		

	}
	public abstract void onCollide(boolean up,boolean down,boolean right,boolean left,boolean ul,boolean ur,boolean bl,boolean br);
	/**
	 * Scrolls so the 16-pixel box at cx,cy stays 40 pixels from each view edge, then draws the
	 * sheet tile at pixel ttx,tty; ttx 32 and tty 48 give id 0x32.
	 */
	public final void drawAt(Graphics g,int cx,int cy,int ttx,int tty)
	{
		if(screenX+40>cx)
			screenX=cx-40;
		if(screenX+level.viewWidth-40-16<cx)
			screenX=cx-level.viewWidth+40+16;
		if(screenY+40>cy)
			screenY=cy-40;
		if(screenY+level.viewHeight-40-16<cy)
			screenY=cy-level.viewHeight+40+16;
		level.setScroll(screenX,screenY);
		int sx=cx-level.scrollX;
		int sy=cy-level.scrollY;
		int drawx=sx+level.originX;
		int drawy=sy+level.originY;
		g.setClip(drawx,drawy,16,16);
		level.drawTile(g,(tty&0xf0)|(ttx>>4),drawx,drawy);
	}
	public final void draw(Graphics g,boolean up,boolean down,boolean left,boolean right,boolean fire)
	{
		setInput(up,down,left,right,fire);
		if (kind!=3)
			resolveCollisions();
		
		level.paint(g);
		// Objects run after the map so they appear over it, and before the shape itself.
		for(int i=0;i<GameCanvas.levelObjects.length;i++)
		{
			GameCanvas.levelObjects[i].update();
			GameCanvas.levelObjects[i].render(g);
		}
		paint(g);
	}
	/**
	 * Any f outside 0 to 4 returns null.
	 */
	public final Form morph(int f)
	{
		
		switch(f)
		{
			
			case 0:
			return new Enemy(image,level,x,y);
			case 1:
			return new PatrolSprite(image,level,x,y);
			case 2:
			return new ChaserSprite(image,level,x,y);
			case 3:
			return new WandererSprite(image,level,x,y);
			case 4:
			return new Player(image,level,x,y);
			
		}
		return null;
	}
	public Form(Image image,Viewport level,int x,int y,int kind)
	{
		this.x=x;
		this.y=y;
		this.kind=kind;
		this.image=image;
		this.level=level;
		// Starts the camera with the box centred in the view.
		screenX=x-(((level.viewWidth-16)) >>1);
		screenY=y-(((level.viewHeight-16)) >>1);
		level.setScroll(screenX,screenY);
		
	}
	 

}
