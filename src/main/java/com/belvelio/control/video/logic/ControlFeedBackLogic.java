/*
 * Reacts to a robot's feedback on a move request. Its response_code describes the charging
 * situation and its response_message is the text shown to the user. Nothing is done unless the
 * video service reports a connection; the code then picks a dialog, a toast or a charging-view
 * update.
 */
package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.services.VideoService;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.video.control.IControlView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回充电桩的状态
 */

public class ControlFeedBackLogic extends IControlLogic{

    public ControlFeedBackLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        try{
            Log.d(TAG, "remote control commond : 110000017");
            // Replies that arrive while not connected are dropped silently, and a missing key
            // throws and is only logged.
            if (VideoService.hasConnect()) {
                String msg = reponseJSON.getString("response_message");
                long batteryState = reponseJSON.getLong("response_code");
                inSpectBatteryState(mView,msg,batteryState);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Branches on the code: 1 shows a fixed dialog and returns, 4 or 5 shows the robot's own
     * message in a dialog, and -1 only toasts. Any other code logs and toasts, and also sets the
     * charging view to 1 when the message contains "正在接驳".
     */
    private void inSpectBatteryState(IControlView view, String msg, long batteryState) {
        final int BATTERY_STATE_CHARGING_LINE = 1; //正在使用线充充电
        Log.d(TAG,"inspect charging state ："+batteryState);
        if (batteryState == BATTERY_STATE_CHARGING_LINE) {//正在使用线充充电
            showDialog(mView,"机器人正在使用线充充电无法移动", "确定", iButtonOnClickListerCancel);
            return;
        } else if (batteryState == 4||batteryState == 5) {// 在充电桩上
            showDialog(mView, msg, "确定", iButtonOnClickListerCancel);
            L.e(TAG, "正在出充电桩");
        } else if(batteryState == -1){
             ShowToastUtil.getInstance().showToast(mContext,msg);
        }else{
            L.d(TAG, "机器人无法运动:" + msg);
            if (msg.contains("正在接驳")) {
                view.updateChargingView(1);
            }
            ShowToastUtil.getInstance().showToast(mContext,msg);
        }
    }

}
