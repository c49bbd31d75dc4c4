/*
 * Base for the handlers that react to robot replies: each subclass implements executeLogic, which
 * receives the shared robot state and the parsed reply. The base keeps the view and its context
 * and owns one hint dialog per handler instance. It offers helpers that show a single-button
 * dialog or a two-button prompt about leaving the charging pile. The three listeners dismiss
 * whichever dialog mDialog holds at click time, so they stay tied to that field.
 */
package com.belvelio.control.video.logic;

import android.content.Context;

import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.video.control.ControlFragment;
import com.belvelio.control.video.control.IControlView;
import com.belvelio.control.video.control.VideoControlPresenter;

import org.json.JSONObject;

/**
 * 远程拦截所有基本处理操作
 */

public abstract class IControlLogic {

    protected String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    protected IControlView mView;
    /**
     * showOutChangingPileDialog replaces this dialog, so later showDialog calls reuse the newest
     * one.
     */
    private CustomHintDialog mDialog;
    /**
     * True while the leave-pile prompt is open. Either of its two buttons clears it, and until
     * then it blocks a second prompt.
     */
    private boolean isShowDialog_OutChangingPile = false;
    /**
     * VideoHangupCallLogic compares this with a reply's request_time; it stays 0 until
     * setRequestTime is called.
     */
    protected long mRequestTime = 0;

    protected CustomHintDialog.IButtonOnClickLister iButtonOnClickLister_outChanging = new CustomHintDialog.IButtonOnClickLister() {
        @Override
        public void onClickLister() {
            mDialog.dismiss();
            isShowDialog_OutChangingPile = false;
            // After the user agrees, the leave-pile request goes out through the presenter and the
            // charging view switches to 3.
            mView.getPresenter().sendOutChangingPileMessage();
            mView.updateChargingView(3);
        }
    };

    protected CustomHintDialog.IButtonOnClickLister iButtonOnClickLister_notOutChanging = new CustomHintDialog.IButtonOnClickLister() {
        @Override
        public void onClickLister() {
            mDialog.dismiss();
            isShowDialog_OutChangingPile = false;
        }
    };

    protected CustomHintDialog.IButtonOnClickLister iButtonOnClickListerCancel = new CustomHintDialog.IButtonOnClickLister() {
        @Override
        public void onClickLister() {
            mDialog.dismiss();
        }
    };

    public IControlLogic(IControlView view){
        this.mView = view;
        mContext = view.getContext();
        mDialog = new CustomHintDialog(mContext,-1);
    }

    public abstract void executeLogic(RemoteRobotState state, JSONObject reponseJSON);

    /**
     * 弹框
     * @param view
     * @param alert
     * @param button
     * @param iButtonOnClickLister
     */
    protected void showDialog(IControlView view,String alert, String button, CustomHintDialog.IButtonOnClickLister iButtonOnClickLister) {
        mDialog.setMessage(alert);
        mDialog.setCancleButton(null,null);
        mDialog.setSubmitButton(button,iButtonOnClickLister);
        mDialog.show();
        ControlFragment mFragment = null;
        if (view instanceof ControlFragment) {
            mFragment = ((ControlFragment) view);
        }
        if(mFragment != null){
            mFragment.hintInput();
        }
    }

    /**
     * 设置请求的时间
     * @param requestTime
     */
    public void setRequestTime(long requestTime){
        mRequestTime = requestTime;
    }

    /**
     * 询问是否出充电桩的弹框,已显示时不重复弹出
     */
    protected void showOutChangingPileDialog(IControlView view,String msg){
        if (!isShowDialog_OutChangingPile) {
            mDialog = null;
            mDialog = new CustomHintDialog(mContext,-1);
            mDialog.setMessage(msg);
            mDialog.setSubmitButton("出充电桩",iButtonOnClickLister_outChanging);
            mDialog.setCancleButton("继续充电",iButtonOnClickLister_notOutChanging);
            mDialog.show();

            isShowDialog_OutChangingPile = true;
        }
    }

    protected VideoControlPresenter getPresenter(){
        return mView.getPresenter();
    }
}
