/*
 * Lists FileInfo entries for a file browser list and also serves as the list's item-click
 * listener. The presenter fills it with setDataSource, whose id chooses between two row layouts
 * when rows are inflated. Each row shows an icon, a name, a date with a size from bytes2kb, and a
 * progress bar bound to the file's path. Tapping the icon opens the file. Clicking the row opens a
 * send dialog for the default robot, which is read once in the constructor. The dialog opens only
 * while that row's progress bar is INVISIBLE; any other visibility shows an "already uploading"
 * toast. A confirmed upload rebinds the progress bar so that it follows the new transfer.
 */
package com.belvelio.control.file;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.model.FileInfo;
import com.belvelio.control.file.send.sendfile.SendFileDialog;
import com.belvelio.control.file.utils.FileIconHelper;
import com.belvelio.control.file.utils.FileUtils;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.ui.CustomView.ListView_NumberProgressBar;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.utils.TimeUtils;
import com.ren001.control.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class FileShowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Replaced by reference in setDataSource; if it is set to null, getCount reports zero rows.
     */
    private ArrayList<FileInfo> dataSource = new ArrayList<>();
    private Context mContext;
    private final ControlPresenter mControlPresenter;
    private final FileIconHelper mFileIconHelper;
    /**
     * Read only in getView when a row is inflated; 1 selects the album layout, any other value
     * selects the file item layout.
     */
    private int id;
    /**
     * Read once at construction, so a default robot chosen later is not seen by this adapter.
     */
    private final RobotBean robotBean;

    public FileShowAdapter(ControlPresenter mp) {
        mControlPresenter = mp;
        mContext = mp.getContext();
        mFileIconHelper = new FileIconHelper(mContext);
        robotBean = ControlApplication.from(mContext).getDataController().mRobotImp.getDefaultInDB();
    }

    public void setDataSource(ArrayList<FileInfo> dataSource, int id) {
        this.dataSource = dataSource;
        this.id = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public FileInfo getItem(int i) {
        return dataSource == null ? null : dataSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder mHolder;
        // A new row is inflated and its views are looked up once and kept in the tag; a recycled
        // row reuses its holder, and the layout it was inflated with.
        if (view == null) {
            mHolder = new ViewHolder();
            if (id == 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_album, viewGroup, false);
                mHolder.mIvFileIcon = (ImageView) view.findViewById(R.id.iv_album_la);
                mHolder.mTvFileName = (TextView) view.findViewById(R.id.tv_name_la);
                mHolder.mTvFileInfo = (TextView) view.findViewById(R.id.tv_count_la);
                mHolder.download_progress = (ListView_NumberProgressBar) view.findViewById(R.id.download_progress);
                mHolder.prompt_words = (TextView) view.findViewById(R.id.prompt_words);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.file_show_item_layout, viewGroup, false);
                mHolder.download_progress = (ListView_NumberProgressBar) view.findViewById(R.id.download_progress);
                mHolder.prompt_words = (TextView) view.findViewById(R.id.prompt_words);
                mHolder.mIvFileIcon = (ImageView) view.findViewById(R.id.im_file_icon);
                mHolder.mTvFileName = (TextView) view.findViewById(R.id.tv_file_name);
                mHolder.mTvFileInfo = (TextView) view.findViewById(R.id.tv_file_info);
            }
            view.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) view.getTag();
        }
        Log.e("进度检测设置----","i:"+i);
        final FileInfo info = getItem(i);
        // Recycled rows may have shown another file, so the progress bar is rebound to this file's
        // path and prompt text each time.
        mHolder.download_progress.setPosition(info.filePath,mHolder.prompt_words);
        mHolder.mIvFileIcon.setVisibility(View.VISIBLE);
        mFileIconHelper.setIcon(info, mHolder.mIvFileIcon);
        mHolder.mTvFileInfo.setText(TimeUtils.getTime(info.time, TimeUtils.DATE_FORMAT_DATE)
                + "\t\t" + bytes2kb(info.fileSize));
        mHolder.mTvFileName.setText(info.fileName);
        // A fresh listener is set on each bind so the icon opens the file of the current position,
        // not the file a recycled row showed before.
        mHolder.mIvFileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(info.filePath);
                FileUtils.openFile(mContext, file);
            }
        });

        return view;
    }

    /**
     * Shows the size in MB, rounded up to two decimals, when that value exceeds 1, and in KB
     * otherwise. For example, 1572864 / 1048576 = 1.5 gives "1.5MB". For 512000, 0.48828 rounds up
     * to 0.49, which is not above 1, so 512000 / 1024 gives "500.0KB".
     */
    public String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        // The test is strictly greater, so exactly 1048576 bytes gives 1.00 here and is shown as
        // "1024.0KB".
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
        //发送相关
        if (robotBean == null) {
            ShowToastUtil.getInstance().showToast(mContext, mContext.getString(R.string.no_default_robot));
        } else {
            // The progress bar is looked up in the clicked row so that its visibility shows
            // whether that file is already being sent.
            final ListView_NumberProgressBar p = ((ListView_NumberProgressBar) view.findViewById(R.id.download_progress));
            int visibiltyStatus = p.getVisibility();
            // Only INVISIBLE counts as idle; both VISIBLE and GONE lead to the "already uploading"
            // toast.
            if (visibiltyStatus == View.INVISIBLE) {
                SendFileDialog dialog = new SendFileDialog(mControlPresenter, R.style.NewSettingDialog, getItem(i));
                dialog.show();
                dialog.setmOnUploadClickListener(new SendFileDialog.OnUploadClickListener() {
                    @Override
                    public void onUploadClick() {
                        // When the static upload flag is set, the file's saved progress is reset
                        // to "0" before the bar is rebound.
                        if (ControlApplication.IS_UP_FILE){
                            ControlApplication.from(mContext).Save_the_progress(getItem(i).filePath, "0");
                        }
                        // getItem(i) is evaluated when the upload is clicked, so it reads whatever
                        // the data source holds at position i at that moment.
                        p.setPosition(getItem(i).filePath, (TextView) view.findViewById(R.id.prompt_words));
                    }
                });
            } else {
                ShowToastUtil.getInstance().showToast(mContext, "当前文件正在上传！");
            }
        }

    }

    class ViewHolder {
        TextView mTvFileName;
        /**
         * Holds the date and the size text, separated by two tab characters.
         */
        public TextView mTvFileInfo;
        ImageView mIvFileIcon;
        ListView_NumberProgressBar download_progress;
        TextView prompt_words;
    }
}
