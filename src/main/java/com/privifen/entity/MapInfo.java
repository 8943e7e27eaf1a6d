/*
 * Plain holder for one map point: string number, name, path and type, plus x and y as doubles,
 * read and written through accessors.
 */
package com.privifen.entity;

/**
 * A point on a floor map: exhibit number, name and position.
 */
public class MapInfo {
	private String num;
	private String name;
	private String path;
	private String type;
	/**
	 * The class applies no range or unit check to the coordinates.
	 */
	private double x;
	private double y;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
