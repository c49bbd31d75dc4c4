/*
 * Drives the album list screen: it shows a title and a loading text, binds an AlbumAdapter that
 * starts with no albums, and asks PhotoSelectorDomain to load the local albums. When they arrive
 * the listener updates the adapter and shows or hides the empty text depending on whether any
 * album came back. Tapping an album marks only that album as checked and opens
 * PhotoSelectorActivity with the album's name.
 */
package com.belvelio.control.file.photoseletor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.photoseletor.domain.PhotoSelectorDomain;
import com.belvelio.control.file.photoseletor.model.AlbumModel;
import com.belvelio.control.file.photoseletor.ui.AlbumAdapter;
import com.belvelio.control.file.photoseletor.ui.PhotoSelectorActivity;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoParentPresenter extends ControlPresenter<IPhotoParentView> implements AdapterView.OnItemClickListener {

    /**
     * Instantiates a new photo parent presenter.
     *
     * @param mView the view
     */
    public PhotoParentPresenter(IPhotoParentView mView) {
        super(mView);
    }

    private PhotoSelectorDomain photoSelectorDomain;
    private AlbumAdapter albumAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView.setTitle("图片目录");
        // Set before the load starts so the loading text shows until the listener fires.
        mView.setEmptyView(true,"图片加载中");
        photoSelectorDomain = new PhotoSelectorDomain(getContext());
        // The adapter is bound before updateAlbum because the listener writes into it.
        initAdapter();
        photoSelectorDomain.updateAlbum(malbumListener);
    }

    private void initAdapter() {
        // Reuses an existing adapter so a second call does not drop albums that are already
        // loaded.
        if(albumAdapter==null){
            albumAdapter = new AlbumAdapter(getContext(),new ArrayList<AlbumModel>());
        }
        mView.setAdapter(albumAdapter);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back_view:
                exit();
                break;
        }
    }

    private PhotoSelectorActivity.OnLocalAlbumListener malbumListener = new PhotoSelectorActivity.OnLocalAlbumListener() {
        @Override
        public void onAlbumLoaded(List<AlbumModel> albums) {
            albumAdapter.update(albums);
            // Null and empty results both show the no-pictures text; otherwise the text is hidden.
            if(albums==null || albums.isEmpty()){
                mView.setEmptyView(true,"还没有图片");
            }else{
                mView.setEmptyView(false,"");
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumModel currentItem = (AlbumModel) parent.getItemAtPosition(position);
        // Clears the check from every other album so only the tapped one stays checked.
        for(int i = 0;i<parent.getCount();i++){
            AlbumModel albumModel = (AlbumModel) parent.getItemAtPosition(i);
            if(i == position){
                albumModel.setCheck(true);
            }else{
                albumModel.setCheck(false);
            }
        }
        Intent mIntent = new Intent(getContext(), PhotoSelectorActivity.class);
        mIntent.putExtra("albumName",currentItem.getName());
        startActivity(mIntent);
    }

    @Override
    public boolean onBackPressed() {
        exit();
        // Exits first, then returns whatever the base class reports.
        return super.onBackPressed();
    }
}
