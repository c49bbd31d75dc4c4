/*
 * The robot's global position as x and y plus an angle, all ints that stay 0 until their setters
 * are called.
 */
package com.belvelio.control.map.Bean;

/**
 * 机器人全局定位
 */
public class GlobalBean {
	private int locationX;
	private int locationY;
	private int locationAngle;

	public int getLocationX() {
		return locationX;
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	public int getLocationAngle() {
		return locationAngle;
	}

	public void setLocationAngle(int locationAngle) {
		this.locationAngle = locationAngle;
	}
}
