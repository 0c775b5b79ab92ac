// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.core;

import android.graphics.Bitmap;

import java.util.HashSet;

/** Keeps the set of texture ids that would be uploaded to GL; the bitmaps themselves are not kept. */
public class TextureManager {

	private final HashSet<String> _ids = new HashSet<String>();

	/**
	 * The bitmap and the mipmap flag are ignored, whereas min3d uploads the bitmap to GL.
	 */
	public String addTextureId(Bitmap b, String id, boolean generateMipMap) {
		_ids.add(id);
		return id;
	}

	public boolean contains(String id) { return _ids.contains(id); }

	public void deleteTexture(String id) { _ids.remove(id); }

	public void reset() { _ids.clear(); }
}
