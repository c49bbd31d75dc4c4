/*
 * A presenter for the other-appliance remote page. onClick handles only the back view's id by
 * calling exit from ControlPresenter, and other ids fall through with no effect.
 */
package com.belvelio.control.household.otherHouseHold;

import android.view.View;

import com.belvelio.control.ControlPresenter;
import com.ren001.control.R;

/**
 * Remote page of another appliance: back exits.
 */
public class OtherHouseHoldControlPrensenter extends ControlPresenter<IOtherHouseHoldControlView> {

    public OtherHouseHoldControlPrensenter(IOtherHouseHoldControlView mView) {
        super(mView);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_view:
                exit();
                break;
        }
    }
}
