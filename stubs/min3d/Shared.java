// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d;

import android.content.Context;

import min3d.core.Renderer;
import min3d.core.TextureManager;

/** Objects the engine shares: the context, the renderer and the texture manager. */
public class Shared {

	private static Context _context;
	private static Renderer _renderer;
	private static TextureManager _textureManager;

	public static Context context() { return _context; }
	public static void context(Context context) { _context = context; }

	public static Renderer renderer() { return _renderer; }
	public static void renderer(Renderer renderer) { _renderer = renderer; }

	public static TextureManager textureManager() { return _textureManager; }
	public static void textureManager(TextureManager textureManager) { _textureManager = textureManager; }
}
