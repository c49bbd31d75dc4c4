/*
 * View contract the purifier presenter drives: string setters for readings, icon toggles for the
 * filter and the switch, and setFanSpeed for the dial position.
 */
package com.belvelio.control.household.purifier;

import android.widget.TextView;

import com.belvelio.library.mvp.view.UiView;

public interface IPurifierView extends UiView {

    void setHumidity(String i);

    void setPM(String i);

    void setTemperature(String i);

    void setAir(String air);

    void setSmell(String smell);

    void setStrainer(String percent);

    TextView getTextview();

    void setStrainerIcon(boolean isChange);

    void setDisplay(int id, String text);

    void setSwitchIcon(boolean isOpen);

    String getDuration();

    void setFanSpeed(int wind);
}
