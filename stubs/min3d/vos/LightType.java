// Stand-in for the min3d 3D engine (no registry serves it): only what this app calls.
package min3d.vos;

public enum LightType { DIRECTIONAL }
