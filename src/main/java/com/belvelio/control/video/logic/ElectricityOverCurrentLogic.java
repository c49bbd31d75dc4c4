/*
 * Handles an over-current report by showing the view's warning dialog and recording when it
 * happened in the shared robot state.
 */
package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.video.control.IControlView;

import org.json.JSONObject;

/**
 * 机器人过流提示
 */

public class ElectricityOverCurrentLogic extends IControlLogic {


    public ElectricityOverCurrentLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        Log.d(TAG, "remote control commond : 110000019");
        mView.showOverCurrentDialog();
        // A reply without response_time stores 0, which replaces the state's default of -1.
        long response_time = reponseJSON.optLong("response_time", 0);
        state.setOverloadTime(response_time);
    }
}
