// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.vos;

/** Names a texture held by the texture manager. */
public class TextureVo {

	public String textureId;

	public TextureVo(String textureId) { this.textureId = textureId; }
}
