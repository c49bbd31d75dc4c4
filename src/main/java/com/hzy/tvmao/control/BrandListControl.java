/*
 * Runs two network lookups as background CtrlHttpTask jobs: one fetches the brand list for a
 * device type, the other searches models by type and name. Each job wraps its data in a
 * ControlResponseBean and reports to the caller's listener under its own task key.
 */
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;
import com.hzy.tvmao.model.legacy.api.ObjectDataHelper;
import com.hzy.tvmao.model.legacy.api.ServletResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.ModelList;

/**
 * 获取品牌信息或者遥控器信息
 *
 */
public class BrandListControl extends BaseControl
{

	/**
	 * task key
	 */
	public static String TASKKEY_BRANDLIST = "BrandListControl";
	public static String TASKKEY_SEARCHLIST = "SearchListControl";

	/**
	 * 通过网络获取品牌数据
	 * @param typeId
	 * @param iUserModelListener
	 */
	public void getBrandListFromNet(final int typeId, IControlListener iUserModelListener)
	{
		new CtrlHttpTask(iUserModelListener,TASKKEY_BRANDLIST)
		{	
			
			@Override
			protected ControlResponseBean doInBackground()
			{
				ControlResponseBean bean = null;
				try {
			
				// The int type id is sent as its decimal string, so 5 becomes "5".
				ServletResult<BrandList> brandlist = ObjectDataHelper.getGetBrandListFromNet(typeId + "");
				bean = new ControlResponseBean(1, "", brandlist.data);
				return bean;
				} catch (Exception e) {
					
				}
				// Reached only when the fetch or the bean construction throws, so the task gets a
				// null bean.
				return bean;
				
			}
		}.exec();
	}
	
	public void searchBrand(final int type,final String name,IControlListener iUserModelListener)
	{
		new CtrlHttpTask(iUserModelListener,TASKKEY_SEARCHLIST)
		{	
			
			@Override
			protected ControlResponseBean doInBackground()
			{
				ControlResponseBean bean = null;
				try {
			
				ServletResult<ModelList> searchlist= ObjectDataHelper.getSearchData( type , name);
				// Only the inner modelList is passed on, so a null data field throws inside the
				// try and ends in a null result.
				bean = new ControlResponseBean(1, "", searchlist.data.modelList);
				return bean;
				} catch (Exception e) {
					
				}
				return bean;
				
			}
		}.exec();
	}
}
