/*
 * Resolves call identifiers and login credentials for whichever call backend
 * CustomConstant.isTencentControl() selects. Each static method branches on that flag alone and
 * takes its values either from the robot record, AuthorInfo or stored preferences.
 */
package com.belvelio.control.video;

import android.content.Context;
import android.text.TextUtils;

import com.belvelio.control.CustomConstant;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.PreferencesUtils;

public class VideoDataManager {
    public static String getCallNumber(RobotBean robotBean) {
        if (CustomConstant.isTencentControl()) {
            // In Tencent mode the first character of the robot's number is dropped, for example
            // "912345" becomes "12345", and an empty or null number yields null. Otherwise the
            // robot's hyid is returned as stored.
            return TextUtils.isEmpty(robotBean.number) ? null : robotBean.number.substring(1, robotBean.number.length());
        } else {
            return robotBean.hyid;
        }
    }

    public static String getLoginId(Context mContext) {
        String loginId;
        AuthorInfo authorizationManager = new AuthorInfo(mContext);
        if (CustomConstant.isTencentControl()) {
            loginId = authorizationManager.getUserId();
            // pad short user ids with leading '1's to 11 characters
            if (loginId.length() < 11) {
                StringBuilder stringBuilder = new StringBuilder();
                // Example: user id "4567" has 4 characters, so seven '1's are prepended, giving
                // "11111114567". Ids of 11 or more characters pass unchanged.
                for (int i = 0; i < (11 - loginId.length()); i++) {
                    stringBuilder.append(1);
                }
                stringBuilder.append(loginId);
                loginId = stringBuilder.toString();
            }
        } else {
            loginId = PreferencesUtils.getString(mContext, "hyId");

        }
        return loginId;
    }

    public static String getLoginValue(Context mContext) {
        String loginValue;
        if (CustomConstant.isTencentControl()) {
            // Tencent mode returns a fixed constant; only the other backend reads the stored
            // "hyValue" preference.
            loginValue = "123";
        } else {
            loginValue = PreferencesUtils.getString(mContext, "hyValue");

        }
        return loginValue;
    }
}
