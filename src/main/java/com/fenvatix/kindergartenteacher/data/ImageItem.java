package com.fenvatix.kindergartenteacher.data;

/**
 * An image picked from the device for upload.
 */
public class ImageItem {
	public String imagePath;
}
