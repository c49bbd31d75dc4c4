/*
 * Drives a TV remote screen in one of two modes chosen by setModel. In mode 0 it loads the bound
 * appliance's remote and applies button reassignments saved in KeyReplaceDao. Keys with no fixed
 * button go into a "more" grid. In any other mode it steps through a list of candidate remotes
 * with front/next buttons and can save the one shown. Each load goes setData or a button, then
 * updateView, a presenter fetch, and initView, which binds IR keys to fixed buttons through
 * keyMap. Pressing a key builds a JSON command in sendOrder and sends it through the presenter.
 */
package com.belvelio.control.household.addOther.householdView;

import android.content.Context;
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

import com.belvelio.control.AndroidConstants;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.household.DataManager.RemoteManager.KeyReplaceDao;
import com.belvelio.control.household.addOther.AddRemotePresenter;
import com.belvelio.control.household.bean.Control;
import com.belvelio.control.household.bean.KeyReplaceBean;
import com.belvelio.control.household.bean.RCKeyBean;
import com.belvelio.control.household.bean.SelectedAppliance;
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
 * Implements both click interfaces itself: onClick handles the fixed navigation and toggle
 * buttons, onItemClick handles the "more" grid, and key buttons get their own listeners from
 * keyLick or noValueClik.
 */
public class TvView extends HouseHoldViewParent implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = TvView.class.getSimpleName();
    HouseAddTvOhterAdapter mAdapter;
    GridView mOtherLayout;
    LinearLayout mMoreLayout;
    LinearLayout mMetuLayout;
    LinearLayout mHomePageLayout;
    GridLayout mGridLayout;
    LinearLayout mVolumeLayout;
    ImageView mNumBtn;
    KeyReplaceDao dao;
    Control product;
    HashMap<String, Integer> keyMap = new HashMap<>();
    /**
     * Snapshot of the full id-to-button table taken once in onFinishInflate; nothing here writes
     * to it again, so every load can rebuild keyMap from it.
     */
    private HashMap<String, Integer> allKeys;
    /**
     * The key a replaceable button carried when it was tapped in replace mode, put back into
     * otherKeys once another key takes its place; null when the button had no key.
     */
    private RCKeyBean replaceRcKeyBean;
    boolean isKeyReplace = false;
    KeyReplaceBean keyReplaceBean;
    /**
     * The five buttons (mute, signal, back, home page, menu) whose key can be reassigned in
     * replace mode.
     */
    ArrayList<TextView> keyReplaces;
    /**
     * Keys shown in the "more" grid: in mode 0, keys with no fixed button or whose fixed button is
     * taken by a saved reassignment.
     */
    ArrayList<RCKeyBean> otherKeys;
    ArrayList<RCKeyBean> keyList = new ArrayList<>();
    private AddRemotePresenter mPa;
    private AuthorInfo info;
    private ArrayList<AddRemotePresenter.CustomBean> selectedRemoteIdList;
    private TextView emptyView;
    private LinearLayout selectView;
    private ImageView selectThisView;
    private TextView frontView;
    private TextView nextView;
    private ImageView moreView;
    private ImageView hideMore;
    private SelectedAppliance verifyData;
    /**
     * Index into selectedRemoteIdList of the remote being shown; size is that list's length, or 0
     * when setData got a null or empty list.
     */
    private int count = 0;
    private int size = 0;
    /**
     * Last navigation action, read when a load fails: 0 = next, 1 = front, 2 = retry from the
     * empty view, -1 before any click.
     */
    private int isAdd = -1;
    /**
     * Buttons dimmed and disabled because the loaded remote has no key for them; setIsKayReplace
     * re-enables them so they can take a reassigned key.
     */
    private List<TextView> canNotClickView = new ArrayList<>();
    /**
     * Default key ids whose fixed button is occupied by a saved reassignment, so initView neither
     * binds nor dims those buttons by their default key.
     */
    private List<String> repalceMain = new ArrayList<>();
    ArrayList<View> viewlist = new ArrayList<>();
    private ProjectorView mProjuctorView;
    private FrameLayout fraTvControl;

    /**
     * Turning replace mode on marks the replaceable buttons, wakes the dimmed ones and shows the
     * volume pad; turning it off clears the marks and dims canNotClickView again.
     */
    public void setIsKayReplace(boolean isKeyReplace) {
        this.isKeyReplace = isKeyReplace;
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
                    canNotClickView.get(i).setAlpha(1f);
                }
            }

            // Replace mode starts with the "more" panel and the number pad hidden; the panel opens
            // only once a replaceable button is tapped.
            mMoreLayout.setVisibility(View.INVISIBLE);
            hideMore.setVisibility(View.GONE);
            mGridLayout.setVisibility(View.GONE);
            mVolumeLayout.setVisibility(View.VISIBLE);
        } else {
            // Leaving replace mode restores the 0.4 alpha and disabled state initView gave buttons
            // without a key.
            if (!canNotClickView.isEmpty()) {
                int num = canNotClickView.size();
                for (int i = 0; i < num; i++) {
                    canNotClickView.get(i).setEnabled(false);
                    canNotClickView.get(i).setAlpha(0.4f);
                }
            }
        }
    }

    public TvView(Context context) {
        super(context);
    }

    public TvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Everything below must run before setData, because loading and key binding use these
        // views, the DAO and the key tables.
        dao = new KeyReplaceDao(getContext());
        otherKeys = new ArrayList<>();
        selectView = (LinearLayout) findViewById(R.id.right_View);
        fraTvControl = (FrameLayout) findViewById(R.id.fraTvControl);
        mHomePageLayout = (LinearLayout) findViewById(R.id.house_remote_homepage_layout);
        mMetuLayout = (LinearLayout) findViewById(R.id.house_remote_mute_layout);
        mHomePageLayout.setOnClickListener(this);
        mMetuLayout.setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.empty_View);
        emptyView.setOnClickListener(this);
        frontView = (TextView) findViewById(R.id.front);
        frontView.setOnClickListener(this);

        selectThisView = (ImageView) findViewById(R.id.select_this);
        selectThisView.setOnClickListener(this);
        nextView = (TextView) findViewById(R.id.next);
        nextView.setOnClickListener(this);
        moreView = (ImageView) findViewById(R.id.more);
        moreView.setOnClickListener(this);
        hideMore = (ImageView) findViewById(R.id.hide_more);
        hideMore.setOnClickListener(this);
        // The "more" button stays hidden until initView finds keys with no fixed button.
        moreView.setVisibility(View.GONE);

        mGridLayout = (GridLayout) findViewById(R.id.numbers);
        mVolumeLayout = (LinearLayout) findViewById(R.id.volume_layout);
        mOtherLayout = (GridView) findViewById(R.id.mGrid);
        mMoreLayout = (LinearLayout) findViewById(R.id.more_layout);
        mMoreLayout.setEnabled(false);
        mMoreLayout.setClickable(false);
        mMoreLayout.setOnClickListener(null);
        mOtherLayout.setOnItemClickListener(this);
        mNumBtn = (ImageView) findViewById(R.id.number_btn);
        mNumBtn.setOnClickListener(this);
        mProjuctorView = (ProjectorView) findViewById(R.id.house_remote_tv_projector_view);
        // Maps an IR key id to its fixed button. initView starts each load from a full copy and
        // removes an entry once its key is bound, so entries left after the key loop are buttons
        // this remote has no key for, and those get dimmed.
        keyMap.put("1", R.id.power_key);
        keyMap.put("50", R.id.volume_up_key);
        keyMap.put("51", R.id.volume_down_key);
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
        keyMap.put("106", R.id.mute_key);
        keyMap.put("111", R.id.Signal_key);
        keyMap.put("116", R.id.back_key);
        keyMap.put("136", R.id.homepage_key);
        keyMap.put("45", R.id.menu_key);
        allKeys = new HashMap<>(keyMap);
        // Filled in the same order as the buttons are listed for setIsKayReplace and the replace
        // checks in the click listeners.
        keyReplaces = new ArrayList<>();
        keyReplaces.add((TextView) findViewById(R.id.mute_key));
        keyReplaces.add((TextView) findViewById(R.id.Signal_key));
        keyReplaces.add((TextView) findViewById(R.id.back_key));
        keyReplaces.add((TextView) findViewById(R.id.homepage_key));
        keyReplaces.add((TextView) findViewById(R.id.menu_key));
        // Maps the projector pad's control types 0 to 4 to key ids and sends the first loaded key
        // with that id; other types leave the key empty.
        mProjuctorView.setOnProjectorControlListener(new ProjectorView.OnProjectorControlListener() {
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
                    default:
                        break;
                }
                // keyList starts as an empty list and is later taken from product.getIrRCKey(),
                // hence the null check before a press finds a key.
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
     * Time of the last accepted click in onClick, used with lastview to drop quick repeat taps on
     * the same view.
     */
    long lastTime = 0;

    /**
     * Entry point once the view is inflated: stores the presenter and appliance, resets count to
     * the first remote when the list is non-empty, updates the front/next buttons and starts the
     * first load under a progress dialog.
     */
    public void setData(AddRemotePresenter pa, SelectedAppliance verifyData, ArrayList<AddRemotePresenter.CustomBean> selectedRemoteIdList) {
        this.mPa = pa;
        this.selectedRemoteIdList = selectedRemoteIdList;
        this.verifyData = verifyData;
        info = new AuthorInfo(mPa.getContext());
        if (null != selectedRemoteIdList && !selectedRemoteIdList.isEmpty()) {
            size = selectedRemoteIdList.size();
            count = 0;
        }
        showNextOrFornt();
        pa.showProgressDialog(false, "加载遥控器...");
        updateView();
    }

    /**
     * Loads only while size > 0 and count < size, so with a null or empty list nothing is fetched
     * in either mode and the progress dialog from setData stays up.
     */
    public void updateView() {
        if (size > 0 && count < size) {
            if (mPa != null) {
                L.e("==========>>", "遥控器ID" + selectedRemoteIdList.get(count).remoteID);
                // Mode 0 always fetches the appliance's own remote id; count and the list only
                // gate the fetch.
                if (model == 0) {
                    mPa.getControlKeyInfo(verifyData.getRemoteId(), new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            product = new Control(getContext(), result.toString());
                            emptyView.setVisibility(View.GONE);
                            fraTvControl.setVisibility(View.VISIBLE);
                            initView(product);
                            mPa.dismissProgressDialog();
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            String failValue = mPa.getFailValue(code, errorMessage);
                            if (!TextUtils.isEmpty(failValue)) {
                                mPa.showToast(failValue);
                            }
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("遥控器信息获取失败,点击刷新");
                            fraTvControl.setVisibility(View.GONE);
                            mPa.dismissProgressDialog();
                        }

                        @Override
                        public void sending(int total, int current) {

                        }
                    });
                } else {
                    // Browse mode fetches the candidate at count. On success it shows the
                    // selection bar, rebinds keys, sets the title to the 1-based position (count 1
                    // of 4 gives "(2/4)") and refreshes front/next.
                    mPa.getControlKeyInfo(selectedRemoteIdList.get(count).remoteID, new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            product = new Control(getContext(), result.toString());
                            selectView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            initView(product);
                            mPa.setTitle("遥控器(" + (count + 1) + "/" + size + ")");
                            mPa.dismissProgressDialog();
                            showNextOrFornt();

                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            {
                                String failValue = mPa.getFailValue(code, errorMessage);
                                if (!TextUtils.isEmpty(failValue)) {
                                    mPa.showToast(failValue);
                                }
                                // Undo the step taken by the front/next button
                                if (isAdd == 0) {
                                    // Example: on next from index 2, count became 3 and isAdd is
                                    // 0, so a failure brings count back to 2; a retry (isAdd 2)
                                    // leaves count unchanged.
                                    count--;
                                } else if (isAdd == 1) {
                                    count++;
                                }
                                fraTvControl.setVisibility(View.GONE);
                                selectView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText("遥控器信息获取失败,点击刷新");
                                mPa.dismissProgressDialog();
                            }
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
     * 初始化遥控器
     */
    private void initView(Control product) {
        // Each load starts from the full button table and an empty dim list, so bindings from an
        // earlier remote do not decide what this remote shows.
        if (product != null) {
            keyMap = new HashMap<>(allKeys);
            if (!canNotClickView.isEmpty()) {
                canNotClickView.clear();
            }
            keyList = product.getIrRCKey();
            repalceMain.clear();
            if (keyList != null && !keyList.isEmpty()) {
                ArrayList<KeyReplaceBean> replaceBeans = null;
                int len = -1;
                // Only mode 0 applies saved reassignments; they are looked up by the appliance's
                // bind id.
                if (model == 0) {
                    selectView.setVisibility(View.GONE);
                    mNumBtn.setVisibility(View.VISIBLE);
                    if (verifyData != null) {
                        replaceBeans = dao.queryByRemoteId(String.valueOf(verifyData.getBindId()));
                        if (null != replaceBeans && !replaceBeans.isEmpty()) {
                            len = replaceBeans.size();
                            for (int i = 0; i < len; i++) {
                                // Finds the default key id whose fixed button is the reassigned
                                // button. Example: a saved entry putting key "45" on mute_key adds
                                // "106", since keyMap maps "106" to mute_key.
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
                    if (model == 0) {
                        boolean isReplace = false;
                        // A key listed in a saved reassignment is bound to that reassigned button
                        // instead of its own, and its own keyMap entry is removed, so its default
                        // button is neither bound nor dimmed below.
                        if (len > 0) {
                            for (int j = 0; j < len; j++) {
                                String replaceKeyId = replaceBeans.get(j).getKey();
                                if (!TextUtils.isEmpty(replaceKeyId) && replaceKeyId.equals(keyId)) {
                                    TextView view = (TextView) findViewById(replaceBeans.get(j).getResId());
                                    view.setEnabled(true);
                                    view.setVisibility(View.VISIBLE);
                                    view.setAlpha(1f);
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
                        // Continuing the example: when key "106" comes up, mute_key now belongs to
                        // "45", so "106" goes to the "more" list and leaves keyMap instead of
                        // binding the button.
                        if (!isReplace) {
                            if (keyMap.containsKey(keyId)) {
                                if (repalceMain.contains(keyId)) {
                                    if (isAdd(keyId)) {
                                        otherKeys.add(keybean);
                                    }
                                    keyMap.remove(keyId);
                                } else {
                                    TextView view = (TextView) findViewById(keyMap.get(keyId));
                                    view.setEnabled(true);
                                    view.setVisibility(View.VISIBLE);
                                    view.setAlpha(1f);
                                    view.setOnClickListener(keyLick(keybean));
                                    keyMap.remove(keyId);
                                }
                            } else {
                                // Keys with no fixed button go to the "more" list, except the five
                                // ids handled by the projector pad, which isAdd filters out.
                                if (isAdd(keyId)) {
                                    otherKeys.add(keybean);
                                }

                            }
                        }
                    } else {
                        // Browse mode binds only fixed buttons and collects them in viewlist;
                        // leftover keys are not offered anywhere.
                        if (keyMap.containsKey(keyId)) {
                            TextView view = (TextView) findViewById(keyMap.get(keyId));
                            view.setEnabled(true);
                            view.setAlpha(1f);
                            view.setVisibility(View.VISIBLE);
                            view.setOnClickListener(keyLick(keybean));
                            keyMap.remove(keyId);
                            viewlist.add(view);
                        }
                    }


                }
                // Entries still in keyMap are buttons this remote has no key for; those whose
                // button was reassigned are skipped so the reassigned key stays active.
                if (null != keyMap && !keyMap.isEmpty()) {
                    for (Map.Entry<String, Integer> entry : keyMap.entrySet()) {
                        if (!repalceMain.contains(entry.getKey())) {
                            TextView view = (TextView) findViewById(entry.getValue());
                            view.setVisibility(View.VISIBLE);
                            view.setEnabled(false);
                            canNotClickView.add(view);
                            view.setAlpha(0.4f);
                            view.setOnClickListener(noValueClik());
                        }
                    }
                }
                // The "more" button shows only in mode 0 and only when the list has something in
                // it.
                if (model == 0) {
                    if (otherKeys.size() > 0) {
                        moreView.setVisibility(View.VISIBLE);
                        initAdapter();
                    } else {
                        moreView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Returns false only for ids 42, 46, 47, 48 and 49, the same ids the projector pad sends,
     * which keeps them out of the "more" grid.
     */
    private boolean isAdd(String id) {
        return !("42".equals(id) || "46".equals(id) || "47".equals(id) || "48".equals(id) || "49".equals(id));
    }

    /**
     * Creates the grid adapter on first use and after that only replaces its data, so repeated
     * loads and swaps reuse one adapter.
     */
    public void initAdapter() {
        if (null == mAdapter) {
            mAdapter = new HouseAddTvOhterAdapter(getContext());
            mOtherLayout.setAdapter(mAdapter);
        }
        mAdapter.setDataSouce(otherKeys);
    }

    /**
     * Builds a key button's listener. In replace mode a tap on one of the five replaceable buttons
     * opens the "more" panel and starts a KeyReplaceBean for that button instead of sending. Any
     * other tap sends the key.
     */
    private OnClickListener keyLick(final RCKeyBean keybean) {

        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isKeyReplace) {
                    int len = keyReplaces.size();
                    for (int i = 0; i < len; i++) {
                        if (v.getId() == keyReplaces.get(i).getId()) {
                            mMoreLayout.setVisibility(View.VISIBLE);
                            hideMore.setVisibility(View.GONE);
                            replaceRcKeyBean = keybean;
                            // The key id stored here is the current one; onItemClick overwrites it
                            // with the key picked from the grid before saving.
                            keyReplaceBean = new KeyReplaceBean(verifyData.getBindId(), verifyData.getRemoteId(),
                                    keybean.getRcIrKey().getKeyId(), keyReplaces.get(i).getId());
                            return;
                        }
                    }

                }
                sendOrder(keybean);
            }
        };
    }

    /**
     * Listener for buttons with no key: outside replace mode a tap does nothing, and in replace
     * mode it starts a reassignment with no previous key to return to the list.
     */
    private View.OnClickListener noValueClik() {

        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isKeyReplace) {
                    int len = keyReplaces.size();
                    for (int i = 0; i < len; i++) {
                        if (v.getId() == keyReplaces.get(i).getId()) {
                            mMoreLayout.setVisibility(View.VISIBLE);
                            hideMore.setVisibility(View.GONE);
                            replaceRcKeyBean = null;
                            keyReplaceBean = new KeyReplaceBean(verifyData.getBindId(), verifyData.getRemoteId(),
                                    "", keyReplaces.get(i).getId());
                            return;
                        }
                    }
                }
            }
        };


    }

    /**
     * 0 selects the bound-appliance mode; any other value selects browse mode. Set through
     * setModel before setData, since updateView and initView branch on it.
     */
    private int model;
    int lastview;

    @Override
    public void updateView(Context context, String remoteID) {
        super.updateView(context, remoteID);
    }

    @Override
    public void onClick(View v) {
        // A second tap on the same view within AndroidConstants.CLICK_GAP_TIME is ignored;
        // lastTime and lastview move only when a click is accepted.
        long currentTime = System.currentTimeMillis();
        long d_time = currentTime - lastTime;
        if (v.getId() == lastview && d_time < AndroidConstants.CLICK_GAP_TIME) {
            L.e("--->>>", "点击事件时间小于0.4秒");
        } else {
            lastTime = currentTime;
            lastview = v.getId();
            switch (v.getId()) {
                case R.id.empty_View:
                    // Retry reloads the same index; isAdd 2 matches neither undo branch in
                    // updateView's failure handler, so count stays put.
                    isAdd = 2;
                    mPa.showProgressDialog(false, "加载遥控器...");
                    fraTvControl.setVisibility(View.VISIBLE);
                    selectView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    updateView();
                    break;
                case R.id.front:
                    // Front moves back one index and records isAdd 1 so a failed load can step
                    // count forward again; the network check runs before count changes.
                    if (count > 0) {
                        if (!NetUtil.checkNet(getContext())) {
                            mPa.showToast(getContext().getResources().getString(R.string.no_internet));
                            return;
                        }
                        isAdd = 1;
                        mPa.showProgressDialog(false, "切换遥控器...");
                        count = count - 1;
                        updateView();
                    } else {
                        mPa.showToast("没有更多遥控器了");
                    }
                    break;
                case R.id.select_this:
                    saveControl(verifyData, product);
                    break;
                case R.id.next:
                    // Next moves forward one and records isAdd 0 for the failure undo;
                    // showNextOrFornt hides this button at the last index, which keeps count from
                    // reaching size through normal use.
                    if (count < size) {
                        if (!NetUtil.checkNet(getContext())) {
                            mPa.showToast(getContext().getResources().getString(R.string.no_internet));
                            return;
                        }
                        isAdd = 0;
                        mPa.showProgressDialog(false, "切换遥控器...");
                        count = count + 1;
                        updateView();
                    } else {
                        mPa.showToast("没有更多遥控器了");
                    }
                    break;
                // Toggles between the volume pad and the number grid; exactly one of them is
                // visible after each tap.
                case R.id.number_btn:
                    if (mVolumeLayout.getVisibility() == VISIBLE) {
                        mVolumeLayout.setVisibility(GONE);
                        mGridLayout.setVisibility(VISIBLE);
                    } else {
                        mVolumeLayout.setVisibility(VISIBLE);
                        mGridLayout.setVisibility(GONE);
                    }
                    break;
                case R.id.more:

                    // Opening the "more" panel hides the selection bar but keeps its space, since
                    // INVISIBLE still takes up layout.
                    selectView.setVisibility(View.INVISIBLE);
                    mMoreLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.hide_more:
                    mMoreLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Example with size 3: count 0 hides front and shows next, count 2 shows front and hides next.
     * With size 0 both are hidden.
     */
    public void showNextOrFornt() {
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
     * 选择按钮
     */
    private void saveControl(SelectedAppliance verifyData, Control product) {
        // Needs a loaded product and the candidate list from setData; the appliance is given the
        // loaded remote's id before the presenter saves it.
        mPa.setmRemoteId(selectedRemoteIdList.get(count).remoteID);
        verifyData.setRemoteId(String.valueOf(product.getRemoteID()));
        mPa.saveSelete(verifyData, product);
    }

    public void setModel(int model) {
        this.model = model;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Completes a reassignment: puts the picked key on the chosen button, saves it, leaves
        // replace mode and swaps keys in the grid. Outside replace mode a grid tap just sends that
        // key.
        if (isKeyReplace) {
            if (keyReplaceBean != null) {
                keyReplaceBean.setKey(otherKeys.get(position).getRcIrKey().getKeyId());
                dao.insertKeyReplace(keyReplaceBean);
                // setIsKayReplace(false) dims everything in canNotClickView, so the target button
                // is taken out of that list and re-enabled afterwards, or it would stay dimmed.
                setIsKayReplace(false);
                mMoreLayout.setVisibility(View.GONE);
                hideMore.setVisibility(View.VISIBLE);
                TextView tv = (TextView) findViewById(keyReplaceBean.getResId());
                setReplaceBg(tv, keyReplaceBean, otherKeys.get(position).getRcIrKey().getKeyDisplayName());
                if (canNotClickView.contains(tv)) {
                    canNotClickView.remove(tv);
                }
                tv.setEnabled(true);
                tv.setAlpha(1f);
                tv.setOnClickListener(keyLick(otherKeys.get(position)));
                viewlist.add(tv);
                // Swap example: grid [A, B, C], B placed on a button that held M, gives [A, M, C];
                // a button that had no key gives [A, C].
                otherKeys.remove(position);
                // The key that was on the button goes back into the list
                if (replaceRcKeyBean != null) {
                    otherKeys.add(position, replaceRcKeyBean);
                }
                initAdapter();
            }
        } else if (otherKeys.size() > 0) {
            sendOrder(otherKeys.get(position));
        }
    }

    /**
     * Styles a button after a reassignment. Home page and mute buttons show an icon for keys "136"
     * or "106" and text for other keys. The other three buttons get a top icon chosen by key id
     * plus the key's name.
     */
    public void setReplaceBg(TextView textView, KeyReplaceBean bean, String text) {
        if (bean.getResId() == R.id.homepage_key || bean.getResId() == R.id.mute_key) {
            // "136" and "106" are the ids keyMap gives homepage_key and mute_key; either key on
            // either of these two buttons shows the home or silence icon with no text and no frame
            // background.
            if (bean.getKey().equals("136") || bean.getKey().equals("106")) {
                L.e(TAG, "");
                textView.setText("");
                if (bean.getResId() == R.id.homepage_key) {
                    mHomePageLayout.setBackgroundResource(0);
                } else {
                    mMetuLayout.setBackgroundResource(0);
                }
                if (bean.getKey().equals("136")) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.house_remote_home, 0);
                } else {// 静音
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.house_remote_silence, 0, 0, 0);
                }
            } else {

                // Any other key on these two buttons gets the common frame and its name, wrapped
                // by getDisplayName.
                if (bean.getResId() == R.id.homepage_key) {
                    mHomePageLayout.setBackgroundResource(R.mipmap.house_remote_common_bg);
                } else {
                    mMetuLayout.setBackgroundResource(R.mipmap.house_remote_common_bg);
                }
                text = getDisplayName(text);
                textView.setText(text);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            // "45", "111" and "116" are the ids keyMap gives menu_key, Signal_key and back_key, so
            // those keys keep their usual icon on any of the three buttons.
            if (bean.getKey().equals("45")) {// 菜单
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.house_remote_menu, 0, 0);
            } else if (bean.getKey().equals("111")) {// 信号源
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.house_remote_signal, 0, 0);
            } else if (bean.getKey().equals("116")) {// 返回
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.house_remote_back, 0, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.house_remote_common, 0, 0);
            }
            textView.setText(text);
        }

    }

    /**
     * 超过三个字，换行显示
     */
    private String getDisplayName(String text) {
        // Splits after two characters, not three: a 5-character name "ABCDE" becomes "AB" and
        // "CDE" on two lines; names of 3 characters or fewer are unchanged.
        if (text.length() > 3) {
            String one = text.substring(0, 2);
            String two = text.substring(2);
            text = one + "\n" + two;
        }
        return text;
    }

    /**
     * Sends one key press: needs a network connection and the robot state check to pass, then
     * posts the key's pulse pattern with the remote's id and frequency.
     */
    private void sendOrder(RCKeyBean keybean) {
        if (keybean != null) {
            if (!NetUtil.checkNet(mPa.getContext())) {
                mPa.showToast("您还未连接网络");
            } else if (!RobotStateUtil.checkState(getContext())) {
                mPa.showToast(getContext().getResources().getString(R.string.robotOffLine));
            } else {
                String rcPulse = keybean.getRcPulse();
                JSONObject mJSONObject = new JSONObject();
                try {
                    // Only mode 0 has an appliance position to send, so Coord is added just there.
                    if (model == 0) {
                        mJSONObject.put("Coord", verifyData.getCoord());
                    }
                    // A new timestamp tag for each send is stored in currentTag and sent with the
                    // command.
                    currentTag = System.currentTimeMillis() + "";
                    mJSONObject.put("userNumber", info.getUserId());
                    mJSONObject.put("isAc", 1);
                    mJSONObject.put("remoteID", product.getRemoteID());
                    mJSONObject.put("frequency", product.getFrequency());
                    mJSONObject.put("pattern", rcPulse);
                    mJSONObject.put("tag", currentTag);
                    // The dialog opens only after every field is put, so a JSONException leaves no
                    // dialog open; both callbacks close it.
                    showProgressDialog(getContext(), "正在发送指令，请稍后");
                    mPa.sendRemoteFromClound(String.valueOf(product.getRemoteID()), false, mJSONObject, new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            dismissProgressDialog();
                            mPa.showToast("发送遥控器命令成功");
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            dismissProgressDialog();
                            String failValue = mPa.getFailValue(code, errorMessage);
                            if (!TextUtils.isEmpty(failValue)) {
                                mPa.showToast(failValue);
                            } else {
                                mPa.showToast("信息发送失败，请重试");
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

    }


}
