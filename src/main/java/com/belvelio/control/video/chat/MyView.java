/*
 * Draws a semicircular chat control whose centre sits 90 px below the view's bottom edge, so only
 * the upper halves of nested discs show, with three 30-degree fan slices between them and an icon
 * on each slice. A touch down picks a slice by angle and redraws it highlighted. The matching
 * touch up clears the highlight. If the finger barely moved and went down within radius of the
 * centre, the down point is turned into an angle and the slice index is reported through
 * FanshapedClicke. CX and CY are set only in onDraw, so touches are measured against the last
 * drawn layout.
 */
package com.belvelio.control.video.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belvelio.control.utils.DisplayParamsUtil;
import com.ren001.control.R;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class MyView extends View implements View.OnTouchListener {
	private int BR = 423;// 大圆
	private int MR = 340;// 中圆
	private int SR = 200;// 小圆
	private int TR = 700;// 扇形
	private int TMR = TR - 50;// 扇形大圆
	/**
	 * Static, so every MyView instance shares one centre, and whichever view drew last sets it.
	 */
	private static int CX;// 圆心
	private static int CY;// 圆心
	private static final int START = 180;// 初始化弧形角度
	private static final int SSR = 150;// 扇形大圆最里层圆
	private int big = START; // 声音的初始角度大小（为180）
	/**
	 * Sweep of each fan slice in degrees, drawn in order from 225. Canvas angles run clockwise
	 * from 3 o'clock, so three 30s cover 225 to 315, the upper wedge around straight up (270).
	 */
	private ArrayList<Integer> arraydegrees;
	private int downx;
	private int downy;
	private int tanx;
	private int tany;
	private int upx;
	private int upy;
	private int coordinatex;
	private int coordinatey;
	/**
	 * Hit-test limit for a tap; onDraw overwrites it with TMR, so only taps inside the highlight
	 * ring count.
	 */
	private int radius = 700;
	private int absx;
	private int absy;
	/**
	 * Slice to highlight: 0 is none, 1 to 3 is slice index plus one; set on touch down, reset on
	 * touch up.
	 */
	private int item_back = 0;

	public interface FanshapedClicke {
		void itemClick(int index);
	}
	public void setFanshapedClicke(FanshapedClicke fanshapedclicke) {
		this.fanshapedclicke = fanshapedclicke;

	}

	private FanshapedClicke fanshapedclicke;



	public MyView(Context context) {
		super(context);
	}
	/**
	 * Only this constructor registers the touch listener and fills the slice list; TR becomes 240
	 * dp in pixels and TMR stays 50 px inside it.
	 */
	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
		arraydegrees = new ArrayList<Integer>();
		arraydegrees.add(30);
		arraydegrees.add(30);
		arraydegrees.add(30);
		TR = DisplayParamsUtil.dipToPixel(context, 240);
		TMR = TR - 50;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.d("ee", "onMeasure-----------");
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d("ee", "onDraw-----------");
		CX = getWidth() / 2;
		// The centre lies 90 px below the bottom, so arcs starting at 180 with a 180 sweep show as
		// domes, and every touch inside the view is above the centre.
		CY = getHeight()+90;

		Paint p = new Paint(); // 大块布局的样式将会用到的画笔
		p.setAntiAlias(true);
		p.setColor(getResources().getColor(R.color.audio_sx_big));

		Log.d("eeCX:"+CX+"CY:"+CY, (CX-BR)+"  "+(CY-BR)+"  "+(CX+BR)+"  "+(CY+BR));
		RectF oval2 = new RectF(CX - BR, CY - BR, CX + BR, CY + BR);
		canvas.drawArc(oval2, 180, big, true, p);

		p.setColor(getResources().getColor(R.color.audio_sx_midin));
		RectF oval3 = new RectF(CX - MR, CY - MR, CX + MR, CY + MR);
		canvas.drawArc(oval3, 180, big, true, p);
		radius = TMR;
		// 扇形
		RectF oval6 = new RectF(CX - TR, CY - TR, CX + TR, CY + TR);

		int degree = 225;

		// Slices are painted after the outer discs and before the inner ones, so the two inner
		// discs drawn later cover the fan's hub.
		for (int i = 0; i < arraydegrees.size(); i++) {
			p.setColor(getResources().getColor(R.color.audio_cilk_bj));
			canvas.drawArc(oval6, degree, arraydegrees.get(i), true, p);
			degree += arraydegrees.get(i);
		}

		// Highlight starts match the slice starts 225, 255 and 285, but use the smaller TMR,
		// leaving a rim of the slice colour around the highlight.
		if (item_back == 1) {
			RectF oval7 = new RectF(CX - TMR, CY - TMR, CX + TMR, CY + TMR);
			p.setColor(getResources().getColor(R.color.audio_cilk_bjall));
			canvas.drawArc(oval7, 225, 30, true, p);
		} else if (item_back == 2) {
			RectF oval8 = new RectF(CX - TMR, CY - TMR, CX + TMR, CY + TMR);
			p.setColor(getResources().getColor(R.color.audio_cilk_bjall));
			canvas.drawArc(oval8, 255, 30, true, p);
		} else if (item_back == 3) {
			RectF oval9 = new RectF(CX - TMR, CY - TMR, CX + TMR, CY + TMR);
			p.setColor(getResources().getColor(R.color.audio_cilk_bjall));
			canvas.drawArc(oval9, 285, 30, true, p);
		}

		// 扇形外面的椭圆
		p.setColor(getResources().getColor(R.color.audio_sx_big));
		RectF oval4 = new RectF(CX - SR, CY - SR, CX + SR, CY + SR);
		canvas.drawArc(oval4, 180, big, true, p);

		p.setColor(getResources().getColor(R.color.audio_sx_midin));
		RectF oval5 = new RectF(CX - SSR, CY - SSR, CX + SSR, CY + SSR);
		canvas.drawArc(oval5, 180, big, true, p);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.chat_voice);
		canvas.drawBitmap(bmp, CX - (TMR / 2) + 40, CY - TMR + 120, p);

		Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.chat_msg);
		canvas.drawBitmap(bmp1, CX - bmp1.getWidth() / 2, CY - TMR + 40, p);

		Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.chat_on);
		canvas.drawBitmap(bmp2, CX + TMR / 4, CY - TMR + 120, p);
	}

	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downx = (int) event.getX();
			downy = (int) event.getY();
			// The y offset is flipped (CY - downy) so positive means above the centre, which is
			// what getAngle and itemBack expect.
			absx = Math.abs(downx - CX);
			absy = Math.abs(downy - CY);
			tanx = Math.abs(downx - CX);
			tany = Math.abs(downy - CY);
			coordinatex = (downx - CX);
			coordinatey = (CY - downy);
			itemBack(tanx, tany, coordinatex, coordinatey);

			break;
		case MotionEvent.ACTION_UP:
			upx = (int) event.getX();
			upy = (int) event.getY();
			if (item_back == 1 || item_back == 2 || item_back == 3) {
				item_back = 0;
				invalidate();
			}
			// Squared movement in pixels is compared against 30 dp converted to pixels, so the
			// allowed drift is about the square root of that value.
			boolean ss = ((upx - downx) * (upx - downx) + (upy - downy) * (upy - downy)) < DisplayParamsUtil.dipToPixel(getContext(),30) ? true : false;
			int a = absx * absx + absy * absy;
			// Distance from the centre is measured at the down point, not the up point.
			if (a < radius * radius && ss) {
				double jiaodu = getAngle(tanx, tany, coordinatex, coordinatey);
				itemClicke(jiaodu);
			}

			break;
		}

		return true;
	}

	/**
	 * Maps an offset (x, y as absolute values; downx, downy signed with y up) to a Canvas angle.
	 * Example: dx -100, dy 100 gives 180 + atan(1) = 225; dx 100, dy 100 gives 270 + 45 = 315;
	 * straight up gives 270.
	 */
	protected double getAngle(int x, int y, int downx, int downy) {
		int a = x;
		int b = y;
		double p, p_tan, p_a, jiaodu;

		if (downx > 0 && downy < 0) {
			p_tan = (double) b / a;
			p_a = Math.atan(p_tan);
			p = Math.toDegrees(p_a);
			jiaodu = p;

		} else if (downx <= 0 && downy <= 0) {
			p_tan = (double) a / b;
			p_a = Math.atan(p_tan);
			p = Math.toDegrees(p_a);
			jiaodu = 90 + p;
		} else if (downx < 0 && downy >= 0) {
			p_tan = (double) b / a;
			p_a = Math.atan(p_tan);
			p = Math.toDegrees(p_a);
			jiaodu = 180 + p;

		} else {
			p_tan = (double) a / b;
			p_a = Math.atan(p_tan);
			p = Math.toDegrees(p_a);
			jiaodu = 270 + p;

		}
		return jiaodu;
	}

	/**
	 * Picks the highlight from the angle alone, ignoring distance. Left of centre, 255 to 285 is
	 * slice 2 and anything else is slice 1. Right of centre, 285 and up is slice 3 and the rest is
	 * slice 2. A touch at dx 0 changes nothing.
	 */
	public void itemBack(int x, int y, int downx, int downy) {
		int a = x;
		int b = y;
		double p, p_tan, p_a, jiaodu;
		if (downx < 0 && downy >= 0) {
			p_tan = (double) b / a;
			p_a = Math.atan(p_tan);
			p = Math.toDegrees(p_a);
			jiaodu = 180 + p;

			if (jiaodu >= 255 && jiaodu < 285) {
				item_back = 2;
			} else {
				item_back = 1;
			}
			invalidate();
		} else if (downx > 0 && downy >= 0) {
			p_tan = (double) a / b;
			p_a = Math.atan(p_tan);
			p = Math.toDegrees(p_a);
			jiaodu = 270 + p;
			if (jiaodu >= 285) {
				item_back = 3;
			} else {
				item_back = 2;
			}
			invalidate();
		}
	}

	/**
	 * Truncates the angle, then tests the open intervals (225,255), (255,285) and (285,315) in
	 * turn, so whole-degree edges such as 255 match no slice. Example: dx -50, dy 100 gives about
	 * 243.4, truncated to 243, which is index 0. The i == 2 break stops after three slices.
	 */
	protected void itemClicke(double jiaodu) {
		int jianji = (int) jiaodu;
		int b = 225;
		int c = 225 + arraydegrees.get(0);
		for (int i = 0; i < arraydegrees.size(); i++) {
			if (jianji > b && jianji < c) {
				if (fanshapedclicke != null)
					fanshapedclicke.itemClick(i);
				break;
			} else {
				if (i == 2) {
					break;
				} else {
					b = b + arraydegrees.get(i);
					c = b + arraydegrees.get(i);
				}
			}
		}
	}

}
