/*
 * Base RelativeLayout for appliance panels that provides a progress dialog, a one-button hint
 * dialog and a broadcast receiver. The receiver is registered once inflation finishes and stays
 * registered until the owner calls onDestroy. updateView only forwards its text to the hint
 * dialog. Each dialog is created on first use and kept, so later calls only change the message and
 * show it again.
 */
package com.belvelio.control.household.addOther.householdView;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.ren001.control.R;

public class HouseHoldViewParent extends RelativeLayout
{

    /**
     * Action string the receiver filters on; each inflated instance registers its own receiver for
     * it.
     */
    public  static final  String mHouseHoldViewParentACTION = "com.belvelio.control.household.addOther.householdView.action.CONTROL";
    public String currentTag;
    CustomHintDialog dialog;
    private ProgressDialog progressDialog;
    PanelReceiver mPanelReceiver;

    public HouseHoldViewParent(Context context){
        super(context);

    }

    public HouseHoldViewParent(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public HouseHoldViewParent(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }


    public void setEnable(boolean isEnable){

    }

    /**
     * The dialog is built with the context from the first call and reused afterwards, so later
     * context arguments are ignored.
     */
    public void showProgressDialog(Context context, String content){

        if (progressDialog == null){
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(content);
        // The back key can cancel it, but a touch outside the dialog does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dismissProgressDialog(){

        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        mPanelReceiver = new PanelReceiver();
        IntentFilter mIntentFilter = new IntentFilter(mHouseHoldViewParentACTION);
        getContext().registerReceiver(mPanelReceiver , mIntentFilter);

    }

    /**
     * The owner must call this when the view goes away; it unregisters only if onFinishInflate
     * created the receiver.
     */
    public  void  onDestroy(){
        if (mPanelReceiver != null){
            getContext().unregisterReceiver(mPanelReceiver);
        }
    }

    public  void updateView(Context context , String pathName){
          this.ShowHintDialog(context , pathName);
    }
    public void ShowHintDialog(Context mContext, String value){

        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(value)){
            if (dialog == null){
                dialog = new CustomHintDialog(mContext, -1);
                dialog.setSubmitButton(mContext.getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister()
                {
                    @Override
                    public void onClickLister(){
                        dialog.dismiss();
                    }
                });
            }
            dialog.setMessage(value);
            dialog.show();
        }
    }

    class PanelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){

        }
    }
}
