/*
 * Collects the numeric command codes used by the map system as long constants. Map and navigation
 * codes sit in the 110000xx range, while movement and mode switching use 100000xx. No two
 * constants share a value, and the value, not the field name, identifies a command.
 */
package com.belvelio.control.map.constants;

/**
 * 地图系统对外提供的命令
 */
public class CommandConstants {

	/**
	 * 获取充电桩坐标
	 */
	public static final long SEND_CHARGING_PILE_COMMAND = 11000030L;
	
	/**
	 * 获取地图全局坐标命令
	 */
	public static final long SEND_GLOBAL_POSITION_COMMAND = 11000012L;

	/**
	 * 已有地图命令
	 */
	public static final long SEND_HAS_MAP_COMMAND = 11000019L;

	/**
	 * 已有地图命令 拿是不是有地图
	 */
	public static final long SEND_HAS_MAP1_COMMAND = 11000049L;
	/**
	 * 机器人标注位置命令
	 */
	public static final long SEND_ROBOT_MAP_SAY_COMMAND = 11000021L;
	
	/**
	 * 查询机器人标注位置信息命令
	 */
	public static final long SEND_QUERY_ROBOT_MARK_COMMAND = 11000027L;
	
	/**
	 * 标注区域
	 */
	public static final long SEND_MARK_AREA_COMMAND = 11000033L;
	
	/**
	 * 机器人移动命令
	 */
	public static final long SEND_MOVE_COMMAND = 10000006L;
	
	/**
	 * 机器人模式切换命令
	 */
	public static final long SEND_MODEL_COMMAND = 10000007L;

	/**
	 * 电量
	 */
	public static final long SEND_BATTERY_LEVEL_COMMAND = 11000034L;
	/**
	 * 机器人地图窗口关闭前发送到机器人将消息传递到后台
	 */
	public static final long SEND_ROBOT_MAP_BROADCAST_COMMAND = 11000022L;
	
	/**
	 * This code and those following it up to SEND_DISS_OUT_CHARGING_PILE_COMMAND carry no
	 * description, so the name is their only label.
	 */
	public static final long SEND_CHARGING_PILE_STATE_COMMAND = 11000026L;
	
	public static final long SEND_DEL_MAP_LOCATION_COMMAND = 11000028L;
	
	/**
	 * 11000016 is out of numeric order with its neighbours; position in this file does not follow
	 * value.
	 */
	public static final long SEND_MARK_DOOR_COMMAND = 11000016L;
	
	/**
	 * This pair takes the adjacent values 11000031 and 11000032, between the charging-pile query
	 * 11000030 and the area mark 11000033.
	 */
	public static final long SEND_SHUTTLE_CHARG_STARTUP_COMMAND = 11000031L;
	
	public static final long SEND_SHUTTLE_CHARG_CANCEL_COMMAND = 11000032L;
	
	public static final long SEND_OUT_CHARGING_PILE_COMMAND = 11000036L;
	
	public static final long SEND_DISS_OUT_CHARGING_PILE_COMMAND = 11000037L;
	
	/**
	 * 优化地图命令
	 */
	public static final long SEND_OPTIMIZE_MAP_STATUS_COMMAND = 11000038L;
	
	/**
	 * 删除门index命令
	 */
	public static final long SEND_DEL_DOOR_INDEX_COMMAND = 11000039L;
	
	/**
	 * 删除门命令
	 */
	public static final long SEND_DEL_DOOR_COMMAND = 11000040L;
	
	/**
	 * It sits between door deletion 11000040 and build confirmation 11000042 and, like every code
	 * here, is a plain long.
	 */
	public static final long SEND_DEL_MAP_LOCATION_BY_TYPE_COMMAND = 11000041L;
	/**
	 * 确认建图命令
	 */
	public static final long SEND_IS_SURE_BUILD_MAP_COMMAND = 11000042L;
	
	/**
	 * 取本地地图代码
	 */
	public static final long SEND_QUERY_LOCAL_MAP_DATA_COMMAND = 11000043L;
	
	/**
	 * 编辑地图后发送暂停安防功能
	 */
	public static final long SEND_EDIT_MAP_DATE_COMMAND = 11000045L;
	
	/**
	 * 保存门信息
	 */
	public static final long SEND_SAVE_DOOR_INFORMATION_COMMAND = 11000047L;
	
	/**
	 * 备份优化地图
	 * */
	public static final long SEND_BACKUPS_OPTIMIZE_MAP_STATUS_COMMAND = 11000048L;

	/**
	 * 从端地图
	 */
	public static final long SEND_SLAVE_MAP_COMMAND = 11000050L;
	
	/**
	 * 停止计时
	 */
	public static final long SEND_STOP_TIMING_COMMAND = 11000051L;
	
	
	/**
	 * 地图有效坐标
	 */
	public static final long SEND_MAP_EFFECTIVE_COORDINATE_COMMAND = 11000052L;
	
	/**
	 * 地图是否是优化后的地图
	 */
	public static final long SEND_IS_SYN_NEW_OPT_MAP_COMMAND = 11000053L;
	
	/**
	 * 规划最短路径
	 */
	public static final long SEND_SEND_ULT_NAV_COMMAND = 11000054L;
	/**
	 * 地图跳转其他页面
	 */
	public static final long SEND_EXIT_MAP_COMMAND = 11000055L;
	
	/**
	 * 从地图页到地图帧页
	 */
	public static final long SEND_LAST_MAP_FRAME_COMMAND = 11000056L;
	
	/**
	 * 地图存储位置(由小到大)列表
	 */
	public static final long SEND_MAP_LOCATION_LIST_COMMAND = 11000057L;
	
	/**
	 * 机器人上地图存储的位置信息
	 */
	public static final long SEND_MAP_LOCATION_DATA_COMMAND = 11000058L;
	/**
	 * 接收重新回到编辑标注页面状态
	 */
	public static final long SEND_LAST_MAP_DATA_STATUS_COMMAND = 11000059L;
}
