/*
 * Adapts a list of FolderBean categories to list rows built from file_parent_item, showing each
 * category's icon and localized name with the size field hidden. FilePresenter creates it once and
 * replaces its list through setDataSource, which triggers a redraw.
 */
package com.belvelio.control.file.filealarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.file.model.FolderBean;
import com.ren001.control.R;

import java.util.ArrayList;

public class FileAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FolderBean> dataSource = new ArrayList<>();

    public FileAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDataSource(ArrayList<FolderBean> dataSource) {
        // The list is kept by reference; a null list is allowed and reads as zero rows in
        // getCount.
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public FolderBean getItem(int position) {
        return dataSource == null ? null : dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only when
        // convertView is null.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.file_parent_item, parent, false);
            mHolder.mIvFileIcon = (ImageView) convertView.findViewById(R.id.file_parent_item_icon);
            mHolder.mTvFileName = (TextView) convertView.findViewById(R.id.file_parent_item_name);
            mHolder.mTvFielSize = (TextView) convertView.findViewById(R.id.file_parent_item_size);
            convertView.setTag(mHolder);
        } else mHolder = (ViewHolder) convertView.getTag();
        FolderBean bean = dataSource.get(position);
        // If setting the icon from iconId throws, the row falls back to file_icon_default instead
        // of failing.
        try {
            mHolder.mIvFileIcon.setImageResource(bean.getIconId());
        } catch (Exception e) {
            mHolder.mIvFileIcon.setImageResource(R.mipmap.file_icon_default);
        }
        // folderNameId is a string resource id, resolved against the context each time the row is
        // bound.
        mHolder.mTvFileName.setText(mContext.getString(bean.getFolderNameId()));
        // Hidden on every bind, so a recycled row never shows a size.
        mHolder.mTvFielSize.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        ImageView mIvFileIcon;
        TextView mTvFileName;
        TextView mTvFielSize;
    }
}
