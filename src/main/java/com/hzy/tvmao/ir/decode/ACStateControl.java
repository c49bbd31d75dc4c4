/*
 * Builds the five per-mode ACStates objects from an air-conditioner rule map, then tracks the
 * current mode and the power state. updateAllModel runs three steps in a fixed order. First, the
 * rules under keys 1501 to 1505 filter each mode's speeds and temperatures and drop unsupported
 * modes. Second, key 1506 sets the wind-direction list and type. Third, fixed start temperatures
 * override the defaults from the first step. changeACModel and changeModelToHeatOrCool read
 * mAllModel, so updateAllModel must run before them.
 */
package com.hzy.tvmao.ir.decode;

import android.text.TextUtils;

import com.hzy.tvmao.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ACStateControl implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A mode code from 0 to 4, matching the modeState given to the ACStates objects below;
	 * curModelPosition is its index in mAllModel.
	 */
	private int curModel = 0;// 空调当前所处模式

	private int curModelPosition = 0;// 当前位置

	private int powerState = 1;// 空调电源状态。默认为开
	private int maxPowerState = 1;// 空调最大电源状态
	private boolean mCollCanUse = true;// 制冷是否可用
	private boolean mHeatCanUse = true;// 制热是否可用
	private ACStates mCoolState = new ACStates(0, "制冷");// 制冷
	private ACStates mHeatState = new ACStates(1, "制热");// 制热
	private ACStates mAutoState = new ACStates(2, "自动");// 自动
	private ACStates mFanState = new ACStates(3, "送风");// 送风
	private ACStates mDryState = new ACStates(4, "除湿");// 除湿
	/**
	 * Holds one of the DIRECT_* values below; ACStates.changeWindDirect treats 0 and 1 alike and 2
	 * as the mixed case.
	 */
	private int mDirectType;// 控制固定风向还是摆风
	private boolean mDirectIsOnly = false;// 是摆风？还是固定风向

	final public int DIRECT_AUTO = 0;// 空调风向--自动
	final public int DIRECT_FIX = 1;// 空调风向--只有固定
	final public int DIRECT_COMPRE = 2;// 空调风向--兼顾得有

	/**
	 * Mode codes are kept as strings so parseMapArray can remove a mode by value; whatever remains
	 * becomes mAllModel.
	 */
	private ArrayList<String> mModelList = new ArrayList<String>();// 所有的模式
	private List<String> mWindSpeed = new ArrayList<String>();// 所有的风速
	private List<String> mTemp = new ArrayList<String>();// 所有的温度
	private int[] mAllModel;

	/**
	 * Fills speeds "0" to "3", modes "0" to "4" and temperatures "16" to "30", the full lists that
	 * every mode rule filters.
	 */
	public ACStateControl() {
		// 风速及模式初始化
		for (int i = 0; i <= 4; i++) {
			if (i != 4) {
				mWindSpeed.add(i + "");
			}
			mModelList.add(i + "");
		}
		// 温度初始化
		for (int i = 16; i <= 30; i++) {
			mTemp.add(i + "");
		}
	}

	/**
	 * 默认的方式的自定义
	 */
	public void updateAllModel(HashMap<Integer, String> acMap) {
		// 判断所支持的所有功能
		setMissFunction(acMap);
		// 更新风向数据
		updateWindDirect(acMap);
		// 开机默认的各种状态设置
		customACState();
	}

	/**
	 * 解析风向的数据值
	 * 
	 * @param acMap
	 */
	private void updateWindDirect(HashMap<Integer, String> acMap) {
		// An absent or empty entry falls to the default below; a single value 0 means automatic
		// direction only, and any other single value means fixed directions only.
		String wd_num = acMap.get(1506);
		int[] all_winD;
		if (!TextUtils.isEmpty(wd_num)) {
			all_winD = StringUtil.parseIntArray(wd_num);
			if (all_winD.length == 1) {
				if (all_winD[0] == 0) {
					mDirectType = DIRECT_AUTO;
				} else {
					mDirectType = DIRECT_FIX;
				}
			} else if (all_winD.length > 1) {
				if (wd_num.contains("0")) {// 又有固定，有有自动
					mDirectType = DIRECT_COMPRE;
				} else {
					mDirectType = DIRECT_FIX;
				}
			}
		} else {
			// Without data each mode gets automatic at position 0 followed by one fixed direction,
			// the layout ACStates.changeWindDirectState steps through.
			all_winD = new int[] { 0, 1 };
			mDirectType = DIRECT_COMPRE;
		}

		// 更新风向状态数据
		mCoolState.setAll_windDirect(all_winD);
		mHeatState.setAll_windDirect(all_winD);
		mAutoState.setAll_windDirect(all_winD);
		mFanState.setAll_windDirect(all_winD);
		mDryState.setAll_windDirect(all_winD);
		// 风向类型
		mCoolState.setDirectType(mDirectType);
		mHeatState.setDirectType(mDirectType);
		mAutoState.setDirectType(mDirectType);
		mFanState.setDirectType(mDirectType);
		mDryState.setDirectType(mDirectType);
	}

	/**
	 * 自定义默认的开机状态
	 */
	private void customACState() {
		// Runs after the mode rules, so these values replace the first-temperature defaults;
		// setTempState also moves the temperature position, which needs setAll_temp to have run.
		mCoolState.setTempState(20);// 制冷温度
		mHeatState.setTempState(25);// 制热温度
		mAutoState.setTempState(22);// 自动温度是22
		// Fan and dry copy what cooling reports, which is -1 when cooling's temperature is not
		// controllable.
		mFanState.setTempState(mCoolState.getTempState());
		mDryState.setTempState(mCoolState.getTempState());
	}

	/**
	 * 支持功能的解析，所支持的模式的数量及风速，温度，风向等功能的过滤
	 * 
	 * @param acMap
	 */
	private void setMissFunction(HashMap<Integer, String> acMap) {
		String missStr;
		// Keys 1501 to 1505 map in order to modes 0 to 4; a missing key gives null and the mode
		// keeps the full lists.
		for (int i = 1501; i <= 1505; i++) {
			missStr = acMap.get(i);
			addMissFunction(i, missStr);
		}

		// Built only after all five rules have run, because an NA rule shrinks mModelList; for
		// example, heat and dry marked NA leave {0, 2, 3}, and the current mode starts at 0.
		mAllModel = new int[mModelList.size()];
		for (int i = 0; i < mAllModel.length; i++) {
			mAllModel[i] = Integer.parseInt(mModelList.get(i) + "");
		}
		curModel = mAllModel[0];
	}

	/**
	 * 详细设置当前的
	 * 
	 * @param missCode
	 * @param missStr
	 */
	private void addMissFunction(int missCode, String missStr) {
		// Each case either parses the mode's rule text or, when the text is empty, gives the mode
		// all four speeds and all fifteen temperatures, starting at speed 0 and 16.
		switch (missCode) {
		case 1501:
			if (!TextUtils.isEmpty(missStr)) {
				parseMapArray("0", missStr, mCoolState);
			} else {
				// 设置风速，温度范围
				int[] speed = stateToSpeed(mWindSpeed);
				mCoolState.setWindSpeedState(speed[0]);
				mCoolState.setAll_windSpeed(speed);
				// 正常情况，温度从16到30共计15个温度。
				int[] tmp = stateToTemp(mTemp);
				mCoolState.setAll_temp(tmp);
				mCoolState.setTempState(tmp[0]);// 默认值
			}
			break;

		case 1502:
			if (!TextUtils.isEmpty(missStr)) {
				parseMapArray("1", missStr, mHeatState);
			} else {
				// 设置 风速
				int[] speed = stateToSpeed(mWindSpeed);
				mHeatState.setWindSpeedState(speed[0]);
				mHeatState.setAll_windSpeed(speed);
				// 制热温度
				int[] tmp = stateToTemp(mTemp);
				mHeatState.setAll_temp(tmp);
				mHeatState.setTempState(tmp[0]);// 默认值

			}
			break;
		case 1503:
			if (!TextUtils.isEmpty(missStr)) {
				parseMapArray("2", missStr, mAutoState);
			} else {
				// 设置 风速
				int[] speed = stateToSpeed(mWindSpeed);
				mAutoState.setWindSpeedState(speed[0]);
				mAutoState.setAll_windSpeed(speed);
				// 温度
				int[] tmp = stateToTemp(mTemp);
				mAutoState.setAll_temp(tmp);
				mAutoState.setTempState(tmp[0]);// 默认值
			}
			break;
		case 1504:
			if (!TextUtils.isEmpty(missStr)) {
				parseMapArray("3", missStr, mFanState);
			} else {
				// 设置 风速
				int[] speed = stateToSpeed(mWindSpeed);
				mFanState.setWindSpeedState(speed[0]);
				mFanState.setAll_windSpeed(speed);
				// 温度
				int[] tmp = stateToTemp(mTemp);
				mFanState.setAll_temp(tmp);
				mFanState.setTempState(tmp[0]);// 默认值
			}
			break;
		case 1505:
			if (!TextUtils.isEmpty(missStr)) {
				parseMapArray("4", missStr, mDryState);
			} else {
				// 设置 风速
				int[] speed = stateToSpeed(mWindSpeed);
				mDryState.setWindSpeedState(speed[0]);
				mDryState.setAll_windSpeed(speed);
				// 温度
				int[] tmp = stateToTemp(mTemp);
				mDryState.setAll_temp(tmp);
				mDryState.setTempState(tmp[0]);// 默认值
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 解析模式当中的所有限制规则
	 * 
	 * @param model
	 * @param missStr
	 * @param state
	 */
	private void parseMapArray(String model, String missStr, ACStates state) {
		// These working copies keep one mode's removals from reaching the shared lists and the
		// other modes; mModelList, by contrast, is changed directly.
		List<String> mSpeedTemp = new ArrayList<String>();
		mSpeedTemp.addAll(mWindSpeed);
		List<String> mTempTemp = new ArrayList<String>();
		mTempTemp.addAll(mTemp);

		// Rules are split on '|'; each is a single token (NA, T or S) or a token, '&' and a comma
		// list of values to drop. With "S&0,1|T&16,17" the first rule leaves speeds {2, 3} with
		// state 2, and the second leaves temperatures 18 to 30 with state 18.
		String[] missArr = missStr.split("\\|");// 一级分类
		for (String missRule : missArr) {
			String[] eachMiss = missRule.split("&");// 二级分类
			if (eachMiss.length == 1) {
				// NA removes the whole mode; T alone makes getTempState return -1; S alone makes
				// getWindSpeedState return -1 while the lists keep their values.
				if ("NA".equalsIgnoreCase(eachMiss[0])) {
					mModelList.remove(model);
					if (Integer.parseInt(model) == 0) {
						mCollCanUse = false;
					} else if (Integer.parseInt(model) == 1) {
						mHeatCanUse = false;// 制热模式不支持
					}
				} else if ("T".equalsIgnoreCase(eachMiss[0])) {
					state.setTempCanControl(false);
				} else if ("S".equalsIgnoreCase(eachMiss[0])) {
					state.setWindSpeedCanControl(false);
					state.setHasWindSpeed(false);
				}

				// 更新风速及温度
				int[] speed = stateToSpeed(mSpeedTemp);
				// An earlier S rule may have removed every speed; the speed state then stays.
				if (speed.length > 0) {
					state.setWindSpeedState(speed[0]);
					state.setAll_windSpeed(speed);
				}

				int[] tmp = stateToTemp(mTempTemp);
				state.setAll_temp(tmp);
				state.setTempState(tmp[0]);// 默认值

			} else {
				if ("T".equalsIgnoreCase(eachMiss[0])) {// 更新温度划分
					int[] t_num = StringUtil.parseIntArray(eachMiss[1], ",");
					for (int t : t_num) {
						// remove gets a String, so it removes by value, not by index; values not
						// in the list are ignored.
						mTempTemp.remove(t + "");
					}

					int[] tmp = stateToTemp(mTempTemp);
					state.setAll_temp(tmp);
					state.setTempState(tmp[0]);// 默认值

					// 更新风速
					int[] speed = stateToSpeed(mSpeedTemp);
					if (speed.length > 0) {
						state.setWindSpeedState(speed[0]);
						state.setAll_windSpeed(speed);
					}

				} else if ("S".equalsIgnoreCase(eachMiss[0])) { // 更新风速范围
					int[] s_nums = StringUtil.parseIntArray(eachMiss[1], ",");
					for (int s : s_nums) {
						mSpeedTemp.remove(s + "");
					}

					// 更新风速
					int[] speed = stateToSpeed(mSpeedTemp);
					// When every speed has been dropped, the mode keeps its previous speed list
					// and state.
					if (speed.length == 0) {// 风速设置空后，就是没有风速的控制
						state.setWindSpeedCanControl(false);
					} else {
						state.setWindSpeedState(speed[0]);
						state.setAll_windSpeed(speed);
					}
					// 更新温度
					int[] tmp = stateToTemp(mTempTemp);
					state.setAll_temp(tmp);
					state.setTempState(tmp[0]);// 默认值

				}
			}
		}
	}

	/**
	 * 将状态集合设置数组，转换今数字
	 * 
	 * @param mSpeedTemp
	 * @return
	 */
	private int[] stateToSpeed(List<String> mSpeedTemp) {
		int[] speed = new int[mSpeedTemp.size()];
		for (int i = 0; i < mSpeedTemp.size(); i++) {
			speed[i] = Integer.parseInt(mSpeedTemp.get(i));
		}
		return speed;
	}

	private int[] stateToTemp(List<String> mTemp) {
		int[] tmp = new int[mTemp.size()];
		for (int i = 0; i < mTemp.size(); i++) {
			tmp[i] = Integer.parseInt(mTemp.get(i));
		}
		return tmp;
	}

	/**
	 * 获取当前的空调状态，给其他类在控制空调实用
	 * 
	 * @return <p style="color:red">可能为Null
	 */
	public ACStates getACCurModel() {
		// Returns null for any code outside 0 to 4.
		if (curModel == 0) {
			return mCoolState;
		} else if (curModel == 1) {
			return mHeatState;
		} else if (curModel == 2) {
			return mAutoState;
		} else if (curModel == 3) {
			return mFanState;
		} else if (curModel == 4) {
			return mDryState;
		}
		return null;
	}

	/**
	 * 切换制冷制热
	 */
	public void changeModelToHeatOrCool(int toModel) {
		// If toModel is not in mAllModel, for example heat after heating was marked NA, the
		// position and so the mode stay as they were.
		for (int i = 0; i < mAllModel.length; i++) {
			int model = mAllModel[i];
			if (toModel == model) {
				curModelPosition = i;
			}
		}
		curModel = mAllModel[curModelPosition];
	}

	/**
	 * 改变空调模式
	 * 
	 * @return
	 */
	public int changeACModel() {
		// Steps through the supported modes in order and wraps; with mAllModel {0, 2, 3}, position
		// 2 goes back to 0, which is cooling.
		curModelPosition = changeState(curModelPosition, 0,
				mAllModel.length - 1);
		curModel = mAllModel[curModelPosition];
		return curModel;
	}

	/**
	 * 对空调电源状态进行改变<br>
	 * 注意 目前是写死的空调电源刚传入时默认为开，然后通过该函数来改变电源的状态
	 * 
	 * @return int，改变后的电源状态
	 *         <p>
	 * 
	 */
	public int changePowerState() {
		powerState = changeState(powerState, 0, maxPowerState);// 电源只有开关两个状态
		return powerState;
	}

	/**
	 * 改变空调状态功能<br>
	 * 解析状态对应的整型变量，及改变的条件状态，如最小值，最大值<br>
	 * 返回改变后的空调状态值
	 * 
	 * @return int 空调状态值
	 */
	private int changeState(int state, int minstate, int maxstate) {
		// Wraps to minstate only when state equals maxstate; for example (2, 0, 3) gives 3 and (3,
		// 0, 3) gives 0.
		return state == maxstate ? minstate : ++state;
	}

	public boolean ismCollCanUse() {
		return mCollCanUse;
	}

	public boolean ismHeatCanUse() {
		return mHeatCanUse;
	}

	public int getPowerState() {
		return powerState;
	}

	public void setPowerState(int powerState) {
		this.powerState = powerState;
	}

	public boolean ismDirectIsOnly() {
		return mDirectIsOnly;
	}

	public int getmDirectType() {
		return mDirectType;
	}
}
