/*
 * Turns a charging-status reply into a charging-view value plus a toast, and executeLogic only
 * delegates to the private handler below.
 */
package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.video.control.IControlView;

import org.json.JSONObject;

/**
 * 充电桩状态
 */

public class FaceLogic extends IControlLogic {
    public FaceLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        recieveFaceFeedBack(state, reponseJSON);
    }


    private void recieveFaceFeedBack(RemoteRobotState state, JSONObject reponseJSON) {
        Log.d(TAG, "remote control commond : 110000013");
        if (reponseJSON.has("response_code")) {
            //只有机器人有返回信息的时候才修改充电状态
            int response_code = reponseJSON.optInt("response_code");
            if (response_code == 1) {//充电状态
                mView.updateChargingView(2);
                ShowToastUtil.getInstance().showToast(mContext, "机器人正在充电");
            } else if (response_code == 2) {
                mView.updateChargingView(2);
                ShowToastUtil.getInstance().showToast(mContext, "机器人正在充电");
            } else if (response_code == 6) {//正在出充电桩
                mView.updateChargingView(3);
                ShowToastUtil.getInstance().showToast(mContext, "机器人正在出充电桩");
            } else if (response_code == 4) {//正在回充电桩
                mView.updateChargingView(1);
                ShowToastUtil.getInstance().showToast(mContext, "机器人正在回充电桩");
            } else if (response_code == 7) {//正在使用托盘
                mView.updateChargingView(0);
                ShowToastUtil.getInstance().showToast(mContext, "机器人正在使用托盘");
            }

        }
    }
}
