/*
 * Activity screen for adding a robot binding, built as a view that its presenter drives through
 * IAddBindView. onViewInit finds the widgets, keeps the keyboard hidden and puts length watchers
 * on the serial-number and message fields. Clicks on the four registered views and any RESULT_OK
 * activity result go straight to the presenter. The presenter then fills in the title, the list,
 * the icons and the serial number through the setters, and reads the user's input back through
 * getSerialNum and getWord.
 */
package com.belvelio.control.bind.add;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.EditTextMaxLengthWatcher;
import com.ren001.control.R;

/**
 * 添加机器人页面view
 */
public class AddBindView extends PresenterActivity<AddBindPresenter> implements IAddBindView, View.OnClickListener{

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvNext;
    private ImageView bindDimensionCode;
    private TextView mSendRequest;
    private ListView mRobotLV;
    private EditText mEdNum;
    private EditText mEdWord;

    @Override
    public int getContentViewResource() {
        return R.layout.bind_add_layout;
    }

    @Override
    public AddBindPresenter createPresenter() {
        return new AddBindPresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onViewInit() {
        // Keeps the soft keyboard closed when the screen opens, even though it has two EditTexts
        // that could take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        mSendRequest = (TextView) findViewById(R.id.bind_send_request);
        mEdNum =  (EditText)findViewById(R.id.ed_bind_num);
        mEdWord =  (EditText)findViewById(R.id.ed_bind_leave_word);
        mRobotLV = (ListView) findViewById(R.id.lv_bind_robot_list);
        bindDimensionCode = (ImageView)findViewById(R.id.bind_dimension_code);

        // Each watcher gets the context, a limit and the field it watches: 12 for the serial
        // number here, and 80 for the message on the next line.
        mEdNum.addTextChangedListener(new EditTextMaxLengthWatcher(this,12,mEdNum));
        mEdWord.addTextChangedListener(new EditTextMaxLengthWatcher(this,80,mEdWord));
    }

    @Override
    protected void setOnListener() {
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mSendRequest.setOnClickListener(this);
        bindDimensionCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            // Every registered click goes to the presenter along with the clicked view; this
            // activity does no branching of its own.
            mPresenter.onClick(v);
    }

    @Override
    public void setEmptyView(View view) {
        mRobotLV.setEmptyView(view);
    }

    @Override
    public ListView getListView() {
        return mRobotLV;
    }

    @Override
    public void setAdapter(ListAdapter mAdapter) {
        mRobotLV.setAdapter(mAdapter);
    }

    @Override
    public void setTitle(String text) {
        // A null or empty title leaves the title text from the layout in place.
        if(!TextUtils.isEmpty(text)){
            mTvTitle.setText(text);
        }

    }

    @Override
    public void setBackIcon(int res) {
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(res,0,0,0);
    }


    @Override
    public void setNext(String text) {
        if(!TextUtils.isEmpty(text)){
            mTvNext.setText(text);
        }

    }

    @Override
    public void setSerNumber(String text) {
        // Null is turned into "", so passing null clears the field.
        mEdNum.setText(TextUtils.isEmpty(text)?"":text);
    }

    @Override
    public EditText getEdNum() {
        return mEdNum;
    }


    @Override
    public void setSubmitIcon(int res) {
        // Also makes the left_wall view visible; nothing in this class hides it again.
        findViewById(R.id.left_wall).setVisibility(View.VISIBLE);
        mTvNext.setCompoundDrawablesWithIntrinsicBounds(res,0,0,0);
    }

    @Override
    public String getSerialNum() {
        // Surrounding spaces are trimmed, so "  AB12 " gives "AB12".
        return mEdNum.getText().toString().trim();
    }

    @Override
    public String getWord() {
        String s = mEdWord.getText().toString();
        // Text equal to the enter_word string resource counts as no message and returns ""; any
        // other text comes back trimmed.
        if(getString(R.string.enter_word).equals(s)){
            return "";
        }
        return s.trim();
    }

    @Override
    public void setWifiTitleVis(boolean isShow) {
        findViewById(R.id.tv_wifi_bind_title).setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reaches the presenter, so cancelled or failed results are dropped.
        if (resultCode == RESULT_OK){
            mPresenter.onActivityResult(requestCode,resultCode,data);
        }

    }
}
