/*
 * View contract for the About screen, with setters for the title, device model, version and user
 * name.
 */
package com.belvelio.control.about;

import com.belvelio.library.mvp.view.UiView;

public interface IAboutView extends UiView{
    void setTitle(String title);
	void setPhoneModel(String phoneModel);
	void setCurrentVersion(String version);
	void setCurrentName(String name);
}
