/*
 * Forum screen presenter: it sets the forum title on creation, and both the back view click and
 * the system back key go through goBack to the inherited exit.
 */
package com.belvelio.control.forum;

import android.os.Bundle;
import android.view.View;

import com.belvelio.control.ControlPresenter;
import com.ren001.control.R;

public class ForumPresenter  extends ControlPresenter<IForumView> {

    public ForumPresenter(IForumView iHomeView) {
        super(iHomeView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置标题
        mView.setTitle(getContext().getString(R.string.app_luntan));
    }

    /**
     * Only the back view id is matched; a click from any other view falls through the switch with
     * no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                goBack();
                break;
         }
    }

    private void goBack() {
        exit();
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return super.onBackPressed();
    }
}
