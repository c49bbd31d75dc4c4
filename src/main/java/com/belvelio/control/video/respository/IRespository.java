/*
 * Access to robot records: the default robot, one robot by number or the current selection, the
 * full list, the robot model object, and setting the robot to control.
 */
package com.belvelio.control.video.respository;

import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;

import java.util.List;

public interface IRespository {
    RobotBean getDefaultRobotBean();
    RobotBean getSelectRobot(String selectRobotNumber);
    RobotBean getSelectRobot();
    List<RobotBean> getRobotBeanList();
    RobotModelImp getRobotDataControl();
    void setControlRobot(RobotBean robot);
}
