/*
 * Draws an on-screen joystick made of two TextView children, a knob and a base, each laid out
 * centred on its own Point and pushed back inside the view's bounds. The first layout places both
 * points at the view centre and sets the knob's travel radius to half the base width. Touch events
 * move the knob point, hold it within that radius, and call requestLayout so onLayout repositions
 * the children. After each event, if the view is enabled, notifyListener turns the knob's offset
 * from the base into one of eight directions plus a percentage. No callback is sent until a layout
 * has set the radius.
 */
package com.belvelio.control.video.control;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ren001.control.R;

public class RudderView extends ViewGroup {

	/**
	 * Centre of the base image, in this view's coordinates; mPoint below is the knob centre in the
	 * same space.
	 */
	private Point backGroundPoint;
	private Point mPoint;
	/**
	 * Largest knob offset from the base centre. It is set once, to half the base child's width, in
	 * the first layout where both children have a nonzero width; while it is zero, notifyListener
	 * returns without a callback.
	 */
	private int pointDistance = 0;

	private int viewWidth;
	private int viewHeight;
	/**
	 * 事件是否被处理
	 */
	private boolean isProcessTouch;
	/**
	 * 是否显示，默认显示
	 */
	private boolean isShow = true;

	/*********************** 相关控制监听 *****************************/
	private RudderViewListener mRudderViewListener;

	public RudderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		backGroundPoint = new Point();
		mPoint = new Point();
		// The two arrays run in parallel: index 0 is the knob and index 1 is the base. onLayout
		// tells the children apart by these ids.
		int[] ids = new int[] { R.id.tv_point, R.id.tv_bg };
		int[] backGrounds = new int[] { R.mipmap.remote_control_point, R.mipmap.remote_control_background };
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < ids.length; i++) {
			TextView child = new TextView(context);
			child.setId(ids[i]);
			child.setBackgroundResource(backGrounds[i]);
			this.addView(child);
		}
	}

	private boolean isFirst = true;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children must be measured here because layoutChildView sizes each child from
		// getMeasuredWidth and getMeasuredHeight.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	public void enableProcessTouch(boolean enable) {
		this.isProcessTouch = enable;
	}

	/**
	 * Centres the child on p, then shifts it so it lies inside the view. For example, width 40 at
	 * p.x 10 gives left -10, which moves to left 0 and right 40. For odd sizes, width / 2
	 * truncates, so right minus left is one less than the width until a clamp applies.
	 */
	private void layoutChildView(View child, Point p) {
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();

		int left = p.x - width / 2;
		int top = p.y - height / 2;
		int right = p.x + width / 2;
		int bottom = p.y + height / 2;
		if (left < 0) {
			left = 0; // 如果小于0就将左边赋值为0；然后判断如果宽度大于View的宽度时,就减去View的宽度就行了
			right = left + width;
			int mdd = right / 2;

		}
		if (top < 0) {
			top = 0;
			bottom = top + height;
			int mdd = bottom / 2;
		}
		// The right and bottom clamps run after the left and top ones. A child wider than the view
		// therefore ends flush right with a negative left.
		if (right > viewWidth) {
			right = viewWidth;
			left = viewWidth - width;
			int middle = (right + left) / 2;
		}
		if (bottom > viewHeight) {
			bottom = viewHeight;
			top = bottom - height;
			int middle = (bottom + top) / 2;
		}
		child.layout(left, top, right, bottom);
	}

	private boolean isOnLayout = false;

	/**
	 * 当ViewGroup中有子View的时候,必须在ViewGroup中Override onLayout()方法,子View的定位在onLayout中进行
	 * 
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int r1 = 0;
		int r2 = 0;
		int count = getChildCount();
		// Runs only once, on the first layout. It uses the size stored by onMeasure, so both
		// points start at the view centre.
		if (isFirst) {
			backGroundPoint.set(viewWidth / 2, viewHeight / 2);
			mPoint.set(backGroundPoint.x, backGroundPoint.y);
			isFirst = false;
		}
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getId() == R.id.tv_point) {
				layoutChildView(child, mPoint);
				// r1 and r2 keep the first nonzero width of the knob and of the base; getWidth
				// reflects the layout call just made.
				if (r1 == 0) {
					r1 = child.getWidth();
				}
			} else {
				layoutChildView(child, backGroundPoint);
				if (r2 == 0) {
					r2 = child.getWidth();
				}
			}
		}
		// For example, a base 300 px wide gives a radius of 150.
		if (pointDistance == 0 && r1 != 0 && r2 != 0) {
			pointDistance = r2 / 2;
		}
	}

	public static final int MODEL_ALL = 0;
	public static final int MODEL_UP_DOWN = 1;
	public static final int MODEL_LEFT_RIGHT = 2;
	private int model = MODEL_ALL;

	/**
	 * 设置控制方向.MODEL_ALL:全方向控制,MODEL_UP_DOWN:上下控制,MODEL_LEFT_RIGHT:左右控制
	 * 
	 * @param model
	 *            控制模式:MODEL_ALL,MODEL_UP_DOWN,MODEL_LEFT_RIGHT
	 */
	public void setModel(int model) {
		this.model = model;
	}

	public void setRudderViewListener(RudderViewListener mRudderViewListener) {
		this.mRudderViewListener = mRudderViewListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits, so multi-touch variants match these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!isOnLayout) {
				isOnLayout = true;
			}
			// A press always recentres the base and knob on the view centre, wherever the finger
			// lands; the knob follows the finger only from the next MOVE.
			backGroundPoint.set(viewWidth / 2, viewHeight / 2);
			mPoint.set(backGroundPoint.x, backGroundPoint.y);
			requestLayout();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isOnLayout) {
				isOnLayout = true;
			}
			// Up-down control keeps the knob's x, left-right control its y.
			int x = model == MODEL_UP_DOWN ? mPoint.x : (int) event.getX();
			int y = model == MODEL_LEFT_RIGHT ? mPoint.y : (int) event.getY();

			/**
			 * 采用不随手动移动底盘坐标不动
			 */
			calculateInDontMoveBackPoint(x, y);
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			if (isOnLayout) {
				isOnLayout = false;
			}
			// Release puts the knob back on the base. The notify that follows then has a zero
			// offset, which reaches the final else in notifyListener and is reported as
			// DIRECTION_LEFT_UP with persent 0.
			mPoint.set(backGroundPoint.x, backGroundPoint.y);
			requestLayout();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isOnLayout) {
				isOnLayout = false;
			}
			// Cancel recentres the knob like release, so the notify that follows reports no offset.
			mPoint.set(backGroundPoint.x, backGroundPoint.y);
			requestLayout();
		default:
			break;
		}
		// The listener gets the unmasked action, so pointer-index bits stay in the value it
		// receives.
		Log.d("rudderView", "rudder action : " + event.getAction());
		// A joystick disabled through isControlEnable sends the listener nothing.
		if (isEnabled()) {
			notifyListener(event.getAction());
		}
		return true;
	}

	@Override
	public void setVisibility(int visibility) {
		// Only GONE counts as hidden; INVISIBLE still leaves isShow true.
		isShow = visibility != View.GONE;
		super.setVisibility(visibility);
		requestLayout();
	}

	/**
	 * Keeps the base fixed. Inside the radius the knob goes exactly to (x, y); outside it, the
	 * knob is placed on the circle along the ray from the base toward (x, y).
	 */
	private void calculateInDontMoveBackPoint(int x, int y) {
		// 用于计算底盘点坐标的操作和操作点的距离
		int dr_t = (y - backGroundPoint.y);
		int dr_r = (x - backGroundPoint.x);
		int r = Math.abs(dr_r);
		int t = Math.abs(dr_t);

		// Squared distances are compared, so no square root is needed for the inside test.
		int d = r * r + t * t;
		if (d > pointDistance * pointDistance) { // 操作点距离原点超过最大范围，必须判断现在的小球在哪个操作范围内（上下左右左上左下，右上右下），位置变动解决
													// 小于的时候不需要判断操作范围（上下左右左上左下，右上右下）
			if (r == 0) {

				// On a purely vertical drag only y is set, and mPoint.x keeps whatever value it
				// had before.
				mPoint.y = dr_t > 0 ? backGroundPoint.y + pointDistance : backGroundPoint.y - pointDistance;
			} else if (t == 0) {
				mPoint.x = dr_r > 0 ? backGroundPoint.x + pointDistance : backGroundPoint.x - pointDistance;
			} else {
				// 存在这样一个方程组 x轴变动距离和y轴变动距离+原点坐标为和操作点坐标平行，所得边长和操作点边长以原点坐标为圆心相切的坐标存在着一个数学关系，即相切操作点坐标和
				// t/r=R/dx x轴变动距离的平方+y轴变动距离的平方=pointDistance的平方

				float k = (float) t / (float) r;
				// Solving tempY = k * tempX together with tempX² + tempY² = R² gives tempX = R /
				// sqrt(k² + 1). For example, with the base at (100,100), R 50 and a touch at
				// (180,160): r 80, t 60, k 0.75, temp1 1600, tempX 40, tempY 30, so the knob goes
				// to (140,130).
				double temp1 = pointDistance * pointDistance / (k * k + 1);

				double tempY;
				double tempX;
				tempX = Math.sqrt(temp1);
				tempY = k * tempX;

				if (x > backGroundPoint.x) {
					// The int casts truncate, which can leave the knob a pixel short of the
					// circle.
					mPoint.x = backGroundPoint.x + (int) tempX;
				} else {
					mPoint.x = backGroundPoint.x - (int) tempX;
				}
				if (y > backGroundPoint.y) {
					mPoint.y = backGroundPoint.y + (int) tempY;
				} else {
					mPoint.y = backGroundPoint.y - (int) tempY;
				}
			}
		} else {
			mPoint.set(x, y);
		}
	}

	/**
	 * Applies the model's axis lock to the knob itself. If the knob then lies beyond the radius,
	 * the base is dragged so that it trails the knob at about pointDistance along the same ray.
	 */
	private void calculateInMoveBackPoint(int x, int y) {
		// 左右控制时操作小球的y坐标不变
		if (model == MODEL_LEFT_RIGHT) {
			mPoint.set(x, mPoint.y);
		} else if (model == MODEL_UP_DOWN) { // 上下控制时操作小球的x坐标不变
			mPoint.set(mPoint.x, y);
		} else {
			mPoint.set(x, y);
		}

		// 用于计算底盘点坐标的操作和操作点的距离
		int dr_t = (mPoint.y - backGroundPoint.y);
		int dr_r = (mPoint.x - backGroundPoint.x);
		int r = Math.abs(dr_r);
		int t = Math.abs(dr_t);

		int d = r * r + t * t;
		if (d > pointDistance * pointDistance) { // 操作点距离原点超过最大范围，必须判断现在的小球在哪个操作范围内（上下左右左上左下，右上右下），位置变动解决
													// 小于的时候不需要判断操作范围（上下左右左上左下，右上右下）
			if (r == 0) {

				backGroundPoint.y = dr_t > 0 ? mPoint.y - pointDistance : mPoint.y + pointDistance;
			} else {
				// 存在这样一个方程组 x轴变动距离和y轴变动距离+原点坐标为和操作点坐标平行，所得边长和操作点边长以原点坐标为圆心相切的坐标存在着一个数学关系，即相切操作点坐标和
				// t/r=R/dx x轴变动距离的平方+y轴变动距离的平方=pointDistance的平方

				float k = (float) t / (float) r;
				double temp1 = pointDistance * pointDistance / (k * k + 1);

				double tempY;
				double tempX;

				tempX = Math.sqrt(temp1);
				tempY = k * tempX;

				// A component of 1 px or less leaves that base coordinate unchanged.
				if (tempX > 1) {
					if (mPoint.x > backGroundPoint.x) {
						backGroundPoint.x = mPoint.x - (int) tempX;
					} else {
						backGroundPoint.x = mPoint.x + (int) tempX;
					}
				}
				if (tempY > 1) {
					if (mPoint.y > backGroundPoint.y) {
						backGroundPoint.y = mPoint.y - (int) tempY;
					} else {
						backGroundPoint.y = mPoint.y + (int) tempY;
					}
				}
			}
		}
	}

	private void notifyListener(int mAction) {
		if (mRudderViewListener != null) {
			int moveX = mPoint.x - backGroundPoint.x;
			int moveY = mPoint.y - backGroundPoint.y;

			int r = Math.abs(moveX);
			int t = Math.abs(moveY);

			// A zero radius, as before the first layout, would make the division below divide by
			// zero.
			if (pointDistance == 0)
				return;
			// A squared ratio, not a linear one. An offset of (30,40) with radius 50 gives
			// 100*2500/2500 = 100, while (15,20) gives 100*625/2500 = 25, so half the travel reads
			// as 25.
			int persent = (100 * (moveX * moveX + moveY * moveY)) / (pointDistance * pointDistance);
			// The larger axis picks the direction, and a diagonal is reported only when |moveX|
			// equals |moveY|. Screen y grows downward, so a positive moveY means DOWN.
			if (r > t) {
				if (moveX > 0) {
					mRudderViewListener.onSteeringWheelChanged(this, RudderViewListener.DIRECTION_RIGHT, persent,
							mAction);
				} else if (moveX < 0) {
					mRudderViewListener.onSteeringWheelChanged(this, RudderViewListener.DIRECTION_LEFT, persent,
							mAction);
				}
			} else if (r < t) {
				if (moveY > 0) {
					mRudderViewListener.onSteeringWheelChanged(this, RudderViewListener.DIRECTION_DOWN, persent,
							mAction);
				} else if (moveY < 0) {
					mRudderViewListener.onSteeringWheelChanged(this, RudderViewListener.DIRECTION_UP, persent, mAction);
				}
			} else if (r == t) {
				if (moveX > 0 && moveY < 0) {
					mRudderViewListener.onSteeringWheelChanged(this, RudderViewListener.DIRECTION_UP_RIGHT, persent,
							mAction);
				} else if (moveX > 0 && moveY > 0) {
					mRudderViewListener.onSteeringWheelChanged(this, RudderViewListener.DIRECTION_DOWN_RIGHT, persent,
							mAction);
				} else if (moveX < 0 && moveY < 0) {
					mRudderViewListener.onSteeringWheelChanged(this, RudderViewListener.DIRECTION_LEFT_UP, persent,
							mAction);
				} else if (moveX < 0 && moveY > 0) {
					mRudderViewListener.onSteeringWheelChanged(this, RudderViewListener.DIRECTION_LEFT_DOWN, persent,
							mAction);
				} else {
					mRudderViewListener.onSteeringWheelChanged(this, RudderViewListener.DIRECTION_LEFT_UP, persent,
							mAction);
				}
			}

		}
	}

	/**
	 * Only toggles the enabled state, which onTouchEvent checks before notifying. Touches still
	 * move the knob while the view is disabled.
	 */
	public void isControlEnable(boolean b) {
		setEnabled(b);
	}

	public interface RudderViewListener {

		/**
		 * Interface fields are implicitly static final; the numbers run clockwise from up.
		 */
		public int DIRECTION_UP = 0;
		public int DIRECTION_UP_RIGHT = 1;
		public int DIRECTION_RIGHT = 2;
		public int DIRECTION_DOWN_RIGHT = 3;
		public int DIRECTION_DOWN = 4;
		public int DIRECTION_LEFT_DOWN = 5;
		public int DIRECTION_LEFT = 6;
		public int DIRECTION_LEFT_UP = 7;

		/**
		 * 接收监听信息
		 * 
		 * @param view
		 *            手柄view
		 * @param direction
		 *            0开始上方向,顺时针依次为1 2 3 4 5 6 7
		 * @param persent
		 *            0-100表示控制按键距离中心按钮的位置区间,中心位置时为0,指导边框时为100,非100,0以外的数字表示中间过程
		 * @param action
		 *            手势动作
		 */
		void onSteeringWheelChanged(RudderView view, int direction, int persent, int action);

	}
}
