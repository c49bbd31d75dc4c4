/*
 * Reads the response_code of a battery self-check reply during navigation and only logs it; no
 * state or view is changed.
 */
package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.video.control.IControlView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当app端导航的时候需要机器人自检功能
 *
 */

public class InspectBatteryLogic extends IControlLogic {
    public InspectBatteryLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        Log.d(TAG, "remote control commond : 110000048");
        // Starts at 0, so a reply without response_code logs 0 after the exception is printed.
        int batteryState = 0;
        try {
            batteryState = reponseJSON.getInt("response_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"navi dialog check battery state :　"+batteryState);
    }
}
