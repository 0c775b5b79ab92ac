package com.galrolia.homeScreen3d;

/**
 * Simple 2D point (x, y) struct class
 */
public class Point2d {

	public float x; 	
	public float y;

	public Point2d(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public Point2d() {
		this.x = this.y = 0f;
	}
	

    /* Returns a copy of this point2d struct */
	public Point2d clone() {
		// This builds a new instance, so it never throws CloneNotSupportedException, and changing
		// the copy leaves this point unchanged.
		Point2d c = new Point2d(this.x, this.y);
		return c;
	}
	
	
	public String toString() {
		return "[Point2d] x:"+x+", y:"+y;
	}
}
