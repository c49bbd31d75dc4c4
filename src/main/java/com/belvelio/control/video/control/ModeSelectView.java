/*
 * Draws a mode dial, a background bitmap with a pointer bitmap rotated to angler, and lets a drag
 * move the pointer among three mode angles: 50 for control, 90 for chat and 140 for camera.
 * initBackground must run before measuring or drawing. A gesture steers the dial only if
 * isDealWithTouch accepts its pressed point for the current angle. Moves inside that region follow
 * the finger between 50 and 140, moves outside it snap to the nearest mode angle, and release or
 * cancel also snaps. Each such move and release calls notifyListener, which reports a mode only
 * when angler sits exactly on a mode angle.
 */
package com.belvelio.control.video.control;

import android.annotation.SuppressLint;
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

import com.belvelio.control.utils.L;
import com.ren001.control.R;

/**
 * 模式刻度盘
 */
public class ModeSelectView extends TextView{

    private static String TAG = "ModeSelectView";
    private Paint mPaint = new Paint();
    private Bitmap background ;
    private Bitmap position ;
    private int mDialWidth ;
    private int mDialHeight ;
    /**
     * Pointer angles for the three modes, used by getNearlyAngle, notifyListener and the drag
     * clamps.
     */
    public static int ANGLE_CONTROL_MODE = 50 ;
    public static int ANGLE_CHAT_MODE = 90 ;
    public static int ANGLE_CAMERA_MODE = 140 ;
    private int angler = ANGLE_CONTROL_MODE; // 选择的模式对应的角度
    /**
     * Whether the current gesture's press landed in the accepted region; MOVE and UP steer the
     * dial only when it did.
     */
    private boolean isDealWithTouch ;
    /**
     * When false, moves and releases of an accepted gesture leave the angle unchanged.
     */
    private boolean enableModeSelect  = true ;
    /**
     * When false, every event is consumed with no effect.
     */
    private boolean enableTouch  = true ;
    private PaintFlagsDrawFilter pfd;

    private OnModelChangeListener mOnModelChangeListener ;
    /**
     * Receives one of the three MODE_ codes each time notifyListener finds angler on a mode angle.
     */
    public interface OnModelChangeListener{
        public  final int MODE_CAMERA_MODE = 0 ;
        public  final int MODE_CONTROL_MODE = 1 ;
        public  final int MODE_CHAT_MODE = 2 ;
        public void onModelChange(int mode) ;
    }

    public ModeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ModeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeSelectView(Context context) {
        super(context);
    }

    /**
     * Decodes mutable ARGB_8888 copies of both bitmaps, caches the dial size and builds the
     * smoothing draw filter; onMeasure and onDraw depend on these, so call it before measuring or
     * drawing.
     */
    public void initBackground(){
        position = BitmapFactory.decodeResource(getResources(), R.mipmap.remote_control_mode_select_position).copy(Bitmap.Config.ARGB_8888, true);
        background = BitmapFactory.decodeResource(getResources(), R.mipmap.remote_control_mode_select_bg).copy(Bitmap.Config.ARGB_8888,true);
        mDialWidth = background.getWidth() ;
        mDialHeight = background.getHeight() ;
        pfd = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public void setOnModelChangeListener(OnModelChangeListener listener){
        this.mOnModelChangeListener = listener ;
    }

    /**
     * Moves the pointer without notifying the listener, and redraws only when the value changes.
     */
    public void setAngler(int angler){
        if(this.angler != angler){
            this.angler = angler ;
            invalidate();
        }
    }

    /**
     * Scales the dial size by one factor so it fits any non-UNSPECIFIED limit smaller than the
     * bitmap, keeping the aspect ratio, then lets resolveSize apply the spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float dialMeasureScaleWidth = 1;
        float dialMeasureScaleHeight = 1;
        float dialMeasureScale = 1;
        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < mDialWidth ) {
            dialMeasureScaleWidth = (float)widthSize / mDialWidth ;
        }
        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < mDialHeight) {
            dialMeasureScaleHeight = (float)heightSize / mDialHeight ;
        }
        dialMeasureScale = Math.min(dialMeasureScaleWidth, dialMeasureScaleHeight) ;
        setMeasuredDimension(
                resolveSize((int)(mDialWidth * dialMeasureScale), widthMeasureSpec) ,
                resolveSize((int)(mDialHeight * dialMeasureScale), heightMeasureSpec));
    }


    @Override
    public void onDraw(Canvas canvas) {
        mPaint.reset();
        int w = getWidth() ;
        int h = getHeight() ;
        float x = w / 2 ;
        float y = h / 2 ;
        int bgWidth = background.getWidth() ;
        int bgHeight = background.getHeight() ;
        if(w < bgWidth || h < bgHeight){
            float scaleWidth = w / (float)bgWidth ;
            float scaleHeight = h / (float)bgHeight ;
            float scale = Math.min(scaleWidth, scaleHeight) ;
            canvas.scale(scale, scale) ;
            // In the scaled canvas the pointer is centred on the dial's own width.
            w = bgWidth ;
        }
        canvas.drawBitmap(background, 0, 0, mPaint) ;
        // The filter built in initBackground is set before the rotated pointer is drawn, so the
        // pointer is drawn with bitmap filtering and anti-aliasing.
        canvas.setDrawFilter(pfd);
        Matrix m = new Matrix() ;
        m.setTranslate((w - position.getWidth()) / 2, 0) ;
        // The pointer turns by angler degrees about its own centre, and the translation then
        // centres it horizontally at the top.
        m.preRotate(angler, position.getWidth() / 2f, position.getHeight() / 2f);
        canvas.drawBitmap(position, m, mPaint);
    }

    /**
     * Snaps an angle to the closest mode angle: at or below 50 it gives 50, at or above 140 it
     * gives 140, and in between it compares distances to the two neighbouring marks, with ties
     * going to 90. Example: 70 is 20 from both 50 and 90, so it becomes 90; 116 is 26 from 90 and
     * 24 from 140, so it becomes 140.
     */
    private int getNearlyAngle(int computeAngle){
        int nearlyAngle = 0 ;
        if(computeAngle <= ANGLE_CONTROL_MODE) {
            nearlyAngle = ANGLE_CONTROL_MODE;
        }else if(computeAngle <= ANGLE_CHAT_MODE && computeAngle > ANGLE_CONTROL_MODE){
            int differ1 = Math.abs(ANGLE_CONTROL_MODE - computeAngle);
            int differ2 = Math.abs(computeAngle - ANGLE_CHAT_MODE);
            nearlyAngle = differ2 <= differ1 ? ANGLE_CHAT_MODE : ANGLE_CONTROL_MODE ;
        }else if(computeAngle >= ANGLE_CHAT_MODE && computeAngle < ANGLE_CAMERA_MODE){
            int differ1 = Math.abs(ANGLE_CHAT_MODE - computeAngle);
            int differ2 = Math.abs(computeAngle - ANGLE_CAMERA_MODE);
            nearlyAngle = differ1 <= differ2 ? ANGLE_CHAT_MODE : ANGLE_CAMERA_MODE ;
        }else if(computeAngle >= ANGLE_CAMERA_MODE){
            nearlyAngle = ANGLE_CAMERA_MODE ;
        }
        return nearlyAngle ;
    }

    public void enableModeSelect(boolean enable){
        this.enableModeSelect = enable ;
    }

    public void enableTouch(boolean enable){
        this.enableTouch = enable ;
    }

    /**
     * Reports only when angler equals one of the three mode angles exactly, so intermediate angles
     * during a drag report nothing.
     */
    private void notifyListener(){
        if(mOnModelChangeListener != null){
            if(angler == ANGLE_CAMERA_MODE){
                mOnModelChangeListener.onModelChange(OnModelChangeListener.MODE_CAMERA_MODE);
            }
            if(angler == ANGLE_CONTROL_MODE){
                mOnModelChangeListener.onModelChange(OnModelChangeListener.MODE_CONTROL_MODE);
            }
            if(angler == ANGLE_CHAT_MODE){
                mOnModelChangeListener.onModelChange(OnModelChangeListener.MODE_CHAT_MODE);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts true, so a view with touch disabled still consumes every event.
        boolean handler = true ;
        if(enableTouch){
            // Masking removes the pointer-index bits, so secondary-pointer actions fall to the
            // default case.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The accepted region is decided once from the pressed point; when the press
                    // is outside it, TextView handles the whole gesture.
                    isDealWithTouch = isDealWithTouch(event.getX(), event.getY()) ;
                    if(!isDealWithTouch){
                        handler = super.onTouchEvent(event) ;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if(enableModeSelect){
                        if(isDealWithTouch){
                            // Inside the region the pointer follows the finger, held between the
                            // control and camera marks; leaving the region snaps it to the nearest
                            // mode instead.
                            if(isDealWithTouch(event.getX(), event.getY())){
                                L.d(TAG, "isDealWithTouch:true");
                                angler = computeCurrentAngle(event.getX(), event.getY());
                                if (angler <= ANGLE_CONTROL_MODE) {
                                    angler = ANGLE_CONTROL_MODE;
                                }
                                if (angler >= ANGLE_CAMERA_MODE) {
                                    angler = ANGLE_CAMERA_MODE;
                                }
                            }else{
                                angler = getNearlyAngle(angler) ;
                            }
                            notifyListener() ;
                            invalidate();
                        }else{
                            handler = super.onTouchEvent(event);
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if(isDealWithTouch){
                        if(enableModeSelect){
                            // On release or cancel the pointer settles on a mode angle, which is
                            // then reported.
                            angler = getNearlyAngle(angler) ;
                            L.d(TAG, "angle:" + angler) ;
                            notifyListener() ;
                            invalidate();
                        }
                    }else{
                        handler = super.onTouchEvent(event) ;
                    }
                    break ;

                default:
                    handler = false ;
                    break ;
            }
        }
        return handler ;
    }

    /**
     * Tests a point, in dial-bitmap coordinates, against a box that depends on the current angle.
     * In every accepted case x must run from half the dial width to 40 past the full width, and
     * angles below 0 or at 180 and above reject every point. Example, with a dial 200 wide at
     * angle 50: x from 100 to 240 and y from -20 to just under 115 (half the width plus 15). From
     * 70 to 109 the box runs in y from above 0 (or above 50 when the angle is past 90) to 220.
     * From 110 to 179 it runs from 70 to under 220.
     */
    public boolean isDealWithTouch(float x, float y){
        float drawScale = getDrawScale() ;
        x /= drawScale ;
        y /= drawScale ;
        boolean dealWithTouch = true ;
        if(angler >= 0 && angler < 70){
            double halfLimit1 = mDialWidth / 2 ;
            double halfLimit2 = mDialWidth / 2 + 15;
            if(x >= halfLimit1 && x <= mDialWidth + 40 && (y < halfLimit2 && y >= -20f)){
                dealWithTouch = true ;
            }else{
                dealWithTouch = false ;
            }
        }else if(angler >= 70 && angler < 110){
            double halfLimit1 = mDialWidth / 2 ;
            double halfLimit2 ;
            if(angler <= 90){
                halfLimit2 = 0 ;
            }else{
                halfLimit2 = mDialWidth / 4 ;
            }
            if(x >= halfLimit1 && x <= mDialWidth + 40 && (y > halfLimit2 && y <= mDialWidth + 20)){
                dealWithTouch = true ;
            }else{
                dealWithTouch = false ;
            }
        }else if(angler >= 110 && angler < 180){
            double halfLimit1 = mDialWidth / 2 ;
            double halfLimit2 = mDialWidth / 2 - 30 ;
            if(x >= halfLimit1 && x <= mDialWidth + 40 && (y >= halfLimit2 && y < mDialWidth + 20)){
                dealWithTouch = true ;
            }else{
                dealWithTouch = false ;
            }
        }else{
            dealWithTouch = false ;
        }
        return dealWithTouch ;
    }

    /**
     * Returns the point's direction around the dial centre in whole degrees, after mapping it into
     * dial-bitmap pixels. acos of the horizontal offset over the distance gives 0..180, and points
     * above the centre are negated and lifted into 180..360, so 0 lies to the right and angles
     * grow clockwise on screen. Example: a point straight below the centre gives acos 90, and a
     * point straight left gives 180.
     */
    private int computeCurrentAngle(float x, float y) {
        float drawScale = getDrawScale() ;
        x /= drawScale ;
        y /= drawScale ;
        float dis = (float) Math.sqrt((x - mDialWidth / 2) * (x - mDialWidth / 2) + (y - mDialHeight / 2)
                * (y - mDialHeight / 2));
        int curAngle;
        curAngle = (int) (Math.acos((x - mDialWidth / 2) / dis) * 180 / Math.PI);
        if (y < mDialHeight / 2) {
            curAngle = -curAngle;
        }
        if (curAngle < 0) {
            curAngle = curAngle + 360;
        }
        // Shifting by 120 and wrapping turns screen direction into pointer angle. Example: below
        // the centre, 90 becomes 210; straight right, 0 becomes 120; straight up, 270 becomes 390
        // and then 30.
        curAngle += 120 ;
        if(curAngle > 360)
            curAngle -= 360 ;
        return curAngle;
    }

    /**
     * Matches the canvas scale that onDraw applies, so touch coordinates divided by it land in
     * bitmap pixels.
     */
    private float getDrawScale() {
        int w = getWidth() ;
        int h = getHeight() ;
        if (w < mDialWidth || h < mDialHeight) {
            return Math.min(w / (float) mDialWidth, h / (float) mDialHeight) ;
        }
        return 1 ;
    }
}
