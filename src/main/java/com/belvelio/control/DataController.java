/*
 * Keeps an in-memory list of discovered robots, matched by their number, plus one selected robot.
 * A Handler delivers list-change events and runs a periodic expiry sweep on the Looper of the
 * thread that built the controller. addRobot inserts or replaces an entry and posts a change 1 s
 * later. Handling that change notifies the listener and refreshes the selected robot's ip and
 * ports from the matching entry. The constructor starts a sweep chain that reschedules itself
 * every DATA_ROBOT_SCAN_TIME and drops entries whose scanTime is at least DATA_ROBOT_TIME_OUT old.
 */
package com.belvelio.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DataController {
    /**
     * 数据更新广播通知
     */
    public static final int DATA_CHANGE_ROBOTLIST = 0; //机器人列表改变
    public static final int DATA_UPDATE_ROBOT = 1; //检查死的机器人

    /**
     * In milliseconds. An entry last scanned 125000 ms ago satisfies 125000 >= 120000 and is
     * removed at the next sweep.
     */
    public static final long DATA_ROBOT_TIME_OUT = 120 * 1000;    //机器人离开时间120秒后删除
    /**
     * Not final; it is read at construction and at each reschedule, so a new value applies from
     * the next scheduling.
     */
    public long DATA_ROBOT_SCAN_TIME = 60 * 1000;    //扫描远程机器人时间间隔

    /**
     * manager
     */
    private BaseHandler mHandler;
    private Context mContext;
    public RobotModelImp mRobotImp;

    /**
     * list
     */
    public List<RobotBean> robotList = new LinkedList<RobotBean>();

    /**
     * data
     */
    Object object = new Object();
    /**
     * The caller keeps this object; updateSelectRobot changes its ip and ports in place rather
     * than replacing it.
     */
    private RobotBean mSelectRobot;

    public DataController(Context context) {
        mContext = context;
        // The handler is built before RobotModelImp receives this controller, so any addRobot call
        // made through it already has a handler.
        mHandler = new BaseHandler(this);
        mRobotImp = new RobotModelImp(context, this);

        // Starts the sweep chain; each DATA_UPDATE_ROBOT message schedules the next one.
        mHandler.sendEmptyMessageDelayed(DATA_UPDATE_ROBOT, DATA_ROBOT_SCAN_TIME);
    }

    /**
     * 添加远程机器人
     *
     * @param robot
     */
    public void addRobot(RobotBean robot) {
        // Only addRobot takes this lock; setRobotList, clearRobotList and the handler touch the
        // list without it.
        synchronized (object) {
            // A null list, for example after setRobotList(null), is replaced by an ArrayList, so
            // the list type can change.
            if (robotList == null) {
                robotList = new ArrayList<>();
            }

            if (robot == null) {
                return;
            }

            if (robotList.isEmpty()) {
                robotList.add(robot);
                mHandler.sendEmptyMessageDelayed(DATA_CHANGE_ROBOTLIST, 1000);
                return;
            }

            int hasSame = -1;
            String number1 = robot.number;
            int size = robotList.size();
            for (int i = 0; i < size; i++) {
                String number2 = robotList.get(i).number;
                // A robot with a null or empty number never matches and is always appended.
                // Example: with [A("7"), B("9")], adding a new "7" finds index 0, removes it and
                // appends, giving [B, new7].
                if (!TextUtils.isEmpty(number1) && number1.equals(number2)) {
                    hasSame = i;
                    break;
                }
            }

            if (hasSame == -1) {
                robotList.add(robot);
            } else {
                // A replaced entry moves to the end of the list instead of keeping its position.
                robotList.remove(hasSame);
                robotList.add(robot);
            }
            // Each add posts its own delayed message, so several adds within one second give
            // several listener calls.
            mHandler.sendEmptyMessageDelayed(DATA_CHANGE_ROBOTLIST, 1000);
        }
    }

    /**
     * 设置远程机器人列表信息
     *
     * @param list
     */
    public void setRobotList(List<RobotBean> list) {
        // Stores the caller's list reference, so later adds and sweeps modify that same list. The
        // listener fires twice: once directly here, and again when the posted message is handled.
        robotList = list;
        mHandler.sendEmptyMessage(DATA_CHANGE_ROBOTLIST);
        if (mOnRobotListChangeListener != null) {
            mOnRobotListChangeListener.onRobotListChange(robotList);
        }
    }

    /**
     * 获取远程机器人列表信息
     *
     * @return
     */
    public List<RobotBean> getRobotList() {

        // Returns the live list, not a copy.
        return robotList;
    }

    /**
     * 清空远程机器人列表
     */
    public void clearRobotList() {
        // Notifies the listener directly but posts no message, so the selected robot is not
        // refreshed.
        if (robotList != null) {
            robotList.clear();
            if (mOnRobotListChangeListener != null) {
                mOnRobotListChangeListener.onRobotListChange(robotList);
            }
        }
    }

    /**
     * 机器人列表监听事件
     */
    private OnRobotListChangeListener mOnRobotListChangeListener;

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops notifications.
     */
    public void setOnRobotListChangeListener(OnRobotListChangeListener listener) {
        mOnRobotListChangeListener = listener;
    }


    /**
     * 选中机器人
     *
     * @param robot
     */
    public void setSelectRobot(RobotBean robot) {
        mSelectRobot = robot;
        updateSelectRobot();
    }

    /**
     * 获取选中机器人
     *
     * @return
     */
    public RobotBean getSelectRobot() {
        return mSelectRobot;
    }

    /**
     * Holds the controller weakly, so pending delayed messages do not keep it alive; once it is
     * collected, messages are dropped and the sweep chain ends.
     */
    protected static class BaseHandler extends Handler {
        private final WeakReference<DataController> mObjects;

        public BaseHandler(DataController mPresenter) {
            mObjects = new WeakReference<DataController>(mPresenter);
        }


        @Override
        public void handleMessage(Message msg) {
            DataController mPresenter = mObjects.get();
            if (mPresenter != null) {
                mPresenter.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case DATA_CHANGE_ROBOTLIST:
                if (mOnRobotListChangeListener != null) {
                    mOnRobotListChangeListener.onRobotListChange(robotList);
                }
                updateSelectRobot();
                break;
            case DATA_UPDATE_ROBOT://机器人心跳检测
                // Rescheduled before the sweep, so an exception in the sweep does not stop the
                // chain.
                mHandler.sendEmptyMessageDelayed(DATA_UPDATE_ROBOT, DATA_ROBOT_SCAN_TIME);
                try {
                    // A null robotList throws here; the exception is caught below and this sweep
                    // is skipped.
                    int size = robotList.size();
                    if (size == 0) {
                        break;
                    }

                    long currentTime = System.currentTimeMillis();
                    // After a removal, i-- makes the loop read the element that moved into slot i.
                    // Example: with [oldA, freshB], i=0 removes oldA, i becomes -1 then 0, and
                    // freshB is checked.
                    for (int i = 0; i < robotList.size() && i < size; i++) {
                        RobotBean bean = robotList.get(i);
                        if (bean != null) {
                            long beanTime = bean.scanTime;
                            if (currentTime - beanTime >= DATA_ROBOT_TIME_OUT) {
                                robotList.remove(bean);
                                i--;
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 更新机器人列表IP
     */
    private void updateSelectRobot() {
        if (mSelectRobot == null)
            return;

        List<RobotBean> list = getRobotList();
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            RobotBean bean = list.get(i);

            if (bean == null) {
                continue;
            }

            // Matches only when both numbers are non-empty. There is no break, so when several
            // entries share a number, the last one's ip and ports win.
            if (!TextUtils.isEmpty(bean.number) && !TextUtils.isEmpty(mSelectRobot.number)) {
                if (bean.number.equals(mSelectRobot.number)) {
                    mSelectRobot.ip = bean.ip;
                    mSelectRobot.TCPPort = bean.TCPPort;
                    mSelectRobot.UDPPort = bean.UDPPort;
                }
            }
        }
    }

    /**
     * 机器人变化监听器
     */
    public interface OnRobotSelectChangeListener {
        void onRobotSelectChange(RobotBean oldBean, RobotBean newBean);
    }

    /**
     * 机器人列表监听器
     */
    public interface OnRobotListChangeListener {
        /**
         * Receives the live list, not a copy.
         */
        void onRobotListChange(List<RobotBean> list);
    }
}
