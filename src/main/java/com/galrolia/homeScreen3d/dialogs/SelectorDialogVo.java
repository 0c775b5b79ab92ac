/*
 * Pairs a text label with an image resource id; toString joins them with a space.
 */
package com.galrolia.homeScreen3d.dialogs;

public class SelectorDialogVo {


	public String text;
	public int imageId;
	
	public SelectorDialogVo(String text, int imageId) {
		this.text = text;
		this.imageId = imageId;
	}
	
	@Override
	public String toString() {
		return text+" "+imageId;
	}
	
}
