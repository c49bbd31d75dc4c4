/*
 * Static helpers for map state. isSetUpMap returns true only for the exact string "0". mapStatus
 * is one static int shared by all callers for the whole process.
 */
package com.belvelio.control.map;

import android.text.TextUtils;

/**
 * <des>地图管理者</des>
 */

public class MapManager {

	/**
	 * 是否在机器人中建图
	 * 
	 * @return true已在机器人中建图,false未在机器人中建图
	 */
	public static boolean isSetUpMap(String state) {
		if (TextUtils.isEmpty(state)) {
			return false;
		}
		if (state.equals("0")) {
			return true;
		}
		return false;
	}

	/**
	 * 建图状态
	 * 
	 */
	private static int mapStatus;

	public static int getMapStatus() {
		return mapStatus;
	}

	public static void setMapStatus(int mapStatus) {
		MapManager.mapStatus = mapStatus;
	}

	public enum mapBuildStatus {
		/**
		 * The ids run from -1 to 3, and getId gives the int form, which can be kept in mapStatus.
		 */
		NEW(-1), EDITING(0), EDITEND(1), BUILDING(2), BUILDEND(3);
		public int id;

		mapBuildStatus(int cameraId) {
			this.id = cameraId;
		}

		public int getId() {
			return id;
		}
	}

}
