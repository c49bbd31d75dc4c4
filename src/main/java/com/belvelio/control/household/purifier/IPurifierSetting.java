/*
 * View contract for a purifier settings screen, which is given one PurifierBean to show.
 */
package com.belvelio.control.household.purifier;

import com.belvelio.control.household.bean.PurifierBean;
import com.belvelio.library.mvp.view.UiView;

public interface IPurifierSetting extends UiView {

    void setShow(PurifierBean bean);

}
