/*
 * Combines an in-memory robot list kept by DataController with the persistent RobotDao. Each
 * database-changing method calls setUpdateListen so registered onDbDataChangListen listeners can
 * reload. Memory-change callbacks are gathered in a list and fanned out through a single listener
 * registered on the controller. Lookups by id use number in memory but serialNum in the database.
 */
package com.belvelio.control.robot;

import android.content.Context;
import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.DataController;
import com.belvelio.control.utils.L;

import java.util.ArrayList;
import java.util.List;

public class RobotModelImp implements IRobotModel<RobotBean> {
	private final Context context;
	private DataController dataController;
	private RobotDao mDao;
	private String TAG = "RobotModelImp";
	/**
	 * Memory-change callbacks; all are invoked from the one listener set on the DataController.
	 */
	ArrayList<DataChangeCallBack<RobotBean>> mDataChangeCallBackList = new ArrayList<IRobotModel.DataChangeCallBack<RobotBean>>();
	/**
	 * Database-change listeners, notified in registration order by setUpdateListen and removeAll.
	 */
	ArrayList<onDbDataChangListen> dataChangListenLists = new ArrayList<IRobotModel.onDbDataChangListen>();

	public RobotModelImp(Context context, DataController dataController) {
		this.context = context;
		this.dataController = dataController;
		mDao = new RobotDao(ControlApplication.from(context).getOpenHelper());
	}

	@Override
	public void addRobotInMemory(RobotBean robot) {
		this.dataController.addRobot(robot);

	}

	@Override
	public void addRobotInDB(RobotBean robot) {
		mDao.insert(robot);
		setUpdateListen();
	}

	/**
	 * 添加list
	 * 
	 * @param robots
	 */
	public void addRobotListInDB(ArrayList<RobotBean> robots) {
		// Listeners are notified even when the list is null or empty, unlike insertAll below.
		if (robots != null && !robots.isEmpty())
			mDao.insertAll(robots);
		setUpdateListen();
	}

	/**
	 * 根据robotNumber 更新数据库中的机器人信息
	 * 
	 * @param robotNumber
	 */
	public void upDateRobotInfo(String robotNumber) {
		if (!TextUtils.isEmpty(robotNumber)) {
			mDao.updateBindState(robotNumber);
			setUpdateListen();
		}
	}

	public void insertAll(ArrayList<RobotBean> datas) {
		if (datas != null && !datas.isEmpty()) {
			mDao.insertAll(datas);
			setUpdateListen();
		}
	}

	@Override
	public boolean deleteRobotInMemory(RobotBean robot) {
		return false;
	}

	@Override
	public boolean deleteRobotInDB(RobotBean robot) {
		boolean isDelect = false;
		if (robot != null) {
			int ret = mDao.delete(robot);
			// delete returns a row count, so this is true for any completed delete, including one
			// that matched no rows.
			isDelect = (ret != -1);
		}
		setUpdateListen();
		return isDelect;
	}

	/**
	 * 根据robotNumber删除数据库中的某一条机器人数据
	 * 
	 * @return
	 */
	public boolean deleteRobotInDBByNumber(String robotnumber) {
		boolean isOk = false;
		if (!TextUtils.isEmpty(robotnumber)) {
			int ret = mDao.deleteByNumber(robotnumber);
			isOk = ret != -1;
			setUpdateListen();
		}
		return isOk;
	}

	@Override
	public RobotBean getRobotInMemory(String id) {

		List<RobotBean> robotListInMemory = getRobotListInMemory();
		if (robotListInMemory == null || robotListInMemory.isEmpty()) {
			return null;
		}
		for (RobotBean robotBean : robotListInMemory) {
			// Each in-memory robot must have a non-null number, or equals throws.
			if (robotBean.number.equals(id)) {
				return robotBean;
			}
		}
		return null;
	}

	@Override
	public RobotBean getRobotInDB(String id) {
		return mDao.query("serialNum = ?", new String[] { id });
	}

	@Override
	public int updateRobotInDB(RobotBean robotBean) {
		int i = mDao.update(robotBean);
		setUpdateListen();
		return i;
	}

	@Override
	public List<RobotBean> getRobotListInMemory() {
		return this.dataController.getRobotList();
	}

	@Override
	public List<RobotBean> getRobotListInDB() {

		return mDao.queryAll();
	}

	@Override
	public RobotBean getDefaultInDB() {
		// isdefault 0 means default under the inverted encoding in RobotDao.getStrings; the robot
		// must also be bound.
		return mDao.query("isdefault=? and  bindstate= ? ", new String[] { 0 + "", 0 + "" });
	}

	/**
	 * 判断当前机器人是否在数据库中
	 * 
	 * @param robot
	 * @return
	 */
	public boolean isHave(RobotBean robot) {
		boolean isHave = false;
		// True only for a bound robot; an unbound row with the same number counts as absent.
		RobotBean query = mDao.query("number=? and  bindstate= ? ", new String[] { robot.number, 0 + "" });
		if (null != query) {
			isHave = true;
		}
		return isHave;
	}

	@Override
	public void setDefaultInDB(RobotBean vo) {
		mDao.setDefaultInDB(vo);
		setUpdateListen();
	}

	/**
	 * A null callback unregisters the controller listener but keeps the stored callbacks; each
	 * non-null call adds the callback and installs a fresh listener that walks the whole list.
	 */
	@Override
	public void setDataChangeCallBack(final DataChangeCallBack<RobotBean> mCallBack) {
		if (null == mCallBack)
			this.dataController.setOnRobotListChangeListener(null);
		else {
			mDataChangeCallBackList.add(mCallBack);
			this.dataController.setOnRobotListChangeListener(new DataController.OnRobotListChangeListener() {
				@Override
				public void onRobotListChange(List<RobotBean> newData) {
					if (!mDataChangeCallBackList.isEmpty()) {
						int len = mDataChangeCallBackList.size();
						for (int i = 0; i < len; i++) {
							mDataChangeCallBackList.get(i).onDataChange(newData);
						}
					}
				}
			});
		}
	}

	/**
	 * 移除监听
	 * 
	 * @param mCallBack
	 */
	public void removeDataChangeCallBack(final DataChangeCallBack<RobotBean> mCallBack) {
		mDataChangeCallBackList.remove(mCallBack);
	}

	@Override
	public void setOnDbDataChanger(onDbDataChangListen listen) {
		dataChangListenLists.add(listen);
	}

	/**
	 * 移除数据库监听
	 * 
	 * @param listen
	 */
	public void removeDbDataChanger(onDbDataChangListen listen) {
		dataChangListenLists.remove(listen);
	}

	/**
	 * The length is read once before the loop, so the callbacks must not add or remove listeners
	 * while it runs.
	 */
	public void setUpdateListen() {
		int len = dataChangListenLists.size();
		L.e(TAG, "注册监听数量---->" + len);
		for (int i = 0; i < len; i++) {
			dataChangListenLists.get(i).onDBData();
		}
	}

	public List<RobotBean> getRobotBindListInDB() {
		return mDao.getRobotBindList();
	}

	/**
	 * Notifies the same listeners as setUpdateListen, without logging the count.
	 */
	public void removeAll() {
		mDao.deleteAll();
		int len = dataChangListenLists.size();
		for (int i = 0; i < len; i++) {
			dataChangListenLists.get(i).onDBData();
		}
	}
}
