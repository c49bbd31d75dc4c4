/*
 * Handles the heartbeat reply by syncing the stored battery state and the charging-pile button
 * with the robot's charging field. The field's name depends on the reply's versionCode. The
 * button's current state is read back from the view so that a transition already under way is not
 * overridden.
 */
package com.belvelio.control.video.logic;

import com.belvelio.control.ui.CustomView.CharginPileButton;
import com.belvelio.control.utils.L;
import com.belvelio.control.video.control.IControlView;

import org.json.JSONObject;

/**
 * 心跳
 */

public class HeartLogic extends IControlLogic {
    public HeartLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject responseJSON) {
         // A missing versionCode reads as 0, so such replies use the older charging_state key.
         if(responseJSON.optInt("versionCode") >= 5){//新版本
             sendBatteryState(state,responseJSON,"battery_state");
         }else{//老版本
             sendBatteryState(state,responseJSON,"charging_state");
         }
    }

    /**
     * Any non-zero value is stored as 1, except 6 (returning to the pile). The button changes only
     * when its state is known and not in a transition.
     */
    private void sendBatteryState(RemoteRobotState state, JSONObject responseJSON,String batteryStates) {
        if (responseJSON.has(batteryStates)) {//返回充电桩的状态 0 不需要充电1需要充电
            int batteryState;
            if (responseJSON.optInt(batteryStates) == 0) {
                batteryState = 0;
            } else {
                batteryState = 1;
            }
            // The 0 or 1 is stored before the button checks, so the state changes even when the
            // button is left alone. For example, a raw 3 with the button in OUTING stays stored as
            // 1.
            state.setBatteryState(batteryState);
            if (batteryState != 0) {//需要充电,并且需要处理充电状态
                if (responseJSON.optInt(batteryStates) == 6) {//6正在回充电桩
                    state.setBatteryState(6);
                    mView.setCpViewState(CharginPileButton.CpState.BACK);
                } else {//按钮不在出充电桩过渡状态时切换为去充电
                    CharginPileButton.CpState mCpButtonState = mView.getCpButtonState();
                    if (mCpButtonState != null && (mCpButtonState != CharginPileButton.CpState.OUTING)) {
                        mView.setCpViewState(CharginPileButton.CpState.OUT);
                        state.setBatteryState(1);
                    }
                }
            } else {//不需要充电的时候更新充电桩按钮为回充电桩
                CharginPileButton.CpState mCpButtonState = mView.getCpButtonState();
                if (mCpButtonState != null && (mCpButtonState != CharginPileButton.CpState.BACKING)) {//backing 为回充的过渡状态
                    state.setBatteryState(0);
                    mView.setCpViewState(CharginPileButton.CpState.BACK);
                }
            }
        }
        // Logged on every heartbeat, including ones without the charging field, in which case the
        // stored value is unchanged.
        L.d(TAG, "remote control recieve heart : " + state.getBatteryState());
    }
}
