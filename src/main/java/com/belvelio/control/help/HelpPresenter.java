/*
 * Presenter for the help screen: on creation it sets the help title, builds an adapter from a
 * fixed in-code list of question and answer entries, and hands that adapter to the view's list.
 * Back view clicks and the back key both call exit.
 */
package com.belvelio.control.help;

import android.os.Bundle;
import android.view.View;

import com.belvelio.control.ControlPresenter;
import com.ren001.control.R;

import java.util.ArrayList;

public class HelpPresenter extends ControlPresenter<IHelpView>{
    public HelpPresenter(IHelpView mView) {
        super(mView);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView.setTitle(getContext().getString(R.string.appSetting_help));
        initAdapter();
    }


    private void initAdapter(){
        HelpAdapter madapter = new HelpAdapter(getContext());

        ArrayList<HelpBean> helpItems = new ArrayList<>();
        helpItems.add(new HelpBean("Q:如何绑定机器人","A:进入绑定机器人页面，可以进行绑定"));
        helpItems.add(new HelpBean("Q:如何绑定机器人","A:进入绑定机器人页面，可以进行绑定"));
        helpItems.add(new HelpBean("Q:如何绑定机器人","A:进入绑定机器人页面，可以进行绑定"));

        // The source is set before the adapter reaches the view, so the list already has its rows
        // when it is first laid out.
        madapter.setSource(helpItems);
        mView.setAdapter(madapter);
    }

    /**
     * Only the back view id is handled here.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_back_view:
                    exit();
                break;
        }
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public boolean onBackPressed() {
        exit();
        return super.onBackPressed();
    }
}
