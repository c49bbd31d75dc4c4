/*
 * Models one robot: its identity, bind state, environment readings, device status and network
 * endpoint. A bean can be built from a database cursor row, from constructor arguments, from a
 * Parcel, or from server JSON. In the JSON path, LoadAllBindRobotInfo passes each array element to
 * LoadRobotInfo, which fills a fresh bean through operatMessage, and then the stored robot list is
 * replaced with the result. Parsing also writes shared preferences and may send a broadcast.
 * Equality and hashing use only name, serialNum and number.
 */
package com.belvelio.control.robot;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PreferencesUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotBean implements Parcelable {
    public String name = "";
    public String number = "";
    public String serialNum = "";
    public long scanTime = 0;
    /**
     * Codes for bindstate. New beans start at ROBOT_WAIT_BIND (1), the same value operatMessage
     * falls back to when "bindStatus" is missing.
     */
    public static final int ROBOT_CAN_SET = 0;
    public static final int ROBOT_WAIT_BIND = 1;
    public static final int ROBOT_WAIT_UNBIND = 2;
    public int bindstate = ROBOT_WAIT_BIND;
    public int _id;
    public String humidity = "";
    public String oncheck = "";
    public String pm = "-10000";
    public String temper = "";
    public String airQuality = "";
    public String strainer = "-10000";
    public String smell = "-10000";
    public String electricity = "";
    public String robotState = "";
    public String connection = "";
    public String version = "";
    public String configuration = "";
    public String storage = "";
    /**
     * True stands for a stored or sent value of 0, both in the cursor constructor ("isdefault"
     * column) and in operatMessage ("default" key).
     */
    public boolean isDefault;
    public String showState = "";
    public String actionState = "";

    public String purifier = "";
    public String purifierSetting = "";
    public String projector = "-10000";
    public String robotGender = "保密";
    public String robotHeight = "保密";
    public String robotWeight = "保密";
    public String robotMakeDate = "保密";
    public String robotFactorybatch = "保密";

    public String ip;
    public int UDPPort;
    public int TCPPort;
    public int battery;
    public boolean isSelect;
    public static final String LAST_RSFRESH_ROBOTINTO_TIME = "LAST_RSFRESH_ROBOTINTO_TIME";
    private static final String TAG = RobotBean.class.getSimpleName();

    /**
     * Offline threshold in milliseconds (1 * 60 * 1000 = 60000) for operatMessage. For example,
     * createTime 200000 and updateTime 100000 differ by 100000, which is more than 60000, so the
     * robot is treated as offline.
     */
    private int gapTime = 1 * 60 * 1000;
    private String reserved1, reserved2, reserved3, reserved4;
    public String bakeName = "", hyid = "", hyvalue = "", control = "",
            map = "";

    /**
     * When true on the bean being filled, operatMessage leaves the RC_COMMANDMODE_FLAG preference
     * untouched. Beans made by LoadRobotInfo are new, so this is false there.
     */
    public boolean refreshRobotInfo = false;

    public RobotBean() {
    }

    /**
     * Reads one stored robot row by column name. Fields not read here, such as scanTime, ip, the
     * ports, battery and the robotGender group, keep their initial values.
     */
    public RobotBean(Cursor c) {
        _id = c.getInt(c.getColumnIndex("_id"));
        name = c.getString(c.getColumnIndex("name"));
        number = c.getString(c.getColumnIndex("number"));
        serialNum = c.getString(c.getColumnIndex("serialNum"));
        bindstate = c.getInt(c.getColumnIndex("bindstate"));
        int temp = c.getInt(c.getColumnIndex("isdefault"));
        // Column value 0 means default and any other value means not default, the same mapping
        // operatMessage applies to the JSON "default" flag.
        isDefault = temp == 0 ? true : false;
        humidity = c.getString(c.getColumnIndex("humidity"));
        oncheck = c.getString(c.getColumnIndex("oncheck"));
        pm = c.getString(c.getColumnIndex("pm"));
        temper = c.getString(c.getColumnIndex("temper"));
        airQuality = c.getString(c.getColumnIndex("airQuality"));
        electricity = c.getString(c.getColumnIndex("electricity"));
        robotState = c.getString(c.getColumnIndex("robotState"));
        connection = c.getString(c.getColumnIndex("connection"));
        version = c.getString(c.getColumnIndex("version"));
        configuration = c.getString(c.getColumnIndex("configuration"));
        storage = c.getString(c.getColumnIndex("storage"));
        showState = c.getString(c.getColumnIndex("showState"));
        actionState = c.getString(c.getColumnIndex("actionState"));
        purifier = c.getString(c.getColumnIndex("purifier"));
        projector = c.getString(c.getColumnIndex("projector"));
        hyid = c.getString(c.getColumnIndex("hyId"));

        hyvalue = c.getString(c.getColumnIndex("hyValue"));

        control = c.getString(c.getColumnIndex("control"));
        smell = c.getString(c.getColumnIndex("smell"));
        strainer = c.getString(c.getColumnIndex("strainer"));
        map = c.getString(c.getColumnIndex("map"));
        purifierSetting = c.getString(c.getColumnIndex("purifierSetting"));
    }

    /**
     * Builds a bean from environment readings. ip, ports and battery keep their zero or null
     * defaults.
     */
    public RobotBean(String name, String serialNum, String number, int state,
                     String humidity, String oncheck, String pm, String temper, boolean isDefault) {
        this.name = name;
        this.serialNum = serialNum;
        bindstate = state;
        this.number = number;
        this.humidity = humidity;
        this.oncheck = oncheck;
        this.pm = pm;
        this.temper = temper;
        this.isDefault = isDefault;
    }

    /**
     * Builds a bean from a network endpoint and battery level. The environment readings keep their
     * initial values.
     */
    public RobotBean(String name, String serialNum, String number, String ip, int UDPPort, int TCPPort, int battery, boolean isDefault) {
        this.name = name;
        this.serialNum = serialNum;
        this.number = number;
        this.ip = ip;
        this.UDPPort = UDPPort;
        this.TCPPort = TCPPort;
        this.battery = battery;
        this.isDefault = isDefault;
    }

    /**
     * Intended for logging. Only some fields appear: smell, strainer, control, map and
     * purifierSetting are left out.
     */
    @Override
    public String toString() {
        return "RobotBean{" +
                "_id=" + _id +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", scanTime=" + scanTime +
                ", bindstate=" + bindstate +
                ", isDefault=" + isDefault +
                ", humidity='" + humidity + '\'' +
                ", oncheck='" + oncheck + '\'' +
                ", pm='" + pm + '\'' +
                ", temper='" + temper + '\'' +
                ", airQuality='" + airQuality + '\'' +
                ", electricity='" + electricity + '\'' +
                ", robotState='" + robotState + '\'' +
                ", connection='" + connection + '\'' +
                ", version='" + version + '\'' +
                ", configuration='" + configuration + '\'' +
                ", storage='" + storage + '\'' +
                ", showState='" + showState + '\'' +
                ", actionState='" + actionState + '\'' +
                ", purifier='" + purifier + '\'' +
                ", projector='" + projector + '\'' +
                ", robotGender='" + robotGender + '\'' +
                ", robotHeight='" + robotHeight + '\'' +
                ", robotWeight='" + robotWeight + '\'' +
                ", robotMakeDate='" + robotMakeDate + '\'' +
                ", robotFactorybatch='" + robotFactorybatch + '\'' +
                ", ip='" + ip + '\'' +
                ", UDPPort=" + UDPPort +
                ", TCPPort=" + TCPPort +
                ", battery=" + battery +
                ", isSelect=" + isSelect +
                ", bakeName='" + bakeName + '\'' +
                ", hyid='" + hyid + '\'' +
                ", hyvalue='" + hyvalue + '\'' +
                '}';
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public boolean equals(Object o) {
        // Starts true, so comparing a bean with itself skips the field checks and returns true.
        boolean isSame = true;
        if (o != this) {
            // Only another RobotBean can be equal; another type or null gives false. Two beans are
            // equal only when name, serialNum and number all match.
            if (!(o instanceof RobotBean)) {
                return false;
            }
            RobotBean RBNew = (RobotBean) o;
            isSame = same(RBNew.name, name) && same(RBNew.serialNum, serialNum) && same(RBNew.number, number);
        }
        return isSame;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, treating null as 0. For example,
        // name "a" (97), serialNum "b" (98) and number "c" (99) give 97, then 31*97+98 = 3105,
        // then 31*3105+99 = 96354.
        int h = hashOf(name);
        h = 31 * h + hashOf(serialNum);
        h = 31 * h + hashOf(number);
        return h;
    }

    /**
     * Null-safe string equality: two nulls match, and one null never matches a non-null value.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hashOf(String s) {
        return s == null ? 0 : s.hashCode();
    }

    /**
     * Must read in exactly the order writeToParcel writes: three strings, ip, then three ints.
     * Every other field keeps its initial value after unparceling.
     */
    private RobotBean(Parcel in) {
        name = in.readString();
        serialNum = in.readString();
        number = in.readString();
        ip = in.readString();
        UDPPort = in.readInt();
        TCPPort = in.readInt();
        battery = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RobotBean> CREATOR = new Creator<RobotBean>() {
        @Override
        public RobotBean createFromParcel(Parcel in) {
            return new RobotBean(in);
        }

        @Override
        public RobotBean[] newArray(int size) {
            return new RobotBean[size];
        }
    };

    /**
     * Writes only identity, endpoint and battery. Readings, bind state and isDefault are not
     * carried across a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(serialNum);
        dest.writeString(number);
        dest.writeString(ip);
        dest.writeInt(UDPPort);
        dest.writeInt(TCPPort);
        dest.writeInt(battery);
    }

    /**
     * Returns the number of beans parsed. A null or empty array returns 0 and leaves the database
     * as it is. If an element is not a JSON object, the loop stops with a JSONException before the
     * database calls run, so the return counts only the beans parsed before that element.
     */
    public int LoadAllBindRobotInfo(Context context, JSONArray array) {
        ArrayList<RobotBean> list = new ArrayList<RobotBean>();
        if (array != null) {
            int length = array.length();
            L.e(TAG, "信息arry长度==" + length);
            if (length > 0) {
                try {
                    for (int i = 0; i < length; i++) {
                        RobotBean robotBean = LoadRobotInfo(context,
                                array.getJSONObject(i));
                        if (robotBean != null) {
                            list.add(robotBean);
                        }
                    }
                    // Clearing first means the store ends up holding exactly this list, not this
                    // list merged with older rows.
                    ControlApplication.from(context).getDataController().mRobotImp.removeAll();
                    ControlApplication.from(context).getDataController().mRobotImp.addRobotListInDB(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list.size();
    }

    /**
     * Delegates to the data controller's robot store and uses no state of this bean.
     */
    public void updateInfo(Context context) {
        ControlApplication.from(context).getDataController().mRobotImp.setUpdateListen();
    }

    /**
     * Returns a newly filled bean, independent of this one, or null when the object is null. Any
     * exception thrown while parsing also gives null, so LoadAllBindRobotInfo drops that element.
     */
    public RobotBean LoadRobotInfo(Context context, JSONObject object) {
        if (object != null) {
            try {
                RobotBean robotBeanNew = new RobotBean();
                operatMessage(context, object, robotBeanNew);
                return robotBeanNew;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fills the given bean from the JSON object; returns null when no bean is given.
     */
    public RobotBean getRobotBean(Context context, RobotBean robotBeanNew,
                                  JSONObject object) {
        if (null != robotBeanNew) {
            Log.e("机器人进入获取信息：", "true");
            operatMessage(context, object, robotBeanNew);
        } else {
            robotBeanNew = null;
        }
        return robotBeanNew;
    }

    /**
     * Fills the passed bean, not this one, from the optional sections environment, status,
     * dialogue, robot and purifier. A missing section leaves that bean's fields unchanged. The
     * top-level "default" and "bindStatus" keys are always applied.
     */
    private void operatMessage(Context context, JSONObject object,
                               RobotBean robotBeanNew) {
        try {
            // Declared outside the environment block so the status section can also blank power
            // when the robot is offline.
            boolean isOff = false;
            {

                JSONObject obj = object.optJSONObject("environment");
                if (null != obj) {
                    long creatTime = obj.optLong("createTime");
                    long updateTime = obj.optLong("updateTime");
                    L.e(TAG, "creatTime==" + creatTime
                            + "           updateTime=" + updateTime);
                    // the robot counts as offline when the heartbeat gap exceeds gapTime
                    isOff = creatTime - updateTime > gapTime;
                    // When offline, the four control preferences are cleared and a
                    // "com.update.application" broadcast is sent. If both timestamps are missing,
                    // optLong gives 0 for each, so the robot is not treated as offline.
                    if (isOff) {
                        PreferencesUtils.putString(context, "CAN_CONTROL_UID",
                                "");
                        PreferencesUtils.putLong(context, "CANE_CONTROL_TIME", 0);
                        PreferencesUtils.putString(context, "CONTROL_UID", "");
                        PreferencesUtils.putLong(context, "CONTROL_TIME", 0);

                        Intent mIntentFilter = new Intent(
                                "com.update.application");
                        context.sendBroadcast(mIntentFilter);
                    }
                    // A missing temperature shows as empty; the reading is kept as sent.
                    robotBeanNew.temper = isOff ? "" : obj.optString("temperature", "");
                    robotBeanNew.humidity = isOff ? "" : obj.optString("humidity", "");
                    robotBeanNew.pm = isOff ? "" : obj.optString("pm", "");
                    robotBeanNew.smell = isOff ? "" : obj.optString("smell", "");
                    robotBeanNew.airQuality = isOff ? "" : obj.optString("airQuality", "");
                }
            }

            JSONObject obj_status = object.optJSONObject("status");
            if (null != obj_status) {
                robotBeanNew.control = obj_status.optString("ctrlStatus", "");

                robotBeanNew.actionState = obj_status.optString(
                        "motionStatus", "");
                // Power is blanked when offline, like the environment readings. Control, motion,
                // map and memory values are kept as sent.
                robotBeanNew.electricity = isOff?"":obj_status.optString("power", "");
                // When "isExistMap" is missing, map becomes "-1" rather than empty.
                robotBeanNew.map = obj_status.optString("isExistMap", "-1");
                L.e(TAG, "是否存在地图==" + robotBeanNew.map);
                robotBeanNew.storage = obj_status.optString("memorySize", "");
            }
            if (!object.isNull("token")) {
                object.getJSONObject("token");
            }
            JSONObject obj_hyid = object.optJSONObject("dialogue");
            if (null != obj_hyid) {
                robotBeanNew.hyid = obj_hyid.optString("code", "");

            }

            JSONObject objRobot = object.optJSONObject("robot");
            if (null != objRobot) {
                Log.e("robotinfo", "name==" + objRobot.optString("robotId", ""));
                // serialNum and number both take robotId, so two parsed beans are equal exactly
                // when their nickName and robotId match.
                robotBeanNew.name = objRobot.optString("nickName", "");
                robotBeanNew.serialNum = objRobot.optString("robotId", "");
                robotBeanNew.number = objRobot.optString("robotId", "");
                robotBeanNew.version = objRobot.optString("version", "");
            }
            JSONObject objpurifier = object.optJSONObject("purifier");
            if (null != objpurifier) {
                robotBeanNew.purifier = objpurifier.optString("status", "");
                Log.e("robotinfo",
                        "purifier  status==" + objpurifier.optString("status", ""));
                // With no fallback given, optString returns an empty string for a missing key,
                // which replaces the initial "-10000".
                robotBeanNew.strainer = objpurifier.optString("filterUseTime");
                robotBeanNew.purifierSetting = objpurifier.optString("conf");
            }

            // A missing flag falls back to "1", meaning not default. The remote-control flag is
            // stored only for the default robot.
            String defaultFlag = object.optString("default", "1");
            if (defaultFlag.equals("0")) {
                if (!robotBeanNew.refreshRobotInfo) {
                    boolean isComeman = object
                            .optBoolean("remoteControlStatus");
                    PreferencesUtils.putInt(context, "RC_COMMANDMODE_FLAG",
                            isComeman ? 1 : 0);
                }
            }
            L.e("robotinfo", "default=" + defaultFlag);
            int isDefa = -1;
            try {
                // A non-numeric flag leaves isDefa at -1, so the bean is marked not default.
                isDefa = Integer.parseInt(defaultFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            robotBeanNew.isDefault = isDefa == 0 ? true : false;
            // A non-numeric bindStatus throws NumberFormatException, which the JSONException
            // handler below does not catch. When called through LoadRobotInfo, that exception
            // makes it return null.
            robotBeanNew.bindstate = Integer.parseInt(object.optString(
                    "bindStatus", "1"));
            L.e("robotinfo", "bindstate=" + bindstate);
            // showState is always reset to empty, whatever the bean held before.
            robotBeanNew.showState = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
