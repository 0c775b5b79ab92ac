// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.vos;

public class Number3d {

	public float x, y, z;

	public Number3d() { }

	public Number3d(float x, float y, float z) { setAll(x, y, z); }

	public void setAll(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setAllFrom(Number3d n) { setAll(n.x, n.y, n.z); }

	public Number3d clone() { return new Number3d(x, y, z); }

	public float length() { return (float) Math.sqrt(x * x + y * y + z * z); }

	/** Scales to length 1; a zero vector stays zero. */
	public void normalize() {
		float len = length();
		if (len != 0) setAll(x / len, y / len, z / len);
	}
}
