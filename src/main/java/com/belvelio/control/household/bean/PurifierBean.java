/*
 * Holds an air purifier's sensor readings and its control state, and converts that state to and
 * from "#"-separated strings. State comes from a five-field string
 * (wind#state#cruise#evolution#night). When ControlApplication.isNeedLocal is set, it comes
 * instead from an integer state plus a four-field setting string without the state. getPurifier
 * and getPurifierSetting rebuild those two forms. In every flag field "0" maps to true and
 * anything else to false.
 */
package com.belvelio.control.household.bean;

import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.robot.RobotBean;

/**
 * 净化器实体
 */
public class PurifierBean {
    /**
     * isOpen reports true only for 0; the robot constructor starts it at -1, which isOpen treats
     * as closed.
     */
    public int state = 1;//0=开，1=关

    public int wind = 0;

    String TAg = PurifierBean.class.getSimpleName();
    public boolean isAutoCruise;//是否定时巡航，0=打开，1=关闭

    public boolean isAutoEvolution;//是否自动进化,0=打开，1=关闭,

    public boolean isNightMode;//是否夜间模式，0=打开，1=关闭

    public String purifier;//设置净化机属性

    public String temp;//温度

    public String humidity;//湿度

    public String pm;//pm2.5


    public String air;//空气质量

    public String smell;//异味值

    public String strainer;//滤网寿命

    /**
     * clear is stored as-is in purifier and, outside local mode, also parsed; e.g. "2#0#0#1#1"
     * gives wind 2, state 0, isAutoCruise true, isAutoEvolution false, isNightMode false. Any
     * other field count keeps the defaults (state 1, wind 0, flags false). A non-numeric field
     * stops parsing and keeps the values already set.
     */
    public PurifierBean(String temp, String humidity, String pm, String strainer,
                        String air, String clear) {
        this.temp = temp;
        this.humidity = humidity;
        this.pm = pm;
        this.strainer = strainer;
        this.air = air;
        this.purifier = clear;
        if (!TextUtils.isEmpty(clear) && !ControlApplication.isNeedLocal) {
            //分割消息
            String[] arr = clear.split("#");
            try {
                int len = arr.length;
                if (len == 5) {
                    this.wind = Integer.parseInt(arr[0]);
                    this.state = Integer.parseInt(arr[1]);
                    this.isAutoCruise = arr[2].equals("0");
                    this.isAutoEvolution = arr[3].equals("0");
                    this.isNightMode = arr[4].equals("0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public PurifierBean() {
    }

    /**
     * Four-field form without state, the layout the local branch of the robot constructor reads;
     * e.g. wind 2 with only cruise on gives "2#0#1#1".
     */
    public String getPurifierSetting() {
        return wind + "#" + getString(isAutoCruise) + "#" + getString(isAutoEvolution) + "#" + getString(isNightMode);
    }

    /**
     * Inverse of the "0" test used when parsing: true becomes 0, false becomes 1.
     */
    private int getString(boolean isOpen) {
        return isOpen ? 0 : 1;
    }

    /**
     * 由机器人数据转换
     */
    public PurifierBean(RobotBean mRobotBean) {
        // A null RobotBean leaves every field at its declared default.
        if (mRobotBean != null) {
            //先初始化所有数据
            this.temp = mRobotBean.temper;
            this.humidity = mRobotBean.humidity;
            this.pm = mRobotBean.pm;
            this.air = mRobotBean.airQuality;
            this.smell = mRobotBean.smell;
            this.strainer = mRobotBean.strainer;
            // Defaults before parsing are state -1 (unknown), cruise off, and evolution and night
            // mode on. They remain when purifier is empty or the text "null".
            this.state = -1;
            this.wind = 0;
            this.isAutoCruise = false;
            this.isAutoEvolution = true;
            this.isNightMode = true;
            if (!TextUtils.isEmpty(mRobotBean.purifier) && !mRobotBean.purifier.equals("null")) {
                if (ControlApplication.isNeedLocal) {
                    // In local mode purifier must be an integer string; this parse is outside the
                    // try, so anything else throws out of the constructor.
                    this.state = Integer.parseInt(mRobotBean.purifier);
                    if (!TextUtils.isEmpty(mRobotBean.purifierSetting)) {
                        String[] arr = mRobotBean.purifierSetting.split("#");
                        try {
                            this.state = Integer.parseInt(mRobotBean.purifier);
                            int len = arr.length;
                            if (len == 4) {
                                this.wind = Integer.parseInt(arr[0]);
                                this.isAutoCruise = arr[1].equals("0");
                                this.isAutoEvolution = arr[2].equals("0");
                                this.isNightMode = arr[3].equals("0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    String[] arr = mRobotBean.purifier.split("#");
                    try {
                        int len = arr.length;
                        if (len == 5) {
                            this.wind = Integer.parseInt(arr[0]);
                            this.state = Integer.parseInt(arr[1]);
                            this.isAutoCruise = arr[2].equals("0");
                            this.isAutoEvolution = arr[3].equals("0");
                            this.isNightMode = arr[4].equals("0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public boolean isOpen() {
        boolean isOpen = false;
        switch (state) {
            case 0:
                isOpen = true;
                break;
            case 1:
                isOpen = false;
                break;
        }
        return isOpen;
    }

    /**
     * Five-field form matching what the constructors parse; e.g. wind 1, state 0 and all flags off
     * gives "1#0#1#1#1".
     */
    public String getPurifier() {
        return wind + "#" + state + "#" + getString(isAutoCruise) + "#" + getString(isAutoEvolution) + "#" + getString(isNightMode);
    }
}
