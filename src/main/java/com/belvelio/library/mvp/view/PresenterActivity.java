package com.belvelio.library.mvp.view;

import com.belvelio.control.ControlPresenter;

/**
 * The app's presenter activity under its library name: same lifecycle as
 * com.belvelio.control.ui.PresenterActivity.
 */
public abstract class PresenterActivity<T extends ControlPresenter> extends com.belvelio.control.ui.PresenterActivity<T> {
}
