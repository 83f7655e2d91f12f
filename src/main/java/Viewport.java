public final class Viewport
extends TileMap2 
{

	public int width2;
	public int height2;
	public int originX;
	public int originY;

	public Viewport(int originX, int originY, int width, int height) 
	{
		super("/tileset.png", originX, originY, width, height);
		this.originX = width;
		this.originY = height;
		this.width2 = originX;
		this.height2 = originY;
	}
}
