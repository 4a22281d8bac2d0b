// Stand-in for the host IDE framework: a titled border with an image before the title.
package com.m7.swing;

import java.awt.Image;

import javax.swing.border.TitledBorder;

public class IconTitledBorder extends TitledBorder {
	private Image mImage;

	public IconTitledBorder(String title, Image image) {
		super(title);
		mImage = image;
	}

	public Image getImage() {
		return mImage;
	}
}
