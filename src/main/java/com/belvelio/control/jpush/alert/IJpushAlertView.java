/*
 * Screen contract for the alert: it exposes the launching intent and sets the message and button
 * text.
 */
package com.belvelio.control.jpush.alert;

import android.content.Intent;

import com.belvelio.library.mvp.view.UiView;

public interface IJpushAlertView extends UiView {

    Intent getIntent();

    void setContent(String message);

    void setBtnText(String string);
}
