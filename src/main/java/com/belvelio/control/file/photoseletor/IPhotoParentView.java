/*
 * Operations the album list presenter uses: bind the adapter, set the title, and show or hide an
 * empty-state text.
 */
package com.belvelio.control.file.photoseletor;

import android.widget.BaseAdapter;

import com.belvelio.library.mvp.view.UiView;

public interface IPhotoParentView extends UiView {

    void setAdapter(BaseAdapter mAdapter);

    void setTitle(String str);

    void setEmptyView(boolean isShow,String str);
}
