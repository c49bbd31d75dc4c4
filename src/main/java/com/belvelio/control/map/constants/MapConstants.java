/*
 * Holds a compile-time switch for the map's obstacle-adding feature.
 */
package com.belvelio.control.map.constants;

public class MapConstants {

	/**
	 * 机器人是否显示添加障碍物功能
	 * */
	public static final boolean isOpenAddObstacle = true;



}
