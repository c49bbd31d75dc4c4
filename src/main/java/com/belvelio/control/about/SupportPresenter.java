/*
 * Presenter for the support screen. It sets the title from a string resource on creation and exits
 * when the back view is clicked.
 */
package com.belvelio.control.about;

import android.os.Bundle;
import android.view.View;

import com.belvelio.control.ControlPresenter;
import com.ren001.control.R;

public class SupportPresenter extends ControlPresenter<ISupprtView> {
    public SupportPresenter(ISupprtView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView.setTitle(getContext().getString(R.string.appSetting_support));
    }

    public void onClick(View view) {
        int id = view.getId();
        // Only the back view id is handled; other ids fall through with no action.
        switch (id){
            case R.id.tv_back_view:
                exit();
                break;
        }
    }

}
