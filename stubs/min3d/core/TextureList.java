// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.core;

import java.util.ArrayList;

import min3d.vos.TextureVo;

/** The textures an object is drawn with, in order. */
public class TextureList {

	private final ArrayList<TextureVo> _t = new ArrayList<TextureVo>();

	public boolean add(TextureVo texture) { return _t.add(texture); }

	/**
	 * Any id is accepted here, whereas min3d throws an Error when the texture manager lacks the
	 * id.
	 */
	public boolean addById(String textureId) {
		return add(new TextureVo(textureId));
	}

	public TextureVo get(int index) { return _t.get(index); }

	public int size() { return _t.size(); }

	public void clear() { _t.clear(); }
}
