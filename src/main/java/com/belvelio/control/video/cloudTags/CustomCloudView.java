/*
 * Builds a row of category buttons from CloudValueControl; tapping one fills a KeywordsFlow with
 * that category's tags and shows it. Setup runs in onFinishInflate, so the keywordsflow and oper
 * children must already be inflated, and a data listener rebuilds the buttons whenever the data
 * changes. isSelect and viewList stay index-aligned with mCloudValue, and at most one isSelect
 * entry is true. Picking a tag closes the flow and hands its InputBean to onResultCallBack, while
 * the flow's other click opens EditCloudView for the open category. onDestory must be called to
 * drop the data listener.
 */
package com.belvelio.control.video.cloudTags;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.video.cloudTags.data.CloudBean;
import com.belvelio.control.video.cloudTags.data.CloudValueControl;
import com.belvelio.control.video.cloudTags.editcloud.EditCloudView;
import com.belvelio.control.video.input.InputBean;
import com.ren001.control.R;

import java.util.ArrayList;

public class CustomCloudView extends LinearLayout {
    private KeywordsFlow keywordsFlow;
    private CloudValueControl mCloudValueControl;
    private ArrayList<CloudBean> mCloudValue;
    private LinearLayout mOpLin;
    private LinearLayout.LayoutParams pa2,pa3;
    private ArrayList<RadioButton> viewList;
    /**
     * One flag per button, at the same index as in viewList and mCloudValue; checked state is
     * driven from these flags.
     */
    ArrayList<Boolean> isSelect = new ArrayList<>();
    /**
     * Index of the open category, or -1 once the flow has been closed by tapping its button.
     */
    int currentID = -1;

    public void setValueByID(int finalI) {
    }

    public interface onResultCallBack {
        void onResult(InputBean string);
    }

    onResultCallBack callBack;

    public void setOnResult(onResultCallBack callBack) {
        this.callBack = callBack;
    }


    public CustomCloudView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onCreate();
    }

    Context context;

    private void onCreate() {
        initView();
    }


    /**
     * 初始化界面
     */
    private void initView() {
        keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsflow);
        DisplayParamsUtil params = ControlApplication.from(getContext()).mDisplayParamsUtil;
        // Buttons are squares 16.2% of the shorter screen side; on a 1080 px short side that is
        // 174 px.
        int scr = Math.min(params.screenHeight, params.screenWidth);
        pa2 = new LayoutParams((int) (scr * 0.162f), (int) (scr * 0.162f));
        int scr2 = scr - pa2.height * 6;
        pa3 = new LayoutParams((int) (scr * 0.162f), (int) (scr2 * 0.1666), 3f);
        mOpLin = (LinearLayout) findViewById(R.id.oper);

        //初始化数据
        mCloudValueControl = new CloudValueControl(getContext());
        // The flow is given the same data control, so its tags come from the data this view lists.
        keywordsFlow.setDataControl(mCloudValueControl);
        viewList = new ArrayList<>();
        initViewByData();
        // Registered after the first build, so each later change rebuilds every button with
        // nothing selected and empties the flow.
        mCloudValueControl.registerDataChangListen(new CloudValueControl.OnDateChange() {
            @Override
            public void onDataChange() {
                initViewByData();
            }
        });

        // Hidden until a category is chosen.
        keywordsFlow.setVisibility(GONE);
    }

    public void onDestory() {
        mCloudValueControl.unregisterDataChangListen();
        keywordsFlow.onDestory();

    }

    private void initViewByData() {
        mCloudValue = mCloudValueControl.getCloudValue();
        // With null or empty data, the old buttons and flags are left as they were.
        if (mCloudValue != null && !mCloudValue.isEmpty()) {
            int len = mCloudValue.size();
            // All three lists and the button row are cleared before rebuilding, so indices stay
            // aligned.
            viewList.clear();
            isSelect.clear();
            mOpLin.removeAllViews();
            keywordsFlow.rubAllViews();
            for (int i = 0; i < len; i++) {
                isSelect.add(false);
                RadioButton view = new RadioButton(context);
                view.setLayoutParams(pa2);
                // Known titles swap the radio mark for a transparent drawable and a category
                // background; any other title keeps the default look.
                if (mCloudValue.get(i).title.equals("卖萌")) {
                    view.setButtonDrawable(this.getResources().getDrawable(
                            android.R.color.transparent));
                    view.setBackgroundResource(R.drawable.chat_bg_1);
                } else if (mCloudValue.get(i).title.equals("想一想")) {
                    view.setButtonDrawable(this.getResources().getDrawable(
                            android.R.color.transparent));
                    view.setBackgroundResource(R.drawable.chat_bg_2);
                } else if (mCloudValue.get(i).title.equals("回答不了/确认命令")) {
                    view.setButtonDrawable(this.getResources().getDrawable(
                            android.R.color.transparent));
                    view.setBackgroundResource(R.drawable.chat_bg_7);
                } else if (mCloudValue.get(i).title.equals("接客/面试/遇障")) {
                    view.setButtonDrawable(this.getResources().getDrawable(
                            android.R.color.transparent));
                    view.setBackgroundResource(R.drawable.chat_bg_5);
                } else if (mCloudValue.get(i).title.equals("点餐/WC")) {
                    view.setButtonDrawable(this.getResources().getDrawable(
                            android.R.color.transparent));
                    view.setBackgroundResource(R.drawable.chat_bg_8);
                }else if (mCloudValue.get(i).title.equals("介绍/夸人")) {
                    view.setButtonDrawable(this.getResources().getDrawable(
                            android.R.color.transparent));
                    view.setBackgroundResource(R.drawable.chat_bg_6);
                }

                view.setGravity(Gravity.CENTER);
                // The listener captures i, which stays valid until the next rebuild replaces every
                // button and listener.
                view.setOnClickListener(categoryClickListener(i));
                mOpLin.addView(view);
                viewList.add(view);

            }

        }

    }

    private OnClickListener categoryClickListener(final int i) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open category while editing only cancels the edit; otherwise it
                // closes the flow and deselects all.
                if (isSelect.get(i)) {
                    if (keywordsFlow.isEditTag) {
                        keywordsFlow.cancleEdit();
                    } else {
                        currentID = -1;
                        keywordsFlow.rubAllViews();
                        keywordsFlow.setVisibility(GONE);
                        for (int j = 0; j < isSelect.size(); j++) {
                            isSelect.set(j, false);
                        }
                    }
                } else {
                    // Switching category first cancels any edit in progress, then loads and shows
                    // the new tags and selects only i.
                    keywordsFlow.cancleEdit();

                    currentID = i;
                    refreshTags(i, true);
                    keywordsFlow.setVisibility(VISIBLE);
                    for (int j = 0; j < isSelect.size(); j++) {
                        isSelect.set(j, j == i ? true : false);
                    }
                }
                // Checked state is re-applied from isSelect after every tap, overriding whatever
                // the RadioButton toggled to on its own.
                updateView();
            }
        };
    }

    private void updateView() {
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            RadioButton view = viewList.get(i);
            if (isSelect.get(i))
                view.setChecked(true);
            else
                view.setChecked(false);
        }
    }

    /**
     * Replaces the flow's click listener each time a category opens, so both callbacks use this
     * category's index. The shown callers always pass true, so go2Show receives 1.
     */
    private void refreshTags(final int item, boolean istrue) {
        keywordsFlow.setDuration(200);
        keywordsFlow.setOnItemClickListener(new KeywordsFlow.OnTagClickListener() {
            @Override
            public void onclick(InputBean title) {
                // Clicks within one second of the last accepted click are dropped; lastClick is
                // shared with the edit click below.
                if (System.currentTimeMillis() - lastClick > 1000) {
                    lastClick = System.currentTimeMillis();


                    // Closes the flow and clears the selection before reporting, so the callback
                    // runs with the panel already closed; currentID is left unchanged.
                    keywordsFlow.rubAllViews();
                    keywordsFlow.setVisibility(GONE);
                    for (int j = 0; j < isSelect.size(); j++) {
                        isSelect.set(j, false);
                    }
                    updateView();
                    if (callBack != null)
                        callBack.onResult(title);

                }
            }

            @Override
            public void onclick() {
                if (System.currentTimeMillis() - lastClick > 1000) {
                    lastClick = System.currentTimeMillis();
                    // Opens the editor for this category's titleID, using the Context passed to
                    // the constructor.
                    Intent mIntent = new Intent(context, EditCloudView.class);
                    mIntent.putExtra("titleID", mCloudValue.get(item).titleID);
                    context.startActivity(mIntent);
                }
            }
        });
        keywordsFlow.feedKeyword(mCloudValue.get(item).titleID);
        keywordsFlow.go2Show(istrue ? 1 : 2);
    }

    /**
     * Starts at 0, so the first click always passes the one-second check.
     */
    long lastClick;


}
