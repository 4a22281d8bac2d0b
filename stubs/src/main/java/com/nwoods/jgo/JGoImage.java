// Stand-in for the JGo diagram library: an object that draws an AWT image scaled to its bounds.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Image;

/** Draws its image scaled to its bounding rectangle; draws nothing without an image. */
public class JGoImage extends JGoObject {
	private Image mImage;

	public JGoImage() {
	}

	/**
	 * Shows image. With useImageSize, the object takes the image's size when it is known
	 * (AWT reports -1 for an image that is not loaded yet).
	 */
	public void loadImage(Image image, boolean useImageSize) {
		mImage = image;
		if (useImageSize && image != null) {
			int w = image.getWidth(null), h = image.getHeight(null);
			if (w >= 0 && h >= 0) setSize(w, h);
		}
		update();
	}

	public Image getImage() {
		return mImage;
	}

	@Override
	public void paint(Graphics2D g, JGoView view) {
		if (mImage != null) g.drawImage(mImage, getLeft(), getTop(), getWidth(), getHeight(), view);
	}
}
