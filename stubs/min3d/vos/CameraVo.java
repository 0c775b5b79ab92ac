// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.vos;

/** Where the camera stands, what it looks at and its viewing frustum. */
public class CameraVo {

	public Number3d position = new Number3d(0, 0, 5);
	public Number3d target = new Number3d(0, 0, 0);
	public FrustumManaged frustum = new FrustumManaged();
}
