/*
 * Activity holding the early-access settings screen, which implements IExperienceUserSettingView
 * for ExperienceUserSettingPresenter. onViewInit looks up the header texts, switch, divider and
 * robot ID input. setOnListener sends their clicks to this activity, and onClick passes every
 * click to the presenter. The presenter then changes the screen only through the setters and
 * getters below.
 */
package com.belvelio.control.appsetting.experienceuser;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class ExperienceUserSettingView extends PresenterActivity<ExperienceUserSettingPresenter> implements IExperienceUserSettingView, View.OnClickListener {

    private LinearLayout lExperenceSwitch, lRobotId;
    /**
     * leftWall is shown and hidden together with mTvNext by setTvNext.
     */
    private ImageView ivExperenceSwitch, leftWall;
    private EditText eRobotId;
    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvNext;

    @Override
    protected int getContentViewResource() {
        return R.layout.experenceuser_layout;
    }

    @Override
    public ExperienceUserSettingPresenter createPresenter() {
        return new ExperienceUserSettingPresenter(this);
    }

    @Override
    public Context getContext() {
        // The activity itself is the context the presenter uses for preferences and dialogs.
        return this;
    }

    @Override
    public void setTitle(String string) {
        // An empty or null title leaves the current header text unchanged.
        if (!TextUtils.isEmpty(string)) {
            mTvTitle.setText(string);
        }
    }

    @Override
    public void setRightTitle(String title) {
        mTvNext.setText(title);
    }

    @Override
    public TextView getRightTitle() {
        // Returned so the presenter can read its text and tell whether an ID was already saved.
        return mTvNext;
    }

    @Override
    public void setTvNext(boolean visibile) {
        // The next button and its divider always share one visibility.
        if (visibile) {
            mTvNext.setVisibility(View.VISIBLE);
            leftWall.setVisibility(View.VISIBLE);
        } else {
            mTvNext.setVisibility(View.GONE);
            leftWall.setVisibility(View.GONE);
        }
    }

    @Override
    public LinearLayout getlExperenceSwitch() {
        return lExperenceSwitch;
    }

    @Override
    public ImageView getIvExperenceSwitch() {
        return ivExperenceSwitch;
    }

    @Override
    public EditText geteRobotId() {
        return eRobotId;
    }

    @Override
    public LinearLayout getlRobotId() {
        return lRobotId;
    }

    @Override
    protected void onViewInit() {
        // Every view field stays null until this lookup runs, so the getters return null before
        // it.
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        lExperenceSwitch = (LinearLayout) findViewById(R.id.ll_experence_switch);
        ivExperenceSwitch = (ImageView) findViewById(R.id.iv_experence_switch);
        eRobotId = (EditText) findViewById(R.id.et_robot_id);
        lRobotId = (LinearLayout) findViewById(R.id.ll_robot_id);
        leftWall = (ImageView) findViewById(R.id.left_wall);

        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
        // "开启" is the starting text that the presenter's submit check compares against.
        mTvNext.setText("开启");
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        lExperenceSwitch.setOnClickListener(this);
        ivExperenceSwitch.setOnClickListener(this);
        // The presenter's switch has no case for the input's ID, so these clicks fall to its
        // default branch and do nothing.
        eRobotId.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All clicks go straight to the presenter, which switches on the view ID.
        mPresenter.onClick(v);
    }
}
