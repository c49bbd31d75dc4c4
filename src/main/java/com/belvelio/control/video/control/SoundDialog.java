/*
 * Shows a volume dialog built around a SeekBar. onCreate sizes the window to a share of the screen
 * and anchors it near the top centre. preProgress clamps the value, sets it and installs the
 * caller's change listener; getProgress reads the current value back.
 */
package com.belvelio.control.video.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.belvelio.control.utils.L;
import com.ren001.control.R;

/**
 * 音量 dialog
 * 
 */
public class SoundDialog extends Dialog {
	private SeekBar sb_dialog_sound;
	/**
	 * Upper bound used by preProgress when clamping. The SeekBar's own max comes from its layout.
	 */
	private int maxProgress = 7;
	public static final int CANECL_SOUND_DIALOG = 4001;

	public SoundDialog(Context context) {
		super(context, R.style.SoundDialog);
		View vv = View.inflate(context, R.layout.dialog_sound, null);
		sb_dialog_sound = (SeekBar) vv.findViewById(R.id.sb_dialog_sound);
		setContentView(vv);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.e(this.getClass().toString() + " wind", "MyDialog onCreate");
		init();

	}

	private void init() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		/**
		 * 获得窗口的大小
		 */
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();

		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);

		// 设置窗口的高度和宽度
		p.height = (int) (outMetrics.heightPixels * 0.3); // 高度设置为屏幕的0.3
		p.width = (int) (outMetrics.widthPixels * 0.55); // 宽度设置为屏幕的0.55
		// 设置窗口的坐标
		p.x = (int) (15 * outMetrics.density);
		p.y = (int) (45 * outMetrics.density);

		p.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		dialogWindow.setAttributes(p);
	}

	public void preProgress(int progress, SeekBar.OnSeekBarChangeListener mSeekListener) {
		// Out-of-range input is pinned, so -3 becomes 0 and 9 becomes 7.
		if (progress < 0) {
			progress = 0;
		} else if (progress > maxProgress) {
			progress = maxProgress;
		}
		sb_dialog_sound.setProgress(progress);

		// The listener is set after setProgress, so setting the initial value does not reach it.
		sb_dialog_sound.setOnSeekBarChangeListener(mSeekListener);

	}
	public int getProgress() {
		return sb_dialog_sound.getProgress();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
