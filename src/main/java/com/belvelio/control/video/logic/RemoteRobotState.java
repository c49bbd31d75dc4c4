/*
 * Holds the app's picture of one robot as plain fields with getters and setters, shared by the
 * reply handlers. The handlers write values such as the battery state and the over-current time,
 * and the control screen reads them back. update copies another instance into this one field by
 * field.
 */
package com.belvelio.control.video.logic;

/**
 * 机器人的状态类
 */

public class RemoteRobotState {

    //头部的角度
    private int mHeadAngel = 0;
    //机器人电量状态
    private int mBatteryState;
    //机器人异常状态
    public int mRobotAbnormalState = 100;
    //机器人的投影状态
    private int mProjectorState = 0;
    //控制器绑定充电桩的状态,默认为true,false为没有绑定
    private boolean isBindChargingPile = true;
    //远程控制界面是否要更新检查模块
    private boolean isUpdateCheckView = false;
    //机器人过流的stamp
    private long mOverloadTime = -1;
    //机器人过流后是否可以点击按钮运动的
    private boolean mCanSendControlState = true;
    //是否处理充电桩的状态,远程控制界面判断是显示回充还是去充电
    private boolean isHandleCp = false;
    //控制界面是否显示移动警告
    private boolean isShowMoveWarning;

    //人脸图标
    private    boolean isShowFaceState = false;


    public boolean isCanSendControlState() {
        return mCanSendControlState;
    }

    /**
     * Defaults to true, so sends stay allowed until something sets this to false.
     */
    public void setCanSendControlState(boolean canSendControlState) {
        mCanSendControlState = canSendControlState;
    }

    public long getOverloadTime() {
        return mOverloadTime;
    }

    /**
     * An over-current report writes the reply's response_time here, or 0 when the reply has none.
     * The value is -1 until the first report.
     */
    public void setOverloadTime(long overloadTime) {
        mOverloadTime = overloadTime;
    }

    public boolean isUpdateCheckView() {
        return isUpdateCheckView;
    }

    public void setUpdateCheckView(boolean updateCheckView) {
        isUpdateCheckView = updateCheckView;
    }

    public boolean isShowMoveWarning() {
        return isShowMoveWarning;
    }

    public void setShowMoveWarning(boolean showMoveWarning) {
        isShowMoveWarning = showMoveWarning;
    }

    public boolean isBindChargingPile() {
        return isBindChargingPile;
    }

    public void setBindChargingPile(boolean bindChargingPile) {
        isBindChargingPile = bindChargingPile;
    }

    public int getProjectorState() {
        return mProjectorState;
    }

    public void setProjectorState(int projectorState) {
        mProjectorState = projectorState;
    }

    public int getBatteryState() {
        return mBatteryState;
    }

    /**
     * There is no range check: handlers store 0, 1, 6 or whatever raw value the reply carries.
     */
    public void setBatteryState(int batteryState) {
        mBatteryState = batteryState;
    }

    public int getRobotAbnormalState() {
        return mRobotAbnormalState;
    }

    /**
     * The field is also public, so it can be written without this setter, and it starts at 100.
     */
    public void setRobotAbnormalState(int robotAbnormalState) {
        mRobotAbnormalState = robotAbnormalState;
    }

    public int getHeadAngel() {
        return mHeadAngel;
    }

    public void setHeadAngel(int headAngel) {
        mHeadAngel = headAngel;
    }

    public boolean isShowFaceState() {
        return isShowFaceState;
    }//是否显示人脸状态

    public void setShowFaceState(boolean showFaceState) {
        isShowFaceState = showFaceState;
    }

    public boolean isHandleCp() {
        return isHandleCp;
    }

    public void setHandleCp(boolean handleCp) {
        isHandleCp = handleCp;
    }

    /**
     * Copies eight fields from the given state; mOverloadTime, mCanSendControlState and isHandleCp
     * keep this instance's values. A null argument throws NullPointerException at the first
     * getter.
     */
    public void update(RemoteRobotState remoteRobotState) {
        mHeadAngel = remoteRobotState.getHeadAngel();
        mBatteryState = remoteRobotState.getBatteryState();
        mRobotAbnormalState = remoteRobotState.getRobotAbnormalState();
        mProjectorState = remoteRobotState.getProjectorState();
        isBindChargingPile = remoteRobotState.isBindChargingPile();
        isShowMoveWarning = remoteRobotState.isShowMoveWarning();
        isUpdateCheckView = remoteRobotState.isUpdateCheckView();
        isShowFaceState = remoteRobotState.isShowFaceState();
    }
}
