/*
 * Gives a presenter access to a Context through its view, without it knowing the view's concrete
 * type.
 */
package com.belvelio.library.mvp.view;

import android.content.Context;

public interface UiView {
    Context getContext();
}
