/**
 * Effect that homes in on the stage's player. Each update nudges vx and vy by one toward the
 * player, capped at ±32, and decays them toward zero within one pixel; it then moves by
 * (v*speed)>>5, with speed capped at 6, so vx 32 moves 6 pixels.
 */
public final class Chaser extends Effect
{
	public int vx,vy;
	public Chaser(GameCanvas s,int x,int y,int speed)
	{
		super(s,x,y,speed);
		if(this.speed>6)
		{
			this.speed=6;
		}
		vx=0;
		vy=0;
		frameAX=208;
		frameAY=64;
		frameBX=224;
		frameBY=64;
	}
	public final void update()
	{
		nextFrame();
		int px=stage.player.x;
		int py=stage.player.y;
		if(x<px-1)
		{
			if(vx<32)
			{
				vx++;
			}
		}
		else
			if(x>px+1)
			{
				if(vx>-32)
				{
					vx--;
				}
			}
			else
			{
				if(vx>0)
				{
					vx--;
				}
				if(vx<0)
				{
					vx++;
				}
			}
		if(y<py-1)
		{
			if(vy<32)
			{
				vy++;
			}
		}
		else
			if(y>py+1)
			{
				if(vy>-32)
				{
					vy--;
				}
			}
			else
			{
				if(vy>0)
				{
					vy--;
				}
				if(vy<0)
				{
					vy++;
				}
			}
		int dx=(vx*speed)>>5;
		int dy=(vy*speed)>>5;
		x+=dx;
		y+=dy;
	}
}
