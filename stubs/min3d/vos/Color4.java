// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.vos;

/** An RGBA colour, each channel 0..255. */
public class Color4 {

	public int r, g, b, a;

	public Color4(int r, int g, int b, int a) { setAll(r, g, b, a); }

	public void setAll(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/** From a packed 0xAARRGGBB value, so -1 is opaque white. */
	public void setAll(long argb) {
		setAll((int) (argb >> 16) & 0xff, (int) (argb >> 8) & 0xff, (int) argb & 0xff, (int) (argb >> 24) & 0xff);
	}
}
