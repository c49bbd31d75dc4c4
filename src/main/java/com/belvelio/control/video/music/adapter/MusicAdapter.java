/*
 * Feeds a RecyclerView with one row per MusicBean, showing each row's file name with start, pause
 * and stop controls. A single shared MusicBean, mChoseBean, holds the selected track's name, a
 * state code and the last clicked bean. The row buttons write it through setItemPlayState,
 * setItemStopState or setItemPauseState and report to the OnMusicClickListener. Start and stop
 * also call notifyDataSetChanged, so every row is rebound. On rebind, the row whose name equals
 * the shared name gets the controls for its state, every other row shows only the start button,
 * and the last clicked row is highlighted.
 */
package com.belvelio.control.video.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belvelio.control.ui.CustomView.MarqueeTextView;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.video.music.bean.MusicBean;
import com.ren001.control.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    private Context mContext;
    /**
     * Rows come only from this list; setSource copies the caller's items into it instead of
     * keeping the caller's list.
     */
    private List<MusicBean> mMusicData = new LinkedList<>();
    private OnMusicClickListener mListener;
    /**
     * State codes as choseItem reads them: 0 playing, 1 stopped, 2 paused.
     */
    MusicBean mChoseBean = new MusicBean();

    public MusicAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 添加显示数据源数据
     *
     * @param str 自动转换后的数据源
     */
    public void setSource(List<MusicBean> str) {
        // A null list changes nothing and triggers no refresh, while an empty list clears the rows
        // and refreshes.
        if (str != null) {
            mMusicData.clear();
            if (str.size() > 0) {
                mMusicData.addAll(str);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * 选中的数据源
     *
     * @param choseBean
     */
    public void setChoseBean(MusicBean choseBean) {
        this.mChoseBean = choseBean;
    }

    public void setOnMusicListener(OnMusicClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        // Shows only the last path segment of the trimmed name, so " /music/a.mp3" becomes
        // "a.mp3". The selection matching below compares the full, untrimmed name instead.
        File tempFile = new File(mMusicData.get(position).getName().trim());
        final String fileName = tempFile.getName();
        bindMusicName(holder, fileName);

        // The handlers capture position at bind time. Start marks this row as playing and reports
        // its full name to the listener.
        holder.imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemPlayState(position);
                Log.d("TAG", "music name play in button ");
                mListener.onPlay(position, mMusicData.get(position).getName());
                notifyDataSetChanged();
            }
        });
        holder.imgStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemStopState(position);
                mListener.onStop();
                notifyDataSetChanged();
            }
        });
        // Detaching the old listener first stops the setChecked calls made during rebinding, here
        // and in choseItem, from firing onPause for a recycled holder.
        holder.ckPause.setOnCheckedChangeListener(null);
        // Outside the paused state every box is cleared; in state 2, choseItem checks the box of
        // the matching row.
        if (mChoseBean.getState() != 2) {
            holder.ckPause.setChecked(false);
        }
        // Checking means pause (state 2) and unchecking means resume (state 0). buttonView is
        // ckPause itself, so the later setBackground call is what shows: the play icon when
        // checked, ic_pause when unchecked.
        holder.ckPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holder.ckPause.setBackgroundResource(R.mipmap.ic_pause);
                    setItemPauseState(position);
                    buttonView.setBackground(mContext.getResources().getDrawable(R.mipmap.play));
                    Log.d("TAG", "music name pause in checkbox ");
                } else {
                    holder.ckPause.setBackgroundResource(R.mipmap.play);
                    setItemPlayState(position);
                    buttonView.setBackground(mContext.getResources().getDrawable(R.mipmap.ic_pause));
                    Log.d("TAG", "music name play in checkbox ");
                }
                mListener.onPause(isChecked);
            }
        });

        String name = mMusicData.get(position).getName();
        if (mChoseBean.getName().equals(name)) {
            choseItem(holder);
        } else {
            normalItem(holder);
        }

        // Only start and stop update the click bean, so pausing keeps the highlight on the row
        // last started or stopped.
        MusicBean choseBean = mChoseBean.getClickBean();
        if (choseBean != null) {
            if (choseBean.getName().equals(name)) {
                holder.itemView.setBackgroundResource(R.color.text_line_1);
            } else {
                holder.itemView.setBackground(mContext.getResources().getDrawable(R.color.transpant));
            }
        }

        // Row height follows the length of the shown name: "song.mp3" (8 chars) gets 60dp, and a
        // name of 20 chars or more gets 80dp.
        if (fileName.length() < 20) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = DisplayParamsUtil.dipToPixel(mContext, 60f);
            holder.mLayoutMusic.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = DisplayParamsUtil.dipToPixel(mContext, 80f);
            holder.mLayoutMusic.setLayoutParams(params);
        }

        if (mChoseBean != null)
            Log.d("TAG", "music name : " + mChoseBean.getName() + " state : " + mChoseBean.getState());

    }

    private void setItemStopState(int position) {
        String name = mMusicData.get(position).getName();
        mChoseBean.setClickBean(mMusicData.get(position));
        mChoseBean.setName(name);
        mChoseBean.setState(1);
    }

    /**
     * For callers outside the adapter: applies the stop state to that row and redraws the whole
     * list.
     */
    public void setTouchHeadItemStopState(int position) {
        setItemStopState(position);
        notifyDataSetChanged();
    }

    private void setItemPlayState(int position) {
        String name = mMusicData.get(position).getName();
        mChoseBean.setClickBean(mMusicData.get(position));
        mChoseBean.setName(name);
        mChoseBean.setState(0);
    }

    /**
     * Unlike play and stop, this leaves the click bean as it was.
     */
    private void setItemPauseState(int position) {
        String name = mMusicData.get(position).getName();
        mChoseBean.setName(name);
        mChoseBean.setState(2);
    }

    private void bindMusicName(MusicViewHolder holder, String name) {
        holder.tv_music.setText(name);

    }

    /**
     * Stopped (1) shows only start; playing (0) and paused (2) hide start and show pause and stop.
     */
    private void choseItem(MusicViewHolder holder) {
        if (mChoseBean.getState() == 0) {
            holder.ckPause.setBackgroundResource(R.mipmap.ic_pause);
            setVisiable(View.VISIBLE, holder.ckPause, holder.imgStop);
            setVisiable(View.GONE, holder.imgStart);
        } else if (mChoseBean.getState() == 1) {
            setVisiable(View.VISIBLE, holder.imgStart);
            setVisiable(View.GONE, holder.ckPause, holder.imgStop);
            holder.ckPause.setBackgroundResource(R.mipmap.play);
        } else if (mChoseBean.getState() == 2) {
            setVisiable(View.GONE, holder.imgStart);
            setVisiable(View.VISIBLE, holder.ckPause, holder.imgStop);
            holder.ckPause.setChecked(true);
        }
    }

    private void normalItem(MusicViewHolder holder) {
        setVisiable(View.VISIBLE, holder.imgStart);
        setVisiable(View.GONE, holder.ckPause, holder.imgStop);
    }

    @Override
    public int getItemCount() {
        return mMusicData.size();
    }

    /**
     * 设置view的显示与隐藏
     *
     * @param visiable
     * @param v
     */
    private void setVisiable(int visiable, View... v) {
        for (View view : v) {
            view.setVisibility(visiable);
        }
    }

    /**
     * Row views are filled in by ButterKnife from the item_music layout when the holder is built.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_music)
        MarqueeTextView tv_music;
        @Bind(R.id.img_music_start)
        ImageButton imgStart;
        @Bind(R.id.img_music_pause)
        CheckBox ckPause;
        @Bind(R.id.img_music_stop)
        ImageButton imgStop;

        @Bind(R.id.ll_music)
        RelativeLayout mLayoutMusic;

        public MusicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }



    public interface OnMusicClickListener {
        void onMusicClickListener(int positon, String music);

        void onPause(boolean isPause);

        void onPlay(int position, String musicName);

        void onStop();


    }
}
