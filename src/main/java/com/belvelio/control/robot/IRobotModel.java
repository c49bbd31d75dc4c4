/*
 * Storage contract for robots of type T, with database and in-memory operations side by side, a
 * default-robot slot and two change-listener hooks.
 */
package com.belvelio.control.robot;

import java.util.List;

public interface IRobotModel<T> {

	T getDefaultInDB();

	boolean deleteRobotInDB(T robot);

	void addRobotInDB(T robot);

	List<T> getRobotListInDB();

	/**
	 * Takes a RobotBean rather than T; NetReceiver ignores the int it returns.
	 */
	int updateRobotInDB(RobotBean robotbean);
	
	void setDefaultInDB(T robot);
	
	void setDataChangeCallBack(DataChangeCallBack<T> callback);

	void setOnDbDataChanger(onDbDataChangListen dataChangListen);

	List<T> getRobotListInMemory();

	void addRobotInMemory(T robot);

	boolean deleteRobotInMemory(T robot);

	T getRobotInMemory(String robotId);

	T getRobotInDB(String sn);

	public interface DataChangeCallBack<T> {
		public void onDataChange(List<T> robotList);
	}
	
	public interface onDbDataChangListen{
		void onDBData();
	}
}
