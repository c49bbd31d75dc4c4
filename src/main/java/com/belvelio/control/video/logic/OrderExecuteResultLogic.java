/*
 * Reports a successful remote command to the user. Only replies whose module_id matches the mobile
 * control order are read, and a data.result of "success" shows a notice through the presenter.
 */
package com.belvelio.control.video.logic;

import android.util.Log;

import com.belvelio.control.video.control.ControlCommond;
import com.belvelio.control.video.control.IControlView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程指令执行结果
 */

public class OrderExecuteResultLogic extends IControlLogic {
    public OrderExecuteResultLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject responseJSON) {
        Log.d(TAG,"remote control command : 110000050");
        // A missing module_id reads as 0 and is ignored unless the constant is itself 0.
        long module_id = responseJSON.optLong("module_id", 0);
        if (module_id == ControlCommond.MOBILE_CONTROL_ORDER) {
            try{
                JSONObject jsonObject = responseJSON.getJSONObject("data");
                if (jsonObject != null) {//result 为 success 表示命令执行成功
                    // Any other result, or none at all, shows nothing.
                    String result = jsonObject.optString("result", "");
                    if (result.equals("success")) {//成功
                        getPresenter().showNotifyMessage("头部已归正");
                    }
                }
            }catch (JSONException e){
               e.printStackTrace();
            }
        }
    }
}
