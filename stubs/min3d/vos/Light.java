// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.vos;

public class Light {

	public final Color4 ambient = new Color4(128, 128, 128, 255);
	public final Color4 diffuse = new Color4(255, 255, 255, 255);
	public final Color4 emissive = new Color4(0, 0, 0, 255);
	private LightType _type = LightType.DIRECTIONAL;

	public void type(LightType type) { _type = type; }
}
