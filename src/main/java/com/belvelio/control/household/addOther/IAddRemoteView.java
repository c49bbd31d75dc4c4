package com.belvelio.control.household.addOther;

import android.view.View;

import com.belvelio.library.mvp.view.UiView;

/**
 * Contract that AddRemoteView implements: setters change its title, hosted view, name-entry
 * layout, popup items and menu button, and getters read back the trimmed name, the name-entry
 * visibility and whether it is finishing.
 */
public interface IAddRemoteView extends UiView {
	
	void setTitle(String title);
	
	void addView(View mView);
	
	void setVerifyVisbility(boolean gone);
	
	void setMenuVisibility(boolean visible);
	
	void setVerifyText(String text);

	void setMenuResource(int resource);
	
	void setProduct(String product);
	
	String getEditContent();
	
	void showPopupWindow(View v);
	
	void setReplaceVisibility(boolean visible);

	void setAreaText(String areaText);
	
	boolean getVerifyVisibility();
	
	boolean getIsFinishing();

	void setUbindVisibility(boolean show);
}
