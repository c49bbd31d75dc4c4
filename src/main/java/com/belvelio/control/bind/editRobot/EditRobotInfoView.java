/*
 * Shows one robot's name and id, and lets the user switch between a read-only name label and an
 * edit box. The content view comes from getContentViewResource, and onViewInit binds the widgets.
 * setOnListener registers this activity as click listener on the back text, the save/edit icon and
 * the delete text, and onClick passes every click to the presenter. The presenter then drives the
 * screen through the IEditRobotView setters, which dereference the bound widgets, so they work
 * only after onViewInit has run. Edit mode is not stored in a field; it is read from the edit
 * box's visibility.
 */
package com.belvelio.control.bind.editRobot;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class EditRobotInfoView extends PresenterActivity<EditRobotPresenter> implements IEditRobotView,View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvTitle;
    private EditText mEdName;
    /**
     * Despite the name this is an ImageView; showEditNameView swaps its drawable between the edit
     * and save icons.
     */
    private ImageView mTvSave;
    /**
     * Read-only name label, visible when the screen is not in edit mode.
     */
    private TextView mTvNAme;
    private TextView mTvEditDeleteTitle;
    private TextView tvRobotId;

    @Override
    public EditRobotPresenter createPresenter() {
        return new EditRobotPresenter(this);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.edit_robot_layout;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mEdName = (EditText) findViewById(R.id.ed_edit_robot_name);
		mTvSave = (ImageView) findViewById(R.id.tv_edit_robot_name);
		mTvNAme = (TextView) findViewById(R.id.textView);
		tvRobotId = (TextView) findViewById(R.id.tvRobotId);
		// Puts the back arrow on the left; the zeros mean no drawable on the top, right or bottom.
		mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn,0,0,0);
        mTvEditDeleteTitle = (TextView) findViewById(R.id.tv_edit_robot_delete);
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

	@Override
	public void showEditNameView(boolean b) {
		// True means display mode: the label is shown, the edit box is GONE and the icon shows the
		// edit drawable. False is the reverse, which isEditName then reports as edit mode.
		mTvNAme.setVisibility(b ? View.VISIBLE : View.GONE);
		mEdName.setVisibility(b ? View.GONE : View.VISIBLE);
		mTvSave.setImageResource(b ? R.drawable.bind_edit_nick_change : R.drawable.bind_save_nick_change);
	}

	@Override
	public CharSequence getContent() {
		// The value is converted with toString, so an empty box gives an empty string.
		return mEdName.getText().toString();
	}

	@Override
	public void setEditHint(String hint) {
		// Sets the real text rather than a hint, so the box is prefilled with the current name and
		// saving without typing keeps it.
		mEdName.setText(hint);
	}

	@Override
	public boolean isEditName() {
		// Visibility of the edit box is the only record of edit mode.
		return mEdName.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setName(String name) {
		mTvNAme.setText(name);
		mTvNAme.setVisibility(View.VISIBLE);
	}

    @Override
    public void setRobotId(String robotId){
        // A null or empty id leaves the previous text in place.
        if(!TextUtils.isEmpty(robotId)){
            tvRobotId.setText(robotId);
        }
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
		mTvSave.setOnClickListener(this);
        mTvEditDeleteTitle.setOnClickListener(this);
    }

    @Override
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }
    @Override
    public void onClick(View view) {
        // The presenter tells the three registered views apart by id.
        mPresenter.onClick(view);
    }
}
