/*
 * Draws a dial image with a second image over it, rotated by the current angle, and lets the user
 * turn that image by dragging inside the dial. A press within the dial's radius records the start
 * angle, and moves rotate the image live by the change in touch angle. Release or cancel snaps the
 * angle to a quarter turn and reports it through the listener. setBackgroundPic must be called
 * before measuring, drawing or touching, since those read the dial images and size. Touch math
 * divides by dialScale so it works in unscaled image pixels.
 */
package com.belvelio.control.household.purifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ren001.control.R;

import java.util.Calendar;

public class RotateTimingView extends TextView {
    private Bitmap bitmapOut;
    private Bitmap bitmapBig;//选择
    private Paint mPaint = new Paint();
    private String centerText;
    private int beginAngle = 0;// touch move down 开始点的角度
    private int currentAngle = 0;// touch move up 结束点的角度
    private int mDialWidth;// 圆形图片宽度
    private int mDialHeight;// 圆形图片高度
    private Bitmap bitmaplittele;
    boolean isTouch = false;
    /**
     * Rotation in degrees used by onDraw; it is unrestricted during a drag and snapped by
     * setAngler on release.
     */
    private int angler = 0;
    long beginTime;
    Calendar now;
    /**
     * Angle at the moment of the press; each move adds the change in touch angle to it.
     */
    int forAngler = 0;


    public RotateTimingView(Context context) {
        super(context);
        initView(context);
    }

    public RotateTimingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RotateTimingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Rounds to the nearest multiple of 90, with a remainder of exactly 45 rounding down, then
     * wraps to 0 to 270. For example, 136 gives 1 with remainder 46, so 180; 130 gives 90; -30
     * becomes 330, which is 3 with remainder 60, so 4, wrapped to 0. Inputs from -360 upward end
     * in 0, 90, 180 or 270.
     */
    public void setAngler(int newangler) {
        if (newangler < 0) {
            newangler = newangler + 360;
        }
        int temp = newangler / 90;
        if (newangler % 90 > 45) {
            temp += 1;
        }
        temp = temp % 4;

        angler = temp * 90;
        invalidate();
    }

    public int getCurrentAngle() {
        return angler;
    }

    private void initView(Context context) {
        mContext = context;
        bitmaplittele = BitmapFactory.decodeResource(getResources(), R.mipmap.purifier_switch_on).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The first image sets the dial size used for measuring and touch math; the second is the
     * image that rotates. Both are decoded as mutable ARGB_8888 copies.
     */
    public void setBackgroundPic(int id1, int id2) {
        bitmapOut = BitmapFactory.decodeResource(getResources(), id1).copy(Bitmap.Config.ARGB_8888, true);
        bitmapBig = BitmapFactory.decodeResource(getResources(), id2).copy(Bitmap.Config.ARGB_8888, true);
        mDialWidth = bitmapOut.getWidth();
        mDialHeight = bitmapOut.getHeight();
    }

    Context mContext;

    /**
     * Must be set before the first press on the dial ends, which calls onModChange.
     */
    public void setParams(RotateViewListener listener) {
        this.listener = listener;
    }

    RotateViewListener listener;

    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking keeps only the action type and drops the pointer index bits.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                now = Calendar.getInstance();
                beginTime = now.getTimeInMillis();

                forAngler = angler;
                beginAngle = computeCurrentAngle(event.getX(), event.getY());
                // The distance is compared with half the dial image width, so a press outside that
                // circle leaves isTouch false and the rest of the gesture is ignored.
                if (getDistance(event.getX(), event.getY()) > bitmapOut.getWidth() / 2)
                    isTouch = false;
                else
                    isTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouch) {
                    currentAngle = computeCurrentAngle(event.getX(), event.getY());
                    Log.e("Log", "angler" + angler + "   currentAngle" + currentAngle);
                    // The angle is not wrapped during a drag, so it can go below 0 or above 360
                    // until release.
                    angler = forAngler + (currentAngle - beginAngle);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isTouch)
                    break;
                currentAngle = computeCurrentAngle(event.getX(), event.getY());
                angler = forAngler + (currentAngle - beginAngle);

                // Snapping comes before the notification, so the listener gets the snapped value
                // rather than the raw drag angle.
                setAngler(angler);
                invalidate();
                listener.onModChange(angler);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel snaps the angle from the last move without reading the touch point.
                if (isTouch) {
                    setAngler(angler);
                    listener.onModChange(angler);
                }
                break;
            default:
                // Other actions are not consumed.
                return false;
        }
        return true;
    }

    // 系统调用这个方法设置大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shrinks the dial size to fit a bounded spec while keeping its aspect ratio. For example,
        // a 400x300 dial with an at-most width of 200 gives scale 0.5 and 200x150, which
        // resolveSize then fits to the spec.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float widthScale = 1.0f;
        float heightScale = 1.0f;
        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < mDialWidth) {
            widthScale = widthSize / (float) mDialWidth;
        }
        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < mDialHeight) {
            heightScale = heightSize / (float) mDialHeight;
        }
        float scale = Math.min(widthScale, heightScale);
        int width = (int) (mDialWidth * scale);
        int height = (int) (mDialHeight * scale);

        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        mPaint.reset();
        int availableWidth = getWidth();
        int availableHeight = getHeight();
        int sx = availableWidth / 2;
        int sy = availableHeight / 2;
        int bmpWidth = bitmapOut.getWidth();
        int bmpHeight = bitmapOut.getHeight();
        // Scaled from the origin only when the view is smaller than the dial; larger views draw
        // it unscaled at the origin.
        float scale = 1;
        if (availableWidth < bmpWidth || availableHeight < bmpHeight) {
            scale = Math.min(((float) availableWidth) / bmpWidth,
                    ((float) availableHeight) / bmpHeight);
            canvas.scale(scale, scale);
        }
        // The dial is drawn at the origin, not centered.
        canvas.drawBitmap(bitmapOut, 0, 0, mPaint);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix m = new Matrix();
        // The offset is divided by scale because the canvas is already scaled, which centers the
        // rotating image across the view width. The image then rotates about its own center by
        // angler.
        m.setTranslate((availableWidth / scale - bitmapBig.getWidth()) / 2, 0);
        m.preRotate(angler, bitmapBig.getWidth() / 2f,
                bitmapBig.getHeight() / 2f);
        canvas.drawBitmap(bitmapBig, m, mPaint);
    }

    /**
     * 计算触摸点 的角度
     *
     * @param xTouch
     * @param yTouch
     * @return 当前角度
     */
    private int computeCurrentAngle(float xTouch, float yTouch) {
        // Touch points are divided by the same scale that onDraw applies, which maps them into
        // image pixels; the center uses integer halves.
        xTouch /= dialScale();
        yTouch /= dialScale();
        float distance = (float) Math.sqrt((xTouch - mDialWidth / 2)
                * (xTouch - mDialWidth / 2) + (yTouch - mDialHeight / 2)
                * (yTouch - mDialHeight / 2));
        // acos gives 0 to 180 from the horizontal offset, and a touch above center negates it. The
        // result is then shifted so that right of center reads 90, below 180, left 270 and
        // straight up 360. For example, straight up gives 90, then -90, then 270, then 360.
        int tempAngle = (int) (Math.acos((xTouch - mDialWidth / 2) / distance)
                * 180 / Math.PI);
        if (yTouch < mDialHeight / 2) {
            tempAngle = -tempAngle;
        }
        if (tempAngle < 0) {
            tempAngle = tempAngle + 360;
        }
        tempAngle = tempAngle + 90;
        if (tempAngle > 360) {
            tempAngle = tempAngle - 360;
        }
        return tempAngle;
    }

    /**
     * Uses the same formula as the scale in onDraw, so touch and drawing coordinates agree; it is
     * 1 when the view is at least dial size in both directions.
     */
    private float dialScale() {
        if (getWidth() < mDialWidth || getHeight() < mDialHeight) {
            return Math.min((float) getWidth() / mDialWidth, (float) getHeight() / mDialHeight);
        }
        return 1;
    }

    /**
     * Distance from the dial center in image pixels, used only for the press test in onTouchEvent.
     */
    private float getDistance(float xTouch, float yTouch) {
        xTouch /= dialScale();
        yTouch /= dialScale();
        return (float) Math.sqrt((xTouch - mDialWidth / 2)
                * (xTouch - mDialWidth / 2) + (yTouch - mDialHeight / 2)
                * (yTouch - mDialHeight / 2));
    }

    public interface RotateViewListener {
        void onModChange(int val);
    }
}
