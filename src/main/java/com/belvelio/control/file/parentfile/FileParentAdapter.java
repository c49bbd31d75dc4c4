/*
 * Supplies rows for a list of folders, one FileParentInfo per row, showing the folder name, an
 * icon and a count followed by a unit word that depends on the category number given at
 * construction. Rows reuse their views through a holder stored as the view's tag, and
 * setDataSource swaps in a new list and refreshes the list. A click on a row, once a callback has
 * been set, hands that folder's file list to the callback.
 */
package com.belvelio.control.file.parentfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.file.Util;
import com.belvelio.control.file.model.FileInfo;
import com.belvelio.control.file.model.FileParentInfo;
import com.belvelio.control.file.utils.FileCategoryHelper;
import com.belvelio.control.file.utils.FileIconHelper;
import com.ren001.control.R;

import java.util.ArrayList;

public class FileParentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    private Context context;
    /**
     * Category number; it picks both the row layout and how the icon and count are drawn.
     */
    private int id ;
    private final FileIconHelper mFileIconHelper;

    public FileParentAdapter(Context context, int id){
        this.context = context;
        this.id = id;
        mFileIconHelper = new FileIconHelper(context);
    }

    /**
     * Starts empty so getCount returns 0 before any data arrives.
     */
    private ArrayList<FileParentInfo> info = new ArrayList<FileParentInfo>();

    /**
     * Keeps the caller's list itself, so changes the caller makes to it later show up on the next
     * redraw.
     */
    public void setDataSource(ArrayList<FileParentInfo> info){
        this.info = info;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public FileParentInfo getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold mHold;
        if(convertView==null){
            mHold = new ViewHold();
            // The layout is chosen by the literal 2, while the icon and text below are chosen by
            // FileCategoryHelper constants.
            if(id == 2){
                convertView = LayoutInflater.from(context).inflate(R.layout.file_parent_item_picture,parent,false);
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.file_parent_item,parent,false);
            }

            mHold.icon = (ImageView) convertView.findViewById(R.id.file_parent_item_icon);
            mHold.name = (TextView) convertView.findViewById(R.id.file_parent_item_name);
            mHold.size = (TextView) convertView.findViewById(R.id.file_parent_item_size);
            // Storing the holder lets a recycled view skip the findViewById lookups.
            convertView.setTag(mHold);
        }else{
            mHold = (ViewHold) convertView.getTag();
        }
        FileParentInfo itemInfo = getItem(position);
        mHold.name.setText(Util.getNameFromFilepath(info.get(position).getParentName()));
        if(id == FileCategoryHelper.PICTURE){
            // Uses the folder's first file for the icon, so the folder's file list must hold at
            // least one entry or get(0) throws.
            mFileIconHelper.setIcon(itemInfo.getFileList().get(0), mHold.icon);
            mHold.size.setText(info.get(position).getSize()+"张");
        }else if(id == FileCategoryHelper.MUSIC){
            mFileIconHelper.setIcon(itemInfo.getFileList().get(0), mHold.icon);
            mHold.size.setText(info.get(position).getSize()+"首歌曲");
        }else{
            // Any other category shows a fixed folder icon and counts child files.
            mHold.icon.setImageResource(R.drawable.file_dir_change);
            mHold.size.setText(info.get(position).getSize()+"个子文件");
        }
        return convertView;
    }

    class ViewHold {
        ImageView icon;
        TextView name;
        public TextView size;
        LinearLayout mLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does nothing until setOnItemClick has supplied a callback.
        if(callback!=null){
            callback.callBack(getItem(position).getFileList());
        }
    }

    private onClickCallback callback;

    public void setOnItemClick(onClickCallback callback){
        this.callback = callback;
    }

    public interface onClickCallback{
        public void callBack(ArrayList<FileInfo> fileList);
    }
}
