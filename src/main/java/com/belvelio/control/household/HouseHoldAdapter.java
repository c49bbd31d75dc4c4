/*
 * Binds SelectedAppliance entries to list rows and turns switch taps into remote-control commands
 * sent through the HouseHoldPresenter. Each tap reports a usage event, then is refused while a
 * non-empty CONTROL_UID preference is stored, a value that control writes after every successful
 * send. A plain switch calls control directly, while the on/off pair calls controlAir, which
 * fetches the remote's key data, loads it into the shared KKACManagerV2 through initView and then
 * calls control. control builds a JSON payload, sends it, and on success records the bind id, send
 * time and, for code 0, the manager's state string.
 */
package com.belvelio.control.household;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.DataController;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.household.DataManager.RemoteManager.RemoteDao;
import com.belvelio.control.household.bean.Control;
import com.belvelio.control.household.bean.Extend;
import com.belvelio.control.household.bean.NameFormat;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.JsonUtil;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.library.mvp.utils.CollectUtil;
import com.hzy.tvmao.KKACManagerV2;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseHoldAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before any data is set.
	 */
	private List<SelectedAppliance> list=new ArrayList<SelectedAppliance>();
	private HouseHoldPresenter holdPresenter;
	/**
	 * One manager serves every row: initView loads it and control reads its state string, so those
	 * two calls must run in that order for the same row.
	 */
	private KKACManagerV2 mKKACManager = new KKACManagerV2();
	private RemoteDao mRemoteDao;
	/**
	 * Created on first use and cleared on every later initView call, so it holds only the current
	 * remote's extensions.
	 */
	private HashMap<Integer,String> extMap;
	private DataController dataController;
	
	public HouseHoldAdapter(HouseHoldPresenter presenter){
		this.context = presenter.getContext();
		this.holdPresenter = presenter;
		this.mRemoteDao = new RemoteDao(context);
		this.dataController = ControlApplication.from(presenter.getContext()).getDataController();
	}
	
	/**
	 * Keeps the caller's list itself; passing null would make getCount throw.
	 */
	public void setDataResoure(List<SelectedAppliance> list){
		this.list=list;
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SelectedAppliance getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold vh;
		// Inflates and looks up child views only for a new row; recycled rows reuse the ViewHold
		// stored as their tag.
		if(convertView==null){
			vh=new ViewHold();
			convertView=LayoutInflater.from(context).inflate(R.layout.household_gridview_item, parent,false);
			vh.mProduct=(TextView) convertView.findViewById(R.id.househode_gridView_item_product_text);
			vh.mModel=(TextView) convertView.findViewById(R.id.househode_gridView_item_area_text);
			vh.iv = (ImageView) convertView.findViewById(R.id.househode_gridView_item_icon);
			vh.mSwitch = (ImageView) convertView.findViewById(R.id.house_product_switch);
			vh.houseState = (TextView) convertView.findViewById(R.id.house_product_state);
			vh.selectOff = (TextView) convertView.findViewById(R.id.select_off);
			vh.selectOn = (TextView) convertView.findViewById(R.id.select_on);
			vh.airLin = (LinearLayout) convertView.findViewById(R.id.air_product_switch);
			vh.houseState.setTag(getItem(position));
			convertView.setTag(vh);
		}else{
			vh=(ViewHold) convertView.getTag();
		}
		
		vh.iv.setImageResource(NameFormat.getResouseBig(list.get(position).getProductName()));
		vh.mModel.setText(list.get(position).getAreaName());
		SelectedAppliance bean = getItem(position);
		// A non-empty state text hides both controls; otherwise the formatted product name decides
		// whether the single switch or the on/off pair is shown.
		if(!TextUtils.isEmpty(bean.state)){
			vh.houseState.setText(bean.state);
			vh.mSwitch.setVisibility(View.GONE);
			vh.airLin.setVisibility(View.GONE);
		}else{
			vh.houseState.setText("");
			if("空调".equals(bean.getProductNameFormat())){
				vh.mSwitch.setVisibility(View.GONE);
				vh.airLin.setVisibility(View.VISIBLE);
			}else{
				vh.mSwitch.setVisibility(View.VISIBLE);
				vh.airLin.setVisibility(View.GONE);
			}
		}
		
		// Listeners are attached again on every call because they capture position; a recycled row
		// would otherwise act on the entry it showed before.
		vh.mSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				behavioralStatistics(StatisticalInfo.FABO_ANDROID_HOUSEHOLD_OPEN_TIME, "使用家电功能的时间为"+TimeUtils.getTime());
				// Blocks a new command while an earlier one is still recorded under CONTROL_UID.
				if(PreferencesUtils.hasString(context, "CONTROL_UID") && !TextUtils.isEmpty(PreferencesUtils.getString(context, "CONTROL_UID"))){
					holdPresenter.showToast("您还有未完成的任务，请稍后");
					return;
				}
				// No Control is passed here; control reads product only when the product code is
				// 0.
				control(position,null, true);
			}
		});
		
		vh.selectOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				behavioralStatistics(StatisticalInfo.FABO_ANDROID_HOUSEHOLD_OPEN_TIME, "使用家电功能的时间为"+TimeUtils.getTime());
				if(PreferencesUtils.hasString(context, "CONTROL_UID") && !TextUtils.isEmpty(PreferencesUtils.getString(context, "CONTROL_UID"))){
					holdPresenter.showToast("您还有未完成的任务，请稍后");
					return;
				}
				controlAir(position, false);
			}
		});
		
		vh.selectOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				behavioralStatistics(StatisticalInfo.FABO_ANDROID_HOUSEHOLD_OPEN_TIME, "使用家电功能的时间为"+TimeUtils.getTime());
				if(PreferencesUtils.hasString(context, "CONTROL_UID") && !TextUtils.isEmpty(PreferencesUtils.getString(context, "CONTROL_UID"))){
					holdPresenter.showToast("您还有未完成的任务，请稍后");
					return;
				}
				controlAir(position, true);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Stops with a toast when there is no network or the robot state check fails; otherwise it
	 * requests the remote's key info by remote id.
	 */
	private void controlAir(final int position, final boolean isOpen){
		if(!NetUtil.checkNet(context)){
			if(holdPresenter!=null){
				holdPresenter.showToast(context.getResources().getString(R.string.no_internet));
			}
			return;
		}else{
			if(!RobotStateUtil.checkState(context)){
				if(holdPresenter!=null){
					holdPresenter.showToast(context.getResources().getString(R.string.robotOffLine));
				}
				return;
			}
		}
		String id = getItem(position).getRemoteId();
		holdPresenter.getControlKeyInfo(id, new ControlPresenter.OnNetResultCallback() {
			@Override
			public void onSuccess(Object res) {
				// initView must run before control so that the state string control sends already
				// carries the requested power change.
				Control control = new Control(context,res.toString());
				initView(control, position, isOpen);
				control(position,control, isOpen);
			}

			@Override
			public void onFail(int action, String res) {
				holdPresenter.showToast("获取遥控器失败");
			}

			@Override
			public void sending(int currentStart, int allDataSize) {}
		});
	}
	
	/**
	 * Rebuilds extMap from the remote's extensions, restores the state string saved for the row's
	 * bind id, and adjusts power to match isOpen.
	 */
	private void initView(Control product, int position, boolean isOpen) {
		if(extMap == null) {
			extMap = new HashMap<Integer, String>();
		}else {
			extMap.clear();
		}
		if(product.getIrExts() != null && !product.getIrExts().isEmpty()){
			int size = product.getIrExts().size();
			for (int i = 0; i < size; i++) {
				Extend bean =  product.getIrExts().get(i);
				try {
					// A tag that is not an integer throws, is printed, and that extension is
					// skipped.
					extMap.put(Integer.parseInt(bean.getTag()), bean.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		mKKACManager.initIRData(product.getRemoteID(),extMap);
		String acState = mRemoteDao.getAcValue(getItem(position).getBindId());
		mKKACManager.setACStateV2FromString(acState);
		// Toggles when isOpen is true and the state is 1, or when isOpen is false and the state is
		// anything else; isOpen true with state 0 leaves it unchanged.
		if((isOpen && mKKACManager.getPowerState()==1)||(!isOpen && mKKACManager.getPowerState()!=1) ){
			mKKACManager.changePowerState();
		}
	}
	
	/**
	 * Turns each extension into a {tag, value} object; returns null for a null product, a null
	 * extension list, or any exception while building.
	 */
	private org.json.JSONArray getJsonString(Control mProduct) {
		if(mProduct!=null){
			if(mProduct.getIrExts()!=null){
				List<JSONObject> list = new ArrayList<JSONObject>();
				try {
					for (Extend mC : mProduct.getIrExts()) {
						JSONObject object = new JSONObject();
						object.put("tag", mC.getTag());
						object.put("value", mC.getValue());
						list.add(object);
					}
					return JsonUtil.getJsonArray(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	private void control(final int position,final Control product, final boolean isOpen) {

		if(!NetUtil.checkNet(context)){
			if(holdPresenter!=null){
				holdPresenter.showToast(context.getResources().getString(R.string.no_internet));
			}
			return;
		}else{
			if(!RobotStateUtil.checkState(context)){
				if(holdPresenter!=null){
					holdPresenter.showToast(context.getResources().getString(R.string.robotOffLine));
				}
				return;
			}
		}

		AuthorInfo info = new AuthorInfo(context);
		
		JSONObject mJSONObject = new JSONObject();
		try {
			mJSONObject.put("Coord", getItem(position).getCoord());
			mJSONObject.put("remoteID", getItem(position).getRemoteId());

			// Code -1 adds no isAc or airCode; code 0 adds the Control's frequency, extensions and
			// the manager state; any other code sends airCode 1.
			final int code = NameFormat.getCode(getItem(position).getProductName());
			// Captured before sending, so the value saved on success is the state that was sent
			// even if the shared manager is reloaded meanwhile.
			final String acState = code==0 ? mKKACManager.getACStateV2InString() : null;
			mJSONObject.put("BindId", getItem(position).getBindId());
			mJSONObject.put("userNumber", info.getUserId());

			if(code!=-1){
				if(code==0){
					mJSONObject.put("isAc", code);
					mJSONObject.put("airCode", isOpen?2011:2002);
					// Needs a non-null product, which only controlAir supplies.
					mJSONObject.put("frequency", product.getFrequency());
					mJSONObject.put("exts", getJsonString(product));
					mJSONObject.put("ACState", mKKACManager.getACStateV2InString());
				}else {
					mJSONObject.put("isAc", code);
					mJSONObject.put("airCode", 1);
				}
			}
			mJSONObject.put("mobileType", 1);
			// The same timestamp goes into the payload tag and into CONTROL_TIME, so the stored
			// time matches the command sent.
			final long time = System.currentTimeMillis();
			mJSONObject.put("tag",time);

			holdPresenter.sendRemoteFromClound(getItem(position).getRemoteId(), false, mJSONObject, new ControlPresenter.OnNetResultCallback() {

				@Override
				public void sending(int currentStart, int allDataSize) {}

				@Override
				public void onSuccess(Object res) {
					showTips(list.get(position).getAreaName());
					
					// Writing CONTROL_UID makes the guard in getView refuse further taps.
					PreferencesUtils.putString(context, "CONTROL_UID", getItem(position).getBindId());
					PreferencesUtils.putLong(context, "CONTROL_TIME", time);
					if(code==0){
						mRemoteDao.insertACValue(getItem(position).getBindId(), acState);
					}
					holdPresenter.getHandler().sendEmptyMessage(2);
				}

				@Override
				public void onFail(int action, String res) {
					// Uses the presenter's message for this failure when it has one, else a
					// generic retry message.
					String tips = holdPresenter.getFailValue(action, res);
					if(!TextUtils.isEmpty(tips)){
						holdPresenter.showToast(tips);
					}else{
						holdPresenter.showToast("信息发送失败，请重试");
					}
				}
			});

		} catch (JSONException e) {
			// A JSON error is only printed: nothing is sent and no toast is shown.
			e.printStackTrace();
		}


	}
	
	private void showTips(String productName){
		// Uses the selected robot's name, falling back to a default when no robot is selected or
		// its name is empty.
		RobotBean bean = dataController.getSelectRobot();
		String name = "小胖";
		if(bean!=null){
			name = TextUtils.isEmpty(bean.name)?"小胖":bean.name;
		}
		holdPresenter.showToast("命令已发送给"+name+","+name+"正在赶去控制“"+productName+"”，请耐心等待");
	}
	
	/**
	 * 用户行为统计
	 */
	public void behavioralStatistics(String type,String msg) {
		// Events are reported only while the network is available; offline taps are not recorded.
		boolean checkNet = com.belvelio.library.net.utils.NetUtil.checkNet(context);
		if (checkNet) {
			CollectUtil.report(context, type, msg);
		} 
	}
	

	/**
	 * Child views of one row, kept as the row view's tag so recycling skips findViewById.
	 */
	class ViewHold {
		TextView mProduct;
		TextView mModel;
		TextView houseState;
		ImageView mSwitch;
		ImageView iv;
		public TextView selectOff;
		public TextView selectOn;
		public LinearLayout airLin;
	}

}
