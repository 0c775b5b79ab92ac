/*
 * Holds a text and an image id. toString joins them with one space, so "Home" and 5 give "Home 5".
 */
package com.galrolia.homeScreen3d;

public class SelectorDialogVo {
	
	public String text;
	public int imageId;
	
	public SelectorDialogVo(String text, int imageId) {
		this.text = text;
		this.imageId = imageId;
	}
	
	public String toString() {
		return text + " " + imageId;
	}
	
}
