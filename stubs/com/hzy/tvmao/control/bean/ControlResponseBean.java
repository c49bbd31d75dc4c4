// Stand-in for the Kookong IR SDK's ControlResponseBean: code, message and data of a task result.
package com.hzy.tvmao.control.bean;

import com.hzy.tvmao.model.legacy.api.ServletResult;

public class ControlResponseBean {
    public int code;
    public String msg;
    public Object data;

    public ControlResponseBean(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public ControlResponseBean(ServletResult result) {
        this(result.respCode, result.respMsg, result.data);
    }

    public ControlResponseBean(int code) {
        this(code, null, null);
    }
}
