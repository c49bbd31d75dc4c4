/*
 * Defines what the password presenter needs from its screen: the password field, the show-password
 * and remember-password checkboxes, the nickname label and a way to hide the soft keyboard.
 */
package com.belvelio.control.password;

import android.widget.CheckBox;
import android.widget.EditText;

import com.belvelio.library.mvp.view.UiView;

/**
 * 密码登录界面
 * 
 */
public interface IPassWordView extends UiView {

	public EditText getPassword();

	public void hideSystemKeyBoard();

	public void setNick(String nickName);

	public CheckBox getCheckBox();

	public CheckBox getRemember();// 记住密码接口

	/**
	 * Fills the password field, which is how a remembered password is put back when the screen
	 * opens.
	 */
	public void setEdit(String string);

}
