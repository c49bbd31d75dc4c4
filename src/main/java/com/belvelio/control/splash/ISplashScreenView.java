/*
 * Lets the splash presenter read the launch Intent, finish the screen and ask whether it is
 * finishing.
 */
package com.belvelio.control.splash;

import android.content.Intent;
import android.widget.ImageView;

import com.belvelio.library.mvp.view.UiView;

public interface ISplashScreenView extends UiView {

	public Intent getIntent();

	public void setFinish();

	public boolean getIsFinish();

	public ImageView getProgress();

}
