/*
 * Exercises WebCamera through the same headless Sketch as AppCameraTest: key movement and eased
 * mouse turning in FPS mode, then MAYA drags with and without modifier keys, and wheel zoom about
 * a center. Every test starts from camera(), which runs one frame after construction. Drags go
 * through drag(), which presses at the window's center and moves twice by the same offset, so each
 * gesture is one press, two drags and a release.
 */
package kaleidoscope;

import static kaleidoscope.AppCameraTest.assertSame;
import static kaleidoscope.AppCameraTest.dist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

import toxi.geom.Vec3D;

public class WebCameraTest {
	Sketch p = new Sketch();

	// Eye at Target (0,0,401) looking toward Position (0,0,400): screen right is +x.
	WebCamera camera(String type) {
		WebCamera cam = new WebCamera(p, type, new Vec3D(0, 0, 400), new Vec3D(0, 0, 1), new Vec3D(0, 1, 0));
		p.frame();
		return cam;
	}

	@Test
	public void fpsKeysMoveAndMouseEasesViewRound() {
		WebCamera cam = camera("FPS");
		p.assertKeysMove(cam, "wsad");

		// x 250 is right of the center at 200, so the first frame must give a positive yaw.
		p.moveMouse(250, 150);
		float turned = cam.getRotation().y;
		assertTrue(turned > 0);
		// The mouse stays still, yet the view keeps turning the same way for some frames.
		p.frame();
		assertTrue(cam.getRotation().y > turned);
		// Position minus Target is the view direction, and it must have turned toward +x.
		Vec3D view = cam.getPosition().sub(cam.getTarget());
		assertTrue(view.x > 0);
	}

	@Test
	public void mayaRightDragPansLeftDragOrbitsShiftLeftDragZooms() {
		WebCamera cam = camera("MAYA");
		Vec3D center = new Vec3D(0, 0, 100);
		cam.setCenterOfRotation(center);
		Vec3D position = cam.getPosition(), target = cam.getTarget();
		// A right drag moves Position toward -x and Target by the same vector: a pan that keeps
		// the view direction.
		drag(MouseEvent.BUTTON3, MouseEvent.BUTTON3_DOWN_MASK, 0, 60, 0);
		Vec3D moved = cam.getPosition().sub(position);
		assertTrue(moved.x < 0);
		assertSame(moved, cam.getTarget().sub(target));

		position = cam.getPosition();
		// A left drag orbits, moving Position more than a unit while keeping its distance from the
		// center within 0.1.
		drag(MouseEvent.BUTTON1, MouseEvent.BUTTON1_DOWN_MASK, 0, 30, 20);
		assertTrue(dist(position, cam.getPosition()) > 1);
		assertEquals(dist(position, center), dist(cam.getPosition(), center), 0.1f);

		float distance = dist(cam.getPosition(), center);
		// Shift with the left button dragged downward zooms out, pushing Position more than a unit
		// further from the center.
		drag(MouseEvent.BUTTON1, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.SHIFT_DOWN_MASK, 0, 40);
		assertTrue(dist(cam.getPosition(), center) > distance + 1);

		position = cam.getPosition();
		target = cam.getTarget();
		// Control, and shift with alt, on a left drag must leave both Position and Target where
		// they were.
		drag(MouseEvent.BUTTON1, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.CTRL_DOWN_MASK, 30, 40);
		drag(MouseEvent.BUTTON1, MouseEvent.BUTTON1_DOWN_MASK, MouseEvent.SHIFT_DOWN_MASK | MouseEvent.ALT_DOWN_MASK, 30, 40);
		assertSame(position, cam.getPosition());
		assertSame(target, cam.getTarget());

		// A drag resumed after the mouse rests with the button down moves as much as before.
		p.mouse(MouseEvent.MOUSE_PRESSED, 200, 150, MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
		p.mouse(MouseEvent.MOUSE_DRAGGED, 210, 150, MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.NOBUTTON);
		position = cam.getPosition();
		p.mouse(MouseEvent.MOUSE_DRAGGED, 220, 150, MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.NOBUTTON);
		// step is the move for one 10-pixel drag once the pan is under way; after 30 idle frames
		// the next 10-pixel drag must stay under three times it.
		float step = dist(position, cam.getPosition());
		for (int i = 0; i < 30; i++) p.frame();
		position = cam.getPosition();
		p.mouse(MouseEvent.MOUSE_DRAGGED, 230, 150, MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.NOBUTTON);
		assertTrue(dist(position, cam.getPosition()) < 3 * step);
	}

	// Press at the window's center, drag twice by (dx, dy) with the modifier keys held, release.
	void drag(int button, int buttonMask, int keys, int dx, int dy) {
		// Press and drags carry the button mask with the modifier keys; the release carries only
		// the keys, as the button is up by then.
		p.mouse(MouseEvent.MOUSE_PRESSED, 200, 150, buttonMask | keys, button);
		p.mouse(MouseEvent.MOUSE_DRAGGED, 200 + dx, 150 + dy, buttonMask | keys, MouseEvent.NOBUTTON);
		p.mouse(MouseEvent.MOUSE_DRAGGED, 200 + 2 * dx, 150 + 2 * dy, buttonMask | keys, MouseEvent.NOBUTTON);
		p.mouse(MouseEvent.MOUSE_RELEASED, 200 + 2 * dx, 150 + 2 * dy, keys, button);
	}

	@Test
	public void wheelNotchZoomsAboutCenterOfRotation() {
		WebCamera cam = camera("MAYA");
		Vec3D center = new Vec3D(0, 0, 100);
		cam.setCenterOfRotation(center);
		// From Position z 400, 300 from the center, one notch moves the eye straight back along z
		// past 300, with no x or y drift.
		p.wheel(1);
		Vec3D away = cam.getPosition().sub(center);
		assertTrue(away.z > 300);
		assertEquals(0, dist(away, new Vec3D(0, 0, away.z)), 1e-3f);

		// After the mouse has rested, a notch back is still one step toward the center.
		p.delay(600);
		p.wheel(-1);
		// The notch back must leave Position between the center and its zoomed-out distance.
		float back = cam.getPosition().sub(center).z;
		assertTrue(back > 0 && back < away.z);
	}
}
