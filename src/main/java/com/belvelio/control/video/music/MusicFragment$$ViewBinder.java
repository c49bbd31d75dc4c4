/*
 * Binds the music fragment's twelve view fields to views found by resource id, and clears them
 * again on unbind. For each field, bind first calls findRequiredView, which in ButterKnife fails
 * when the id is not in the layout, then castView, which converts the view to the field's declared
 * type. Both calls take a description naming the field, used in their error messages. unbind sets
 * every field back to null so the fragment keeps no view references once
 * MusicFragment.onDestroyView has called ButterKnife.unbind.
 */
package com.belvelio.control.video.music;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ren001.control.R;

public class MusicFragment$$ViewBinder<T extends MusicFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view until it is cast into its field.
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
    target.mEtSearch = (EditText) finder.castView(view, R.id.et_search, "field 'mEtSearch'");
    view = finder.findRequiredView(source, R.id.img_search, "field 'mImgSearch'");
    target.mImgSearch = (ImageView) finder.castView(view, R.id.img_search, "field 'mImgSearch'");
    view = finder.findRequiredView(source, R.id.recycle_music, "field 'mRecycleView'");
    target.mRecycleView = (RecyclerView) finder.castView(view, R.id.recycle_music, "field 'mRecycleView'");
    view = finder.findRequiredView(source, R.id.img_model, "field 'mImgModel'");
    target.mImgModel = (ImageButton) finder.castView(view, R.id.img_model, "field 'mImgModel'");
    view = finder.findRequiredView(source, R.id.tv_model, "field 'mTvModel'");
    target.mTvModel = (TextView) finder.castView(view, R.id.tv_model, "field 'mTvModel'");
    view = finder.findRequiredView(source, R.id.img_start, "field 'mImgStart'");
    target.mImgStart = (ImageButton) finder.castView(view, R.id.img_start, "field 'mImgStart'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = (TextView) finder.castView(view, R.id.tv_content, "field 'mTvContent'");
    // img_lvtoolbar is the toolbar's left button; the fragment wires it as the back control that
    // finishes the activity.
    view = finder.findRequiredView(source, R.id.img_lvtoolbar, "field 'mImgBarLeft'");
    target.mImgBarLeft = (ImageButton) finder.castView(view, R.id.img_lvtoolbar, "field 'mImgBarLeft'");
    view = finder.findRequiredView(source, R.id.img_titile, "field 'mImgBarTitle'");
    target.mImgBarTitle = (ImageView) finder.castView(view, R.id.img_titile, "field 'mImgBarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTvBarTitle'");
    target.mTvBarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mTvBarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // mImgDelete is later shown and hidden by the fragment's text watcher on the search field.
    view = finder.findRequiredView(source, R.id.img_delete, "field 'mImgDelete'");
    target.mImgDelete = (ImageButton) finder.castView(view, R.id.img_delete, "field 'mImgDelete'");
  }

  /**
   * After this runs, any fragment code that reaches these fields would find them null, so view
   * work must stop with onDestroyView.
   */
  @Override
  public void unbind(T target) {
    target.mEtSearch = null;
    target.mImgSearch = null;
    target.mRecycleView = null;
    target.mImgModel = null;
    target.mTvModel = null;
    target.mImgStart = null;
    target.mTvContent = null;
    target.mImgBarLeft = null;
    target.mImgBarTitle = null;
    target.mTvBarTitle = null;
    target.mToolbar = null;
    target.mImgDelete = null;
  }
}
