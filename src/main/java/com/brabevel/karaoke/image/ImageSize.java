package com.brabevel.karaoke.image;

/**
 * Default size applied to newly created image requests.
 */
public interface ImageSize {
	/**
	 * Applied as width and height to every request created after it is set.
	 */
	public int getWidth();
	public int getHeight();
}
