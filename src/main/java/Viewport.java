/**
 * Tile map view loaded from /tileset.png; its size and screen origin are also kept in public
 * fields used for offsets and culling.
 */
public final class Viewport
extends TileMap2 
{

	public int viewWidth;
	public int viewHeight;
	public int originX;
	public int originY;

	public Viewport(int width, int height, int originX, int originY) 
	{
		super("/tileset.png", width, height, originX, originY);
		this.originX = originX;
		this.originY = originY;
		this.viewWidth = width;
		this.viewHeight = height;
	}
}
