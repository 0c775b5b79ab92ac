// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.core;

import min3d.vos.Number3d;

/** A scene object's placement, visibility and textures; nothing is drawn. */
public class Object3d {

	private final Number3d _position = new Number3d(0, 0, 0);
	private final Number3d _rotation = new Number3d(0, 0, 0);
	private final Number3d _scale = new Number3d(1, 1, 1);
	private final TextureList _textures = new TextureList();
	private boolean _isVisible = true;

	public Number3d position() { return _position; }
	public Number3d rotation() { return _rotation; }
	public Number3d scale() { return _scale; }
	public TextureList textures() { return _textures; }

	public boolean isVisible() { return _isVisible; }
	public void isVisible(boolean b) { _isVisible = b; }

	/** Frees what the object holds. */
	public void clear() { _textures.clear(); }
}
