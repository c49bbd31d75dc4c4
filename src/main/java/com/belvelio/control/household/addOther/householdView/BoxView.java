/*
 * A remote control panel for a household appliance. After inflation it finds its buttons, wires
 * listeners and fills keyMap, which maps key ids to button ids. setData then calls updateView,
 * which fetches a remote's key list through the presenter; initView enables the buttons whose key
 * id the remote has and dims the rest. Every key press ends in sendOrder, which posts a JSON
 * command through the presenter. When myModel is 0, the panel also loads the power key of a bound
 * TV and lets the user remap five buttons to keys from a grid, stored through KeyReplaceDao.
 * Otherwise it steps through candidate remotes with front and next and binds one with ivSelect.
 * setMyModel must come before setData, because updateView branches on it.
 */
package com.belvelio.control.household.addOther.householdView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.household.DataManager.HouseHoldDao;
import com.belvelio.control.household.DataManager.RemoteManager.KeyReplaceDao;
import com.belvelio.control.household.addOther.AddRemotePresenter;
import com.belvelio.control.household.bean.Control;
import com.belvelio.control.household.bean.KeyReplaceBean;
import com.belvelio.control.household.bean.RCKeyBean;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.library.net.utils.NetUtil;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fixed buttons route their clicks to onClick, and rows of the more grid route theirs to
 * onItemClick, unless initView later gives a button its own listener.
 */
public class BoxView extends HouseHoldViewParent implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FrameLayout fraControl;
    private Control remote;
    private AuthorInfo userInfo;
    private List<AddRemotePresenter.CustomBean> remoteIdList;

    private TextView tvEmpty;
    private TextView tvTV;
    private TextView tvPower;
    private TextView tvMenu;
    private TextView tvAternate;
    private TextView tvVolumeUp;
    private TextView tvVolumeDown;
    private TextView tvMute;
    private TextView tvHomePage;
    private TextView tvChannelUp;
    private TextView tvChannelDown;

    private ProjectorView pvRemote;
    private TextView tvFront;
    private ImageView ivSelect;
    private TextView tvNext;
    private LinearLayout linBottomView;
    private LinearLayout linControl;
    private ImageView ivNumber;
    private GridLayout gLnumbers;

    private ImageView ivMore;
    private LinearLayout linMore;
    private ImageView ivMoreDown;
    private GridView mGrid;

    private SelectedAppliance verifyData;
    private AddRemotePresenter mPrensenter;
    private HouseHoldDao householdDao;
    private LinearLayout linMute;
    private LinearLayout linHomepage;

    /**
     * Index into remoteIdList of the remote being shown, kept between 0 and remoteSize - 1 when a
     * load succeeds.
     */
    private int currentCount = 0;//Current display
    /**
     * Set only when setData gets a non-empty list; while it stays 0, updateView returns without
     * loading anything.
     */
    private int remoteSize;//total number
    /**
     * Replaced on each successful load by the key list of the loaded Control; the projector pad
     * and initView search it by key id.
     */
    private List<RCKeyBean> keyList;// All keys
    /**
     * Keys of the remote that have no button of their own and are not projector pad keys; they
     * back the more grid, and onItemClick swaps entries in place when a button is remapped.
     */
    private List<RCKeyBean> otherKeys = new ArrayList<>();
    /**
     * initView removes each entry once it has bound or skipped that key, so the entries left
     * afterwards are keys the remote lacks; initKeyMap refills it.
     */
    private HashMap<String, Integer> keyMap = new HashMap<>();//Key identifies the id to the corresponding view
    private List<TextView> keyReplaces = new ArrayList<>();//Keys that can be replaced
    List<View> viewlist = new ArrayList<>();
    /**
     * Set through setIsKayReplace. While true, a tap on a replaceable button opens the grid so a
     * key can be picked, instead of sending a command.
     */
    boolean isKeyReplace = false;
    private HouseAddTvOhterAdapter adapter;
    private RCKeyBean replaceRcKeyBean;//Replaced bindings
    private KeyReplaceDao dao;
    private KeyReplaceBean keyReplaceBean;//The replaced data object
    private RCKeyBean tvKeyBean;//Power key of the bound TV
    private Control bindTvRemote;//Remote of the bound TV
    /**
     * onFail in the multi-remote branch reads this to undo the index step made by front or next;
     * values 2 and -1 leave the index alone.
     */
    private int isAdd = -1;//-1 (default)=the first attempt to get the key value data, 0=next set of data, 1=the previous set of data,2=retry to get data on failure

    /**
     * Buttons dimmed to alpha 0.4 because the loaded remote lacks their key; replace mode
     * re-enables them so they can still be picked as targets.
     */
    private List<TextView> canNotClickView = new ArrayList<>();
    /**
     * Default key ids whose button now carries a remapped key, so initView neither binds those
     * buttons to their default key nor dims them.
     */
    private List<String> repalceMain = new ArrayList<>();
    /**
     * 0 selects the box mode with bound TV, replace mode and more grid; any other value selects
     * the candidate browsing mode.
     */
    private int myModel;
    /**
     * The loading dialog closes only once both flags are true. isTVSuccess starts true and turns
     * false only while a bound TV is being fetched.
     */
    private boolean isBoxSuccess = false;
    private boolean isTVSuccess = true;
    /**
     * A no-argument Handler runs on the Looper of the thread that created the view. Message 0 is
     * posted after the box load or the TV load finishes, so the checks below run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Once the TV side has finished, for example after a TV was picked in the bind
                    // dialog and queryBindTvData reloaded it, the bind dialog is closed.
                    if (isTVSuccess) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // Example: the box finishes first while a bound TV is still loading;
                    // isTVSuccess is false, so the dialog stays up until the TV callback posts
                    // message 0 again.
                    if (isBoxSuccess && isTVSuccess) {
                        mPrensenter.dismissProgressDialog();
                    }
                    break;
            }
        }
    };

    /**
     * The order matters: initKeyMap adds tvTV and other buttons to keyReplaces, so it must run
     * after findView has looked them up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dao = new KeyReplaceDao(getContext());
        findView();
        setClick();
        initKeyMap();
    }

    private void findView() {
        fraControl = (FrameLayout) findViewById(R.id.fraControl);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvTV = (TextView) findViewById(R.id.tvTV);
        tvPower = (TextView) findViewById(R.id.tvPower);
        tvMenu = (TextView) findViewById(R.id.tvMenu);
        tvAternate = (TextView) findViewById(R.id.tvAternate);
        tvVolumeUp = (TextView) findViewById(R.id.tvVolumeUp);
        tvVolumeDown = (TextView) findViewById(R.id.tvVolumeDown);
        tvMute = (TextView) findViewById(R.id.tvMute);
        tvHomePage = (TextView) findViewById(R.id.tvHomePage);
        tvChannelUp = (TextView) findViewById(R.id.tvChannelUp);
        tvChannelDown = (TextView) findViewById(R.id.tvChannelDown);
        pvRemote = (ProjectorView) findViewById(R.id.pvRemote);
        tvFront = (TextView) findViewById(R.id.tvFront);
        ivSelect = (ImageView) findViewById(R.id.ivSelect);
        tvNext = (TextView) findViewById(R.id.tvNext);
        linBottomView = (LinearLayout) findViewById(R.id.linBottomView);
        linControl = (LinearLayout) findViewById(R.id.linControl);
        ivNumber = (ImageView) findViewById(R.id.ivNumber);
        gLnumbers = (GridLayout) findViewById(R.id.gLnumbers);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        linMore = (LinearLayout) findViewById(R.id.linMore);
        ivMoreDown = (ImageView) findViewById(R.id.ivMoreDown);
        mGrid = (GridView) findViewById(R.id.mGrid);
        linMute = (LinearLayout) findViewById(R.id.linMute);
        linHomepage = (LinearLayout) findViewById(R.id.linHomepage);
    }

    private void setClick() {
        tvTV.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvMenu.setOnClickListener(this);
        tvAternate.setOnClickListener(this);
        tvVolumeUp.setOnClickListener(this);
        tvVolumeDown.setOnClickListener(this);
        tvMute.setOnClickListener(this);
        tvHomePage.setOnClickListener(this);
        tvChannelUp.setOnClickListener(this);
        tvChannelDown.setOnClickListener(this);
        tvFront.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivNumber.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivMoreDown.setOnClickListener(this);
        tvEmpty.setOnClickListener(this);
        mGrid.setOnItemClickListener(this);

        // A null listener still makes the panel clickable, so taps on its background are consumed
        // and don't reach the buttons underneath.
        linMore.setOnClickListener(null);

        // The pad reports control types 0 to 4; each maps to a key id and the first key in keyList
        // with that id is sent. Example: type 2 looks up "49". Nothing is sent if no remote is
        // loaded or no key matches.
        pvRemote.setOnProjectorControlListener(new ProjectorView.OnProjectorControlListener() {
            @Override
            public void onProjectorControl(int controlType) {
                String key = "";
                switch (controlType) {
                    case 0:
                        key = "46";
                        break;
                    case 1:
                        key = "48";
                        break;
                    case 2:
                        key = "49";
                        break;
                    case 3:
                        key = "47";
                        break;
                    case 4:
                        key = "42";
                        break;
                }
                if (keyList != null) {
                    int size = keyList.size();
                    for (int i = 0; i < size; i++) {
                        RCKeyBean keybean = keyList.get(i);
                        String keyID = keybean.getRcIrKey().getKeyId();
                        if (key.equals(keyID)) {
                            sendOrder(keybean);
                            return;
                        }
                    }

                }
            }
        });
    }

    /**
     * put overwrites existing entries, so calling this again restores every entry that initView
     * removed during the previous load.
     */
    private void initKeyMap() {
        keyMap.put("56", R.id.zero);
        keyMap.put("61", R.id.one);
        keyMap.put("66", R.id.two);
        keyMap.put("71", R.id.three);
        keyMap.put("76", R.id.four);
        keyMap.put("81", R.id.five);
        keyMap.put("86", R.id.six);
        keyMap.put("91", R.id.seven);
        keyMap.put("96", R.id.eight);
        keyMap.put("101", R.id.nine);
        keyMap.put("1", R.id.tvPower);
        keyMap.put("45", R.id.tvMenu);
        keyMap.put("126", R.id.tvAternate);
        keyMap.put("50", R.id.tvVolumeUp);
        keyMap.put("51", R.id.tvVolumeDown);
        keyMap.put("43", R.id.tvChannelUp);
        keyMap.put("44", R.id.tvChannelDown);
        keyMap.put("106", R.id.tvMute);
        keyMap.put("116", R.id.tvHomePage);


        // Buttons the user may remap in replace mode; setIsKayReplace restyles them and keyLick
        // checks a clicked view's id against them.
        keyReplaces.add(tvTV);
        keyReplaces.add(tvMenu);
        keyReplaces.add(tvAternate);
        keyReplaces.add(tvMute);
        keyReplaces.add(tvHomePage);
    }

    public BoxView(Context context) {
        super(context);
    }

    public BoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before setData, since both updateView and initView branch on this value.
     */
    public void setMyModel(int myModel) {
        this.myModel = myModel;
    }

    /**
     * Stores the inputs and resets the index to the first remote. Example: a list of 3 gives
     * remoteSize 3 and count 0, so front is hidden and next shown. The progress dialog shown here
     * is closed by the load callbacks.
     */
    public void setData(AddRemotePresenter addRemotePresenter, SelectedAppliance verifyData, ArrayList<AddRemotePresenter.CustomBean> mSelectedRemoteIdList) {
        this.mPrensenter = addRemotePresenter;
        this.verifyData = verifyData;
        this.remoteIdList = mSelectedRemoteIdList;
        userInfo = new AuthorInfo(mPrensenter.getContext());
        if (remoteIdList != null && !remoteIdList.isEmpty()) {
            remoteSize = remoteIdList.size();
            currentCount = 0;
        }
        showNextOrFornt();
        mPrensenter.showProgressDialog(false, "加载遥控器...");
        updateView();
    }


    /**
     * Loads the key data of the current remote from the cloud
     */
    public void updateView() {
        // Returns when there is no remote to show, the index has run past the end, or setData has
        // not run yet.
        if (remoteSize <= 0 || currentCount >= remoteSize || mPrensenter == null) {
            return;
        }
        L.e("==========>>", "遥控器ID" + remoteIdList.get(currentCount).remoteID);
        // Refills keyMap before initView consumes it, so keys removed during the previous remote's
        // binding are bound again.
        initKeyMap();
        // Box mode loads the appliance's own remote id rather than an entry of remoteIdList, and
        // starts the bound TV lookup alongside it.
        if (myModel == 0) {
            tvTV.setVisibility(View.VISIBLE);
            queryBindTvData();
            mPrensenter.getControlKeyInfo(verifyData.getRemoteId(), new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    remote = new Control(getContext(), result.toString());
                    initView(remote);
                    // Marks the box side done; the handler closes the dialog only when the TV side
                    // is done as well.
                    isBoxSuccess = true;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    // On failure the panel is replaced by tvEmpty, whose click handler in onClick
                    // runs updateView again as a retry.
                    String failValue = mPrensenter.getFailValue(code, errorMessage);
                    if (!TextUtils.isEmpty(failValue)) {
                        mPrensenter.showToast(failValue);
                    }
                    tvEmpty.setVisibility(VISIBLE);
                    tvEmpty.setText("遥控器信息获取失败,点击刷新");
                    fraControl.setVisibility(GONE);
                    linBottomView.setVisibility(INVISIBLE);
                    mPrensenter.dismissProgressDialog();
                }

                @Override
                public void sending(int total, int current) {

                }
            });

        } else {
            // Browsing mode has no TV key and no more grid. isTVSuccess is forced true so only
            // this load governs the dialog.
            tvTV.setVisibility(View.GONE);
            ivMore.setVisibility(GONE);
            isTVSuccess = true;
            mPrensenter.getControlKeyInfo(remoteIdList.get(currentCount).remoteID, new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    remote = new Control(getContext(), result.toString());
                    tvEmpty.setVisibility(GONE);
                    linBottomView.setVisibility(VISIBLE);
                    initView(remote);
                    // Shows the position among candidates; for example currentCount 1 of 3 gives
                    // "(2/3)".
                    mPrensenter.setTitle("遥控器(" + (currentCount + 1) + "/" + remoteSize + ")");
                    mPrensenter.dismissProgressDialog();
                    showNextOrFornt();
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    String failValue = mPrensenter.getFailValue(code, errorMessage);
                    if (!TextUtils.isEmpty(failValue)) {
                        mPrensenter.showToast(failValue);
                    }
                    // Undoes the step that led here: next set isAdd to 0 after incrementing, so a
                    // failed move from 1 to 2 goes back to 1; front set it to 1 and is undone by
                    // incrementing.
                    if (isAdd == 0) {
                        currentCount--;
                    } else if (isAdd == 1) {
                        currentCount++;
                    }
                    linBottomView.setVisibility(INVISIBLE);
                    fraControl.setVisibility(GONE);
                    tvEmpty.setVisibility(VISIBLE);
                    tvEmpty.setText("遥控器信息获取失败,点击刷新");
                    mPrensenter.dismissProgressDialog();
                }

                @Override
                public void sending(int total, int current) {

                }
            });
        }
    }


    /**
     * Looks up the TV bound to this box in local storage. If one is found, its key info is
     * requested on a new thread and the power key is taken from it. If none is found, the TV side
     * counts as done and the presenter is told nothing is bound.
     */
    private void queryBindTvData() {
        if (householdDao == null) {
            householdDao = new HouseHoldDao(mPrensenter.getContext());
        }
        final SelectedAppliance bindTvData = householdDao.getTvDataForBox(verifyData.getBindId());
        if (bindTvData != null) {
            isTVSuccess = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mPrensenter.getControlKeyInfo(bindTvData.getRemoteId(), new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            L.e("=====>>>", "获取绑定电视成功");
                            mPrensenter.setTvUnBind(true);
                            Control tvRemote = new Control(getContext(), result.toString());
                            ArrayList<RCKeyBean> list = tvRemote.getIrRCKey();
                            if (list != null && !list.isEmpty()) {
                                int size = list.size();
                                for (int i = 0; i < size; i++) {
                                    RCKeyBean keybean = list.get(i);
                                    // Key id "1" is the power key, as in keyMap. If the TV remote
                                    // has no such key, the TV side still counts as done below.
                                    if ("1".equals(keybean.getRcIrKey().getKeyId())) {
                                        tvKeyBean = keybean;
                                        bindTvRemote = tvRemote;
                                        isTVSuccess = true;
                                        tvTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.remote_common_power_2, 0, 0);
                                        tvTV.setEnabled(true);
                                        handler.sendEmptyMessage(0);
                                        break;
                                    }
                                }
                            }
                            // Runs when the TV remote loaded but had no key "1"; the TV side is
                            // marked done so the dialog can close, with tvTV left as it was.
                            if (!isTVSuccess) {
                                isTVSuccess = true;
                                handler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String result) {
                            // A failed TV load also counts as done, so the box dialog isn't held
                            // open; tvTV is disabled and shown with the plain power icon.
                            isTVSuccess = true;
                            tvTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.remote_common_power_1, 0, 0);
                            tvTV.setEnabled(false);
                            mPrensenter.showToast("获取绑定电视遥控器数据失败");
                            handler.sendEmptyMessage(0);
                            mPrensenter.setTvUnBind(true);
                        }

                        @Override
                        public void sending(int total, int current) {

                        }
                    });
                }
            }).start();
        } else {
            isTVSuccess = true;
            mPrensenter.setTvUnBind(false);
        }
    }


    /**
     * Binds the loaded keys to buttons. In box mode, stored replacements are applied first, then
     * the remaining keys go to their default buttons or to the grid. Leftover keyMap entries mark
     * buttons the remote lacks, and those are dimmed and disabled.
     */
    private void initView(Control product) {
        if (product == null)
            return;
        // Rebuilt from scratch on each load, since a different remote can lack a different set of
        // keys.
        if (!canNotClickView.isEmpty()) {
            canNotClickView.clear();
        }
        keyList = product.getIrRCKey();
        repalceMain.clear();
        // With no keys, the method returns before touching any button, so the buttons keep the
        // state from the previous remote.
        if (keyList == null || keyList.isEmpty())
            return;
        ArrayList<KeyReplaceBean> replaceBeans = null;
        int len = -1;
        if (myModel == 0) {
            linBottomView.setVisibility(GONE);
            ivNumber.setVisibility(VISIBLE);
            if (verifyData != null) {
                // Replacements are stored per box bind id, so each bound box keeps its own
                // remapped buttons.
                replaceBeans = dao.queryByRemoteId(String.valueOf(verifyData.getBindId()));
                if (replaceBeans != null && !replaceBeans.isEmpty()) {
                    len = replaceBeans.size();
                    for (int i = 0; i < len; i++) {
                        // Reverse lookup from target button to default key id. Example: a
                        // replacement stored on R.id.tvMenu adds "45", so tvMenu is not bound to
                        // key "45" or dimmed below.
                        for (Map.Entry<String, Integer> entry : keyMap.entrySet()) {
                            if (entry.getValue() == replaceBeans.get(i).getResId()) {
                                repalceMain.add(entry.getKey());
                                break;
                            }
                        }
                    }

                }
            }
        }
        int size = keyList.size();
        for (int i = 0; i < size; i++) {
            RCKeyBean keybean = keyList.get(i);
            String keyId = keybean.getRcIrKey().getKeyId();
            if (myModel == 0) {
                boolean isReplace = false;
                // A key that a stored replacement names goes to that replacement's button. Its key
                // id is then dropped from keyMap, so its own default button is neither bound nor
                // dimmed later.
                if (len > 0) {
                    for (int j = 0; j < len; j++) {
                        String replaceKeyId = replaceBeans.get(j).getKey();
                        if (!TextUtils.isEmpty(replaceKeyId) && replaceKeyId.equals(keyId)) {
                            TextView view = (TextView) findViewById(replaceBeans.get(j).getResId());
                            view.setEnabled(true);
                            view.setVisibility(VISIBLE);
                            view.setAlpha(1);
                            view.setOnClickListener(keyLick(keybean));
                            isReplace = true;
                            setReplaceBg(view, replaceBeans.get(j), keybean.getRcIrKey().getKeyDisplayName());
                            if (keyMap.containsKey(replaceKeyId)) {
                                keyMap.remove(replaceKeyId);
                            }
                            break;
                        }
                    }
                }
                if (!isReplace) {
                    if (keyMap.containsKey(keyId)) {
                        // The default button of this key now holds another key, so this key moves
                        // to the grid, unless it is a projector pad key, and its entry is dropped.
                        if (repalceMain.contains(keyId)) {
                            if (isAdd(keyId)) {
                                otherKeys.add(keybean);
                            }
                            keyMap.remove(keyId);
                        } else {
                            TextView view = (TextView) findViewById(keyMap.get(keyId));
                            view.setEnabled(true);
                            view.setVisibility(VISIBLE);
                            view.setAlpha(1);
                            view.setOnClickListener(keyLick(keybean));
                            keyMap.remove(keyId);
                        }
                    } else if (isAdd(keyId)) {
                        otherKeys.add(keybean);
                    }
                }
            } else {
                // Browsing mode has no replacements or grid, so only keys with a fixed button are
                // bound.
                if (keyMap.containsKey(keyId)) {
                    TextView view = (TextView) findViewById(keyMap.get(keyId));
                    view.setEnabled(true);
                    view.setAlpha(1);
                    view.setVisibility(VISIBLE);
                    view.setOnClickListener(keyLick(keybean));
                    keyMap.remove(keyId);
                    viewlist.add(view);
                }
            }
        }
        // Entries still here are keys the remote lacks. Their buttons stay visible but disabled at
        // alpha 0.4 with noValueClik, which reacts only in replace mode; remapped buttons are
        // skipped.
        if (keyMap != null && !keyMap.isEmpty()) {
            for (Map.Entry<String, Integer> entry : keyMap.entrySet()) {
                if (!repalceMain.contains(entry.getKey())) {
                    TextView view = (TextView) findViewById(entry.getValue());
                    view.setVisibility(VISIBLE);
                    view.setEnabled(false);
                    canNotClickView.add(view);
                    view.setAlpha(0.4f);
                    view.setOnClickListener(noValueClik());
                }
            }
        }
        // The more icon appears only when the grid has keys; INVISIBLE keeps its layout space.
        if (myModel == 0) {
            if (otherKeys.size() > 0) {
                ivMore.setVisibility(VISIBLE);
                initAdapter();
            } else {
                ivMore.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Returns false for the five ids the projector pad sends (42, 46, 47, 48, 49), which keeps
     * those keys out of the more grid.
     */
    private boolean isAdd(String id) {
        return !"42".equals(id) && !"46".equals(id) && !"47".equals(id) && !"48".equals(id) && !"49".equals(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // isAdd 2 tells the failure handler not to move the index, since a retry reloads the
            // same remote.
            case R.id.tvEmpty://Retry loading
                isAdd = 2;
                tvEmpty.setVisibility(GONE);
                fraControl.setVisibility(VISIBLE);
                linBottomView.setVisibility(VISIBLE);
                mPrensenter.showProgressDialog(false, "加载遥控器...");
                updateView();
                break;
            case R.id.ivSelect://Bind remote control
                saveControl(verifyData, remote);
                break;
            case R.id.tvTV:// Power button
                // Sends the bound TV's power key when one was loaded. Otherwise it lists the saved
                // TVs in a bind dialog, whose callBack stores the choice.
                if (tvKeyBean != null) {
                    sendOrder(tvKeyBean);
                } else {
                    if (householdDao == null) {
                        householdDao = new HouseHoldDao(mPrensenter.getContext());
                    }
                    List<SelectedAppliance> list = householdDao.getSelectedByBrand(mPrensenter.getContext(), "TV");
                    if (list != null && list.isEmpty()) {
                        mPrensenter.showToast("您还没有添加电视哦");
                        return;
                    }
                    dialog = new BindTvDialog(mPrensenter.getContext(), R.style.dialog, list, callBack);
                    dialog.show();
                }
                break;
            case R.id.ivNumber:// Number key
                // Toggles between the control block and the numeric keypad; exactly one of the two
                // is visible after each tap.
                if (linControl.getVisibility() == VISIBLE) {
                    linControl.setVisibility(GONE);
                    gLnumbers.setVisibility(VISIBLE);
                } else {
                    linControl.setVisibility(VISIBLE);
                    gLnumbers.setVisibility(GONE);
                }
                break;
            case R.id.ivMore://More
                // The bottom bar is hidden while the more panel is open; ivMoreDown closes the
                // panel again.
                linBottomView.setVisibility(INVISIBLE);
                linMore.setVisibility(VISIBLE);
                break;

            case R.id.ivMoreDown://Close more
                linMore.setVisibility(GONE);
                break;
            case R.id.tvFront:
                // Checks the network before moving the index, so an offline tap doesn't change
                // which remote is shown; isAdd 1 lets a failed load step back.
                if (currentCount > 0) {
                    if (!NetUtil.checkNet(getContext())) {
                        mPrensenter.showToast(getContext().getResources().getString(R.string.no_internet));
                        return;
                    }
                    isAdd = 1;
                    mPrensenter.showProgressDialog(false, "切换遥控器...");
                    currentCount--;
                    updateView();
                } else {
                    mPrensenter.showToast("没有更多遥控器了");
                }
                break;
            case R.id.tvNext:
                // Mirrors tvFront: isAdd 0 lets a failed load step back by one.
                if (currentCount < remoteSize) {
                    if (!NetUtil.checkNet(getContext())) {
                        mPrensenter.showToast(getContext().getResources().getString(R.string.no_internet));
                        return;
                    }
                    isAdd = 0;
                    mPrensenter.showProgressDialog(false, "切换遥控器...");
                    currentCount++;
                    updateView();
                } else {
                    mPrensenter.showToast("没有更多遥控器了");
                }
                break;
        }
    }

    //Shows the icon and text of a replaced key
    public void setReplaceBg(TextView textView, KeyReplaceBean bean, String text) {
        // The home and mute slots sit inside containers with their own backgrounds. Keys "116" and
        // "106", which keyMap assigns to those two buttons, get an icon with no text and no
        // container background. Any other key gets its name split by getDisplayName on the common
        // background. Other slots get an icon above the full name, chosen by key id.
        if (bean.getResId() == R.id.tvHomePage || bean.getResId() == R.id.tvMute) {
            if (bean.getKey().equals("116") || bean.getKey().equals("106")) {
                textView.setText("");
                if (bean.getResId() == R.id.tvHomePage) {
                    linHomepage.setBackgroundResource(0);
                } else {
                    linMute.setBackgroundResource(0);
                }
                if (bean.getKey().equals("116")) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.house_remote_home, 0);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.house_remote_silence, 0);
                }
            } else {
                textView.setText(getDisplayName(text));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (bean.getResId() == R.id.tvHomePage) {
                    linHomepage.setBackgroundResource(R.mipmap.house_remote_common_bg);
                } else {
                    linMute.setBackgroundResource(R.mipmap.house_remote_common_bg);
                }
            }
        } else {
            if (bean.getKey().equals("45")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.house_remote_menu, 0, 0);
            } else if (bean.getKey().equals("126")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.box_remote_aternate, 0, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.house_remote_common, 0, 0);
            }
            textView.setText(text);
        }
    }


    private BindTvDialog dialog;

    /**
     * Checks the network, then the robot state, and shows a toast when either check fails. It then
     * builds the command JSON and sends it through the presenter, with the progress dialog up
     * until either callback closes it. A JSONException from the puts is only logged, before the
     * dialog is shown.
     */
    private void sendOrder(RCKeyBean keybean) {
        if (keybean != null) {
            if (!NetUtil.checkNet(mPrensenter.getContext())) {
                mPrensenter.showToast("您还未连接网络");
                return;
            }
            if (!RobotStateUtil.checkState(getContext())) {
                mPrensenter.showToast(getContext().getResources().getString(R.string.robotOffLine));
                return;
            }
            String bean = keybean.getRcPulse();
            // The bound TV's power key must go out under the TV remote's id and frequency; every
            // other key uses the remote loaded for this panel.
            final Control sendRemote = (keybean == tvKeyBean && bindTvRemote != null) ? bindTvRemote : remote;
            JSONObject mJSONObject = new JSONObject();
            try {
                // Coord is added only in box mode, taken from the appliance being set up.
                if (myModel == 0) {
                    mJSONObject.put("Coord", verifyData.getCoord());
                }
                // A timestamp tag stored in currentTag identifies this command.
                currentTag = "" + System.currentTimeMillis();
                mJSONObject.put("userNumber", userInfo.getUserId());
                mJSONObject.put("isAc", 1);
                mJSONObject.put("remoteID", sendRemote.getRemoteID());
                mJSONObject.put("frequency", sendRemote.getFrequency());
                mJSONObject.put("pattern", bean);
                mJSONObject.put("tag", currentTag);
                showProgressDialog(getContext(), "正在发送指令，请稍后");
                mPrensenter.sendRemoteFromClound(String.valueOf(sendRemote.getRemoteID()), false, mJSONObject, new ControlPresenter.OnNetResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissProgressDialog();
                        mPrensenter.showToast("发送遥控器命令成功");
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        dismissProgressDialog();
                        String failValue = mPrensenter.getFailValue(code, errorMessage);
                        if (!TextUtils.isEmpty(failValue)) {
                            mPrensenter.showToast(failValue);
                        } else {
                            mPrensenter.showToast("信息发送失败，请重试");
                        }
                    }

                    @Override
                    public void sending(int total, int current) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the box-to-TV binding, then reruns queryBindTvData so tvKeyBean is filled. The handler
     * closes the bind dialog once that load finishes.
     */
    BindTvDialog.onSelectCallBack callBack = new BindTvDialog.onSelectCallBack() {
        @Override
        public void onCallBack(SelectedAppliance selecTv) {
            if (selecTv != null) {
                if (householdDao == null) {
                    householdDao = new HouseHoldDao(mPrensenter.getContext());
                }
                householdDao.insertBoxBindTv(verifyData.getBindId(), selecTv.getBindId(), selecTv.getRemoteId());
                queryBindTvData();
                mPrensenter.setTvUnBind(true);
                tvTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.remote_common_power_2, 0, 0);
            }
        }
    };

    /**
     * Records the chosen candidate id in the presenter and stamps the appliance with the loaded
     * Control's remote id before saving both.
     */
    private void saveControl(SelectedAppliance verifyData, Control product) {
        L.e("Log=====", "添加电视家电---->" + verifyData.toString());
        mPrensenter.setmRemoteId(remoteIdList.get(currentCount).remoteID);
        verifyData.setRemoteId(String.valueOf(product.getRemoteID()));
        mPrensenter.saveSelete(verifyData, product);
    }

    /**
     * Names longer than 3 characters get a line break after the first two. Example: "ABCD" becomes
     * "AB\nCD"; "ABC" stays as it is.
     */
    private String getDisplayName(String text) {
        if (text.length() > 3) {
            String before = text.substring(0, 2);
            String after = text.substring(2);
            text = before + "\n" + after;
        }
        return text;
    }

    /**
     * The adapter is created and attached once; later calls only hand it the current otherKeys,
     * for example after a swap in onItemClick.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new HouseAddTvOhterAdapter(getContext());
            mGrid.setAdapter(adapter);
        }
        adapter.setDataSouce(otherKeys);
    }

    //Set the click event of the replace key
    private OnClickListener keyLick(final RCKeyBean keybean) {
        // In replace mode, a tap on one of the keyReplaces buttons opens the grid without its
        // close arrow and prepares a KeyReplaceBean that remembers the button's current key. Any
        // other tap sends that key.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeyReplace) {//If you are replacing a button
                    int len = keyReplaces.size();
                    for (int i = 0; i < len; i++) {
                        if (v.getId() == keyReplaces.get(i).getId()) {
                            linMore.setVisibility(VISIBLE);
                            ivMoreDown.setVisibility(GONE);
                            replaceRcKeyBean = keybean;
                            keyReplaceBean = new KeyReplaceBean(verifyData.getBindId(), verifyData.getRemoteId(), keybean.getRcIrKey().getKeyId(), keyReplaces.get(i).getId());
                            return;
                        }
                    }
                }
                sendOrder(keybean);//发送key值
            }
        };
        return onClickListener;
    }

    private OnClickListener noValueClik() {
        // Same as keyLick for buttons whose key is missing. The pending bean has no key and
        // replaceRcKeyBean is null, so nothing goes back to the grid; outside replace mode the tap
        // does nothing.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeyReplace) {//If you are replacing a button
                    int len = keyReplaces.size();
                    for (int i = 0; i < len; i++) {
                        if (v.getId() == keyReplaces.get(i).getId()) {
                            linMore.setVisibility(VISIBLE);
                            ivMoreDown.setVisibility(GONE);
                            replaceRcKeyBean = null;
                            keyReplaceBean = new KeyReplaceBean(verifyData.getBindId(), verifyData.getRemoteId(), "", keyReplaces.get(i).getId());
                            return;
                        }
                    }
                }
            }
        };
        return onClickListener;
    }

    @Override
    public void updateView(Context context, String hint) {
        super.updateView(context, hint);
    }


    /**
     * Example with remoteSize 3: count 0 hides front and shows next, count 2 shows front and hides
     * next, and a single remote hides both.
     */
    private void showNextOrFornt() {
        tvNext.setVisibility(currentCount >= remoteSize - 1 ? INVISIBLE : VISIBLE);
        tvFront.setVisibility(currentCount > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In replace mode, the picked key is stored for the pending button, which is restyled and
        // rebound. The key swaps places with the button's former key in the grid: picking position
        // 2 removes that key and inserts the old key at 2. Outside replace mode the picked key is
        // sent.
        if (isKeyReplace) {
            if (keyReplaceBean != null) {//Replaced
                keyReplaceBean.setKey(otherKeys.get(position).getRcIrKey().getKeyId());
                dao.insertKeyReplace(keyReplaceBean);
                setIsKayReplace(false);
                linMore.setVisibility(GONE);
                ivMoreDown.setVisibility(VISIBLE);
                TextView tv = (TextView) findViewById(keyReplaceBean.getResId());
                setReplaceBg(tv, keyReplaceBean, otherKeys.get(position).getRcIrKey().getKeyDisplayName());
                // setIsKayReplace(false) above has just dimmed this button with the others;
                // removing it from the list and re-enabling it keeps the newly mapped button
                // active.
                if (canNotClickView.contains(tv)) {
                    canNotClickView.remove(tv);
                }
                tv.setEnabled(true);
                tv.setAlpha(1);
                tv.setOnClickListener(keyLick(otherKeys.get(position)));
                viewlist.add(tv);
                otherKeys.remove(position);
                if (replaceRcKeyBean != null) {
                    otherKeys.add(position, replaceRcKeyBean);
                }
                initAdapter();
            }
        } else {
            if (otherKeys.size() > 0) {
                sendOrder(otherKeys.get(position));
            }
        }
    }

    /***
     * Whether the key value is replaced
     *
     * @param isKeyReplace Default is disabled
     */

    public void setIsKayReplace(boolean isKeyReplace) {
        this.isKeyReplace = isKeyReplace;
        // On, the replaceable buttons are highlighted and dimmed buttons are enabled so they can
        // be picked; the more panel, its close arrow and the keypad are hidden. Off, highlights
        // clear and missing-key buttons are dimmed again.
        int len = keyReplaces.size();
        for (int i = 0; i < len; i++) {
            if (isKeyReplace) {
                keyReplaces.get(i).setBackgroundResource(R.mipmap.house_remote_tv_key_replace_bg);
            } else {
                keyReplaces.get(i).setBackgroundResource(R.drawable.transparent_bg);
            }
        }
        if (isKeyReplace) {
            if (!canNotClickView.isEmpty()) {
                int num = canNotClickView.size();
                for (int i = 0; i < num; i++) {
                    canNotClickView.get(i).setEnabled(true);
                    canNotClickView.get(i).setAlpha(1);
                }
            }
            linMore.setVisibility(INVISIBLE);
            ivMoreDown.setVisibility(GONE);
            gLnumbers.setVisibility(GONE);
            linControl.setVisibility(VISIBLE);
        } else {
            if (!canNotClickView.isEmpty()) {
                int num = canNotClickView.size();
                for (int i = 0; i < num; i++) {
                    canNotClickView.get(i).setEnabled(false);
                    canNotClickView.get(i).setAlpha(0.4f);
                }
            }

        }
    }

    /**
     * Asks for confirmation first. On yes, the stored binding is deleted and tvKeyBean is cleared,
     * so the next tvTV tap opens the bind dialog instead of sending.
     */
    public void unbindTv() {// The box unbinds the TV
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
        dialog.setMessage("确定要解绑设备吗？");
        dialog.setCancleButton("否", new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitButton("是", new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
                if (householdDao == null) {
                    householdDao = new HouseHoldDao(mPrensenter.getContext());
                }
                householdDao.deleteBoxBindTv(verifyData.getBindId());
                mPrensenter.setTvUnBind(false);
                tvKeyBean = null;
                tvTV.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.remote_common_power_1, 0, 0);
            }
        });
        dialog.show();
    }
}
