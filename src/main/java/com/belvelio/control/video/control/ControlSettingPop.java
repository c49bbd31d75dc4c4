/*
 * Builds the robot-control settings popup. initView binds the views, starts the sound bar at 6 and
 * restores the saved speed choice. registerListener then wires the controls. Head reset,
 * charging-pile state, music and sound changes are forwarded to one OnMenuClickListener set by the
 * owner, and each forward is skipped while none is set. The three speed buttons are handled
 * locally: the chosen one is highlighted and saved under the preference key frontSpeed, and
 * closing through dismiss tells the listener first.
 */
package com.belvelio.control.video.control;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvelio.control.ui.CustomView.BaseAdaptPop;
import com.belvelio.control.ui.CustomView.CharginPileButton;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.Utils;
import com.ren001.control.R;

public class ControlSettingPop extends BaseAdaptPop {
    private RelativeLayout mll_Head;
    private RelativeLayout mll_Muisc;
    private CharginPileButton mChargingButton;
    private ImageView mImgDismiss;
    private TextView controlLowSpeed, controlMediumSpeed, controlHighSpeed;
    private SeekBar mSeekBar;

    /**
     * registerListener runs only after super returns because it dereferences the views that
     * initView assigns; if they were not yet bound, the first setOnClickListener call would throw
     * NullPointerException.
     */
    public ControlSettingPop(Context context, int width) {
        super(context, null, width);
        registerListener();
    }

    /**
     * Single receiver for menu actions; it may stay null, so every forwarding call checks it
     * first, and a later set replaces the earlier one.
     */
    private OnMenuClickListener mListener;

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    @Override
    public int setContentViewId() {
        return R.layout.pop_control_setting_view;
    }

    @Override
    public void initView(View contentView) {
        mImgDismiss = (ImageView) contentView.findViewById(R.id.ic_pop_dismiss);
        mll_Head = (RelativeLayout) contentView.findViewById(R.id.rl_control_head);
        mChargingButton = (CharginPileButton) contentView.findViewById(R.id.chargingPile);
        mll_Muisc = (RelativeLayout) contentView.findViewById(R.id.rl_control_music);
        mSeekBar = (SeekBar) contentView.findViewById(R.id.sb_sound);
        controlLowSpeed = (TextView) contentView.findViewById(R.id.tv_control_low_speed);
        controlMediumSpeed = (TextView) contentView.findViewById(R.id.tv_control_medium_speed);
        controlHighSpeed = (TextView) contentView.findViewById(R.id.tv_control_high_speed);
        // Starting value for the sound bar before any setCurrentSound call; with the listener's
        // minus-one mapping this position reports 5.
        mSeekBar.setProgress(6);

        // An empty default means no saved choice, which setControlSpeed turns into mediumSpeed and
        // writes back, so the preference is filled on first open.
        String frontSpeed = PreferencesUtils.getString(mContext, "frontSpeed", "");
        setControlSpeed(frontSpeed);
    }

    public void registerListener() {
        mImgDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mll_Head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotNone(mListener)) {
                    mListener.resetHead();
                }
            }
        });

        mChargingButton.setChargingPileListener(new CharginPileButton.OnChargingPileStateChange() {
            @Override
            public void onStateChanging(CharginPileButton.CpState state) {
                if (Utils.isNotNone(mListener)) {
                    mListener.onCpStateChange(state);
                }
            }
        });
        mll_Muisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotNone(mListener)) {
                    mListener.showPop();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag notifies the listener, so moving the bar reports one
                // value rather than every step, and programmatic setProgress never reaches here.
                int p = seekBar.getProgress();
                Log.e(" onProgressChanged onStopTrackingTouch", p + "");
                if (Utils.isNotNone(mListener)) {
                    // Progress 0 is raised to 1 so the value passed on after subtracting one never
                    // goes below 0; progress 0 and 1 both report 0, and progress 6 reports 5.
                    if (p == 0) {
                        p = 1;
                    }
                    mListener.onSeekBarChange(p - 1, seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e(" onProgressChanged", progress + "");
                seekBar.setProgress(progress);
            }
        });
        controlLowSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlSpeed("lowSpeed");
            }
        });

        controlMediumSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlSpeed("mediumSpeed");
            }
        });
        controlHighSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlSpeed("highSpeed");
            }
        });
    }

    /**
     * Gives exactly one speed button the pressed background and white text, resets the other two
     * to normal with black text, then saves the name. An empty name falls back to mediumSpeed; any
     * other unknown name matches no branch and leaves both the buttons and the preference
     * untouched.
     */
    private void setControlSpeed(String sName){
        if(TextUtils.isEmpty(sName)) sName = "mediumSpeed";
        if("lowSpeed".equals(sName)){
            controlLowSpeed.setBackgroundResource(R.mipmap.emergency_btn_press);
            controlLowSpeed.setTextColor(Color.WHITE);
            controlMediumSpeed.setBackgroundResource(R.mipmap.emergency_btn_narmal);
            controlMediumSpeed.setTextColor(Color.BLACK);
            controlHighSpeed.setBackgroundResource(R.mipmap.emergency_btn_narmal);
            controlHighSpeed.setTextColor(Color.BLACK);
            PreferencesUtils.putString(mContext,"frontSpeed","lowSpeed");
        }else if("mediumSpeed".equals(sName)){
            controlMediumSpeed.setBackgroundResource(R.mipmap.emergency_btn_press);
            controlMediumSpeed.setTextColor(Color.WHITE);
            controlLowSpeed.setBackgroundResource(R.mipmap.emergency_btn_narmal);
            controlLowSpeed.setTextColor(Color.BLACK);
            controlHighSpeed.setBackgroundResource(R.mipmap.emergency_btn_narmal);
            controlHighSpeed.setTextColor(Color.BLACK);
            PreferencesUtils.putString(mContext,"frontSpeed","mediumSpeed");
        }else if("highSpeed".equals(sName)){
            controlHighSpeed.setBackgroundResource(R.mipmap.emergency_btn_press);
            controlHighSpeed.setTextColor(Color.WHITE);
            controlLowSpeed.setBackgroundResource(R.mipmap.emergency_btn_narmal);
            controlLowSpeed.setTextColor(Color.BLACK);
            controlMediumSpeed.setBackgroundResource(R.mipmap.emergency_btn_narmal);
            controlMediumSpeed.setTextColor(Color.BLACK);
            PreferencesUtils.putString(mContext,"frontSpeed","highSpeed");
        }


    }


    /**
     * Takes a value on the bar's own scale, not the minus-one value the listener receives; the
     * null check covers calls before the view is bound, and equal values are skipped. Setting
     * progress this way does not trigger onStopTrackingTouch, so the listener is not called back.
     */
    public void setCurrentSound(int sound) {

        if (mSeekBar != null) {
            if (mSeekBar.getProgress() != sound) {
                mSeekBar.setProgress(sound);
            }
        }
    }

    public CharginPileButton getChargingButton() {
        return mChargingButton;

    }

    /**
     * The dismiss icon also routes here, so dismissSettings runs before the popup closes on every
     * path that goes through this method.
     */
    @Override
    public void dismiss() {
        if (Utils.isNotNone(mListener)) {
            mListener.dismissSettings();
        }
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        super.showAtLocation(parent, gravity, x, y);
    }

    public interface OnMenuClickListener {
        public void resetHead();

        public void onSeekBarChange(int sound, SeekBar seekBar);

        public void onCpStateChange(CharginPileButton.CpState state);

        public void dismissSettings();

        public void showPop();
    }
}
