/*
 * Holds one mode's settings, each a current value plus a position in an allowed list of speeds,
 * directions or temperatures. The change, add and dec methods move the position and read the value
 * from the list, so the lists must be set before those methods are called; setTempState also
 * searches all_temp. The speed and temperature getters return -1 when that setting is turned off
 * for the mode.
 */
package com.hzy.tvmao.ir.decode;

import java.io.Serializable;

/**
 * 具体模式的各种状态
 * 
 */
public class ACStates implements Serializable {

	private static final long serialVersionUID = 1L;
	private String modelName;// 模式的名字
	private int modeState;

	private int windSpeedState = 0;// 空调风速状态。默认为自动
	private int windDirectState = 0;
	private int tempState = 16;// 空调温度状态。默认为无

	private boolean tempCanControl = true;// 温度是否可控制
	private boolean windSpeedCanControl = true;// 风速是否可控制
	private boolean hasWindSpeed = true;// 该模式是否可有风速控制

	private int minTmpState = 16;// 空调最小温度
	private int maxTmpState = 30;// 空调最大温度

	private boolean changeDirectToAuto = false;// 改变风向时，是否自动恢复自动

	/**
	 * These index into all_windSpeed, all_windDirect and all_temp; each matching state above holds
	 * the entry at its position.
	 */
	private int curSpeedPosition = 0;// 风速当前位置
	private int curDirectPosition = 0;
	private int curTempPosition = 0;// 温度当前位置

	private int[] all_windDirect;
	private int[] all_windSpeed;
	private int[] all_temp;// 适用于添加几个特定的温度

	/**
	 * 0 and 1 cycle through every direction, while 2 treats position 0 as automatic; see
	 * changeWindDirect.
	 */
	private int directType;// 风向的控制类型

	public ACStates() {
	}

	public ACStates(int modeState, String modelName) {
		this.modeState = modeState;
		this.modelName = modelName;
	}

	/**
	 * 获得空调模式状态
	 * 
	 * @return
	 *         <p>
	 * @see 空调模式状态
	 */
	public int getModeState() {
		return modeState;
	}

	public void setModeState(int modeState) {
		this.modeState = modeState;
	}

	/**
	 * 获得空调风速状态
	 * 
	 * @return
	 */
	public int getWindSpeedState() {
		return hasWindSpeed ? windSpeedState : -1;
	}

	public void setWindSpeedState(int windSpeedState) {
		this.windSpeedState = windSpeedState;
	}

	/**
	 * 获得空调风向状态
	 * 
	 * @return
	 *         <p>
	 * @see 空调风向状态
	 */
	public int getWindDirectState() {
		return windDirectState;
	}

	public void setWindDirectState(int windDirectState) {
		this.windDirectState = windDirectState;
	}

	/**
	 * 获得空调温度状态
	 * 
	 * @return
	 */
	public int getTempState() {
		return tempCanControl ? tempState : -1;
	}

	public void setTempState(int tempState) {
		// A value not found in all_temp leaves the position unchanged, so the next add or dec
		// steps from the old position. With temperatures 16 to 30, setting 20 gives position 4,
		// and one add then gives 21.
		searchTmpPosition(String.valueOf(tempState));
		this.tempState = tempState;
	}

	public boolean isWindSpeedCanControl() {
		return windSpeedCanControl;
	}

	public void setWindSpeedCanControl(boolean windSpeedCanControl) {
		this.windSpeedCanControl = windSpeedCanControl;
	}

	public boolean isHasWindSpeed() {
		return hasWindSpeed;
	}

	public void setHasWindSpeed(boolean hasWindSpeed) {
		this.hasWindSpeed = hasWindSpeed;
	}

	public boolean isTempCanControl() {
		return tempCanControl;
	}

	public void setTempCanControl(boolean tempCanControl) {
		this.tempCanControl = tempCanControl;
	}

	public int[] getAll_windDirect() {
		return all_windDirect;
	}

	public void setAll_windDirect(int[] all_windDirect) {
		this.all_windDirect = all_windDirect;
		// Needs at least one entry; the direction position is not reset here.
		this.windDirectState = all_windDirect[0];
	}

	public int[] getAll_windSpeed() {
		return all_windSpeed;
	}

	public void setAll_windSpeed(int[] all_windSpeed) {
		this.all_windSpeed = all_windSpeed;
	}

	public int[] getAll_temp() {
		return all_temp;
	}

	public void setAll_temp(int[] all_temp) {
		this.all_temp = all_temp;
	}

	public boolean isChangeDirectToAuto() {
		return changeDirectToAuto;
	}

	public void setChangeDirectToAuto(boolean changeDirectToAuto) {
		this.changeDirectToAuto = changeDirectToAuto;
	}

	public void setDirectType(int directType) {
		this.directType = directType;
	}

	/**
	 * 循环切换到下一个可用的风速
	 * 
	 * @return int 空调风速状态
	 */
	public int changeWindSpeedState() {
		// Cycles and wraps; with speeds {2, 3}, going from position 0 gives 3, then 2.
		curSpeedPosition = changeState(curSpeedPosition, 0,
				all_windSpeed.length - 1);
		windSpeedState = all_windSpeed[curSpeedPosition];
		return windSpeedState;
	}

	/**
	 * 分别调用相应的风向控制方法来控制风向值
	 * 
	 * @return
	 */
	public int changeWindDirect() {
		// Any other type leaves the direction as it is.
		switch (directType) {
		case 0:
			changeOnlyWindDorectState();
			break;
		case 1:
			changeOnlyWindDorectState();
			break;
		case 2:
			changeWindDirectState();
			break;

		default:
			break;
		}
		return windDirectState;
	}

	/**
	 * 改变风向值，既有摆风，也有固定风向
	 * 
	 * @return
	 */
	public int changeWindDirectState() {
		// With {0, 1, 2} the positions go 0, 1, 2, 1, 2 and never return to 0, unless
		// changeDirectToAuto is set, which sends any fixed position back to 0. With the default
		// {0, 1}, position 1 stays at 1.
		if (curDirectPosition == 0) {// 1. 如果现在是自动，那么改变后就是固定的第一位
			curDirectPosition = 1;
		} else {
			if (changeDirectToAuto) {// 2. 如果现在是固定，且设置了恢复自动，那么改变后为自动
				curDirectPosition = 0;
			} else {// 3. 固定的数据再往后移动一位
				curDirectPosition = changeState(curDirectPosition,
						1, all_windDirect.length - 1);
			}
		}
		windDirectState = all_windDirect[curDirectPosition];
		return windDirectState;
	}

	/**
	 * 改变风向值,控制只有或者都是摆风或者固定
	 * 
	 * @return
	 */
	public int changeOnlyWindDorectState() {
		// Cycles through every entry, including the first; a one-entry list stays at position 0.
		curDirectPosition = changeState(curDirectPosition, 0,
				all_windDirect.length - 1);
		windDirectState = all_windDirect[curDirectPosition];
		return windDirectState;
	}

	/**
	 * 对空调温度状态进行增加，移动到下一个温度，不超过最后一个
	 * 
	 * @return int 空调温度状态
	 */
	public int addTmpState() {
		// Clamped to the last entry, so at 30 further adds keep 30.
		curTempPosition++;
		if (curTempPosition > all_temp.length - 1)
			curTempPosition = all_temp.length - 1;
		tempState = all_temp[curTempPosition];
		return tempState;
	}

	/**
	 * 对空调温度状态进行减小，移动到上一个温度，不低于第一个
	 * 
	 * @return int 空调温度状态
	 */
	public int decTmpState() {
		curTempPosition--;
		if (curTempPosition < 0)
			curTempPosition = 0;
		tempState = all_temp[curTempPosition];
		return tempState;
	}

	/**
	 * 如果设置外部的值，那么移动到相应的新位置上
	 * 
	 * @param tmp
	 */
	private void searchTmpPosition(String tmp) {
		// Compares the string forms and stops at the first match.
		for (int i = 0; i < all_temp.length; i++) {
			if (tmp.equals(all_temp[i] + "")) {
				curTempPosition = i;
				break;
			}
		}
	}

	/**
	 * 改变空调状态功能<br>
	 * 解析状态对应的整型变量，及改变的条件状态，如最小值，最大值<br>
	 * 返回改变后的空调状态值
	 * 
	 * @return int 空调状态值
	 */
	private int changeState(int state, int minState, int maxState) {
		return state == maxState ? minState : ++state;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
