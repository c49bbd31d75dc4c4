/*
 * Reacts to the end of a navigation task. From the result (success, fail or stop) and the
 * navigation type, it sets the charging-pile button and the stored battery state, then asks the
 * view to check the battery state. The charging field comes from battery_state or changing_State
 * depending on versionCode, both for branching and at the end. A result or type with no case
 * leaves the button untouched.
 */
package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.ui.CustomView.CharginPileButton;
import com.belvelio.control.video.control.IControlView;

import org.json.JSONObject;

/**
 * 接收返回状态后处理
 */

public class NavigationStateLogic extends IControlLogic {
    public NavigationStateLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject responseJSON) {
        Log.d(TAG,"remote control commond : 110000020");
        //导航状态: success 成功, fail 失败, stop 停止
        int versionCode = responseJSON.optInt("versionCode");
        String navigationState = responseJSON.optString("Navigation_State");
        int navigationType = responseJSON.optInt("Navigation_Type");//type 0充电桩1托盘2出去走走3赶我去某个地方
        // A missing field reads as 0, which the branches below treat as not needing to charge.
        int changing_State;
        if(versionCode >= 5){//新版本
            changing_State =  responseJSON.optInt("battery_state");
        }else{//老版本
            changing_State = responseJSON.optInt("changing_State");
        }
        Log.d(TAG,"充电桩成功 : "+navigationState+" 状态  : "+changing_State);
        switch (navigationState){//导航成功的时候
            case "success":
                switch (navigationType){
                    case 0:
                            mView.setCpViewState(CharginPileButton.CpState.OUT);
                            if(changing_State == 0){
                                state.setBatteryState(0);
                            }else{
                                state.setBatteryState(1);
                            }
                        break;
                    case 1:
                        break;
                    case 2:
                    case 3:
                        mView.setCpViewState(CharginPileButton.CpState.OUT);
                        state.setBatteryState(1);
                        break;
                    // On success, type 4 shows the left-the-pile dialog and sets the button to
                    // BACK with state 0.
                    case 4:
                        mView.showOutChargingPileSuccessDialog();
                        state.setBatteryState(0);
                        mView.setCpViewState(CharginPileButton.CpState.BACK);
                        break;
                }
                break;
            // A fail has no break, so after its own branch it also runs the stop branch for the
            // same type. For example, fail with type 3 first sets OUT, then the stop case sets
            // BACK, so BACK is what remains.
            case "fail":
                switch (navigationType){
                    case 3:
                        mView.setCpViewState(CharginPileButton.CpState.OUT);
                        state.setBatteryState(1);
                        break;
                    case 4:
                        state.setBatteryState(0);
                        mView.setCpViewState(CharginPileButton.CpState.BACK);
                        mView.showOutChargingPileSuccessDialog();
                        break;
                }
                //失败后继续按停止处理
            case "stop":
                switch (navigationType){
                    case 0:
                        if(changing_State == 0){
                            state.setBatteryState(0);
                            mView.setCpViewState(CharginPileButton.CpState.BACK);
                        }else{
                            state.setBatteryState(1);
                            mView.setCpViewState(CharginPileButton.CpState.OUT);
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                        mView.setCpViewState(CharginPileButton.CpState.BACK);
                        break;
                    case 4:
                        // OUT is set first and replaced by BACK when changing_State is 0, so BACK
                        // shows for 0 and OUT for anything else.
                        mView.setCpViewState(CharginPileButton.CpState.OUT);
                        if(changing_State == 0){
                            state.setBatteryState(0);
                            mView.setCpViewState(CharginPileButton.CpState.BACK);
                        }else{
                            state.setBatteryState(1);
                        }
                        break;
                }
        }

        // The raw field value replaces whatever the switch stored, so the switch's lasting effect
        // is on the button only. For example, an old-version reply with changing_State 2 ends with
        // state 2 rather than the 1 set above, and checkBatteryState receives 2.
        if(versionCode >= 5){//新版本
            state.setBatteryState(responseJSON.optInt("battery_state"));
        }else{//老版本
            state.setBatteryState( responseJSON.optInt("changing_State"));
        }

        Log.d(TAG,"接收到电池的状态"+state.getBatteryState());
        mView.checkBatteryState(state.getBatteryState());

    }
}
