/*
 * Hosts a CustomInputView in a full-width, focusable popup of the given height, shown at the
 * bottom of the window with a white background. Its soft-input mode resizes for the keyboard and
 * starts with the keyboard hidden. A touch interceptor hides the input method when a press lands
 * above the popup while input is active. The interceptor always returns false, so the popup's
 * normal touch handling still runs.
 */
package com.belvelio.control.video.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belvelio.control.video.input.CustomInputView;
import com.belvelio.library.mvp.utils.L;
import com.ren001.control.R;

import java.lang.reflect.Method;

@SuppressLint("ClickableViewAccessibility")
public class InputPopup extends PopupWindow {
    private CustomInputView mView ;
    private String TAG = getClass().toString();
    public InputPopup(Context mContext, int screenHeight) {
        mView = new CustomInputView(mContext);
        setContentView(mView);
        setHeight(screenHeight);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.pop_anim);
        setTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initTouch() ;
    }

    public void initTouch(){
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                L.e(TAG , "event.getAction():" +event.getAction() );
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float y = event.getY() ;
                        L.e(TAG , "event.getAction():y  =" + y);
                        // a touch above the popup hides the input method
                        if( y < 0 & mView.isInputActive())
                            mView.hintInputMethod();
                        break;
                }
                // Returning false passes every event on to PopupWindow's own handling.
                return false;
            }

        });
    }
    public CustomInputView getCustomInputView(){
        return mView ;
    }
    /**
     * Reaches PopupWindow's setTouchModal through reflection, made accessible first; any lookup or
     * invocation failure is printed and otherwise ignored, leaving the setting unchanged.
     */
    public void setPopupWindowTouchModal(boolean touchModal) {
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal",new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(this, new Object[]{Boolean.valueOf(touchModal)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the content with unspecified specs, then shows the popup at the bottom of v's
     * window with no offset.
     */
    public void showPop(View v){
        mView.measure(0 ,0);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
