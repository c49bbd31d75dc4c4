/*
 * A Fragment base whose presenter comes from createPresenter() in onCreate and is then told about
 * each lifecycle step. onCreateView inflates the layout and runs the fragment's hooks, then calls
 * the presenter's onCreate with the views ready. onResume, onPause and onDestroy are forwarded to
 * the presenter.
 */
package com.belvelio.library.mvp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvelio.library.mvp.presenter.BasePresenter;

/**
 * Fragment that owns a presenter. The view is built in onCreateView: onViewInit, setOnListener,
 * onViewCreated, then the presenter's onCreate (it may use the views).
 */
public abstract class PresenterFragment<T extends BasePresenter> extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected T mPresenter;
    private View mContentView;

    public abstract T createPresenter();

    protected abstract int getContentViewResource();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null, because each later callback uses mPresenter
        // directly.
        mPresenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(getContentViewResource(), container, false);
        mPresenter.onViewCreateBefore();
        onViewInit(mContentView);
        setOnListener();
        onViewCreated();
        // savedInstanceState reaches the presenter here, not in the fragment's onCreate.
        mPresenter.onCreate(savedInstanceState);
        return mContentView;
    }

    protected void onViewInit(View contentView) {
    }

    protected void setOnListener() {
    }

    /**
     * Subclasses that override this must call super, or the presenter never gets onViewCreated.
     */
    protected void onViewCreated() {
        mPresenter.onViewCreated();
    }

    /**
     * Works only after onCreateView has set mContentView. Before that, mContentView is null.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own onDestroy runs.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
