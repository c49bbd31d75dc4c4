/*
 * Drives the folder list screen: it reads the category number from the launching intent, shows a
 * loading text, and asks FileModelImp to load folders of that category. When loading ends it sets
 * the title, drops folders whose name starts with a dot, and binds the rest through a new
 * FileParentAdapter; an empty result switches the text to a no-files message. One lazily made
 * TextView serves as the list's empty view for both messages. A tapped row opens FileShowView with
 * the category and the row position.
 */
package com.belvelio.control.file.parentfile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.FileShowView;
import com.belvelio.control.file.Util;
import com.belvelio.control.file.datacontrol.FileModelImp;
import com.belvelio.control.file.model.FileParentInfo;
import com.belvelio.control.file.model.FolderBean;
import com.belvelio.control.utils.L;
import com.ren001.control.R;

import java.util.ArrayList;

public class FileParentPresenter extends ControlPresenter<IFileParentView> {
    /**
     * Instantiates a new file parent presenter.
     *
     * @param mParent the view
     */
    public FileParentPresenter(IFileParentView mParent) {
        super(mParent);
    }


    /**
     * Created once by getEmtyView and reused; only its text changes.
     */
    private TextView emptyView;
    /**
     * Category number from the "PARENTITEM" extra; it is 0 when the extra is absent.
     */
    int id = 0;
    FileParentAdapter mAdapter = null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading text is in place before the load starts, so the list does not look blank
        // meanwhile.
        mView.setEmptyView(getEmtyView(true));
        // The cast requires the view to be a FileParentView activity.
        id = ((FileParentView)mView).getIntent().getIntExtra("PARENTITEM",0);
        initView();
    }


    /**
     * 组件初始化
     */
    private void initView() {
        FileModelImp mFileModel = new FileModelImp(getContext());
        mFileModel.setOnLoadByTypeFinishListen(id,new FileModelImp.OnLoadFinishListen() {
            @Override
            public void onFinish(Object info) {
                L.e(TAG,"搜索文件结束   onFinish");
                // Results of any other type are ignored, which leaves the loading text on screen.
                if(info instanceof FolderBean){
                    FolderBean bean = (FolderBean) info;
                    mView.setTitle(getContext().getString(bean.getFolderNameId()));
                    ArrayList<FileParentInfo> fileInfoValue = bean.getFileList();
                    if(fileInfoValue == null){
                        fileInfoValue = new ArrayList<FileParentInfo>();
                    }
                    // initAdapter may remove dot-named folders from this list, so the emptiness
                    // check below sees only what is shown.
                    initAdapter(fileInfoValue);
                    if(fileInfoValue == null || fileInfoValue.isEmpty()){
                        mView.setEmptyView(getEmtyView(false));
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 界面adapter加载逻辑
     */
    public void initAdapter(ArrayList<FileParentInfo> fileInfo) {
        // A new adapter is made on each call and replaces the one on the list.
        mAdapter = new FileParentAdapter(getContext(), id);
        mView.setListViewAdapter(mAdapter);
        for(int i = 0;i<fileInfo.size();i++){
            String fileName = Util.getNameFromFilepath(fileInfo.get(i).getParentName());
            // The index steps back after a removal because the next entry shifts into slot i; for
            // names ".git" then "docs", ".git" is removed at i 0, i goes to -1 and then 0, and
            // "docs" is checked next.
            if(!TextUtils.isEmpty(fileName) && fileName.substring(0,1).equals(".")){
                fileInfo.remove(i);
                i--;
            }
        }
        mAdapter.setDataSource(fileInfo);
    }



    /**
     * 事件点击
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                exitMethod();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        exitMethod();
        return true;
    }

    /**
     * 点击后退按钮 退出
     */
    public void exitMethod() {
        exit();
    }

    public View getEmtyView(boolean isLoading){
        // Built once with full-size layout parameters and hidden; later calls only change the
        // text.
        if(emptyView==null){
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            if(layoutParams==null){
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            emptyView.setLayoutParams(layoutParams);
            emptyView.setVisibility(View.GONE);
        }
        emptyView.setText(isLoading?"文件加载中":"还没有文件");
        // The parent check keeps the view from being added twice, which addView rejects for a
        // child that already has a parent.
        if(emptyView.getParent()==null){
            ((ViewGroup)mView.getListView().getParent()).addView(emptyView);
        }
        return  emptyView;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent mIntent = new Intent(getContext(),FileShowView.class);
        mIntent.putExtra("PARENTITEM",id);
        // The position counts rows in the filtered list, so dot-named folders removed earlier are
        // not counted.
        mIntent.putExtra("ITEM",position);
        startActivity(mIntent);
    }
}
