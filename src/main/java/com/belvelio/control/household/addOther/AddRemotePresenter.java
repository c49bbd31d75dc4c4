/*
 * Presents one household appliance's remote control on its screen and binds it to the cloud
 * account and local store under a name the user types. onCreate reads the selected appliance from
 * the launching intent and builds a list of candidate remote ids ordered by rank. initView then
 * inflates a TV, air-conditioner or set-top-box panel and hands it this presenter and that shared
 * list. A panel reports a tested remote through saveSelete, and verify() then updates an existing
 * binding or adds a new one before saveDataExit closes the flow. changeRemote restarts this screen
 * with other remotes of the same brand and product.
 */
package com.belvelio.control.household.addOther;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.household.DataManager.HouseHoldDaoImp;
import com.belvelio.control.household.DataManager.HouseParse;
import com.belvelio.control.household.DataManager.RemoteManager.KeyReplaceDao;
import com.belvelio.control.household.NetHouseHoldPresenter;
import com.belvelio.control.household.addOther.householdView.AirconView;
import com.belvelio.control.household.addOther.householdView.BoxView;
import com.belvelio.control.household.addOther.householdView.LightView;
import com.belvelio.control.household.addOther.householdView.TvView;
import com.belvelio.control.household.bean.Control;
import com.belvelio.control.household.bean.ControlList;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.control.utils.Utils;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRemotePresenter extends NetHouseHoldPresenter<IAddRemoteView> {
	LightView lightView;
	SelectedAppliance selected;
	HouseParse mParse;
	ArrayList<ControlList> controlLists;
	AirconView mAirconView;
	TvView mTvView;
	BoxView mboxView;// 代表机顶盒

	/**
	 * Set by saveSelete; verify() does nothing past its name checks until both this and
	 * verifyControl are non-null.
	 */
	SelectedAppliance verifyAppliance;
	Control verifyControl;
	HouseHoldDaoImp dbmImp;
	/**
	 * Appliance shown before a remote change; showDialog reopens it in control mode if the user
	 * abandons the change.
	 */
	SelectedAppliance oldselected;

	public static final int CONTROL_CONTROL = 0;
	public static final int CONTROL_ADAPTER = 1;
	private String mRemoteId;
	/**
	 * True while trying replacement remotes; it allows a name that already exists and switches the
	 * toasts and area text to their "modify" forms.
	 */
	private boolean isChangeRemote = false;
	/**
	 * Holds CONTROL_CONTROL when the intent carries "model" and CONTROL_ADAPTER otherwise; it
	 * decides how nextStep and exitActivity behave.
	 */
	private int mdel;
	public AddRemotePresenter(IAddRemoteView mView) {
		super(mView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbmImp = new HouseHoldDaoImp(getContext());
		Intent intent = ((AddRemoteView) mView).getIntent();
		mParse = new HouseParse(getContext());
		initHandler();
		if (intent.hasExtra("seleted")) {
			selected = (SelectedAppliance) intent.getSerializableExtra("seleted");
			setTitle(selected.getAreaName());
			if (selected != null) {
				String remoteId = selected.getRemoteId();
				L.e("===>>>", "remoteId =" + remoteId);
				// Created before the mode branch, so the panels always receive a list, though it
				// may be empty.
				mSelectedRemoteIdList = new ArrayList<>();
				if (intent.hasExtra("change")) {
					isChangeRemote = true;
					if (intent.hasExtra("oldseleted")) {
						oldselected = (SelectedAppliance) intent.getSerializableExtra("oldseleted");
					} else {
						oldselected = null;
					}
				} else {
					isChangeRemote = false;
				}
				if (intent.hasExtra("model")) {
					mdel = CONTROL_CONTROL;
					// Control mode operates the single bound remote; rank -1 marks it as unranked.
					mSelectedRemoteIdList.add(new CustomBean(remoteId, -1));
					mView.setMenuVisibility(true);
					mView.setMenuResource(R.drawable.house_remote_navigation_menu);
				} else {
					mdel = CONTROL_ADAPTER;
					// Ids and ranks are parallel comma lists paired by index. For "a,b,c" with
					// ranks "3,1,2" the sort yields b, c, a. If the counts differ, the list stays
					// empty. Lists from changeRemote end in a comma, which String.split drops, so
					// "r1,r2," and "99,99," both give two entries.
					String[] arr = remoteId.split(",");
					String[] arrRank = selected.mRank.split(",");
					int sizeRe = arr.length;
					int sizeRank = arrRank.length;
					if (sizeRe == sizeRank) {
						for (int i = 0; i < sizeRe; i++) {
							// A rank that fails to parse stays -1 and sorts ahead of the parsed
							// ones.
							int rank = -1;
							try {
							 rank = Integer.parseInt(arrRank[i]);
							}catch (Exception e){
								e.printStackTrace();
							}
							mSelectedRemoteIdList.add(new CustomBean(arr[i], rank));
						}
						Comparator<CustomBean> mComparator = new Comparator<CustomBean>() {
							@Override
							public int compare(CustomBean lhs, CustomBean rhs) {
								return lhs.rank - rhs.rank;
							}
						};
						// Collections.sort is stable, so equal ranks, such as the all-99 lists
						// from changeRemote, keep their server order.
						Collections.sort(mSelectedRemoteIdList, mComparator);
					}
				}
				initView();

			} else {

				exit();
			}

		} else {
			exit();
		}
	}

    public void setTitle(String title){
        mView.setTitle(title);
    }
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 0 means locating the appliance failed. The progress dialog is removed before the
		// retry prompt appears.
		case 0:
			tag = "0";
			dismissProgressDialog();
			showRetryDialog();
			break;
		}
	}

	/**
	 * 获取失败,显示重试对话框
	 */
	private void showRetryDialog(){
		final CustomHintDialog dialog = new CustomHintDialog(getContext(), R.style.NewSettingDialog);
		dialog.setMessage("未获取到位置信息，是否重试？");
		dialog.setCancleButton("取消", new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				dialog.dismiss();
			}
		});
		dialog.setSubmitButton("重试", new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				dialog.dismiss();
				// Retry runs the whole verify() again, including the name, network and robot
				// checks.
				verify();
			}
		});
		// A dialog shown on a finishing activity would fail, so the prompt is skipped then.
		if (!mView.getIsFinishing()){
			dialog.show();
		}
	}
	/**
	 * 根据不同的家电类型，加载不同的界面
	 */
	private void initView() {
		// Product names other than "TV", "AC" and "STB" add no panel. The set-top box leaves the
		// unbind control as it was, while TV and AC hide it.
		if (selected.getProductName().equals("TV")) {
			mTvView = (TvView) View.inflate(getContext(), R.layout.tv_remote_layout, null);
			mTvView.setModel(mdel);
			mTvView.setData(this, selected, mSelectedRemoteIdList);
			mView.addView(mTvView);
			mView.setReplaceVisibility(true);
			mView.setUbindVisibility(false);
		} else if (selected.getProductName().equals("AC")) {
			mAirconView = (AirconView) View.inflate(getContext(), R.layout.airconview_layout, null);
			mAirconView.setMyModel(mdel);
			 mAirconView.setData(this, selected, mSelectedRemoteIdList);
			 mView.addView(mAirconView);
			 mView.setReplaceVisibility(false);
			 mView.setUbindVisibility(false);
		} else if (selected.getProductName().equals("STB")) {
			mboxView = (BoxView) View.inflate(getContext(), R.layout.box_remote_layout, null);
			mboxView.setMyModel(mdel);
			mboxView.setData(this, selected, mSelectedRemoteIdList);
			mView.addView(mboxView);
			mView.setReplaceVisibility(true);
		}
	}

	public void setTvUnBind(boolean isShow) {
		mView.setUbindVisibility(isShow);
	}

	/**
	 * 更换按键
	 */
	public void replaceKey() {
		// The TV panel takes precedence. With only an air-conditioner panel the call has no
		// effect.
		if (mTvView != null) {
			mTvView.setIsKayReplace(true);
		} else if (mboxView != null) {
			mboxView.setIsKayReplace(true);
		}
	}
	/**
	 * Called when a remote is picked. It shows the verify button and keeps the appliance and
	 * control for verify(). A changed remote shows the existing area name, and a new one shows
	 * brand plus product.
	 */
	public void saveSelete(SelectedAppliance appliance, Control product) {
		mView.setVerifyVisbility(true);
		mView.setVerifyText("完成");
		verifyAppliance = appliance;
		verifyControl = product;
		if (isChangeRemote) {
			mView.setAreaText(verifyAppliance.getAreaName());
		} else {
			mView.setAreaText(verifyAppliance.getBrandName() + verifyAppliance.getCProductName());
		}

	}

	/**
	 * This id is passed to getCood to locate the appliance when a new binding is added.
	 */
	public void setmRemoteId(String string) {
		mRemoteId = string;
	}

	/**
	 * 查询其他的可绑定的遥控器
	 */
	public void changeRemote() {
		isChangeRemote = true;
		controlLists = new ArrayList<>();
		// Copies the identity fields but not the remote id or rank, which are rebuilt below from
		// the cloud reply.
		final SelectedAppliance appliance = new SelectedAppliance();
		appliance.setAreaName(selected.getAreaName());
		appliance.setBindId(selected.getBindId());
		appliance.setBrandID(selected.getBrandID());
		appliance.setBrandName(selected.getBrandName());
		appliance.setCoord(selected.getCoord());
		appliance.setProductId(selected.getProductId());
		appliance.setProductName(selected.getProductName());
		getAppointRemoteClound(selected.getBrandID(), selected.getProductId(), new ControlPresenter.OnNetResultCallback() {

			@Override
			public void onSuccess(Object o) {
				controlLists = mParse.analyControlList(o.toString());
				if (null == controlLists || controlLists.isEmpty()) {
					showToast("sorry，没有其他遥控器");
				} else {
					int size = controlLists.size();
					StringBuilder remoteIds = new StringBuilder();
					StringBuilder mRank = new StringBuilder();
					for (int i = 0; i < size; i++) {
						ControlList bean = controlLists.get(i);
						remoteIds.append(bean.getRemoteId()).append(",");
						// Every alternative gets rank 99, so sorting keeps the server's order.
						mRank.append(99).append(",");
					}
					appliance.setRemoteId(remoteIds.toString());
					appliance.mRank = mRank.toString();
					if (appliance.getRemoteId() != null) {
						Intent intent = new Intent(getContext(), AddRemoteView.class);
						intent.putExtra("seleted", appliance);
						// The new screen receives the current appliance as "oldseleted" so it can
						// be restored if the user abandons the change.
						intent.putExtra("oldseleted", selected);
						intent.putExtra("change", true);
						startActivity(intent);
						// This screen closes only after the replacement has been started.
						exit();
					} else {
						showToast("sorry，没有其他遥控器");
					}
				}

			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				// Nothing was launched, so this screen returns to normal mode.
				isChangeRemote = false;
				String failValue = getFailValue(errorCode, errorMsg);
				if (!TextUtils.isEmpty(failValue)){
					showToast(failValue);
				}else {
					showToast("获取失败，请重新获取");
				}
			}

			@Override
			public void sending(int total, int current) {
			}
		});

	}

	public void exitActivity() {
		// Control mode only operates an existing binding and exits directly. Adapter mode asks the
		// user to confirm before abandoning the match.
		if (mdel == CONTROL_CONTROL) {
			exit();
		} else {
			showDialog();
		}

	}

	public void exitJudge() {
		// The first back press only closes the verify bar and clears its text. A second press runs
		// the exit logic.
		if (mView.getVerifyVisibility()) {
			mView.setVerifyVisbility(false);
			mView.setAreaText("");
		} else {
			exitActivity();
		}
	}

	private void showDialog() {
		final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
		dialog.setMessage("是否放弃本次匹配家电？");
		dialog.setCancleButton("否", new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				dialog.dismiss();
			}
		});
		dialog.setSubmitButton("是", new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				dialog.dismiss();
				// Reopens the previous appliance with the "model" extra, so it comes back in
				// control mode rather than matching mode.
				if (isChangeRemote && oldselected != null) {
					Intent intent = new Intent(getContext(), AddRemoteView.class);
					intent.putExtra("model",CONTROL_CONTROL);
					intent.putExtra("seleted", oldselected);
					startActivity(intent);
				}
				exit();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onBackPressed() {
		// Every back press goes through exitJudge, so the verify bar and the confirmation dialog
		// are handled before leaving.
		exitJudge();
		return false;
	}

	public void nextStep(View view) {
		// In control mode the button opens a menu. In adapter mode it saves the matched remote.
		if (mdel == CONTROL_CONTROL) {
			mView.showPopupWindow(view);
		} else {
			verify();
		}
	}

	public void verify() {
		// Names must be non-empty, contain no English and be 2 to 5 characters long. For example,
		// "客厅" passes, while "TV1" is rejected by the English check.
		String name = mView.getEditContent();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入家电名称");
		} else if (Utils.isContantEnglish(name)) {
			showToast("只能输入中文");
		} else if (name.length() < 2 || name.length() > 5) {
			showToast("请输入2-5个中文");
		} else {
			if (!NetUtil.checkNet(getContext())) {
				showToast(getContext().getString(R.string.no_internet));
				return;
			}
			if (!RobotStateUtil.checkState(getContext())){
				showToast(getContext().getResources().getString(R.string.robotOffLine));
				return;
			}
			// Renaming during a remote change may keep the appliance's own name, so the duplicate
			// check applies only to new additions.
			if (dbmImp.hasThisName(name) && !isChangeRemote) {
				showToast("该昵称家电已存在,请重新编辑昵称");
			} else {
				if (verifyAppliance != null && verifyControl != null) {
					verifyAppliance.setAreaName(name);
					// A bind id means the appliance is already bound, so its record is updated.
					// Without one, a new binding is created.
					if (!TextUtils.isEmpty(verifyAppliance.getBindId())) {
						HashMap<String, String> params = new HashMap<>();
						params.put("remoteId", verifyAppliance.getRemoteId());
						params.put("areaName", verifyAppliance.getAreaName());
						// The cloud expects "deviceTypeId" while the local store uses "productId",
						// so the same values go into two maps.
						params.put("deviceTypeId", verifyAppliance.getProductId());
						params.put("brandId", verifyAppliance.getBrandID());
						final HashMap<String, String> dbParams = new HashMap<String, String>();
						dbParams.put("remoteId", verifyAppliance.getRemoteId());
						dbParams.put("areaName", verifyAppliance.getAreaName());
						dbParams.put("productId", verifyAppliance.getProductId());
						dbParams.put("brandId", verifyAppliance.getBrandID());
						updateRemoteHouseHoldToClound(new ControlPresenter.OnNetResultCallback() {

							@Override
							public void onSuccess(Object o) {
								JSONObject jobj = null;
								try {
									jobj = new JSONObject((String) o);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The local row changes only after the server confirms with
								// SUCCESS, so a failed call leaves the local store untouched.
								if (jobj != null && jobj.has("resultCode") && "SUCCESS".equals(jobj.optString("resultCode"))) {
									dbmImp.updateSelectedRemoteById(dbParams, verifyAppliance.getBindId());
									KeyReplaceDao keyReplaceDao = new KeyReplaceDao(getContext());
									// Key replacements belong to the old remote and are removed
									// along with it.
									keyReplaceDao.deleteRomteReplace(verifyAppliance.getBindId());
									saveDataExit();
								} else {
									showToast("修改信息失败");
								}
							}

							@Override
							public void onFail(int errorCode, String errorMsg) {
								L.e("====>>","onFail :"+errorMsg);
								String failValue = getFailValue(errorCode, errorMsg);
								if (!TextUtils.isEmpty(failValue)){
									showToast(failValue);
								}else {
									showToast(getContext().getString(R.string.replace_remote_error));
								}
							}

							@Override
							public void sending(int total, int current) {
							}
						}, verifyAppliance.getBindId(), params);
					} else {

						getCood(mRemoteId, new NetHouseHoldPresenter.onCallBack() {

							@Override
							public void onSuccess(String localPlace) {
								Log.e("添加家电获取位置信息：", "进入界面");
								// A usable location has at least two parts separated by "@". A
								// reply without "@" is shown as the toast text itself.
								if (localPlace.contains("@")) {
									String[] lo = localPlace.split("@");
									if (lo.length < 2) {
										dismissProgressDialog();
										showToast(getContext().getString(R.string.get_place_error));
										return;
									}
									// 行为统计
									behavioralStatistics(StatisticalInfo.FABO_ANDROID_HOUSEHOLD_ADD_TIME, "添加家电的时间为" + TimeUtils.getTime());
									behavioralStatistics(StatisticalInfo.FABO_ANDROID_HOUSEHOLD_ADD_TYPE,
											"添加的家电种类为" + verifyAppliance.getProductName());
									verifyAppliance
											.setCoord(localPlace.replace("getArea", verifyAppliance.getAreaName()));
									Log.e("添加家电：", "执行");
									addHouseHoldToClound(new ControlPresenter.OnNetResultCallback() {

										@Override
										public void onSuccess(Object o) {
											L.e("Log=====", "添加家电返回绑定id---->" + o.toString());
											dismissProgressDialog();
											try {
												JSONObject obj = new JSONObject((String) o);
												String code = obj.optString("resultCode");
												// An existing binding closes the screen without
												// storing anything locally. Only SUCCESS stores the
												// returned bind id and inserts the row.
												if (code.equals("BIND_INFO_EXIST")) {
													showToast("绑定关系已存在");
													exit();
												} else if (code.equals("SUCCESS")) {
													verifyAppliance.setBindId(obj.optString("bindId"));
													dbmImp.insertSelected(verifyAppliance);
													saveDataExit();
												} else {
													showToast("绑定失败");
												}
											} catch (Exception e) {
												e.printStackTrace();
												showToast("绑定失败");
											}
										}

										@Override
										public void onFail(int errorCode, String errorMsg) {
											dismissProgressDialog();
											String failValue = getFailValue(errorCode, errorMsg);
											if (!TextUtils.isEmpty(failValue)){
												showToast(failValue);
											}else {
												showToast(getContext().getString(R.string.add_remote_error));
											}
										}

										@Override
										public void sending(int total, int current) {

										}
									}, verifyAppliance.getRemoteId(), verifyAppliance.getProductId(),
											verifyAppliance.getBrandID(), verifyAppliance.getAreaName(),
											verifyAppliance.getCoord());
								} else {
									dismissProgressDialog();
									showToast(localPlace);
								}
							}
						}, AddRemotePresenter.this);
					}

				}
			}

		}
	}
	private void saveDataExit() {
		Intent intent1 = new Intent();
		// Broadcasts the "com.update.application" action so registered receivers can refresh their
		// appliance data.
		intent1.setAction("com.update.application");
		getContext().sendBroadcast(intent1);
		if (isChangeRemote) {
			showToast("修改成功");
		} else {
			showToast("添加成功");
		}
		// Closes the activities tracked by AddHouseManager as well as this one, ending the whole
		// add flow.
		AddHouseManager.getInstance().exitManagerActivity();
		exit();
	}
	public void unBindTv() {
		// Only the set-top-box panel handles unbinding, so the call has no effect for other
		// products.
		if (mboxView != null) {
			mboxView.unbindTv();
		}
	}

	/**
	 * Pairs a remote id with its rank, used for sorting and passed to the panels.
	 */
	public class CustomBean {
		public String remoteID;
		int rank;

		public CustomBean(String remoteID, int rank) {
			this.remoteID = remoteID;
			this.rank = rank;
		}

		@Override
		public String toString() {
			return "CustomBean{" + "remoteID='" + remoteID + '\'' + ", rank=" + rank + '}';
		}
	}

	/**
	 * Built in onCreate and shared with whichever panel initView creates.
	 */
	ArrayList<CustomBean> mSelectedRemoteIdList;

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed and the reference cleared so it is not left open while the
		// screen is paused.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

}
