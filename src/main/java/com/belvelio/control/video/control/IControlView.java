/*
 * Declares what the video-control screen's view must offer its presenter: toasts, notices and
 * dialogs, charging-pile, battery and over-current handling, button, rudder and layout state,
 * keyboard closing, robot voice and activity exit. It also holds the media type codes and the
 * string keys and values used to pass a media page and a robot id.
 */
package com.belvelio.control.video.control;

import android.view.View;

import com.belvelio.control.ui.CustomView.CharginPileButton;
import com.belvelio.library.mvp.view.UiView;

public interface IControlView extends UiView {
    public static final int MEDIA_TYPE_MUSIC = 0x1;
    public static final int MEDIA_TYPE_VIDEO = 0x2;
    public static final int MEDIA_TYPE_DIY = 0x3;
    public static final String MEDIA_KEY_PAGE = "page";
    public static final String MEDIA_KEY_MUSIC_VALUE = "music";
    public static final String MEDIA_KEY_VIDEO_VALUE = "video";
    public static final String HY_ROBOT_ID = "hyId";

    boolean isMoveLock();

    VideoControlPresenter getPresenter();

    void showToast(String msg);

    void updateChargingView(int position);

    void setDirectViewDrawable(View view,int source);

    int getChargingState();

    void showOutChargingPileDialog(String msg);

    void showOutChargingPileSuccessDialog();

    void checkBatteryState(int battery);

    void sendRefuseMessage(String action);

    void parseMusicData(String[] glayId);

    void showNotifyMessage(String msg);

    void decideButtonEnable(boolean action);

    void adjustRemoteSurfaceSizeByOrientation();

    void changeLayoutParams(ControlFragment.Position position);

    void showOverCurrentDialog();

    void showRobotToast(String msg);

    void setRudderEnable(boolean enabled);

    void closeKeyBoard();

    void exitActivity();

    void startJPushAlertView(String action);

    void setCurrentRobotVoice(int voice);

    CharginPileButton.CpState getCpButtonState();

    void showNotifyMessageNoCancel(String msg);

    void showDialogNotify(String msg);

    boolean haveAccessOfButton();

    void setCpViewState(CharginPileButton.CpState state);

    void cancelNaviLoadProgress();

    void setControlLayoutVisiable();
}
