/*
 * Charging-pile button with four states. A tap sends the current state to the listener and then
 * moves BACK to BACKING, OUT to OUTING, or BACKING to BACK; a tap in OUTING only notifies. Each
 * transitional state starts a 120 s timer that reverts OUTING to OUT and BACKING to BACK if
 * nothing else changes the state first. The timer is disposed on detach and restarted on reattach.
 * The child views are looked up in onFinishInflate, so the button must be inflated from XML with
 * tv_content and img_cp children before any state is set.
 */
package com.belvelio.control.ui.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelio.control.utils.DelayTaskUtils;
import com.belvelio.control.utils.Utils;
import com.ren001.control.R;

import io.reactivex.disposables.Disposable;

public class CharginPileButton extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = CharginPileButton.class.getSimpleName();
    private TextView mTvContent;
    private ImageView mImgCp;
    private OnChargingPileStateChange mListener;
    /**
     * The initial state is BACK, but the text and image stay as the layout defines them until the
     * first setCpState call.
     */
    private CpState mCpState = CpState.BACK;
    private Disposable mMoveTask;

    /**
     * True only in OUTING or BACKING. It survives detach, so onAttachedToWindow can tell that a
     * countdown was cut short.
     */
    private boolean isMoving = false;

    public CharginPileButton(Context context) {
        this(context, null);
    }

    public CharginPileButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattach in a transitional state starts a fresh 120 s wait, not the remainder of the
        // old one.
        if (isMoving && (mMoveTask == null || mMoveTask.isDisposed()))
            recoverCpState();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mMoveTask != null && !mMoveTask.isDisposed())
            mMoveTask.dispose();
        super.onDetachedFromWindow();
    }

    private void initView() {
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mImgCp = (ImageView) findViewById(R.id.img_cp);


    }

    public void setChargingPileListener(OnChargingPileStateChange listener) {
        this.mListener = listener;
    }

    private void switchCpBackground(CpState state) {
        mCpState = state;
        // Every state change disposes the running timer first, so at most one countdown is
        // pending. Entering a transitional state again restarts the full 120 s.
        if (mMoveTask != null && !mMoveTask.isDisposed())
            mMoveTask.dispose();
        switch (state) {
            case OUT:
                mTvContent.setText("出充电桩");
                mImgCp.setBackgroundResource(R.mipmap.ic_out_cp);
                isMoving = false;
                break;
            case OUTING:
                mTvContent.setText("出充电桩中");
                mImgCp.setBackgroundResource(R.mipmap.ic_outcp_ing);
                isMoving = true;
                recoverCpState();
                break;
            case BACK:
                mTvContent.setText("回充电桩");
                mImgCp.setBackgroundResource(R.mipmap.ic_backcp);
                isMoving = false;
                break;
            case BACKING:
                mTvContent.setText("取消回充电桩");
                mImgCp.setBackgroundResource(R.mipmap.ic_backcp_ing);
                isMoving = true;
                recoverCpState();
                break;

        }
    }

    /**
     * 设置充电桩按钮状态
     *
     * @param state
     */
    public void setCpState(CpState state) {
        switchCpBackground(state);
        invalidate();
    }

    /**
     * 充电桩点击按钮动画只播120s，如果状态没改变则回退到点击前状态
     */
    private Disposable recoverCpState() {
        // 60 * 2 * 1000 = 120000 ms, so 120 s. If the button is still moving then, OUTING falls
        // back to OUT and BACKING to BACK, the state before the click.
        mMoveTask = DelayTaskUtils.timer(60 * 2 * 1000, new DelayTaskUtils.IDelayTask() {
            @Override
            public void execute(Object param) {
                // isMoving is checked again because the state may have been set to a settled value
                // after the timer was scheduled.
                if (isMoving) {
                    if (mCpState == CpState.OUTING) {
                        setCpState(CpState.OUT);
                    } else if (mCpState == CpState.BACKING) {
                        setCpState(CpState.BACK);
                    }
                }
            }
        });
        return mMoveTask;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the state switch, so it receives the state as it was before the
        // tap. In OUTING it is still called even though the state does not change.
        if (Utils.isNotNone(mListener))
            mListener.onStateChanging(mCpState);
        if (mCpState == CpState.BACK) {
            setCpState(CpState.BACKING);
        } else if (mCpState == CpState.OUT) {
            setCpState(CpState.OUTING);
        } else if (mCpState == CpState.BACKING) {
            setCpState(CpState.BACK);
        }
    }

    /**
     * 充电桩状态回调
     */
    public interface OnChargingPileStateChange {
        void onStateChanging(CpState oldState);
    }

    public CpState getCpState() {
        return mCpState;
    }

    public enum CpState {
        /**
         * 已出充电桩状态
         */
        OUT,
        /**
         * 出充电桩状态
         */
        OUTING,
        /**
         * 已回充电桩状态
         */
        BACK,
        /**
         * 回充电桩状态
         */
        BACKING;
    }
}
