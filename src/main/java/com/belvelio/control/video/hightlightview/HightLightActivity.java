/*
 * Runs a first-use walkthrough that highlights controls of the remote-control layout before the
 * video screen opens. onCreate builds several HighLight chains, pairing each target with a tip
 * layout and a callback that places the tip relative to the target's bounds, then shows the
 * collected pages in a pager. When the guide or the pager finishes, a toast is shown and a delayed
 * message is posted. The handler then saves a preference flag, starts VideoActivity and finishes
 * this activity. onDestroy cancels that message and clears the HighLight data.
 */
package com.belvelio.control.video.hightlightview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.video.VideoActivity;
import com.belvelio.control.video.hightlightview.view.HightLightView;
import com.ren001.control.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HightLightActivity extends Activity {
	private ImageView mImageSpeak;
	private ImageView mImageSetting;
	private ImageView mImageControll;
	final CustomHintDialog dialog = new CustomHintDialog(this, -1);
	/**
	 * Created with the field initializers, so it exists before onCreate registers the finish
	 * listeners that post to it.
	 */
	private HightLightHandler mHandler = new HightLightHandler(this);
	/**
	 * Message id for the delayed step; despite its name, handling it opens the video screen rather
	 * than a dialog.
	 */
	private final int SHOW_DIALOG = 10021;
	/**
	 * Guards the hand-off so that, when both the guide-finish and page-finish listeners fire, only
	 * the first one shows the toast and posts the message.
	 */
	private boolean isLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hightlight);
		Log.d("TAG", " TIMES I : " + 1);
		initHightLightNavigation();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	private void initHightLightNavigation() {
		List<HightLightView> mData = new ArrayList<>();
		//播放
		new HighLight(this)
				.addHighLight(R.id.img_play, R.layout.info_left,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin, float bottomMargin,
							                   RectF rectF, HighLight.MarginInfo marginInfo) {
								// Margins are offsets from the highlighted view's bounds; for a
								// target 100 wide with top 400, this gives rightMargin 250 and
								// topMargin 340.
								marginInfo.rightMargin = rectF.width() + 150f;
								marginInfo.topMargin = rectF.top - 60f;
							}
						})
				.addHighLight(R.id.frame_voice, R.layout.info_voice, true,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin, float bottomMargin,
							                   RectF rectF, HighLight.MarginInfo marginInfo) {
								// Subtracting 800 makes the right margin negative for any target
								// narrower than 800; for example, width 300 gives -500.
								marginInfo.rightMargin = rectF.width() - 800f;
								marginInfo.topMargin = rectF.top - 150f;
							}
						}).save();
		//语音控制
		new HighLight(this)
				.addHighLight(R.id.img_voice, R.layout.info_right,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin, float bottomMargin,
							                   RectF rectF, HighLight.MarginInfo marginInfo) {
								marginInfo.rightMargin = rectF.width() - 200f;
								marginInfo.topMargin = rectF.top - 280f;
							}
						}).save();
		new HighLight(this)
				.addHighLight(R.id.frame_record, R.layout.info_down, true,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin, float bottomMargin,
							                   RectF rectF, HighLight.MarginInfo marginInfo) {
								marginInfo.rightMargin = rectF.width();
								marginInfo.topMargin = rectF.top + 330f;
							}
						})
				.addHighLight(R.id.cb_facing, R.layout.info_showface,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin, float bottomMargin,
							                   RectF rectF, HighLight.MarginInfo marginInfo) {
								marginInfo.rightMargin = rectF.width() - 50f;
								marginInfo.topMargin = rectF.top + 250f;
							}
						}).saveRect();
//		转换表情
		new HighLight(this)
				.addHighLight(R.id.img_expression, R.layout.info_express,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin, float bottomMargin,
							                   RectF rectF, HighLight.MarginInfo marginInfo) {
								marginInfo.rightMargin = rectF.width() + 200f;
								marginInfo.topMargin = rectF.top - 300f;
							}
						})
				.save();
		new HighLight(this)
				.addHighLight(R.id.img_control_left, R.layout.info_control,
						new HighLight.OnPosCallback() {
		@Override
		public void getPos(float rightMargin, float bottomMargin,
		                   RectF rectF, HighLight.MarginInfo marginInfo) {
			marginInfo.rightMargin = rectF.width() - 50f;
			marginInfo.topMargin = rectF.top + 250f;
		}
	}).addHighLight(R.id.img_control_front, R.layout.info_front,
                        new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin, float bottomMargin,
							                   RectF rectF, HighLight.MarginInfo marginInfo) {
								marginInfo.rightMargin = rectF.width();
								marginInfo.topMargin = rectF.top - 250f;
							}
						})
			.save();

		// The page list is filled only from what HighLight.get() returns after all the chained
		// calls above, so those calls must run first.
		mData.addAll(HighLight.get());
		HighLight.setOnGuideFinishListener(new HighLight.OnGuideFinishListener() {
			@Override
			public void onFinish() {
				if (!isLogin) {
					isLogin = true;
					ShowToastUtil.getInstance().showToast(getApplicationContext(),"马上要进入远程遥控功能咯~");
					// After a one-second delay the handler opens the video screen.
					mHandler.sendEmptyMessageDelayed(SHOW_DIALOG, 1000);
				}
			}
		});
		// The pager is shown inside this layout's id_container view, using the page list gathered
		// above.
		HighLight.showLightPager(this, mData, this.findViewById(R.id.id_container),
				new HighLight.OnPageFinishListener() {
					@Override
					public void onFinish() {
						if (!isLogin) {
							isLogin = true;
							ShowToastUtil.getInstance().showToast(getApplicationContext(),"马上要进入远程遥控功能咯~");
							mHandler.sendEmptyMessageDelayed(SHOW_DIALOG, 1000);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending message stops a delayed navigation from starting VideoActivity
		// after this activity is gone.
		mHandler.removeMessages(SHOW_DIALOG);
//		这里一定要清除缓存
		HighLight.clearData();
	}

	private void goToVideoActivity() {
		// Stores NOT_FIRST under the CONTROL_NAVIGATION key before leaving.
		PreferencesUtils.putString(this, "CONTROL_NAVIGATION", "NOT_FIRST");
		startActivity(new Intent(HightLightActivity.this, VideoActivity.class));
		// Finishing takes the guide off the back stack, so pressing back in the video screen does
		// not return here.
		finish();
	}

	private final class HightLightHandler extends Handler {
		private WeakReference<HightLightActivity> activityWeakReference;

		public HightLightHandler(HightLightActivity activity) {
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only SHOW_DIALOG is acted on; any other message id is ignored.
			switch (msg.what) {
				case SHOW_DIALOG:
					goToVideoActivity();
					break;
			}
		}
	}
}
