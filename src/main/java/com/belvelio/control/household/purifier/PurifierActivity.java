/*
 * Shows purifier readings and controls and leaves all logic to PurifierPresenter, which pushes
 * values back through the IPurifierView setters. onViewInit finds the views and sets up the
 * HeadView dial, whose released angle goes to mPresenter.setWindShield. setOnListener then routes
 * taps on back, next, the timer switch and the off/on buttons to mPresenter.onClick. setFanSpeed
 * works the other way, turning a level into a dial position and a highlighted label.
 */
package com.belvelio.control.household.purifier;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class PurifierActivity extends PresenterActivity<PurifierPresenter> implements IPurifierView, View.OnClickListener {

    private TextView mTvBack;

    private TextView mTvNext;

    private TextView mTemp;

    private TextView mHumidity;

    private TextView mPm;

    private TextView mMethanal;

    private TextView mStrainer;

    private ImageView mSwitch;
    private TextView mSwitchText;

    private ImageView ivOffButton;
    private ImageView ivOnButton;

    private HeadView mDuration;

    private TextView mStraineeTitle;

    private TextView mZero;
    private TextView mThree;
    private TextView mNine;


    @Override
    public PurifierPresenter createPresenter() {
        return new PurifierPresenter(this);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.household_purifier_layout;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onViewInit() {
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        mTvTitle.setText(R.string.purifier_title);
        mTvNext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commit_right_btn, 0, 0, 0);

        findViewById(R.id.left_wall).setVisibility(View.VISIBLE);

        mTemp = (TextView) findViewById(R.id.house_temp_value);
        mHumidity = (TextView) findViewById(R.id.house_humidity_value);
        mPm = (TextView) findViewById(R.id.house_pm_value);
        mMethanal = (TextView) findViewById(R.id.purifier_info_methanal_value);
        mStraineeTitle = (TextView) findViewById(R.id.purifier_info_strainer_title);
        mStrainer = (TextView) findViewById(R.id.purifier_info_strainer_value);
        mSwitch = (ImageView) findViewById(R.id.purifier_timing_switch);
        mSwitchText = (TextView) findViewById(R.id.purifier_timing_text);

        // These circle fields are declared further down, beside setSwitchIcon, which swaps their
        // images.
        ivOffCircle = (ImageView) findViewById(R.id.ivOffCircle);
        ivOffButton = (ImageView) findViewById(R.id.ivOffButton);
        ivOnButton = (ImageView) findViewById(R.id.ivOnButton);
        ivOnCircle = (ImageView) findViewById(R.id.ivOnCircle);

        mZero = (TextView) findViewById(R.id.duration_0);
        mThree = (TextView) findViewById(R.id.duration_3);
        mNine = (TextView) findViewById(R.id.duration_9);
        mDuration = (HeadView) findViewById(R.id.purifier_duration);
        // Pointer bitmap first, background second; this must run before the dial is measured or
        // drawn, because it sets the dial size.
        mDuration.initBackground(R.mipmap.xuanniu_2, R.mipmap.image_fdsz01_2);
        mDuration.setOnAngleChangeListener(new HeadView.OnAngleChangeListener() {
            @Override
            public void onAngleChange(int angler) {
                mPresenter.setWindShield(angler);
            }
        });
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        ivOffButton.setOnClickListener(this);
        ivOnButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }

    @Override
    public void setHumidity(String i) {
        // Null or empty readings show a fixed placeholder text instead of an empty field; PM,
        // temperature and smell follow the same rule.
        mHumidity.setText(TextUtils.isEmpty(i) ? "未知" : i);
    }

    @Override
    public void setPM(String i) {
        mPm.setText(TextUtils.isEmpty(i)?"未知":i);
    }

    @Override
    public void setTemperature(String i) {
        mTemp.setText(TextUtils.isEmpty(i)?"未知":i);
    }

    @Override
    public void setAir(String air) {

    }

    @Override
    public void setSmell(String s) {
        mMethanal.setText(TextUtils.isEmpty(s)?"未知":s);
    }

    @Override
    public void setStrainer(String s) {
        // Unlike the readings, an empty filter value shows nothing. Text longer than 12 characters
        // drops to 16sp; shorter text, and null, gets 24sp.
        mStrainer.setText(TextUtils.isEmpty(s) ? "" : s);

        float textSize = s != null && s.length() > 12 ? 16 : 24;
        mStrainer.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public TextView getTextview() {
        return mSwitchText;
    }

    @Override
    public void setStrainerIcon(boolean isChange) {
        // The flag only chooses which of the two filter icons sits beside the filter title.
        if (isChange) {
            mStraineeTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.image_lvwang02, 0, 0, 0);
        } else {
            mStraineeTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.image_lvwang01, 0, 0, 0);
        }
    }

    @Override
    public void setDisplay(int id, String text) {

    }

    private ImageView ivOffCircle;
    private ImageView ivOnCircle;

    @Override
    public void setSwitchIcon(boolean isOpen) {

        // Each call leaves the two circles with opposite images, so one reads on and the other
        // off.
        if (isOpen) {
            ivOffCircle.setImageResource(R.mipmap.deng_off);
            ivOnCircle.setImageResource(R.mipmap.deng_on);
        } else {
            ivOffCircle.setImageResource(R.mipmap.deng_on);
            ivOnCircle.setImageResource(R.mipmap.deng_off);
        }
    }

    @Override
    public String getDuration() {
        return null;
    }

    @Override
    public void setFanSpeed(int wind) {
        // All three labels turn black first, so only the matching one stays highlighted. Level 0
        // maps to 270, 1 to 0 and 2 to 90, and setAngle keeps each unchanged. Any other level
        // leaves the dial where it is and all labels black.
        mZero.setTextColor(Color.BLACK);
        mThree.setTextColor(Color.BLACK);
        mNine.setTextColor(Color.BLACK);
        int angler = -1;
        switch (wind) {
            case 0:
                angler = 270;
                mNine.setTextColor(getResources().getColor(R.color.color_gap));
                break;
            case 1:
                angler = 0;
                mZero.setTextColor(getResources().getColor(R.color.color_gap));
                break;
            case 2:
                angler = 90;
                mThree.setTextColor(getResources().getColor(R.color.color_gap));
                break;
        }
        if (angler != -1) {
            mDuration.setAngle(angler);
        }
    }


}
