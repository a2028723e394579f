/*
 * A MediaGesture subtype holding its id and the image string to show in a popup; toString prints
 * only the image.
 */
package com.pellevex.dmagazine.jsonentity;

/**
 * 弹出图片
 */
public class GesturePopupImage extends MediaGesture{
	private int id;
	private String popImage;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPopImage() {
		return popImage;
	}
	public void setPopImage(String popImage) {
		this.popImage = popImage;
	}
	@Override
	public String toString() {
		return "GesturePopupImage [popImage=" + popImage + "]";
	}
	
	
}
