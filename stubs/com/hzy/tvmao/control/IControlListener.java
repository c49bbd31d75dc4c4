// Stand-in for the Kookong IR SDK's IControlListener: receives a CtrlHttpTask's result under its task key.
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;

public interface IControlListener {
    void onResult(String taskKey, ControlResponseBean result);
}
