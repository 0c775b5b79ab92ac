/*
 * Application subclass whose constructor clears NAG, so the about dialog shows its full-version
 * text and hides the get-full button.
 */
package com.galrolia.homeScreen3dFull;

import com.galrolia.homeScreen3d.HomeScreen3dApp;

public class HomeScreen3dFull extends HomeScreen3dApp {

	public HomeScreen3dFull() {
		super();
		NAG = false;
	}

	
}
