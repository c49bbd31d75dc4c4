/*
 * List adapter that shows HomeInfoBean rows as a title label beside an editable info field.
 * addData supplies the data list, and rows reuse inflated views through a holder kept in the view
 * tag. Every title gets the same fixed width, taken from the screen size when the adapter is
 * built.
 */
package com.belvelio.control.home.homeperson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.ren001.control.R;

import java.util.ArrayList;

public class HomeInfoAdapter extends BaseAdapter {
    private ArrayList<HomeInfoBean> list;
    private Context mContext;
    /**
     * Title width is 25% of the screen width, fixed at construction; a screen 1080 px wide gives
     * 270 px.
     */
    private TableRow.LayoutParams pa;

    public HomeInfoAdapter(Context context) {
        mContext = context;
        DisplayParamsUtil params = ControlApplication.from(context).mDisplayParamsUtil;
        pa = new TableRow.LayoutParams((int) (params.screenWidth * 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        // With no list set, the adapter reports zero rows, so getView is never asked for a null
        // item.
        return list == null ? 0 : list.size();
    }

    @Override
    public HomeInfoBean getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder viewholder;
        // Only new rows are inflated and have their children looked up; recycled rows reuse the
        // holder stored in their tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_info_item, viewGroup, false);
            viewholder = new Viewholder();
            viewholder.title = (TextView) view.findViewById(R.id.home_info_title);
            viewholder.title.setLayoutParams(pa);
            viewholder.info = (EditText) view.findViewById(R.id.info);
            viewholder.bg = (TableRow) view.findViewById(R.id.home_info_back);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }

        HomeInfoBean bean = getItem(i);
        viewholder.title.setText(bean.title);
        viewholder.info.setText(bean.info);
        return view;
    }

    /**
     * Stores the caller's list reference and does not notify observers, so changes made after the
     * adapter is attached need notifyDataSetChanged to show.
     */
    public void addData(ArrayList<HomeInfoBean> list) {
        this.list = list;
    }

    class Viewholder {

        TextView title;
        EditText info;
        TableRow bg;
    }
}
