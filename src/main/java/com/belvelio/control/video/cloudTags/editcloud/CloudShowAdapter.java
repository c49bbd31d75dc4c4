/*
 * Backs a list of editable tag rows. Each row shows a TagBean's subtitle and content in two
 * EditTexts and writes edits straight back into the bean. Its delete button removes the bean
 * through CloudValueControl after a confirmation dialog. setData splits each content at the "@#"
 * marker so only the text before it is edited, keeping the rest in a parallel list, and getData
 * joins the two again. Text watchers are attached on each bind and detached by the ListView's
 * recycler listener.
 */
package com.belvelio.control.video.cloudTags.editcloud;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.L;
import com.belvelio.control.video.cloudTags.data.CloudValueControl;
import com.belvelio.control.video.cloudTags.data.TagBean;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class CloudShowAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Parallel lists: endList.get(i) holds the marker-and-tail text split off tagList.get(i)'s
     * content, so both must keep the same size and order.
     */
    private List<TagBean> tagList = new ArrayList<>();
    private List<String> endList = new ArrayList<>();
    private CloudValueControl mCloudValueControl;

    public CloudShowAdapter(Context context, CloudValueControl mCloudValueControl, ListView mListView) {
        mContext = context;
        this.mCloudValueControl = mCloudValueControl;
        // getView attaches fresh watchers on every bind. Removing the old ones here, when a row
        // goes to the scrap heap, stops a reused view from still writing into the bean of its
        // previous position. The watchers are found through the tags getView sets on each
        // EditText.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ViewHolder mHolder = (ViewHolder) view.getTag();
                mHolder.subContent.removeTextChangedListener((TextWatcher) mHolder.subContent.getTag());
                mHolder.subTitle.removeTextChangedListener((TextWatcher) mHolder.subTitle.getTag());
                L.d("setRecyclerListener","onMovedToScrapHeap:"+mHolder.postin);
            }
        });
    }

    /**
     * 获取数据
     */
    public List<TagBean> getData() {
        // Rejoins each edited content with its stored tail, e.g. content "hello" and tail "@#;7"
        // give "hello@#;7". The beans are changed in place, not copied, so the returned list
        // shares its objects with the adapter.
        ArrayList<TagBean> list = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            TagBean bean = tagList.get(i);
            bean.setContent(bean.getContent() + endList.get(i));
            list.add(bean);
        }
        return list;
    }

    public void setData(List<TagBean> tagList) {
        // A null list leaves the current rows untouched and triggers no refresh.
        if (null != tagList) {
            this.tagList.clear();
            this.endList.clear();
            int size = tagList.size();
            for (int i = 0; i < size; i++) {
                TagBean bean = tagList.get(i);
                // Only the first two pieces are used. "a@#b" gives content "a" and tail "@#b",
                // plain "a" gives "a" and "@#", and "a@#b@#c" gives "a" and "@#b", dropping the
                // rest. When split returns no pieces, the content is kept whole.
                String[] arr = bean.getContent().split("@#");
                int len = arr.length;
                bean.setContent(len > 0 ? arr[0] : bean.getContent());
                endList.add("@#" + (len > 1 ? arr[1] : ""));
                this.tagList.add(bean);
            }
            notifyDataSetChanged();
        }
        L.e("====>>", String.valueOf(tagList));
        L.e("====>>", endList.toString());
    }

    @Override
    public int getCount() {
        return tagList == null ? 0 : tagList.size();
    }

    @Override
    public TagBean getItem(int i) {
        return tagList == null ? null : tagList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final TagBean bean = getItem(position);
        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.cloud_tag_item_layout, viewGroup, false);
            mHolder.subTitle = (EditText) view.findViewById(R.id.ed_subtitle_view);
            mHolder.subContent = (EditText) view.findViewById(R.id.ed_content_view);
            mHolder.bg = (TableLayout) view.findViewById(R.id.tb_bg_view);
            mHolder.delete = (ImageView) view.findViewById(R.id.im_delete_view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Each watcher looks up its bean through the captured position when the text changes,
        // instead of holding the bean.
        final MyTextWatcher titleWatcher =new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                TagBean mTagBean = getItem(position);
                mTagBean.setSubTitle(editable.toString());
            }
        };
        final MyTextWatcher contentWatcher =new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                TagBean mTagBean = getItem(position);
                mTagBean.setContent(editable.toString());
            }
        };
        // The watchers are attached before the setText calls below, so filling the fields also
        // fires them and writes the same text back into the bean.
        mHolder.subTitle.addTextChangedListener(titleWatcher);
        mHolder.subContent.addTextChangedListener(contentWatcher);
        // Keeping each watcher as its EditText's tag is what lets the recycler listener find and
        // remove it.
        mHolder.subTitle.setTag(titleWatcher);
        mHolder.subContent.setTag(contentWatcher);

        mHolder.postin = position;
        mHolder.subTitle.setText(bean.getSubTitle());
        mHolder.subContent.setText(bean.getContent());

        mHolder.subTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mHolder.subContent.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Only CloudValueControl is asked to delete; the adapter's own lists are not changed here.
        mHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(bean);
            }
        });
        return view;
    }

    private void showDialog(final TagBean bean) {
        final CustomHintDialog dialog = new CustomHintDialog(mContext, -1);
        dialog.setMessage("是否确定要删除该条语组元素呢？");
        dialog.setCancleButton(mContext.getResources().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitButton(mContext.getResources().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {

                mCloudValueControl.delete(bean);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Cached child views of one row; postin records the last bound position and is used only for
     * logging.
     */
    class ViewHolder {
        EditText subTitle, subContent;
        TableLayout bg;
        ImageView delete;
        int postin=-1;
    }
    /**
     * No-op TextWatcher, so the watchers in getView only override afterTextChanged.
     */
    class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
