/*
 * Sets the inherited NAG flag to true after the parent constructor runs.
 */
package com.galrolia.homeScreen3d;

public class HomeScreen3dFree extends HomeScreen3dApp {
	
	public HomeScreen3dFree() {
		super();

		NAG = true;

	}

	
}
