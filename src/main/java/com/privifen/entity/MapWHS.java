package com.privifen.entity;

import java.io.Serializable;

/**
 * The map's size and largest zoom, from the MAP table; passed to MapFragment as an argument.
 */
public class MapWHS implements Serializable {
	private double width;
	private double height;
	private double scale;

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}
}
