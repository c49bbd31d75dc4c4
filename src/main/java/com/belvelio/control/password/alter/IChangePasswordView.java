/*
 * Contract the password presenter uses to reach its screen: widget accessors, panel switches and
 * the close-panel input.
 */
package com.belvelio.control.password.alter;

import android.widget.CheckBox;
import android.widget.EditText;

import com.belvelio.library.mvp.view.UiView;

public interface IChangePasswordView extends UiView {

	EditText getOldPsw();

	EditText getNewPsw();

	EditText getAgainPsw();

	CheckBox getOldCheck();

	CheckBox getNewCheck();

	CheckBox getAgainCheck();

	void setTitle(String title);

	void enterUpate();

	void enterClose();

	void enterOpen();

	void empty();

	void setPassState(boolean isSet);

	String getClosePass();
}
