/*
 * Handles the robot's report that playback finished. It clears the app-side marker for the
 * reported mode and then tells the presenter which media and mode completed.
 */
package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.video.control.IControlView;
import com.belvelio.control.video.control.VideoTransitActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐,播放完成
 */

public class MediaCompleteLogic extends IControlLogic {

    public MediaCompleteLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        Log.d(TAG, "remote control commond : 110000047");
        try {
            String completeModel = reponseJSON.getString("model");
            String completeMedia = reponseJSON.getString("response_message");
            // For "diy" the static playing flag is cleared, while other modes clear the chosen
            // music's name only on a "music" completion. A missing key skips everything, including
            // the presenter call.
            if (completeModel.equals("diy")) {
                VideoTransitActivity.isDiyPlaying = false;
            } else {
                if (completeMedia.equals("music")) {
                    VideoTransitActivity.mMusicChoseBean.setName("");
                }
            }
            getPresenter().completeMedia(completeMedia, completeModel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
