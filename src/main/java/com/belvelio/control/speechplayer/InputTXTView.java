/*
 * Lets InputTXTPresent drive its screen: attach the adapter, set the search focus, toggle the
 * confirm button and close.
 */
package com.belvelio.control.speechplayer;

import com.belvelio.library.mvp.view.UiView;

public interface InputTXTView extends UiView {

    public void setAdapter(InputTXTAdapter mAddapter);

    public void requestFocus(boolean result);

    public void setInputTxtBtnEnabled(boolean result);

    public void exitActivity();
}
