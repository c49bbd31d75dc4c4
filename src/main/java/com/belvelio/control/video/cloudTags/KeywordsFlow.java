/*
 * Lays out the tags of one cloud entry as a grid of up to 20 tappable cells, five per row, and
 * lets the user open an editor, pick a tag or delete tags. The tags come from the
 * CloudValueControl passed to setDataControl, looked up by the id stored with feedKeyword, and
 * show() rebuilds all cells from them. A rebuild only happens while the enableShow flag is armed.
 * The flag is armed by a size change in onGlobalLayout, by the inner broadcast receiver, by
 * go2Show or by a delete, and show() consumes it. isEditTag switches the cells between pick mode
 * and delete mode, in which each cell shows its delete icon.
 */
package com.belvelio.control.video.cloudTags;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.video.cloudTags.data.CloudBean;
import com.belvelio.control.video.cloudTags.data.CloudValueControl;
import com.belvelio.control.video.cloudTags.data.TagBean;
import com.belvelio.control.video.cloudTags.editcloud.EditCloudView;
import com.belvelio.control.video.input.InputBean;
import com.ren001.control.R;

import java.util.List;

public class KeywordsFlow extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * These name the slots of the int[] that getAnimationSet reads: x, y and width of a cell.
	 */
	public static final int IDX_X = 0;
	public static final int IDX_Y = 1;
	public static final int IDX_TXT_LENGTH = 2;
	/**
	 * ANIMATION_IN and OUTSIDE_TO_LOCATION share the value 1, and ANIMATION_OUT and
	 * LOCATION_TO_OUTSIDE share 2, so getAnimationSet builds the same set for each pair.
	 */
	public static final int ANIMATION_IN = 1;
	public static final int ANIMATION_OUT = 2;
	public static final int OUTSIDE_TO_LOCATION = 1;
	public static final int LOCATION_TO_OUTSIDE = 2;
	public static final int CENTER_TO_LOCATION = 3;
    public static final int LOCATION_TO_CENTER = 4;

	private int titleID;
	public boolean isEditTag=false;

	private Context mContext;
	private CloudValueControl mCloudValueControl;

	private List<TagBean> tagList;
	private int width, height;
	/**
	 * Wall-clock milliseconds at which show() last started a rebuild; go2Show measures its
	 * throttle from here.
	 */
	private long lastStartAnimationTime;

	public static final long ANIM_DURATION = 800;
	private long animDuration;

	private int txtAnimOutType;

	private boolean enableShow;

	/**
	 * Static, so every instance shares these objects; each construction replaces them, and
	 * getAnimationSet's setDuration call changes the duration of the shared objects.
	 */
	private static Interpolator interpolator;
	private static AlphaAnimation animAlpha2Opaque;
	private static AlphaAnimation animAlpha2Transparent;
	private static ScaleAnimation animScaleLarge2Normal;
	private static ScaleAnimation animScaleNormal2Large;
	private static ScaleAnimation animScaleNormal2Zero;
	private static ScaleAnimation animScaleZero2Normal;

	public KeywordsFlow(Context context) {
		super(context);
		init(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	//单位
	int ceilWidth=300;
	int ceilHeight=300;
	private void init(Context context) {
		isEditTag=false;
		mContext = context;
		setGravity(Gravity.CENTER_VERTICAL);
		DisplayParamsUtil params=ControlApplication.from(getContext()).mDisplayParamsUtil;
		// The larger screen side is always taken as the width, so the grid is sized for landscape
		// whatever the current orientation.
		int screenHeight=Math.min(params.screenHeight,params.screenWidth);
		int screenWidth=Math.max(params.screenHeight,params.screenWidth);

		getResources().getDisplayMetrics();

		// cell size: grid of 5 columns in 75% width, 5 rows in 80% height
		ceilWidth = (int) (screenWidth*0.75*0.2);
		// For a 1920x1080 screen, ceilWidth = 1920*0.75*0.2 = 288 and ceilHeight = (int) 172.8 =
		// 172.
		ceilHeight = (int) (screenHeight*0.8*0.2);

		lastStartAnimationTime = 0;
		animDuration = ANIM_DURATION;
		// width and height start at 0, so show() draws nothing until this listener has recorded a
		// real size.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		interpolator = AnimationUtils.loadInterpolator(mContext, android.R.anim.decelerate_interpolator);

		animAlpha2Opaque = new AlphaAnimation(0.0f, 1.0f);
		animAlpha2Transparent = new AlphaAnimation(1.0f, 0.0f);

		animScaleLarge2Normal = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
		animScaleNormal2Large = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);

		animScaleZero2Normal = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
		animScaleNormal2Zero = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);

		keywordsChangedReceiver=new KeywordsChangedReceiver();
		IntentFilter mFilt = new IntentFilter(action);
		// The registration lasts until onDestory is called, so the owner must call it when it is
		// done with this view.
		mContext.registerReceiver(keywordsChangedReceiver, mFilt);
	}
	String action="com.ren001.control.video.cloudTags.keywords";
	private KeywordsChangedReceiver keywordsChangedReceiver;

	class  KeywordsChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			enableShow=true;
			show();
		}

	}
	public void onDestory(){
		mContext.unregisterReceiver(keywordsChangedReceiver);
	}

	public void setDataControl(CloudValueControl cloudValueControl) {
		this.mCloudValueControl = cloudValueControl;
	}

	public long getDuration() {
		return animDuration;
	}

	public void setDuration(long duration) {
		this.animDuration = duration;
	}

	/**
	 * Only stores the id; nothing is redrawn until the next armed call to show().
	 */
	public void feedKeyword(int titleID) {
		this.titleID = titleID;
	}




	/**
	 * Throttles rebuilds: with animDuration 800 and the last start at t=1000, a call at t=1500
	 * gives 500, which is not over 800, so it returns false and leaves the cells unchanged.
	 */
	public boolean go2Show(int animType) {
		long now = System.currentTimeMillis();
		if (now - lastStartAnimationTime > animDuration) {
			enableShow = true;
			return show();
		}

		return false;
	}

	private void disapper() {
		int len = getChildCount();
		// Walks backwards so that removing a GONE child does not shift the indices of children not
		// yet visited.
		for (int idx = len - 1; idx >= 0; idx--) {
			final FrameLayout txt = (FrameLayout) getChildAt(idx);
			if (txt.getVisibility() == View.GONE) {
				removeView(txt);
				continue;
			}
			LayoutParams layParams = (LayoutParams) txt.getLayoutParams();
			int[] location = { layParams.leftMargin, layParams.topMargin, txt.getWidth() };
			// The target point is the centre of this layout, found by halving width and height
			// with a shift.
			AnimationSet animSet = getAnimationSet(location, width >> 1, height >> 1, txtAnimOutType);
			txt.startAnimation(animSet);
			animSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					txt.setOnClickListener(null);
					txt.setClickable(false);
					txt.setVisibility(GONE);
				}
			});
		}
	}

	private boolean show() {
		// mCloudValueControl is dereferenced here, so setDataControl must run before any path
		// reaches show().
		CloudBean cloudBean=mCloudValueControl.getCloudValueByTitleId(titleID);
		if(cloudBean==null) return false;
		tagList=cloudBean.tagList;
		// The old cells are removed before the flag check, so a call without enableShow armed
		// leaves the grid empty.
		rubAllViews();
		// remain enough space to show animation
		if (width > 0 && height > 0 && tagList!=null&&enableShow) {
            enableShow=false;
            lastStartAnimationTime = System.currentTimeMillis();
            int len_ = tagList.size();

            // fewer than 20 tags: append the "add" tag at the end
            if(len_<20) {
                TagBean tagBean=new TagBean("添加");
                tagList.add(tagBean);
                len_++;
            }else{
                // With 20 or more tags only the first 20 get cells and no "add" entry is created.
                len_=20;
            }

			for (int idx = 0; idx < len_; idx++) {
				// get a keyword
				TagBean tempTag=tagList.get(idx);

				String keyword = tempTag.getSubTitle();

				View view=LayoutInflater.from(mContext).inflate(R.layout.cloud_gps_item_layout,null);

				FrameLayout cloud_frame=(FrameLayout)view.findViewById(R.id.cloud_frame);
				ImageView cloudDelete= (ImageView) view.findViewById(R.id.icon_text);

				// The delete icon is a square 20% of the cell's inner width; with ceilWidth 288
				// that is (int) (278*0.2) = 55 px.
				FrameLayout.LayoutParams imagePa=new FrameLayout.LayoutParams((int) ((ceilWidth - 10)*0.2), (int) ((ceilWidth - 10)*0.2));
				TextView txt =(TextView)view.findViewById(R.id.text);
				txt.setText(keyword);
				txt.setBackgroundResource(tempTag.getBackGroudResouse());
				txt.setTextColor(mContext.getResources().getColor(R.color.color_646464));
				txt.setTextSize(16);

				txt.setPadding(15, 10, 15, 10);
				// A tag of the edit type opens EditCloudView for the current titleID instead of
				// reporting a pick.
				if(tempTag.getType()==TagBean.TAGBEAN_EDIT){
					txt.setTextColor(Color.WHITE);
					txt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent mIntent=new Intent(mContext, EditCloudView.class);
							mIntent.putExtra("titleID",titleID);
							mContext.startActivity(mIntent);
						}
					});
				}else {
					txt.setOnClickListener(OnTagClickListener(tempTag));
				}
				txt.setSingleLine(true);
				txt.setGravity(Gravity.CENTER);
				LayoutParams layParams = new LayoutParams(ceilWidth-10, ceilHeight-10);
				layParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// Cells fill rows of five: idx 7 goes to column 7%5 = 2 and row 7/5 = 1, so its
				// margins are 2*ceilWidth and 1*ceilHeight; the 10 px taken from each cell's size
				// leaves a gap between cells.
				layParams.setMargins((idx%5)*ceilWidth,(idx/5)*ceilHeight, 0, 0);
				addView(cloud_frame, layParams);
				cloudDelete.setLayoutParams(imagePa);
				// A long press enters delete mode, unless the grid is already in it.
				if(isEditTag){
					txt.setOnLongClickListener(null);
				}else{
					txt.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							setDeletable();
							return true;
						}
					});
				}

				// Deleting through the icon arms the flag and rebuilds at once, so the grid
				// immediately reflects the control's updated tags.
				cloudDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						enableShow=true;
						mCloudValueControl.deleteNotUpdate(tempTag);
						show();
					}
				});
			}

			// Each rebuild re-applies the current mode, so delete mode persists across deletes.
			if(isEditTag){
				setDeletable();
			}else{
				cancleEdit();
			}

			return  true;
		}
		return false;

	}
	private void setDeletable(){
		isEditTag=true;
		int len=getChildCount();
		//不足20
		boolean isNeedGone=false;
		// The last cell is the "add" entry when there were fewer than 20 children, or when the
		// 20th tag is that entry; only then is it hidden in delete mode.
		if(len<20){
			isNeedGone=true;
		}else if(tagList.get(len-1).getSubTitle().equals("添加")){
			isNeedGone=true;
		}else{
			isNeedGone=false;
		}
		for(int i=len-1;i>=0;i--){
			FrameLayout frameLayout= (FrameLayout) getChildAt(i);
			frameLayout.findViewById(R.id.icon_text).setVisibility(View.VISIBLE);
			if(isNeedGone&&i==len-1){
				frameLayout.setVisibility(View.GONE);
			}
		}
	}

	public void cancleEdit(){
		isEditTag=false;
		int len=getChildCount();
		for(int i=len-1;i>=0;i--){
			FrameLayout frameLayout= (FrameLayout) getChildAt(i);
			frameLayout.findViewById(R.id.icon_text).setVisibility(View.GONE);
			// Shows the last cell again, which brings back the "add" entry hidden by setDeletable.
			if(i==len-1){
				frameLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns the content unchanged, so the InputBean carries the tag's content as it is.
	 */
	private String getNeedAnswer(String content) {
		return content;

    }

    /**
     * animation set
     * @param location
     *            x, y and text width of the txt
     * @param xCenter
     *            txt will be set up at the location according to
     *            this x value
     * @param yCenter
     *            txt will be set up at the location according to
     *            this y value
     * @param type
     *            animation set type,
     * @return the animation set
     */
	public AnimationSet getAnimationSet(int[] location, int xCenter, int yCenter, int type) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(interpolator);

		if (type == ANIMATION_IN) {
			animationSet.addAnimation(animAlpha2Opaque);
			animationSet.addAnimation(animScaleLarge2Normal);
			// Shift binds looser than + and -, so the offset is (x + width/2 - xCenter) doubled;
			// for x=100, width=80, xCenter=300 the cell starts 320 px left of its place and slides
			// back.
			TranslateAnimation translate = new TranslateAnimation(location[0] + (location[2] >> 1) - xCenter << 1, 0, location[1] - yCenter << 1,
					0);
			animationSet.addAnimation(translate);
		} else if (type == LOCATION_TO_OUTSIDE) {
			animationSet.addAnimation(animAlpha2Transparent);
			animationSet.addAnimation(animScaleNormal2Large);
			TranslateAnimation translate = new TranslateAnimation(0, location[0] + (location[2] >> 1) - xCenter << 1, 0, location[1] - yCenter << 1);
			animationSet.addAnimation(translate);
		} else if (type == LOCATION_TO_CENTER) {
            animationSet.addAnimation(animAlpha2Transparent);
            animationSet.addAnimation(animScaleNormal2Zero);
            // Moves the cell's top-left corner by the distance to the centre point while it fades
            // and shrinks to nothing.
            TranslateAnimation translate = new TranslateAnimation(0, -location[0] + xCenter, 0, -location[1] + yCenter);
            animationSet.addAnimation(translate);
        } else if (type == CENTER_TO_LOCATION) {
            animationSet.addAnimation(animAlpha2Opaque);
            animationSet.addAnimation(animScaleZero2Normal);
            TranslateAnimation translate = new TranslateAnimation(-location[0] + xCenter, 0, -location[1] + yCenter, 0);
            animationSet.addAnimation(translate);
        }

		// For a type matching no branch the set holds no animations and only this duration
		// applies.
		animationSet.setDuration(animDuration);
		return animationSet;
	}

	@Override
	public void onGlobalLayout() {
		int tmpW = getWidth();
		int tmpH = getHeight();
		// Redraws only when the size really changes, since this listener fires on every layout
		// pass.
		if (width != tmpW || height != tmpH) {
			width = tmpW;
			height = tmpH;
			// show() clears the tags first, so it is armed here to draw them again at the new size.
			enableShow = true;
			show();
		}
	}

	public void rubAllViews(){
		removeAllViews();
	}

	OnTagClickListener listener;

	public void setOnItemClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	interface OnTagClickListener {
		void onclick();

		void onclick(InputBean bean);
	}
    /**
     * In delete mode a tap deletes the tag and rebuilds; otherwise the tag is sent to the listener
     * as an InputBean, and the tap does nothing if no listener is set.
     */
    public View.OnClickListener OnTagClickListener(final TagBean mTagBean) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isEditTag){
					enableShow=true;
					mCloudValueControl.deleteNotUpdate(mTagBean);
					show();
				}else {

					InputBean bean = new InputBean(getNeedAnswer(mTagBean.getContent()), "", 0, mTagBean.getType());
					if (listener != null) {
						listener.onclick(bean);
					}
				}
			}
		};
	}



}
