/*
 * Tells whether the default robot record from the data controller has a non-empty electricity
 * value.
 */
package com.belvelio.control.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;

public class RobotStateUtil {
    public static boolean checkState(Context context){
        boolean isLine=false;
        RobotModelImp mModel = ControlApplication.from(context).getDataController().mRobotImp;
        // False when no robot model is loaded, no default record exists, or electricity is null or
        // empty.
        if (mModel != null) {
            RobotBean bean = mModel.getDefaultInDB();
            isLine=(bean!=null && !TextUtils.isEmpty(bean.electricity));}
        return isLine;
    }
}
