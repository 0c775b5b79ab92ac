/*
 * Maps each of four orientations to a rotation in degrees and a vertical flag; UP and DOWN are
 * vertical.
 */
package com.galrolia.homeScreen3d;

/**
 * Four possible HomeScreen3d orientations
 */
public enum Orientation {
	
	UP(0f, true),
	DOWN(180f, true),
	LEFT(-90f, false), 	// by default, not vertical
	RIGHT(90f, false);

	private float _degrees;
	private boolean _isVertical;	

	Orientation(float degrees, boolean isVertical)	{
		_degrees = degrees;
		_isVertical = isVertical;
	}
	
	public float degrees() {
		return _degrees;
	}

	public boolean isVertical() {
		return _isVertical;
	}
	
}
