/*
 * Wraps a CloudDao built on the application's shared open helper and forwards calls to it. It adds
 * a guard on tag deletes and a two-step rewrite of a title's tags.
 */
package com.belvelio.control.video.cloudTags.data;

import android.content.Context;

import com.belvelio.control.ControlApplication;

import java.util.ArrayList;

public class CloudIMP  {
    private final CloudDao dataControl;

    private Context context;

    public CloudIMP(Context context){
        this.context=context;
        dataControl=new CloudDao(ControlApplication.from(context).getOpenHelper());
    }


    public ArrayList<CloudBean> getAll() {

        return (ArrayList<CloudBean>) dataControl.queryAll();
    }

    public void loadDefault(ArrayList<CloudBean> mList) {
        dataControl.insertAll(mList);
    }

    public void deleteDefault() {
        dataControl.deleteAllDefault();
    }

    public CloudBean getCloudBeanByTitleID(int titleID) {
        return dataControl.getCloudBeanByTitleID(titleID);
    }

    /**
     * A negative id returns false without touching the database.
     */
    public boolean delete(TagBean bean){
        if(bean.getId()<0)return false;
        return dataControl.deleteTagBean(bean);
    }

    /**
     * Deletes all of the title's tag rows first, then inserts the bean's list, so the stored tags
     * end up equal to cloudBean.tagList.
     */
    public void reSave(CloudBean cloudBean) {
        dataControl.delete(cloudBean);
        dataControl.insertTagList(cloudBean);
    }

    public void saveTagBeanForTitleID(int titleID, TagBean bean) {
        dataControl.saveTagBeanForTitleID(titleID,bean);
    }
}
