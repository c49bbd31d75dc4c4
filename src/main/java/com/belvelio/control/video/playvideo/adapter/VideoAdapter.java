/*
 * RecyclerView adapter for a list of VideoBean names in which the focused row is highlighted.
 * Binding a row installs a focus listener. Gaining focus highlights the row, records its bean as
 * chosen and reports its position and name to the OnMusicClickListener; losing focus restores the
 * normal look. On later binds the chosen bean decides which row is drawn highlighted, unless
 * search mode is on, which highlights every row.
 */
package com.belvelio.control.video.playvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvelio.control.utils.AppManager;
import com.belvelio.control.video.playvideo.VideoBean;
import com.ren001.control.R;

import java.util.LinkedList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MusicViewHolder> {
	private Context mContext;
	private List<VideoBean> mMusicData = new LinkedList<>();
	private OnMusicClickListener mListener;
    private boolean isSearch = false;
    VideoBean mChoseBean;
    public VideoAdapter(Context context) {
			this.mContext = context;
	}
    public VideoAdapter(Context context,List<VideoBean> musicData,boolean isSearch) {
        this.mContext = context;
        // Keeps the caller's list object itself, so a later setSource clears and refills that same
        // list.
        this.mMusicData = musicData;
        this.isSearch = isSearch;
    }
	/**
	 * A null list is ignored. An empty list clears the data and calls
	 * notifyDataSetChanged.
	 */
	public void setSource(List<VideoBean> data) {
	    if (null != data) {
	        mMusicData.clear();
	        if (data.size() > 0) {
	            mMusicData.addAll(data);
	        }
	        notifyDataSetChanged();
	    }
	}
	public void setOnMusicListener(OnMusicClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MusicViewHolder(LayoutInflater.from(mContext).inflate(
				R.layout.item_music, parent, false));
	}

    public void setIsSearch(boolean isSearch){
        this.isSearch = isSearch;
    }

	@Override
	public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        // The listener captures the position from this bind and is set again on each bind,
        // replacing the one left from the row's previous content. mListener must be set through
        // setOnMusicListener before any row can gain focus.
        holder.mLayoutMusic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    Log.d("video","获得焦点");
                    choseItem(holder);
                    mChoseBean = mMusicData.get(position);
                    mListener.onMusicClickListener(position, mMusicData.get(position).getName());
                }else {
                    if (!mChoseBean.equals(mMusicData.get(position).getName())) {
                        normalItem(holder);
                    }else {
                        normalItem(holder);
                    }
                }
            }
        });
        if(isSearch){
            choseItem(holder);
        }else {
            // Until some row has been focused there is no chosen bean, and the row's background is
            // left as it was.
            if (null!=mChoseBean) {
                // Rows are matched by name, so two entries with the same name are both
                // highlighted.
                if (mChoseBean.getName().equals(mMusicData.get(position).getName())) {
                    choseItem(holder);
                } else {
                    normalItem(holder);
                }
            }
        }
		holder.tv_music.setText(mMusicData.get(position).getName());
	}
    /**
     * Chosen and normal rows share the same minimum height, two thirds of
     * AppManager.px2dip(mContext, 600) truncated to int; a result of 300 gives 200. Only the
     * background differs between the two looks.
     */
    private void choseItem(MusicViewHolder holder){
        int height = AppManager.px2dip(mContext, 600);
        holder.mLayoutMusic.setMinimumHeight((int) (height / 1.5));
        holder.mLayoutMusic.setBackground(mContext.getResources().getDrawable(R.mipmap.bg_list_pressed));
    }
    private void normalItem(MusicViewHolder holder){
        int height = AppManager.px2dip(mContext, 600);
        holder.mLayoutMusic.setMinimumHeight((int) (height / 1.5));
        holder.mLayoutMusic.setBackground(mContext.getResources().getDrawable(R.color.transpant));
    }
	@Override
	public int getItemCount() {
		return mMusicData.size();
	}

	/**
	 * Despite its name, it is called from the focus listener, not on click, with the row's
	 * position and name.
	 */
	public interface OnMusicClickListener {
		public void onMusicClickListener(int pos, String name);
	}

	class MusicViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_music)
        TextView tv_music;
        @Bind(R.id.ll_music)
        LinearLayout mLayoutMusic;
		public MusicViewHolder(View itemView) {
			super(itemView);
            ButterKnife.bind(this,itemView);
		}
	}

}
