// Stand-in for toxiclibs' toxi.geom.Vec3D, which no registry here serves. It holds only the
// members that kaleidoscope calls, written from those calls.
package toxi.geom;

public class Vec3D {
	public float x, y, z;

	public Vec3D() {
	}

	public Vec3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3D(Vec3D v) {
		this(v.x, v.y, v.z);
	}

	public Vec3D set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	// The plain forms return a new vector; the ...Self forms change this one and return it.
	public Vec3D add(Vec3D v) {
		return new Vec3D(x + v.x, y + v.y, z + v.z);
	}

	public Vec3D sub(Vec3D v) {
		return new Vec3D(x - v.x, y - v.y, z - v.z);
	}

	public Vec3D scale(float s) {
		return new Vec3D(x * s, y * s, z * s);
	}

	public Vec3D addSelf(Vec3D v) {
		return set(x + v.x, y + v.y, z + v.z);
	}

	public Vec3D subSelf(Vec3D v) {
		return set(x - v.x, y - v.y, z - v.z);
	}

	public Vec3D scaleSelf(float s) {
		return set(x * s, y * s, z * s);
	}

	public Vec3D crossSelf(Vec3D v) {
		return set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	// In place; a zero vector stays zero.
	public Vec3D normalize() {
		float len = (float)Math.sqrt(x * x + y * y + z * z);
		return len > 0 ? scaleSelf(1 / len) : this;
	}

	// A new vector turned by angle radians, right-handed, about the unit axis through the origin.
	public Vec3D rotateAroundAxis(Vec3D axis, float angle) {
		float c = (float)Math.cos(angle);
		float s = (float)Math.sin(angle);
		float d = (axis.x * x + axis.y * y + axis.z * z) * (1 - c);
		return new Vec3D(x * c + (axis.y * z - axis.z * y) * s + axis.x * d,
				y * c + (axis.z * x - axis.x * z) * s + axis.y * d,
				z * c + (axis.x * y - axis.y * x) * s + axis.z * d);
	}
}
