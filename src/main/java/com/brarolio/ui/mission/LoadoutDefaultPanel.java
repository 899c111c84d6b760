package com.brarolio.ui.mission;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel that paints the image it is given, scaled to its own bounds, under its child components.
 * With no image it paints only its background.
 */
public class LoadoutDefaultPanel extends JPanel {

	private Image image;

	public LoadoutDefaultPanel() {
		super();
	}

	public void setImage(Image image) {
		this.image = image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The background is painted first, so the image is drawn over it and children over both.
		super.paintComponent(g);
		if (image != null) {
			// Passing the panel as observer repaints it as an image still loading arrives.
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
