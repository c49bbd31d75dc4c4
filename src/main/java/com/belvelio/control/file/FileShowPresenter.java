/*
 * Presenter for a list of files in one folder. onCreate hides the bottom bar, attaches a "loading"
 * empty view and reads the intent. PARENTITEM gives parentId, which selects the category and is
 * also passed to the adapter as its layout id. Without an ITEM extra, the file model reports a
 * FolderBean through a finish callback; all of its groups are flattened into one list, and the
 * folder's string resource becomes the title. With ITEM, that index is taken from the saved folder
 * info and the title is the last segment of its path. initAdapter builds the adapter once and
 * feeds it each list.
 */
package com.belvelio.control.file;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.datacontrol.FileModelImp;
import com.belvelio.control.file.model.FileInfo;
import com.belvelio.control.file.model.FileParentInfo;
import com.belvelio.control.file.model.FolderBean;
import com.ren001.control.R;

import java.util.ArrayList;

public class FileShowPresenter extends ControlPresenter<IFileShowView> {

    private Intent mIntent;
    /**
     * Defaults to 0 when the extra is missing; as the adapter's id, 1 selects the album row
     * layout.
     */
    private int parentId;
    private FileShowAdapter mFileShowAdapter;
    private TextView emptyView;

    public FileShowPresenter(IFileShowView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView.setBottomVisiable(false);
        // Building the empty view also adds it to the list's parent, so the list view must already
        // exist at this point.
        mView.setListEmptyView(getEmtyView(true));

        mIntent = mView.getIntent();
        // With a null intent nothing is loaded, and the loading text stays shown.
        if (mIntent != null) {
            parentId = mIntent.getIntExtra("PARENTITEM", 0);
            mView.setNext("");
            initView();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        final FileModelImp mFileModel = new FileModelImp(getContext());
        if (!mIntent.hasExtra("ITEM")) {
            mFileModel.setOnLoadByTypeFinishListen(parentId, new FileModelImp.OnLoadFinishListen() {
                @Override
                public void onFinish(Object info) {
                    if (info instanceof FolderBean) {
                        FolderBean bean = (FolderBean) info;
                        ArrayList<FileParentInfo> parentInfos = bean.getFileList();
                        ArrayList<FileInfo> finalFileInfos = new ArrayList<>();
                        // Groups are copied in order: groups holding 2 and 3 files give one list
                        // of 5 entries, the first group's files first.
                        for (int i = 0; i < parentInfos.size(); i++) {
                            for (int j = 0; j < bean.getFileList().get(i).getFileList().size(); j++) {
                                finalFileInfos.add(bean.getFileList().get(i).getFileList().get(j));
                            }
                        }
                        mView.setTitle(getContext().getString(bean.getFolderNameId()));
                        initAdapter(finalFileInfos);
                    }
                }
            });
        } else {
            FolderBean bean = mFileModel.getSaveFolderInfo();
            ArrayList<FileParentInfo> parentInfos = bean.getFileList();
            // The index defaults to 0; an index outside the saved groups makes ArrayList.get throw
            // IndexOutOfBoundsException.
            int item = mIntent.getIntExtra("ITEM", 0);
            Log.e("输出文件名", parentInfos.get(item).getParentName());
            ArrayList<FileInfo> fileInfos = parentInfos.get(item).getFileList();
            String title = parentInfos.get(item).getParentName();
            // Keeps the text after the last "/": "/sdcard/DCIM/Camera" becomes "Camera". With no
            // slash, -1 + 1 = 0 keeps the whole string.
            mView.setTitle(title.substring(title.lastIndexOf("/") + 1, title.length()));
            initAdapter(fileInfos);
        }

    }


    public View getEmtyView(boolean isLoading) {
        // Created lazily once and reused; later calls only change its text and attach it again if
        // it has lost its parent.
        if (emptyView == null) {
            emptyView = new TextView(mView.getContext());
            emptyView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            emptyView.setLayoutParams(layoutParams);
            emptyView.setVisibility(View.GONE);
        }
        // true shows the loading message; false shows the message that there is nothing to list.
        emptyView.setText(isLoading ? "视频加载中" : "还没有视频");
        // a view can only be added to a parent once
        if (emptyView.getParent() == null) {
            ((ViewGroup) mView.getListView().getParent()).addView(emptyView);
        }
        return emptyView;
    }


    /**
     * 初始化适配器
     *
     * @param fileInfos
     */
    private void initAdapter(ArrayList<FileInfo> fileInfos) {
        // Only the first call creates the adapter and registers it as both adapter and item-click
        // listener; later calls just replace its data.
        if (mFileShowAdapter == null) {
            mFileShowAdapter = new FileShowAdapter(this);
            mView.setAdapter(mFileShowAdapter);
            mView.getListView().setOnItemClickListener(mFileShowAdapter);
        }
        mFileShowAdapter.setDataSource(fileInfos, parentId);
        // A null or empty result swaps the empty view to the "nothing to list" message; a
        // non-empty result leaves the text unchanged.
        if (fileInfos == null || fileInfos.isEmpty()) {
            mView.setListEmptyView(getEmtyView(false));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                exitMethod();
                break;
        }
    }


    public void exitMethod() {
        exit();
    }

    @Override
    public boolean onBackPressed() {
        exitMethod();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
