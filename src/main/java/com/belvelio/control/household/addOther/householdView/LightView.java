/*
 * Light panel on top of HouseHoldViewParent that holds a presenter, the selected appliance, and an
 * AuthorInfo built from the presenter's context. It also holds a model number that is set
 * separately through setMyModel. The AuthorInfo exists only after setData has run.
 */
package com.belvelio.control.household.addOther.householdView;

import android.content.Context;
import android.view.View;

import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.household.addOther.AddRemotePresenter;
import com.belvelio.control.household.bean.SelectedAppliance;

public class LightView extends HouseHoldViewParent implements View.OnClickListener
{

    private AddRemotePresenter mPrensenter;
    private AuthorInfo userInfo;
    private SelectedAppliance verifyData;
    private int myModel;

    private int frequency = 37800;

    private int[] pattern = new int[]{
            9074, 4529, 579, 1697, 579, 559, 579, 559, 579, 559, 579, 559,
            579, 559, 579, 559, 579, 559, 579, 559, 579, 559, 579, 559, 579,
            1697, 579, 1697, 579, 1697, 579, 1697, 579, 1697, 580, 1697, 579,
            559, 579, 559, 579, 559, 579, 559, 579, 559, 579, 559, 579, 559, 579, 559,
            579, 1697, 580, 1696, 579, 1697, 580, 1697, 580, 1696, 580, 1696,
            580, 1696, 580, 42502, 9076, 2280, 579, 97030};

    public LightView(Context context){
        super(context);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
    }

    public void setMyModel(int model){
        this.myModel = model;
    }

    /**
     * Call this before anything reads userInfo. The presenter can't be null, because its context
     * is read right away to build the AuthorInfo.
     */
    public void setData(AddRemotePresenter prensenter, SelectedAppliance data){
        this.mPrensenter = prensenter;
        this.verifyData = data;
        this.userInfo = new AuthorInfo(mPrensenter.getContext());
    }

    @Override
    public void onClick(View view){

    }
}
