/*
 * Grid point that also carries the tile value copied from it.
 */
import java.awt.Point;

public class MyPoint extends Point {

	private static final long serialVersionUID = 3269492495172860941L;
	public int tile;
	
	public MyPoint(int x,int y,int tile) {
		super(x,y);
		this.tile = tile;
	}
}
