/*
 * View contract for the remote-control page; it adds nothing to UiView.
 */
package com.belvelio.control.household.otherHouseHold;

import com.belvelio.library.mvp.view.UiView;

public interface IOtherHouseHoldControlView extends UiView
{
}
