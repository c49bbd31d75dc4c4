/*
 * A plain holder for one frame of an edited map region. It stores the frame's place in a
 * multi-frame transfer, the top-left and bottom-right corners of the region, and the cell values
 * of the region. Each getter returns a field and each setter replaces it, with no checks on the
 * values.
 */
package com.belvelio.control.map.Bean;

public class UpdateMapBean {
	private int current_frame; // 的当前帧
	private int frame_sum; // 编辑地图的帧数
	/**
	 * 编辑地图的点坐标
	 */
	private int map_left_top_x;
	private int map_left_top_y;

	public int getMap_right_bottom_x() {
		return map_right_bottom_x;
	}

	public void setMap_right_bottom_x(int map_right_bottom_x) {
		this.map_right_bottom_x = map_right_bottom_x;
	}

	public int getMap_right_bottom_y() {
		return map_right_bottom_y;
	}

	public void setMap_right_bottom_y(int map_right_bottom_y) {
		this.map_right_bottom_y = map_right_bottom_y;
	}

	public int getMap_left_top_x() {
		return map_left_top_x;
	}

	public void setMap_left_top_x(int map_left_top_x) {
		this.map_left_top_x = map_left_top_x;
	}

	public int getMap_left_top_y() {
		return map_left_top_y;
	}

	public void setMap_left_top_y(int map_left_top_y) {
		this.map_left_top_y = map_left_top_y;
	}

	private int map_right_bottom_x;
	private int map_right_bottom_y;
	/**
	 * The cell values of the region as a flat int array. This field has the same shape as the
	 * map_info varargs that MapCommand.sendEditMapData turns into a JSON array.
	 */
	private int[] mapInfo; // 的地图信息

	public int[] getMapInfo() {
		return mapInfo;
	}

	/**
	 * The array is stored by reference, so later writes to the caller's array are seen through
	 * getMapInfo.
	 */
	public void setMapInfo(int[] mapInfo) {
		this.mapInfo = mapInfo;
	}

	public int getFrame_sum() {
		return frame_sum;
	}

	public void setFrame_sum(int frame_sum) {
		this.frame_sum = frame_sum;
	}

	public int getCurrent_frame() {
		return current_frame;
	}

	public void setCurrent_frame(int current_frame) {
		this.current_frame = current_frame;
	}
}
