/*
 * Draws a dial as a background bitmap with a pointer bitmap rotated about its own bottom centre,
 * and turns drags on the dial into a pointer angle in degrees. initBackground must be called
 * first, because measuring, drawing and every touch calculation use the two bitmaps and their
 * size. A drag in the ring area rotates the pointer through checkAngle, relative to where the
 * finger entered the ring. On release, setAngle snaps the result and the angle listener, which
 * must be set before any touch ends, receives it. Calling setAngle directly places the pointer
 * without a callback.
 */
package com.belvelio.control.household.purifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belvelio.control.utils.L;

public class HeadView extends TextView {

    private static final String TAG = "HeadView";

    private Bitmap background;
    private Bitmap position;

    /**
     * Region codes returned by getPositionArea; positionArea keeps the code of the last move, or
     * -1 between gestures.
     */
    private static final int AREA_OPERATE = 0;
    private static final int AREA_INNER_CIRCLE = 1;
    private static final int AREA_INNER_RING = 2;
    private static final int AREA_OUT_SIDE = 3;

    private int innerCircleRadius;
    private Paint mPaint = new Paint();
    private int angle = 0;

    private Point picturePoint = new Point();

    private int operateMinY;
    private int operateMaxY;

    private int operateDistance;

    private int operatePicWith;

    private OnOperateClickListener mOnOperateClickListener;

    private int lastAngle = 0;
    private int mDialWidth;
    private int mDialHeight;

    private OnAngleChangeListener mOnAngleChangeListener;

    int gapAngler = 90;

    /**
     * Pointer angle and touch angle captured as the reference when a drag enters the ring;
     * checkAngle measures rotation against them.
     */
    int forAngle = 0;

    private int beginAngle;

    private int positionArea = -1;

    public HeadView(Context context) {
        super(context);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float beginY = -1;

    public void initBackground(int mipmap, int mipma_back){
        position = BitmapFactory.decodeResource(getResources(), mipmap);
        background = BitmapFactory.decodeResource(getResources(), mipma_back);
        mDialWidth = background.getWidth();
        mDialHeight = background.getHeight();
        invalidate();
    }

    /**
     * Snaps to one of four 90-degree positions and pushes both middle positions out to min or max.
     * For example, 270 stays 270; 130 lands in position 1 and becomes 90; 200 lands in position 2
     * and becomes 270; -30 becomes 330, which rounds past the half step to position 4, so 0. For
     * any input from -360 up, the result is 0, 90 or 270.
     */
    public void setAngle(int newangler) {

        if (newangler < 0) {
            newangler += 360;
        }
        int _picaddoCount = newangler / gapAngler;
        int _picCount = (_picaddoCount) % (360 / gapAngler);

        boolean nextPicture_01 = newangler % 90 > gapAngler * 0.5;

        int count = newangler / gapAngler + (nextPicture_01 ? 1 : 0);
        int _picCount_01 = count % (360 / gapAngler);

        angle = _picCount_01 * gapAngler;

        if (_picCount == 1) {
            angle = min;
        } else if (_picCount == 2) {
            angle = max;
        }

        invalidate();
    }

    public void setOnAngleChangeListener(OnAngleChangeListener onAngleChangeListener){
        this.mOnAngleChangeListener = onAngleChangeListener;
    }

    public void setOnOperateClickListener(OnOperateClickListener onOperateClickListener){
        this.mOnOperateClickListener = onOperateClickListener;
    }

    /**
     * Scales the dial down, never up, to fit a bounded spec and keeps its aspect ratio. For
     * example, a 400x300 dial with width at most 200 and height at most 600 gives min(0.5, 1) =
     * 0.5, so 200x150 goes to resolveSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        float scaleW = 1, scaleH = 1;
        if (modeWidth != MeasureSpec.UNSPECIFIED && sizeWidth < mDialWidth) {
            scaleW = (float) sizeWidth / (float) mDialWidth;
        }
        if (modeHeight != MeasureSpec.UNSPECIFIED && sizeHeight < mDialHeight) {
            scaleH = (float) sizeHeight / (float) mDialHeight;
        }

        float scale = Math.min(scaleW, scaleH);
        setMeasuredDimension(resolveSize((int) (scale * mDialWidth), widthMeasureSpec), resolveSize((int) (scale * mDialHeight), heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {

        mPaint.reset();

        final int w = getWidth();
        final int h = getHeight();

        final int dw = background.getWidth();
        final int dh = background.getHeight();

        final int centerX = w / 2;
        final int centerY = h / 2;

        // Same fit-down scaling as onMeasure, applied about the origin where the dial is drawn.
        if (w < dw || h < dh) {
            float max = Math.min((float) w / dw, (float) h / dh);
            canvas.scale(max, max);
        }

        canvas.drawBitmap(background, 0, 0, mPaint);

        // 重新计算图片显示的位置
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Matrix mMatrix_01 = new Matrix();
        // Centres the pointer horizontally on the dial's top edge, then turns it about the
        // pointer's own bottom centre.
        mMatrix_01.setTranslate((dw - position.getWidth())/ 2, 0);
        mMatrix_01.preRotate(angle % 360, (float) position.getWidth() / 2, position.getHeight());

        canvas.drawBitmap(position, mMatrix_01, mPaint);

    }

    /**
     * Repeats onDraw's fit-down scale so that touch coordinates can be divided back into dial
     * bitmap pixels. For example, a 200-wide view over a 400-wide dial gives 0.5, and a touch at
     * x=100 maps to x=200.
     */
    private float dialScale() {
        final int w = getWidth();
        final int h = getHeight();
        if (w < mDialWidth || h < mDialHeight) {
            return Math.min((float) w / mDialWidth, (float) h / mDialHeight);
        }
        return 1;
    }

    /**
     * Gives the touch direction around the dial's bottom centre, counter-clockwise from the right.
     * asin of horizontal offset over distance yields -90..90, and the fix-ups spread it over the
     * circle. Straight up: 0 becomes 90. Up-right at 45: 45 becomes -45, then 315, then 405, then
     * 45. Straight down: 0 becomes 90, then 270. A touch exactly on the centre divides by zero,
     * and the NaN casts to 0.
     */
    private int computeCurrentAngle(float x, float y) {
        final float s = dialScale();
        x /= s;
        y /= s;
        float radus = (float) Math.sqrt((x - mDialWidth / 2) * (x - mDialWidth / 2)
                + (y - mDialHeight) * (y - mDialHeight));


        int degree = (int) (Math.asin((x - mDialWidth / 2) / radus) * 180 / Math.PI);

        L.e("===>>degree11111",  "==" + degree + "===" + (y < mDialHeight));

        if (y < mDialHeight) {
            degree = -degree;
        }

        if (degree < 0) {
            degree = 360 + degree;
        }

        degree += 90;

        if (degree > 360) {
            degree -= 360;
        }

        L.e("===>>degree33333", "==" + degree + "===" +  (y < mDialHeight));

        if (!(y < mDialHeight)) {
            degree += 180;
        }

        L.e("===>>degree22222",  "==" + degree + "==="  + (y < mDialHeight));

        return degree;
    }

    int max = 270;
    int min = 90;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int area = -1;
        boolean processed = false;

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (positionArea == AREA_INNER_RING) {
                    checkAngle(event.getX(), event.getY());
                }
                positionArea = -1;

                setAngle(lastAngle);

                mOnAngleChangeListener.onAngleChange(angle);
                processed = true;
                break;
            // Cancel only clears the drag state: the pointer keeps its unsnapped angle, no
            // callback runs and the event is not consumed.
            case MotionEvent.ACTION_CANCEL:
                positionArea = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                area = getPositionArea(event.getX(), event.getY());
                if (area == AREA_OPERATE) {
                    parseOperateEvent(event.getY(), event.getAction());
                }
                // Consuming ACTION_DOWN makes the view receive the MOVE and UP events that follow.
                processed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                area = getPositionArea(event.getX(), event.getY());
                if (area == AREA_INNER_RING) {
                    // On entering the ring, record both reference angles, so the pointer turns
                    // relative to this point instead of jumping to the finger's direction.
                    if (positionArea != AREA_INNER_RING) {
                        forAngle = angle;
                        beginAngle = computeCurrentAngle(event.getX(), event.getY());
                        L.e("===========>>", "==beginAngle==>>>" + beginAngle);
                    }
                    checkAngle(event.getX(), event.getY());
                } else if (area == AREA_OPERATE) {
                    parseOperateEvent(event.getY(), event.getAction());
                }
                processed = true;
                positionArea = area;
                invalidate();
                break;
        }
        return processed;
    }

    /**
     * DOWN stores the start y. Each MOVE adds the change since the previous event to
     * picturePoint.y, wrapping to the opposite bound once it leaves operateMinY..operateMaxY.
     */
    private void parseOperateEvent(float y, int action){
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                beginY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                picturePoint.y += (int) (y - beginY);

                if (picturePoint.y < operateMinY) {
                    picturePoint.y = operateMaxY;
                    Log.d(TAG, "0");
                } else if (picturePoint.y > operateMaxY) {
                    picturePoint.y = operateMinY;
                    Log.d(TAG, "1");
                }
                beginY = y;
                break;

        }
        Log.d(TAG, "picturePoint.y: " + picturePoint.y
                + "  operateMinY: " + operateMinY
                + "  operateMaxY: " + operateMaxY);
    }

    /**
     * 获取触摸点所在的区域
     */
    private int getPositionArea(float x, float y) {
        final float s = dialScale();
        x /= s;
        y /= s;

        // Treats (r, r) as the centre, with r the dial height; this is computeCurrentAngle's
        // bottom-centre pivot only when the bitmap is twice as wide as tall. Within
        // innerCircleRadius, the touch is in the operate strip (|x - r| under half of
        // operatePicWith) or the inner circle; within r it is the ring; beyond that it is outside.
        final int r = mDialHeight;
        final int xx = r;
        final int yy = r;

        double steplen = Math.sqrt((x - xx) * (x - xx) + (y - yy) * (y - yy));
        int area = AREA_OUT_SIDE;
        if (steplen <= innerCircleRadius) {
            if (x > xx - operatePicWith / 2 && x < xx + operatePicWith / 2) {
                area = AREA_OPERATE;
            } else {
                area = AREA_INNER_CIRCLE;
            }
        } else if (steplen <= mDialHeight) {
            area = AREA_INNER_RING;
        }

        return area;
    }

    /**
     * Moves the pointer opposite to the touch-angle change, because touch angles grow
     * counter-clockwise while the pointer turns clockwise. The result stays in 1..360, since
     * Java's % keeps the sign (-30 gives 330). The band min..max is not allowed: reaching it pins
     * the pointer to the edge it came from and re-bases both references. For example, from 45 a
     * target of 90 gives distance_02 = 45, so the pointer takes min 90.
     */
    private void checkAngle(float x, float y) {
        int currentAngle = computeCurrentAngle(x, y);
        int distance = currentAngle - beginAngle;
        int offest = forAngle - distance;

        int tempAngle = offest % 360;
        if (tempAngle <= 0) {
            tempAngle += 360;
        }

        int distance_02 = tempAngle - angle;
        if (tempAngle <= max && tempAngle >= min) {
            if (distance_02 > 0) {
                angle = min;
            } else if (distance_02 < 0) {
                angle = max;
            }
            beginAngle = currentAngle;
            forAngle = angle;
        }
        if (tempAngle > max || tempAngle < min) {
            angle = tempAngle;
        }
        lastAngle = angle;
    }

    public int getCurrentAngle() {
        return angle;
    }

    public interface OnAngleChangeListener{
        void onAngleChange(int angler);
    }
    public interface OnOperateClickListener{
        void onRecordClick();
        void onPictureClick();
    }
}
