package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.video.control.IControlView;

import org.json.JSONObject;

/**
 * 连接机器人请求的回复
 */

public class RequestConnectRobotLogic extends IControlLogic {
    public RequestConnectRobotLogic(IControlView view) {
        super(view);
    }

    /**
     * A non-zero response_code shows the robot's message and hangs up. Otherwise the answering
     * robot (rid) must be the one called, and the control buttons are shown.
     */
    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        Log.d(TAG, "remote control commond : 110000011");
        if (reponseJSON.optInt("response_code") != 0) {
            getPresenter().showErr(reponseJSON.optString("response_message"));
        } else if (getPresenter().confirmIsBindRobot(reponseJSON.optString("rid"))) {
            mView.setControlLayoutVisiable();
        }
    }
}
