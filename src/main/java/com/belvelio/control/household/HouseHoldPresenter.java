/*
 * Runs the household appliance list screen for the default robot: it adds a purifier header
 * (unless the purifier state is 2), a footer entry for adding appliances, and fills an adapter
 * from locally stored selected appliances. In cloud mode the list is first fetched for the robot's
 * number and stored locally, then the adapter is refilled. A Handler loop (codes 0 to 3) and
 * shared-preference keys track a timed control window: CONTROL_UID marks a pending task,
 * CAN_CONTROL_UID the appliance allowed to open its remote. Header buttons send orders to the
 * remote-order endpoint, and a broadcast receiver and database listener trigger refreshes.
 */
package com.belvelio.control.household;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.AndroidConstants;
import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.household.DataManager.HouseParse;
import com.belvelio.control.household.addOther.AddHouseHoldView;
import com.belvelio.control.household.addOther.AddRemoteView;
import com.belvelio.control.household.bean.PurifierBean;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.household.housesetting.HouseSettingView;
import com.belvelio.control.household.purifier.PurifierActivity;
import com.belvelio.control.household.purifier.PurifierOperationPresenter;
import com.belvelio.control.map.MapManager;
import com.belvelio.control.robot.IRobotModel;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.CustomView.HintSelectDialog;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.video.VideoActivity;
import com.belvelio.control.video.hightlightview.HightLightActivity;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseHoldPresenter extends PurifierOperationPresenter<IHouseHoldView> implements AdapterView.OnItemClickListener,IRobotModel.onDbDataChangListen {
    public static String CONTROL_ACTION = "com.belvelio.control.household.CONTROL_ACTION";
    /**
     * Local store of the selected appliances; getData reads from it and a successful cloud sync
     * rewrites it.
     */
    private HouseParse mParse;
    HouseHoldAdapter adapter;
    /**
     * Single list handed to the adapter; getData clears and refills it in place instead of
     * replacing it.
     */
    private List<SelectedAppliance> allData;
    private ImageView openPurifier;
    private TextView openPurifierTitle;
    private ImageView cruisePurifier;
    private RobotBean robotBean;
    private RobotModelImp imp;
    /**
     * Time of the last accepted click, shared by the header buttons and the list items, so a fast
     * tap on one blocks a tap on another.
     */
    private long lastClickTime;
    /**
     * Purifier state built from the default robot; rebuilt in onResume and on message 3, and read
     * by the header buttons to choose which order to send.
     */
    private PurifierBean bean;


    @Override
    public Context getContext() {
        return mView.getContext();

    }

    public HouseHoldPresenter(IHouseHoldView mView) {
        super(mView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before getData and dataRefresh run, because both remove and post
        // handler messages.
        initHandler();
        mParse = new HouseParse(getContext());
        allData = new ArrayList<>();


        imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
        robotBean = imp.getDefaultInDB();
        // With no default robot the screen exits and registers nothing; onDestroy relies on bean
        // being non-null only after the other branch has registered the receiver.
        if (robotBean == null) {
            exit();
        } else {
            imp.setOnDbDataChanger(this);
            bean = new PurifierBean(robotBean);
            Log.e("当前进化器：", "状态：" + bean.state);
            // The header with the purifier buttons is left out when the state is 2; setPurifier
            // and onItemClick both cope with a missing header.
            if (bean.state != 2) {
                mView.addHeadView(getHeadView());

            }
            mView.addFootVew(getFootView());
            initAdapter();
            // The local list is shown at once; dataRefresh may then replace it after a cloud
            // fetch.
            getData();
            dataRefresh();
            // Any broadcast with this action posts message 2, which runs dataRefresh again.
            IntentFilter intentFilter = new IntentFilter("com.update.application");
            getContext().registerReceiver(mReciver, intentFilter);

        }

    }

    private View getFootView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.household_foot_item, null);

    }

    /**
     * Builds the list from the local store, or in cloud mode fetches it for the robot's number
     * (empty string when no robot) before showing it.
     */
    private void dataRefresh() {
        //家居数据最新
        boolean isLocal = ControlApplication.from(getContext()).isLocal;
        if (isLocal) {
            getData();
        } else {
            getHouseHoldInfoFromCloud(robotBean == null ? "" : robotBean.number, new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    L.e("Log", "result--onSuccess->" + result.toString());
                    try {
                        JSONObject res = new JSONObject((String) result);
                        String resultCode = res.optString("resultCode");
                        // Only a "SUCCESS" result code replaces the local table; clearing comes
                        // first so appliances missing from the reply do not linger.
                        if (resultCode.equals("SUCCESS")) {
                            mParse.clearSeletedTable();
                            mParse.parseSeleted(new JSONObject(result.toString()));
                            // Writes the purifier fields back to the robot record, then refreshes
                            // the header buttons and the list from the new local data.
                            updatInfo();
                            setPurifier(bean);
                            getData();
                        } else {
                            showToast("获取智能家居列表失败");
                            getData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    // A specific error text from getFailValue wins over the generic sync-failure
                    // toast; the list is still reloaded from local data either way.
                    String err = getFailValue(errorCode, errorMessage);
                    if (!TextUtils.isEmpty(err)) {
                        showToast(err);
                    } else {
                        showToast("同步数据失败");
                    }

                    getData();

                }

                @Override
                public void sending(int current, int total) {

                }
            });
        }
    }

    /**
     * Inflates the purifier header and stores its button views in fields so setPurifier can update
     * them later.
     */
    private View getHeadView() {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.household_head_item, null);
        openPurifier = (ImageView) headView.findViewById(R.id.purifier_open);
        openPurifierTitle = (TextView) headView.findViewById(R.id.purifier_open_title);
        cruisePurifier = (ImageView) headView.findViewById(R.id.purifier_cruise);
        TextView namePurifier = (TextView) headView.findViewById(R.id.househode_gridView_item_area_text);
        namePurifier.setText(getContext().getString(R.string.home_Purifier));
        //开启关闭净化器
        openPurifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button first passes the shared double-click guard, then a network check,
                // before any order is built.
                if (!isFastDoubleClick()) {
                    if (!NetUtil.checkNet(getContext())) {
                        showToast(getContext().getResources().getString(R.string.no_internet));
                    } else {
                        purifierOpenOrClose(openPurifier);

                    }
                }
            }
        });
        //自主导航
        cruisePurifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    if (!NetUtil.checkNet(getContext())) {
                        showToast(getContext().getResources().getString(R.string.no_internet));
                    } else {
                        purifierAutoCruise(cruisePurifier);
                    }
                }
            }
        });
        return headView;

    }

    /**
     * Returns quietly when there is no header, because the button fields stay null until
     * getHeadView runs.
     */
    private void setPurifier(PurifierBean mPurifierBean) {
        if (mPurifierBean == null || openPurifier == null || cruisePurifier == null) {
            return;
        }
        boolean isOpen = mPurifierBean.isOpen();
        L.e("--->>>", "HouseHoldPresenter    isOpen=" + isOpen);
        openPurifierTitle.setText(isOpen ? "关闭净化" : "开启净化");
        openPurifier.setImageResource(isOpen ? R.mipmap.checkbox_checked : R.mipmap.checkbox_normal);
        // The cruise icon is read from the bean field, not from the argument; every caller passes
        // bean.
        cruisePurifier.setImageResource(bean.isAutoCruise ? R.mipmap.checkbox_checked : R.mipmap.checkbox_normal);
    }

    //开启关闭净化器
    private void purifierOpenOrClose(ImageView imageView) {
        //1、判断机器在线状态
        if (!RobotStateUtil.checkState(getContext())) {
            showToast(getContext().getResources().getString(R.string.robotOffLine));
        } else {
            // The order is picked from the stored state: 0 sends "close" and 1 sends "open". State
            // 100 and any other value show a toast and send nothing.
            boolean tag = false;
            switch (bean.state) {
                case 0:
                    //关闭
                    tag = true;
                    break;
                case 1:
                    //开启
                    tag = false;
                    break;
                case 100:
                    showToast("净化器滤网不存在");
                    return;
                default:
                    showToast("尚未获取到净化器状态，请稍后再进行尝试哦");
                    return;
            }
            String url = UrlConstants.Mobile.getHost() + "/api/v2/interface/control/senderRemoteOrder";
            // Copied into a final local so the callback can choose between the close and open
            // messages.
            final boolean finalTag = tag;
            operaPurifier(url, (tag ? "close" : "open"), new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    showToast(finalTag ? getContext().getString(R.string.purifier_close_send_success) : getContext().getString(R.string.purifier_open_send_success));
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    String err = getFailValue(errorCode, errorMessage);
                    if (!TextUtils.isEmpty(err)) {
                        showToast(err);
                    } else {
                        showToast(finalTag ? getContext().getString(R.string.purifier_close_send_faile) : getContext().getString(R.string.purifier_open_send_faile));
                    }
                }

                @Override
                public void sending(int current, int total) {

                }
            });

        }

    }

    /**
     * 自主导航开启和关闭接口
     *
     * @param imageView
     */

    private void purifierAutoCruise(final ImageView imageView) {
        //1、判断机器在线状态
        if (!RobotStateUtil.checkState(getContext())) {
            showToast(getContext().getResources().getString(R.string.robotOffLine));
        } else {

            // The current cruise flag goes into the order: cruising sends "autoCruise_1", not
            // cruising sends "autoCruise_0".
            int tag = bean.isAutoCruise ? 1 : 0;
            String url = UrlConstants.Mobile.getHost() + "/api/v2/interface/control/senderRemoteOrder";
            operaPurifier(url, "autoCruise_" + tag, new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    Log.e("自主导航result：", result.toString());
                    // The message reads bean when the reply arrives, so it reflects the flag at
                    // that moment, not when the order was sent.
                    showToast(!bean.isAutoCruise ? "开启自主导航命令发送成功" : "关闭自主导航命令发送成功");

                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    String err = getFailValue(errorCode, errorMessage);
                    if (!TextUtils.isEmpty(err)) {
                        showToast(err);
                    } else {
                        showToast(!bean.isAutoCruise ? "开启自主导航命令发送失败" : "关闭自主导航命令发送失败");
                    }
                }

                @Override
                public void sending(int current, int total) {

                }
            });

        }
    }

    /**
     * 更新机器人数据
     */
    private void updatInfo() {
        // In local mode both the raw purifier value and its settings are copied to the robot
        // record; otherwise only the value from getPurifier. The record is then saved to the
        // database.
        boolean isNeedLocal = ControlApplication.isNeedLocal;
        if (isNeedLocal) {
            robotBean.purifier = bean.purifier;
            robotBean.purifierSetting = bean.getPurifierSetting();
        } else {
            robotBean.purifier = bean.getPurifier();
        }
        imp.updateRobotInDB(robotBean);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Code 0 moves a pending CONTROL_UID into CAN_CONTROL_UID with the current time,
            // clears CONTROL_TIME, reloads, and schedules code 1 to end the window after 300000 ms
            // (five minutes).
            case 0:
                String controlUid = PreferencesUtils.getString(getContext(), "CONTROL_UID");
                if (!TextUtils.isEmpty(controlUid)) {
                    PreferencesUtils.putString(getContext(), "CAN_CONTROL_UID", controlUid);
                    PreferencesUtils.putLong(getContext(), "CANE_CONTROL_TIME", System.currentTimeMillis());
                    PreferencesUtils.putString(getContext(), "CONTROL_UID", controlUid);
                    PreferencesUtils.putLong(getContext(), "CONTROL_TIME", 0);
                    getData();
                    getHandler().sendEmptyMessageDelayed(1, 300000L);
                }
                break;
            // Code 1 ends the control window by clearing both uid/time pairs, then reloads so the
            // list reflects the change.
            case 1:
                PreferencesUtils.putString(getContext(), "CAN_CONTROL_UID", "");
                PreferencesUtils.putLong(getContext(), "CANE_CONTROL_TIME", 0);
                //超时了
                PreferencesUtils.putString(getContext(), "CONTROL_UID", "");
                PreferencesUtils.putLong(getContext(), "CONTROL_TIME", 0);
                getData();
                break;
            case 2:
                dataRefresh();
                break;
            // Code 3 comes from onDBData: it reloads the default robot and redraws the purifier
            // buttons.
            case 3:
                //数据刷新
                robotBean = ControlApplication.from(getContext()).getDataController().mRobotImp.getDefaultInDB();
                bean = new PurifierBean(robotBean);
                setPurifier(bean);
                break;

        }
    }

    /**
     * Pending codes 0 to 2 are removed first so each call leaves at most the timers it schedules
     * below, never duplicates.
     */
    public void getData() {
        getHandler().removeMessages(0);
        getHandler().removeMessages(1);
        getHandler().removeMessages(2);

        if (allData != null) {
            allData.clear();
        } else {
            allData = new ArrayList<>();
        }
        allData.addAll(mParse.getAllSelected());
        // Records the appliance count in the statistics only when at least one appliance is
        // stored.
        if (allData != null&&!allData.isEmpty()) {
            behavioralStatistics(StatisticalInfo.FABO_ANDROID_HOUSEHOLD_ADD_NUM,"添加的家电数量为"+allData.size());

        }

        initAdapter();


        // A pending CONTROL_UID older than AndroidConstants.gapTime is cleared; otherwise code 1
        // is scheduled for the time left, e.g. gapTime minus the time already elapsed.
        if (PreferencesUtils.hasString(getContext(), "CONTROL_UID")) {
            String controlUid = PreferencesUtils.getString(getContext(), "CONTROL_UID");
            if (!TextUtils.isEmpty(controlUid)) {
                long controlTime = PreferencesUtils.getLong(getContext(), "CONTROL_TIME", 0);
                long now = System.currentTimeMillis();
                if (now - controlTime > AndroidConstants.gapTime) {
                    PreferencesUtils.putString(getContext(), "CONTROL_UID", "");
                    PreferencesUtils.putLong(getContext(), "CONTROL_TIME", 0);

                } else {
                    long gap = System.currentTimeMillis() - controlTime;
                    getHandler().sendEmptyMessageDelayed(1, AndroidConstants.gapTime - gap);
                }
            } else {
                if (PreferencesUtils.hasString(getContext(), "CAN_CONTROL_UID") && !TextUtils.isEmpty(PreferencesUtils.getString(getContext(), "CAN_CONTROL_UID"))) {
                    long canControlTime = PreferencesUtils.getLong(getContext(), "CANE_CONTROL_TIME", 0);
                    long now = System.currentTimeMillis();
                    // When there is no pending task but CAN_CONTROL_UID is set, the window runs
                    // 300000 ms. Example: granted 120000 ms ago, code 1 fires in 180000 ms.
                    if (now - canControlTime > AndroidConstants.gapTime) {
                        PreferencesUtils.putString(getContext(), "CAN_CONTROL_UID", "");
                        PreferencesUtils.putLong(getContext(), "CANE_CONTROL_TIME", 0);
                    } else {
                        // Code 2 runs dataRefresh, whose usual paths end in getData again, so
                        // while the window is open the list refreshes about once a second.
                        getHandler().sendEmptyMessageDelayed(2, 1000);
                        getHandler().sendEmptyMessageDelayed(1, 300000L - (now - canControlTime));
                    }
                }
            }
        }
    }

    /**
     * The adapter is created and attached once; later calls only hand it the refilled list.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new HouseHoldAdapter(this);
            mView.setAdapter(adapter);
        }
        adapter.setDataResoure(allData);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "house onDestroy");
        getHandler().removeMessages(0);
        getHandler().removeMessages(1);
        getHandler().removeMessages(2);
        // The receiver is unregistered only if onCreate got past the missing-robot branch and
        // registered it.
        if (bean != null) {
            getContext().unregisterReceiver(mReciver);
        }
        imp.removeDbDataChanger(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                exit();
                break;
            case R.id.tv_next_view:
                // The settings screen opens only when at least one appliance is listed.
                if (allData.size() > 0) {
                    startActivity(HouseSettingView.class);
                } else {
                    showToast("目前没有家电");
                }
                break;
            default:
                break;
        }
    }

    HintSelectDialog dialog;

    /**
     * The dialog is built once and reused. Its cancel button opens the add-appliance screen in
     * "normal" mode; its submit button opens one of two video screens.
     */
    public void showAlertDialog() {
        if (dialog == null) {
            dialog = new HintSelectDialog(this.getContext(), "", "");
            dialog.setCancelButton(new HintSelectDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                    Intent intent = new Intent(HouseHoldPresenter.this.getContext(), AddHouseHoldView.class);
                    intent.putExtra("type", "normal");
                    HouseHoldPresenter.this.startActivity(intent);
                }
            });
            dialog.setSubmitButton(new HintSelectDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                    String hightState = PreferencesUtils.getString(HouseHoldPresenter.this.getContext(), "CONTROL_NAVIGATION");
                    // "FIRST" in CONTROL_NAVIGATION picks HightLightActivity, any other value
                    // VideoActivity. Either one opens only after VideoService reports a login.
                    if (hightState.equals("FIRST")) {
                        if (VideoService.isHasLogin()){
                            HouseHoldPresenter.this.startActivity(HightLightActivity.class);
                        }else {
                            ShowToastUtil.getInstance().showToast(getContext(),"正在后台登陆中，请您稍后再试");
                        }
                    } else {
                        if (VideoService.isHasLogin()){
                            HouseHoldPresenter.this.startActivity(VideoActivity.class);
                        }else {
                            ShowToastUtil.getInstance().showToast(getContext(),"正在后台登陆中，请您稍后再试");
                        }

                    }
                }
            });
        }

        dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The front flag is set before the robot check, so it is true even when there is no
        // default robot; onPause clears it.
        ControlApplication.from(getContext()).isHouseHoldFront = true;
        RobotBean defaultRobot = imp.getDefaultInDB();
        if (defaultRobot == null) {
            return;
        }
        // The purifier state is reread from the database each time the screen returns, so changes
        // made on other screens show in the header.
        bean = new PurifierBean(defaultRobot);
        L.e("--->>>", "HouseHoldPresenter    robotBean.status=" + defaultRobot.purifier + "      purifier.open=" + bean.isOpen());
        setPurifier(bean);

    }

    @Override
    public void onPause() {
        super.onPause();
        ControlApplication.from(getContext()).isHouseHoldFront = false;
    }

    @Override
    public boolean onBackPressed() {
        exit();
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!isFastDoubleClick()) {
            L.e("adapterView.getCount():", "" + adapterView.getCount());
            L.e("当前点击下标：", "i：" + i);

            ListView listView = (ListView) adapterView;
            int length = adapterView.getCount();
            int positon = length - 1;
            // Position 0 is the purifier header when one was added. Otherwise it is the first
            // appliance.
            if (i == 0 && listView.getHeaderViewsCount() > 0) {
                startActivity(PurifierActivity.class);

            } else if (i == positon) {
                // The add dialog needs a network connection, a default robot and a map already
                // built for that robot.
                if (NetUtil.checkNet(getContext())) {
                    if (robotBean != null) {
                        if (MapManager.isSetUpMap(robotBean.map)) {
                            showAlertDialog();
                        } else {
                            showToast(getContext().getString(R.string.build_map));
                        }
                    } else {
                        showToast(getContext().getString(R.string.no_default_robot));
                    }
                } else {
                    showToast("sorry，请连接网络");
                }
            } else {
                // Any non-empty CONTROL_UID means a task is still running, so every appliance is
                // blocked until it clears.
                if (PreferencesUtils.hasString(getContext(), "CONTROL_UID")) {
                    String uid2 = PreferencesUtils.getString(getContext(), "CONTROL_UID", "'");
                    if (!TextUtils.isEmpty(uid2)) {
                        showToast("您还有未完成的任务，请稍后");
                        return;
                    }
                }
                if (PreferencesUtils.hasString(getContext(), "CAN_CONTROL_UID")) {
                    String canUid = PreferencesUtils.getString(getContext(), "CAN_CONTROL_UID", "");
                    // List positions include the header, so the adapter index subtracts the header
                    // count: with a header, i = 3 maps to item 2.
                    SelectedAppliance seletedBen = adapter.getItem(i-listView.getHeaderViewsCount());
                    // The remote screen opens only for the appliance whose bind id matches the
                    // current control window.
                    if (!TextUtils.isEmpty(canUid) && canUid.equals(seletedBen.getBindId())) {
                        Intent remoter = new Intent(this.getContext(), AddRemoteView.class);
                        remoter.putExtra("model", 0);
                        remoter.putExtra("seleted", seletedBen);
                        startActivity(remoter);
                    } else {
                        showToast("请您先(开启/关闭)要操作的家电");
                    }
                } else {
                    showToast("请您先(开启/关闭)要操作的家电");
                }
            }
        }
    }

    /**
     * Defers work to the handler as message 2 instead of refreshing inside onReceive.
     */
    private BroadcastReceiver mReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getHandler().sendEmptyMessage(2);
        }
    };

    @Override
    public void onDBData() {
        // Routes the database change through the handler so the reload and header update run in
        // handleMessage as code 3.
        getHandler().sendMessage(getHandler().obtainMessage(3));
    }

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        L.e(TAG, "lsn timeDouble = " + timeD);
        // Clicks less than 500 ms after the last accepted one return true and leave lastClickTime
        // unchanged. Example: accepted at 1000, tap at 1300 is rejected, tap at 1600 (600 later)
        // is accepted. A zero or negative gap counts as a new click.
        if (0 < timeD && timeD < 500) {
            return true;
        }

        lastClickTime = time;
        return false;
    }
}
