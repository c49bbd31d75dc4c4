/*
 * Popup window that lists track names in a RecyclerView and forwards each row's play, pause and
 * stop events to a PopMusicListener. initView builds the list and adapter, setContent converts a
 * name array into numbered MusicBeans, and the constructor registers a completion receiver on the
 * given context. When that broadcast arrives, the receiver resets the row at the last played
 * position to its stopped state. registerListener uses mImgDismiss, which initView assigns, so
 * initView must have run by the time the constructor calls it.
 */
package com.belvelio.control.video.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belvelio.control.ui.CustomView.BaseAdaptPop;
import com.belvelio.control.ui.DividerItemDecoration;
import com.belvelio.control.utils.Utils;
import com.belvelio.control.video.music.adapter.MusicAdapter;
import com.belvelio.control.video.music.bean.MusicBean;
import com.ren001.control.R;

import java.util.LinkedList;

public class MusicPop extends BaseAdaptPop {

    private static final String TAG = MusicPop.class.getSimpleName();
    /**
     * Index of the row whose play event fired last; starts at 0 and is read by the completion
     * receiver.
     */
    private int position;
    private RecyclerView mRecycleView;
    private ImageView mImgDismiss;
    /**
     * Static, so each new popup replaces the receiver held here; it is registered on the
     * constructor's context.
     */
    public static MusicBroadCast mMusicBrocastRecieve;
    private MusicAdapter mAdapter;
    private PopMusicListener mListener;

    private Context context;

    /**
     * 设置内容
     */
    public void setContent(String[] data) {
        // Needs mAdapter from initView; each call replaces the whole list.
        mAdapter.setSource(convertMusicData(data));
    }

    public MusicPop(Context context, int height) {
        super(context, null, height);
        this.context = context;
        // 注册广播
        registerListener();
    }

    @Override
    public void initView(View view) {
        mRecycleView = (RecyclerView) view.findViewById(R.id.ry_music);
        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL_LIST));
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MusicAdapter(mContext);
        mRecycleView.setAdapter(mAdapter);
        mImgDismiss = (ImageView) view.findViewById(R.id.ic_pop_dismiss);
        // 注册相关监听
        mAdapter.setOnMusicListener(new MusicAdapter.OnMusicClickListener() {
            @Override
            public void onMusicClickListener(int positon, String music) {

            }

            @Override
            public void onPlay(int positon, String music) {
                // Recorded before forwarding so a later completion broadcast knows which row to
                // reset.
                position = positon;
                if (Utils.isNotNone(mListener))
                    mListener.onPlay(positon, music);
            }

            @Override
            public void onPause(boolean state) {
                if (Utils.isNotNone(mListener))
                    mListener.onPause(state);
            }

            @Override
            public void onStop() {
                if (Utils.isNotNone(mListener))
                    mListener.onStop();
            }
        });
    }

    /**
     * 注册相关监听事件
     */
    private void registerListener() {

        mMusicBrocastRecieve = new MusicBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belvelio.media.complete");
        // Registered on the context given to the constructor, not on the popup's view.
        context.registerReceiver(mMusicBrocastRecieve, filter);

        // 点击图标关闭弹窗
        mImgDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置弹窗中的相关点击操作
     */
    public void setOnPopMuiscListener(PopMusicListener listener) {
        mListener = listener;
    }

    @Override
    public int setContentViewId() {

        return R.layout.pop_control_music;
    }

    /**
     * Ids are 1-based and every bean starts unchecked, e.g. "a" and "b" become ids 1 and 2; null
     * or empty input gives an empty list.
     */
    public LinkedList<MusicBean> convertMusicData(String[] convertData) {
        LinkedList<MusicBean> mMusicData = new LinkedList<>();
        if (convertData != null && convertData.length > 0) {
            for (int i = 0; i < convertData.length; i++) {
                MusicBean bean = new MusicBean();
                bean.setCheck(false);
                bean.setId(i + 1);
                bean.setName(convertData[i]);
                mMusicData.add(bean);
            }
        }
        return mMusicData;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    public class MusicBroadCast extends BroadcastReceiver {
        MusicBroadCast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.belvelio.media.complete")) {

                // The bounds check covers a list shortened by setContent since the last play.
                // Unlike MusicFragment, this reacts to any completion, whatever track name the
                // broadcast carries.
                if (position < mAdapter.getItemCount()) {
                    mAdapter.setTouchHeadItemStopState(position);
                }
            }
        }
    }

    /**
     * 弹窗中音乐播放、暂停、停止的监听
     */
    public interface PopMusicListener {

        void onPlay(int positon, String music);

        void onPause(boolean state);

        void onStop();
    }
}
