/*
 * Holds a pair of integer coordinates, such as a screen pixel position.
 */
package kaleidoscope;

public class Vec2Di {
	public int x, y;
	
	Vec2Di() {
		x = 0;
		y = 0;
	}
	
	Vec2Di(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
