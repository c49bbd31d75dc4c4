/*
 * Lists music albums. Each item is a FileParentInfo group of FileInfo tracks, drawn from
 * file_parent_item_album using the first track's icon, album and artist. The adapter is also its
 * own item-click listener, so a caller must register it on the list view. The caller must also
 * supply an onClickCallback through setOnItemClick to receive the tapped group's track list.
 */
package com.belvelio.control.file.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.file.model.FileInfo;
import com.belvelio.control.file.model.FileParentInfo;
import com.belvelio.control.file.utils.FileIconHelper;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.ren001.control.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MusicAlbumShowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private Context mContext;
    private ArrayList<FileParentInfo> dataSource = new ArrayList<>();
    private final FileIconHelper mFileIconHelper;
    private com.belvelio.control.file.music.MusicAlbumShowAdapter.onClickCallback callback;
    ImageSize mSize;




    public MusicAlbumShowAdapter(Context mContext) {
        this.mContext = mContext;
        //表示随便什么文件吧，获取对应的图标
        mFileIconHelper = new FileIconHelper(mContext);
        // A square ImageSize whose sides are the margin_100 dimension in pixels.
        int d = mContext.getResources().getDimensionPixelSize(R.dimen.margin_100);
        mSize = new ImageSize(d, d);
    }

    /**
     * A null list is ignored and the previous one is kept. Unlike the other adapters here, this
     * method does not call notifyDataSetChanged.
     */
    public void setDataSource(ArrayList<FileParentInfo> fileList) {
        if (fileList != null)
            this.dataSource = fileList;

    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public FileParentInfo getItem(int position) {
        return dataSource == null ? null : dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.file_parent_item_album, parent, false);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.file_parent_item_icon);
            mHolder.name = (TextView) convertView.findViewById(R.id.file_parent_item_name);
            mHolder.size = (TextView) convertView.findViewById(R.id.file_parent_item_size);
            convertView.setTag(mHolder);
        } else mHolder = (ViewHolder) convertView.getTag();


        // Each group must hold at least one track, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        FileParentInfo fileBean = getItem(position);
        mFileIconHelper.setIcon(fileBean.getFileList().get(0), mHolder.icon);
        mHolder.name.setText(fileBean.getFileList().get(0).musicAlbum);
        mHolder.size.setText(fileBean.getFileList().get(0).musicArtist);

        return convertView;
    }

    /**
     * Divides by 1024*1024, rounding up to two decimals, and returns MB if the result exceeds 1;
     * otherwise it divides by 1024. For example, 1536 bytes gives 0.01 MB, so the KB branch
     * returns 1.5KB. Exactly 1048576 bytes gives 1.00, which is not above 1, so it returns
     * 1024.0KB.
     */
    public String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a registered callback, a tap does nothing.
        if (callback != null) {
            callback.callBack(getItem(position).getFileList());
        }
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
    }
    public void setOnItemClick(onClickCallback callback) {
        this.callback = callback;
    }
    public interface onClickCallback {
        void callBack(ArrayList<FileInfo> fileList);
    }
}
