/*
 * Base for full-width popups that slide in from the bottom of the screen. The constructor inflates
 * the layout whose id the subclass returns from setContentViewId, makes it the content view,
 * passes it to the subclass's initView, and then applies the fixed height, width, focus, animation
 * and white background. Both abstract methods run inside this constructor, before the subclass's
 * own field initializers, so they must not depend on subclass fields. showPop is the entry point
 * for display.
 */
package com.belvelio.control.ui.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belvelio.control.video.control.ControlFragment;
import com.ren001.control.R;

public abstract class BaseAdaptPop extends PopupWindow {

    protected Context mContext;
    protected ControlFragment mView;
    protected View mBaseView;

    private int mHeight=0;
    public BaseAdaptPop(Context context,ControlFragment controlFragment,int height) {
        this.mHeight = height;
        Log.d("TAG","pop height : "+mHeight);
        this.mContext = context;
        mView = controlFragment;
        // The layout is inflated with a null parent, so the root element's XML layout params are
        // not applied; the popup's size comes only from setBackgroundParams.
        mBaseView = LayoutInflater.from(mContext).inflate(setContentViewId(), null);
        setContentView(mBaseView);
        initView(mBaseView);
        // This runs after initView, so any height, width or background that a subclass sets in
        // initView is overwritten here.
        setBackgroundParams();
    }


    /**
     * 设置弹窗尺寸、动画与背景
     */
    private void setBackgroundParams() {
        //设置高
        setHeight(mHeight);
        //设置宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可获取焦点
        setFocusable(true);
        // 设置动画
        setAnimationStyle(R.style.pop_anim);
        //设置可触摸
        setTouchable(true);
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(cd);
    }

    protected View getView() {
        return mBaseView;
    }

    /**
     * Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of v's window, wherever v
     * itself sits.
     */
    public void showPop(View v) {
        mBaseView.measure(
                0, 0);

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        //显示位置
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }


    public abstract int setContentViewId();

    public abstract void initView(View view);


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

    }
}
