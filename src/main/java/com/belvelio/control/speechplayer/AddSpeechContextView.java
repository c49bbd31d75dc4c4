/*
 * Contract that lets the presenter drive the add/edit speech screen: toggling flags, checking and
 * submitting the text, reloading fetched data and hiding the keyboard.
 */
package com.belvelio.control.speechplayer;

import android.content.Intent;

import com.belvelio.control.speechplayer.Bean.SpeechContextListBean;
import com.belvelio.library.mvp.view.UiView;

public interface AddSpeechContextView extends UiView {
    void setActionImageViewSeleted();
    void setExpressionImageViewSeleted();
    /**
     * The implementation reads the current text and flags itself; the presenter calls it only
     * after the empty and change checks pass.
     */
    void addSpeechContext();

    boolean checkContextIsNull();
    boolean checkContextChange();

    Intent getIntent();
    void reloadView(SpeechContextListBean mContextBean);

    //关闭键盘
    void closeKeybord();
}
