/*
 * On-screen joystick built as a ViewGroup of five image-backed TextViews: a knob laid out at
 * mPoint, and a background plus three arrow children laid out at backGroundPoint. Touch moves
 * mPoint, clamped to a circle of radius pointDistance, which onLayout derives as half the
 * background's width. Each handled touch action then calls requestLayout so the children are
 * repositioned. setModel can lock the drag to one axis. While the view is enabled, touch events
 * are reported to a RudderViewListener as a direction and a distance, and the up, left or right
 * arrow shows which way the knob points.
 */
package com.belvelio.control.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ren001.control.R;

public class RudderDirectView  extends ViewGroup {
    /**
     * Values for setModel; any other value behaves like MODEL_ALL during a drag.
     */
    public static final int MODEL_ALL = 0;
    public static final int MODEL_UP_DOWN = 1;
    public static final int MODEL_LEFT_RIGHT = 2;
    private int model = MODEL_ALL;
    private boolean isOnLayout = false;
    private boolean isProcessTouch;
    private int viewWidth;
    private int viewHeight;
    /**
     * Centre of the background and arrow children; set to the view centre on the first layout and
     * on every touch-down.
     */
    private Point backGroundPoint = new Point();
    /**
     * Centre of the knob child, kept within pointDistance of backGroundPoint during a drag.
     */
    private Point mPoint = new Point();
    /**
     * Largest knob offset in pixels, set once in onLayout to half the background child's width; it
     * is 0 until then.
     */
    private int pointDistance = 0;
    private boolean isShow = true;
    /**
     * Lets only the first onLayout centre both points and hide the arrows.
     */
    private boolean isFirst = true;
    private RudderViewListener mRudderViewListener;

    public RudderDirectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order here fixes the child indices: 0 knob, 1 background, 2 tv_front, 3 tv_left, 4
        // tv_rigth. setDirectVisiable addresses the arrows by these indices, so reordering breaks
        // it.
        int[] mViewIds = new int[]{R.id.tv_point, R.id.tv_bg, R.id.tv_front, R.id.tv_left, R.id.tv_rigth};
        int[] mViewIso = new int[]{R.mipmap.ic_control, R.mipmap.ic_control_background, R.mipmap.ic_control_front, R.mipmap.ic_control_left,R.mipmap.ic_control_right};
        // WRAP_CONTENT lets each child's size come from its background drawable.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mViewIds.length; i++) {
            TextView imageView = new TextView(context);
            imageView.setId(mViewIds[i]);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(mViewIso[i]);
            addView(imageView);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured here so layoutChildView can read their measured sizes. The view's
        // own size is cached for centring and clamping.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void enableProcessTouch(boolean isEnbaled) {
        this.isProcessTouch = isEnbaled;
    }

    /**
     * Centres the child on point, then shifts it back inside the view when an edge would fall
     * outside. For example, a 40-pixel-wide child centred at x 10 first gets left -10 and right
     * 30, then is moved to 0..40.
     */
    private void layoutChildView(View view, Point point) {

        int childWidth = view.getMeasuredWidth();
        int childHeight = view.getMeasuredHeight();
        int left = point.x - childWidth / 2;
        int top = point.y - childHeight / 2;
        int right = point.x + childWidth / 2;
        int bottom = point.y + childHeight / 2;
        if (left < 0) {
            left = 0;
            right = left + childWidth;
            int centerX = right / 2;
        }
        if (top < 0) {
            top = 0;
            bottom = top + childHeight;
            int centerY = bottom / 2;
        }
        if (right > viewWidth) {
            right = viewWidth;
            left = right - childWidth;
            int centerX = (right + left) / 2;
        }
        if (bottom > viewHeight) {
            bottom = viewHeight;
            top = bottom - childHeight;
            int centerY = (bottom + top) / 2;

        }
        view.layout(left, top, right, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pointRadius = 0;
        int backRadius = 0;
        int childCount = getChildCount();
        if (isFirst) {
            backGroundPoint.set(viewWidth / 2, viewHeight / 2);
            mPoint.set(backGroundPoint.x, backGroundPoint.y);
            setDirectVisiable(RudderViewListener.DIRECTION_NON);
            isFirst = false;

        }
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Only the knob follows mPoint; every other child, including the arrows, is centred on
            // backGroundPoint.
            if (childView.getId() == R.id.tv_point) {

                layoutChildView(childView, mPoint);
                // Width of the first knob child after its layout above; it only serves to require
                // that the knob has a size.
                if (pointRadius == 0) {
                    pointRadius = childView.getWidth();
                }
            } else {
                layoutChildView(childView,backGroundPoint);
                if (backRadius == 0) {
                    backRadius = childView.getWidth();
                }
            }
        }
        // pointDistance is fixed once, as half the background's laid-out width, such as 100 for a
        // 200-pixel background. It stays 0 until both the knob and the background have a nonzero
        // width.
        if (pointDistance == 0 && pointRadius != 0) {
            if (backRadius != 0) {
                pointDistance = backRadius / 2;
            }
        }
    }


    //设置模式
    public void setModel(int model) {
        this.model = model;
    }

    public void setRudderViewListener(RudderViewListener listener) {
        this.mRudderViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so secondary-pointer actions fall to default.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnLayout) {
                    isOnLayout = true;
                }
                // Touch-down recentres both points wherever the finger lands, so every drag starts
                // with the knob in the middle.
                backGroundPoint.set(viewWidth / 2, viewHeight / 2);
                mPoint.set(backGroundPoint.x, backGroundPoint.y);
                requestLayout();

                break;
            case MotionEvent.ACTION_UP:
                if (isOnLayout) {
                    isOnLayout = false;
                }
                // Release snaps the knob back to the background centre and hides every arrow.
                mPoint.set(backGroundPoint.x, backGroundPoint.y);
                setDirectVisiable(RudderViewListener.DIRECTION_NON);
                requestLayout();
                break;
            case MotionEvent.ACTION_MOVE:
                    if (!isOnLayout) {
                        isOnLayout = true;
                    }
                    // Up-down control keeps the knob's x, left-right control its y.
                    calculateInDontMoveBackPoint(model == MODEL_UP_DOWN ? mPoint.x : (int) event.getX(),
                            model == MODEL_LEFT_RIGHT ? mPoint.y : (int) event.getY());
                    // Arrows change only while moving; down leaves them as they were, and up and
                    // cancel hide them.
                    notifyDirectViewVisable(event.getAction());
                    requestLayout();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isOnLayout) {
                    isOnLayout = false;
                }
                // Cancel recentres the knob and hides the arrows, like release.
                mPoint.set(backGroundPoint.x, backGroundPoint.y);
                setDirectVisiable(RudderViewListener.DIRECTION_NON);
                requestLayout();
                break;
            default:
                break;
        }
        Log.d("rudderView","rudder action : " + getChildCount());
        // While enabled, the listener hears every action, including down and up. The raw getAction
        // value is passed on, and returning true keeps move and up events coming.
        if (isEnabled()) {
            notifyListener(event.getAction());
        }
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        isShow = visibility != GONE;
        super.setVisibility(visibility);
        requestLayout();
    }

    /**
     * Puts the knob at the touch point when that lies within pointDistance of the background
     * centre. Otherwise the knob goes on the circle of that radius, along the line towards the
     * touch point. The background never moves here.
     */
    private void calculateInDontMoveBackPoint(int px, int py) {
        int yDistance = py - backGroundPoint.y;
        int xDistance = px - backGroundPoint.x;
        int xDouble = Math.abs(xDistance);
        int yDouble = Math.abs(yDistance);
        // While pointDistance is still 0, any offset counts as outside, and the results below keep
        // the knob at the centre.
        if (xDouble * xDouble + yDouble * yDouble > pointDistance * pointDistance) {
            // The axis-aligned cases avoid k dividing by zero. Here the knob is placed on the axis
            // at the rim.
            if (xDouble == 0) {
                mPoint.x = backGroundPoint.x;
                mPoint.y = yDistance > 0 ? backGroundPoint.y + pointDistance : backGroundPoint.y - pointDistance;

            } else if (yDouble == 0) {
                mPoint.x = xDistance > 0 ? backGroundPoint.x + pointDistance : backGroundPoint.x - pointDistance;
                mPoint.y = backGroundPoint.y;
            } else {
                // k is the absolute slope, and solving x² + (kx)² = r² gives the offsets at the
                // rim. For r 100 and a touch offset of (120, 160): k ≈ 1.33, x = sqrt(10000 /
                // 2.78) = 60 and y = 80, so the knob lands 60 right and 80 down. The int casts
                // truncate, keeping the knob on or just inside the rim.
                float k = ((float) yDouble) / xDouble;
                double calculateX = Math.sqrt(pointDistance * pointDistance /(k*k+1));
                double calculateY = calculateX*k;
                if (px > backGroundPoint.x) {
                    mPoint.x = backGroundPoint.x + (int) calculateX;
                } else {
                    mPoint.x = backGroundPoint.x - (int) calculateX;
                }
                if (py> backGroundPoint.y) {
                    mPoint.y = backGroundPoint.y + (int) calculateY;
                } else {
                    mPoint.y = backGroundPoint.y - (int) calculateY;
                }
            }
        }  else{
            mPoint.set(px,py);
        }
    }

    /**
     * Variant in which the knob follows the finger, subject to the model's axis lock, and the
     * background is dragged along so it stays at most pointDistance from the knob. An axis offset
     * of one pixel or less leaves that coordinate of the background unchanged.
     */
    private void calculateInMoveBackPoint(int px, int py) {
        if (model == MODEL_LEFT_RIGHT) {
            mPoint.set(px, mPoint.y);
        } else if (model == MODEL_UP_DOWN) {
            mPoint.set(mPoint.x, py);
        } else {
            mPoint.set(px, py);
        }
        int yDistance = mPoint.y - backGroundPoint.y;
        int xDouble = Math.abs(mPoint.x - backGroundPoint.x);
        int yDouble = Math.abs(yDistance);
        if (xDouble * xDouble + yDouble * yDouble > pointDistance * pointDistance) {
            if (xDouble == 0) {
                backGroundPoint.y = yDistance > 0 ? mPoint.y - pointDistance : mPoint.y + pointDistance;
            } else {
                float k = ((float) yDouble) / xDouble;
                double calculateX = Math.sqrt(pointDistance * pointDistance / (k * k + 1));
                double calculateY = calculateX * k;
                if (calculateX > 1) {
                    if (mPoint.x > backGroundPoint.x) {
                        backGroundPoint.x = mPoint.x - (int) calculateX;
                    } else {
                        backGroundPoint.x = mPoint.x + (int) calculateX;
                    }
                }
                if (calculateY > 1) {
                    if (mPoint.y > backGroundPoint.y) {
                        backGroundPoint.y = mPoint.y - (int) calculateY;
                    } else {
                        backGroundPoint.y = mPoint.y + (int) calculateY;
                    }
                }
            }
        }
    }

    /**
     * Classifies the knob offset by its larger component, and exact diagonals, where |dx| equals
     * |dy|, give the four diagonal directions. A zero offset, as after down or up, gives
     * DIRECTION_NON with distance 0. Screen y grows downward, so a negative offset means up.
     */
    private void notifyListener(int motionAction) {
        if (mRudderViewListener != null) {
            int px = mPoint.x - backGroundPoint.x;
            int py = mPoint.y - backGroundPoint.y;
            int xDouble = Math.abs(px);
            int yDouble = Math.abs(py);
            // Nothing is reported before layout has set pointDistance, which also keeps the
            // division below away from zero.
            if (pointDistance != 0) {
                // The squared offset as a percentage of the squared radius, so with the knob
                // clamped it runs from 0 to 100 but is not linear. An offset of (50, 0) with r 100
                // gives 100 * 2500 / 10000 = 25.
                int distance = (100 * (py * py + px * px) / (pointDistance * pointDistance));
                if(xDouble>yDouble){
                    if(px>0){
                        mRudderViewListener.onSteeringWheelChanged(this,RudderViewListener.DIRECTION_RIGHT,distance,motionAction);
                    }else if(px<0){
                        mRudderViewListener.onSteeringWheelChanged(this,RudderViewListener.DIRECTION_LEFT,distance,motionAction);
                    }

                }else if(xDouble<yDouble){
                    if(py>0){
                        mRudderViewListener.onSteeringWheelChanged(this,RudderViewListener.DIRECTION_DOWN,distance,motionAction);
                    }else if(py<0){
                        mRudderViewListener.onSteeringWheelChanged(this,RudderViewListener.DIRECTION_UP,distance,motionAction);
                    }
                }else if(xDouble==yDouble){
                    if(px>0 && py<0){
                        mRudderViewListener.onSteeringWheelChanged(this,RudderViewListener.DIRECTION_UP_RIGHT,distance,motionAction);
                    }else if(px>0 && py>0){
                        mRudderViewListener.onSteeringWheelChanged(this,RudderViewListener.DIRECTION_DOWN_RIGHT,distance,motionAction);
                    }else if(px<0 && py<0){
                        mRudderViewListener.onSteeringWheelChanged(this,RudderViewListener.DIRECTION_LEFT_UP,distance,motionAction);
                    }else if(px<0 && py>0){
                        mRudderViewListener.onSteeringWheelChanged(this,RudderViewListener.DIRECTION_LEFT_DOWN,distance,motionAction);
                    }else{
                        mRudderViewListener.onSteeringWheelChanged(this,RudderViewListener.DIRECTION_NON,distance,motionAction);
                    }
                }

            }
        }
    }
    /**
     * Maps the knob offset onto the three arrows. A right- or left-dominant offset shows that
     * arrow, an up-dominant one shows the up arrow, and a down-dominant one hides them all. Exact
     * diagonals show the up arrow in the upper half and the side arrow in the lower half.
     */
    void notifyDirectViewVisable(int motionAction){
        int px = mPoint.x - backGroundPoint.x;
        int py = mPoint.y - backGroundPoint.y;
        int xDouble = Math.abs(px);
        int yDouble = Math.abs(py);
        if (pointDistance != 0) {
            int distance = 100 * (py * py + px * px) / (pointDistance * pointDistance);
            if(xDouble>yDouble){
                if(px>0){
                    setDirectVisiable(RudderViewListener.DIRECTION_RIGHT);
                }else if(px<0){
                    setDirectVisiable(RudderViewListener.DIRECTION_LEFT);
                }

            }else if(xDouble<yDouble){
                if(py>0){
                    setDirectVisiable(RudderViewListener.DIRECTION_NON);
                }else if(py<0){
                    setDirectVisiable(RudderViewListener.DIRECTION_UP);
                }
            }else if(xDouble==yDouble){
                if(px>0 && py<0){
                    setDirectVisiable(RudderViewListener.DIRECTION_UP);
                }else if(px>0 && py>0){
                    setDirectVisiable(RudderViewListener.DIRECTION_RIGHT);
                }else if(px<0 && py<0){
                    setDirectVisiable(RudderViewListener.DIRECTION_UP);
                }else if(px<0 && py>0){
                    setDirectVisiable(RudderViewListener.DIRECTION_LEFT);
                }else{
                    setDirectVisiable(RudderViewListener.DIRECTION_NON);
                }
            }

        }
    }
    /**
     * Shows at most one arrow child: index 2 for UP, 3 for LEFT, 4 for RIGHT. Any other direction
     * value hides all three.
     */
    void setDirectVisiable(int direction){
        if(direction==RudderViewListener.DIRECTION_RIGHT){
            getChildAt(4).setVisibility(VISIBLE);
            getChildAt(2).setVisibility(GONE);
            getChildAt(3).setVisibility(GONE);
        }else if(direction==RudderViewListener.DIRECTION_LEFT){
            getChildAt(3).setVisibility(VISIBLE);
            getChildAt(2).setVisibility(GONE);
            getChildAt(4).setVisibility(GONE);
        }else if(direction==RudderViewListener.DIRECTION_UP){
            getChildAt(2).setVisibility(VISIBLE);
            getChildAt(3).setVisibility(GONE);
            getChildAt(4).setVisibility(GONE);
        }else {
            getChildAt(2).setVisibility(GONE);
            getChildAt(3).setVisibility(GONE);
            getChildAt(4).setVisibility(GONE);
        }
    }
    /**
     * Disabling stops only the listener callbacks; the knob and arrows still follow touches
     * because onTouchEvent handles and consumes them regardless.
     */
    public void isControlEnable(boolean isEnabled) {
        setEnabled(isEnabled);
    }
    /**
     * Directions are numbered clockwise from up, with DIRECTION_NON as 8. distance is the
     * percentage computed in notifyListener.
     */
    public interface RudderViewListener {
        int DIRECTION_UP = 0;
        int DIRECTION_UP_RIGHT = 1;
        int DIRECTION_RIGHT = 2;
        int DIRECTION_DOWN_RIGHT = 3;
        int DIRECTION_DOWN = 4;
        int DIRECTION_LEFT_DOWN = 5;
        int DIRECTION_LEFT = 6;
        int DIRECTION_LEFT_UP = 7;
        int DIRECTION_NON = 8;
        void onSteeringWheelChanged(RudderDirectView rudderView, int direction, int distance,int motionAction);
    }
}
