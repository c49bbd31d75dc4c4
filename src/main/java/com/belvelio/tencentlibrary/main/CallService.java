/*
 * Logs the profile stored by ProfileManager into the call layer and turns the result into a single
 * onLogin report.
 */
package com.belvelio.tencentlibrary.main;

import android.content.Context;

import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;
import com.belvelio.tencentlibrary.login.ITencentLoginCallback;
import com.belvelio.tencentlibrary.login.model.ProfileManager;
import com.belvelio.tencentlibrary.login.model.UserModel;
import com.belvelio.tencentlibrary.trtccalling.model.TRTCCalling;
import com.belvelio.tencentlibrary.trtccalling.model.impl.TRTCCallingImpl;

/**
 * Logs the signed-in profile into the call service; the result goes to the callback (0 on success, else the error code).
 */
public class CallService {

    public static void start(Context context, final ITencentLoginCallback callback) {
        // Before ProfileManager.login succeeds, this is a fresh UserModel with no user id or
        // signature.
        UserModel user = ProfileManager.getInstance().getUserModel();
        // SDKAPPID must already hold the value from the login reply. TRTCCallingImpl.login passes
        // only the user id and signature on to the IM login.
        TRTCCallingImpl.sharedInstance(context).login(GenerateTestUserSig.SDKAPPID, user.userId, user.userSig,
                new TRTCCalling.ActionCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        // An IM error code and its description are passed on unchanged.
                        callback.onLogin(code, msg);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onLogin(0, "登录成功");
                    }
                });
    }
}
