/*
 * Full-screen splash activity that shows two images and spins one of them continuously until the
 * activity is destroyed. Where the app goes next is decided by SplashScreenPresenter, which is
 * built in createPresenter. The activity only answers that presenter's queries: it hands back its
 * launch Intent, finishes itself on request and reports isFinishing so dialogs are not shown on a
 * closing screen.
 */
package com.belvelio.control.splash;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

/**
 * 闪屏界面
 *
 */

public class SplashScreenActivity extends PresenterActivity<SplashScreenPresenter> implements ISplashScreenView {


    private ImageView im_animal;
    private ImageView imFaboLogo;
    private FrameLayout im_Sign;

    private ObjectAnimator rotation;
    @Override
    protected int getContentViewResource() {
        return R.layout.activity_splash_screen;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView =getWindow().getDecorView();
        // Sticky immersive mode lets a swipe bring the status and navigation bars back for a
        // moment, after which they hide again without these flags being reapplied.
        int option = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(option);

        im_Sign = (FrameLayout) findViewById(R.id.im_sign);
        im_animal = (ImageView) findViewById(R.id.im_animal);
        imFaboLogo = (ImageView) findViewById(R.id.im_fabo_logo);

        im_animal.setImageResource(R.mipmap.jianbian_1);
        imFaboLogo.setImageResource(R.mipmap.fabo_1);

        // Animating from 359 down to 0 degrees turns the image counter-clockwise. With 1500 ms per
        // cycle and infinite repeats, it makes one full turn every 1.5 seconds for as long as the
        // splash is visible.
        rotation = ObjectAnimator.ofFloat(im_animal, "rotation", 359f, 0f);
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        rotation.setDuration(1500);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
    }

    @Override
    public SplashScreenPresenter createPresenter() {
        return new SplashScreenPresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ImageView getProgress() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    public void setFinish() {
        finish();
    }

    @Override
    public boolean getIsFinish() {
        return isFinishing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An infinitely repeating animator keeps running and keeps the view referenced until it is
        // cancelled, so it is stopped here. The null check covers a destroy that happens before
        // onViewInit assigned it.
        if(rotation != null){
            rotation.cancel();
        }

    }
}
