/*
 * Activity side of the emergency call. It binds the two buttons and the title and forwards every
 * click to the presenter, which can hide the remote button or set the title.
 */
package com.belvelio.control.jpush.emergency;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class EmergencyCallView extends PresenterActivity<EmergencyCallPresenter> implements IEmergencyCallView,View.OnClickListener{

    private TextView mKnow;

    private TextView mRemote;

    private TextView tvTitle;

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_emergency_call;
    }

    @Override
    public EmergencyCallPresenter createPresenter() {
        return new EmergencyCallPresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * These lifecycle overrides only log the transitions.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onViewCreateBefore() {
        super.onViewCreateBefore();
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mKnow = ((TextView) findViewById(R.id.emergency_call_know_btn));
        mRemote = ((TextView) findViewById(R.id.emergency_call_remote_btn));
        tvTitle = ((TextView) findViewById(R.id.tvTitle));
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mKnow.setOnClickListener(this);
        mRemote.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        // Both buttons share this listener, and the presenter tells them apart by view id.
        mPresenter.onClick(view);
    }

    @Override
    public void setCancleCommit() {
        // GONE also removes the button's space from the layout.
        mRemote.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(String tip){

        // An empty title falls back to a fixed default. The presenter calls this only when a robot
        // was found; otherwise the layout's own title stays.
        if(TextUtils.isEmpty(tip)){
            tvTitle.setText("小胖紧急通知");
        } else {
            tvTitle.setText(tip);
        }
    }
}
