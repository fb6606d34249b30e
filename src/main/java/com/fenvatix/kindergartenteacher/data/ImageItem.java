package com.fenvatix.kindergartenteacher.data;

import java.io.Serializable;

/**
 * An image picked from the device for upload.
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected;
}
