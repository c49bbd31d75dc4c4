/*
 * Direction pad drawn on a background image. Each touch becomes a distance and a clockwise angle
 * from the image's centre, and the ring around the centre is split into up, right, down and left
 * sectors. A press in a sector shows that sector's pressed image and reports its direction to the
 * listener; a press off the ring reports DIRECTION_CANCEL. While the finger moves, leaving the
 * pressed sector or the ring reports one cancel and restores the normal image, and lifting
 * restores the image too. Child views are found only once the view is attached.
 */
package com.belvelio.control.household.addOther.householdView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.utils.L;
import com.ren001.control.R;

public class ProjectorView extends FrameLayout {

    private TextView mCheckProjector ;
    private   TextView tvRight ;
    private   TextView tvUp ;
    private   TextView tvDown ;
    private   TextView tvLeft;
    private ImageView ivBodyBackground ;
    public  static final  int DIRECTION_UP = 0 ; // 向上
    public  static final  int DIRECTION_LEFT = 1 ; // 向左
    public  static final  int DIRECTION_RIGHT = 2 ; // 向右
    public  static final  int DIRECTION_DOWN = 3 ; // 向下
    public  static final  int DIRECTION_CANCEL = 4 ; // 解除、没有、取消
    public  static  final  int DIRECTION_OPEN = 5 ; // 开
    public  static  final  int DIRECTION_CLOSE = 6 ; // 关
    private float  ivBodyBackgroundWith ; // 背景宽度
    private float  ivBodyBackgroundHeight; // 背景高度
    /**
     * Stays -1 until the first press lands in a sector; the move handler treats -1 as nothing
     * pressed and sends no cancel.
     */
    private int   direction = -1 ; // 当前方向
    /**
     * True once a cancel has been reported for the current press, or when the press began off the
     * ring, so the move handler sends at most one cancel per press.
     */
    private boolean isOut ; // 出界
    private OnProjectorControlListener  mOnProjectorControlListener ;
    /**
     * When true, onTouchEvent returns false without handling or consuming the touch.
     */
    private boolean  isStop;

    public ProjectorView(Context context) {
        super(context);
    }

    public ProjectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    /**
     * Children are looked up here rather than at inflation, so these fields stay null until the
     * view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mCheckProjector = (TextView)findViewById(R.id.ok_key);
        ivBodyBackground = (ImageView)findViewById(R.id.house_remote_tv_menu_bg);
        tvRight= (TextView)findViewById(R.id.navigate_right_key);
        tvUp  = (TextView)findViewById(R.id.navigate_up_key);
       tvDown  = (TextView)findViewById(R.id.navigate_down_key);
       tvLeft = (TextView)findViewById(R.id.navigate_left_key);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sizes are read on the first touch and then kept, so a later resize of the background
        // image is not picked up.
        if (ivBodyBackgroundWith == 0 ){ // 尚未取得时读取背景宽度
        ivBodyBackgroundWith = ivBodyBackground.getWidth();
        }
        if (ivBodyBackgroundHeight == 0 ){ // 尚未取得时读取背景高度
            ivBodyBackgroundHeight = ivBodyBackground.getHeight();
        }
        float X  = event.getX();
        float Y  = event.getY();
        // Distance in pixels from the touch point to the centre of the background image.
        float singleTalkRec = (float)Math.sqrt(Math.pow(X-ivBodyBackgroundWith/2,2) + Math.pow(Y - ivBodyBackgroundHeight/ 2,2));
        // The asin of the horizontal offset over the distance lies in -90..90 degrees. At the
        // exact centre the distance is 0 and the ratio is NaN, so the cast gives 0, but the
        // distance check then sends that press to the centre branch.
        int Angle = (int)(Math.asin(((X - ivBodyBackgroundWith / 2) / singleTalkRec))*180 / Math.PI);
        int RealAngle;
        // Maps the angle to a clockwise bearing with 0 at the top. On a 600×600 image, (400,300)
        // gives Angle 90 and stays 90 (right), (300,450) gives 0 and becomes 180 (down), and
        // (150,300) gives -90 and becomes 270 (left).
        if(X > ivBodyBackgroundWith / 2){
            if(Y > ivBodyBackgroundHeight / 2)
                RealAngle =  180 - Angle;
            else
                RealAngle = Angle;
        }else{
            if( Y > ivBodyBackgroundHeight / 2)
                RealAngle = 180 - Angle;
            else
                RealAngle =  (360+Angle);
        }
        if(isStop)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                L.e("===","999");
                // A press inside the ring but in a 10° gap between sectors, such as 45°, matches
                // no branch. It reports nothing and leaves direction as it was.
                if (singleTalkRec <= 300 && singleTalkRec >= 79 ) { // 按到了圈以内，开始计算按下的位置
                    isOut = false;
                    if (RealAngle >= 320 && RealAngle <= 360 || RealAngle <= 40 && RealAngle >= 0) { // 在上方区域
                        direction = DIRECTION_UP ; // 向上
                        ivBodyBackground.setImageResource(R.mipmap.house_remote_nav_up_press);
                        dispatchProjectorControl(DIRECTION_UP);
                    } else if (RealAngle >= 50 && RealAngle <= 130)
                    { // 在右方区域
                        direction = DIRECTION_RIGHT ; // 向右
                        ivBodyBackground.setImageResource(R.mipmap.house_remote_nav_right_press);
                        dispatchProjectorControl(DIRECTION_RIGHT);
                    } else if (RealAngle >= 140 && RealAngle <= 220)
                    { // 在下方区域
                        direction = DIRECTION_DOWN ; // 向下
                        ivBodyBackground.setImageResource(R.mipmap.house_remote_nav_down_press);
                       dispatchProjectorControl(DIRECTION_DOWN);
                    } else if (RealAngle >= 230 && RealAngle <= 310) { // 在左方区域
                        direction = DIRECTION_LEFT ; // 向左
                        ivBodyBackground.setImageResource(R.mipmap.house_remote_nav_left_press);
                        dispatchProjectorControl(DIRECTION_LEFT);
                    }

                }

                else { // 按了中间 确定
                    // This branch is also reached beyond 300 pixels, not only over the centre.
                    dispatchProjectorControl(DIRECTION_CANCEL);
                    ivBodyBackground.setImageResource(R.mipmap.house_remote_nav_center_press);
                    isOut = true;
                }
                return true  ;
            case MotionEvent.ACTION_MOVE:
                // Here the inner bound is half the OK key's width plus 20 instead of 79, and each
                // sector is 2° wider on both sides than on press.
                if (singleTalkRec <= 300 && singleTalkRec >= mCheckProjector.getWidth()/2  + 20) { // 活动在圈中
                    if (RealAngle >= 318 && RealAngle <= 360 || RealAngle <= 42 && RealAngle >= 0) { // 在上方区域
                        // Moving into a sector other than the pressed one reports one cancel and
                        // restores the normal image; staying in the pressed sector does nothing.
                        if(direction != DIRECTION_UP && direction != -1 && !isOut) {
                           dispatchProjectorControl(DIRECTION_CANCEL);
                            setBackground();
                            isOut = true;
                        }
                        // 向上
                    }
                    else if (RealAngle >= 48 && RealAngle <= 132){
                        if(direction != DIRECTION_RIGHT && direction != -1 && !isOut) {
                            dispatchProjectorControl(DIRECTION_CANCEL);
                            setBackground();
                            isOut = true;
                        }
                        // 向右
                    }


                    else if (RealAngle >= 138 && RealAngle <= 222)
                    { // 在下方区域
                        if (direction != DIRECTION_DOWN && direction != -1 && !isOut) {
                            dispatchProjectorControl(DIRECTION_CANCEL);
                            setBackground();
                            isOut = true;
                        }
                    } else if (RealAngle >= 228 && RealAngle <= 312) { // 在左方区域
                            if (direction != DIRECTION_LEFT && direction != -1 && !isOut) {
                                dispatchProjectorControl(DIRECTION_CANCEL);
                                setBackground();
                                isOut = true;
                            }
                    }
                    else if(!isOut) {
                            dispatchProjectorControl(DIRECTION_CANCEL);
                            setBackground();
                            isOut = true;
                        }
                    } else if(!isOut) {
                        dispatchProjectorControl(DIRECTION_CANCEL);
                        setBackground();
                        isOut = true;
                }
                return true  ;
            case MotionEvent.ACTION_UP:
                // Lifting only restores the image and sends no direction event. Other actions,
                // such as ACTION_CANCEL, return false without restoring it.
                setBackground();
                return true  ;
        }
        return false  ;
    }

    public void  setOnProjectorControlListener(OnProjectorControlListener mOnProjectorControlListener ) {
       this.mOnProjectorControlListener =mOnProjectorControlListener ;

    }
    /**
     * With no listener set, the event is dropped.
     */
    private void dispatchProjectorControl(int mDirection) {
        if (mOnProjectorControlListener != null) {
            mOnProjectorControlListener.onProjectorControl(mDirection);
        }
    }

  public   interface  OnProjectorControlListener {
             void onProjectorControl(int mDirection) ;
    }



    /**
     * This reads mCheckProjector, so it must run after onAttachedToWindow. Besides blocking
     * touches, it also disables the OK key.
     */
    public void setEnableOnTounch(boolean isStop) {
        this.isStop = isStop ; 

        mCheckProjector.setEnabled(!isStop);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setBackground(){
        ivBodyBackground.setImageResource(R.mipmap.house_remote_nav_normal_bg);
    }


}
