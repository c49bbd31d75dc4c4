/*
 * Builds and sends the app's map commands to the robot: building, editing, marking points,
 * charging-pile actions, optimization status and queries. Almost every method is one call to
 * ShowMapActivity.sendTextMessage with an id from CommandConstants, followed by fixed labels and
 * the caller's strings, which are passed on unchanged. sendEditMapData builds a TextMessage with a
 * JSON payload instead and sends it through sendContent. Every command writes to the stream that
 * setOutputStream last stored.
 */
package com.belvelio.control.map;

import android.util.Log;

import com.belvelio.control.map.constants.CommandConstants;
import com.belvelio.control.map.utils.FileUtils;
import com.belvelio.library.net.TextMessage;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapCommand {
	private ShowMapActivity mapActivity;
	private static final String TAG = "MapCommand";
	// 上位机消息
	private OutputStream outputStream;

	public MapCommand(ShowMapActivity mapActivity) {
		super();
		this.mapActivity = mapActivity;
	}

	/**
	 * Each command reads this field at call time, so replacing the stream sends all later commands
	 * to the new target.
	 */
	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void RobotTouchStatus() {//获取开机是否再充电桩状态
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_CHARGING_PILE_COMMAND,
				"charging_pile_status");
	
	}

	/**
	 * 机器人给地图提供定位
	 */
	public void globalPosition(String type) {
		// type is forwarded as it is, with no check against known values.
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_GLOBAL_POSITION_COMMAND,
				"globalPosition", "globalPosition", "type", type);
	}

	/**
	 * 机器人开始建图
	 */
	public void startBuildMap() {
		// 控制机器人运动开始建图
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MODEL_COMMAND,
				"map_build", "map_build", "direction", "build_order",
				"order", "start");
		// 发送地图第一帧数据
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MODEL_COMMAND,
				"map_build", "map_build", "direction",
				"request_environment_info");
	}

	/**
	 * 发送消息是否删除地图重新建地图
	 */
	public void isSureBuildMap() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_IS_SURE_BUILD_MAP_COMMAND,
				"isSureBuildMap");
	}
	/**
	 * 机器人退出地图界面停止定位和建图
	 */
	public void exitMap() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_EXIT_MAP_COMMAND,
				"exitMap");
	}

	/**
	 * 机器人停止建图
	 */
	public void stopBuildMap() {
		// This uses the same id and labels as the start order in startBuildMap and differs only in
		// the final value "stop". editBuildMap sends "edit" the same way.
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MODEL_COMMAND,
				"map_build", "map_build", "direction", "build_order",
				"order", "stop");
	}

	/**
	 * 用户停止建图，机器人从充电桩出来
	 * 
	 */
	public void outChargingPile() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_OUT_CHARGING_PILE_COMMAND,
				"out_charging_pile");
	}

	/**
	 * 用户停止建图，机器人不从充电桩出来
	 * 
	 */
	public void DissOutChargingPile() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_DISS_OUT_CHARGING_PILE_COMMAND,
				"diss_out_charging_pile");
	}

	/**
	 * 机器人标记开始
	 */
	public void markDoor() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MARK_DOOR_COMMAND,
				"markDoor", "markDoor", "type", "start");
	}

	/**
	 * 机器人标记门层
	 * 
	 * @param location_name
	 *            标点名字
	 * @param location_type
	 *            标点类型
	 * @param location_x
	 *            机器人定位地点坐标x
	 * @param location_y
	 *            机器人定位地点坐标y
	 * @param location_angle
	 *            机器人定位地点朝向
	 */
	public void insertMarkArea(String location_name, String location_type, String location_x, String location_y,
			String location_angle) {
		// The coordinates and angle are taken as strings and forwarded without parsing, so the
		// caller must format them.
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MARK_AREA_COMMAND, "markDoor",
				"markArea", "location_name", location_name, "location_type", location_type, "location_x", location_x,
				"location_y", location_y, "location_angle", location_angle);
	}

	// 节点的基本属性
	public void sendMarkArea(String location_name, String location_type, String location_x, String location_y,
			String location_angle, String isFirst) {
		// This shares its command id and leading labels with the no-argument sendMarkArea, and
		// adds the point's attributes and the isFirst flag.
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MAP_LOCATION_LIST_COMMAND,
				"markArea", "markArea", "location_name",
				location_name, "location_type", location_type, "location_x", location_x, "location_y", location_y,
				"location_angle", location_angle, "isFirst", isFirst);
	}
	/**
	 * 
	 * 控制机器人旋转角度
	 */
	public void executeAngle(String direction,int angle) {
		// The angle is turned into text with String.valueOf, so 90 is sent as "90", next to the
		// direction string.
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MOVE_COMMAND,
				"robotControl","wheel", "angle", String.valueOf(angle),"direction",direction);
		
	}
	/**
	 * The arguments match the fields of UpdateMapBean. The method returns the payload text it
	 * sent, or null when building the JSON fails, and in that case nothing is sent. An empty
	 * map_info gives an empty JSON array.
	 */
	public String sendEditMapData(int map_current_frame, int map_frame_sum, int map_left_top_x, int map_left_top_y,
			int map_right_bottom_x, int map_right_bottom_y, int... map_info) {
		JSONObject jsonObject;
		try {
			TextMessage message = new TextMessage(CommandConstants.SEND_EDIT_MAP_DATE_COMMAND, "editMapDate",
					"com.belvelio.robot.CONTROL", "navigation");
			jsonObject = new JSONObject();
			// 地图当前帧,
			jsonObject.put("map_current_frame", map_current_frame);
			// 地图总帧数,
			jsonObject.put("map_frame_sum", map_frame_sum);
			// 编辑地图左上（最小）的点x坐标,
			jsonObject.put("map_left_top_x", map_left_top_x);
			// 编辑地图左上（最小）的点y坐标,
			jsonObject.put("map_left_top_y", map_left_top_y);
			// 编辑地图右下（最大）的点x坐标,
			jsonObject.put("map_right_bottom_x", map_right_bottom_x);
			// 编辑地图右下（最大）的点y坐标,
			jsonObject.put("map_right_bottom_y", map_right_bottom_y);
			// 地图信息
			JSONArray mapInfo = new JSONArray();
			// Values keep their order. For example, map_info of 3, 0, 1 becomes
			// "map_info":[3,0,1].
			for (int value : map_info) {
				mapInfo.put(value);
			}
			jsonObject.put("map_info", mapInfo);
			// The whole object is nested under the key "editMapDate" inside the message.
			message.append("editMapDate", jsonObject);
			mapActivity.sendContent(outputStream, message);
			Log.i(TAG, "markArea :" + jsonObject);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 保存门的信息
	public void saveDoorData(String dootInformation) {
		// The door information goes through as one raw argument after the two labels. Its format
		// is left to the caller.
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_SAVE_DOOR_INFORMATION_COMMAND,
				"save_door_information", "save_door_information", dootInformation);
	}

	// 获取机器人定位地图
	public void hasMap() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_HAS_MAP_COMMAND, "hasMap");
	}

	// 重新获取机器人定位地图
	public void reHasMap() {
		// This sends the same label as hasMap but uses a different command id.
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_HAS_MAP1_COMMAND,
				"hasMap");
	}

	// 地图语音讲解
	public void voiceSay(String say) {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_ROBOT_MAP_SAY_COMMAND, "voice_say",
				"robot_map_say", "broadcast", say);
	}

	// 发送上一次地图数据的当前帧
	public void sendLastMapData(String index, String isFrist) {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_LAST_MAP_FRAME_COMMAND,
				"last_map_data_status", "lastMapData",
				"lastMapDataCurrentFrame", index, "isFrist",
				isFrist);

	}

	public void sendMarkArea() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MAP_LOCATION_LIST_COMMAND,
				"markArea", "markArea");

	}

	public void sendLastMapDataStatus(String type) {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_LAST_MAP_DATA_STATUS_COMMAND, "lastMapData", "lastMapDataStatus", "type",
				type);

	}

	// 发送机器人进入或退出地图的广播
	public void EnterOrExitMap(String name) {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_ROBOT_MAP_BROADCAST_COMMAND,
				"map_broadcast", "robot_map_broadcast", "broadcast",
				name);

	}

	// 开始充电时反馈
	public void ChargingPileState( ) {
		// cpState is always sent as "2".
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_CHARGING_PILE_STATE_COMMAND, "charging_pile",
				"chargingPileState", "cpState", "2");

	}

	// 获取机器人的地图标点
	public void queryRobotMark() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_QUERY_ROBOT_MARK_COMMAND, "queryRobotMark");
	}

	// 将机器人的地图标点进行删除
	public void delMapLocation() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_DEL_MAP_LOCATION_COMMAND, "delMapLocation");
	}

	// 按类型将机器人的地图标点进行删除
	public void delMapLocationByType() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_DEL_MAP_LOCATION_BY_TYPE_COMMAND,
				"delMapLocationByType");
	}

	/*
	 * 开始定点返航指令
	 */
	public void StartShuttle() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_SHUTTLE_CHARG_STARTUP_COMMAND, "shuttle_charg");
	}

	/*
	 * 编辑地图指令
	 */
	public void editBuildMap(boolean isSynNewOptMap) {
		// When the flag is set, the sync command goes out first and the edit order follows it.
		if (isSynNewOptMap) {
			mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_IS_SYN_NEW_OPT_MAP_COMMAND,
					"isSynNewOptMap");
		}
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MODEL_COMMAND,
				"map_build", "map_build", "direction", "build_order",
				"order", "edit");
	}

	// 取消定点往返
	public void CancelShuttle() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_SHUTTLE_CHARG_CANCEL_COMMAND,
				"shuttle_charg");
	}

	// 获取机器人电量
	public void BatteryLevel() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_BATTERY_LEVEL_COMMAND, "battery_level");
	}

	// 删除地图
	public void DelMap() {
		// The command id here is a literal value, not a CommandConstants entry.
		mapActivity.sendTextMessage(outputStream, 11000040L, "delDoor");
	}

	// 地图编辑删除门操作
	public void DelDoor(String index) {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_DEL_DOOR_INDEX_COMMAND, "delDoor",
				"delDoor", "delDoorIndex", index);
	}

	/**
	 * Calling this with a null name throws NullPointerException at equals.
	 */
	public void sendUrlNavCommand(String name) {
		// 开始优化指令进行清除文件内容
		if (name.equals("start")) {
			// For "start", strNewMap.txt is emptied before the command is sent.
			FileUtils.cleanFiles(mapActivity, "strNewMap.txt");
		}
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_SEND_ULT_NAV_COMMAND,
				"ultNavdata", "ultNavdata", "sendUltNav",
				name);
	}

	public void sendMapEffectiveCoordinate() {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_MAP_EFFECTIVE_COORDINATE_COMMAND,
				"mapEffectiveCoordinate");

	};

	public void sendSlaveMap(String slaveMapData) {
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_SLAVE_MAP_COMMAND,
				"sendSlaveMap", "sendSlaveMap", "slaveMapData", slaveMapData);

	}

	public void queryRobotLocalMapData() {
		mapActivity.sendTextMessage(outputStream,
				CommandConstants.SEND_QUERY_LOCAL_MAP_DATA_COMMAND, "queryLocalMapData");

	}

	public void sendBackUpSlaveMapOptimizeStatus(String optimizationIndex) {
		// The arguments are the same as in sendOptimizeMapStatus, and only the command id differs.
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_BACKUPS_OPTIMIZE_MAP_STATUS_COMMAND,
				"optimize_map_status", "optimize_map",
				"optimizeMapStatus", optimizationIndex);

	}

	public void sendOptimizeMapStatus(String optimizationIndex) {// 发送优化状态
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_OPTIMIZE_MAP_STATUS_COMMAND,
				"optimize_map_status", "optimize_map",
				"optimizeMapStatus", optimizationIndex);

	}

	public void sendStopTiming() {
		// Every argument after the id is a fixed string, so this method takes no input.
		mapActivity.sendTextMessage(outputStream, CommandConstants.SEND_STOP_TIMING_COMMAND,
				"sendStopTiming", "sendStopTiming", "sendStopTiming",
				"stopTiming");

	}
}
