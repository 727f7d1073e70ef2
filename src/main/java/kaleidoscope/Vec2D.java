package kaleidoscope;

/**
 * Float screen point, beside the integer Vec2Di.
 */
public class Vec2D {
	public float x, y;
	
	public Vec2D(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
