package kaleidoscope;

import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import processing.core.PApplet;

import toxi.geom.Vec3D;

/**
 * A real PApplet with P3D graphics and no window or animation thread: each frame() runs
 * handleDraw() as Processing's thread does, so the cameras' registered draw() and mouseEvent()
 * are called by Processing itself.
 */
class Sketch extends PApplet {

	Sketch() {
		init();
		// Frame 0 runs setup(); the tests then create their camera as a sketch's setup() would.
		handleDraw();
	}

	public void start() {
	}

	public int getSketchWidth() {
		return 400;
	}

	public int getSketchHeight() {
		return 300;
	}

	public String getSketchRenderer() {
		return P3D;
	}

	// Lets some milliseconds pass, since all movement scales with millis() between frames.
	void frame() {
		delay(20);
		handleDraw();
	}

	// An AWT mouse event as the applet's listeners receive it, then the frame that handles it.
	void mouse(int id, int x, int y, int modifiersEx, int button) {
		checkMouseEvent(new MouseEvent(this, id, System.currentTimeMillis(), modifiersEx, x, y, 1, false, button));
		frame();
	}

	// A wheel event handed to the wheel listeners added to the applet.
	void wheel(int notches) {
		dispatchEvent(new MouseWheelEvent(this, MouseEvent.MOUSE_WHEEL, 0, 0, 200, 150, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, notches));
	}

	void moveMouse(int x, int y) {
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0, MouseEvent.NOBUTTON);
	}

	// Holds a key for one frame and returns how far the camera's Position moved.
	Vec3D step(Camera cam, char k) {
		Vec3D before = new Vec3D(cam.getPosition());
		key = k;
		keyPressed = true;
		frame();
		keyPressed = false;
		return cam.getPosition().sub(before);
	}

	// The forward, back, left and right keys, in that order, move a camera that looks along -z.
	void assertKeysMove(Camera cam, String keys) {
		assertTrue(step(cam, keys.charAt(0)).z < 0);
		assertTrue(step(cam, keys.charAt(1)).z > 0);
		assertTrue(step(cam, keys.charAt(2)).x < 0);
		assertTrue(step(cam, keys.charAt(3)).x > 0);
	}
}
