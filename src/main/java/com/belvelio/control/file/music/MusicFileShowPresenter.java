/*
 * Lists music files on one screen under three tabs: a flat song list, artist groups and album
 * groups. onCreate reads the PARENTITEM extra, and initView asks FileModelImp to load by that
 * type. When a FolderBean arrives, its artist groups are kept and flattened into finalFileInfos,
 * the album cache is cleared and the song tab is shown. The artist and album tabs are built from
 * these two collections, and picking a group shows that group's songs with isCanBack false, so the
 * next back press returns to the tab instead of leaving. A media-scanner-finished receiver,
 * registered in onCreate and unregistered in onDestroy, reloads the data.
 */
package com.belvelio.control.file.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.datacontrol.FileModelImp;
import com.belvelio.control.file.model.FileInfo;
import com.belvelio.control.file.model.FileParentInfo;
import com.belvelio.control.file.model.FolderBean;
import com.belvelio.control.file.parentfile.FileParentAdapter;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 音乐文件展示相关逻辑，按音乐、艺人、专辑三种分类显示，数据由FileModelImp按类型加载
 */

public class MusicFileShowPresenter extends ControlPresenter<IMusicFileShowView> {


    /**
     * Holds the active tab: -1 until the first initAdapter call, then MUSIC_TYPE, ARTIST_TYPE or
     * ALBUM_TYPE; setAdapterByType reads it to redraw that tab after a drill-down.
     */
    int DEFAULT_TYPE = -1;
    private final int MUSIC_TYPE = 1, ARTIST_TYPE = 2, ALBUM_TYPE = 3;

    private FileParentAdapter mMusicArtistShowAdapter;
    private ArrayList<FileParentInfo> mAlbumFolderBean;
    /**
     * Taken from the PARENTITEM extra with a default of 0, then passed to both the loader and the
     * artist adapter; a value of 2 also puts the send label on the next view.
     */
    private int parentId;

    private FolderBean mArtistFolderBean;
    /**
     * Every song of every artist group, in group order; both the song tab and the album grouping
     * read from this list.
     */
    private ArrayList<FileInfo> finalFileInfos;
    MusicAlbumShowAdapter mGridAdapter;
    /**
     * True while a tab's top-level view is shown; set false when a group's songs replace it, which
     * changes what exitMethod does.
     */
    boolean isCanBack = true;




    public MusicFileShowPresenter(IMusicFileShowView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView.setBottomVisiable(false);
        Intent intent = mView.getIntent();
        if (intent != null) {
            parentId = intent.getIntExtra("PARENTITEM",0);
            // Any other value sends an empty string, and the view's setNext ignores empty text, so
            // the next view keeps its current label.
            if(parentId==2){
                mView.setNext(getContext().getString(R.string.file_send));
            }else{
                mView.setNext("");
            }
            mView.setTitle(getContext().getString(R.string.category_1music));
            initView();
            // Media-scanner broadcasts carry a file URI, and an IntentFilter without a data scheme
            // does not match intents that have data, so addDataScheme("file") is needed for the
            // receiver to fire.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            intentFilter.addDataScheme("file");
            getContext().registerReceiver(mReceiver, intentFilter);
        }
    }

    private void initView(){
        FileModelImp mFileModel = new FileModelImp(getContext());
        mView.setEmptyView(getEmtyView());
        mFileModel.setOnLoadByTypeFinishListen(parentId,new FileModelImp.OnLoadFinishListen() {
            @Override
            public void onFinish(Object info) {
               // Only FolderBean results are handled; any other result leaves the current lists
               // unchanged.
               if(info instanceof FolderBean){
                   mArtistFolderBean = (FolderBean) info;
                   ArrayList<FileParentInfo> parentInfos = mArtistFolderBean.getFileList();
                   finalFileInfos = new ArrayList<FileInfo>();
                   // Flattening example: two artists with 3 and 2 songs give five FileInfo
                   // entries, the first artist's three first.
                   for(int i=0;i<parentInfos.size();i++){
                       for(int j=0;j<mArtistFolderBean.getFileList().get(i).getFileList().size();j++) {
                           finalFileInfos.add(mArtistFolderBean.getFileList().get(i).getFileList().get(j));
                       }
                   }
                   // Clearing the album cache makes setAlbumAdapter regroup from the new song list
                   // the next time the album tab opens.
                   mAlbumFolderBean = null;
                   // After every load, including reloads from the scanner receiver, the song tab
                   // is shown again.
                   initAdapter(R.id.radio_1);
               }
            }
        });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initView();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mReceiver);
    }
    /**
     * 没有文件的时候显示的view
     */
    public View getEmtyView() {
        // Built hidden; ListView.setEmptyView then shows or hides it depending on whether the
        // list's adapter is empty.
        TextView convertView = new TextView(mView.getContext());
        convertView.setGravity(Gravity.CENTER);
        // A freshly created TextView has no layout params yet, so the null branch runs and
        // MATCH_PARENT params are created.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        convertView.setLayoutParams(layoutParams);
        convertView.setText("还没有音乐");
        convertView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) mView.getListView().getParent();
        // The empty view is placed in the list's parent so it occupies the same container as the
        // list.
        parent.addView(convertView);
        return convertView;
    }

    private void initAdapter(int checkId) {
        // Ids other than the three radio ids fall through without changing DEFAULT_TYPE or the
        // adapter.
        switch (checkId) {
            case R.id.radio_1:
                DEFAULT_TYPE = MUSIC_TYPE;
                setMusicAdapter(finalFileInfos);
                break;
            case R.id.radio_2:
                DEFAULT_TYPE = ARTIST_TYPE;
                setArtistAdapter();
                break;
            case R.id.radio_3:
                DEFAULT_TYPE = ALBUM_TYPE;
                setAlbumAdapter();
                break;
        }
    }

    private void setAdapterByType() {
        // Redraws the current tab without changing DEFAULT_TYPE; while it is still -1 nothing
        // happens.
        switch (DEFAULT_TYPE) {
            case MUSIC_TYPE:
                setMusicAdapter(finalFileInfos);
                break;
            case ARTIST_TYPE:
                setArtistAdapter();
                break;
            case ALBUM_TYPE:
                setAlbumAdapter();
                break;
        }
    }

    // 专辑分类
    private void setAlbumAdapter() {
        // Album groups are built on first use after each load and then reused. Songs with the same musicAlbum
        // value share a group; for example, albums A, B, A give A with 2 songs and B with 1. Group
        // order follows HashMap iteration, not song order.
        if (mAlbumFolderBean == null) {
            HashMap<String, FileParentInfo> mInfoMap = new HashMap<>();
            if (finalFileInfos != null) {
                int len = finalFileInfos.size();
                for (int i = 0; i < len; i++) {
                    FileInfo mFileInfoBean = finalFileInfos.get(i);
                    String classType = mFileInfoBean.musicAlbum;
                    if (mInfoMap.containsKey(classType)) {
                        FileParentInfo pInfo = mInfoMap.get(classType);
                        pInfo.getFileList().add(mFileInfoBean);
                    } else {
                        FileParentInfo pInfo = new FileParentInfo();
                        ArrayList<FileInfo> arr = new ArrayList<>();
                        arr.add(mFileInfoBean);
                        pInfo.setFileList(arr);
                        mInfoMap.put(classType, pInfo);
                    }

                }
            }
            mAlbumFolderBean = new ArrayList<>();
            if(!mInfoMap.isEmpty()) {
                for (String o : mInfoMap.keySet()) {
                    assert mAlbumFolderBean != null;
                    mAlbumFolderBean.add(mInfoMap.get(o));
                }
            }
        }
        // The grid adapter and its click callback are made once; each call only gives it the
        // current album groups.
        if (mGridAdapter == null) {
            mGridAdapter = new MusicAlbumShowAdapter(getContext());
            mGridAdapter.setOnItemClick(new MusicAlbumShowAdapter.onClickCallback() {
                @Override
                public void callBack(ArrayList<FileInfo> item) {
                    // A tapped album's songs replace the grid with the song list, so back must
                    // first return to the album grid.
                    isCanBack = false;
                    setMusicAdapter(item);
                }
            });
        }
        mGridAdapter.setDataSource(mAlbumFolderBean);
        mView.setGridAdapter(mGridAdapter);
        mView.getGridView().setOnItemClickListener(mGridAdapter);

    }

    // 艺人分类
    private void setArtistAdapter() {
        // With no artist groups loaded, the artist tab leaves whatever adapter is already showing.
        if (mArtistFolderBean != null && mArtistFolderBean.getFileList() != null && mArtistFolderBean.getFileList().size() != 0) {
            if (mMusicArtistShowAdapter == null) {
                mMusicArtistShowAdapter = new FileParentAdapter(getContext(),parentId);
            }
            // The callback is attached again on every call, pointing at the same drill-down
            // behaviour as the album grid.
            mMusicArtistShowAdapter.setOnItemClick(new FileParentAdapter.onClickCallback() {
                @Override
                public void callBack(ArrayList<FileInfo> item) {
                    isCanBack = false;
                    setMusicAdapter(item);
                }
            });
            mView.getListView().setOnItemClickListener(mMusicArtistShowAdapter);
            mMusicArtistShowAdapter.setDataSource(mArtistFolderBean.getFileList());
            mView.setAdapter(mMusicArtistShowAdapter);
            mMusicArtistShowAdapter.notifyDataSetChanged();
        }
    }

    // 音乐分类
    private void setMusicAdapter(ArrayList<FileInfo> finalFileInfo) {
        // One song adapter serves both the song tab and any drilled-down group, and setDataSource
        // swaps in whichever list is passed.
        if (mFileShowAdapter == null) {
            mFileShowAdapter = new MusicFileShowAdapter(this);
        }
        mView.getListView().setOnItemClickListener(mFileShowAdapter);
        mFileShowAdapter.setDataSource(finalFileInfo);
        mView.setAdapter(mFileShowAdapter);
        mFileShowAdapter.notifyDataSetChanged();
    }

    private MusicFileShowAdapter mFileShowAdapter ;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                exitMethod();
                break;
        }
    }

    public void exitMethod(){
        // Example: artist tab, tap an artist, back shows the artist list again, and a second back
        // calls exit().
        if(isCanBack) {
            exit();
        }else{
            isCanBack = true;
            setAdapterByType();
        }
    }

    @Override
    public boolean onBackPressed() {
        exitMethod();
        return false;
    }

    public void onCheckedChanged(int checkedId) {
        // A tab change always counts as top level, so the next back press exits.
        isCanBack = true;
        initAdapter(checkedId);
    }
}
