/*
 * Shows a notification from the robot in the form its type selects: a toast, a call alert that
 * also hangs up the video call, or a dialog.
 */
package com.belvelio.control.video.logic;

import com.belvelio.control.services.VideoService;
import com.belvelio.control.video.control.IControlView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知消息的处理
 */

public class NotifyOrderLogic extends IControlLogic {
    public NotifyOrderLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        try {
            String notifyMessage = reponseJSON.getString("response_message");
            int notifyType = reponseJSON.getInt("type");
            // Any type other than 0 or 1 falls through to the dialog, and a missing type or
            // message throws so nothing is shown.
            if (notifyType == 1) {//toast的消息
                mView.showToast(notifyMessage);
            } else if (notifyType == 0) {//电话消息
                mView.startJPushAlertView(notifyMessage);
                VideoService.hangupCall();
            } else {//dialog的消息
                mView.showDialogNotify(notifyMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
