/*
 * Handles a robot reply by response_code. A non-zero code shows the reply's message as an error
 * through the presenter. Zero repositions the head rudder view and then hands the whole reply to
 * the presenter for parsing.
 */
package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.video.control.IControlView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器人返回的信息
 */

public class CallBackStateLogic extends IControlLogic{
    public CallBackStateLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        try {
            Log.d(TAG, "remote control commond : 110000025");
            if (reponseJSON.getInt("response_code") != 0) {
                mView.getPresenter().showErr(reponseJSON.getString("response_message"));
            } else {
                mView.getPresenter().changeHeadRudderPosition();
                mView.getPresenter().parseRobotState(reponseJSON);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
