package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.video.control.IControlView;

import org.json.JSONObject;

/**
 * 轮子和头部控制的回复
 */

public class ControlStateLogic extends IControlLogic {
    public ControlStateLogic(IControlView view) {
        super(view);
    }

    /**
     * Keeps the head angle the robot reports. A non-zero response_code means the robot refused to
     * move: the rudder is locked and the robot's message shown; a zero code unlocks it again.
     */
    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        Log.d(TAG, "remote control commond : 110000012");
        if (reponseJSON.has("head_angle")) {
            state.setHeadAngel(reponseJSON.optInt("head_angle"));
        }
        boolean canMove = reponseJSON.optInt("response_code") == 0;
        state.setCanSendControlState(canMove);
        mView.setRudderEnable(canMove);
        if (!canMove) {
            mView.showNotifyMessage(reponseJSON.optString("response_message"));
        }
    }
}
