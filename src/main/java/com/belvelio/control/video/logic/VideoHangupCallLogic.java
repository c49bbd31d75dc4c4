/*
 * Hangs up the video call when the robot's hangup reply answers this handler's latest request.
 */
package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.services.VideoService;
import com.belvelio.control.video.control.IControlView;

import org.json.JSONObject;

/**
 * 挂断电话
 */

public class VideoHangupCallLogic extends IControlLogic {

    public VideoHangupCallLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        Log.d(TAG,"remote control commond : 110000027");
        long requestTime = reponseJSON.optLong("request_time",0);
        // Both sides default to 0, so a reply without request_time matches until setRequestTime
        // stores a non-zero time.
        if(requestTime == mRequestTime){
            VideoService.hangupCall(-100029);
        }
    }
}
