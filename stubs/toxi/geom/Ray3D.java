// Stand-in for toxiclibs' toxi.geom.Ray3D, which no registry here serves. It holds only the
// members that kaleidoscope calls: the ray is a Vec3D at its origin with a unit direction.
package toxi.geom;

public class Ray3D extends Vec3D {
	private Vec3D dir;

	public Ray3D(Vec3D origin, Vec3D direction) {
		super(origin);
		dir = new Vec3D(direction).normalize();
	}

	public Vec3D getDirection() {
		return new Vec3D(dir);
	}
}
