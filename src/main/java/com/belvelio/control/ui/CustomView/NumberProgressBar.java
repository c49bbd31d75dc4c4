/*
 * A view that draws a progress bar from 0 to 100 as a thick reached line, the percentage text, and
 * then a thin grey line for the rest. setProgress stores the value and invalidates. onDraw places
 * the text right after the reached part and starts the grey line after the text. The height fits
 * one line of text plus vertical padding.
 */
package com.belvelio.control.ui.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {
    /**
     * The maximum is fixed at 100, so progress is already a percentage.
     */
    private final int mMax = 100;
    private int mProgress;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mReachedPaint.setColor(Color.rgb(0x0E, 0xC7, 0xDD));
        mReachedPaint.setStrokeWidth(2 * density);
        mUnreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        mUnreachedPaint.setStrokeWidth(density);
        mTextPaint.setColor(Color.rgb(0x0E, 0xC7, 0xDD));
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Values outside 0 to 100 are dropped, not clamped, so the bar keeps its last valid progress.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= mMax) {
            mProgress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the text's line spacing plus top and bottom padding; resolveSize
        // fits it to the parent's limits.
        int height = (int) (mTextPaint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress * 100 / mMax + "%";
        float textWidth = mTextPaint.measureText(text);
        // The gap is half the average character width: "50%" measuring 30 px gives 30 / 3 / 2 = 5
        // px on each side of the text.
        float gap = textWidth / text.length() / 2;
        float left = getPaddingLeft();
        // Only the space left after the text and both gaps maps to progress. For example, a 300 px
        // view with no padding and the figures above gives 260 px; at 50 the reached line ends at
        // 130, the text starts at 135, and the grey line runs from 170 to 300.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * gap;
        float reachedEnd = left + width * mProgress / mMax;
        float centerY = getHeight() / 2f;
        // At 0 no reached line is drawn, so the text starts at the left padding.
        if (mProgress > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, mReachedPaint);
        }
        // Subtracting half of descent plus ascent from the centre puts the text's vertical middle
        // on the bar's line.
        canvas.drawText(text, reachedEnd + gap, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = reachedEnd + textWidth + 2 * gap;
        // At 100 the grey line would start exactly at the right edge (260 + 30 + 10 = 300), so it
        // is skipped.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawLine(unreachedStart, centerY, getWidth() - getPaddingRight(), centerY, mUnreachedPaint);
        }
    }
}
