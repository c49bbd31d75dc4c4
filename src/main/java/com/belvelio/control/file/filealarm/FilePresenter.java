/*
 * Drives the file-category screen. On creation it sets the static ControlApplication.isSendFile
 * flag, titles the view, and installs a loading empty view and an empty adapter. It then asks
 * FileModelImp to load the categories and swaps them into the adapter when the callback fires.
 * Item taps open a screen chosen by row position, and the back button or back key runs exitMethod.
 * isSendFile is cleared on the back button and in onDestroy.
 */
package com.belvelio.control.file.filealarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.FileShowView;
import com.belvelio.control.file.FileViewManager;
import com.belvelio.control.file.datacontrol.FileModelImp;
import com.belvelio.control.file.model.FolderBean;
import com.belvelio.control.file.music.MusicFileShowView;
import com.belvelio.control.file.parentfile.FileParentView;
import com.belvelio.control.file.photoseletor.PhotoParentView;
import com.ren001.control.R;

import java.util.ArrayList;

public class FilePresenter extends ControlPresenter<IFileView> {
    Intent mSendIntent = null;
    private FileAdapter mFileAdapter;

    public FilePresenter(IFileView iView) {
        super(iView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlApplication.isSendFile = true;
        mView.setTitle(getContext().getString(R.string.file_title));
        mSendIntent = mView.getIntent();
        // Passing true yields the loading text; the false variant, with the no-files text, is
        // installed later by initAdapter.
        mView.setEmptyView(getEmtyView(true));

        ArrayList<FolderBean> list = new ArrayList<>();
        // Attaching an empty adapter first shows the loading view until data arrives, and it makes
        // the callback's call a non-first call.
        initAdapter(list);
        FileModelImp mFileModel = new FileModelImp(getContext());
        mFileModel.setOnLoadFinishListen(true, new FileModelImp.OnLoadFinishListen() {
            @Override
            public void onFinish(Object o) {
                // If the loaded object is not an ArrayList, this cast throws ClassCastException.
                initAdapter((ArrayList<FolderBean>) o);
            }
        });
    }

    /**
     * Builds a centered, full-size TextView and adds it hidden to the list's parent so that it is
     * part of the layout. It returns the view for setEmptyView, and the list then shows it only
     * while the adapter is empty. Each call adds another TextView to that parent.
     */
    public View getEmtyView(boolean isFinished) {
        TextView tv_empty = new TextView(mView.getContext());
        tv_empty.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams para = tv_empty.getLayoutParams();
        if (para == null) {
            para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            para.height = ViewGroup.LayoutParams.MATCH_PARENT;
            para.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        tv_empty.setLayoutParams(para);
        tv_empty.setText(isFinished ? "文件加载中" : "还没有文件");
        tv_empty.setVisibility(View.GONE);
        ((ViewGroup) mView.getListView().getParent()).addView(tv_empty);
        return tv_empty;
    }

    private void initAdapter(ArrayList<FolderBean> mData) {
        // Captured before the adapter is created, so it is true only on the first call, the one
        // from onCreate.
        boolean isFirstCall = mFileAdapter == null;
        if (mFileAdapter == null) {
            mFileAdapter = new FileAdapter(getContext());
            mView.setAdapter(mFileAdapter);
        }
        mFileAdapter.setDataSource(mData);
        // Null or empty loaded data installs the "no files" empty view. The initial list does not.
        if (!isFirstCall && (mData == null || mData.isEmpty())) {
            mView.setEmptyView(getEmtyView(false));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ControlApplication.isSendFile = false;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                exitMethod();
                ControlApplication.isSendFile = false;
                break;
            default:
                break;
        }
    }

    public void exitMethod() {
        exit();
        FileViewManager.getInstance().exit();
    }

    /**
     * Position picks the target: 0 opens MusicFileShowView, 1 FileShowView, 2 PhotoParentView, and
     * any other row FileParentView. The position also travels as the PARENTITEM extra, so a tap on
     * row 3 opens FileParentView with PARENTITEM 3.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //通过Intent，来跳转到不同的Activity
        Intent mIntent = new Intent();
        mIntent.putExtra("PARENTITEM", position);
        if(position == 1){
            mIntent.setClass(getContext(), FileShowView.class);
        }else if (position == 0) {
            mIntent.setClass(getContext(), MusicFileShowView.class);
        } else if (position == 2) {
            mIntent.setClass(getContext(), PhotoParentView.class);
        } else {
            mIntent.setClass(getContext(), FileParentView.class);
        }
        getContext().startActivity(mIntent);
    }

    @Override
    public boolean onBackPressed() {
        exitMethod();
        return false;
    }
}
