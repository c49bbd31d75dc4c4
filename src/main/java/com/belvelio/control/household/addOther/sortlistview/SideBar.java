/*
 * A view that draws the 27 labels A to Z and # in equal vertical slots and maps a touch to the
 * slot under the finger. While the finger is down, the listener gets that letter and the optional
 * text view shows it. Lifting or cancelling only hides the text view.
 */
package com.belvelio.control.household.addOther.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A-Z,# index bar: touching a letter reports it and shows it in the given text view.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * This order is used both for drawing and for mapping touches, and both divide the view's
     * height by its length.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        // 12 scaled pixels, so the labels follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // h is one slot's height; label i is centred horizontally and has its baseline at the
        // bottom of slot i.
        float h = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], (getWidth() - paint.measureText(LETTERS[i])) / 2, h * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, on a 540 px tall bar y = 100 gives 100 / 540 * 27 = 5, so "F". Touches that
        // truncate outside 0 to 26 report nothing.
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mTextDialog != null) mTextDialog.setVisibility(INVISIBLE);
        } else if (i >= 0 && i < LETTERS.length) {
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[i]);
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[i]);
                mTextDialog.setVisibility(VISIBLE);
            }
        }
        // Returning true for every event keeps the whole gesture coming to this view, including
        // moves outside it.
        return true;
    }
}
