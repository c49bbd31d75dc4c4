/*
 * Fetches lineup lists and lineup channel data from the network, stores channel data per device
 * through LineupDao, and caches a map from channel key to ChannelInfo for the device loaded last.
 * The synchronized methods share the cache and the current device id. getChannelInfo and
 * getLineupCatchMap load the cache lazily for mCurrentDeviceId when it is null, and
 * loadLineupByDeviceId replaces it. getLineupDataAndSave saves and then reloads, so later lookups
 * see the new data.
 */
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;
import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.hzy.tvmao.model.db.dao.LineupDao;
import com.hzy.tvmao.model.legacy.api.ObjectDataHelper;
import com.hzy.tvmao.model.legacy.api.ServletResult;
import com.kookong.app.data.LineupData;
import com.kookong.app.data.LineupList;

import java.util.HashMap;

/** 
 * @ClassName: LineupControl 
 * @Description: 获取节目单相关内容
 */


public class LineupControl extends BaseControl
{
	/** 获取所有节目单列表的*/
	public static String GETLINEUPS = "getLineUps";
	/** 获取 并保存某一节目单数据的*/
	public static String GETLINEUPDATAANDSAVE = "getLineupDataAndSave";
	
	
	 /** 
	 * @Fields: sLineupControl
	 * @Description: 单例对象
	 */
	 private  static  LineupControl sLineupControl;
	 
     /** 
	 * @Fields: sLineupCacheMap
	 * @Description:频道缓存
	 */
	 private  HashMap<ChannelInfo.ChannelKey, ChannelInfo> sLineupCacheMap;
	 
	 private  int  mCurrentDeviceId; //当前设备Id
	
	 /**
	  * Creates the instance on the first call and returns that same instance afterwards.
	  */
	 public static LineupControl i() {
			if(sLineupControl == null){
				sLineupControl = new LineupControl();
			}
			return sLineupControl;
		}
	 
	
	
	/*
	 * 1 获取所有的节目单 
		 areaid   城市id  areaid可传0 返回所有的列表
		 spiId     提供商id  spiId可传0
	 */
	public void getLineUps(final int areaid,final int spiId , IControlListener iControlListener) 
	{
		new CtrlHttpTask(iControlListener, GETLINEUPS)
		{
			@Override
			protected  ControlResponseBean doInBackground()
			{
				  ServletResult<LineupList> result = ObjectDataHelper.getLineUps( areaid ,  spiId);
				  return new ControlResponseBean(result);
			}
		}.exec();
		
	}
	
	/**
	 * 
	 * @方法名: getChannelInfo
	 * @描述: 通过频道Id、国家Id和是否高清 查找当前频道详细信息
	 * @param channelId
	 * @param countryId
	 * @param isHd
	 * @return
	 */
	public synchronized ChannelInfo getChannelInfo(int channelId,String countryId,int isHd)
	{
		if (sLineupCacheMap == null) {
			loadLineupByDeviceId(mCurrentDeviceId);
		}
		// A new key is built on each call, so the lookup depends on ChannelKey's equals and
		// hashCode over these three fields.
		ChannelInfo.ChannelKey channelKey = new ChannelInfo.ChannelKey();
		channelKey.channelId = channelId;
		channelKey.ctyId = countryId;
		channelKey.isHd = isHd;
		// The cache stays null when the DAO returned no map, and then null is returned instead of
		// throwing.
		return sLineupCacheMap != null ? sLineupCacheMap.get(channelKey) : null;
		
	}
	
	/*
	 * 保存节目单数据
	 */
	public void getLineupDataAndSave(final int deviceId,final int lineupId , IControlListener iControlListener) {
		new CtrlHttpTask(iControlListener, GETLINEUPDATAANDSAVE){
			@Override
			protected ControlResponseBean doInBackground() {
				ServletResult<LineupData> serverletResult = ObjectDataHelper.getLineupDataFromNet(lineupId);
				ControlResponseBean controlResponseBean ;
				if (serverletResult.data != null ) {
					LineupDao.getInstance().saveLineupData(deviceId,lineupId,serverletResult.data.list);
				}
				// Runs even when no data came back, so the cache is rebuilt for deviceId and
				// mCurrentDeviceId switches to it either way.
				loadLineupByDeviceId(deviceId);
				if (serverletResult.data != null ) {
					controlResponseBean = new ControlResponseBean(1, null, "Save lineup data whose lineupid is " + lineupId + " success !");	
				} else {
					controlResponseBean = new ControlResponseBean(serverletResult);
				}
				return controlResponseBean;
			}

		}.exec();
		
	}
	
	/**
	 * 
	 * @方法名: loadLineupByDeviceId
	 * @描述: 从数据库中加载频道信息
	 */
	public synchronized boolean  loadLineupByDeviceId(int deviceId)
	{
		if (sLineupCacheMap != null ) {
			// Empties the old map in place before replacing it; getLineupCatchMap hands out copies,
			// so those are not affected.
			sLineupCacheMap.clear();
		}
		sLineupCacheMap = LineupDao.getInstance().getLineupCacheMap(deviceId);
		mCurrentDeviceId = deviceId;
		// True only when the DAO returned a map; getChannelInfo ignores this value and checks the
		// field for null itself.
		return sLineupCacheMap != null ? true : false;
	}
	
	public int getCurrentLineupId() {
		// Returns the device id last passed to loadLineupByDeviceId, which is 0 until the first
		// load.
		return mCurrentDeviceId;
	}
	
	/**
	 * 
	 * @方法名: getLineupCatchMap
	 * @描述: 获取缓冲map
	 * @return
	 */
	public synchronized HashMap<ChannelInfo.ChannelKey, ChannelInfo> getLineupCatchMap()
	{
		if (sLineupCacheMap == null ) {
			loadLineupByDeviceId(mCurrentDeviceId);
		}
		// The copy is made while the lock is held, so callers can iterate or change it without
		// touching the cache.
		return sLineupCacheMap != null ? new HashMap<ChannelInfo.ChannelKey, ChannelInfo>(sLineupCacheMap) : null;
	}

}
