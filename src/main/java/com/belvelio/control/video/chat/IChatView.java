/*
 * Calls a chat screen offers its ChatPresenter: status text, call mode, speaker state,
 * backgrounds, incoming-panel visibility and a closing alert.
 */
package com.belvelio.control.video.chat;

import android.os.Bundle;

import com.belvelio.library.mvp.view.UiView;

public interface IChatView extends UiView {

    void changeVideoTypeContent(String content);

    void changeVideoTypeContent(String content, boolean isShow);

    Bundle getData();

    void handsfree(boolean isHands);

    void startJPushAlertView(String text);

    void changeVideoModel(int model);

    void changeBackGroundColor(int backcolor);

    void changeBackGround(int backResource);

    void updateRobotIcon(boolean isShow);
}
