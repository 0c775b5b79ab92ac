// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.core;

import java.util.ArrayList;

import min3d.vos.CameraVo;
import min3d.vos.Color4;
import min3d.vos.Light;

/** The scene state a renderer would draw: children, camera, lights and background colour. */
public class Scene {

	private final ArrayList<Object3d> _children = new ArrayList<Object3d>();
	private final CameraVo _camera = new CameraVo();
	private final ArrayList<Light> _lights = new ArrayList<Light>();
	private final Lights _lightList = new Lights();
	private final Color4 _backgroundColor = new Color4(0, 0, 0, 255);
	private boolean _lightingEnabled = true;

	public class Lights {
		public boolean add(Light light) { return !_lights.contains(light) && _lights.add(light); }
		public void removeAll() { _lights.clear(); }
	}

	public CameraVo camera() { return _camera; }
	public Lights lights() { return _lightList; }
	public Color4 backgroundColor() { return _backgroundColor; }

	public void lightingEnabled(boolean b) { _lightingEnabled = b; }

	public void addChild(Object3d o) {
		if (!_children.contains(o)) _children.add(o);
	}

	public boolean removeChild(Object3d o) { return _children.remove(o); }

	public Object3d removeChildAt(int index) { return _children.remove(index); }

	public int numChildren() { return _children.size(); }
}
