// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.core;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/** No GL context exists here: gl() takes every call and does nothing. */
public class Renderer {

	/**
	 * A GL10 method that returns a primitive throws NullPointerException here, because the handler
	 * returns null.
	 */
	private final GL10 _gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	public GL10 gl() { return _gl; }
}
