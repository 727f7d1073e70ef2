/*
 * Tests small camera helpers on their own, each built directly and checked against values worked
 * by hand. Vector comparisons reuse AppCameraTest's assertSame and dist, so they share its
 * tolerance.
 */
package kaleidoscope;

import static kaleidoscope.AppCameraTest.assertSame;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import toxi.geom.Vec3D;

public class PartsTest {

	@Test
	public void vectorUtilitiesTurnPointsAboutCenter() {
		VectorUtilities utilities = new VectorUtilities();
		Vec3D point = new Vec3D(1, 5, 0);
		// rotateXZBy changes the point in place and keeps y: 90 degrees about the origin takes
		// (1,0) in xz to (0,1); 180 degrees about (1,1) takes (3,2) through offset (2,1) to
		// (-2,-1), giving (-1,0).
		utilities.rotateXZBy(point, 90, new Vec3D());
		assertSame(new Vec3D(0, 5, 1), point);
		point = new Vec3D(3, 5, 2);
		utilities.rotateXZBy(point, 180, new Vec3D(1, 0, 1));
		assertSame(new Vec3D(-1, 5, 0), point);

		point = new Vec3D(1, 0, 5);
		// rotateXYBy works the same way in the xy plane and keeps z.
		utilities.rotateXYBy(point, 90, new Vec3D());
		assertSame(new Vec3D(0, 1, 5), point);
		point = new Vec3D(3, 2, 5);
		utilities.rotateXYBy(point, 180, new Vec3D(1, 1, 0));
		assertSame(new Vec3D(-1, 0, 5), point);
	}

	@Test
	public void mouseListenerPrintsNotchCount() {
		Sketch p = new Sketch();
		p.addMouseWheelListener(new MouseListener());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture the printed notch count and restored in finally, so
		// later tests still print to the console.
		System.setOut(new PrintStream(printed, true));
		try {
			p.wheel(-3);
		} finally {
			System.setOut(out);
		}
		assertEquals("-3", printed.toString().trim());
	}

	@Test
	public void matrixRotatesByYawAndPitchInDegrees() {
		Matrix4 mat = new Matrix4();
		// A yaw of 90 degrees takes +z to +x and +x to -z; a pitch of 90 takes +z to -y and leaves
		// +x alone.
		mat.setRotationDegrees(new Vec3D(0, 90, 0));
		assertSame(new Vec3D(1, 0, 0), mat.transformVect(new Vec3D(0, 0, 1)));
		assertSame(new Vec3D(0, 0, -1), mat.transformVect(new Vec3D(1, 0, 0)));
		mat.setRotationDegrees(new Vec3D(90, 0, 0));
		assertSame(new Vec3D(0, -1, 0), mat.transformVect(new Vec3D(0, 0, 1)));
		assertSame(new Vec3D(1, 0, 0), mat.transformVect(new Vec3D(1, 0, 0)));
		mat.setRotationDegrees(new Vec3D(30, 45, 0));
		Vec3D turned = mat.transformVect(new Vec3D(0, 0, 1));
		// A combined rotation must keep a unit vector at unit length.
		assertEquals(1, AppCameraTest.dist(turned, new Vec3D()), 1e-4f);
	}

	@Test
	public void cursorReadsCenteredUntilFirstMouseMove() {
		Sketch p = new Sketch();
		CursorController cursor = new CursorController(p);
		// Before any mouse event the cursor reads as the center (0.5,0.5) even with mouseX and
		// mouseY set; after a move to (100,75) in the 400x300 window it reads 100/400 and 75/300,
		// both 0.25.
		p.mouseX = 100;
		p.mouseY = 75;
		Vec2D position = cursor.getRelativePosition();
		assertEquals(.5f, position.x, 0);
		assertEquals(.5f, position.y, 0);
		p.moveMouse(100, 75);
		position = cursor.getRelativePosition();
		assertEquals(.25f, position.x, 0);
		assertEquals(.25f, position.y, 0);
	}
}
