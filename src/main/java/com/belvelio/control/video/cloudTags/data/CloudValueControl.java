/*
 * Supplies tag-cloud data and keeps listeners in step. getCloudValue seeds the database from text
 * assets whenever the stored marker differs, then reads everything back; the delete and save
 * methods write through CloudIMP. Changes are announced by a broadcast carrying the action string.
 * A callback receives them only after registerDataChangListen, and unregisterDataChangListen
 * releases the receiver.
 */
package com.belvelio.control.video.cloudTags.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvelio.control.utils.FileUtils;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.video.input.ChatEmoji;
import com.belvelio.control.video.input.FaceConversionUtil;
import com.belvelio.control.video.input.InputBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CloudValueControl {

    final CloudIMP cloudIMP;
    Context mContext;
    final List<ChatEmoji> Emojis;
    final Random popularityRandom;

    String nickname;

    /**
     * Loads the emoji list once for createSellTags and reads the saved nickname, falling back to
     * an empty string when the preference is absent or null.
     */
    public CloudValueControl(Context context){
        mContext=context;

        FaceConversionUtil mFaceUtil= new FaceConversionUtil(context);
        Emojis=mFaceUtil.getEmojis();
        popularityRandom= new Random();

        nickname= "";
        if (PreferencesUtils.hasString(mContext, "questNick")) {

            nickname = PreferencesUtils.getString(mContext, "questNick");
            nickname = nickname == null ? "" : PreferencesUtils.getString(mContext, "questNick");
        }
        cloudIMP = new CloudIMP(mContext);

    }

    /**
     * Seeding is skipped only when cloud_message already equals cloud_message2. On first launch
     * the key is absent, so the six categories are inserted without a delete; any other stored
     * value wipes the old rows first. The marker is written after loadDefault, so a crash in
     * between reseeds on the next call.
     */
    public ArrayList<CloudBean> getCloudValue(){
        ArrayList<CloudBean> list= new ArrayList<CloudBean>();
        if (!PreferencesUtils.hasString(mContext, "cloud_message") || !"cloud_message2".equals(PreferencesUtils.getString(mContext, "cloud_message"))) {

          if(PreferencesUtils.hasString(mContext, "cloud_message")){
              cloudIMP.deleteDefault();
          }
            ArrayList<CloudBean> mList = new ArrayList<>();

            mList.add(new CloudBean("问候语", createTags("greetings.txt")));
            mList.add(new CloudBean("搭讪", createTags("accost.txt")));
            mList.add(new CloudBean("回答", createTags("answer.txt")));
            mList.add(new CloudBean("示好", createTags("good.txt")));
            mList.add(new CloudBean("耍赖", createTags("shamelessly.txt")));
            mList.add(new CloudBean("引导", createTags("guide.txt")));


            cloudIMP.loadDefault(mList);
        PreferencesUtils.putString(mContext, "cloud_message", "cloud_message2");
        }


        list.addAll(cloudIMP.getAll());

        return list;
    }

    public CloudBean getCloudValueByTitleId(int titleID) {

        return cloudIMP.getCloudBeanByTitleID(titleID);
    }

    /**
     * Makes one FACE tag per loaded emoji, with the emoji id as subtitle and a popularity of 0–9.
     */
    public List<TagBean> createSellTags() {


        List<TagBean> tempList=new ArrayList<TagBean>();
        for(int i=0;i<Emojis.size();i++) {

            tempList.add(new TagBean(""+Emojis.get(i).getId(),popularityRandom.nextInt(10),Emojis.get(i).getCharacter(),InputBean.FACE));

        }
        return tempList;
    }
    public List<TagBean> createTags(String name) {
        List<TagBean> tempList=new ArrayList<TagBean>();

        String[] arr;
        List<String> stringList = FileUtils.getInstance(mContext.getApplicationContext()).getFile(name);
        int len=stringList==null?0:stringList.size();
        for (int i = 0; i < len; i++) {
            arr=stringList.get(i).split("@@");
            if(arr.length!=2)continue;
            tempList.add(new TagBean(arr[0],popularityRandom.nextInt(10),arr[1],InputBean.TEXT));
        }

        return tempList;
    }




    /*-----------------------数据库同步-------------------------*/

    private  DataChangeReceiver dataChangeReceiver;
    private  OnDateChange onDateChange;
    public static String action = "com.ren001.control.video.cloudTags.data";

    public  void registerDataChangListen(OnDateChange onDateChange){

        this.onDateChange=onDateChange;
        dataChangeReceiver = new DataChangeReceiver();

        IntentFilter filter = new IntentFilter();// 注册广播
        filter.addAction(action);

        mContext.registerReceiver(dataChangeReceiver, filter);

    }

    class DataChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(action))

            onDateChange.onDataChange();
        }

    }

    public  void unregisterDataChangListen(){
        if (dataChangeReceiver != null) {
            mContext.unregisterReceiver(dataChangeReceiver);
        }
    }
    public  void update(){
        Intent mIntent = new Intent(action);
        mContext.sendBroadcast(mIntent);
    }

    /**
     * Broadcasts only when a row was actually removed; deleteNotUpdate deletes without
     * broadcasting.
     */
    public void delete(TagBean bean){
        boolean isDelete = cloudIMP.delete(bean);
       if(isDelete)update();
    }
    public void deleteNotUpdate(TagBean bean){

        cloudIMP.delete(bean);
    }
    public  interface OnDateChange{
        void onDataChange();
    }

    /**
     * Always broadcasts after rewriting the tags, even if nothing changed.
     */
    public void reSave(CloudBean cloudBean) {
        cloudIMP.reSave(cloudBean);
        update();
    }

    /**
     * Does not broadcast. The returned bean is the argument, with its id unchanged.
     */
    public TagBean saveTagBeanForTitleID(int titleID, TagBean bean) {
        cloudIMP.saveTagBeanForTitleID(titleID, bean);
        return bean;
    }
}
