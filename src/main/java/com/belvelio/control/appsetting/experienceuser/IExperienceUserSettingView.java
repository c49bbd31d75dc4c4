/*
 * View contract the experience-user presenter relies on. It exposes the header setters plus the
 * switch, ID row and ID input, so the presenter reads and changes widgets directly.
 */
package com.belvelio.control.appsetting.experienceuser;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.library.mvp.view.UiView;

public interface IExperienceUserSettingView extends UiView{

	public void setTitle(String str);
	
	 void setRightTitle(String title);

	/**
	 * The presenter reads this text, not a flag, to choose between the enable and modify prompts.
	 */
	TextView getRightTitle();

	public void setTvNext(boolean visibile);
	
	public LinearLayout getlExperenceSwitch();
	
	public ImageView getIvExperenceSwitch();
	
	public EditText geteRobotId();
	
	public LinearLayout getlRobotId();
}
