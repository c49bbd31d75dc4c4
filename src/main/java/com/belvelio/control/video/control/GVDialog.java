/*
 * Shows a fixed-size navigation dialog whose grid holds a charging-pile button at index 0,
 * followed by location names given to initData. Picking a location makes it the single selection,
 * shows a progress notice and reports it through OnNaviChanged; picking it again or pressing
 * cancel clears it. The charging button steps through a four-state cycle in onChargeClick and
 * setChargeState, which also sets isCharging to block location picks. initData must run before
 * show and before setChargeState, since the grid views exist only afterwards.
 */
package com.belvelio.control.video.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.video.control.loading.LoadingView;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class GVDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{

	
	private final GridView gv_navi;
	private DisplayMetrics outMetrics;
	private final LinearLayout ll_navi_noti; 
	private final Button btn_cancle_navi;
	private final Button btn_navi_x;
	private final TextView tv_noti_navi;
	LocationAdapter adapter;
	private OnNaviChanged onNaviChanged;
	/**
	 * True only in state CHARGE_OUT_I or after setIsCharging(true); while set, location clicks are
	 * refused with a toast.
	 */
	private boolean isCharging = false;
	private int chargeState = 0;
	
	/**
	 * Grid index of the selected location, or -1 for none; refreshGVState toggles it, while
	 * stopAll and onNAVIFinish clear it.
	 */
	int lastPosition = -1;
	private LoadingView mLoadingNavi;
	
	private String mLocalPosition = "";
	public GVDialog(Context context) {
		super(context,R.style.SoundDialog);
		View view = View.inflate(context, R.layout.dialog_navi, null);
		gv_navi = (GridView) view.findViewById(R.id.gv_navi);
		gv_navi.setOnItemClickListener(this);
		
		mLoadingNavi = (LoadingView) view.findViewById(R.id.img_navi_loading);
		ll_navi_noti = (LinearLayout) view.findViewById(R.id.ll_navi_noti);
		btn_cancle_navi = (Button) view.findViewById(R.id.btn_cancle_navi);
		btn_navi_x = (Button) view.findViewById(R.id.btn_navi_x);
		tv_noti_navi = (TextView) view.findViewById(R.id.tv_noti_navi);
		btn_cancle_navi.setOnClickListener(this);
		btn_navi_x.setOnClickListener(this);
		setContentView(view);
		init();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.e(getClass().toString() + " wind", "UltrasonicDialog onCreate");
	}
	
	private void init(){
		adjustWindow(null);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onDetachedFromWindow() {
		L.e(getClass().toString() + " wind", "UltrasonicDialog onDetachedFromWindow");
		super.onDetachedFromWindow();
	}
	
	ArrayList<TextView> list =new ArrayList<TextView>();
	List<String>mList = new ArrayList<String>();
	public void  initData(List<String>mList,OnNaviChanged onNaviChanged){
		this.onNaviChanged = onNaviChanged;
		// A null argument keeps the previous list, and the charging entry is inserted into that
		// same list, so the caller's list gains an element and each repeated call prepends one
		// more.
		if(mList!=null){
			this.mList = mList; 
		}
		list.clear();
		this.mList.add(0, "回充电桩");
		// One TextView is built per entry and kept; the adapter returns these same views, so a
		// background change here or later shows in the grid directly.
		for(int k=0;k<this.mList.size();k++){
			TextView mText = new TextView(getContext());
			mText.setBackgroundResource(R.mipmap.bt_normal);
			mText.setText(this.mList.get(k));
			mText.setTextColor(Color.BLACK);
			DisplayParamsUtil.dipToPixel(getContext(), 100);
			mText.setGravity(Gravity.CENTER);
			list.add(mText);
		}
		adapter= new LocationAdapter();
		
	}
	
	@Override
	public void show() {
		if(adapter!=null){
			gv_navi.setAdapter(adapter);
		}
		super.show();
	}
	
	/**
	 * Left empty so the back key cannot close the dialog; closing is left to btn_navi_x or the
	 * caller.
	 */
	@Override
	public void onBackPressed() {
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position==0) {
			
			onChargeClick();
			// isCharging keeps whatever setChargeState wrote during onChargeClick.
			if (lastPosition!=-1) {
				// A location still selected is toggled off by passing its own index, e.g.
				// lastPosition 3 goes back to normal and becomes -1, with no checkedPosition
				// callback.
				refreshGVState(lastPosition);
			}
		}else {
			L.d("tag", "在GVDialog battery_state 的状态 "+isCharging );
			if (isCharging) {
				ShowToastUtil.getInstance().showToast(getContext(), "正在执行充电桩操作，无法执行其他任务...");
			}else {
				// A different item starts navigation to it and reports true; the already selected
				// item cancels and reports false, clearing the name only when a listener exists.
				if (lastPosition!=position) {
					mLocalPosition = mList.get(position);
					adjustWindow(mLocalPosition);
					if (onNaviChanged!=null)
						onNaviChanged.checkedPosition(mLocalPosition,true);
				}else {
					adjustWindow(null);
					if (onNaviChanged!=null){
						onNaviChanged.checkedPosition(mList.get(position),false);
						mLocalPosition = "";
					}
				}
				refreshGVState(position);	
			}
		}
	}
	
	/**
	 * From CHARGE_BACK_I the state advances only if chargeChecked returns true; from
	 * CHARGE_CANCLEBACK_I and CHARGE_OUT_I it advances whatever the return value; in
	 * CHARGE_OUT_ING_I it only toasts. Nothing happens without a listener.
	 */
	private void onChargeClick(){
		if(onNaviChanged != null){
			switch (chargeState) {
			case OnNaviChanged.CHARGE_BACK_I:
				if(onNaviChanged.chargeChecked(OnNaviChanged.CHARGE_BACK_I)){
					setChargeState(OnNaviChanged.CHARGE_CANCLEBACK_I);
					adjustWindow(OnNaviChanged .CHARGE_BACK);
				}
				break;
			case OnNaviChanged.CHARGE_CANCLEBACK_I:
				onNaviChanged.chargeChecked(OnNaviChanged.CHARGE_CANCLEBACK_I);
				setChargeState(OnNaviChanged.CHARGE_BACK_I);
				adjustWindow(null);
				break;
			case OnNaviChanged.CHARGE_OUT_I:
				onNaviChanged.chargeChecked(OnNaviChanged.CHARGE_OUT_I);
				setChargeState(OnNaviChanged.CHARGE_OUT_ING_I);
				adjustWindow(OnNaviChanged .CHARGE_OUT_ING);
				break;
			case OnNaviChanged.CHARGE_OUT_ING_I:
				ShowToastUtil.getInstance().showToast(getContext(),"正在出充电桩");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Stores the state and restyles item 0: the in-progress states CANCLEBACK and OUT_ING press it
	 * and hide the close button, while the other two restore both. Any other value keeps the
	 * styling but blanks the label.
	 */
	public void setChargeState(int state){
		String str = "";
		chargeState = state;
		switch (state) {
		case OnNaviChanged.CHARGE_BACK_I:
			str = OnNaviChanged.CHARGE_BACK;
			list.get(0).setBackgroundResource(R.mipmap.bt_normal);
			setDismissVis(true);
			adjustWindow(null);
			isCharging = false;
			break;
		case OnNaviChanged.CHARGE_CANCLEBACK_I:
			str = OnNaviChanged.CHARGE_CANCLEBACK;
			list.get(0).setBackgroundResource(R.mipmap.bt_pressed);
			isCharging =false;
			setDismissVis(false);
			break;
		case OnNaviChanged.CHARGE_OUT_I:
			str = OnNaviChanged.CHARGE_OUT;
			list.get(0).setBackgroundResource(R.mipmap.bt_normal);
			setDismissVis(true);
			adjustWindow(null);
			isCharging =true;
			break;
		case OnNaviChanged.CHARGE_OUT_ING_I:
			str = OnNaviChanged.CHARGE_OUT_ING;
			list.get(0).setBackgroundResource(R.mipmap.bt_pressed);
			isCharging =false;
			setDismissVis(false);
			break;
		default:
			break;
		}
		list.get(0).setText(str);
	}
	
	class LocationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			return list.get(position);
		}
		
	}
	
	public interface OnNaviChanged{
		void checkedPosition(String position,boolean isCheck);
		boolean chargeChecked(int state);
		public static final String CHARGE_BACK = "回充电桩";
		public static final int CHARGE_BACK_I = 0;
		public static final String CHARGE_CANCLEBACK = "取消回桩";
		public static final int CHARGE_CANCLEBACK_I = 1;
		public static final String CHARGE_OUT = "出充电桩"; 
		public static final int CHARGE_OUT_I = 2;
		public static final String CHARGE_OUT_ING = "出充电桩中"; 
		public static final int CHARGE_OUT_ING_I = 3;
	}
	
	public void setDismissVis(boolean sure){
		btn_navi_x.setVisibility(sure?View.VISIBLE:View.GONE);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_navi_x:
				this.dismiss();
			break;
		case R.id.btn_cancle_navi:
			// 取消
			stopAll();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the notice, reports a null location as unchecked and drops the selection; the charge
	 * state is left as it was.
	 */
	private void stopAll(){
		adjustWindow(null);
		if (onNaviChanged!=null){
			onNaviChanged.checkedPosition(null,false);
		}
		setDismissVis(true);
		resetGVState();
	}
	  
	  /**
	   * Trace from -1: clicking 2 presses it, hides the close button and stores 2; clicking 5
	   * presses 5, restores 2, keeps the close button hidden and stores 5; clicking 5 again
	   * restores it, shows the close button and resets to -1.
	   */
	  private void refreshGVState(int position){
		  L.e("wind", "lastPosition: "+lastPosition+" position: "+position);
		    list.get(position).setBackgroundResource(R.mipmap.bt_pressed);
		  	setDismissVis(false);
			if (lastPosition!=-1) {
				list.get(lastPosition).setBackgroundResource(R.mipmap.bt_normal);
				setDismissVis(lastPosition==position);
			}
			if (lastPosition==position) {
				lastPosition = -1;
			}else {
				lastPosition = position;
			}
	  }
	  
	  private void resetGVState(){
		  if (lastPosition!=-1) {
				list.get(lastPosition).setBackgroundResource(R.mipmap.bt_normal);
				setDismissVis(true);
			}
		  lastPosition = -1;
	  }
	  
	  /**
	   * mLocalPosition is cleared only after adjustWindow("回") because that call puts the location
	   * name into the success toast; the notice bar stays visible with empty text while loading
	   * and cancel are hidden.
	   */
	  public void onNAVIFinish(){
		  if (lastPosition!=-1) {
				list.get(lastPosition).setBackgroundResource(R.mipmap.bt_normal);
			}
		  lastPosition = -1;
		  setDismissVis(true);
		  adjustWindow("回");
		  mLocalPosition = "";
	  }
	  
	/**
	 * A null name hides the notice and cancel button. Otherwise the text depends on the name's
	 * content, testing "充电" before "回", so the label 回充电桩 gets the 机器人正在 prefix rather than the
	 * success toast; location names containing either substring take those branches too. Every
	 * call re-applies the 400 by 300 dp centered size.
	 */
	private void adjustWindow(String win_name){
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
		if (win_name!=null) {
			btn_cancle_navi.setVisibility(View.VISIBLE);
			mLoadingNavi.setVisibility(View.VISIBLE);
			if (win_name.contains("充电")) {
				win_name = "机器人正在"+win_name;
			}else if(win_name.contains("回")){
				win_name = "";
				ShowToastUtil.getInstance().showToast(getContext(), "机器人回"+mLocalPosition+"成功");
				mLoadingNavi.setVisibility(View.GONE);
				btn_cancle_navi.setVisibility(View.GONE);
			}else {
				if (mLocalPosition.equals("")) {
					tv_noti_navi.setVisibility(View.GONE);
				}else {
					win_name = "机器人正在前往"+win_name;
				}
			}
			
			ll_navi_noti.setVisibility(View.VISIBLE);
			tv_noti_navi.setText(win_name);
		}else {
			ll_navi_noti.setVisibility(View.GONE);
			btn_cancle_navi.setVisibility(View.GONE);
		}
		p.height = DisplayParamsUtil.dipToPixel(getContext(), 300); 
		p.width = DisplayParamsUtil.dipToPixel(getContext(), 400);
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);
	}
	
	/**
	 * Sets the block flag directly; the next setChargeState call overwrites it.
	 */
	public void setIsCharging(boolean ischarge){
		this.isCharging = ischarge;
	}


}
