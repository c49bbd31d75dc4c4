/*
 * Screen contract the emergency presenter uses to hide remote control and set the title.
 */
package com.belvelio.control.jpush.emergency;

import com.belvelio.library.mvp.view.UiView;

public interface IEmergencyCallView extends UiView{

    void setCancleCommit();

    void setTitle(String name);
}
