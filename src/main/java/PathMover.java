/**
 * Effect that walks a byte script from startX,startY, one command per update. Codes 1-4 and 6-9
 * step by speed in keypad directions (8 up, 2 down, 7 up-left, 3 down-right); 0 snaps back to the
 * start, and 5 negates speed and walks the script backwards so each step undoes itself until index
 * 0. Codes 0 and 5 run the next command in the same update. Past the end, the index wraps to 0.
 */
public final class PathMover extends Effect
{
	public byte[] script;
	public int scriptPos;
	public int startX,startY;
	public boolean reversed;
	public PathMover(GameCanvas s,int x,int y,int speed,byte[] script,boolean red)
	{
		super(s,x,y,speed);
		startX=x;
		startY=y;
		reversed=false;
		this.script=script;
		if(red)
		{
			frameAX=192;
			frameAY=48;
			frameBX=208;
			frameBY=48;
		}
		else
		{
			frameAX=160;
			frameAY=48;
			frameBX=176;
			frameBY=48;
		}
	}
	public final void update()
	{
		nextFrame();
		boolean continu=true;
		while(continu)
		{
			continu=false;
			switch(script[scriptPos])
			{
				case 0:
					x=startX;
					y=startY;
					continu=true;
				break;
				case 1:
					x-=speed;
					y+=speed;
				break;
				case 2:
					y+=speed;
				break;
				case 3:
					x+=speed;
					y+=speed;
				break;
				case 4:
					x-=speed;
				break;
				case 5:
					reversed=true;
					speed=-speed;
					continu=true;
				break;
				case 6:
					x+=speed;
				break;
				case 7:
					x-=speed;
					y-=speed;
				break;
				case 8:
					y-=speed;
				break;
				case 9:
					x+=speed;
					y-=speed;
				break;
				default:
				break;
			}
			if(reversed)
			{
				scriptPos--;
				if(scriptPos<0)
				{
					scriptPos=0;
					reversed=false;
					speed=-speed;
				}
			}
			else
			{
				scriptPos++;
				if(scriptPos>=script.length)
				{
					scriptPos=0;
				}
			}
		}
	}
}
