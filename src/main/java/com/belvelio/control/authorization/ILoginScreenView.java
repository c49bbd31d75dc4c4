/*
 * Lets the login presenter update the screen's picture code, resend countdown and phone
 * suggestions.
 */
package com.belvelio.control.authorization;

import android.graphics.Bitmap;

import com.belvelio.library.mvp.view.UiView;

public interface ILoginScreenView extends UiView {


    void setPicCode(Bitmap bitmap);


    void setCountDownText(String text);

    void setInputAdapter(InputShowAdapter adapter);
}
