/*
 * Holds one tag: its database id, subtitle, content text, input type and popularity. It is built
 * by callers, as an edit placeholder, or from a content-table cursor. getBackGroudResouse picks a
 * random frame drawable for display.
 */
package com.belvelio.control.video.cloudTags.data;

import android.database.Cursor;

import com.belvelio.control.video.input.InputBean;
import com.ren001.control.R;

public class TagBean {

    private  int id;
    private  String subTitle;
    private  String content;
    private int type;
    private int popularity;

    public TagBean(){}
    /**
     * Makes an edit placeholder with type TAGBEAN_EDIT, popularity fixed at 7 and empty content.
     */
    public TagBean(String editTitle) {
        subTitle=editTitle;
        popularity=7;
        content ="";
        type=TAGBEAN_EDIT;
    }

    /**
     * Reads one content row. type is always InputBean.TEXT whatever the stored type column holds,
     * and popularity receives the stored colour int.
     */
    public TagBean(Cursor subCursor) {
          id = subCursor.getInt(subCursor.getColumnIndexOrThrow("_id"));
          subTitle = subCursor.getString(subCursor.getColumnIndexOrThrow("subtitle"));
          popularity = subCursor.getInt(subCursor.getColumnIndexOrThrow("popularity"));
          content = subCursor.getString(subCursor.getColumnIndexOrThrow("content"));
          type = InputBean.TEXT;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    /**
     * vaule becomes content and edit becomes type; id stays 0 until setId is called.
     */
    public TagBean(String subTitle, int popularity, String vaule,int edit) {
        this.subTitle=subTitle;
        this.popularity=popularity;
        content =vaule;
        type=edit;
    }

    public static int TAGBEAN_EDIT=100000;
    @Override
    public String toString() {
        return "TagBean{" +
                ", subTitle='" + subTitle + '\'' +
                ", content='" + content + '\'' ;
    }

    /**
     * r is 0 to 5. Values 0–4 pick frames 01–05, and 5 keeps the initial 05, so frame 05 comes up
     * two times in six.
     */
    public int getBackGroudResouse() {
        int mResuce= R.mipmap.text_beijingkuang_05;
      int r= (int) (Math.random()*6);
        switch (r){
            case 0:mResuce= R.mipmap.text_beijingkuang_01;
                break;
            case 1:mResuce= R.mipmap.text_beijingkuang_02;
                break;
            case 2:mResuce= R.mipmap.text_beijingkuang_03;
                break;
            case 3:mResuce= R.mipmap.text_beijingkuang_04;
                break;
            case 4:mResuce= R.mipmap.text_beijingkuang_05;
                break;
        }

        return mResuce;
    }
}
