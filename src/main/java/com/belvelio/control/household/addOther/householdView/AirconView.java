/*
 * Custom view that acts as an on-screen air-conditioner remote. setData stores the presenter, the
 * appliance and the candidate remote list, then initACPannel fetches the remote's key info through
 * the presenter and builds a Control. initView feeds that Control's extension tags into a
 * KKACManagerV2, and the update* methods read the manager's state to refresh icons and texts. Key
 * clicks go through sendOrder, which changes the manager's state and redraws, then control() posts
 * the serialized state with the remote's ID, frequency and tags. In model 0 one bound appliance is
 * shown and its AC state is loaded from and saved to RemoteDao by BindId; otherwise count pages
 * through selectedRemoteIdList, with one manager per page in controlMap.
 */
package com.belvelio.control.household.addOther.householdView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelio.control.AndroidConstants;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.household.DataManager.RemoteManager.RemoteDao;
import com.belvelio.control.household.addOther.AddRemotePresenter;
import com.belvelio.control.household.bean.Control;
import com.belvelio.control.household.bean.Extend;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.JsonUtil;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.library.net.utils.NetUtil;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the nine AC command keys itself through onClick, while the paging, select and empty
 * views use the separate otherClick listener, so those skip sendOrder's network and robot checks
 * and get their own repeat-click guard instead.
 */
public class AirconView extends HouseHoldViewParent implements View.OnClickListener {

    private TextView acCommandModel;
    private TextView acCommandPower;
    private ImageView acStateModel;
    private TextView acStateDegree;
    private ImageView acStateSweepWind;
    private TextView acCommandSweepWind;
    private TextView acCommandWarm;
    private TextView acCommandHeatUp;
    private ImageView acStatePutWind;
    private TextView acCommandWindDirect;
    private TextView acCommandCold;
    private TextView acCommandHeatDown;
    private ImageView acStateWindSpeed;
    private TextView acCommandWindSpeed;
    private View acScreenLine;
    private RelativeLayout acDragreeView;
    /**
     * Index of the shown remote in selectedRemoteIdList and key into controlMap; showNextOrFornt,
     * the page title and saveControl all read it.
     */
    int count = 0;
    /**
     * Number of candidate remotes; stays 0 when setData gets a null or empty list, and then
     * initACPannel loads nothing at all.
     */
    int size = 0;
    private RemoteDao mRemoteDao;
    TextView emptyView;
    private TextView frontView;
    private ImageView selectThisView;
    private TextView nextView;
    /**
     * State holder for the remote currently shown; it is swapped on page changes and is null until
     * setData runs, which is why sendOrder checks it before using it.
     */
    private KKACManagerV2 mKKACManager;
    /**
     * Counter of fixed-direction key presses, shared by all pages; updateWindDirect reduces it
     * modulo 3 to pick the up, middle or down icon, e.g. after four presses it is 4, becomes 1,
     * and the middle icon shows.
     */
    private int direction;
    /**
     * 0 means a single already-bound appliance is shown and verifyData's Coord, BindId and remote
     * ID are used; any other value enables paging through selectedRemoteIdList.
     */
    private int model;
    private SelectedAppliance verifyData;
    private AuthorInfo info;
    /**
     * Keeps one manager per page index so returning to a page reuses that manager; filled by
     * setData for the starting index and by the paging branch of initACPannel.
     */
    private Map<Integer, KKACManagerV2> controlMap = new HashMap<>();
    /**
     * Reused between loads; initView clears it before filling, so tags from a previously shown
     * remote are not passed to the next initIRData call.
     */
    private HashMap<Integer, String> extMap;
    private ArrayList<AddRemotePresenter.CustomBean> selectedRemoteIdList;
    private LinearLayout ac_remoter_screen;
    private LinearLayout right_View;
    private LinearLayout linControl;
    private AddRemotePresenter mPa;
    /**
     * Last navigation action: 0 after next, 1 after front, 2 after a reload, -1 before any; the
     * paging load failure callback reads it to undo the count change.
     */
    private int isAdd = -1;

    public AirconView(Context context) {
        super(context);
    }

    public AirconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AirconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onCreat();
    }

    /**
     * findView must run before setClick, because setClick dereferences the fields that findView
     * fills.
     */
    private void onCreat() {
        findView();
        setClick();
        mRemoteDao = new RemoteDao(getContext());
    }

    /**
     * 初始化界面控件
     */
    private void findView() {
        // Each id must exist in the inflated layout; a missing one leaves its field null and
        // setClick would then throw on it.
        emptyView = (TextView) findViewById(R.id.empty_View);
        frontView = (TextView) findViewById(R.id.front);
        selectThisView = (ImageView) findViewById(R.id.select_this);
        nextView = (TextView) findViewById(R.id.next);

        acStateModel = (ImageView) findViewById(R.id.acStateModel);
        acStateSweepWind = (ImageView) findViewById(R.id.acStateSweepWind);
        acStatePutWind = (ImageView) findViewById(R.id.acStatePutWind);
        acStateWindSpeed = (ImageView) findViewById(R.id.acStateWindSpeed);
        acStateDegree = (TextView) findViewById(R.id.acStateDegree);

        acScreenLine = findViewById(R.id.ac_screen_line);
        acDragreeView = (RelativeLayout) findViewById(R.id.acDragreeView);

        acCommandModel = (TextView) findViewById(R.id.acCommandModel);
        acCommandPower = (TextView) findViewById(R.id.acCommandPower);
        acCommandSweepWind = (TextView) findViewById(R.id.acCommandSweepWind);
        acCommandWarm = (TextView) findViewById(R.id.acCommandWarm);
        acCommandHeatUp = (TextView) findViewById(R.id.acCommandHeatUp);
        acCommandWindDirect = (TextView) findViewById(R.id.acCommandWindDirect);
        acCommandCold = (TextView) findViewById(R.id.acCommandCold);
        acCommandHeatDown = (TextView) findViewById(R.id.acCommandHeatDown);
        acCommandWindSpeed = (TextView) findViewById(R.id.acCommandWindSpeed);
    }

    /**
     * 控件的点击事件
     */
    private void setClick() {
        acCommandModel.setOnClickListener(this);
        acCommandPower.setOnClickListener(this);
        acCommandSweepWind.setOnClickListener(this);
        acCommandWarm.setOnClickListener(this);
        acCommandHeatUp.setOnClickListener(this);
        acCommandWindDirect.setOnClickListener(this);
        acCommandCold.setOnClickListener(this);
        acCommandHeatDown.setOnClickListener(this);
        acCommandWindSpeed.setOnClickListener(this);
        // These four go to otherClick rather than this, so they never reach sendOrder.
        frontView.setOnClickListener(otherClick);
        selectThisView.setOnClickListener(otherClick);
        nextView.setOnClickListener(otherClick);
        emptyView.setOnClickListener(otherClick);
    }

    /**
     * 控制上一页 下一页是否显示
     */
    public void showNextOrFornt() {
        // With size 3: count 0 hides front and shows next, count 2 hides next (2 >= 3 - 1) and
        // shows front. With size 0 both tests hold at count 0, so both arrows are hidden.
        if (count >= size - 1) {
            nextView.setVisibility(INVISIBLE);
        } else {
            nextView.setVisibility(VISIBLE);
        }
        if (count <= 0) {
            frontView.setVisibility(INVISIBLE);
        } else {
            frontView.setVisibility(VISIBLE);
        }
    }

    /**
     * 根据状态改变 按键的可控
     *
     * @param b
     */
    @Override
    public void setEnable(boolean b) {
        // Looks each command key up again by id instead of using the cached fields; the ids are
        // the same nine that setClick wires to this.
        findViewById(R.id.acCommandModel).setEnabled(b);
        findViewById(R.id.acCommandPower).setEnabled(b);
        findViewById(R.id.acCommandSweepWind).setEnabled(b);
        findViewById(R.id.acCommandWarm).setEnabled(b);
        findViewById(R.id.acCommandHeatUp).setEnabled(b);
        findViewById(R.id.acCommandWindDirect).setEnabled(b);
        findViewById(R.id.acCommandCold).setEnabled(b);
        findViewById(R.id.acCommandHeatDown).setEnabled(b);
        findViewById(R.id.acCommandWindSpeed).setEnabled(b);
    }

    /**
     * 发送失败的弹窗
     */
    private void showDialog() {
        // Retry dismisses the dialog and calls control() again with the current manager state, so
        // the same state is resent unchanged.
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), R
                .style.NewSettingDialog);
        dialog.setMessage("命令发送失败，是否重试？");
        dialog.setCancleButton("取消", new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();

            }
        });
        dialog.setSubmitButton("重试", new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
                control();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Only the nine command keys register this listener, so every id reaching sendOrder
        // matches one of its cases.
        sendOrder(view.getId());
    }

    /**
     * 根据点击事件发送命令
     *
     * @param id
     */
    private void sendOrder(int id) {
        // Checks run in order: network, robot state, then manager; the first one that fails shows
        // a toast and nothing is changed or sent.
        if (!NetUtil.checkNet(mPa.getContext())) {
            mPa.showToast("您还未连接网络");
        } else if (!RobotStateUtil.checkState(getContext())) {
            mPa.showToast(getContext().getResources().getString(R.string.robotOffLine));
        } else if (mKKACManager == null) {
            mPa.showToast("初始化数据失败");
        } else {

            // A power state of 1 is the state in which updatePowerScreen hides the display, so any
            // key other than power first toggles power and redraws the screen before applying its
            // own change; the power key is left to the switch, so it toggles only once.
            if (id != R.id.acCommandPower) {//不是开关的操作，发送命令前先打开
                if (mKKACManager.getPowerState() == 1) {
                    mKKACManager.changePowerState();
                    updatePowerScreen();
                }
            }
            //手机端点击事件，刷新命令
            switch (id) {
                // A mode change can change whether temperature and wind speed are adjustable, so
                // those are redrawn together with the mode icon.
                case R.id.acCommandModel://模式 制冷制热 除湿等
                    mKKACManager.changeACModel();
                    updateModes();
                    updateTemptures();//更新温度
                    updateWindSpeed();//更新风速
                    break;
                case R.id.acCommandPower:
                    mKKACManager.changePowerState();
                    updateView();
                    break;
                case R.id.acCommandSweepWind:
                    // The swing key asks the manager for swing and redraws the sweep and direction
                    // icons from the resulting direction type and value.
                    mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                    updateWindDirectType();
                    break;
                case R.id.acCommandWarm:
                    // Target model 1 is the value updateModes draws with the hot icon, and the 0
                    // used for the cold key draws the cold icon.
                    setModel(1);
                    break;
                case R.id.acCommandHeatUp:
                    mKKACManager.getCurrentACModel().increaseTmp();
                    updateTemptures();
                    break;
                case R.id.acCommandWindDirect:
                    // Besides asking the manager for a fixed direction, the local counter is
                    // advanced; the arrow icon comes from this counter modulo 3, not from the
                    // manager's direction value.
                    mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
                    direction++;
                    updateWindDirectType();
                    break;
                case R.id.acCommandCold:
                    setModel(0);
                    break;
                case R.id.acCommandHeatDown:
                    mKKACManager.getCurrentACModel().decreaseTmp();
                    updateTemptures();
                    break;
                case R.id.acCommandWindSpeed:
                    mKKACManager.getCurrentACModel().changeWindSpeed();
                    updateWindSpeed();
                    break;
            }
            L.e("====air","AirconView   open=" + mKKACManager.getPowerState()+
                    "   temper="+mKKACManager.getCurrentACModel().getCurTmp()+
                    "    wind="+mKKACManager.getCurrentACModel().getCurWindSpeed()+
                    "  directType="+mKKACManager.getAcStateV2().getCurUDDirectType()+
                    "    direct="+mKKACManager.getAcStateV2().getCurUDDirect());
            //发送命令
            control();
        }
    }

    /**
     * 发送命令到后台
     */
    private void control() {
        // Builds the request body from the shared fields product, info and mKKACManager, so a
        // successful load must come first; Coord and BindId are added only in model 0.
        JSONObject mJSONObject = new JSONObject();
        try {
            if (model == 0) {
                mJSONObject.put("Coord", verifyData.getCoord());
                mJSONObject.put("BindId", verifyData.getBindId());
            }
            // A new timestamp string is stored in currentTag and sent as tag, so each request
            // carries its own millisecond value.
            currentTag = System.currentTimeMillis() + "";
            mJSONObject.put("userNumber", info.getUserId());
            mJSONObject.put("isAc", 0);
            mJSONObject.put("remoteID", product.getRemoteID());
            mJSONObject.put("frequency", product.getFrequency());
            mJSONObject.put("exts", getJsonString(product));
            // The full AC state is sent in the manager's string form; onSuccess stores this same
            // string in RemoteDao.
            mJSONObject.put("ACState", mKKACManager.getACStateV2InString());
            mJSONObject.put("tag", currentTag);
            showProgressDialog(getContext(), "正在发送指令，请稍后");
            // The progress dialog shown just above is dismissed in both onSuccess and onFail; the
            // sending progress callback is left empty.
            mPa.sendRemoteFromClound(String.valueOf(product.getRemoteID()), false, mJSONObject, new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    dismissProgressDialog();
                    // State is persisted only after a successful send, and only in model 0 with a
                    // non-empty BindId, so initView can restore it on the next load of that
                    // appliance.
                    if (model == 0 && !TextUtils.isEmpty(verifyData.getBindId())) {
                        mRemoteDao.insertACValue(verifyData.getBindId(), mKKACManager.getACStateV2InString());
                    }
                    mPa.showToast("发送遥控器命令成功");
                    L.e("======", "红外发送成功--->" + result);
                }

                @Override
                public void sending(int total, int current) {

                }

                @Override
                public void onFail(int code, String errorMessage) {
                    dismissProgressDialog();
                    // The presenter's message for the code is shown when it is non-empty;
                    // otherwise a generic retry message is used.
                    String failValue = mPa.getFailValue(code, errorMessage);
                    if (!TextUtils.isEmpty(failValue)) {
                        mPa.showToast(failValue);
                    } else {
                        mPa.showToast("信息发送失败，请重试");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将集合转全成jsonArray
     *
     * @param product
     * @return
     */
    private JSONArray getJsonString(Control product) {
        // Returns null when product or its extension list is null, or when building an entry
        // throws; otherwise each Extend becomes an object with its tag and value, kept in list
        // order.
        if (product != null) {
            if (product.getIrExts() != null) {
                List<JSONObject> list = new ArrayList<JSONObject>();
                try {
                    for (Extend mC : product.getIrExts()) {
                        JSONObject object = new JSONObject();
                        object.put("tag", mC.getTag());
                        object.put("value", mC.getValue());
                        list.add(object);
                    }
                    return JsonUtil.getJsonArray(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 根据遥控器的值 设置空调
     *
     * @param product
     */
    private void initView(Control product) {
        // Rebuilds extMap from the remote's extension list keyed by the tag parsed as an integer;
        // an entry whose tag does not parse is dropped by the catch while the remaining entries
        // still load, e.g. tags "1", "x", "3" give keys 1 and 3.
        if (extMap == null) {
            extMap = new HashMap<>();
        } else {
            extMap.clear();
        }
        if (product.getIrExts() != null && !product.getIrExts().isEmpty()) {
            int size = product.getIrExts().size();
            for (int i = 0; i < size; i++) {
                Extend bean = product.getIrExts().get(i);
                try {
                    extMap.put(Integer.parseInt(bean.getTag()), bean.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The saved state string is looked up only in model 0 with a non-empty BindId; in paging
        // mode the empty string is passed instead.
        mKKACManager.initIRData(product.getRemoteID(), extMap);
        String acState = "";
        if (model == 0 && verifyData != null && !TextUtils.isEmpty(verifyData.getBindId())) {
            acState = mRemoteDao.getAcValue(verifyData.getBindId());
        }
        mKKACManager.setACStateV2FromString(acState);
    }

    /**
     * 根据加载的遥控器ID，加载后台的遥控器值
     *
     */
    private void initACPannel() {
        // Runs only when there is at least one remote and count lies in 0 to size - 1. Model 0
        // fetches verifyData's remote and keeps the current manager; paging fetches the ID at
        // count and switches to that page's manager before initView.
        if (size > 0 && count < size) {
            if (mPa != null) {
                if (model == 0) {
                    mPa.getControlKeyInfo(verifyData.getRemoteId(), new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            L.e("=======", "云端获取遥控信息---->" + result);
                            // The result's string form is parsed into a new Control that replaces
                            // product, which control() and saveControl read later.
                            product = new Control(getContext(), result.toString());
                            emptyView.setVisibility(GONE);
									/* 初始化 */
                            initView(product);
									/* 更新 */
                            updateView();
                            mPa.dismissProgressDialog();
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            String failValue = mPa.getFailValue(code, errorMessage);
                            if (!TextUtils.isEmpty(failValue)) {
                                mPa.showToast(failValue);

                            }
                            // Failure hides the screen, the keys and the right panel and shows
                            // emptyView as a tap target; tapping it restores those panels and
                            // calls initACPannel again.
                            emptyView.setVisibility(VISIBLE);
                            emptyView.setText("遥控器信息获取失败,点击刷新");
                            findViewById(R.id.ac_remoter_screen).setVisibility(GONE);
                            findViewById(R.id.linControl).setVisibility(GONE);
                            findViewById(R.id.right_View).setVisibility(GONE);
                            mPa.dismissProgressDialog();
                        }

                        @Override
                        public void sending(int total, int current) {

                        }
                    });
                } else {
                    Log.e("获取遥控页面信息", "222222222222");
									/* 查询到的遥控信息 */
                    mPa.getControlKeyInfo(selectedRemoteIdList.get(count).remoteID, new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            product = new Control(getContext(), result.toString());
                            findViewById(R.id.right_View).setVisibility(VISIBLE);
                            emptyView.setVisibility(GONE);
									/* 初始化 */
                            if (controlMap.get(count) != null) {
                                mKKACManager = controlMap.get(count);
                            } else {
                                KKACManagerV2 newKK = new KKACManagerV2();
                                mKKACManager = newKK;
                                controlMap.put(count, newKK);
                            }
                            initView(product);
									/* 更新 */
                            updateView();
                            // Shows the 1-based page against the total, e.g. count 1 with size 3
                            // gives 2/3.
                            mPa.setTitle("遥控器(" + (count + 1) + "/" + size + ")");
                            mPa.dismissProgressDialog();
                            showNextOrFornt();
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            findViewById(R.id.right_View).setVisibility(VISIBLE);
                            String failValue = mPa.getFailValue(code, errorMessage);
                            if (!TextUtils.isEmpty(failValue)) {
                                mPa.showToast(failValue);
                            }
                            // Undoes the page move: next set isAdd to 0 and incremented count, so
                            // it is decremented back; front set 1 and decremented, so it is
                            // incremented back; after a reload (2) count stays.
                            if (isAdd == 0) {
                                count--;
                            } else if (isAdd == 1) {
                                count++;
                            }
                            emptyView.setVisibility(VISIBLE);
                            emptyView.setText("遥控器信息获取失败,点击刷新");
                            findViewById(R.id.ac_remoter_screen).setVisibility(GONE);
                            findViewById(R.id.linControl).setVisibility(GONE);
                            findViewById(R.id.right_View).setVisibility(GONE);
                            mPa.dismissProgressDialog();

                        }

                        @Override
                        public void sending(int total, int current) {

                        }
                    });
                }
            }
        }
    }

    /**
     * 更新界面UI
     */
    private void updateView() {
        // Runs after a load and after the power key: the power screen (which also redraws
        // temperature, speed and sweep when shown), the mode icon, then the sweep and direction
        // key labels.
        updatePowerScreen();
        updateModes();
        updateWindDirectBt();
    }

    /**
     * 开关键控制
     */
    private void updatePowerScreen() {
        L.e("--->>>","mKKACManager.getPowerState()="+mKKACManager.getPowerState());
        // State 1 hides every state indicator; any other value shows them and redraws temperature,
        // speed and sweep. The direction and speed icons are not shown here; their own update
        // methods decide their visibility.
        if (mKKACManager.getPowerState() == 1) {
            acStateModel.setVisibility(INVISIBLE);
            acStateDegree.setVisibility(INVISIBLE);
            acStateSweepWind.setVisibility(INVISIBLE);
            acStatePutWind.setVisibility(INVISIBLE);
            acStateWindSpeed.setVisibility(INVISIBLE);
            acScreenLine.setVisibility(INVISIBLE);
            acDragreeView.setVisibility(INVISIBLE);
        } else {
            acStateModel.setVisibility(VISIBLE);
            acStateDegree.setVisibility(VISIBLE);
            acScreenLine.setVisibility(VISIBLE);
            acDragreeView.setVisibility(VISIBLE);
            acStateSweepWind.setVisibility(VISIBLE);
            updateTemptures();// 更新温度
            updateWindSpeed();// 更新风速
            updateWindDirectType();// 更新扫风
        }
    }

    /**
     * 模式  ------------------制冷 制热
     */
    private void updateModes() {
        // Model types 0 to 4 each select an icon; any other value leaves the previous icon in
        // place.
        int modeState = mKKACManager.getCurrentACModel().getModelType();
        switch (modeState) {
            case 0:
                acStateModel.setImageResource(R.mipmap.house_remote_ac_big_cold);
                break;
            case 1:
                acStateModel.setImageResource(R.mipmap.house_remote_ac_big_hot);
                break;
            case 2:
                acStateModel.setImageResource(R.mipmap.house_remote_ac_big_auto);
                break;
            case 3:
                acStateModel.setImageResource(R.mipmap.house_remote_ac_big_wind_direction);
                break;
            case 4:
                acStateModel.setImageResource(R.mipmap.house_remote_ac_big_arefaction);
                break;
        }
    }

    /**
     * 温度
     */
    private void updateTemptures() {
        // When the current mode does not allow temperature control the display shows NA and both
        // temperature keys are disabled, so they cannot send a change until a mode that allows it
        // is drawn.
        if (mKKACManager.getCurrentACModel().isTempCanControl()) {
            acStateDegree.setText(mKKACManager.getCurrentACModel().getCurTmp() + "");
            acCommandHeatUp.setEnabled(true);
            acCommandHeatDown.setEnabled(true);
        } else {
            acStateDegree.setText("NA");
            acCommandHeatUp.setEnabled(false);
            acCommandHeatDown.setEnabled(false);
        }
    }

    /**
     * 风速
     */
    private void updateWindSpeed() {
        // Speeds 0 to 3 map to auto, low, medium and high icons; any other value keeps the old
        // icon while it is still shown.
        if (mKKACManager.getCurrentACModel().isWindSpeedCanControl()) {
            acStateWindSpeed.setVisibility(VISIBLE);
            int speed = mKKACManager.getCurrentACModel().getCurWindSpeed();
            L.e("====111wind","AirconView   open=" + mKKACManager.getPowerState()+
                    "   temper="+mKKACManager.getCurrentACModel().getCurTmp()+
                    "    wind="+mKKACManager.getCurrentACModel().getCurWindSpeed()+
                    "  directType="+mKKACManager.getAcStateV2().getCurUDDirectType()+
                    "    direct="+mKKACManager.getAcStateV2().getCurUDDirect());
            switch (speed) {
                case 0:
                    acStateWindSpeed.setImageResource(R.mipmap.house_remote_ac_small_wind_auto);
                    break;
                case 1:
                    acStateWindSpeed.setImageResource(R.mipmap.house_remote_ac_small_wind_low);
                    break;
                case 2:
                    acStateWindSpeed.setImageResource(R.mipmap.house_remote_ac_small_wind_medium);
                    break;
                case 3:
                    acStateWindSpeed.setImageResource(R.mipmap.house_remote_ac_small_wind_high);
                    break;
            }
        } else {
            acStateWindSpeed.setVisibility(INVISIBLE);
        }
    }

    /**
     * 风向
     */
    private void updateWindDirect() {
        // The arrow is hidden for swing-only remotes or when the current direction value is 0;
        // otherwise its icon is picked from the local direction counter.
        ACStateV2.UDWindDirectType directType = mKKACManager.getAcStateV2().getCurUDDirectType();
        int windDirect_auto = mKKACManager.getAcStateV2().getCurUDDirect();
        if (ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING == directType || windDirect_auto == 0) {
            acStatePutWind.setVisibility(INVISIBLE);
        } else {
            acStatePutWind.setVisibility(VISIBLE);
            // Reduces the counter in place, e.g. 5 becomes 2 and the down icon shows, so after any
            // draw here the counter is below 3.
            if (direction >= 3) {
                direction %= 3;
            }
            switch (direction) {
                case 0:
                    acStatePutWind.setImageResource(R.mipmap.house_remote_ac_small_wind_direction_up);
                    break;
                case 1:
                    acStatePutWind.setImageResource(R.mipmap.house_remote_ac_small_wind_direction_middle);
                    break;
                case 2:
                    acStatePutWind.setImageResource(R.mipmap.house_remote_ac_small_wind_direction_down);
                    break;
            }
        }
    }

    /**
     * A power state of 1 hides the direction arrow and leaves the sweep icon unchanged.
     */
    private void updateWindDirectType() {
        if (mKKACManager.getPowerState() == 1) {
            acStatePutWind.setVisibility(INVISIBLE);
        } else {
            ACStateV2.UDWindDirectType directType = mKKACManager.getAcStateV2().getCurUDDirectType();
            int windDirect_auto = mKKACManager.getAcStateV2().getCurUDDirect();
            L.e("====111wind","AirconView   open=" + mKKACManager.getPowerState()+
                    "   temper="+mKKACManager.getCurrentACModel().getCurTmp()+
                    "    wind="+mKKACManager.getCurrentACModel().getCurWindSpeed()+
                    "  directType="+mKKACManager.getAcStateV2().getCurUDDirectType()+
                    "    direct="+mKKACManager.getAcStateV2().getCurUDDirect());
            // ONLY_SWING shows the swing icon and hides the arrow; ONLY_FIX shows the fixed icon
            // and the arrow; FULL picks between these by whether the current direction value is 0.
            switch (directType) {
                case UDDIRECT_ONLY_SWING:
                    acStateSweepWind.setImageResource(R.mipmap.house_remote_ac_small_wind_auto_play);
                    acStatePutWind.setVisibility(INVISIBLE);
                    break;
                case UDDIRECT_ONLY_FIX:
                    acStateSweepWind.setImageResource(R.mipmap.house_remote_ac_small_wind_auto_display);
                    updateWindDirect();// 更新风向
                    break;
                case UDDIRECT_FULL:
                    if (windDirect_auto == 0) {
                        acStateSweepWind.setImageResource(R.mipmap.house_remote_ac_small_wind_auto_play);
                        acStatePutWind.setVisibility(INVISIBLE);
                    } else {
                        acStateSweepWind.setImageResource(R.mipmap.house_remote_ac_small_wind_auto_display);
                        updateWindDirect();// 更新风向
                    }
                    break;
            }
        }
    }

    /**
     * Labels tell which of the two wind keys the remote's direction type supports; both keys stay
     * clickable whatever the label says.
     */
    private void updateWindDirectBt() {
        ACStateV2.UDWindDirectType directType = mKKACManager.getAcStateV2().getCurUDDirectType();
        switch (directType) {
            case UDDIRECT_ONLY_SWING:
                acCommandSweepWind.setText("扫风");
                acCommandWindDirect.setText("不能调整风向");
                break;
            case UDDIRECT_ONLY_FIX:
                acCommandSweepWind.setText("不能调整扫风");
                acCommandWindDirect.setText("风向");
                break;
            case UDDIRECT_FULL:
                acCommandSweepWind.setText("扫风");
                acCommandWindDirect.setText("风向");
                break;
        }
    }

    /**
     * 切换到指定模式（制冷 制热）
     *
     * @param modelType
     */
    private void setModel(int modelType) {
        // Only a result of 1 redraws mode, temperature and speed; any other result leaves the
        // screen as it was, though sendOrder still sends the state afterwards.
        int result = mKKACManager.getAcStateV2().changeToTargetModel(modelType);
        if (result == 1) {
            updateModes();
            updateTemptures();
            updateWindSpeed();
        }
    }

    /**
     * 设置模式，为0时使用已绑定家电的数据
     *
     * @param model
     */
    public void setMyModel(int model) {
        // Only stored; setData and the load callbacks read it, so it has to be called before
        // setData to change which arrows are hidden.
        this.model = model;
    }

    /**
     * Last loaded remote; null until the first successful load, and replaced on every successful
     * page change.
     */
    Control product;
    long clickTime;
    /**
     * Id of the last view handled by otherClick; used with lastTime for the repeat-click guard.
     */
    int lastview;
    /**
     * 设置数据并加载遥控器
     *
     * @param verifyData
     */
    public void setData(AddRemotePresenter pa,
                        SelectedAppliance verifyData,
                        ArrayList<AddRemotePresenter.CustomBean> selectedRemoteIdList
    ) {
        // count is reset to 0 only when the list has items; with a null or empty list, size and
        // count keep their earlier values.
        mPa = pa;
        info = new AuthorInfo(mPa.getContext());
        this.selectedRemoteIdList = selectedRemoteIdList;
        this.verifyData = verifyData;
        if(selectedRemoteIdList != null && !selectedRemoteIdList.isEmpty()){
            this.size = selectedRemoteIdList.size();
            count = 0;
        }
        // Model 0 shows a single appliance, so the paging arrows and the select view are hidden.
        if (model == 0) {
            frontView.setVisibility(INVISIBLE);
            nextView.setVisibility(INVISIBLE);
            selectThisView.setVisibility(INVISIBLE);
        } else {
            showNextOrFornt();
        }

        mPa.showProgressDialog(false, "加载遥控器...");
        // A fresh manager is cached at the current index before the first load, so the paging
        // branch of initACPannel finds it in controlMap and reuses it.
        KKACManagerV2 kk = new KKACManagerV2();
        mKKACManager = kk;
        controlMap.put(count, kk);
        initACPannel();
    }
    long lastTime = 0;
    final View.OnClickListener otherClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A second click on the same view within AndroidConstants.CLICK_GAP_TIME of the last
            // handled one is ignored; a click on a different view always passes, and lastTime
            // changes only for handled clicks.
            long currentTime = System.currentTimeMillis();
            long d_time = currentTime - lastTime;
            if (v.getId() == lastview && d_time < AndroidConstants.CLICK_GAP_TIME) {
                L.e("--->>>", "点击事件时间小于0.4秒");
            } else {
                lastTime = currentTime;
                lastview = v.getId();
                switch (v.getId()) {
                    case R.id.select_this://点击添加发送命令
                        // Saves the remote currently shown, so it depends on product from the last
                        // successful load and on count.
                        saveControl(verifyData, product);
                        break;
                    case R.id.front://上一页按钮
                        // Moves back only from a page above the first; count changes before the
                        // load, and a failed load restores it through isAdd 1.
                        if (count > 0) {
                            if (!NetUtil.checkNet(getContext())) {
                                mPa.showToast(getContext().getResources()
                                        .getString(R.string.no_internet));
                            } else {
                                isAdd = 1;
                                mPa.showProgressDialog(false, "切换遥控器...");
                                count--;
                                initACPannel();
                            }
                        } else {
                            mPa.showToast("没有更多遥控器");
                        }
                        break;
                    case R.id.next://下一页按钮
                        // Moves forward while count is below size; count changes before the load,
                        // and a failed load restores it through isAdd 0.
                        if (count < size) {
                            if (!NetUtil.checkNet(getContext())) {
                                mPa.showToast(getContext().getResources()
                                        .getString(R.string.no_internet));
                            } else {
                                isAdd = 0;
                                mPa.showProgressDialog(false, "切换遥控器...");
                                count++;
                                initACPannel();
                            }
                        } else {
                            mPa.showToast("没有更多遥控器");
                        }
                        break;
                    case R.id.empty_View://重新加载遥控器的值
						/* 重新加载 */
                        isAdd = 2;
                        // Reload restores the panels hidden by a failed load before fetching
                        // again; isAdd 2 keeps count unchanged if this load fails too.
                        findViewById(R.id.ac_remoter_screen).setVisibility(VISIBLE);
                        findViewById(R.id.linControl).setVisibility(VISIBLE);
                        findViewById(R.id.right_View).setVisibility(VISIBLE);
                        emptyView.setVisibility(GONE);
                        mPa.showProgressDialog(false, "加载遥控器...");
                        initACPannel();
                        break;
                }
            }
        }
    };

    /**
     * 保存选中的遥控器
     *
     * @param verifyData
     * @param product
     */
    private void saveControl(SelectedAppliance verifyData, Control product) {
        // Writes the shown remote's ID into verifyData and hands the list entry at count to the
        // presenter before saving; the select view is hidden in model 0, so this runs from paging
        // mode.
        L.e("Log=====", "添加空调家电---->" + verifyData.toString());
        verifyData.setRemoteId(String.valueOf(product.getRemoteID()));
        mPa.setmRemoteId(selectedRemoteIdList.get(count).remoteID);
        mPa.saveSelete(verifyData, product);
    }
}
