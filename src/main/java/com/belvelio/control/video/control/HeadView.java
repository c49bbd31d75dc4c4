/*
 * Draws a dial bitmap with a pointer bitmap rotated by the current angle, and lets a drag around
 * the dial's ring turn that pointer. initBackground must run first, because measuring reads the
 * dial size it records and drawing reads both bitmaps. Each touch point is first divided by the
 * same fit-to-view scale that onDraw applies, then classified into an area by its distance from
 * the dial centre. Ring drags go through computeCurrentAngle and checkAngle, which move angle
 * relative to where the drag entered the ring, keep it out of the 120 to 240 band and report
 * changes to the angle listener. Vertical drags in the centre strip shift picturePoint.y with
 * wraparound.
 */
package com.belvelio.control.video.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belvelio.control.utils.L;
import com.ren001.control.R;

/**
 * 旋转布局
 */
public class HeadView extends TextView {
	private static final int AREA_OPERATE = 0;
	private static final int AREA_INNER_CIRCLE = 1;
	private static final int AREA_INNER_RING = 2;
	private static final int AREA_OUT_SIDE = 3;
	private static final String TAG = "HeadView";
	private Paint mPaint = new Paint();
	private Bitmap background;
	private Bitmap position;
	private int mDialWidth;
	private int mDialHeight;
	/**
	 * Pointer rotation in degrees, drawn modulo 360 and changed by setAngle or by ring drags.
	 */
	private int angle = 0;
	/**
	 * Last angle passed to the listener, so repeated moves at the same angle are reported once.
	 */
	private int lastAngle = 0;
	private OnAngleChangeListener mOnAngleChangeListener;
	private OnOperateClickListener mOnOperateClickListener;
	private Point recordPoint = new Point(-1, -1);
	private Point picturePoint = new Point();
	private Point currentOperatePoint = new Point();
	private Bitmap recordCheck;
	private Bitmap recordUnCheck;
	private Bitmap pictureUnpressed;
	private Bitmap picturePressed;
	private boolean currentIsPicture;
	private int operateDistance;
	private int innerCircleRadius;
	private int operateMinY;
	private int operateMaxY;
	private int operatePicWith;
	/**
	 * Value of angle when the current drag entered the ring, or the clamp edge after a band clamp;
	 * the finger's angular offset is added to it.
	 */
	int forAngle = 0;
	/**
	 * Touch angle, clockwise from straight up, taken at the same moment as forAngle.
	 */
	private int beginAngle = 0;
	private int currentAngle = 0;
	/**
	 * Area of the previous MOVE event, -1 between gestures; a change into the ring restarts the
	 * drag baseline.
	 */
	private int positionArea = -1;
	/**
	 * Y of the previous event in the centre strip, so each move adds only its own step.
	 */
	private float beginY = -1;

	public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadView(Context context) {
		super(context);
	}

	/**
	 * Decodes both bitmaps and caches the dial size; onMeasure and onDraw depend on these, so call
	 * it before the view is measured or drawn.
	 */
	public void initBackground() {
		position = BitmapFactory.decodeResource(getResources(),
				R.mipmap.remote_control_head_postion);
		background = BitmapFactory.decodeResource(getResources(),
				R.mipmap.remote_control_head_bg);
		mDialWidth = background.getWidth();
		mDialHeight = background.getHeight();
		invalidate();
	}

	/**
	 * Sets the pointer directly and redraws, without notifying the angle listener.
	 */
	public void setAngle(int angle) {
		this.angle = angle;
		invalidate();
	}

	public void setOnAngleChangeListener(OnAngleChangeListener listener) {
		this.mOnAngleChangeListener = listener;
	}

	public void setOnOperateClickListener(OnOperateClickListener listener) {
		this.mOnOperateClickListener = listener;
	}

	public interface OnOperateClickListener {
		public void onPictureClick();

		public void onRecordClick();
	}

	public interface OnAngleChangeListener {
		public void onAngleChange(int angle);
	}

	/**
	 * Shrinks the dial size by one factor so it fits any non-UNSPECIFIED limit smaller than the
	 * bitmap, keeping the aspect ratio, then lets resolveSize apply the spec. Example: a 400x300
	 * dial under a width limit of 200 and a height limit of 600 scales by 0.5 and asks for
	 * 200x150.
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
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < mDialWidth) {
			dialMeasureScaleWidth = (float) widthSize / mDialWidth;
		}
		if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < mDialHeight) {
			dialMeasureScaleHeight = (float) heightSize / mDialHeight;
		}
		dialMeasureScale = Math.min(dialMeasureScaleWidth,
				dialMeasureScaleHeight);
		setMeasuredDimension(resolveSize(
				(int) (mDialWidth * dialMeasureScale),
				widthMeasureSpec), resolveSize(
				(int) (mDialHeight * dialMeasureScale),
				heightMeasureSpec));
	}

	@Override
	public void onDraw(Canvas canvas) {
		mPaint.reset();
		int w = getWidth();
		int h = getHeight();
		float x = w / 2;
		float y = h / 2;
		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		// Scales down from the top-left so the whole background fits. A view larger than the
		// bitmap draws it at natural size from the top-left.
		if (w < bgWidth || h < bgHeight) {
			float scaleWidth = w / (float) bgWidth;
			float scaleHeight = h / (float) bgHeight;
			float scale = Math.min(scaleWidth, scaleHeight);
			canvas.scale(scale, scale);
			// In the scaled canvas the pointer is centred on the dial's own width.
			w = bgWidth;
		}
		canvas.drawBitmap(background, 0, 0, mPaint);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		// The pointer is translated to sit horizontally centred at the top, and preRotate spins it
		// about its own centre before that shift, so it turns in place.
		Matrix m = new Matrix();
		m.setTranslate((w - position.getWidth()) / 2, 0);
		m.preRotate(this.angle % 360, position.getWidth() / 2f, position.getHeight() / 2f);
		canvas.drawBitmap(position, m, mPaint);
	}

	private void drawOperateView(Canvas canvas) {
		canvas.drawBitmap(pictureUnpressed, picturePoint.x, picturePoint.y, mPaint);
		canvas.drawBitmap(recordUnCheck, recordPoint.x / 2, recordPoint.y + 10, mPaint);
	}

	/**
	 * Returns the touch direction in whole degrees clockwise from straight up around the dial
	 * centre, after mapping the point into dial-bitmap pixels. asin of the horizontal offset over
	 * the distance gives -90..90, and the quadrant branches spread this over 0..360. Example: a
	 * point straight below the centre gives asin 0, then 180 - 0 = 180; a point straight left
	 * gives -90, then -90 + 360 = 270.
	 */
	private int computeCurrentAngle(float x, float y) {
		float drawScale = getDrawScale();
		x /= drawScale;
		y /= drawScale;
		float dis = (float) Math.sqrt((x - mDialWidth / 2) * (x - mDialWidth / 2) + (y - mDialHeight / 2) * (y - mDialHeight / 2));
		int curAngle;
		// At the exact centre dis is 0, so the quotient is NaN and the int cast turns it into 0;
		// the branches below then return 360.
		curAngle = (int) (Math.asin((x - mDialWidth / 2) / dis) * 180 / Math.PI);
		if (x > mDialWidth / 2) {
			if (y > mDialHeight / 2) {
				curAngle = 180 - curAngle;
			}
		} else {
            if(y > mDialHeight / 2){
                curAngle = 180 - curAngle ;
            }else{
                curAngle = curAngle + 360;
            }
        }
		return curAngle;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handler = true;
		// DOWN, MOVE, UP and CANCEL all return true so the view keeps getting the gesture. Any
		// other action returns false and leaves positionArea as it was.
		switch (event.getAction()) {
			// Only a press in the centre strip starts a vertical drag, by recording its start Y.
			case MotionEvent.ACTION_DOWN: {
				int area = getPositionArea(event.getX(), event.getY());
                if ( area == AREA_OPERATE) {
                    parseOperateEvent(event.getY(), event.getAction());
                }
			}
			break;

			case MotionEvent.ACTION_MOVE: {
				int area = getPositionArea(event.getX(), event.getY());
				if (area == AREA_INNER_RING) {
					// On entering the ring, snapshot the pointer angle and the touch angle so the
					// drag turns the pointer by the finger's movement instead of jumping it to the
					// finger's position.
					if (positionArea != AREA_INNER_RING) {
						forAngle = angle;
						beginAngle = computeCurrentAngle(event.getX(), event.getY());
					}
					checkAngle(event.getX(), event.getY());
				} else if (area == AREA_OPERATE) {
					parseOperateEvent(event.getY(), event.getAction());
				}
				positionArea = area;
				invalidate();
			}
			break;

            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                // Resetting positionArea makes the next gesture take a fresh baseline when it
                // reaches the ring.
                positionArea = -1 ;
                break ;

			default:
				handler = false;
				break;
		}
		return handler;
	}

	/**
	 * Adds each MOVE's vertical change to picturePoint.y and wraps a value past either bound to
	 * the opposite bound. Example: beginY 50 and a move to 62 add 12, and the next move is
	 * measured from 62.
	 */
	private void parseOperateEvent(float y, int action) {
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				beginY = y;
				break;

			case MotionEvent.ACTION_MOVE:
				picturePoint.y += (int) (y - beginY);
				if (picturePoint.y < operateMinY) {
					picturePoint.y = operateMaxY;
					L.d("HeadView", "0");
				} else if (picturePoint.y > operateMaxY) {
					picturePoint.y = operateMinY;
					L.d("HeadView", "1");
				}
				beginY = y;
				break;
		}
		L.d("HeadView", "picturePoint.y: " + picturePoint.y + "  operateMinY: " + operateMinY + "  operateMaxY: " + operateMaxY);
	}

	/**
	 * Classifies a point in dial coordinates by its distance from (midPoint, midPoint), half the
	 * dial height on both axes. Within innerCircleRadius it is the operate strip when x lies
	 * within half of operatePicWith of that centre, and the inner circle otherwise; within half
	 * the dial height it is the ring; further out it is outside.
	 */
	private int getPositionArea(float x, float y) {
		float drawScale = getDrawScale();
		x /= drawScale;
		y /= drawScale;
		int midPoint = mDialHeight / 2;
		double distance = Math.sqrt((x - midPoint) * (x - midPoint) + (y - midPoint) * (y - midPoint));
		if (distance <= innerCircleRadius) {
			if (x > midPoint - operatePicWith / 2 && x < midPoint + operatePicWith / 2) {
				return AREA_OPERATE;
			} else {
				return AREA_INNER_CIRCLE;
			}
		} else if (distance <= mDialHeight / 2) {
			return AREA_INNER_RING;
		} else {
			return AREA_OUT_SIDE;
		}
	}

	/**
	 * Same fit factor that onDraw applies to the canvas, so dividing touch coordinates by it maps
	 * them into dial-bitmap pixels. Example: a 200-wide view over a 400-wide dial, with the height
	 * fitting, returns 0.5, and a touch at x 100 maps to 200.
	 */
	private float getDrawScale() {
		int w = getWidth();
		int h = getHeight();
		if (w < mDialWidth || h < mDialHeight) {
			return Math.min(w / (float) mDialWidth, h / (float) mDialHeight);
		}
		return 1;
	}

	/**
	 * Sets angle to the drag baseline plus how far the touch angle has moved since the baseline
	 * was taken, then keeps the result out of the open band between 120 and 240.
	 */
	private void checkAngle(float x, float y) {
		currentAngle = computeCurrentAngle(x, y);
		int dis = currentAngle - beginAngle;
		// Java's % keeps the dividend's sign, so a zero or negative result is lifted by 360.
		// Example: baseline 10 and a move of -30 give -20, then 340.
		int forAngle2 = (this.forAngle + dis) % 360;
		if (forAngle2 <= 0) {
			forAngle2 = forAngle2 + 360;
		}
		int d = forAngle2 - this.angle;
		// A result inside the band becomes 240 when it is below the current angle, becomes 120
		// when it is above, and leaves angle unchanged when equal. Example: angle 110 dragged by
		// +20 gives 130 and d 20, so angle becomes 120.
		if (forAngle2 < 240 && forAngle2 > 120) {
			if (d < 0) {
				this.angle = 240;
			} else if (d > 0) {
				this.angle = 120;
			}
			// Rebasing on the clamp edge makes further dragging continue from that edge instead of
			// from the old start.
			this.beginAngle = currentAngle;
			this.forAngle = this.angle;
		} else {
			this.angle = forAngle2;
		}
		// Notifies only when the angle differs from the last reported one.
		if (lastAngle != this.angle && mOnAngleChangeListener != null) {
			mOnAngleChangeListener.onAngleChange(this.angle);
		}
		lastAngle = this.angle;
	}
}
