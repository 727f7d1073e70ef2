/*
 * Holds shared integer codes for camera types and for how the mouse wheel zooms.
 */
package kaleidoscope;

public interface KaleidoscopeConstants {
	public final static int SIMPLE = 1;
	public final static int ADVANCED = 2;
	
	/**
	 * FPS and MAYA reuse the values of SIMPLE and ADVANCED, so a code only has meaning within its
	 * own group.
	 */
	public final static int FPS = 1;
	public final static int MAYA = 2;
	
	public final static int ZOOM_CENTER = 1;
	public final static int ZOOM_FORWARD = 2;
}
