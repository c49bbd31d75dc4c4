/*
 * Binds the ten views of the video list screen into ExoVideoFragment's fields and clears them
 * again. bind finds each view by resource id in source with ButterKnife's Finder, which fails when
 * an id is absent, and casts it to the field's type. unbind nulls the same fields, and the
 * fragment calls it from onDestroyView so it drops its view references.
 */
package com.belvelio.control.video.playvideo;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ren001.control.R;

/**
 * Inject:
 * mEtSearch -> mEtSearch
 * mImgSearch -> mImgSearch
 * mRecycleView -> mRecycleView
 * mImgModel -> mImgModel
 * mTvModel -> mTvModel
 * mImgStart -> mImgStart
 * mTvContent -> mTvContent
 * mImgBarLeft -> mImgBarLeft
 * mTvBarTitle -> mTvBarTitle
 * mToolbar -> mToolbar
 */
public class ExoVideoFragment$$ViewBinder<T extends ExoVideoFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;

      view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
      target.mEtSearch = finder.castView(view, R.id.et_search, "field 'mEtSearch'");

      view = finder.findRequiredView(source, R.id.img_search, "field 'mImgSearch'");
      target.mImgSearch = finder.castView(view, R.id.img_search, "field 'mImgSearch'");

      // The list RecyclerView is found under the recycle_music id, because the fragment inflates
      // the fragment_music layout.
      view = finder.findRequiredView(source, R.id.recycle_music, "field 'mRecycleView'");
      target.mRecycleView = finder.castView(view, R.id.recycle_music, "field 'mRecycleView'");

      view = finder.findRequiredView(source, R.id.img_model, "field 'mImgModel'");
      target.mImgModel = finder.castView(view, R.id.img_model, "field 'mImgModel'");

      view = finder.findRequiredView(source, R.id.tv_model, "field 'mTvModel'");
      target.mTvModel = finder.castView(view, R.id.tv_model, "field 'mTvModel'");

      // mImgStart is the play/stop toggle that the fragment handles in onClick.
      view = finder.findRequiredView(source, R.id.img_start, "field 'mImgStart'");
      target.mImgStart = finder.castView(view, R.id.img_start, "field 'mImgStart'");

      view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
      target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");

      // These are the back button and title inside the toolbar; the fragment styles both in
      // initToolBar.
      view = finder.findRequiredView(source, R.id.img_lvtoolbar, "field 'mImgBarLeft'");
      target.mImgBarLeft = finder.castView(view, R.id.img_lvtoolbar, "field 'mImgBarLeft'");

      view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTvBarTitle'");
      target.mTvBarTitle = finder.castView(view, R.id.toolbar_title, "field 'mTvBarTitle'");

      view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
      target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    }

    /**
     * Nulls the fields in the same order bind set them.
     */
    @Override public void unbind(T target) {
      target.mEtSearch = null;
      target.mImgSearch = null;
      target.mRecycleView = null;
      target.mImgModel = null;
      target.mTvModel = null;
      target.mImgStart = null;
      target.mTvContent = null;
      target.mImgBarLeft = null;
      target.mTvBarTitle = null;
      target.mToolbar = null;
    }
}
