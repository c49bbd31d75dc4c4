package com.belvelio.control.bind.editRobot;

import android.content.Intent;

import com.belvelio.library.mvp.view.UiView;

/**
 * Contract between EditRobotPresenter and its screen. Editing state is whatever isEditName()
 * reports.
 */
public interface IEditRobotView extends UiView {
	
	/**
	 * 切换显示名字或编辑框
	 * @param b
	 */
	
	public void showEditNameView(boolean b);
	
	/**
	 * 获取输入的名字
	 * @return
	 */
	public CharSequence getContent();

	/**
	 * 编辑默认内容
	 * @param hint
	 */
	public void setEditHint(String hint);
	
	/**
	 * 是否编辑名字
	 * @return
	 */
	public boolean isEditName();
	
	/**
	 * 设置名字
	 */
	public void setName(String name);

	/**
	 * Null or empty ids leave the displayed id unchanged in EditRobotInfoView.
	 */
	public void setRobotId(String robotId);

	public Intent getIntent();

	/**
	 * 设置标题
	 */
	public void setTitle(String title);
	
}
