/*
 * Feeds a ViewPager from a list of HomeItemBean, each of which already holds its page view, so
 * instantiateItem adds that view to the container rather than building one. Each page view is
 * tagged with its position as a string, and setPrimaryItem uses that tag to find and remember the
 * current page view. notifyDataSetChanged and getItemPosition work as a pair so that a data change
 * makes the pager drop and re-create its pages. dispalyImg is a separate helper that decodes a
 * file at reduced size.
 */
package com.belvelio.control.home.homeCenter.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PhotoShowAdapter extends PagerAdapter {


    String TAG = "YunAdapter";
    private ArrayList<HomeItemBean> yunPhotoList;
    private Context context;
    private ViewGroup currentView;
    /**
     * Counts how many more getItemPosition calls should return POSITION_NONE after a data change.
     */
    private int mChildCount;

    private View convertView;

    public PhotoShowAdapter(Context mContext, ArrayList<HomeItemBean> yunPhotoList) {
        context = mContext;
        this.yunPhotoList = yunPhotoList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return yunPhotoList.get(position).title;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is taken before calling super, because the pager then asks getItemPosition
        // about each page it holds. With 3 items, the first 3 answers are POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return yunPhotoList.size();// 返回数量
    }

    /**
     * Starts at 10000 so that the first setPrimaryItem call, for any position below that, does the
     * lookup.
     */
    private int currentPosition = 10000;

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the same itemView be added again later, since a view can have
        // only one parent.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        // setPrimaryItem compares this string tag with the position.
        view.setTag(position + "");
        Log.d("Animation", "getView:" + position);
        container.addView(view);
        return view;
    }

    private View getView(ViewGroup container, int position) {
        convertView = yunPhotoList.get(position).itemView;
        return convertView;
    }

    /**
     * Decodes the file at half width and half height (a quarter of the pixels) through
     * inSampleSize 2, using a 5 KB temporary buffer. It returns null when the file cannot be
     * decoded.
     */
    public Bitmap dispalyImg(String filepath) {
        // 图片加载器
        Bitmap bit = null;// 相册图片
        BitmapFactory.Options options = null;
        if (bit == null) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            options.inTempStorage = new byte[5 * 1024];

        }
        bit = BitmapFactory.decodeFile(filepath, options);
        return bit;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (currentPosition == position) {
            return;
        } else {
            // Each child must be a ViewGroup carrying a string tag from instantiateItem; otherwise
            // the cast or the equals call fails.
            int childCount = container.getChildCount();
            ViewGroup view;
            for (int i = 0; i < childCount; i++) {
                view = (ViewGroup) container.getChildAt(i);
                String Tag = (String) view.getTag();
                if (Tag.equals(String.valueOf(position))) {
                    currentView = view;
                }
            }
            currentPosition = position;

        }
    }
}
