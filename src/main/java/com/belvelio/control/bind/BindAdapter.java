/*
 * Renders RobotBean rows for the bind list using cached view holders. The first row shows a
 * network hint when the application's mqttConnectStatus flag is false. A default-robot checkbox
 * appears only for bindstate 0. Tapping that box for a non-default robot asks the presenter to
 * send a cloud set-default request. On a "SUCCESS" reply whose robot number matches the tapped
 * row, the adapter stores the new default through RobotModelImp, toasts, and sets result 3 on the
 * hosting activity. Data arrives only through setDataSource, which replaces the list and redraws.
 */
package com.belvelio.control.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAdapter extends BaseAdapter {

	private Context mContext;
	private static final String TAG = BindAdapter.class.getSimpleName();
	/**
	 * Shared across getView calls and reassigned on each one, so only the current row's holder is
	 * valid after a call.
	 */
	ViewHolder mHolder;
	/**
	 * getCount reports 0 for a null list, so getView is never asked for rows in that case.
	 */
	private List<RobotBean> robotBeanList = new ArrayList<>();
	private final RobotModelImp mRobotImp;
	private final BindPresenter mBindPresenter;

	public BindAdapter(BindPresenter mBindPresenter, RobotModelImp mRobotImp) {
		// The presenter's context is later cast to Activity in setDefault, so it must be an
		// Activity.
		this.mContext=mBindPresenter.getContext();
		this.mRobotImp=mRobotImp;
		this.mBindPresenter=mBindPresenter;
	}

	public void setDataSource(List<RobotBean> robotBeanList) {
		this.robotBeanList = robotBeanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return robotBeanList == null ? 0 : robotBeanList.size();
	}

	@Override
	public RobotBean getItem(int i) {
		return robotBeanList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as its id.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A fresh row inflates bind_item once and caches its child views in the tag, while a
		// recycled row reads them back.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.bind_item,
					null);
			mHolder = new ViewHolder();
			mHolder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_robot_name);
			mHolder.unmberTv = (TextView) convertView
					.findViewById(R.id.tv_robot_number);
			mHolder.setTv = (TextView) convertView
					.findViewById(R.id.tv_robot_set);
			mHolder.backLi = (LinearLayout) convertView
					.findViewById(R.id.tv_rebot_parent);
			mHolder.isDefault = (ImageView) convertView
					.findViewById(R.id.cb_ren_switch);
			mHolder.networkHint= (LinearLayout) convertView
					.findViewById(R.id.lin_network_hint);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final RobotBean robotBean = robotBeanList.get(position);
		// Recycled views may carry a visible hint, so every row other than position 0 hides it
		// explicitly.
		if (position == 0) {// 当网络断开的时候有网络连接的提示
			if (!ControlApplication.from(mContext).mqttConnectStatus) {
				mHolder.networkHint.setVisibility(View.VISIBLE);
				mHolder.networkHint.setOnClickListener(null);
			} else {
				mHolder.networkHint.setVisibility(View.GONE);
			}

		} else {
			mHolder.networkHint.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(robotBean.name)) {
			mHolder.nameTv.setVisibility(View.VISIBLE);
			// Name and connection are joined with no separator.
			mHolder.nameTv.setText(robotBean.name + robotBean.connection);
		} else {
			mHolder.nameTv.setVisibility(View.GONE);
		}

		mHolder.unmberTv.setText(robotBean.number);
		mHolder.setTv.setText(getSetMessage(robotBean.bindstate));

		// 是否显示默认
		if (robotBean.bindstate == 0) {
			mHolder.isDefault.setVisibility(View.VISIBLE);
		} else {
			mHolder.isDefault.setVisibility(View.GONE);
		}

		mHolder.isDefault.setImageResource(robotBean.isDefault() ? R.mipmap.checkbox_checked : R.mipmap.checkbox_normal);
		// The listener is replaced on every bind, so a recycled view acts on the bean of the row
		// now shown.
		mHolder.isDefault.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Already-default robots and rows not in bindstate 0 are ignored.
				if (robotBean.isDefault() || robotBean.bindstate != 0) {
					// 如果是默认的机器人则不做处理
				} else { // 开始设置当前的机器人为默认的机器人
					setDefault(robotBean);
				}
			}

		});
		mHolder.backLi.setBackgroundResource(R.drawable.bg_top);

		return convertView;
	}

	// 设置默认
	private void setDefault(final RobotBean robotBean) {

		// With no network, only a toast is shown and no request is sent.
		if(!NetUtil.checkNet(mContext)){
			mBindPresenter.showToast(mContext.getResources().getString(R.string.no_internet));
		}else{
			//发送云端激活
			mBindPresenter.sendCloudSetDefault(robotBean,new ControlPresenter.OnNetResultCallback(){

				@Override
				public void sending(int status, int percent) {

				}
				@Override
				public void onSuccess(Object result) {
					// result must be non-null, and its string form is parsed as a JSON object.
					if(!TextUtils.isEmpty(result.toString())){
						L.e(TAG,"激活成功---------------------"+result);
						try {
							JSONObject obj=new JSONObject(result.toString());

							String value = obj.optString("resultCode");
							// On "SUCCESS", the "robot" object is loaded into a new bean, which is
							// accepted only if its number equals the tapped robot's number.
							if(!TextUtils.isEmpty(value)&&value.equals("SUCCESS")){

								RobotBean newBean = robotBean.LoadRobotInfo(mContext,
										obj.getJSONObject("robot"));
								if (newBean != null
										&& newBean.number.equals(robotBean.number)) {
									mRobotImp.setDefaultInDB(newBean);
									mBindPresenter.showToast(mContext
											.getString(R.string.set_default_robot_success));
									Activity activity=(Activity)mContext;
									Intent data=activity.getIntent();
									// Result code 3 is returned with the activity's own starting
									// intent.
									activity.setResult(3, data);
								}
							}else	if(!TextUtils.isEmpty(value)&&value.equals("ALREADY_ACTIVATE")){
								mBindPresenter.showToast(mContext.getString(R.string.set_default_robot_success_repeat));
							}else{
								mBindPresenter.showToast("激活机器人失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}


					}

				}

				@Override
				public void onFail(int errorCode, String msg) {
					L.e("===>>", "onFail  " + msg);

					// The presenter's text for this error is preferred, and the
					// set_default_robot_error string is used when it is empty.
					String failvalue= mBindPresenter.getFailValue(errorCode,msg);
					if(!TextUtils.isEmpty(failvalue)){
						mBindPresenter.showToast(failvalue);
					}else{
						mBindPresenter.showToast(mContext
								.getString(R.string.set_default_robot_error));
					}

				}
			});


		}




	}

	/**
	 * 绑定状态对应的提示文字
	 */
	private String getSetMessage(int bindstate) {
		// For example, bindstate 1 gives "等待确定", 2 gives "解除绑定中", and 0 or any other value gives
		// an empty string.
		String state = "";
		switch (bindstate) {
		case 0:
			state = "";
			break;
		case 1:
			state = "等待确定";
			break;
		case 2:
			state = "解除绑定中";
			break;
		}
		return state;
	}

	class ViewHolder {
		TextView nameTv;
		TextView unmberTv;
		TextView setTv;
		LinearLayout backLi;
		ImageView isDefault;
		LinearLayout networkHint;
	}

}
