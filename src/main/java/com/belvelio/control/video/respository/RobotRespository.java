/*
 * Implements IRespository by resolving ControlApplication from the stored context on every call
 * and handing the work to its data controller or robot model. Nothing is cached here.
 */
package com.belvelio.control.video.respository;

import android.content.Context;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;

import java.util.List;

public class RobotRespository implements IRespository {
    private Context mContext;
    public RobotRespository(Context context){
        this.mContext = context;
    }

    /**
     * 获取默认的
     */
    @Override
    public RobotBean getDefaultRobotBean(){
        // With a null context this getter, getSelectRobot(String) and getRobotBeanList return
        // null, and setControlRobot does nothing.
        if (null!=mContext){
            return ControlApplication.from(mContext).getDataController().mRobotImp.getDefaultInDB();
        }
        return null;
    }

    /**
     * 根据机器人编号获取数据
     */
    @Override
    public RobotBean getSelectRobot(String selectRobotNumber) {
        if (null!=mContext){
            return ControlApplication.from(mContext).getDataController().mRobotImp.getRobotInDB(selectRobotNumber);
        }
        return null;
    }
    @Override
    public RobotBean getSelectRobot() {
        // Unlike the guarded lookups, this method uses the context without a null check, as
        // getRobotDataControl does, so both need a non-null context.
        RobotBean mControlRobot = ControlApplication.from(mContext).getDataController().getSelectRobot();
        if (null==mControlRobot){
            mControlRobot = null;
        }
        return mControlRobot;
    }
    @Override
    public void setControlRobot(RobotBean bean) {
        if (null!=mContext){
            ControlApplication.from(mContext).setControlRobot(bean);
        }
    }

    /**
     * 获取机器人列表
     */
    @Override
    public List<RobotBean> getRobotBeanList() {
        if (null!=mContext){
            return ControlApplication.from(mContext).getDataController().getRobotList();
        }
        return null;
    }

    /**
     * 获取机器人model层
     */
    @Override
    public RobotModelImp getRobotDataControl() {
        return ControlApplication.from(mContext).getDataController().mRobotImp ;
    }
}
