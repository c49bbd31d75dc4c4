/*
 * Copies the five views of one music list row into the fields of a MusicAdapter.MusicViewHolder,
 * and later clears them. bind looks up each view by resource id in source through ButterKnife's
 * Finder and casts it to the field's type. unbind sets the same fields back to null.
 */
package com.belvelio.control.video.music.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.belvelio.control.ui.CustomView.MarqueeTextView;
import com.ren001.control.R;

/**
 * Inject:
 * tv_music -> tv_music
 * mLayoutMusic -> mLayoutMusic
 * imgStart -> imgStart
 * ckPause -> ckPause
 * imgStop -> imgStop
 */
public class MusicAdapter$MusicViewHolder$$ViewBinder<T extends MusicAdapter.MusicViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;

      view = finder.findRequiredView(source, R.id.tv_music, "field 'tv_music'");
      target.tv_music = finder.castView(view, R.id.tv_music, "field 'tv_music'");

      view = finder.findRequiredView(source, R.id.ll_music, "field 'mLayoutMusic'");
      target.mLayoutMusic = finder.castView(view, R.id.ll_music, "field 'mLayoutMusic'");

      view = finder.findRequiredView(source, R.id.img_music_start, "field 'imgStart'");
      target.imgStart = finder.castView(view, R.id.img_music_start, "field 'imgStart'");

      // The CheckBox field ckPause comes from the img_music_pause id. The quoted text only labels
      // the field in ButterKnife's error if that id is missing from the row.
      view = finder.findRequiredView(source, R.id.img_music_pause, "field 'ckPause'");
      target.ckPause = finder.castView(view, R.id.img_music_pause, "field 'ckPause'");

      view = finder.findRequiredView(source, R.id.img_music_stop, "field 'imgStop'");
      target.imgStop = finder.castView(view, R.id.img_music_stop, "field 'imgStop'");
    }

    /**
     * Clears exactly the fields bind set, so the holder no longer refers to those row views.
     */
    @Override public void unbind(T target) {
      target.tv_music = null;
      target.mLayoutMusic = null;
      target.imgStart = null;
      target.ckPause = null;
      target.imgStop = null;
    }
}
