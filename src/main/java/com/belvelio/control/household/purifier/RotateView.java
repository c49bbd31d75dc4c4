/*
 * A touch dial: a fixed background bitmap is drawn, and a second bitmap on top of it turns about
 * its own centre by the current angle. setBackgroundPic must run before the view is measured,
 * drawn or touched, because it supplies the bitmaps and the dial size that onMeasure, onDraw and
 * the touch geometry read. While setMotion(true) is in effect, a drag that starts inside the
 * background's radius turns the top bitmap freely. On release or cancel the angle snaps to 0, 120
 * or 240 and goes to the listener set by setParams.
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
import android.view.MotionEvent;
import android.widget.TextView;

public class RotateView extends TextView {
    private Paint mPaint = new Paint();
    private int mDialWidth;
    private int mDialHeight;
    private Bitmap bitmapOut,bitmaplittele ,bitmapBig;
    Context mContext;
    private int flag = 0;
    /**
     * Angle under the finger at ACTION_DOWN, on computeCurrentAngle's 1 to 360 scale.
     */
    private int beginAngle = 0 ;
    private int currentAngle = 0 ;
    private boolean isMotion;
    boolean isTouch = false;
    /**
     * Drawn rotation in degrees. After setAngler it is 0, 120 or 240, but during a drag it holds
     * the raw, unsnapped sum.
     */
    private int angler = 0;
    private int lastAngler = 0;
    /**
     * Copy of angler taken at ACTION_DOWN. Each move adds the finger's total angle change to this
     * base rather than to the running value, so rounding does not build up over many moves.
     */
    int forAngler = 0;
    RotateViewListener listener;
    public RotateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RotateView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Snaps to the nearest of 0, 120 and 240, counting 360 as 0. The sector count is the number of
     * whole 120s, plus one when the remainder exceeds 60, taken modulo 3. So 170 gives 1 (120),
     * 190 gives 2 (240), 180 rounds down to 120, and 350 gives 3, which wraps to 0. A negative
     * input first gets one 360 added, which covers the -359 floor a drag can reach.
     */
    public void setAngler(int newangler) {
    	if(newangler<0)
    		newangler+=360;
        angler = (newangler / 120+(newangler%120>60?1:0)+0) % 3*120;
        invalidate();
    }

    public int getCurrentAngle() {
        return angler;
    }

    private void initView(Context context) {
        mContext = context;

    }

    /**
     * The first id is the rotating overlay and the second is the background. Both are copied into
     * mutable ARGB_8888 bitmaps, and the background's size becomes the dial size used for
     * measuring and for touch geometry.
     */
    public void setBackgroundPic(int resIdTube,int resIdBg) {
    	this.bitmapOut = BitmapFactory.decodeResource(getResources(),resIdBg).copy(Bitmap.Config.ARGB_8888, true);
    	this.bitmapBig = BitmapFactory.decodeResource(getResources(),resIdTube).copy(Bitmap.Config.ARGB_8888, true);
        mDialWidth = bitmapOut.getWidth();
        mDialHeight = bitmapOut.getHeight();
    }
    public void setParams(RotateViewListener listener){
    	this.listener = listener;
    }
    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }

    /**
     * Switches drag handling and the view's enabled state together. While it is off, onTouchEvent
     * returns false, so touches go to other handlers.
     */
    public void setMotion(boolean motion) {
        isMotion = motion;
        setEnabled(isMotion);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMotion) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    forAngler = angler;
                    beginAngle = computeCurrentAngle(event.getX(), event.getY());
                    // Only a press within half the background's width of its centre, in unscaled
                    // bitmap pixels, starts a drag. The event is consumed either way, so the rest
                    // of the gesture still arrives here.
                    if(getDistance(event.getX(), event.getY())<=bitmapOut.getWidth()/2){
                        isTouch=true;
                    }else{
                        isTouch=false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (isTouch) {
                        currentAngle = computeCurrentAngle(event.getX(), event.getY());


                        // When the finger crosses the 360-to-1 wrap point the sum jumps by 360.
                        // That changes neither the drawn rotation nor the snapped sector, since
                        // 360 is three whole 120-degree steps.
                        angler = forAngler + (currentAngle - beginAngle);
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (isTouch) {
                        isTouch = false;
                        // A cancelled drag still snaps from the last move's angle and reports it,
                        // rather than restoring the starting angle.
                        setAngler(angler);
                        listener.onModChange(angler);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!isTouch) {
                        return true;
                    }
                    // The up position is read once more, so the final angle includes any movement
                    // since the last ACTION_MOVE. The listener is called without a null check, so
                    // setParams must have been called before a drag ends.
                    currentAngle = computeCurrentAngle(event.getX(), event.getY());
                    angler = forAngler + (currentAngle - beginAngle);
                    setAngler(angler);
                    invalidate();
                    listener.onModChange(angler);
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shrinks the dial uniformly to fit any limiting width or height and never enlarges it.
        // For example, a 400x300 dial under 200x300 limits gets scales 0.5 and 1, takes the
        // smaller 0.5, and asks for 200x150.
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        float widthLimitScale = 1;
        float heightLimitScale = 1;
        if (widthMode != MeasureSpec.UNSPECIFIED
                && widthSpecSize < mDialWidth) {
            widthLimitScale = (float) widthSpecSize / mDialWidth;
        }
        if (heightMode != MeasureSpec.UNSPECIFIED
                && heightSpecSize < mDialHeight) {
            heightLimitScale = (float) heightSpecSize / mDialHeight;
        }

        final float realScale = Math.min(widthLimitScale, heightLimitScale);

        final int width = (int) (mDialWidth * realScale);
        final int height = (int) (mDialHeight * realScale);
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));

    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        mPaint.reset();
        final int width = getWidth();
        final int height = getHeight();
        final int x = width / 2;
        final int y = height / 2;
        int w = bitmapOut.getWidth();
        int h = bitmapOut.getHeight();
        // Scales from the top-left corner, and only when the view is smaller than the background.
        float scalePrivateX = 1;
        if (width < w || height < h) {
            // drawing background, need scale
            scalePrivateX = Math.min((float) width / w , (float) height / h);
            canvas.scale(scalePrivateX, scalePrivateX);
        }
        canvas.drawBitmap(bitmapOut, 0, 0, mPaint);
        // The smoothing filter is set after the background is drawn, so it applies only to the
        // rotating bitmap.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix m = new Matrix();
        // The overlay is centred horizontally within the view width in scaled canvas units and
        // placed at the top. preRotate turns it about its own centre before that translation, so
        // rotating does not shift its position.
        m.setTranslate((width / scalePrivateX - bitmapBig.getWidth()) / 2, 0);
        m.preRotate(angler, bitmapBig.getWidth()/2.0f, bitmapBig.getHeight()/2.0f);
        canvas.drawBitmap(bitmapBig, m, mPaint);
    }
 
    /**
     * Returns the same bitmap for 0 degrees. Otherwise it returns a new filtered copy rotated
     * about its centre, or null if memory runs out.
     */
    Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree)
	{
		if (orientationDegree == 0)
		{
			return bm;
		}

		Matrix m = new Matrix();
		m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

		try
		{
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

		}
		catch (java.lang.OutOfMemoryError ex)
		{
			ex.printStackTrace();
		}
		return null;

	}
    /**
     * Maps the touch into unscaled dial coordinates and finds its direction from the dial centre.
     * acos gives 0 to 180, which is negated above the centre because screen y grows downward, then
     * wrapped to 0 to 359 and offset by 120, giving 1 to 360. A point right of centre gives 120; a
     * point straight below gives 210. A touch exactly at the centre divides 0 by 0, and the NaN
     * casts to 0, giving 120.
     */
    private int computeCurrentAngle(float x, float y) {
        x /= dialScale();
        y /= dialScale();

    float dis = (float) Math.sqrt(
                (x - mDialWidth / 2) * (x - mDialWidth / 2)
                        + (y - mDialHeight / 2) * (y - mDialHeight / 2));

    int degree =   (int) (Math.acos((x - mDialWidth / 2) / dis) * 180 / Math.PI);

    if (y < mDialHeight / 2) {
        degree = -degree;
    }
    if(degree<0)
        degree= degree+360;
    
        degree=degree+120;
        if(degree>360)
        	degree-=360;
    return degree;
    }
    /**
     * Same uniform factor that onDraw applies to the canvas, so dividing touch coordinates by it
     * maps them back onto bitmap pixels.
     */
    private float dialScale() {
        if (getWidth() < mDialWidth || getHeight() < mDialHeight) {
            return Math.min((float) getWidth() / mDialWidth, (float) getHeight() / mDialHeight);
        }
        return 1;
    }

    /**
     * Distance from the dial centre in unscaled bitmap pixels, compared with half the background's
     * width at ACTION_DOWN.
     */
    private float getDistance(float x, float y) {
        x /= dialScale();
        y /= dialScale();

        return (float) Math.sqrt(
                (x - mDialWidth / 2) * (x - mDialWidth / 2)
                        + (y - mDialHeight / 2) * (y - mDialHeight / 2));
    }
    /**
     * Receives the snapped angle (0, 120 or 240) after each finished or cancelled drag.
     */
    public interface RotateViewListener{
    	void onModChange(int angler);
    }
}
