/*
 * Eagerly built singleton that lets one part of the app register a callback and another fire it
 * through getListenter().bindMessageReturen() without a null check.
 */
package com.belvelio.control.utils;

/**
 * Holds the one bind-message listener. getListenter never returns null: without a listener it
 * gives one that does nothing.
 */
public class BindMesssageListenterUtil {
    private static final OnBindMessageReturenListener NONE = new OnBindMessageReturenListener() {
        @Override
        public void bindMessageReturen() {
        }
    };
    private static final BindMesssageListenterUtil INSTANCE = new BindMesssageListenterUtil();
    /**
     * Starts as the no-op NONE. Only one listener is held, so a later set replaces any earlier
     * one.
     */
    private OnBindMessageReturenListener mListener = NONE;

    public interface OnBindMessageReturenListener {
        void bindMessageReturen();
    }

    public static BindMesssageListenterUtil getInstance() {
        return INSTANCE;
    }

    public void setOnBindMessageReturenListener(OnBindMessageReturenListener listener) {
        // Passing null acts like setUnOnBindMessageReturenListener.
        mListener = listener == null ? NONE : listener;
    }

    public void setUnOnBindMessageReturenListener() {
        mListener = NONE;
    }

    public OnBindMessageReturenListener getListenter() {
        return mListener;
    }
}
