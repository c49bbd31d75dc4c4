/*
 * Backs the list of added appliances on the house setting screen. Each row shows an area name,
 * which opens renaming through the presenter, and a delete icon, which asks for confirmation
 * first. Both deletion and renaming go to the cloud through HouseSettingPresenter. Only a SUCCESS
 * resultCode updates the local database, the in-memory list and the preferences, then refreshes
 * the rows and sends the com.update.application broadcast. The list is the presenter's own object,
 * so removals here change the presenter's list too.
 */
package com.belvelio.control.household.housesetting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.FileViewManager;
import com.belvelio.control.household.DataManager.HouseHoldDaoImp;
import com.belvelio.control.household.DataManager.RemoteManager.RemoteDao;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.RobotStateUtil;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseSettingAdapter extends BaseAdapter{
	/**
	 * Replaced wholesale by setDataResouse; every position used in this adapter indexes into it.
	 */
	private List<SelectedAppliance> mData = new ArrayList<SelectedAppliance>();
	private HouseSettingPresenter mSetting;
	private Context mContext;
	private HouseHoldDaoImp dbmImp;
	/**
	 * Row child views used by the bulk reset methods below.
	 */
	List<EditText> mEditTexts;
	List<TextView> mDeleteTexts;
    List<ImageView> mDeleteImgs;
    private final RemoteDao remoteDao;

    public HouseSettingAdapter(HouseSettingPresenter presenter) {
		this.mSetting = presenter;
		this.mContext = presenter.getContext();
		dbmImp=new HouseHoldDaoImp(mContext);
		mEditTexts = new ArrayList<EditText>();
		mDeleteTexts = new ArrayList<TextView>();
		mDeleteImgs = new ArrayList<ImageView>();
		remoteDao = new RemoteDao(mContext);
	}

    /**
     * 设置数据
     * @param mData
     */
	public void setDataResouse(List<SelectedAppliance> mData){
		// Stores the caller's list itself and does not call notifyDataSetChanged, so the caller
		// refreshes the view when needed.
		this.mData  = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SelectedAppliance getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
    	// Inflates a row only when no recycled view is offered, and caches its child views in a
    	// ViewHolder stored as the tag.
    	if(convertView == null){
    		mHolder = new ViewHolder();
    		convertView = LayoutInflater.from(mContext).inflate( R.layout.house_setting_item, parent,false);
    		mHolder.mEditText = (EditText) convertView.findViewById(R.id.house_setting_item_edit_view);
    		mHolder.mDeleteText = (TextView)convertView.findViewById(R.id.house_setting_item_delete_text);
    		mHolder.mDeleteImg = (ImageView) convertView.findViewById(R.id.house_setting_item_delete_img);
    		convertView.setTag(mHolder);
    	}else{
    		mHolder = (ViewHolder)convertView.getTag();
    	}
    	// Each row's views are appended once, the first time that row is seen, so recycled rows
    	// are not added again. All three lists grow together, which keeps their lengths equal.
    	if(!mEditTexts.contains(mHolder.mEditText)){
    		mEditTexts.add(mHolder.mEditText);
			mDeleteTexts.add(mHolder.mDeleteText);
			mDeleteImgs.add(mHolder.mDeleteImg);
    	}
    	mHolder.mEditText.setText(mData.get(position).getAreaName());

    	// The edit text is display-only here: with no cursor and no focus, a tap fires the click
    	// listener instead of opening keyboard input.
    	mHolder.mEditText.setCursorVisible(false);
        mHolder.mEditText.setFocusable(false);
        mHolder.mEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSetting != null){
					mSetting.reName(position);
				}
			}
		});
		// Deletion waits for the user to confirm in a dialog; cancel only dismisses it.
		mHolder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final CustomHintDialog dialog=new CustomHintDialog(mContext, -1);
				dialog.setMessage("确定删除该家电？");
				dialog.setCancleButton(mContext.getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
					
					@Override
					public void onClickLister() {
						dialog.dismiss();
					}
				});
				dialog.setSubmitButton(mContext.getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
					
					@Override
					public void onClickLister() {
						delete(position);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}
	/**
	 * 删除家电
	 * @param position
	 */
	private void delete(final int position) {
		// The callback handles the server reply; it runs only if the network and robot checks
		// below pass.
		ControlPresenter.OnNetResultCallback net = new ControlPresenter.OnNetResultCallback(){

			@Override
			public void sending(int uploadSize, int fileSize) {

			}

			@Override
			public void onSuccess(Object result) {
				L.e("Log", "删除--onSuccess》"+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result.toString());
					String code = jsonObject.optString("resultCode");
					// Local cleanup runs only on a SUCCESS resultCode; any other code leaves the
					// list and the database untouched.
					if(code.equals("SUCCESS")){
						// The database row, the preference entries and the remote data are all
						// found through mData.get(position), so they must be handled before the
						// entry is removed from the list.
						dbmImp.deleteSelectedByID(mData.get(position).getBindId());
						String uid = PreferencesUtils.getString(mContext, "CONTROL_UID");
						String can_uid = PreferencesUtils.getString(mContext, "CAN_CONTROL_UID");
						// Clearing a preference entry that points at this bind id stops
						// SelectedAppliance from showing a status for an appliance that no longer
						// exists.
						if(mData.get(position).getBindId().equals(uid)){
							PreferencesUtils.putString(mContext, "CONTROL_UID", "");
							PreferencesUtils.putLong(mContext, "CONTROL_TIME", 0);
						}
						if(mData.get(position).getBindId().equals(can_uid)){
							PreferencesUtils.putString(mContext, "CAN_CONTROL_UID", "");
							PreferencesUtils.putLong(mContext, "CANE_CONTROL_TIME", 0);
						}
                        //删除数据
                        remoteDao.deletDate(mData.get(position).getBindId());
						mData.remove(position);
						mSetting.showToast("删除成功");
						notifyDataSetChanged();
						Intent intent=new Intent();
						intent.setAction("com.update.application");
						mContext.sendBroadcast(intent);	
					}else{
						mSetting.showToast("删除家电失败");
						FileViewManager.getInstance().cleanSelected();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mSetting.dismissProgressDialog();
				
			}

			@Override
			public void onFail(int code, String errorMessage) {
				// Uses the presenter's message for this error code when one exists, otherwise a
				// generic failure toast.
				String value = mSetting.getFailValue(code, errorMessage);
				if(!TextUtils.isEmpty(value)){
					mSetting.showToast(value);
				}else{
					mSetting.showToast("删除失败");
				}
				mSetting.dismissProgressDialog();

			}

		};

		// The network is checked first, then the robot state. A failed check shows a toast and
		// sends nothing, so no progress dialog is left open.
		if(!NetUtil.checkNet(mContext)){
			mSetting.showToast(mContext.getResources().getString(R.string.no_internet));
		}else if(!RobotStateUtil.checkState(mContext)){
			mSetting.showToast(mContext.getResources().getString(R.string.robotOffLine));
		}else{
			mSetting.showProgressDialog(false, "正在删除，请稍后");
			mSetting.deleteHouseHoldFromClound(net,mData.get(position).getRemoteId(), mData.get(position).getBindId());
		}


	}

	public interface onSaveFinish{
		void onFinish();
	}
	/**
	 * 保存修改的名字
	 * @param name
	 * @param position
	 * @param finishListener 完成事件的回调
     */
	public void saveName(final String name, final int position, final onSaveFinish finishListener) {
		// Positions outside the list, including -1 before any row is chosen, skip the request and
		// call the finish listener at once.
		if(position >= 0 && position < getCount()){
            mSetting.showProgressDialog(false,"正在修改，请稍后..");
            // The server map uses the key coordinate, while the local map below uses coord, the
            // column the SelectedAppliance cursor constructor reads.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("areaName",name);
            String oldName = mData.get(position).getAreaName();
            String newCoord = mData.get(position).getCoord();
            // Every occurrence of the old area name inside coord is replaced with the new one:
            // coord "客厅1", old "客厅" and new "书房" give "书房1". A null coord is left out of both
            // maps.
            if(newCoord != null && !TextUtils.isEmpty(oldName)){
                newCoord = newCoord.replace(oldName,name);
            }
            if(newCoord != null){
                map.put("coordinate",newCoord);
            }
            final HashMap<String, String> mapWithCoord = new HashMap<String, String>();
            mapWithCoord.put("areaName",name);
            if(newCoord != null){
                mapWithCoord.put("coord",newCoord);
            }
            ControlPresenter.OnNetResultCallback net = new ControlPresenter.OnNetResultCallback() {
                @Override
                public void sending(int uploadSize, int fileSize) {

                }

                @Override
                public void onSuccess(Object result) {
                    JSONObject jsonObject = null;
                    try {
                        // A reply that fails to parse leaves jsonObject null, which yields an
                        // empty code and the failure toast.
                        jsonObject = new JSONObject((String) result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String code = jsonObject != null ? jsonObject.optString("resultCode") : "";
                    // On success the in-memory entry is updated before the database write and the
                    // refresh, so the redrawn row shows the new name.
                    if (code.equals("SUCCESS")) {
                        mData.get(position).setAreaName(name);
                        dbmImp.updateSelectedRemoteById(mapWithCoord,mData.get(position).getBindId());
                        Intent intent = new Intent();
                        intent.setAction("com.update.application");
                        mContext.sendBroadcast(intent);
                        notifyDataSetChanged();
                        mSetting.showToast("修改成功");
                        if(finishListener != null){
                            finishListener.onFinish();
                        }
                    } else {
                        mSetting.showToast("修改信息失败");
                    }
                    mSetting.dismissProgressDialog();
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    String value = mSetting.getFailValue(code, errorMessage);
                    if (!TextUtils.isEmpty(value)) {
                        mSetting.showToast(value);
                    } else {
                        mSetting.showToast("修改失败");
                    }
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                    mSetting.dismissProgressDialog();
                }

            };
            mSetting.updateRemoteHouseHoldToClound(net,mData.get(position).getBindId(),map);
        }else{
            finishListener.onFinish();
        }


	}
	/**
	 * Returns every tracked edit text to a transparent background, with no cursor and no focus.
	 */
	private void setResetBackground(){
		int len = mEditTexts.size();
		for(int i=0;i<len;i++){
			mEditTexts.get(i).setBackgroundResource(R.drawable.transparent_bg);
			mEditTexts.get(i).setCursorVisible(false);
			mEditTexts.get(i).setFocusable(false);
		}
	}
	
	/**
	 * Hides every delete text and shows every delete icon, indexing both lists by the same
	 * position.
	 */
	private void setResetDelete(){
		int len = mDeleteTexts.size();
		for(int i=0;i<len;i++){
			mDeleteTexts.get(i).setVisibility(View.GONE);
			mDeleteImgs.get(i).setVisibility(View.VISIBLE);
		}
		
	}
    /**
     * Child views of one row, cached in the row's tag so recycled rows skip findViewById.
     */
    class  ViewHolder{
    	EditText mEditText;
    	TextView mDeleteText;
    	ImageView mDeleteImg;
    }
}
