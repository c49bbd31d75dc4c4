package com.hzy.tvmao.ir.decode;

import com.hzy.tvmao.utils.StringUtil;

import java.util.HashMap;

/**
 * 空调矢量数组的相关操作及获取空调状态
 * 
 * 
 */
public class ACState {

	private int powerState = 1;// 空调电源状态。默认为开
	private int modeState = 0;// 空调模式状态。默认为自动
	private int windSpeedState = 0;// 空调风速状态。默认为自动
	private int windDirectState = 0;// 空调风向状态。默认为自动
	private int tmpState = 16;// 空调温度状态。默认为无
	private int maxPowerState = 1;// 空调最大电源状态
	private int maxModeState = 4;// 空调最大模式状态，默认为4
	private int maxWindSpeedState = 3;// 空调最大风速状态。默认为3
	private int maxWindDirectState;// 空调最大风向状态
	private int minTmpState = 16;// 空调最小温度
	private int maxTmpState = 30;// 空调最大温度

	/**
	 * 设置空调的矢量数组
	 * 
	 * @param acIRData
	 *            HashMap<Integer, String>类型
	 */
	public void setAcIRData(HashMap<Integer, String> acIRData) {
		// 对风向键值对中风向最大值的获取
		int[] maxWindDirects = StringUtil.parseIntArray(acIRData
				.get(1506));
		if (maxWindDirects != null && maxWindDirects.length > 0) {
			// The last listed value becomes the upper bound. For a list ending in 3, fixed
			// directions cycle 1, 2, 3, 1.
			maxWindDirectState = maxWindDirects[maxWindDirects.length - 1];
		} else {
			// With no usable list the bound is 1. changeWindDirectFixState then moves 0 to 1 and
			// stays at 1.
			maxWindDirectState = 1;
		}
	}

	/**
	 * 获取空调电源状态
	 * 
	 * @return int 电源状态
	 *         <p>
	 * 		@see 空调电源状态
	 */
	public int getPowerState() {
		return powerState;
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

	/**
	 * 获得空调风速状态
	 * 
	 * @return
	 */
	public int getWindSpeedState() {
		return windSpeedState;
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

	/**
	 * 获得空调温度状态
	 * 
	 * @return
	 */
	public int getTmpState() {
		return tmpState;
	}

	/**
	 * 对空调电源状态进行改变<br>
	 * 注意 目前是写死的空调电源刚传入时默认为开，然后通过该函数来改变电源的状态
	 * 
	 * @return int，改变后的电源状态
	 *         <p>
	 * 		@see 空调电源状态
	 */
	public int changePowerState() {
		powerState = changeState(powerState, 0, maxPowerState);// 电源只有开关两个状态
		return powerState;
	}

	/**
	 * 对空调模式状态进行改变 , 由于空调模式状态为变价的，因此需要进行判断改变
	 * <p>
	 * 注意 目前是写死的空调模式刚传入时默认为自动，然后通过该函数来改变模式的状态
	 * 
	 * @return int，改变后的模式状态
	 *         <p>
	 * @see 空调模式状态
	 */
	public int changeModeState() {
		modeState = changeState(modeState, 0, maxModeState);
		return modeState;
	}

	/**
	 * 对空调风速状态进行改变。空调风速状态也为变价，需要判断改变
	 * <p>
	 * 注意 目前是写死的空调风速模式刚传入时默认为自动，然后通过该函数来改变风速的状态
	 * 
	 * @return int 改变后的风速状态
	 */
	public int changeWindSpeedState() {
		windSpeedState = changeState(windSpeedState, 0, maxWindSpeedState);
		return windSpeedState;
	}

	/**
	 * 改变风向 转换为常用模式
	 *  
	 * @return
	 */
	public int changeWindDirectFixState() {
		// Wrapping goes back to 1, not 0. From here, 0 is reached only through
		// changeWindDirectSwingState.
		windDirectState = changeState(windDirectState, 1, maxWindDirectState);// 自动值为0，不参与后面的改变 摆风模式为1
		return windDirectState;
	}
	/**
	 * 改变风向为摆风模式
	 * 
	 * @return
	 */
	public int changeWindDirectSwingState() {
		windDirectState = 0;
		return windDirectState;
	}
	/**
	 * 对空调温度状态进行增加，+1后不超过最大温度
	 * 
	 * @return int 空调温度状态
	 */
	public int addTmpState() {
		tmpState = tmpState + 1;
		// This clamps at the upper bound, so repeated presses at 30 keep returning 30.
		if (tmpState > maxTmpState)
			tmpState = maxTmpState;// 温度最大值为30 最小值为16
		return tmpState;
	}

	/**
	 * 对空调温度状态进行减小，-1后不低于最小温度
	 * 
	 * @return int 空调温度状态
	 */
	public int decTmpState() {
		tmpState = tmpState - 1;
		if (tmpState < minTmpState)
			tmpState = minTmpState;// 温度最大值为30 最小值为16
		return tmpState;
	}

	/**
	 * 改变空调状态功能<br>
	 * 解析状态对应的整型变量，及改变的条件状态，如最小值，最大值<br>
	 * 返回改变后的空调状态值
	 * 
	 * @return int 空调状态值
	 */
	private int changeState(int state, int minstate, int maxstate) {
		// Only an exact match with maxstate wraps to minstate. Power with max 1 goes 1, 0, 1. Mode
		// with max 4 goes 4, 0.
		return state == maxstate ? minstate : ++state;
	}
	

}
