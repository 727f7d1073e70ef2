/*
 * Drives an AppCamera through a headless Sketch with mouse, wheel and key input, stepping frames
 * between inputs, then checks the resulting Position, Target, rotation and up vector. Each test
 * gets its camera from camera(), which runs one frame right after construction, so the camera's
 * handlers have run once before any input arrives. Vectors are compared with dist and assertSame,
 * which accept any two points within EPS of each other, since the camera's float arithmetic rarely
 * lands on exact values.
 */
package kaleidoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

import toxi.geom.Vec3D;

public class AppCameraTest {
	/**
	 * Tolerance for float and distance checks, loose enough for angles in degrees and for
	 * unit-length components.
	 */
	static final float EPS = 1e-3f;

	/**
	 * JUnit builds one instance per test method, so each test gets a fresh Sketch.
	 */
	Sketch p = new Sketch();

	// Eye at Target (0,0,401) looking toward Position (0,0,400): screen right is +x, down is +y.
	AppCamera camera(String type) {
		AppCamera cam = new AppCamera(p, type, new Vec3D(0, 0, 400), new Vec3D(0, 0, 401), new Vec3D(0, 1, 0));
		p.frame();
		return cam;
	}

	/**
	 * Unit vector from Target to Position, which is the viewing direction: (0,0,-1) at the start,
	 * from (0,0,400) minus (0,0,401).
	 */
	static Vec3D view(AppCamera cam) {
		return cam.Position.sub(cam.Target).normalize();
	}

	static float dist(Vec3D a, Vec3D b) {
		Vec3D d = a.sub(b);
		return (float)Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);
	}

	static void assertSame(Vec3D expected, Vec3D actual) {
		assertEquals(0, dist(expected, actual), EPS);
	}

	@Test
	public void fpsCursorOffCenterTurnsViewAndStopsAtMaxVerticalAngle() {
		AppCamera cam = camera("FPS");
		// In the 400x300 window the center is (200,150), so x 300 is right of center and the view
		// should turn toward +x.
		p.moveMouse(300, 150);
		assertTrue(view(cam).x > 0);
		assertNotEquals(0, cam.getRotation().y, EPS);

		// With the cursor at y 299, near the bottom edge, pitch keeps growing over five frames
		// until the 30 degree cap holds it, and the view's y is then sin 30°, 0.5.
		cam.setMaxVerticalAngle(30);
		p.moveMouse(200, 299);
		for (int i = 0; i < 5; i++) p.frame();
		assertEquals(30, cam.getRotation().x, EPS);
		assertEquals(Math.sin(Math.toRadians(30)), view(cam).y, EPS);
	}

	@Test
	public void fpsKeysMoveAlongViewAndFollowRemapping() {
		AppCamera cam = camera("FPS");
		p.assertKeysMove(cam, "wsad");

		// Once remapped, the old WASD keys move nothing and IKJL take their roles in the same
		// order.
		cam.remapForward('i');
		cam.remapBackwards('k');
		cam.remapLeft('j');
		cam.remapRight('l');
		for (char old : "wsad".toCharArray()) assertSame(new Vec3D(), p.step(cam, old));
		p.assertKeysMove(cam, "ikjl");
	}

	@Test
	public void fpsHoldingSpaceKeepsCameraStill() {
		AppCamera cam = camera("FPS");
		Vec3D position = new Vec3D(cam.Position), target = new Vec3D(cam.Target);
		// Space is held while the cursor is off center, and a frame runs, yet Position, Target and
		// rotation must all stay as they were.
		p.key = ' ';
		p.keyPressed = true;
		p.moveMouse(350, 250);
		p.frame();
		assertSame(position, cam.Position);
		assertSame(target, cam.Target);
		assertSame(new Vec3D(), cam.getRotation());

		// Released after a long hold, the cursor's offset turns the view by one frame's time only.
		for (int i = 0; i < 30; i++) p.frame();
		p.keyPressed = false;
		p.frame();
		assertTrue(Math.abs(cam.getRotation().y) < 90);
	}

	@Test
	public void mayaWheelZoomsRightDragPansLeftDragOrbitsAboutCenter() {
		AppCamera cam = camera("MAYA");
		// Position starts 300 from this center and Target 301, so one notch up must push both
		// outward past those distances.
		Vec3D center = new Vec3D(0, 0, 100);
		cam.setCenterOfRotation(center);
		p.wheel(1);
		p.frame();
		assertTrue(dist(cam.Position, center) > 300);
		assertTrue(dist(cam.Target, center) > 301);
		p.wheel(-1);
		// before is read after the wheel event but before the frame, so the check shows the zoom
		// toward the center is applied when the frame runs.
		float before = dist(cam.Position, center);
		p.frame();
		assertTrue(dist(cam.Position, center) < before);

		Vec3D position = new Vec3D(cam.Position), target = new Vec3D(cam.Target);
		// A right-button drag 60 pixels to the right pans: Position moves toward -x and Target by
		// the same vector, so the view direction is unchanged.
		p.mouse(MouseEvent.MOUSE_PRESSED, 200, 150, MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
		p.mouse(MouseEvent.MOUSE_DRAGGED, 260, 150, MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.NOBUTTON);
		Vec3D moved = cam.Position.sub(position);
		assertTrue(moved.x < 0);
		assertSame(moved, cam.Target.sub(target));
		p.mouse(MouseEvent.MOUSE_RELEASED, 260, 150, 0, MouseEvent.BUTTON3);

		position = new Vec3D(cam.Position);
		target = new Vec3D(cam.Target);
		// A left drag orbits: Position moves more than a unit, while its distance and Target's
		// distance from the center stay within 0.1.
		p.mouse(MouseEvent.MOUSE_PRESSED, 200, 150, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		p.mouse(MouseEvent.MOUSE_DRAGGED, 230, 170, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		assertTrue(dist(position, cam.Position) > 1);
		assertEquals(dist(position, center), dist(cam.Position, center), 0.1f);
		assertEquals(dist(target, center), dist(cam.Target, center), 0.1f);
	}

	@Test
	public void switchingTypesAndResettingUpForFps() {
		AppCamera cam = camera("FPS");
		cam.setCameraToMAYA();
		assertEquals(KaleidoscopeConstants.MAYA, cam.type);
		// An up vector of +x set while in MAYA is reset to +y on the switch to FPS, whether by
		// setCameraToFPS or by swapCameraType.
		cam.setUpVector(new Vec3D(1, 0, 0));
		cam.setCameraToFPS();
		assertEquals(KaleidoscopeConstants.FPS, cam.type);
		assertSame(new Vec3D(0, 1, 0), cam.getUpVector());

		cam.swapCameraType();
		assertEquals(KaleidoscopeConstants.MAYA, cam.type);
		cam.setUpVector(new Vec3D(1, 0, 0));
		cam.swapCameraType();
		assertEquals(KaleidoscopeConstants.FPS, cam.type);
		assertSame(new Vec3D(0, 1, 0), cam.getUpVector());
	}

	@Test
	public void screenPointsAndRaysFollowTheScreen() {
		AppCamera cam = camera("FPS");
		p.moveMouse(260, 120);
		// The cursor ends at the window's center, so the ray through that pixel must run along the
		// view direction.
		p.moveMouse(200, 150);
		assertSame(view(cam), cam.getRayFromScreenCoordinates(new Vec2Di(200, 150)).getDirection());
		// getMouseProjection(50) must give a point exactly 50 units from Position.
		assertEquals(50, dist(cam.getMouseProjection(50), cam.Position), EPS);

		// Processing's own projection of the results says where they land on the screen.
		Vec3D ahead = cam.Position.add(view(cam).scale(100));
		// A tiny step along getFarLeftToRightDown lands more than a pixel to the right on screen,
		// which shows that vector points toward screen right.
		Vec3D across = ahead.add(cam.getFarLeftToRightDown().scale(.001f));
		assertTrue(p.screenX(across.x, across.y, across.z) > p.screenX(ahead.x, ahead.y, ahead.z) + 1);
		// Pixel (300,250) is right of and below center, so the point must project right of x 200
		// and below y 150.
		Vec3D point = cam.get3DPositionOnScreen(new Vec2Di(300, 250));
		assertTrue(p.screenX(point.x, point.y, point.z) > 200);
		assertTrue(p.screenY(point.x, point.y, point.z) > 150);
	}
}
