/*
 * Setters that AppSettingPresenter uses to update the settings screen, with a finishing check so
 * it can skip updates once the activity is closing.
 */
package com.belvelio.control.appsetting;

import com.belvelio.library.mvp.view.UiView;

public interface IAppSettingView extends UiView {
    void setTitle(String title);

    void setExperenceIsOpen(String name, boolean isOpen);

    void setMessageSet(boolean setMessage);

    void setControlSet(boolean setMessage);

    boolean getIsFinishing();

    void setPhoneNumber(String maskNumber);

    void setEmergencyPersonTitle(String personTitle);

    /**
     * true hides the cell; false shows it and restores the saved switch state.
     */
    void setRemoteControlCommandModeCellVisible(boolean isHidden);

    void setRemoteControlState(String result);

}
