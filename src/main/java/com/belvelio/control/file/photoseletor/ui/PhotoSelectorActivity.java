/*
 * Grid screen for picking one photo from an album and sending it to the default robot. onCreate
 * loads the album named in the intent through PhotoSelectorDomain, whose callback re-marks already
 * selected photos and fills the adapter. onCheckedChanged maintains the selected list and captures
 * the accepted item's progress bar, text and checkbox. ok() later uses those to open
 * SendFileDialog and show upload progress. The send and preview controls are visible only while
 * the selection is non-empty. A camera result is added to the selection and passed straight to
 * ok().
 */
package com.belvelio.control.file.photoseletor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.file.Util;
import com.belvelio.control.file.model.FileInfo;
import com.belvelio.control.file.photoseletor.domain.PhotoSelectorDomain;
import com.belvelio.control.file.photoseletor.model.AlbumModel;
import com.belvelio.control.file.photoseletor.model.PhotoModel;
import com.belvelio.control.file.photoseletor.util.CommonUtils;
import com.belvelio.control.file.send.sendfile.SendFileDialog;
import com.belvelio.control.file.utils.FileSizeUtil;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.ui.CustomView.ListView_NumberProgressBar;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.mvp.view.UiView;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity implements PhotoItem.onItemClickListener,
        PhotoItem.onPhotoItemCheckedListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView gvPhotos;
    private TextView btnOk;
    private TextView tvPreview;
    private TextView mSend;
    private TextView tvTitle;
    private ImageView mLeftWall;
    private ImageView mLeftWall2;

    private PhotoSelectorAdapter photoAdapter;
    /**
     * Intent extra holding the cap that onCreate reads into MAX_IMAGE.
     */
    public static final String KEY_MAX = "key_max";
    private static final int REQUEST_CAMERA = 1;
    private ArrayList<PhotoModel> selected;
    private PhotoSelectorDomain photoSelectorDomain;
    /**
     * This cap is checked only on the camera path. It stays 0 when the intent carries no extras.
     */
    private int MAX_IMAGE;
    /**
     * Static, and filled from resources in onCreate. onItemClick compares album names against it
     * to choose the recent-photos query.
     */
    public static  String RECCENT_PHOTO = null;
    /**
     * The default robot, read once in onCreate. When it is null, both checking a photo and sending
     * are refused.
     */
    private   RobotBean robotBean;
    /**
     * progressBar, mTextView and mCheckBox belong to the grid item most recently accepted in
     * onCheckedChanged. ok() reuses them for the upload.
     */
    private ListView_NumberProgressBar progressBar;
    private TextView mTextView;
    private  CheckBox  mCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any album loads, so onItemClick has the localized name to compare against.
        RECCENT_PHOTO = getResources().getString(R.string.recent_photos);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photoselector);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The default of 10 applies only when extras exist; otherwise MAX_IMAGE keeps 0.
        if (bundle != null) {
            MAX_IMAGE = getIntent().getIntExtra(KEY_MAX, 10);
        }
        photoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());
        selected= new ArrayList<>();
        tvTitle = (TextView) findViewById(R.id.tv_title_view);
        // The albumName extra both titles the screen and selects which album is loaded at the end
        // of onCreate.
        tvTitle.setText(getIntent().getStringExtra("albumName"));
        gvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
        btnOk = (TextView) findViewById(R.id.tv_back_view);
        btnOk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn,0,0,0);

        mSend = (TextView) findViewById(R.id.tv_next_view);
        mSend.setText("发送");
        mLeftWall = (ImageView) findViewById(R.id.left_wall);
        mLeftWall2 = (ImageView) findViewById(R.id.left_wall2);

        tvPreview = (TextView) findViewById(R.id.tv_alarm_alter);
        tvPreview.setText("预览");
        // Navigation starts hidden because the selection starts empty; onCheckedChanged toggles it
        // afterwards.
        hideNavigation();
        btnOk.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        final int width = CommonUtils.getWidthPixels(this);
        // The adapter starts with an empty list; reccentListener supplies the photos once the
        // album query returns.
        photoAdapter = new PhotoSelectorAdapter(getApplicationContext(), new ArrayList<PhotoModel>(), width,
                this,this,this);
        gvPhotos.setAdapter(photoAdapter);
        btnOk.setOnClickListener(this);
        mSend.setOnClickListener(this);
        // reccentListener is a field initializer, so it already exists when onCreate passes it
        // here.
        photoSelectorDomain.getAlbum(getIntent().getStringExtra("albumName"), reccentListener);
        // Looked up only here, so a default robot changed later is not seen by this screen.
        robotBean = ControlApplication.from(getApplicationContext()).getDataController().mRobotImp.getDefaultInDB();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to send, preview or close. btnOk is wired to the back view and
        // finishes the activity.
        if(view.getId()==R.id.tv_next_view){
            ok();
        }else if(view.getId()==R.id.tv_alarm_alter){
            priview();
        }else if(view.getId()==R.id.tv_back_view){
            finish();
        }
    }

    public void showNavigation() {
        mSend.setVisibility(View.VISIBLE);
        mLeftWall.setVisibility(View.VISIBLE);
        mLeftWall2.setVisibility(View.VISIBLE);
        tvPreview.setVisibility(View.VISIBLE);

    }

    public void hideNavigation() {
        mSend.setVisibility(View.GONE);
        mLeftWall.setVisibility(View.GONE);
        mLeftWall2.setVisibility(View.GONE);
        tvPreview.setVisibility(View.GONE);
    }

    private void catchPicture() {
        // Starts the system camera under REQUEST_CAMERA; onActivityResult handles the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CommonUtils.launchActivityForResult(PhotoSelectorActivity.this, intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful camera results are handled. The returned URI goes through
        // CommonUtils.query to build a PhotoModel.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            PhotoModel originalPhotoModel = new PhotoModel(
                    CommonUtils.query(getApplicationContext(), data.getData()));

            // At or above the cap the photo is not added. For example, with MAX_IMAGE 10 and 10
            // already selected, the limit toast shows.
            if (selected.size() >= MAX_IMAGE) {
                ShowToastUtil.getInstance().showToast(this,
                        String.format(getString(R.string.max_img_limit_reached), MAX_IMAGE));
                originalPhotoModel.setChecked(false);
                photoAdapter.notifyDataSetChanged();
            } else {
                // PhotoModel equality decides whether the photo is already present, which prevents
                // duplicate entries.
                if (!selected.contains(originalPhotoModel)) {
                    selected.add(originalPhotoModel);
                }
            }
            // ok() runs on both branches. It sends when exactly one photo is selected and
            // otherwise shows its own toast.
            ok();
        }
    }

    /**
     * Checks run in order: a non-empty selection, then a default robot, then exactly one photo.
     * Only after all three does it build the FileInfo and presenter for SendFileDialog.
     */
    private void ok() {
        if (selected.isEmpty()) {
            ShowToastUtil.getInstance().showToast(PhotoSelectorActivity.this, "请选择图片");
            return;
        }
        if(robotBean==null){
            ShowToastUtil.getInstance().showToast(PhotoSelectorActivity.this, getString(R.string.no_default_robot));
            return ;
        }
        int count = selected.size();
        if(count > 1){
            ShowToastUtil.getInstance().showToast(PhotoSelectorActivity.this, "抱歉，目前只能选择一张图片");
            return;
        }else if(count ==1){
            final FileInfo fileInfo = Util.GetFileInfo(selected.get(0).getOriginalPath());
            ControlPresenter mp =  new ControlPresenter(new UiView() {
                @Override
                public Context getContext() {
                    return PhotoSelectorActivity.this;
                }
            });
            // Clears the captured item's checkbox before the dialog opens.
            mCheckBox.setChecked(false);
            // An invisible progress bar is taken to mean no upload for this item is running. Any
            // other visibility, including GONE, shows the busy toast instead of a second dialog.
            if(progressBar.getVisibility()==View.INVISIBLE){
                SendFileDialog dialog=new SendFileDialog(mp,R.style.NewSettingDialog, fileInfo);
                dialog.show();
                // The listener is attached after show(). The upload click records progress "0" for
                // the file path and binds the captured bar and text to that path.
                dialog.setmOnUploadClickListener(new SendFileDialog.OnUploadClickListener() {
                    @Override
                    public void onUploadClick() {
                            ControlApplication.from(PhotoSelectorActivity.this).Save_the_progress(fileInfo.filePath,"0");
                            progressBar.setPosition(fileInfo.filePath,mTextView);
                    }
                });
            }else {
                ShowToastUtil.getInstance().showToast(PhotoSelectorActivity.this, "当前文件正在上传！");
            }
        }


    }

    /**
     * Passes the current selection, possibly empty, to PhotoPreviewActivity as a Serializable
     * extra.
     */
    private void priview() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
    }

    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
    }

    /**
     * Shared by the initial load and by album switches. It re-marks photos already in selected so
     * their checks survive a reload, replaces the adapter data, and scrolls to the top.
     */
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(List<PhotoModel> photos) {
            for (PhotoModel photoModel : photos) {
                // Relies on PhotoModel equality to match loaded entries with earlier selections.
                if (selected.contains(photoModel)) {
                    photoModel.setChecked(true);
                }
            }
            photoAdapter.update(photos);
            gvPhotos.smoothScrollToPosition(0);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Treats the clicked list's items as albums. Only the clicked album is marked checked,
        // every other one is unchecked, and then its photos load.
        final AlbumModel albumModel = (AlbumModel) parent.getItemAtPosition(position);
        for (int i =0;i<parent.getCount();i++){
            final AlbumModel  aModel  = (AlbumModel) parent.getItemAtPosition(i);
            if(i == position){
                aModel.setCheck(true);
            }else{
                aModel.setCheck(false);
            }
        }
        tvTitle.setText(albumModel.getName());
        // The recent-photos entry has its own query; any other name is loaded as an album.
        if(albumModel.getName().equals(RECCENT_PHOTO)){
            photoSelectorDomain.getReccent(reccentListener);
        }else{
            photoSelectorDomain.getAlbum(albumModel.getName(),reccentListener);
        }
    }


    @Override
    public void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked,
                                 PhotoItem photoItem) {
        // Guards run in order: default robot, size limit, then single selection. The first two
        // uncheck the box and return before navigation is updated.
        if (isChecked) {
            if(robotBean==null){
                ShowToastUtil.getInstance().showToast(PhotoSelectorActivity.this, getString(R.string.no_default_robot));
                buttonView.setChecked(false);
                return ;
            }
            double size = FileSizeUtil.getAutoFileOrFilesSize(photoModel.getOriginalPath());
            // The size limit applies only to the cloud upload: not local and the robot not in
            // memory. The limit of 5 matches the 5 MB message.
            if((!ControlApplication.from(this).isLocal&&!isInMemmory(robotBean))&&size> 5){
                ShowToastUtil.getInstance().showToast(PhotoSelectorActivity.this, "图片过大！请上传小于5MB的图片");
                buttonView.setChecked(false);
                return;
            }
            // Only one photo may be selected. With one already held, the new check is undone on
            // both the checkbox and the model, and the item is marked with serivPhoto(true).
            if (selected.size() == 1) {
                ShowToastUtil.getInstance().showToast(PhotoSelectorActivity.this, "抱歉，目前只能选择一张图片");
                photoItem.cbPhoto.setChecked(false);
                photoModel.setChecked(isChecked ? false: true);
                photoItem.serivPhoto(true);
                selected.remove(photoModel);

            } else {
                photoItem.serivPhoto(false);
                // Captures this item's views for ok(); a later accepted item replaces them.
                progressBar = photoItem.progressBar;
                mTextView = photoItem.mTextView;
                mCheckBox = photoItem. cbPhoto;
                if (!selected.contains(photoModel)) {
                    selected.add(photoModel);
                }
            }
        } else {
            // Removing a model that is not in the list leaves the list unchanged.
            selected.remove(photoModel);
        }
        // Runs after every accepted, reverted or removed change, so the controls track whether
        // selected is empty.
        if(selected.isEmpty()){
            hideNavigation();
        }else{
            showNavigation();
        }

    }

    private boolean isInMemmory(RobotBean bean) {
        // A robot counts as in memory when the data controller finds it by its number.
        return ControlApplication.from(this).getDataController().mRobotImp.getRobotInMemory(bean.number) != null;
    }

    /**
     * Callback type for delivering a list of albums.
     */
    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumModel> albums);
    }

    /**
     * Callback type through which PhotoSelectorDomain delivers photos to reccentListener.
     */
    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<PhotoModel> photos);
    }
}
