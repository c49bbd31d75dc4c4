/*
 * Holds one tag-cloud category: a title, its database titleId and its tags. The two-argument
 * constructor leaves titleID at 0, which CloudDao.insertTagList accepts as valid.
 */
package com.belvelio.control.video.cloudTags.data;

import java.util.List;

public class CloudBean {

    public String title;
    public int titleID;
    public List<TagBean> tagList;

    public CloudBean(String values, List<TagBean> valueList) {
        this.title = values;
        this.tagList = valueList;
    }


    public CloudBean(String title,int titleID, List<TagBean> tagList) {
        this.title=title;
        this.titleID=titleID;
        this.tagList=tagList;
    }
}
