/*
 * Keeps one process-wide custom Toast with an animated icon and a title. Whichever of showToast or
 * crestToast runs first inflates the layout and creates the Toast with its context. Later calls of
 * either method reuse that Toast and change only the title. showToast shows it at once, while
 * crestToast returns it for the caller to show.
 */
package com.belvelio.control.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ren001.control.R;

/**
 * 此工具类是用来显示Toast值的
 */
public class ShowToastUtil {

    /**
     * Created lazily on the first getInstance call; its toast field is shared by both methods.
     */
    private static ShowToastUtil mShowToastUtil;
    private AnimationDrawable animationDrawable;
    private TextView mTotalse;
    public Toast toast;
    private AnimationDrawable scanAnimation;
    private Animation rotateAnimation;

    /**
     * 获取  ShowToastUtil的实例
     *
     * @return ShowToastUtil
     */
    public static ShowToastUtil getInstance() {
        if (mShowToastUtil == null) {
            mShowToastUtil = new ShowToastUtil();
        }
        return mShowToastUtil;
    }

    /**
     * 显示Toast
     *
     * @param context    上下文对象
     * @param toastValue 显示Toast的Value
     */
    public void showToast(Context context, String toastValue) {
        // Empty text or a null context shows nothing and leaves the cached Toast as it is.
        if (TextUtils.isEmpty(toastValue) || context == null) return;
        if (toast == null) {
            // This block runs only while no Toast is cached. The first context and layout
            // therefore stay in use, and the frame animation starts once here, not on each show.
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_app_layout, null);
            ImageView mImageView = (ImageView) layout.findViewById(R.id.im_head_icon);
            // The animation goes on the background here but on the image in crestToast, so where
            // the icon animation sits depends on which method built the Toast.
            mImageView.setBackgroundResource(R.drawable.notification_animation);
            scanAnimation = (AnimationDrawable) mImageView.getBackground();
            mTotalse = (TextView) layout.findViewById(R.id.toast_title);
            toast = new Toast(context);
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            scanAnimation.start();
        }
        if (mTotalse != null)
            mTotalse.setText(toastValue);
        toast.show();
    }

    public Toast crestToast(Context context, String toastValue) {
        // Unlike showToast, neither the text nor the context is checked.
        if (toast == null) {
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_app_layout, null);
            ImageView mImageView = (ImageView) layout.findViewById(R.id.im_head_icon);
            mImageView.setImageResource(R.drawable.notification_animation);
            animationDrawable = (AnimationDrawable) mImageView.getDrawable();
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.view_tra);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1500);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
            mTotalse = (TextView) layout.findViewById(R.id.toast_title);
            toast = new Toast(context);
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);

        }
        if (mTotalse != null)
            mTotalse.setText(toastValue);
        return toast;
    }

}
