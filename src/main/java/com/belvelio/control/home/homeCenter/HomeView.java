/*
 * Home screen fragment: it shows a ViewPager with a row of dot indicators, previous and next
 * arrows and a title, plus a menu grid that can be toggled over the control bar. The presenter
 * supplies the adapters and counts, and it receives every click and grid item click. A page change
 * redraws the dots, the arrow visibility and the title, and a connection flag turns the current
 * dot red while disconnected. The fields pageNumber, isTimeOut and isNeedSetMessage carry state
 * between the page listener, changMqttConnect and the menu toggle.
 */
package com.belvelio.control.home.homeCenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.home.homeCenter.info.PhotoShowAdapter;
import com.belvelio.control.home.menu.MenuView;
import com.belvelio.control.ui.PresenterFragment;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.ren001.control.R;

public class HomeView extends PresenterFragment<HomePresenter> implements IHomeView, View.OnClickListener {


    private ViewPager mViewPager;
    private TextView mControlTv;
    private TextView mSettingTv;
    private TextView mMessageCount;
    /**
     * Scratch reference to the dot image last touched by the page listener or by changMqttConnect.
     */
    public ImageView childview;
    private LinearLayout imagCircleLayout;
    private LinearLayout cpmLayout;
    private ImageView mTab;
    private ImageView mHomeMenu;
    private ImageView housekeeper_close_btn;
    /**
     * Set after a disconnect report, so the selected dot is drawn red on later page changes until
     * a connect report clears it.
     */
    private boolean isTimeOut = false;
    /**
     * Index of the last selected page, updated only for positions 0 to 2; changMqttConnect
     * recolors the dot at this index.
     */
    private int pageNumber = 0;
    /**
     * Set by setMessageCount when the count is positive, so closing the menu shows the badge again
     * only when there are unread messages.
     */
    boolean isNeedSetMessage = false;

    private LinearLayout networkHint;

      private TextView mTvPrevious;;

    //下一页
    private TextView mTvNext;;
    //中间title
    private TextView mTvTitle;

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.home_layout;
    }

    private GridView mGridView;
    /**
     * 初始化
     * @param contentView
     */
    @Override
    protected void onViewInit(View contentView) {
        super.onViewInit(contentView);

        initControlView(contentView);
        initShowView(contentView);

        // Screen height and density are only logged here.
        int display = DisplayParamsUtil.getScreenHeight(getActivity());
        float density = DisplayParamsUtil.getPhoneDensity(getActivity());

        Log.d(TAG,"screen display : " + display + " density : " + density);

    }

    private void initShowView(View contentView) {
        mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        mTvTitle    = (TextView) contentView. findViewById(R.id.title);
        mTvPrevious   = (TextView) contentView.findViewById(R.id.tv_previous);
        mTvNext   = (TextView)  contentView.findViewById(R.id.tv_next);
        networkHint = (LinearLayout) contentView.findViewById(R.id.lin_network_hint);
        // The pager starts on page 0, so the previous arrow starts hidden.
        mTvPrevious.setVisibility(View.INVISIBLE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
             public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                 /**
                  * position 当前哪页显示
                  * positionOffset 取值是[0,1) 拖动的距离
                  * positionOffsetPixels 拖动的像素
                   */
            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is first reset to the unselected image, then the dot at this position
                // gets the selected image, red while isTimeOut is set.
                int len = imagCircleLayout.getChildCount();
                for(int i=0;i<len;i++){
                    childview = (ImageView) imagCircleLayout.getChildAt(i);
                    childview.setImageResource(R.mipmap.circle_0);
                    if(i == position){
                        if(isTimeOut){
                            childview.setImageResource(R.mipmap.circle_red);
                        }else{
                            childview.setImageResource(R.mipmap.circle);
                        }
                    }
                }

                // Arrows and pageNumber are updated only for positions 0, 1 and 2, e.g. selecting
                // page 2 shows previous and hides next; any other position leaves them as they
                // were.
                if(position == 0){
                    pageNumber = position;
                    mTvPrevious.setVisibility(View.INVISIBLE);
                    mTvNext.setVisibility(View.VISIBLE);
                }else if (position == 1){
                    pageNumber = position;
                    mTvPrevious.setVisibility(View.VISIBLE);
                    mTvNext.setVisibility(View.VISIBLE);
                }else if (position == 2){
                    pageNumber = position;
                    mTvPrevious.setVisibility(View.VISIBLE);
                    mTvNext.setVisibility(View.INVISIBLE);
                }
                //设置标题
                mTvTitle.setText(mViewPager.getAdapter().getPageTitle(position));


            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        imagCircleLayout = (LinearLayout) contentView.findViewById(R.id.circle_image);
    }

    public boolean isEnd(){
        // True on the last page, e.g. with 3 pages the current item 2 equals 3 - 1.
        return  mViewPager.getCurrentItem()
                == mViewPager.getAdapter().getCount() - 1;
    }

    private void initControlView(View contentView) {
        mControlTv = (TextView) contentView.findViewById(R.id.tv_control);
        mSettingTv = (TextView) contentView.findViewById(R.id.tv_gnsz);
        cpmLayout = (LinearLayout) contentView.findViewById(R.id.cpm_layout);
        mGridView = (GridView) contentView.findViewById(R.id.gridview);
        // A transparent selector removes the default highlight when a grid item is pressed.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mMessageCount = (TextView) contentView.findViewById(R.id.iv_item_text);
        mTab = (ImageView) contentView.findViewById(R.id.tab_backGround);
        mHomeMenu = (ImageView) contentView.findViewById(R.id.middle_menu);
        housekeeper_close_btn = (ImageView) contentView.findViewById(R.id.housekeeper_close_btn);
    }

    /**
     * The menu button's selected state decides the direction, not the argument: when the button is
     * unselected the control bar items are hidden and the grid and its layout animate in; when it
     * is selected the layout animates out and the control bar items come back.
     */
    @Override
    public void changMenuView(boolean isDe) {

        //如果没被选定
        if(!mHomeMenu.isSelected()) {
            //menu展示
            mHomeMenu.setSelected(true);
            //动画
            Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.housekeeper_enter);
            // The control bar items are hidden before the enter animation, so only the grid and
            // its layout are visible while it plays.
            mControlTv.setVisibility(View.GONE);
            mMessageCount.setVisibility(View.GONE);
            mSettingTv.setVisibility(View.GONE);
            mTab.setVisibility(View.GONE);
            cpmLayout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            cpmLayout.startAnimation(animation1);
            mGridView.startAnimation(animation1);

        } else{
            //move 不展示
            mHomeMenu.setSelected(false);
            //动画
            Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.housekeeper_exit);

            //管家
            cpmLayout.startAnimation(animation2);
            mControlTv.setVisibility(View.VISIBLE);
            // The badge comes back only if the last setMessageCount call had a positive count.
            if(isNeedSetMessage){
                mMessageCount.setVisibility(View.VISIBLE);
            }
            mSettingTv.setVisibility(View.VISIBLE);
            mTab.setVisibility(View.VISIBLE);
            // The grid and its layout are hidden only when the exit animation ends, so they stay
            // on screen while it plays; the grid itself gets no exit animation.
            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mGridView.setVisibility(View.GONE);
                    cpmLayout.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }

    }

    @Override
    public void changMqttConnect(boolean b) {

        Log.e(TAG," bbbb "+b);
        // Only the dot at pageNumber is recolored; e.g. after page 1 is selected, a false flag
        // turns dot 1 red and sets isTimeOut, so later page changes also draw the selected dot
        // red.
        childview = (ImageView) imagCircleLayout.getChildAt(pageNumber);
        if ( b) {
            isTimeOut = false;
            childview.setImageResource(R.mipmap.circle);
        }else{
            isTimeOut = true;
            childview.setImageResource(R.mipmap.circle_red);
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
   }

    @Override
    public void setPageAdapter(PhotoShowAdapter adapter) {
        // A null adapter is ignored, and the pager and dots stay as they were.
        if (adapter != null) {
            mViewPager.setAdapter(adapter);
            int size = adapter.getCount();
            // Old dots are removed so the dot count matches the new adapter, e.g. 3 pages give
            // exactly 3 dots.
            imagCircleLayout.removeAllViews();
            // The padding dimension serves as both left and right margin, and the single
            // LayoutParams object is shared by all dots.
            int magin = getResources().getDimensionPixelOffset(R.dimen.padding);
            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            pa.setMargins(magin,0,magin,0);
            for (int i = 0; i < size; i++) {
                ImageView mImageview = new ImageView(getContext());
                mImageview.setLayoutParams(pa);
                // Only the first dot starts selected, matching the pager's initial page 0.
                if(i==0){
                    mImageview.setImageResource(R.mipmap.circle);
                }else{
                    mImageview.setImageResource(R.mipmap.circle_0);
                }
                imagCircleLayout.addView(mImageview);
            }
            //设置初始值
            mTvTitle.setText(mViewPager.getAdapter().getPageTitle(0));
         }
     }

    @Override
    public void setGridAdapter(BaseAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    @Override
    public void viewpagerPrevious() {
        // Stops at the first page; at item 0 nothing happens.
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void viewpagerNext() {
        // Stops at the last page; with 3 pages, item 2 is not advanced.
        if(mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1){
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void setMessageCount(int count) {
        // A count of zero or less hides the badge and clears isNeedSetMessage.
        if(count > 0){
            isNeedSetMessage = true;
            mMessageCount.setVisibility(View.VISIBLE);
            mMessageCount.setText(count + "");
        }else{
            isNeedSetMessage = false;
            mMessageCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mControlTv.setOnClickListener(this);
        mSettingTv.setOnClickListener(this);
        mTvPrevious.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTab.setOnClickListener(this);
        mHomeMenu.setOnClickListener(this);
        housekeeper_close_btn.setOnClickListener(this);
        // The presenter itself serves as the grid's item click listener.
        mGridView.setOnItemClickListener(mPresenter);
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }

    @Override
    public void setTitle(String string) {
        // A null or empty title becomes an empty string, which clears the heading.
        mTvTitle.setText(TextUtils.isEmpty(string) ? "" : string);
    }

    @Override
    public MenuView getFragmentActivity() {
        // Casts the hosting activity, so a host that is not a MenuView makes this throw
        // ClassCastException.
        return (MenuView) getActivity();
    }

    @Override
    public int getCurrentPageIndex() {
        return mViewPager.getCurrentItem();
    }

    public void updateInfo() {
        mPresenter.updateJHQInfo();
    }

    public boolean isCheck() {
        return mHomeMenu.isSelected();
    }

    public void setCheck(boolean isChecked) {
        // Toggles the menu through changMenuView, so calling this while the menu is shown closes
        // it.
        changMenuView(false);
    }


 }
