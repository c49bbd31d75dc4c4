/*
 * Specializes the info panel to show the default robot: the first radio button shows its binding
 * status, the hidden second one its position, and the third its battery level. Robotlist and
 * robotbean are read from the robot model at creation and again in refresh, and setHpuseInfo
 * renders the checked button from them. While rendering status it sets CLICK_NEED_TYPE, which a
 * later tap on the main value reads to choose between the add-bind screen and the bind screen.
 */
package com.belvelio.control.home.homeCenter.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.bind.BindActivity;
import com.belvelio.control.bind.add.AddBindView;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.ren001.control.R;

import java.util.List;

/**
 * 显示所有类型信息
 */

public class RobotInfoView extends ParentLinearLayout implements View.OnClickListener {


    private RobotModelImp mRobotImp;
    private List<RobotBean> Robotlist;
    private RobotModelImp mModel;
    /**
     * Set by setHpuseInfo and read by turnBindView. -1 means no special target, which also leads
     * to the bind screen.
     */
    private int CLICK_NEED_TYPE = -1;
    private final int CLICK_NEED_BIND = 0;
    private final int CLICK_NEED_LOOK_AT = 1;

    public RobotInfoView(Context context) {
        super(context);
        mContext = context;

    }

    public RobotInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RobotInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    /**
     * Runs after the parent has inflated and wired the views. initData comes last because checking
     * the first button can trigger setHpuseInfo, which reads the model fields that initData loads.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mJHQInfo1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.state, 0, 0, 0);
        mJHQInfo2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.place, 0, 0, 0);
        mJHQInfo3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.electric, 0, 0, 0);
        mOpenJHQ.setImageResource(R.drawable.home_bind_btn);
        mJHQInfo2.setVisibility(GONE);
        mOpenJHQ.setVisibility(INVISIBLE);

        mRefreshAir.setVisibility(VISIBLE);
        mRefreshJHQ.setVisibility(INVISIBLE);

        // A tap on the main value goes to this class's onClick.
        mJHQInfoType1.setOnClickListener(this);

        initData();

    }


    @Override
    public void setHpuseInfo(RadioButton mTextView) {


        // clearView and updateView make the passed button the only checked one. CLICK_NEED_TYPE is
        // reset so that a target left from an earlier render does not carry over.
        clearView();
        updateView(mTextView);

        CLICK_NEED_TYPE = -1;


        if (mTextView.equals(mJHQInfo1)) {

            mJHQInfoInfo.setText("状态");
            mJHQInfoTitle.setText("状态");

            clearView();

            mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.textsize_20));


            // With no bound robots, the main value invites binding and a tap opens the add-bind
            // screen. With robots bound but no default set, the tap opens the bind screen through
            // CLICK_NEED_LOOK_AT.
            if (Robotlist == null || Robotlist.isEmpty()) {
                // 未绑定， 去绑定
                mJHQInfoType1.setText("未绑定\n点击去绑定");
                CLICK_NEED_TYPE = CLICK_NEED_BIND;
            } else {

                if (robotbean != null) {

                    // The default robot also becomes the app's selected robot. An empty
                    // electricity value is shown as a communication failure; otherwise the name
                    // and number are shown.
                    ControlApplication.from(mContext).getDataController().setSelectRobot(robotbean);
                    if (TextUtils.isEmpty(robotbean.electricity)) {
                        mJHQInfoType1.setText(robotbean.name + "\n机器人通讯异常");
                    } else {
                        mJHQInfoType1.setText(robotbean.name + "\n" + robotbean.number);
                    }

                } else {
                    mJHQInfoType1.setText("未设置\n点击设置");
                    CLICK_NEED_TYPE = CLICK_NEED_LOOK_AT;
                }

            }
        } else if (mTextView.equals(mJHQInfo2)) {
            mJHQInfoInfo.setText("位置");
            mJHQInfoTitle.setText("位置");
            clearView();

            if (robotbean != null) {
                clearView();
                // An empty actionState or one equal to "0" shows the unknown text.
                if (robotbean == null || TextUtils.isEmpty(robotbean.actionState) || robotbean.actionState.equals("0")) {
                    mJHQInfoType1.setText(mContext.getString(R.string.unKnown));
                } else {
                    mJHQInfoType1.setText(robotbean.actionState);
                }

            } else {
                mJHQInfoType1.setText("————");

            }
        } else if (mTextView.equals(mJHQInfo3)) {

            mJHQInfoInfo.setText("电量");
            mJHQInfoTitle.setText("电量");
            clearView();

            if (robotbean != null) {

                // transform handles the unknown case itself. The percent sign is added only when a
                // number was shown, so "80" gives 80 followed by %.
                if (transform(robotbean.electricity)) {
                    mJHQInfoType3.setText("%");
                }


            } else {
                mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.textsize_20));
                mJHQInfoType1.setText("未知");

            }
        }


    }


    @Override
    public void onClick(View v) {
        // super handles the refresh icons first. A tap on the main value opens a bind screen
        // unless the battery page is showing, which is detected from either label text.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.info_type_value1:
                if (!"电量".equals(mJHQInfoInfo.getText().toString()) &&
                        !"电量".equals(mJHQInfoTitle.getText().toString()))
                    turnBindView();
                break;
            case R.id.tv_open_jhq:
                turnBindView();
                break;

        }
    }

    /**
     * CLICK_NEED_BIND starts AddBindView for a result with request code 1, which requires mContext
     * to be an Activity. Every other value, including -1 after a normal status render or on the
     * position page, starts BindActivity.
     */
    private void turnBindView() {
        switch (CLICK_NEED_TYPE) {
            case CLICK_NEED_BIND:
                Intent mIntent = new Intent(mContext, AddBindView.class);
                ((Activity) mContext).startActivityForResult(mIntent, 1);
                break;
            default:
                Intent mIntent2 = new Intent(mContext, BindActivity.class);
                mContext.startActivity(mIntent2);
                break;
        }// 跳转到绑定界面


    }


    /**
     * Reloads the bound list and the default robot, then re-renders only if the status or battery
     * button is checked. The position button is hidden in onCreate.
     */
    public void refresh() {
        Robotlist = mRobotImp.getRobotBindListInDB();
        robotbean = mRobotImp.getDefaultInDB();
        if (mJHQInfo1.isChecked()) {
            setHpuseInfo(mJHQInfo1);
        } else if (mJHQInfo3.isChecked()) {
            setHpuseInfo(mJHQInfo3);
        }
    }

    /**
     * Shares the app-wide robot model and loads the initial data before the first button is
     * checked.
     */
    private void initData() {
        mRobotImp = ControlApplication.from(mContext).getDataController().mRobotImp;
        Robotlist = mRobotImp.getRobotBindListInDB();
        robotbean = mRobotImp.getDefaultInDB();
        mJHQInfo1.setChecked(true);
    }

}
