package com.belvelio.control.ui;

import com.belvelio.control.ControlPresenter;

/**
 * Control Module Fragment: the library presenter fragment bound to ControlPresenter.
 */
public abstract class PresenterFragment<T extends ControlPresenter> extends com.belvelio.library.mvp.view.PresenterFragment<T> {
}
