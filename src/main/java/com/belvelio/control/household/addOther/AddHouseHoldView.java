/*
 * Runs the add-appliance screen. It shows either a grid of product categories or a brand list with
 * a letter side bar and a filter box, one at a time. Clicks, item taps, side-bar letters and each
 * text change go to the presenter. The presenter drives the screen back through the view methods,
 * such as setGridAdapter, setListAdapter and setBrandLayoutVisible. The screen registers with the
 * add-flow manager when its views are set up and leaves it on destroy, so the manager can finish
 * it together with the other screens of the flow.
 */
package com.belvelio.control.household.addOther;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.household.addOther.sortlistview.ClearEditText;
import com.belvelio.control.household.addOther.sortlistview.SideBar;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class AddHouseHoldView extends PresenterActivity<AddHouseHoldPresenter> implements IAddHouseHoldView, View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, TextWatcher {
    /**
     * Shown only in brand mode, together with the side bar and filter box inside mBrandLayout.
     */
    private ListView mBrandList;//品牌列表
    /**
     * Shown whenever brand mode is off; exactly one of this grid and mBrandList is visible after
     * setBrandLayoutVisible.
     */
    private GridView mProoductGrid;//分类列表
    private SideBar mSideBar;//拼音字母选择
    private TextView mSideBigText;
    private LinearLayout mBrandLayout;//品牌布局
    //标题栏
    private TextView mTvBack, mTvTitle;
    private TextView mTvNext;
    //过滤修改框
    private ClearEditText mClearEditText;

    @Override
    public AddHouseHoldPresenter createPresenter() {
        return new AddHouseHoldPresenter(this);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_add_house_hold2;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onViewInit() {
        super.onViewInit();
       // 标题栏
        mTvBack=(TextView)this.findViewById(R.id.tv_back_view);
        mTvTitle=(TextView)this.findViewById(R.id.tv_title_view);
        mTvNext=(TextView)this.findViewById(R.id.tv_next_view);
        mTvTitle.setText(R.string.house_add_appliance);
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn,0,0,0);
        mProoductGrid = (GridView) findViewById(R.id.house_add_product_grid);
        mBrandList = (ListView) findViewById(R.id.house_add_brand_list);
        mBrandLayout = (LinearLayout) findViewById(R.id.house_add_brand_layout);
        mSideBar = (SideBar) findViewById(R.id.house_add_side_bar);
        mSideBigText = (TextView) findViewById(R.id.house_add_side_text);
        // The side bar shows the letter being touched in this large text view.
        mSideBar.setTextView(mSideBigText);
        // Registering here lets exitManagerActivity finish this screen when the whole flow closes.
        AddHouseManager.getInstance().addManagerActivity(this);
        mClearEditText=(ClearEditText)this.findViewById(R.id.filter_edit);

        
    }

    @Override
    protected void onDestroy() {
        // A screen left with back leaves the add-flow manager, which would otherwise keep it.
        AddHouseManager.getInstance().removeManagerActivity(this);
        super.onDestroy();
    }

    @Override
    protected void setOnListener() {
        // Every listener below uses a view looked up in onViewInit, so those lookups must already
        // have run, or these calls throw on null.
        super.setOnListener();
        mTvNext.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mProoductGrid.setOnItemClickListener(this);
        mBrandList.setOnItemClickListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mClearEditText.addTextChangedListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // The back and next title views both land here; the presenter tells them apart by the view
        // passed in.
        mPresenter.onClick(v);
    }


    @Override
    public void setEmptyView(View view) {

    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    public void setListAdapter(ListAdapter mAdapter) {
        mBrandList.setAdapter(mAdapter);
    }

    @Override
    public void setGridAdapter(ListAdapter mAdapter) {
        mProoductGrid.setAdapter(mAdapter);
    }

    @Override
    public void setBrandLayoutVisible(boolean b) {
        // Toggling all three views together keeps the brand layout and list in step, which
        // getBrandVisible relies on.
        if (b) {
            mBrandLayout.setVisibility(View.VISIBLE);
            mBrandList.setVisibility(View.VISIBLE);
            mProoductGrid.setVisibility(View.GONE);
        } else {
            mBrandLayout.setVisibility(View.GONE);
            mBrandList.setVisibility(View.GONE);
            mProoductGrid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean getBrandVisible() {
        // Only the layout is checked, which is enough because setBrandLayoutVisible always changes
        // it together with the list.
        return mBrandLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void setListSelection(int position) {
        mBrandList.setSelection(position);
    }

    @Override
    public void setEditextViewContent() {
        // Clearing the box fires onTextChanged, so the presenter refilters with the cleared text
        // before the list scrolls back to its first row.
        mClearEditText.setText("");
        setListSelection(0);
    }

    @Override
    public void setBackIcon(int res) {
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(res,0, 0,0);
    }

    @Override
    public void hintInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The filter box's window token identifies the window whose keyboard to hide; flag 0 asks
        // for no extra behaviour.
        imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPresenter.setItemClick(parent, view, position, id);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The presenter turns the touched letter into a list position, typically via
        // setListSelection.
        mPresenter.setSeletedSort(s);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke refilters the brand list at once; the other two watcher callbacks do
        // nothing.
        mPresenter.filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
