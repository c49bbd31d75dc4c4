/*
 * Loads the robot record named by the launching intent's "number" extra, shows its name and id,
 * and handles renaming, unbinding and leaving the screen. Renaming is a two-click toggle on the
 * same icon. The first click enters edit mode with the current name prefilled. The second saves
 * non-empty text to the database and returns to display mode. Both the back view and the system
 * back key ask for confirmation only while editing. Unbinding is confirmed in a dialog and needs a
 * network connection; it then updates the local record, sends the cloud unbind message and exits.
 * When no record was loaded, the rename and delete clicks do nothing.
 */
package com.belvelio.control.bind.editRobot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.bind.RobotPresenter;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.NetUtil;
import com.ren001.control.R;

public class EditRobotPresenter extends RobotPresenter<IEditRobotView> {
	
	/**
	 * Robot model taken from the application's data controller; it is used both to read and to
	 * write the robot record.
	 */
	private final RobotModelImp mRobotImp;
	private RobotBean bean;
	
	public EditRobotPresenter(IEditRobotView mView) {
		super(mView);
		mRobotImp = ControlApplication.from(getContext()).getDataController().mRobotImp;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String number = mView.getIntent().getStringExtra("number");
		// The result is null-checked wherever it is used, so a number with no record leaves the
		// name empty and disables rename and unbind.
		bean = mRobotImp.getRobotInDB(number);
		updatView();
		// The id shown comes from the intent extra, not from the record, so it is displayed even
		// when no record was found.
		mView.setRobotId(number);
	}

	private void updatView() {
		if (bean != null) {
			mView.setName(bean.name);
		}
		mView.setTitle(getContext().getString(R.string.edit_robot_title));
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back_view:
				if (mView.isEditName()) {
					// 判断是否修改昵称
					ShowExit();
				} else {
					exit();
				}
				break;
			case R.id.tv_edit_robot_name:
				if (bean == null) {
					break;
				}
				// Display mode routes to the else branch, which enters edit mode; edit mode routes
				// here to save.
				if (mView.isEditName()) {
					// TextUtils.isEmpty rejects only null or zero-length text, so a name made only
					// of spaces is saved.
					if (!TextUtils.isEmpty(mView.getContent())) {
						bean.name = mView.getContent().toString();
						mRobotImp.updateRobotInDB(bean);
						showToast("昵称修改成功");
						// Hiding the edit box turns edit mode off, so the next click on the icon
						// enters edit mode again.
						mView.showEditNameView(true);
						mView.setName(bean.name);
					} else {
						showToast(getContext().getString(R.string.edit_robot_name_hint));
					}
				} else {
					mView.showEditNameView(false);
					mView.setEditHint(bean.name);

				}
				break;
			case R.id.tv_edit_robot_delete:
				if (bean == null) {
					break;
				}
				ShowUnbindDidlog(bean);
				break;
		}
	}
	@Override
	public boolean onBackPressed() {
		if (mView.isEditName()) {
			ShowExit();
		} else {
			exit();
		}
		return false;
	}

	private void ShowExit(){
		// The second argument is passed through unchanged to the dialog.
		final CustomHintDialog dialog = new CustomHintDialog(getContext(),-1);
		dialog.setMessage("确定放弃修改昵称？");
		dialog.setCancleButton("取消", new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				dialog.dismiss();
			}
		});
		dialog.setSubmitButton("确定", new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				// The dialog is dismissed before exit so it is not left attached to a closing
				// screen.
				dialog.dismiss();
				exit();
			}
		});
		dialog.show();
	}

	private void ShowUnbindDidlog(final RobotBean bean) {
		final CustomHintDialog dialog = new CustomHintDialog(getContext(),-1);
		dialog.setMessage(getContext().getResources().getString(R.string.unbind_robot_ensure));
		dialog.setCancleButton(getContext().getResources().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				dialog.dismiss();
			}
		});
		dialog.setSubmitButton(getContext().getResources().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				dialog.dismiss();
				// The check runs after the dialog has closed; with no network only a toast appears
				// and the record is left unchanged.
				if (!NetUtil.checkNet(getContext())) {
					showToast(getContext().getResources().getString(R.string.no_internet));
					return;
				}
				// The local record is set to bindstate 2 and saved before the cloud message is
				// sent, and the screen exits straight after sending.
				bean.bindstate = 2;
				mRobotImp.updateRobotInDB(bean);
				sendCloudUnBindMessage(bean);
				exit();
			}
		});
		dialog.show();
	}

	
	/**
	 * 退出
	 */
	@Override
	public void exit(){
		super.exit();
	}
}
