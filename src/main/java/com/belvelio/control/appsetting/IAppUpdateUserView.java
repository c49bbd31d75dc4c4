/*
 * Lets the presenter read the launching intent and typed text, and fill the title, label, user id
 * and edit box of the shared edit screen.
 */
package com.belvelio.control.appsetting;

import android.content.Intent;
import android.widget.EditText;

import com.belvelio.library.mvp.view.UiView;

/**
 * 修改昵称的view，同时复用于修改紧急联系人手机号
 */

public interface IAppUpdateUserView extends UiView {
    String getNickName();

    void setNickName(String nickName);

    void setTitle(String title);

    Intent getViewIntent();

    void setTypeTitle(String typeTitle);

    EditText getEditTExt();

    void setUserId(String userId);
}
