public final class PathMover extends Effect
{
	public byte[] script;
	public int scriptPos;
	public int startX,startY;
	public boolean reversed;
	public PathMover(GameCanvas s,int x,int y,int layer,byte[] script,boolean red)
	{
		super(s,x,y,layer);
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
					x-=layer;
					y+=layer;
				break;
				case 2:
					y+=layer;
				break;
				case 3:
					x+=layer;
					y+=layer;
				break;
				case 4:
					x-=layer;
				break;
				case 5:
					reversed=true;
					layer=-layer;
					continu=true;
				break;
				case 6:
					x+=layer;
				break;
				case 7:
					x-=layer;
					y-=layer;
				break;
				case 8:
					y-=layer;
				break;
				case 9:
					x+=layer;
					y-=layer;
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
					layer=-layer;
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
