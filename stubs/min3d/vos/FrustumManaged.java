// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.vos;

/** A fixed perspective view: a short side of 1 at the near plane z = 1, centred, about 53 degrees. */
public class FrustumManaged {

	public float shortSideLength() { return 1f; }
	public float horizontalCenter() { return 0f; }
	public float verticalCenter() { return 0f; }
	public float zNear() { return 1f; }
}
