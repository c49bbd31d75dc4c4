/*
 * A FragmentActivity base that fixes the order in which its setup hooks run during onCreate.
 * Subclasses supply the layout id and override only the hooks they need.
 */
package com.belvelio.library.mvp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * onCreate runs, in order: onViewCreateBefore, onSetContentView (layout + onViewInit),
 * setOnListener, onViewCreated.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first. Framework work such as registered activity-lifecycle callbacks runs
        // inside it, before the layout is inflated.
        super.onCreate(savedInstanceState);
        onViewCreateBefore();
        onSetContentView();
        setOnListener();
        onViewCreated();
    }

    protected abstract int getContentViewResource();

    protected void onSetContentView() {
        // The layout is set before onViewInit, so views can be looked up there.
        setContentView(getContentViewResource());
        onViewInit();
    }

    protected void onViewCreateBefore() {
    }

    protected void onViewInit() {
    }

    protected void setOnListener() {
    }

    protected void onViewCreated() {
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        // Doesn't throw when called after onSaveInstanceState, but the replacement can be lost if
        // the state is later restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
