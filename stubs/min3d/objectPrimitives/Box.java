// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.objectPrimitives;

import min3d.core.Object3d;

/** A box; its size only matters to drawing, which this stand-in does not do. */
public class Box extends Object3d {

	/**
	 * The sizes are ignored here, whereas min3d builds the box's faces from them.
	 */
	public Box(float width, float height, float depth) {
	}
}
