/*
 * Forwards the robot's refusal message to the view, moving onto the Android main thread before
 * calling it.
 */
package com.belvelio.control.video.logic;

import com.belvelio.control.video.control.IControlView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程操作拒绝的信息
 */

public class RefuseActionLogic extends IControlLogic {

    public RefuseActionLogic(IControlView view) {
        super(view);
    }

    @Override
    public void executeLogic(RemoteRobotState state, JSONObject reponseJSON) {
        try {
            String errorMsg = reponseJSON.getString("response_message");
            // The message is emitted on a new thread and delivered to the main thread via
            // observeOn, so sendRefuseMessage runs there whichever thread called executeLogic. The
            // subscription handle is not kept, so it cannot be cancelled.
            Observable.just(errorMsg)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            mView.sendRefuseMessage(errorMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
