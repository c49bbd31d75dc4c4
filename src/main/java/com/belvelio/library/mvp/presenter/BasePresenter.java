/*
 * A presenter base that holds a UiView and reaches every Context, Activity and Toast call through
 * that view's getContext(). The lifecycle methods are empty hooks for the owning screen to call.
 * initHandler or getHandler lazily creates a main-looper Handler that forwards its messages to the
 * overridable handleMessage.
 */
package com.belvelio.library.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.belvelio.library.mvp.view.UiView;

/**
 * MVP presenter base. The constructor only keeps the view: it may run before the context exists.
 * Activity calls go through (Activity) getContext().
 */
public class BasePresenter<T extends UiView> {
    /**
     * This is the runtime subclass's simple name, so each presenter logs under its own tag.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Set only by the constructor. getContext() reads this view on each call, so Context-based
     * calls work only once the view can supply a context.
     */
    protected T mView;
    private Handler mHandler;

    public BasePresenter(T view) {
        mView = view;
    }

    public Context getContext() {
        return mView.getContext();
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreateBefore() {
    }

    public void onViewCreated() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * true lets the activity run its default back action.
     */
    public boolean onBackPressed() {
        // Returning false tells the activity that the presenter has handled back itself.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void showToast(String toastValue) {
        Toast.makeText(getContext(), toastValue, Toast.LENGTH_SHORT).show();
    }

    /**
     * 主线程Handler, 消息交给handleMessage
     */
    protected void initHandler() {
        // The null check builds the Handler only once, so repeated calls reuse the same one.
        if (mHandler == null) {
            // Bound to the main looper, so handleMessage runs on the UI thread whatever thread
            // posts the message.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    BasePresenter.this.handleMessage(msg);
                }
            };
        }
    }

    public Handler getHandler() {
        initHandler();
        return mHandler;
    }

    protected void handleMessage(Message msg) {
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void startActivity(Intent intent) {
        getContext().startActivity(intent);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    public void startService(Class<?> cls) {
        getContext().startService(new Intent(getContext(), cls));
    }

    /**
     * This method takes data first, while Activity.setResult takes resultCode first, so the two
     * arguments are passed in reverse order.
     */
    public void setResult(Intent data, int resultCode) {
        ((Activity) getContext()).setResult(resultCode, data);
    }

    public Intent getIntent() {
        return ((Activity) getContext()).getIntent();
    }
}
