/*
 * Lists music tracks as rows from music_show_item_layout with title, artist and album, and binds
 * each row to a per-file upload progress bar. A tap shows a toast if there is no default robot,
 * shows another toast if the file is already uploading, or opens a SendFileDialog. When the
 * dialog's upload action fires, the row's bar is rebound to the file path. A stored progress of
 * "0" is saved first when ControlApplication.IS_UP_FILE is set.
 */
package com.belvelio.control.file.music;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.model.FileInfo;
import com.belvelio.control.file.send.sendfile.SendFileDialog;
import com.belvelio.control.file.utils.FileIconHelper;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.ui.CustomView.ListView_NumberProgressBar;
import com.belvelio.control.utils.ShowToastUtil;
import com.ren001.control.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MusicFileShowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ArrayList<FileInfo> dataSource = new ArrayList<>();
    private final FileIconHelper mFileIconHelper;
    /**
     * Kept to pass to SendFileDialog; this adapter's context also comes from it.
     */
    private final ControlPresenter mControlPresenter;
    /**
     * Snapshot of the default robot taken in the constructor. A default chosen later is not seen
     * here, and null makes every tap show the no-default-robot toast.
     */
    private final RobotBean robotBean;

    public MusicFileShowAdapter(ControlPresenter mControlPresenter) {
        this.mContext = mControlPresenter.getContext();
        this.mControlPresenter = mControlPresenter;
        //表示随便什么文件吧，获取对应的图标
        mFileIconHelper = new FileIconHelper(mContext);
        //获取当前选中的机器人
        robotBean = ControlApplication.from(mContext).getDataController().mRobotImp.getDefaultInDB();
    }

    /**
     * Kept by reference and redrawn at once; null reads as zero rows.
     */
    public void setDataSource(ArrayList<FileInfo> fileList) {
        this.dataSource = fileList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public FileInfo getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.music_show_item_layout, parent, false);
            mHolder.mTvFileTitle = (TextView) convertView.findViewById(R.id.tv_music_title);
            mHolder.mTvFileArtist = (TextView) convertView.findViewById(R.id.tv_music_artist);
            mHolder.mTvFileAlbum = (TextView) convertView.findViewById(R.id.tv_music_Album);
            mHolder.download_progress = (ListView_NumberProgressBar) convertView.findViewById(R.id.download_progress);
            mHolder.prompt_words = (TextView) convertView.findViewById(R.id.prompt_words);
            convertView.setTag(mHolder);
        } else mHolder = (ViewHolder) convertView.getTag();

        final FileInfo fileBean = getItem(position);
        Log.e("00000000000000：",position+"");
        //进度设置，及文件路径监听
        mHolder.download_progress.setPosition(dataSource.get(position).filePath,mHolder.prompt_words);
        // Null or empty metadata is shown as the placeholder 未知 instead of a blank.
        mHolder.mTvFileTitle.setText(TextUtils.isEmpty(fileBean.musicTitle) ? "未知" : fileBean.musicTitle);
        mHolder.mTvFileArtist.setText(TextUtils.isEmpty(fileBean.musicArtist) ? "未知" : fileBean.musicArtist);
        mHolder.mTvFileAlbum.setText(TextUtils.isEmpty(fileBean.musicAlbum) ? "未知" : fileBean.musicAlbum);
        return convertView;
    }

    /**
     * Same rounding as MusicAlbumShowAdapter.bytes2kb: 2097152 bytes is exactly 2.00 MB, which is
     * above 1, so it returns 2.0MB.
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
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        //在这里弹出一个Dialog
        //告知用户将把文件发送到那个机器人

        //判断一下，如果是没有默认机器人，则进行Toast提示
        //否则直接执行，发送命令
        if (robotBean == null) {
            ShowToastUtil.getInstance().showToast(mContext, mContext.getString(R.string.no_default_robot));
        } else {
                ListView_NumberProgressBar p = (ListView_NumberProgressBar) view.findViewById(R.id.download_progress);
                // An INVISIBLE bar opens the send dialog; any other visibility is treated as an
                // upload in progress and only shows a toast.
                if (p.getVisibility() == View.INVISIBLE) {
                    SendFileDialog dialog = new SendFileDialog(mControlPresenter, R.style.NewSettingDialog, getItem(position));
                    dialog.show();
                    // The listener is attached after show() but before the user can press upload,
                    // and it captures the row view and position from this tap.
                    dialog.setmOnUploadClickListener(new SendFileDialog.OnUploadClickListener() {
                        @Override
                        public void onUploadClick() {
                            ListView_NumberProgressBar p = (ListView_NumberProgressBar) view.findViewById(R.id.download_progress);
                            // With IS_UP_FILE set, the file's stored progress is reset to "0"
                            // through the application before the bar is rebound to the path.
                            if (ControlApplication.IS_UP_FILE) {
                                ControlApplication.from(mContext).Save_the_progress(getItem(position).filePath, "0");
                            }
                            p.setPosition(getItem(position).filePath,(TextView) view.findViewById(R.id.prompt_words));
                        }
                    });
                } else {
                    ShowToastUtil.getInstance().showToast(mContext, "当前文件正在上传！");
                }
        }
    }

    class ViewHolder {
        TextView mTvFileTitle;
        TextView mTvFileArtist;
        TextView mTvFileAlbum;
        ListView_NumberProgressBar download_progress;
        TextView prompt_words;
    }
}
