/*
 * A horizontal, centered LinearLayout holding two CheckBox children, each with a transparent check
 * box, an image above and a label below. They act as left and right buttons. The constructor
 * builds the children first and then registers this view as their click listener, which relies on
 * finding them by id. A click reports 0 for the left child or 1 for the right child to the
 * OnWingTouchListener.
 */
package com.belvelio.control.ui.CustomView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ren001.control.R;

public class WingView extends LinearLayout implements View.OnTouchListener,
        View.OnClickListener {

    private Context mContext;
    private final int DEFAULT_HEIGHT = 300;
    private final int DEFAULT_WIDTH = 400;
    /**
     * Direction codes passed to OnWingTouchListener.wingTouch.
     */
    private final int LEFT_WING = 0;
    private final int RIGHT_WING = 1;

    public WingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initWingView(context);
        registerListener();
    }

    public WingView(Context context) {
        this(context, null);
    }

    private void initWingView(Context context) {
        // Index i pairs each child id with its drawable.
        int[] mWingResIdArr = { R.id.img_left_wing, R.id.img_right_wing };
        int[] mWingResDrawableId = { R.drawable.remote_control_img_left_wing,
                R.drawable.remote_control_img_right_wing };
        // A single params object is shared by both children, so margins set in the loop end up on
        // the same instance.
        LinearLayout.LayoutParams layoutParamsWing = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mWingResIdArr.length; i++) {
            CheckBox mWing = new CheckBox(context);
            mWing.setId(mWingResIdArr[i]);
            Log.d("tag", "on wing set id : " + mWing.getId());
            mWing.setLayoutParams(layoutParamsWing);
            mWing.setTextColor(getResources().getColor(R.color.light_blue_control));
            mWing.setCompoundDrawablePadding(10);
            mWing.setGravity(Gravity.CENTER);
            if (mWingResIdArr[i] == R.id.img_left_wing) {
                Log.d("TAG", "type value : "
                        + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        50, getResources().getDisplayMetrics()));
                // COMPLEX_UNIT_PX returns the value unchanged, so the margin is 50 pixels.
                layoutParamsWing.rightMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, 50, getResources()
                                .getDisplayMetrics());
                mWing.setText("左胳膊");
            } else {
                layoutParamsWing.leftMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, 50, getResources()
                                .getDisplayMetrics());
                mWing.setText("右胳膊");
            }
            // A transparent drawable replaces the check-box graphic, leaving only the compound
            // image and the text.
            mWing.setButtonDrawable(new ColorDrawable(0));
            // The image sits above the text, 10 px away.
            mWing.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(mWingResDrawableId[i]), null, null);
            addView(mWing);

        }
    }

    @Override
    protected void onMeasure(int widthMeasure, int heightMeasure) {
        super.onMeasure(widthMeasure, heightMeasure);
        int mWidthMode = MeasureSpec.getMode(widthMeasure);
        // Only in AT_MOST width mode are the children measured again, with DEFAULT_WIDTH and
        // DEFAULT_HEIGHT passed as the measure specs.
        switch (mWidthMode) {
            case MeasureSpec.AT_MOST:
                measureChildren(DEFAULT_WIDTH, DEFAULT_HEIGHT);
                break;
        }
        // Keeps the size that super.onMeasure computed.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setOnWingTouchListener(OnWingTouchListener onWingTouchListener) {
        mListener = onWingTouchListener;
    }

    private OnWingTouchListener mListener;

    public interface OnWingTouchListener {
        public void wingTouch(int direction);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void registerListener() {
        // The cast works because CheckBox extends TextView. The ids resolve because initWingView
        // has already added both children.
        TextView leftWingView = (TextView) findViewById(R.id.img_left_wing);
        TextView rightWingView = (TextView) findViewById(R.id.img_right_wing);
        leftWingView.setOnClickListener(this);
        rightWingView.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Delegates to this layout's own touch handling. This class never registers itself as a
        // touch listener.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // setOnWingTouchListener must be called before any click, because mListener is used
        // without a null check.
        switch (v.getId()) {
            case R.id.img_left_wing:

                mListener.wingTouch(LEFT_WING);
                break;
            case R.id.img_right_wing:
                mListener.wingTouch(RIGHT_WING);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
