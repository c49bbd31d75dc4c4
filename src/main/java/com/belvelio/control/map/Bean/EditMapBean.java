/*
 * One cell of the map editor; its x and y are public mutable fields, while value is fixed at
 * construction.
 */
package com.belvelio.control.map.Bean;

/**
 * 编辑地图的一个格子
 */
public class EditMapBean {
	public int locationX;
	public int locationY;
	private int value;

	public EditMapBean(int locationX, int locationY, int value) {
		this.locationX = locationX;
		this.locationY = locationY;
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
