/*
 * Draws a filled circle whose radius follows the last level given to setSignalEMA, and runs a
 * once-a-second timer that sends the time elapsed since setTime to a listener. The timer is a
 * Runnable that reposts itself on the view's message queue while running is true. stop clears the
 * flag, drops the pending tick and shrinks the circle back to its rest size.
 */
package com.belvelio.control.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Recording indicator: a circle that grows with the microphone level, and a timer that reports the
 * elapsed time as "mm:ss" once a second from setTime until stop.
 */
public class AnimationView extends View {

	public interface OnTimeChangeListen {
		void onTimeChang(String mmss);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTimeChangeListen listener;
	private int signalEMA;
	private long startTime;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) return;
			// Whole seconds elapsed: 125 s is sent as "02:05", and past 99 minutes the minute
			// field grows to three digits.
			long sec = (System.currentTimeMillis() - startTime) / 1000;
			if (listener != null) {
				listener.onTimeChang(String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60));
			}
			postDelayed(this, 1000);
		}
	};

	public AnimationView(Context context) {
		this(context, null);
	}

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff0ec7dd);
	}

	public void setonTimeChangeLister(OnTimeChangeListen listener) {
		this.listener = listener;
	}

	public void setSignalEMA(int signalEMA) {
		this.signalEMA = signalEMA;
		invalidate();
	}

	public void setTime(long startMillis) {
		startTime = startMillis;
		running = true;
		// Dropping a pending tick first keeps a repeated setTime from starting a second chain of
		// ticks.
		removeCallbacks(tick);
		post(tick);
	}

	public void stop() {
		running = false;
		removeCallbacks(tick);
		signalEMA = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float max = Math.min(getWidth(), getHeight()) / 2f;
		// Levels are capped at 10 and map to 30% up to 100% of half the shorter side: in a 100 x
		// 200 view a level of 5 gives 50 x 0.65 = 32.5 px.
		float r = max * (0.3f + 0.7f * Math.min(signalEMA, 10) / 10f);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
	}
}
