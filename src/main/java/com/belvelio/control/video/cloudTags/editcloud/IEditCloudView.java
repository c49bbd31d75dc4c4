/*
 * Contract through which EditCloudPresenter reads the launch Intent and the edit fields, and
 * switches the screen between the edit form and the tag list.
 */
package com.belvelio.control.video.cloudTags.editcloud;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

public interface IEditCloudView extends UiView {
        Intent getIntent();

        void setEditTag(boolean isEditTag);

        ListView getListView();

        String getSubTitle();

        String getSubContent();

        EditText getTitleEdit();

        EditText getContentEdit();

        void setNext(String string);

        void setTitle(String string);

        void setAdapter(CloudShowAdapter adapter);

    }
