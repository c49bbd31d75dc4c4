/*
 * Drives the purifier panel of the home screen, using views and robot data inherited from
 * ParentLinearLayout. onCreate hides the second and third info slots and some controls, registers
 * the status label for clicks, then calls refresh. refresh runs the inherited initDate and then
 * redraws through setHpuseInfo, which writes a status word chosen from mPurifierBean.state. A
 * click on the status label opens PurifierActivity. A click on tv_open_jhq checks the network and
 * robot state, then sends the opposite of the current power state as a remote order and reports
 * the result only by toast.
 */
package com.belvelio.control.home.homeCenter.info;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.household.purifier.PurifierActivity;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseHoldInfoView extends ParentLinearLayout implements View.OnClickListener {

	public HouseHoldInfoView(Context context) {
		super(context);
	}

	public HouseHoldInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HouseHoldInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers this view so that taps on the status label reach the info_type_value1 case of
		// onClick.
		mJHQInfoType1.setOnClickListener(this);
		mJHQInfo2.setVisibility(View.INVISIBLE);
		// Stays checked while invisible, because initData always passes this same button to
		// setHpuseInfo.
		mJHQInfo2.setChecked(true);
		mJHQInfo2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jinhuaqi_icon, 0, 0, 0);
		mJHQInfo3.setVisibility(View.INVISIBLE);
		mOpenJHQ.setVisibility(View.INVISIBLE);
		mRefreshAir.setVisibility(View.VISIBLE);
		mRefreshJHQ.setVisibility(View.INVISIBLE);
		refresh();
	}

	public void refresh() {
		initData();
	}

	public void initData() {
		// The inherited initDate runs first, so setHpuseInfo reads whatever robotbean and
		// mPurifierBean hold after it.
		super.initDate();
		setHpuseInfo(mJHQInfo2);
	}

	@Override
	public void setHpuseInfo(RadioButton mTextView) {
		// The inherited helpers reset and mark the given button before the purifier texts are
		// written.
		clearView();
		updateView(mTextView);
		setJHQChecked();
	}

	@Override
	public void onClick(View v) {
		// The parent handler runs for every click; the cases below only add handling for the
		// purifier.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_open_jhq:
			// Both cases stop with a toast when no robot is bound, before mPurifierBean is read.
			if (robotbean == null) {
				showToast("还没有绑定机器人");
				return;
			}
			openOrCLosePurifier();
			break;
		case R.id.info_type_value1:
			if (robotbean == null) {
				showToast("还没有绑定机器人");
				return;
			}
			// Only state 2 blocks the detail screen; a null mPurifierBean does not, so the
			// activity can still open without purifier data.
			if (mPurifierBean != null && mPurifierBean.state == 2) {
				showToast("净化器不存在");
				return;
			}
			Intent mIntent = new Intent(mContext, PurifierActivity.class);
			mContext.startActivity(mIntent);
			break;
		}
	}

	private void openOrCLoseProjector() {
		boolean isStart = false;
		if (robotbean != null && !TextUtils.isEmpty(robotbean.projector)) {
			if (robotbean.projector.equals("1")) {
				isStart = false;
			} else if (robotbean.projector.equals("0")) {
				isStart = true;
			} else {
				showToast(mContext.getString(R.string.projector_state_error));
				return;
			}
		} else {
			showToast(mContext.getString(R.string.projector_state_error));
			return;
		}

		JSONObject mJSONObject = new JSONObject();
		try {
			mJSONObject.put("order", isStart ? "close" : "open");
			final boolean finalIsStart = isStart;
			mP.operaProjector(UrlConstants.Mobile.getHost() + "/rest/control/senderOrder/", mJSONObject,
					new ControlPresenter.OnNetResultCallback() {

						@Override
						public void onSuccess(Object result) {
							L.e("====>>", "投影仪信息设置成功");
							showToast(!finalIsStart ? mContext.getString(R.string.projector_open_success)
									: mContext.getString(R.string.projector_close_success));
							setProjectorStatus();
							updatInfo();
							if (mOnOperationCallback != null)
								mOnOperationCallback.onRefreshView();
						}

						@Override
						public void onFail(int code, String errorMessage) {
							String failValue = mP.getFailValue(code, errorMessage);
							if (!TextUtils.isEmpty(failValue)) {
								showToast(failValue);
							} else {
								showToast(!finalIsStart ? mContext.getString(R.string.projector_open_fail)
										: mContext.getString(R.string.projector_close_fail));
							}
						}

						@Override
						public void sending(int total, int current) {

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updatInfo() {
		if (ControlApplication.isNeedLocal) {
			robotbean.purifier = mPurifierBean.purifier;
			robotbean.purifierSetting = mPurifierBean.getPurifierSetting();
		} else {
			robotbean.purifier = mPurifierBean.getPurifier();
		}
		ControlApplication.from(mContext).getDataController().mRobotImp.updateRobotInDB(robotbean);
	}

	private void openOrCLosePurifier() {
		// Both checks come before any order is built, so nothing is sent while offline or while
		// the robot check fails, and each failure shows its own toast.
		if (!NetUtil.checkNet(mContext)) {
			showToast(mContext.getResources().getString(R.string.no_internet));
			return;
		}
		if (!RobotStateUtil.checkState(mContext)) {
			showToast(mContext.getResources().getString(R.string.robotOffLine));
			return;
		}
		// Maps the current state to the order: state 0 (running) sends close and state 1 (stopped)
		// sends open. State 100 and any other value show a toast and send nothing.
		boolean isOpen = false;
		// state 0: running, 1: stopped, 100: filter gauze missing
		switch (mPurifierBean.state) {
		case 0:
			isOpen = true;
			break;
		case 1:
			isOpen = false;
			break;
		case 100:
			showToast(mContext.getString(R.string.STATE_FILTER_GAUZE_INEXISTENCE));
			return;
		default:
			showToast(mContext.getString(R.string.purifier_state_error));
			return;
		}
		// Captured as final so the callbacks can pick the right message. For example, state 1
		// gives false, the order open, and the open-success toast.
		final boolean finalIsOpen = isOpen;
		mP.operaPurifier(UrlConstants.Mobile.getHost() + "/api/v2/interface/control/senderRemoteOrder",
				isOpen ? "close" : "open",
				new ControlPresenter.OnNetResultCallback() {

					@Override
					public void onSuccess(Object result) {
						L.e("====>>", "净化器信息设置成功");
						showToast(!finalIsOpen ? mContext.getString(R.string.purifier_open_send_success) : mContext
								.getString(R.string.purifier_close_send_success));
					}

					@Override
					public void onFail(int code, String errorMessage) {
						// Text from getFailValue is shown when it is not empty or null; otherwise
						// the generic open or close failure string is used.
						String failValue = mP.getFailValue(code, errorMessage);
						if (!TextUtils.isEmpty(failValue)) {
							showToast(failValue);
						} else {
							showToast(!finalIsOpen ? mContext.getString(R.string.purifier_open_send_faile) : mContext
									.getString(R.string.purifier_close_send_faile));
						}

					}

					@Override
					public void sending(int total, int current) {

					}
				});
	}

	/**
	 * Writes the purifier title and a status word. Both robotbean and mPurifierBean must be
	 * non-null; if not, the label shows unknown with the off icon.
	 */
	private void setJHQChecked() {
		mJHQInfoInfo.setText("净化器");
		mJHQInfoTitle.setText("净化器");
		if (robotbean != null && mPurifierBean != null) {
			switch (mPurifierBean.state) {
			case 0:
				mJHQInfoType1.setText("已开启");
				break;
			case 1:
				mJHQInfoType1.setText("未开启");
				break;
			case 100:
				mJHQInfoType1.setText("滤网不存在");
				// State 100 returns before the icon line, so the power icon keeps its previous
				// image.
				return;
			default:
				mJHQInfoType1.setText("状态未知");
				break;
			}
			// For states 0, 1 and unknown values, the icon comes from mPurifierBean.isOpen() and
			// not from the switch above.
			mOpenJHQ.setImageResource(mPurifierBean.isOpen() ? R.mipmap.power_on : R.mipmap.power_off);
		} else {
			mJHQInfoType1.setText("状态未知");
			mOpenJHQ.setImageResource(R.mipmap.power_off);
		}
	}

	private void setProjectorStatus() {
		mJHQInfoInfo.setText("投影仪");
		mJHQInfoTitle.setText("投影仪");
		if (robotbean != null && !TextUtils.isEmpty(robotbean.projector)) {
			if (robotbean.projector.equals("1")) {
				mJHQInfoType1.setText("已关闭");
				mOpenJHQ.setImageResource(R.mipmap.power_off);
			} else if (robotbean.projector.equals("0")) {
				mJHQInfoType1.setText("已开启");
				mOpenJHQ.setImageResource(R.mipmap.power_on);
			} else {
				mJHQInfoType1.setText("状态未知");
				mOpenJHQ.setImageResource(R.mipmap.power_off);
			}
		} else {
			mJHQInfoType1.setText("状态未知");
			mOpenJHQ.setImageResource(R.mipmap.power_off);
		}

	}

}
