/*
 * Drives the robot information screen. On create it sets the title, loads the default robot from
 * the database and fills the list with seven labelled fields from it in a fixed order. When no
 * default robot exists, it builds an empty-state text view instead and hands it to the view. Back
 * taps and the back key both call exit().
 */
package com.belvelio.control.home.homeperson;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.ui.IListView;
import com.ren001.control.R;

import java.util.ArrayList;

public class HomePersonPresenter extends ControlPresenter<IListView> {

    private RobotBean robobean;

    public HomePersonPresenter(IListView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView.setTitle(getContext().getString(R.string.homeInfo));
        RobotModelImp mModel = ControlApplication.from(getContext()).getDataController().mRobotImp;
        // May be null when no default robot is stored; initAdapter uses that to choose between the
        // list and the empty view.
        robobean = mModel.getDefaultInDB();

        initAdapter();
    }

    private void initAdapter() {
        HomeInfoAdapter mInfoAdapter = new HomeInfoAdapter(getContext());

        ArrayList<HomeInfoBean> list = new ArrayList<>();
        // Values come straight from the bean and may be null, in which case the row shows an empty
        // field.
        if (robobean != null) {
            list.add(new HomeInfoBean(getContext().getString(R.string.robot_nickname), robobean.name));
            list.add(new HomeInfoBean(getContext().getString(R.string.robot_gender), robobean.robotGender));
            list.add(new HomeInfoBean(getContext().getString(R.string.robot_height), robobean.robotHeight));
            list.add(new HomeInfoBean(getContext().getString(R.string.robot_weight), robobean.robotWeight));
            list.add(new HomeInfoBean(getContext().getString(R.string.robot_number), robobean.number));
            list.add(new HomeInfoBean(getContext().getString(R.string.robot_makedate), robobean.robotMakeDate));
            list.add(new HomeInfoBean(getContext().getString(R.string.robot_factor), robobean.robotFactorybatch));

            // Data goes in before setAdapter because addData does not notify the list.
            mInfoAdapter.addData(list);
            mView.setAdapter(mInfoAdapter);
        } else {
            mView.setEmptyView(getEmtyView());
        }

    }

    /**
     * Creates a full-size centred message, starts it hidden (GONE) and attaches it to the list
     * view's parent. That parent must already exist, and each call adds another copy.
     */
    public View getEmtyView() {
        TextView emptyView = new TextView(getContext());

        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(getContext().getString(R.string.no_default_robot));
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) mView.getListView().getParent();
        parent.addView(emptyView);

        return emptyView;
    }

    /**
     * Only the back label is handled here; HomePersonView forwards its clicks to this method.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                exit();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // exit() runs before the base handling, whose result is returned unchanged.
        exit();
        return super.onBackPressed();
    }
}
