package com.belvelio.control.video.input;

import android.view.View;

import java.util.List;

/**
 * Pages of the control screen's speech pager (free talk / push-to-talk).
 */
public class SpeechViewPagerAdapter extends ViewPagerAdapter {

    public SpeechViewPagerAdapter(List<View> pageViews) {
        super(pageViews);
    }
}
