/*
 * Runs the app settings screen. onViewInit binds the widgets and setOnListener routes their clicks
 * to onClick. Each click either opens another screen, calls AppSettingPresenter, or flips a switch
 * icon and saves it through MessageManager. The presenter pushes state back through the
 * IAppSettingView setters. For the remote-control command mode, onClick only sends the request;
 * the icon and the stored RC_COMMANDMODE_FLAG change later, in setRemoteControlState, once the
 * presenter reports success.
 */
package com.belvelio.control.appsetting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.about.AboutView;
import com.belvelio.control.appsetting.experienceuser.ExperienceUserSettingView;
import com.belvelio.control.bind.BindActivity;
import com.belvelio.control.map.setting.BuildMapSettingView;
import com.belvelio.control.password.alter.ChangePassWordView;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.VersionAdapterUntil;
import com.ren001.control.R;

public class AppSettingView extends PresenterActivity<AppSettingPresenter> implements IAppSettingView,
        View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvNext;
    private TextView mTvPWD;
    private LinearLayout mTvVersion;
    private TextView mTvAbout;
    private TextView mTvHelp;
    private TextView mTvRemote;
    private TextView mSelfCheck;
    private TextView mLogout;
    private TextView mUpdateUser;
    private TextView mBindRobot;
    private TextView mBuildMapSetting;
    private LinearLayout experienceUserSetting;
    private TextView experenceIsOpen;
    private TextView mTvPhoneNumber;
    private ImageView mMessageSet;
    /**
     * 远程遥控命令模式Cell
     */
    private LinearLayout mRCCommandModeCellLayout;
    /**
     * 远程遥控命令模式开关
     */
    private ImageView mRCCommandModeImageview;
    /**
     * Two-line label whose text is set as HTML in onViewInit.
     */
    private TextView mCommandModeTextView;
    private ImageView controlSet;
    /**
     * Plain row views; clicking them toggles the same state as the icons next to them.
     */
    private View message;
    private View control;
    private TextView mEmergency;

    private TextView mFindRobotPass;
    private TextView mCurrentVersion;
    private int mapSettingId;

    @Override
    public int getContentViewResource() {
        return R.layout.appsetting_layout;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onViewInit() {
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        mTvPWD = (TextView) findViewById(R.id.tv_appsetting_pwd);
        mTvVersion = (LinearLayout) findViewById(R.id.tv_appsetting_version);
        mTvAbout = (TextView) findViewById(R.id.tv_appsetting_about);
        mTvHelp = (TextView) findViewById(R.id.tv_appsetting_help);
        mTvRemote = (TextView) findViewById(R.id.tv_appsetting_remote);
        mSelfCheck = (TextView) findViewById(R.id.tv_appsetting_otherbind);
        mLogout = (TextView) findViewById(R.id.tv_appsetting_logout_user);
        mUpdateUser = (TextView) findViewById(R.id.tv_appsetting_upadte_info);
        mBindRobot = (TextView) findViewById(R.id.tv_appsetting_bind);
        mBuildMapSetting = (TextView) findViewById(R.id.tv_appsetting_robot_build_map);
        experienceUserSetting = (LinearLayout) findViewById(R.id.tv_appsetting_robot_experience_user);
        experenceIsOpen = (TextView) findViewById(R.id.tv_experence_is_open);
        mRCCommandModeCellLayout = (LinearLayout) findViewById(R.id.appsetting_remoteControlCommandMode);
        mRCCommandModeImageview = (ImageView) findViewById(R.id.remoteControlCommandMode_set);
        mCommandModeTextView = (TextView) findViewById(R.id.rc_commandMode_textView);
        mCommandModeTextView.setText(Html
                .fromHtml("<font color='#646464'>远程遥控命令模式</font><br><font color='#969696'>打开后，可使用远程遥控命令模式控制机器人，目前仅支持命令商用机DIY内容(“DIY中网页、睡眠、其他应用”暂不支持)</font>"));

        message = findViewById(R.id.tv_appsetting_message);
        control = findViewById(R.id.tv_appsetting_control);
        mMessageSet = (ImageView) findViewById(R.id.message_set);
        controlSet = (ImageView) findViewById(R.id.control_set);
        mEmergency = (TextView) findViewById(R.id.tv_appsetting_emergency_contact_person);
        mFindRobotPass = (TextView) findViewById(R.id.tv_appsetting_find_robot_pwd);
        mCurrentVersion = (TextView) findViewById(R.id.current_version);
        // getVersion returns an empty string when the lookup fails, so the label then shows no
        // version number.
        mCurrentVersion.setText(getString(R.string.current_version, "" + getVersion()));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 取消id为0的通知
        mNotificationManager.cancel(0);
        // Tells the presenter that the screen is being destroyed.
        mPresenter.cancleManger();

    }

    // 获取当前软件版本
    public String getVersion() {
        // Reads versionName of this app's own package with flags 0. Any exception is printed and
        // an empty string is returned instead.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvPWD.setOnClickListener(this);
        mTvVersion.setOnClickListener(this);
        mTvAbout.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);
        mSelfCheck.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mUpdateUser.setOnClickListener(this);
        mBindRobot.setOnClickListener(this);
        mTvRemote.setOnClickListener(this);

        mEmergency.setOnClickListener(this);
        mFindRobotPass.setOnClickListener(this);

        message.setOnClickListener(this);
        control.setOnClickListener(this);
        mMessageSet.setOnClickListener(this);
        controlSet.setOnClickListener(this);
        mBuildMapSetting.setOnClickListener(this);
        experienceUserSetting.setOnClickListener(this);
        // Only the switch image is clickable for command mode; the surrounding cell layout gets no
        // listener.
        mRCCommandModeImageview.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Views are told apart by id. An id with no case here produces no action.
        switch (view.getId()) {
        case R.id.tv_back_view:// 返回上级目录
            mPresenter.exit();
            break;
        case R.id.tv_appsetting_pwd:
            // 修改登录密码
            startActivity(ChangePassWordView.class);
            break;
        case R.id.tv_appsetting_version:
            mPresenter.versionUpdate();
            break;
        case R.id.tv_appsetting_robot_experience_user:// 体验用户名称
            startActivity(ExperienceUserSettingView.class);
            break;
        case R.id.tv_appsetting_otherbind:
            showToast("自检");
            break;
        case R.id.tv_appsetting_upadte_info:
            // 修改昵称
            Intent intent = new Intent(getContext(), AppUpdateUserView.class);
            intent.putExtra("type", "info");
            startActivity(intent);
            break;

        case R.id.tv_appsetting_emergency_contact_person:
            // 修改紧急联系人电话
            mPresenter.updatePhone();
            break;
        case R.id.tv_appsetting_find_robot_pwd:
            mPresenter.findRobotPass();
            break;
        case R.id.tv_appsetting_bind:
            // 绑定机器人
            Intent intentBind = new Intent(getContext(), BindActivity.class);
            // Request code 3; the result comes back through onActivityResult to the presenter.
            startActivityForResult(intentBind, 3);
            break;

        case R.id.tv_appsetting_message:
        case R.id.message_set:
            // 消息接受
            mMessageSet.setSelected(!mMessageSet.isSelected());
            MessageManager.getInstance(getContext()).setMesssage(mMessageSet.isSelected(), "MESSAGE");
            break;
        case R.id.control_set:
            // 开启智能控制唤醒
        case R.id.tv_appsetting_control:
            // control_set falls through into this case, so both the icon and the row toggle
            // "INTELLIGENT_CONTROL". The presenter then shows a toast for the new state.
            controlSet.setSelected(controlSet.isSelected() ? false : true);
            MessageManager.getInstance(getContext()).setMesssage(controlSet.isSelected(), "INTELLIGENT_CONTROL");
            mPresenter.showMyToast(controlSet.isSelected());
            break;

        case R.id.tv_appsetting_remote:
            // 远程遥控设置
            showToast("遥控设置");
            break;
        case R.id.tv_appsetting_logout_user:
            // 注销用户
            mPresenter.loginOut();
            break;
        case R.id.tv_appsetting_about:
            // 关于本软件
            Intent intentAbout = new Intent();
            intentAbout.setClass(this, AboutView.class);
            // Request code 1; the result is handled by the presenter like the bind result.
            startActivityForResult(intentAbout, 1);
            break;
        case R.id.remoteControlCommandMode_set:// 远程遥控命令模式开关
            RobotModelImp mRobotImp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            // Each missing piece returns silently: no robot model, no default robot in the
            // database, or an empty robot version.
            if (mRobotImp == null)
                return;
            RobotBean robot = mRobotImp.getDefaultInDB();
            if (robot == null || "".equals(robot.version))
                return;

            // VersionAdapterUntil compares the robot version with 0, 41, 0. When it rejects the
            // robot, a toast asks for an upgrade and nothing is sent.
            if (!VersionAdapterUntil.isNewVersion(0, 41, 0, robot.version)) {
                mPresenter.showToast("机器人版本过低，此功能无法使用，请先升级机器人");
                return;
            }
            // 1 打开，0 关闭
            mPresenter.setRemoteControlStatus(!mRCCommandModeImageview.isSelected() ? 1 : 0);
            break;
        case R.id.tv_appsetting_robot_build_map:
            startActivity(BuildMapSettingView.class);
            break;
        case R.id.tv_appsetting_help:
            mPresenter.showToast("还未实现本功能");
            break;

        }

    }

    @Override
    public AppSettingPresenter createPresenter() {
        return new AppSettingPresenter(this);
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title is ignored and the previous title stays.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void setExperenceIsOpen(String text, boolean isOpen) {
        // Only the text color depends on isOpen; the text itself is always replaced.
        if (isOpen) {
            this.experenceIsOpen.setTextColor(getResources().getColor(R.color.color_0Ec7dd));
        } else {
            this.experenceIsOpen.setTextColor(getResources().getColor(R.color.color_646464));
        }
        this.experenceIsOpen.setText(text);
    }

    @Override
    public void setMessageSet(boolean setMessage) {
        mMessageSet.setSelected(setMessage);

    }

    @Override
    public void setControlSet(boolean setMessage) {
        controlSet.setSelected(setMessage);
    }

    @Override
    public boolean getIsFinishing() {
        return isFinishing();
    }

    @Override
    public void setPhoneNumber(String maskNumber) {
        // A null number is shown as an empty string.
        mTvPhoneNumber.setText(TextUtils.isEmpty(maskNumber) ? "" : maskNumber);
    }

    @Override
    public void setEmergencyPersonTitle(String personTitle) {
        mEmergency.setText(personTitle);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code, including 1 and 3 from onClick, goes to the presenter; super is not
        // called.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setRemoteControlCommandModeCellVisible(boolean isHidden) {
        // isHidden true removes the cell from layout (GONE). Otherwise the cell is shown and the
        // switch is restored from the saved flag.
        if (isHidden) {
            mRCCommandModeCellLayout.setVisibility(View.GONE);
        } else {
            mRCCommandModeCellLayout.setVisibility(View.VISIBLE);

            RobotModelImp mRobotImp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            // With no robot model, the cell is shown but the switch keeps its current selection,
            // because the preference is never read.
            if (mRobotImp == null)
                return;
            RobotBean mCurrentRobot = mRobotImp.getDefaultInDB();

            // A stored 0 means off; any other value means on.
            if (0 == PreferencesUtils.getInt(getContext(), "RC_COMMANDMODE_FLAG")) {
                // 远程遥控命令模式 关闭
                mRCCommandModeImageview.setSelected(false);
            } else {
                mRCCommandModeImageview.setSelected(true);
            }

        }
    }

    @Override
    public void setRemoteControlState(String result) {
        // 远程遥控命令模式接口返回成功才进行UI改变
        if (result.equals("SUCCESS")) {
            // Example: the switch is off, the user taps it, onClick requests 1, and SUCCESS
            // arrives. The icon becomes selected and 1 is stored, so
            // setRemoteControlCommandModeCellVisible later restores it as on.
            mRCCommandModeImageview.setSelected(!mRCCommandModeImageview.isSelected());
            // 远程遥控命令模式 记录
            PreferencesUtils.putInt(getContext(), "RC_COMMANDMODE_FLAG",
                    !mRCCommandModeImageview.isSelected() ? 0 : 1);
        }
    }
}
