/*
 * Drives the add-appliance screen in three network steps. On create it downloads the device types
 * and keeps only TV, AC and STB for the grid. Tapping a type fetches its brands, which get section
 * letters, are sorted by pinyin and are listed. Tapping a brand fetches the matching remotes and
 * opens AddRemoteView with the type, brand and remote ids. One SelectedAppliance collects the
 * choices across these steps. The brands field is shared by the list adapter and the filter. Back
 * first closes the brand list and only then leaves the screen.
 */
package com.belvelio.control.household.addOther;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.household.DataManager.HouseParse;
import com.belvelio.control.household.NetHouseHoldPresenter;
import com.belvelio.control.household.addOther.sortlistview.CharacterParser;
import com.belvelio.control.household.addOther.sortlistview.PinyinComparator;
import com.belvelio.control.household.bean.Brand;
import com.belvelio.control.household.bean.ControlList;
import com.belvelio.control.household.bean.IrDeviceType;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.Utils;
import com.belvelio.library.mvp.utils.L;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHouseHoldPresenter extends NetHouseHoldPresenter<IAddHouseHoldView>{

    List<IrDeviceType> products;
    List<Brand> brands;
    ArrayList<ControlList> controlLists;
    HouseAddGridAdapter mGridAdapter;
    HouseAddListAdapter  mListAdapter;
    private HouseParse mParse ;

    SelectedAppliance  seleted;

    /**
     * Set to 1 when the launching intent has a "type" extra. In that mode the back icon is never
     * changed.
     */
    private int type = 0;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    public AddHouseHoldPresenter(IAddHouseHoldView mView) {
        super(mView);
    }
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((AddHouseHoldView) mView).getIntent().hasExtra("type")) {
            type = 1;
        }

        setBackIcon();

        products = new ArrayList<>();
        brands = new ArrayList<>();
        mParse = new HouseParse(getContext());
        seleted = new SelectedAppliance();
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        showProgressDialog(false, "正在加载请稍后.....");
        getAllProductClound(new ControlPresenter.OnNetResultCallback() {
            @Override
            public void onSuccess(Object result) {
                dismissProgressDialog();
                // Only types named exactly "TV", "AC" or "STB" are kept. An empty parse result
                // shows a toast but still passes the empty list to the grid.
                List<IrDeviceType> tempList = mParse.parseAllDeviceData((String) result);
                if(tempList.size() == 0){
                    showToast("加载家电失败");
                }
                int len = tempList.size();
                for(int i = 0; i < len; i++){
                    if(tempList.get(i).getName().equals("TV") || tempList.get(i).getName().equals("AC") || "STB".equals(tempList.get(i).getName())){
                        products.add(tempList.get(i));
                    }
                }
                initGridAdapter(products);
            }
            @Override
            public void onFail(int code, String errorMessage) {
                dismissProgressDialog();
                String value = getFailValue(code,errorMessage);
                if(!TextUtils.isEmpty(value)){
                    showToast(value);
                }else{
                    showToast("获取产品失败");
                }
            }
            @Override
            public void sending(int total, int current) {
            }
        });
    }

    private void initGridAdapter(List<IrDeviceType> tempList) {
        // The adapter is created and attached to the view only once; later calls just replace its
        // data.
        if(mGridAdapter == null){
            mGridAdapter = new HouseAddGridAdapter(getContext());
            mView.setGridAdapter(mGridAdapter);
        }
        mGridAdapter.setDataSouce(tempList);
    }
    private void initListAdapter(List<Brand> list) {
        if(mListAdapter == null){
            mListAdapter = new HouseAddListAdapter(getContext());
            mView.setListAdapter(mListAdapter);
        }
        // filledData returns a new list holding the same Brand objects with their sort letters
        // set. That list becomes brands and is sorted with the pinyin comparator before it is
        // shown.
        brands = filledData(list);
	//根据a-z进行排序源数据
        Collections.sort(brands,pinyinComparator);
        mListAdapter.setDataSouce(brands);
    }

    /**
     * Brand names must be non-empty, because the first character is cut with substring(0,1). A
     * result from Utils.cn2FirstSpell that is exactly one letter from A to Z becomes the sort
     * letter; any other result becomes "#".
     */
    public List<Brand> filledData(List<Brand> list) {
        List<Brand> mSortList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Brand sortModel = list.get(i);
            String pinyin = Utils.cn2FirstSpell(list.get(i).getBrandName().substring(0,1));
            String sortString = pinyin;
            //正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    private void getBrandByClound(String houseHoldID) {
        // Without a network connection only a toast is shown and no request is sent.
        if(!NetUtil.checkNet(getContext())){
            showToast(getContext().getResources().getString(R.string.no_internet));
        }else {
            showProgressDialog(false, "正在加载请稍后.....");
            getAllBrandClound(houseHoldID,new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // A response whose resultCode is not "SUCCESS" stops here with a toast. If the
                    // text is not valid JSON, the exception is printed and parsing still goes
                    // ahead.
                    try {
                        if(!new JSONObject((String) result).optString("resultCode").equals("SUCCESS")){
                            dismissProgressDialog();
                            showToast("获取品牌失败");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    brands = mParse.parseAllBrandData((String) result);
                    if (brands == null) {
                        brands = new ArrayList<>();
                    }
                    dismissProgressDialog();
                    if (brands != null) {
                        int brandsObjsize = brands.size();
                        // Each brand matching one of the two names is moved to the front. Removing
                        // it and adding it at index 0 shifts the earlier items right by one, so
                        // index i+1 still holds the next unchecked item. With [A, X, B, Y] where X
                        // and Y match, i=1 gives [X, A, B, Y] and i=3 gives [Y, X, A, B].
                        // initListAdapter then sorts the list with pinyinComparator.
                        for (int i = 0; i < brandsObjsize; i++) {
                            if (brands.get(i).getBrandName().equals("乐视") || brands.get(i).getBrandName().equals("格力")) {
                                Brand bean = brands.get(i);
                                brands.remove(i);
                                brands.add(0, bean);
                            }
                        }
                    }
                    initListAdapter(brands);
                }
                @Override
                public void onFail(int code, String errorMessage) {
                    dismissProgressDialog();
                    String value = getFailValue(code,errorMessage);
                    if(!TextUtils.isEmpty(value)){
                        showToast(value);
                    }else{
                        showToast("获取品牌失败");
                    }
                }
                @Override
                public void sending(int total, int current) {
                }
            });
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back_view :
                exitMethod();
                break;
            default:break;
        }
    }
    /**
     * With the brand list open, back hides the list and restores the back icon, and the screen
     * stays open. exit is called only when the brand list is already hidden.
     */
    private void exitMethod(){
        mView.setEditextViewContent();
        if(mView.getBrandVisible()){
            setBackIcon();
            mView.setBrandLayoutVisible(false);
            return;
        }else {
            exit();
        }
    }
    private void setBackIcon() {
        if(type != 1 ){
            mView.setBackIcon(com.ren001.control.R.drawable.commit_back_btn);
        }
    }
    @Override
    public boolean onBackPressed() {
        exitMethod();
        return false;
    }
    public void setItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A grid tap picks an appliance type and opens the brand list. A list tap picks a brand
        // and starts the remote lookup. Both paths ignore a tap that comes within 500 ms of the
        // last accepted one.
        if(adapterView.getAdapter() instanceof HouseAddGridAdapter){
            if(isFastDoubleClick()) return;
            if(type!= 1 ){
                mView.setBackIcon(com.ren001.control.R.drawable.navigation_back_btn);
            }
            mView.setBrandLayoutVisible(true);
            seleted.setProductName(products.get(i).getName());
            seleted.setProductId(products.get(i).getId());
            if(lastHouseHold == i){
                initListAdapter(brands);
            }else{
                // The old brands are cleared and an empty list is shown before the request, so the
                // previous type's brands are not visible while the new ones load.
                brands.clear();
                initListAdapter(brands);
                getBrandByClound(products.get(i).getId());
            }
        }else if(adapterView.getAdapter() instanceof HouseAddListAdapter){
            if(isFastDoubleClick()) return;
            // The brand is taken from the adapter, not from brands, because filterData may have
            // given the adapter a filtered subset with different positions.
            Brand brand = (Brand) mListAdapter.getItem(i);
            seleted.setBrandName(brand.getBrandName());

            seleted.setBrandID(brand.getBrandId());
            //隐藏软键盘
            mView.hintInputMethod();
            getVerifyData();
        }
    }
    private int lastHouseHold = -1;
    public void getVerifyData(){
        if(!NetUtil.checkNet(getContext())){
            showToast(getContext().getResources().getString(R.string.no_internet));
        }else {
            showProgressDialog(false, "正在加载遥控器信息，请稍后.....");
            controlLists = new ArrayList<>();
            getAppointRemoteClound(seleted.getBrandID(),seleted.getProductId(),new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    dismissProgressDialog();
                    controlLists = mParse.analyControlList(result.toString());
                    if(controlLists != null && !controlLists.isEmpty()){
                        int size = controlLists.size();
                        // Remote ids and ranks are joined in list order, each followed by a comma.
                        // For example, remotes 12 and 34 with ranks 1 and 2 give "12,34," and
                        // "1,2,".
                        StringBuilder remoteIds = new StringBuilder();
                        StringBuilder mRank = new StringBuilder();
                        for (int i = 0 ; i< size ; i++){
                            ControlList bean = controlLists.get(i);
                            remoteIds.append(bean.getRemoteId()).append(",");
                            mRank.append(bean.getRank()).append(",");
                        }
                        seleted.setRemoteId(remoteIds.toString());
                        seleted.mRank = mRank.toString();
                        if(seleted.getRemoteId() != null) {
                            Intent intent = new Intent(getContext(), AddRemoteView.class);
                            intent.putExtra("seleted", seleted);
                            startActivity(intent);
                        }else{
                            showToast("sorry，没有相应遥控器");
                        }
                    }else{
                        showToast("sorry，没有相应遥控器");
                    }
                }
                @Override
                public void onFail(int code, String errorMessage) {
                    dismissProgressDialog();
                    String value = getFailValue(code,errorMessage);
                    if(!TextUtils.isEmpty(value)){
                        showToast(value);
                    }else{
                        showToast("获取遥控器失败");
                    }
                }
                @Override
                public void sending(int total, int current) {
                }
            });
        }
    }

    /**
     * 根据首字母设置ListView
     * @param s
     */
    public void setSeletedSort(String s){
        // Only the first character of s is used, so s must be non-empty. A position of -1 from the
        // adapter means no brand starts with that letter, and the list position is left as it is.
        if(mListAdapter != null) {
	//该字母首次出现的位置
	int position = mListAdapter.getPositionForSection(s.charAt(0));
            if(position != -1){
            mView.setListSelection(position);
	}
        }
    }
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    public void filterData(String filterStr){
        List<Brand> filterDateList = new ArrayList<Brand>();
        // An empty filter uses brands itself, not a copy, so the sort below reorders brands in
        // place.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = brands;
        }else{
            filterDateList.clear();
            // A brand is kept if its name contains the text or if its pinyin from characterParser
            // starts with it.
            for(Brand sortModel : brands){
                String name = sortModel.getBrandName();
		//判断分为两种
                if(name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);

        if(mListAdapter != null) {
            mListAdapter.setDataSouce(filterDateList);
        }
    }
    private long lastClickTime = 0;
    /**
     * Returns true when less than 500 ms have passed since the last accepted click. lastClickTime
     * changes only when a click is accepted. So after an accepted tap, a tap 300 ms later is
     * rejected and a tap 600 ms later is accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeDouble = time - lastClickTime;
        L.i(TAG,"lsn timeDouble = "+timeDouble);
        if (0 < timeDouble && timeDouble < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
