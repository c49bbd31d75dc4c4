/*
 * A map marker whose name, type, coordinates and angle are all stored as strings. Only the name
 * can be changed after construction.
 */
package com.belvelio.control.map.Bean;

/**
 * 地图标记点
 */
public class Location {
	private String location_name;
	private String location_type;
	/**
	 * The x, y and angle come back as strings, so numeric use means parsing them first.
	 */
	private String location_x;
	private String location_y;
	private String location_angle;

	public Location(String location_name, String location_type, String location_x, String location_y,
			String location_angle) {
		this.location_name = location_name;
		this.location_type = location_type;
		this.location_x = location_x;
		this.location_y = location_y;
		this.location_angle = location_angle;
	}

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public String getLocation_type() {
		return location_type;
	}

	public String getLocation_x() {
		return location_x;
	}

	public String getLocation_y() {
		return location_y;
	}

	public String getLocation_angle() {
		return location_angle;
	}
}
