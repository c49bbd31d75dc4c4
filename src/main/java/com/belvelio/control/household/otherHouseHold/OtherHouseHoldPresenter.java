/*
 * Presenter for the appliance list of one product. It loads stored appliances for the view's
 * product key, binds them through OtherHouseHoldAdapter, opens the remote-control page on tap and
 * runs deletion. Deletion works off the shared FileViewManager selection: a swipe in the adapter
 * adds an item and calls ShowExitDidlog. After confirmation and the network and robot checks, that
 * asks the cloud to remove the joined ids, then deletes local rows, refreshes the list and
 * broadcasts. Leaving with a non-empty selection asks for confirmation first.
 */
package com.belvelio.control.household.otherHouseHold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.FileViewManager;
import com.belvelio.control.household.CustomView.SwipeMenuListView;
import com.belvelio.control.household.DataManager.HouseHoldDao;
import com.belvelio.control.household.DataManager.HouseHoldDaoImp;
import com.belvelio.control.household.NetHouseHoldPresenter;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.RobotStateUtil;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 其他电器控制逻辑处理
 */
public class OtherHouseHoldPresenter extends NetHouseHoldPresenter<IOtherHouseHoldView> implements AdapterView.OnItemLongClickListener{

	OtherHouseHoldAdapter adapter;
	/**
	 * Set in onCreate; if the DAO returns null it stays null and no adapter is built.
	 */
	private List<SelectedAppliance> selectedApplianceList;

	public OtherHouseHoldPresenter(IOtherHouseHoldView mView){
		super(mView);

	}

	@Override
	public Context getContext(){

		return mView.getContext();
	}

	/**
	 * Toggled by setEdit: the first call turns editing on, and the next turns it off and offers
	 * deletion of the current selection.
	 */
	private boolean isEdit = false;
	/**
	 * Reassigned from FileViewManager.getSelected in exitMethod and setEdit.
	 */
	private List<SelectedAppliance> deleteAppliance; //需要删除的电器

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		deleteAppliance = new ArrayList<>();
		HouseHoldDaoImp dbmImp = new HouseHoldDaoImp(getContext());
		selectedApplianceList = dbmImp.getSelectedByBrand(mView.getProduct());
		if(selectedApplianceList != null){
			initAdapter();
		}
	}


	public SwipeMenuListView getListView(){
		return mView.getListView();
	}

	public void initAdapter(){
		if (adapter == null) {
			// Built only once. Its constructor also installs the swipe menu on the view's list, so
			// getListView must already return that list.
			adapter = new OtherHouseHoldAdapter(this);
			mView.setAdapter(adapter);
		}
		// Runs on every call, so calling initAdapter again rebinds the current list and refreshes
		// the rows.
		adapter.setDataResoure(selectedApplianceList);
	}

	public void onClick(View v){
		switch (v.getId()){
			case R.id.tv_back_view: //返回

				exitMethod();

				break;
			case R.id.tv_next_view: //编辑删除模式
				setEdit();
				break;
		}
	}

	/**
	 * 显示退出对话框
	 */
	private void ShowCancleDialog(){
		// Confirm clears the shared selection and then exits; cancel only closes the dialog and
		// keeps the selection.
		final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
		dialog.setMessage(getContext().getString(R.string.verify_ensure_delete));
		dialog.setCancleButton(getContext().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister(){
			@Override
			public void onClickLister(){
				dialog.dismiss();
			}
		});
		dialog.setSubmitButton(getContext().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister(){
			@Override
			public void onClickLister(){
				FileViewManager.getInstance().cleanSelected();
				dialog.dismiss();
				exit();
			}
		});
		dialog.show();
	}

	/**
	 * 退出的方法
	 */
	private void exitMethod(){
		deleteAppliance = FileViewManager.getInstance().getSelected();
		// With a selection of, say, two swiped items the user confirms first; with none, the
		// screen exits at once.
		if(deleteAppliance.size() > 0){
			ShowCancleDialog();
		}else{
			exit();
		}
	}

	/**
	 * ListView点击事件
	 */

	public void onItemClick(AdapterView<?> adapterView,View view,int position,long id){
		Intent intent = new Intent();
		intent.setClass(getContext(),OtherHouseHoldControlView.class);
		// The position indexes selectedApplianceList directly, which works because the adapter
		// shows that same list. Tapping row 2 sends that appliance's remote id as "controlId".
		intent.putExtra("controlId",selectedApplianceList.get(position).getRemoteId());
		startActivity(intent);

	}


	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView,View view,int position,
			long id){
		// Returning true consumes the long press, so it does not go on to act as a click.
		return true;
	}


	/**
	 * 删除之前先弹框提示
	 * @param delete
	 */
	public void ShowExitDidlog(final List<SelectedAppliance> delete){
		final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
		dialog.setMessage(getContext().getResources().getString(R.string.verify_delete_appliance));
		dialog.setCancleButton(getContext().getResources().getString(R.string.common_cancle),
				new CustomHintDialog.IButtonOnClickLister(){
					@Override
					public void onClickLister(){
						dialog.dismiss();
						FileViewManager.getInstance().cleanSelected();
					}
				});
		dialog.setSubmitButton(getContext().getResources().getString(R.string.common_ok),
				new CustomHintDialog.IButtonOnClickLister(){
					@Override
					public void onClickLister(){
						dialog.dismiss();
						final HouseHoldDao dbm = new HouseHoldDao(getContext());
						final StringBuilder remoteIds = new StringBuilder();
						final StringBuilder bindIds = new StringBuilder();
						final int size = delete.size();
						// Joins the ids with commas and no trailing comma. For size 3 and ids a,
						// b, c, rows 0 and 1 append "a," and "b," and row 2 appends "c", giving
						// "a,b,c".
						for(int i = 0;i < size;i++){
							if(i < size - 1){
								remoteIds.append(delete.get(i).getRemoteId()).append(",");
								bindIds.append(delete.get(i).getBindId()).append(",");
							}else{
								remoteIds.append(delete.get(i).getRemoteId());
								bindIds.append(delete.get(i).getBindId());
							}
						}
						// get(0) requires a non-empty list. setEdit passes the selection only when
						// its size is above 0, and the adapter adds an item just before calling
						// this.
						L.e("Log=====","删除家电绑定id1--->"+delete.get(0).toString());
						//检查网络
						if(!NetUtil.checkNet(getContext())){
							showToast(getContext().getResources().getString(R.string.no_internet));
							FileViewManager.getInstance().cleanSelected();
							return;
						}

						//检查机器人在线状态
						if(!RobotStateUtil.checkState(getContext())){
							showToast(getContext().getResources().getString(R.string.robotOffLine));
							FileViewManager.getInstance().cleanSelected();
							return;
						}


						/**
						 * 本地数据和网络数据处理
						 */
						deleteHouseHoldFromClound(new ControlPresenter.OnNetResultCallback(){
							@Override
							public void onSuccess(Object result){
								try{
									JSONObject jo = new JSONObject(result.toString());

									// optString gives "" for a missing key, so a response without
									// resultCode is treated as a failure.
									if(!jo.optString("resultCode").equals("SUCCESS")){
										showToast("删除家电失败");
										FileViewManager.getInstance().cleanSelected();
									}else{
										//成功----把数据库里面的内容删除
										for(int i = 0;i < size;i++){
											dbm.deleteSelectedByID(delete.get(i).getBindId());
											selectedApplianceList.remove(delete.get(i));
										}
										adapter.setDataResoure(selectedApplianceList);
										FileViewManager.getInstance().cleanSelected();
										Intent intent = new Intent();
										// Sends the "com.update.application" broadcast so
										// registered receivers can refresh after the deletion.
										intent.setAction("com.update.application");
										getContext().sendBroadcast(intent);
										showToast("删除成功");

									}



								}catch(JSONException e){
									e.printStackTrace();
								}

							}

							@Override
							public void onFail(int code,String errorMessage){
								// Shows the text from getFailValue when there is one, otherwise a
								// generic message. The selection is cleared on this path too.
								FileViewManager.getInstance().cleanSelected();
								String failValue = getFailValue(code,errorMessage);
								if(!TextUtils.isEmpty(failValue)){
									showToast(failValue);
								}else{
									showToast("删除失败");
								}
							}

							@Override
							public void sending(int total,int current){
							}
						},remoteIds.toString(),bindIds.toString());

					}
				});
		dialog.show();
	}



	@Override
	public boolean onBackPressed(){
		// A hardware back press goes through the same selection check as the title-bar back
		// button.
		exitMethod();
		return false;
	}

	/**
	 * 编辑操作
	 */
	public void setEdit(){
		// On the second call the flag goes back to false, and the dialog opens only if the
		// selection holds at least one appliance.
		if(isEdit == true){
			deleteAppliance = FileViewManager.getInstance().getSelected();

			isEdit = false;
			if(deleteAppliance.size() > 0){
				ShowExitDidlog(deleteAppliance);
			}
		}else{
			isEdit = true;
		}
		// Needs an adapter, which exists only when onCreate received a non-null list and
		// initAdapter ran.
		adapter.setVisible(isEdit);
		adapter.notifyDataSetChanged();

	}

}
