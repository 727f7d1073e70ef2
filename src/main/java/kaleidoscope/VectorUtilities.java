/*
 * Rotates a Vec3D in place about a center point, within the XZ plane or the XY plane, by shifting
 * it to the center, applying a 2D rotation and shifting back.
 */
package kaleidoscope;

import processing.core.PApplet;

import toxi.geom.Vec3D;

public class VectorUtilities implements MathConstants {

	public void rotateXZBy(Vec3D vecToRotate, float degrees, Vec3D center) {
		float rad = degrees * PApplet.DEG_TO_RAD;
		float cs = PApplet.cos(rad);
		float sn = PApplet.sin(rad);
		vecToRotate.x -= center.x;
		vecToRotate.z -= center.z;
		// Both new coordinates are computed from the shifted values before set writes them, so 90
		// degrees turns (1,0,0) about the origin into roughly (0,0,1).
		vecToRotate.set(vecToRotate.x * cs - vecToRotate.z * sn, vecToRotate.y, vecToRotate.x * sn + vecToRotate.z * cs);
		vecToRotate.x += center.x;
		vecToRotate.z += center.z;
	}

	public void rotateXYBy(Vec3D vecToRotate, float degrees, Vec3D center) {
		float rad = degrees * PApplet.DEG_TO_RAD;
		float cs = PApplet.cos(rad);
		float sn = PApplet.sin(rad);
		vecToRotate.x -= center.x;
		vecToRotate.y -= center.y;
		// The same rotation as above, but applied to x and y, leaving z unchanged.
		vecToRotate.set(vecToRotate.x * cs - vecToRotate.y * sn, vecToRotate.x * sn + vecToRotate.y * cs, vecToRotate.z);
		vecToRotate.x += center.x;
		vecToRotate.y += center.y;
	}

}
