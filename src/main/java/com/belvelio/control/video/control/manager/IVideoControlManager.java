package com.belvelio.control.video.control.manager;

import com.belvelio.control.robot.RobotBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * 查询机器人相应的数据接口
 */
public interface IVideoControlManager {
    /**
     * 返回查询到的机器人数据
     * @return 机器人数据列表
     */
    Observable<List<RobotBean>> robotDataBean();
}
