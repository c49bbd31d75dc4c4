/*
 * Full-screen Activity that hosts EditCloudPresenter and implements IEditCloudView. It finds the
 * header texts, the tag list and the two edit fields, caps the fields' input length and passes
 * back and next clicks to the presenter. setEditTag shows either the edit form or the list, never
 * both.
 */
package com.belvelio.control.video.cloudTags.editcloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.utils.EditTextMaxLengthWatcher;
import com.ren001.control.R;

public class EditCloudView extends PresenterActivity<EditCloudPresenter> implements IEditCloudView, View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvNext;
    private ListView cloudContent;
    private EditText edSubtitle;
    private EditText edContent;

    @Override
    public EditCloudPresenter createPresenter() {
        return new EditCloudPresenter(this);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.cloud_edit_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content view is set, so these window
        // changes come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hides the navigation and status bars; immersive sticky lets a swipe show them briefly
        // before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        cloudContent = (ListView) findViewById(R.id.cloud_content);
        edSubtitle = (EditText) findViewById(R.id.ed_subtitle_view);
        edContent = (EditText) findViewById(R.id.ed_content_view);
        // The watchers get limits of 8 characters for the subtitle and 160 for the content.
        edSubtitle.addTextChangedListener(new EditTextMaxLengthWatcher(this, 8, edSubtitle));
        edContent.addTextChangedListener(new EditTextMaxLengthWatcher(this, 160, edContent));
        ViewGroup.LayoutParams pa = edSubtitle.getLayoutParams();
        DisplayParamsUtil screen = ControlApplication.from(getContext()).mDisplayParamsUtil;
        // The subtitle field is half the screen width, e.g. 540 px on a screen 1080 px wide.
        pa.width = (int) (screen.screenWidth*0.5);
        edSubtitle.setLayoutParams(pa);

        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
    }

    @Override
    public Intent getIntent() {

        return super.getIntent();
    }

    @Override
    public void setEditTag(boolean isEditTag) {

        // Switching between form and list either way also empties both fields, so callers must
        // fill them afterwards.
        findViewById(R.id.tb_edit_view).setVisibility(isEditTag ? View.VISIBLE : View.GONE);
        cloudContent.setVisibility(isEditTag ? View.GONE : View.VISIBLE);
        edContent.setText("");
        edSubtitle.setText("");
    }

    @Override
    public ListView getListView() {
        return cloudContent;
    }

    @Override
    public String getSubTitle() {
        // Trimmed, so input of only spaces reads as empty and fails the presenter's checks.
        return edSubtitle.getText().toString().trim();
    }

    @Override
    public String getSubContent() {
        return edContent.getText().toString().trim();
    }

    @Override
    public EditText getTitleEdit() {
        return edSubtitle;
    }

    @Override
    public EditText getContentEdit() {
        return edContent;
    }

    @Override
    public void setNext(String string) {
        // Null or empty becomes an empty label.
        mTvNext.setText(TextUtils.isEmpty(string) ? "" : string);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
    }


    @Override
    public void setTitle(String string) {
        // Null or empty titles leave the current text in place.
        if (!TextUtils.isEmpty(string)) {
            mTvTitle.setText(string);
        }
    }

    @Override
    public void setAdapter(CloudShowAdapter adapter) {
        if (adapter != null) {
            cloudContent.setAdapter(adapter);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // Back and next clicks are both routed to the presenter's onClick.
        mPresenter.onClick(view);
    }
}
