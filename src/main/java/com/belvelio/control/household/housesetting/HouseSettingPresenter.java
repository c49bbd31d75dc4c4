/*
 * Drives the house setting screen. On create it loads every added appliance from the local store,
 * hands that list to a single HouseSettingAdapter and registers the adapter with the view.
 * Renaming takes three steps. reName records the chosen row in currentPo and opens the edit view.
 * saveName validates the text before the adapter sends it to the cloud, and exitEditName closes
 * the editor, asking first when the text differs from the stored name.
 */
package com.belvelio.control.household.housesetting;

import android.os.Bundle;
import android.text.TextUtils;

import com.belvelio.control.household.DataManager.HouseHoldDaoImp;
import com.belvelio.control.household.NetHouseHoldPresenter;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.Utils;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class HouseSettingPresenter extends NetHouseHoldPresenter<IHouseSettingView> {
    List<SelectedAppliance> selectedAppliances;
    HouseHoldDaoImp mImp;
    HouseSettingAdapter mAdapter;
    /**
     * The row being renamed. It stays -1 until reName is first called, which makes the
     * unchanged-name checks fall through.
     */
    int currentPo = -1;

    public HouseSettingPresenter(IHouseSettingView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedAppliances = new ArrayList<SelectedAppliance>();
        mImp = new HouseHoldDaoImp(getContext());
        selectedAppliances = mImp.getAllSelected();
        initAdapter();
    }

    private void initAdapter() {
        // Creates the adapter only once, so a repeated call just swaps in the current list.
        if (mAdapter == null) {
            mAdapter = new HouseSettingAdapter(this);
            mView.setAdapter(mAdapter);
        }
        mAdapter.setDataResouse(selectedAppliances);
    }

    public void reName(int position) {
        currentPo = position;
        SelectedAppliance bean = mAdapter.getItem(position);
        mView.setEditNameView(bean.getAreaName());
    }

    public void saveName(String name) {
        if (checkName(name)) {
            // The finish callback closes the edit view when the adapter reports the save has
            // ended: after a success, after a failed request, or at once for an out-of-range row.
            mAdapter.saveName(name, currentPo, new HouseSettingAdapter.onSaveFinish() {
                @Override
                public void onFinish() {
                    mView.exitEditNameView();
                }
            });
        }

    }

    /**
     * Checks run in this order: empty, English letters, length 2 to 5, an unchanged name, then a
     * name already in the store. An unchanged name closes the edit view and returns false, so
     * no request is sent.
     */
    private boolean checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            showToast("昵称不可为空");
            return false;
        } else if (Utils.isContantEnglish(name)) {
            showToast("只能输入中文");
            return false;
        } else if (name.length() < 2 || name.length() > 5) {
            showToast("请输入2-5个中文");
            return false;
        } else {
            if(currentPo != -1&&name.equals(mAdapter.getItem(currentPo).getAreaName())){
                mView.exitEditNameView();
                return false;
            } else if (mImp.hasThisName(name)) {
                showToast("该昵称家电已存在,请重新编辑昵称");
                return false;
            } else if (Utils.isContantEnglish(name)) {
                showToast("只能输入中文");
                return false;
            }
        }
        return true;
    }

    public void exitEditName(String name) {
        // While currentPo is still -1 the dialog always appears. Confirming closes the editor
        // without saving; cancel leaves it open.
        if(currentPo != -1&&name.equals(mAdapter.getItem(currentPo).getAreaName())){
            mView.exitEditNameView();
        }else{
            final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
            dialog.setMessage("确定要放弃修改控制器名称？");
            dialog.setCancleButton(getContext().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                }
            });
            dialog.setSubmitButton(getContext().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                    mView.exitEditNameView();
                }
            });
            dialog.show();
        }

    }
}
