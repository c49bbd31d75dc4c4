/*
 * Drives the screen for adding or editing one tag of a cloud. onCreate reads the cloud id and tag
 * index from the launching Intent and switches the view to its edit form. When the index points at
 * an existing tag, it fills the subtitle and content fields from that tag. The next button
 * validates both fields and asks for confirmation. It then replaces or appends the tag through
 * CloudValueControl, broadcasts a change and closes the screen a second later.
 */
package com.belvelio.control.video.cloudTags.editcloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.video.cloudTags.data.CloudValueControl;
import com.belvelio.control.video.cloudTags.data.TagBean;
import com.belvelio.control.video.input.CustomInputView;
import com.belvelio.control.video.input.InputBean;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

class EditCloudPresenter extends ControlPresenter<IEditCloudView> {

    private CloudValueControl mCloudValueControl;
    private CloudShowAdapter mAdapter;
    private CustomInputView.OnChangeCallback mOnDeleteListener;

    /**
     * Index of the tag within the cloud's tagList: equal to the list size means a new tag is being
     * added, and -1 means none was passed.
     */
    private int cloudId = -1;
    private int titleID = -1;
    boolean isEditTag = true;
    EditText title;
    EditText content;

    private TagBean tagBean;
    private String cloudTitle;

    public EditCloudPresenter(IEditCloudView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the handler that showEditDialog later uses to close the screen after a delay.
        initHandler();
        mCloudValueControl = new CloudValueControl(getContext());
        mView.setTitle(getContext().getString(R.string.cloud_edit));
        mView.setNext(getContext().getString(R.string.common_save));
        // Shows the edit form straight away; setEditTag also clears both fields.
        updateTagView();
        Intent mIntent = mView.getIntent();
        if (mIntent.hasExtra("cloudId") && mIntent.hasExtra("titleID")) {
            cloudId = mIntent.getIntExtra("cloudId", -1);
            Log.e("data","cloudId==="+cloudId);
            titleID = mIntent.getIntExtra("titleID", -1);
            // Both extras must be present and titleID must not be -1, otherwise the screen closes
            // at once.
            if(titleID==-1){
                exit();
                return;
            }
            isEditTag = true;
            // Must run before the fields are filled below, because setEditTag empties them.
            updateTagView();
            cloudTitle = mCloudValueControl.getCloudValueByTitleId(cloudId).title;
            if (titleID < mCloudValueControl.getCloudValueByTitleId(cloudId).tagList.size()) {//不是添加状态
                tagBean = mCloudValueControl.getCloudValueByTitleId(cloudId).tagList.get(titleID);
                title = mView.getTitleEdit();
                content = mView.getContentEdit();
                String text = tagBean.getSubTitle();
                title.setText(text);
                title.setSelection(text.length());
                // Cuts the stored tail from the last "@" on, e.g. "hello@#;7" gives "hello",
                // leaving only the editable text.
                int end = tagBean.getContent().lastIndexOf("@");
                String replycontent = tagBean.getContent().substring(0, end);
                content.setText(replycontent);
                content.setSelection(replycontent.length());
            }

        } else {
            exit();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                goback();
                break;
            case R.id.tv_next_view:
                showEditDialog();
                break;
            default:
                break;
        }
    }

    private void showEditDialog() {

        // The subtitle is checked first, so with both fields empty only the title toast appears.
        if (!checkSubTitle(mView.getSubTitle())) return;
        if (!checkSubContent(mView.getSubContent())) return;
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
        dialog.setMessage("确定保存此语组？");
        dialog.setCancleButton(getContext().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitButton(getContext().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
            // Ignores a second tap while the dialog stays open during the one-second delay below;
            // another tap would delete and save again.
            private boolean saved;

            @Override
            public void onClickLister() {
                if (saved) return;
                saved = true;

                List<TagBean> tagList = mCloudValueControl.getCloudValueByTitleId(cloudId).tagList;
                // For an existing index the old tag is deleted and a new bean is saved in its
                // place. When titleID equals the list size nothing is deleted and the tag is only
                // added.
                if (titleID != tagList.size()) {
                    mCloudValueControl.delete(tagList.get(titleID));
                }
                // The content gets the "@#;7" tail appended, and the second argument is a random
                // int from 0 to 8.
                TagBean bean = new TagBean(mView.getSubTitle(),(int)(Math.random()*9),mView.getSubContent()+"@#;7", InputBean.TEXT);
                mCloudValueControl.saveTagBeanForTitleID(cloudId, bean);
                // Notifies any receiver registered for this action that the tags were saved.
                Intent mIntent = new Intent("com.ren001.control.video.cloudTags.keywords");
                getContext().sendBroadcast(mIntent);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        goback();
                    }
                },1000);
            }
        });
        dialog.show();
    }

    public void setOnDeleteListener(CustomInputView.OnChangeCallback mOnDeleteListener) {
        this.mOnDeleteListener = mOnDeleteListener;
    }

    private boolean checkSubContent(String subContent) {
        boolean result = true;
        if (TextUtils.isEmpty(subContent)) {
            showToast("内容不可以为空");
            result =false;
        }
        return result;
    }

    private boolean checkSubTitle(String subTitle) {
        boolean result = true;
        if(TextUtils.isEmpty(subTitle)){
            showToast("标题不可以为空");
            result = false;
        }
        return result;
    }

    /**
     * Confirm builds a bean from the title and content fields. When titleID equals the list size
     * it appends and saves the bean. Otherwise it copies type and popularity from the tag at
     * titleID, deletes that tag and saves the replacement.
     */
    private void showSaveDialog() {
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
        dialog.setMessage("确定保存此次修改？");
        dialog.setCancleButton(getContext().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitButton(getContext().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {

                List<TagBean> tagList = mCloudValueControl.getCloudValueByTitleId(cloudId).tagList;
                List<TagBean> newList = new ArrayList<TagBean>();
                TagBean bean = new TagBean();
                bean.setId(titleID);
                bean.setContent(content.getText().toString().trim());
                bean.setSubTitle(title.getText().toString().trim());
                if (titleID == tagList.size()) {
                    tagList.add(bean);
                    mCloudValueControl.saveTagBeanForTitleID(cloudId, bean);
                } else {
                    for (int i = 0; i < tagList.size(); i++) {
                        if (i == titleID) {
                            bean.setType(tagList.get(i).getType());
                            bean.setPopularity(tagList.get(i).getPopularity());
                            mCloudValueControl.delete(tagList.get(i));
                            mCloudValueControl.saveTagBeanForTitleID(cloudId, bean);
                        } else {
                            newList.add(tagList.get(i));
                        }
                    }

                }

                new CustomInputView(getContext());

                dialog.dismiss();
                exit();
            }
        });
        dialog.show();
    }

    public void goback() {
        exit();
    }

    @Override
    public boolean onBackPressed() {
        goback();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The control exists only once onCreate has run, hence the null check.
        if (mCloudValueControl != null) {
            mCloudValueControl.unregisterDataChangListen();
        }
    }


    /**
     * Returns to the edit form and clears both fields.
     */
    public void onClickButtonFooter() {
        isEditTag = true;
        updateTagView();
    }

    private void updateTagView() {
        mView.setEditTag(isEditTag);
    }

}
