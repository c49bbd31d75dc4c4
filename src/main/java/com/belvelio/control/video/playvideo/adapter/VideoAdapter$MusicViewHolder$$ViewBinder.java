/*
 * Looks up the row's text view and layout by resource id and assigns them to a MusicViewHolder's
 * fields. Unbind sets both fields back to null.
 */
package com.belvelio.control.video.playvideo.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ren001.control.R;

public class VideoAdapter$MusicViewHolder$$ViewBinder<T extends VideoAdapter.MusicViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field in its message, when the id is absent from the row
    // layout.
    view = finder.findRequiredView(source, R.id.tv_music, "field 'tv_music'");
    target.tv_music = finder.castView(view, R.id.tv_music, "field 'tv_music'");
    view = finder.findRequiredView(source, R.id.ll_music, "field 'mLayoutMusic'");
    target.mLayoutMusic = finder.castView(view, R.id.ll_music, "field 'mLayoutMusic'");
  }

  @Override public void unbind(T target) {
    target.tv_music = null;
    target.mLayoutMusic = null;
  }
}
